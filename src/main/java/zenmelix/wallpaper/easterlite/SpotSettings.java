package zenmelix.wallpaper.easterlite;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class SpotSettings{
	
	public static void setSpotSettings(PreferenceActivity ctx, String lwp, PreferenceScreen root){
	
		PreferenceCategory launchPrefCat3 = new PreferenceCategory(ctx);
		launchPrefCat3.setTitle("Other Sample Studio Live Wallpapers");
		// The category is attached to root before any entries are added, so each entry joins a
		// group that is already in the hierarchy.
		root.addPreference(launchPrefCat3);
		
		// An empty PreferenceScreen is used as a clickable row. When the row is clicked, its
		// intent is launched instead of a sub-screen being opened.
		PreferenceScreen IntentPreference22 = ctx.getPreferenceManager()
		.createPreferenceScreen(ctx);
		IntentPreference22.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zenmelix.wallpaper.fantasia")));
		IntentPreference22.setTitle("Fantasia Nr.7");
		IntentPreference22.setSummary("Fantasia Nr.7 Live Wallpaper (Free)");
		launchPrefCat3.addPreference(IntentPreference22);
		
		PreferenceScreen IntentPreference34 = ctx.getPreferenceManager()
		.createPreferenceScreen(ctx);
		IntentPreference34.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zenmelix.wallpaper.funnyfountain")));
		IntentPreference34.setTitle("Funny Fountain");
		IntentPreference34.setSummary("Funny Fountain Live Wallpaper (Free)");
		launchPrefCat3.addPreference(IntentPreference34);
		
		// The second category is also attached to root before it is filled. Its three entries
		// follow the same pattern as the first category's.
		PreferenceCategory launchPrefCats = new PreferenceCategory(ctx);
		launchPrefCats.setTitle("Other Sample Studio Applications");
		root.addPreference(launchPrefCats);

	    // Within a category, entries are listed in the order they are added, so this one shows
	    // first.
	    PreferenceScreen IntentPreference40 = ctx.getPreferenceManager()
		.createPreferenceScreen(ctx);
		IntentPreference40.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zenmelix.app.nickygreetingspro")));
		IntentPreference40.setTitle("Nicky Greetings Pro");
		IntentPreference40.setSummary("Create your custom greeting cards for every recurrence and share them with your friends");
		launchPrefCats.addPreference(IntentPreference40);
		
		PreferenceScreen IntentPreference38 = ctx.getPreferenceManager()
		.createPreferenceScreen(ctx);
		IntentPreference38.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zenmelix.app.nickypaintpro")));
		IntentPreference38.setTitle("Nicky Paint Pro");
		IntentPreference38.setSummary("Make nice drawings and modify your photos");
		launchPrefCats.addPreference(IntentPreference38);
		
		// This is the last entry of the second category. Any new entry added below it would appear
		// after it.
		PreferenceScreen IntentPreference36 = ctx.getPreferenceManager()
		.createPreferenceScreen(ctx);
		IntentPreference36.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=zenmelix.app.nickygreetingsvalentine")));
		IntentPreference36.setTitle("Nicky Greetings Valentine");
		IntentPreference36.setSummary("Use Nicky Greetings Valentine to customize your Valentine's day greeting cards (Free)");
		launchPrefCats.addPreference(IntentPreference36);
	}
}
