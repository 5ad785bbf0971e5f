/*
 * Checks the sprite rules without a running wallpaper: how AppModel turns the type flags and
 * counts in preferences into egg and broken-egg drawable ids for each slot, how Uovo steps through
 * its frames and falls, how UovoRotto stops and fades, and how Esplosione plays once. The times
 * passed to update are made up, so frame changes depend only on the gaps between them.
 */
package zenmelix.wallpaper.easterlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpriteRulesTest {

	@Test
	public void appModelFillsSlotsInTypeOrderUpToTheEggCount() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("rules", 0);
		SharedPreferences.Editor edit = prefs.edit();
		for (int i = 1; i <= 9; i++)
			edit.putBoolean("f" + i, false);
		edit.putBoolean("f1", true).putInt("int_f1", 3).putBoolean("f4", true).putInt("int_f4", 2).commit();
		AppModel.initilize(prefs);
		// With no num_eggs stored, six slots come out, and the broken-egg ids follow the same slot
		// order.
		assertArrayEquals(new int[] {R.drawable.uovo1, R.drawable.uovo1, R.drawable.uovo1, R.drawable.uovo3,
				R.drawable.uovo10, R.drawable.uovo10}, AppModel.idTypeEGGS);
		assertArrayEquals(new int[] {R.drawable.rottouovo1, R.drawable.rottouovo1, R.drawable.rottouovo1,
				R.drawable.rottouovo3, R.drawable.rottouovo10, R.drawable.rottouovo10}, AppModel.idTypeEGGSRotto);

		// Only type 9 is on and asks for 5 eggs, but num_eggs 2 caps the slots at two.
		edit.putInt("num_eggs", 2).putBoolean("f1", false).putBoolean("f4", false)
				.putBoolean("f9", true).putInt("int_f9", 5).commit();
		AppModel.initilize(prefs);
		assertArrayEquals(new int[] {R.drawable.uovo9, R.drawable.uovo9}, AppModel.idTypeEGGS);
	}

	@Test
	public void eggLoopsItsSixFramesFallsBySpeedAndLeavesAtTheBottom() {
		Uovo egg = new Uovo();
		egg.initalise(50, 6, 10, 20, 2, 100, 5);
		// With these arguments the egg is drawn 64 by 66 at (10, 20).
		assertEquals(new Rect(10, 20, 74, 86), egg.getDestRectangle());
		long time = 1000;
		// Updates 21 ms apart move the source one 128-pixel frame each, from frame 1 to frame 5.
		for (int frame = 1; frame < 6; frame++, time += 21) {
			egg.update(time);
			assertEquals(frame * 128, egg.getSRect().left);
			assertFalse(egg.isFinito());
		}
		// An update only 5 ms after the last one is too soon, so frame 5 stays.
		egg.update(time - 16);
		assertEquals(5 * 128, egg.getSRect().left);
		// The sixth step wraps to frame 0, marks the loop as done and moves the egg down 14
		// pixels, from top 20 to 34.
		egg.update(time);
		assertEquals(0, egg.getSRect().left);
		assertTrue(egg.isFinito());
		assertEquals(new Rect(10, 34, 74, 100), egg.getDestRectangle());

		// Updates at an unchanged time keep moving it down until it counts as out, with its top at
		// 102.
		for (int i = 0; i < 40 && !egg.isOut(); i++)
			egg.update(time);
		assertTrue(egg.isOut());
		assertEquals(102, egg.getDestRectangle().top);

		egg.setDrawBomb();
		// Recalculating clears the out, bomb and loop flags and sets the scale factor back to 1.
		egg.recalculate(0, -200, 11);
		assertFalse(egg.isOut() || egg.isDrawBomb() || egg.isFinito());
		assertEquals(1.0, egg.getScaleFactor(), 0);
	}

	@Test
	public void brokenEggStopsOnItsLastFrameFadesOutAndPlaysAgainAfterRecalculate() {
		// A width of 384 holds three 128-pixel frames.
		Bitmap sheet = Bitmap.createBitmap(384, 133, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(sheet.copy(Bitmap.Config.ARGB_8888, true));
		UovoRotto broken = new UovoRotto();
		broken.initalise(sheet, 50, 3, 0, 0, 2, 800, 1.0);
		for (long time = 1000; time < 1100; time += 21)
			broken.update(time);
		assertTrue(broken.isFinito());
		// After the last frame, the egg counts as gone for good only on the 32nd draw.
		for (int draw = 1; draw < 32; draw++) {
			broken.draw(canvas);
			assertFalse(broken.isFinitoDefinitivo());
		}
		broken.draw(canvas);
		assertTrue(broken.isFinitoDefinitivo());

		broken.recalculate(0, 0, 1.0);
		broken.initalise(sheet, 50, 3, 0, 0, 2, 800, 1.0);
		// Once restarted, the first update shows frame 1, from 128 to 256 in the sheet.
		broken.update(2000);
		assertFalse(broken.isFinito());
		broken.draw(canvas);
		assertTrue(shadowOf(canvas).getDescription().endsWith("taken from Rect(128, 0 - 256, 133)"));

		UovoRotto missing = new UovoRotto();
		// With no sheet, the first draw ends it for good.
		missing.initalise(null, 50, 3, 0, 0, 2, 800, 1.0);
		missing.draw(canvas);
		assertTrue(missing.isFinitoDefinitivo());
	}

	@Test
	public void explosionPlaysTenFramesOnceThenHides() {
		// A width of 1280 holds ten 128-pixel frames.
		Bitmap sheet = Bitmap.createBitmap(1280, 128, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(sheet.copy(Bitmap.Config.ARGB_8888, true));
		Esplosione burst = new Esplosione();
		burst.initalise(sheet, 500, 10, 0, 0, 0.9);
		burst.setPosition(new Rect(10, 10, 74, 74));
		burst.draw(canvas);
		// Frame 0 is scaled into the 64 by 64 position rectangle at (10, 10).
		assertTrue(shadowOf(canvas).getDescription().endsWith("at (10,10) with height=64 and width=64 taken from Rect(0, 0 - 128, 128)"));
		burst.setScaleFactor(64);
		// Updates 10 ms apart step through frames 1 to 9, ending at 1152 to 1280 in the sheet.
		for (int frame = 1; frame < 10; frame++) {
			burst.update(frame * 10);
			assertFalse(burst.isFinito());
		}
		burst.draw(canvas);
		String drawn = shadowOf(canvas).getDescription();
		assertTrue(drawn, drawn.endsWith("at (10,10) with height=64 and width=64 taken from Rect(1152, 0 - 1280, 128)"));
		burst.update(100);
		assertTrue(burst.isFinito());
		burst.draw(canvas);
		// After the last frame the burst is finished, and a further draw adds nothing.
		assertEquals(drawn, shadowOf(canvas).getDescription());
	}
}
