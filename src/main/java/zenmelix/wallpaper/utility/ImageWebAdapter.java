/*
 * Feeds a Bitmap array to a Gallery, building a new ImageView for each position sized by Global's
 * current background cell size. The bitmaps are recycled by clearBitmap or, failing that, when the
 * adapter is finalized.
 */
package zenmelix.wallpaper.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import zenmelix.wallpaper.easterlite.R;

public class ImageWebAdapter extends MyBaseAdapter {
	private Bitmap[] arrayImages;

	public ImageWebAdapter(Context c, Bitmap[] arraybitmap) {
		super(c);
		mContext = c;
		arrayImages = arraybitmap;
	}

	protected void finalize() throws Throwable {
		try {
			if (arrayImages != null && arrayImages.length > 0) {
				for (int i = 0; i < arrayImages.length; i++) {
					if (arrayImages[i] != null && !arrayImages[i].isRecycled())
						arrayImages[i].recycle();
				}
			}
		} finally {
			super.finalize();
		}
	}

	public int getCount() {
		return arrayImages.length;
	}
	
	public Object getItem(int position) {
		// Returns the position itself rather than the bitmap at that position.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = new ImageView(mContext);
		// When indexing throws, for example after clearBitmap has set the array to null, the app's
		// error drawable is shown instead.
		try{
			i.setImageBitmap(arrayImages[position]);
		}
		catch (Exception e) {
			i.setImageResource(R.drawable.error);
		}
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		i.setLayoutParams(new Gallery.LayoutParams(Global.W_BACK_GALLERY,Global.H_BACK_GALLERY));
		i.setBackgroundResource(mGalleryItemBackground);
		return i;
	}
	
	public String[] getRemoteImages(){
		return null;
	}
	
	public void clearBitmap(){
		if (arrayImages!=null){
			for (int i=0; i<arrayImages.length; i++) {
				if (arrayImages[i]!=null)
					arrayImages[i].recycle();
			}
			// Setting the array to null also stops finalize from recycling the same bitmaps a
			// second time.
			arrayImages=null;
		}
	}

}
