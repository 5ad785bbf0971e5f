/*
 * Robolectric tests covering three utilities: saving a bitmap to shadowed external storage, the
 * gallery adapter's fallback image, and parsing an XML background list from a temporary file. All
 * tests share the application context and one 4x4 bitmap. The storage test sets the shadow storage
 * state before each save.
 */
package zenmelix.wallpaper.utility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import zenmelix.app.xml.ParserXML;
import zenmelix.wallpaper.easterlite.R;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

	/**
	 * Sets the storage state and expects the save to throw. It then checks that the screen save
	 * also returns false in that state and returns the exception's message. If nothing is thrown
	 * it returns null, so the caller's string comparison fails.
	 */
	private String failure(String state) {
		ShadowEnvironment.setExternalStorageState(state);
		try {
			SDCardUtility.saveFileImageonSDCard(context, image, 1);
		} catch (Exception e) {
			assertFalse(SDCardUtility.saveImageScreen(context));
			return e.getMessage();
		}
		return null;
	}

	@Test
	public void sdCardUtilityWritesUnderPicturesAndReportsAMissingOrReadOnlyCard() throws Exception {
		File card = Environment.getExternalStorageDirectory();
		// Creates the shadow storage root so that writes beneath it can succeed.
		card.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// For index 3 the expected name ends in _d_3.jpg under Pictures/1473labswall, and
		// getNameImage(3) must give the same path.
		File saved = new File(card, "Pictures/1473labswall/1473labswall_d_3.jpg");
		assertEquals(Uri.fromFile(saved), SDCardUtility.saveFileImageonSDCard(context, image, 3));
		assertTrue(saved.length() > 0);
		assertEquals(saved.getPath(), SDCardUtility.getNameImage(3));
		// Opening and closing the returned stream must be enough to create the index-4 file.
		SDCardUtility.getFileImageonSDCard(context, 4).close();
		assertTrue(new File(card, "Pictures/1473labswall/1473labswall_d_4.jpg").exists());
		assertTrue(SDCardUtility.saveImageScreen(context));
		// Screen saves go to a separate folder, which must hold exactly one file after one call.
		assertEquals(1, new File(card, "Pictures/nickypro").list().length);

		// A read-only card and a removed card each map to their own error string.
		assertEquals(context.getString(R.string.error_sdcard_notw), failure(Environment.MEDIA_MOUNTED_READ_ONLY));
		assertEquals(context.getString(R.string.error_sdcard_notm), failure(Environment.MEDIA_REMOVED));
	}

	@Test
	public void imageWebAdapterShowsTheErrorDrawableForAMissingBitmap() {
		ImageWebAdapter adapter = new ImageWebAdapter(context, new Bitmap[] {image});
		assertEquals(1, adapter.getCount());
		ImageView shown = (ImageView) adapter.getView(0, null, null);
		assertSame(image, ((BitmapDrawable) shown.getDrawable()).getBitmap());
		// Position 1 lies past the one-element array, so the adapter shows R.drawable.error at the
		// gallery width.
		ImageView missing = (ImageView) adapter.getView(1, null, null);
		assertEquals(R.drawable.error, shadowOf(missing.getDrawable()).getCreatedFromResId());
		assertEquals(Global.W_BACK_GALLERY, missing.getLayoutParams().width);
	}

	@Test
	public void parserReadsTheWebBackgroundList() throws Exception {
		File list = new File(context.getCacheDir(), "res.xml");
		FileWriter out = new FileWriter(list);
		// Each attribute maps to one getter: name, start, num and extension.
		out.write("<res><back name=\"back\" start=\"3\" num=\"10\" extension=\".png\"/></res>");
		out.close();
		ParserXML parser = new ParserXML();
		parser.init(list.toURI().toURL());
		assertEquals("back", parser.getParsedDataSet().getNameBack());
		assertEquals(3, parser.getParsedDataSet().getNumStart());
		assertEquals(10, parser.getParsedDataSet().getNumBack());
		assertEquals(".png", parser.getParsedDataSet().getExtension());
	}
}
