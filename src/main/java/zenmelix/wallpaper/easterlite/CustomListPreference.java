package zenmelix.wallpaper.easterlite;

import android.content.Context;
import android.preference.ListPreference;

/**
 * The list preference that the settings screen builds in code, with its entries, values, key and
 * default set through the ListPreference setters.
 */
@SuppressWarnings("deprecation")
public class CustomListPreference extends ListPreference {

	public CustomListPreference(Context context) {
		super(context);
	}
}
