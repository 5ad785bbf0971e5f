package zenmelix.wallpaper.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.BaseAdapter;

import zenmelix.wallpaper.easterlite.R;

/**
 * Base of the gallery adapters: keeps the context and the theme's gallery item background.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected int mGalleryItemBackground;

	public MyBaseAdapter(Context c) {
		mContext = c;
		TypedArray a = c.obtainStyledAttributes(R.styleable.Gallery1);
		mGalleryItemBackground = a.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 0);
		a.recycle();
	}
}
