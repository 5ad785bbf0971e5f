/*
 * Runs the live wallpaper service through WallpaperHost on a 480 by 800 surface and reads back
 * what it draws. Legacy Robolectric graphics record each bitmap drawn with its resource name and
 * position, and resId reports the resource a bitmap was loaded from. The tests cover frame timing
 * and visibility, touches that break eggs and burst flowers, rebuilds after a preference change,
 * background scrolling, photo backgrounds under native graphics, and the screen size presets
 * written to Global. Preferences are committed to the wallpaper's shared file, and the assertions
 * check the effect right after each commit.
 */
package zenmelix.wallpaper.easterlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import zenmelix.wallpaper.utility.Global;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class EasterWallpaperTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(EasterWallpaper.SHARED_PREFS_NAME, 0);
	}

	private static String drawn(WallpaperHost host) {
		// The description keeps growing as frames are drawn. That is why the first test takes its
		// length before a frame and reads only what comes after.
		return shadowOf(host.canvas).getDescription();
	}

	private static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static int resId(Bitmap bitmap) {
		return shadowOf(bitmap).getCreatedFromResId();
	}

	@Test
	public void drawsBackgroundFlowersAndEggsEvery100msWhileVisible() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800, false);
		String drawn = drawn(host);
		// With nothing stored yet, one background, two kinds of flower and six eggs are drawn.
		assertTrue(drawn.contains("drawable/sfondo3"));
		assertTrue(drawn.contains("drawable/fiore at"));
		assertTrue(drawn.contains("drawable/fiore2 at"));
		for (String egg : new String[] {"uovo1", "uovo3", "uovo4", "uovo10", "uovo18", "uovo19"})
			assertTrue(egg, drawn.contains("drawable/" + egg + " at"));
		// A second engine (the picker's preview) reloads the shared eggs instead of losing them.
		host.service.onCreateEngine();
		// The text recorded before this frame is cut off, so the check sees only the new frame's
		// eggs.
		int before = drawn(host).length();
		host.engine.drawFrame();
		assertTrue(drawn(host).substring(before).contains("drawable/uovo1 at"));

		int frames = host.frames;
		idle(1000);
		// One second adds ten frames, so the engine redraws every 100 ms while it is visible.
		assertEquals(frames + 10, host.frames);

		host.engine.onVisibilityChanged(false);
		frames = host.frames;
		idle(1000);
		// While hidden, no frames are drawn.
		assertEquals(frames, host.frames);

		host.engine.onVisibilityChanged(true);
		// Even after it becomes visible again, onDestroy leaves no further frames.
		host.engine.onDestroy();
		frames = host.frames;
		idle(1000);
		assertEquals(frames, host.frames);
	}

	@Test
	public void touchBreaksEggAndBurstsFlowersWithSound() throws Exception {
		prefs().edit().putBoolean("enable_sound_preference", true).commit();
		WallpaperHost host = new WallpaperHost(480, 800, false);
		EasterWallpaper service = host.service;
		EasterWallpaper.BubbleEngine engine = host.engine;
		for (Uovo egg : service.uova)
			egg.recalculate(0, 2000, 10);
		service.uova[0].recalculate(100, 300, 10);
		EasterWallpaper.Fiore[] flowers = engine.fioriPoints;
		for (EasterWallpaper.Fiore flower : flowers)
			flower.startY = -1000;
		flowers[0].startX = flowers[1].startX = 300;
		flowers[0].startY = 500;
		flowers[1].startY = 650;
		flowers[0].inc = flowers[1].inc = 0;
		flowers[0].size = flowers[1].size = 60;
		engine.drawFrame();

		// A touch at (150, 350) lands 50 pixels into the egg at (100, 300).
		host.touch(MotionEvent.ACTION_DOWN, 150, 350);
		engine.drawFrame();
		host.touch(MotionEvent.ACTION_DOWN, 330, 530);
		engine.drawFrame();
		host.touch(MotionEvent.ACTION_DOWN, 330, 680);
		engine.drawFrame();
		host.touch(MotionEvent.ACTION_UP, 330, 680);

		assertTrue(service.uova[0].isDrawBomb());
		assertTrue(flowers[0].esploso && flowers[1].esploso);
		// SoundManager keeps its pool in a static field, which is read here to ask Robolectric
		// which raw clips were played. Both clips were played.
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "mSoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.crock));
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.sound));
		// Each flower bursts with the sheet of its own colour: fiore with anifiore1, fiore2 with anifiore2.
		for (Esplosione burst : service.esplosioni) {
			if (burst != null) {
				Bitmap sheet = ReflectionHelpers.getField(burst, "mAnimation");
				assertEquals(burst.getIndexShamrock() == 0 ? R.drawable.anifiore1 : R.drawable.anifiore2, resId(sheet));
			}
		}

		// Each pass sleeps 21 ms, the same step SpriteRulesTest uses to move a sprite one frame
		// on. The loop ends once the egg and the first flower have finished, and 200 passes bound
		// the wait.
		for (int i = 0; i < 200 && (service.uova[0].isDrawBomb() || flowers[0].esploso); i++) {
			Thread.sleep(21);
			engine.drawFrame();
		}
		engine.drawFrame();
		// The broken egg was drawn at x 100, where the hit egg stood, and the first flower's burst
		// used anifiore1.
		assertTrue(drawn(host).contains("drawable/rottouovo1 at (100,"));
		assertTrue(drawn(host).contains("drawable/anifiore1"));
		assertFalse(service.uova[0].isDrawBomb());
		// Once their animations end, the egg is sent back above the screen with a negative top,
		// and the flower restarts above it as well.
		assertTrue(service.uova[0].getRect().top < 0);
		assertFalse(flowers[0].esploso);
		assertTrue(flowers[0].startY < 0);
	}

	@Test
	public void changedSettingRebuildsOnlyWhatItAffects() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800, false);
		EasterWallpaper service = host.service;
		EasterWallpaper.BubbleEngine engine = host.engine;
		Uovo[] eggs = service.uova;
		EasterWallpaper.Fiore[] flowers = engine.fioriPoints;

		prefs().edit().putString("speed_eggs_preference", "F").commit();
		// A new egg speed replaces the egg array, with mSpeed 3 for "F", while the flower array
		// stays the same object.
		assertNotSame(eggs, service.uova);
		assertEquals(3, (int) ReflectionHelpers.getField(service.uova[0], "mSpeed"));
		assertSame(flowers, engine.fioriPoints);

		eggs = service.uova;
		prefs().edit().putInt("num_flowers", 10).putString("color_flowers_preference", "3").commit();
		// Flower settings rebuild only the flowers: ten of them, all with paint 3, and the egg
		// array stays the same object.
		assertEquals(10, engine.fioriPoints.length);
		for (EasterWallpaper.Fiore flower : engine.fioriPoints)
			assertEquals(3, flower.typePaint);
		assertSame(eggs, service.uova);

		prefs().edit().putString("back_list_preference", "sfondo2").commit();
		assertEquals(R.drawable.sfondo2, resId(service.sfondo));

		prefs().edit().putInt("num_eggs", 3).commit();
		// A new count resizes both the egg array and its bitmaps.
		assertEquals(3, service.uova.length);
		assertEquals(3, service.uovaBitmap.length);

		SharedPreferences.Editor types = prefs().edit();
		for (int i = 1; i <= 8; i++)
			types.putBoolean("f" + i, false);
		types.putBoolean("f9", true).putInt("int_f9", 3).putBoolean("changeButterfly", false).commit();
		// With changeButterfly false, the new type flags are stored but the first bitmap is still
		// uovo1.
		assertEquals(R.drawable.uovo1, resId(service.uovaBitmap[0]));
		// The same editor commits again. Once changeButterfly is true, all three slots take type 9
		// and its broken egg.
		types.putBoolean("changeButterfly", true).commit();
		for (int i = 0; i < 3; i++) {
			assertEquals(R.drawable.uovo9, resId(service.uovaBitmap[i]));
			assertEquals(R.drawable.rottouovo9, resId(service.uovaBitmapRotto[i]));
		}
	}

	@Test
	public void offsetsScrollWideBackgroundWithinClampAndPreviewCentresIt() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800, false);
		// With xOffset 0.25 and xPixels -100, the background is drawn at x -100.
		host.engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, -100, 0);
		assertTrue(drawn(host).contains("drawable/sfondo3 at (-100,0)"));
		// A shift of -600 is held at -480, the furthest the background scrolls on this 480-wide
		// screen.
		host.engine.onOffsetsChanged(1, 0, 0.25f, 0, -600, 0);
		assertTrue(drawn(host).contains("drawable/sfondo3 at (-480,0)"));

		WallpaperHost preview = new WallpaperHost(480, 800, true);
		// The preview draws at -240, half of that limit, whatever offset it is given.
		preview.engine.onOffsetsChanged(0, 0, 0.25f, 0, -100, 0);
		assertTrue(drawn(preview).contains("drawable/sfondo3 at (-240,0)"));
	}

	private static String picture(int width, int height) throws Exception {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + width + ".png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return "file://" + file.getAbsolutePath();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w240dp-h400dp-xhdpi")
	public void photoBackgroundIsDrawnAtTheScreenSize() throws Exception {
		// Mode "1" with a photo exactly the size of the 480 by 800 surface.
		prefs().edit().putString("photo_path", picture(480, 800)).putString("opt_Foto", "1").commit();
		WallpaperHost host = new WallpaperHost(480, 800, false);
		// Sprite sheets are cut in fixed pixel frames, so they keep their pixel size on any density.
		assertEquals(768, host.service.uovaBitmap[0].getWidth());
		assertEquals(384, host.service.uovaBitmapRotto[0].getWidth());
		assertEquals(1280, ((Bitmap) ReflectionHelpers.getField(host.service, "esplosione1")).getWidth());
		Bitmap background = host.service.sfondo;
		// The background comes out at the surface size and red in the middle, so the photo is not
		// rescaled by the xhdpi density.
		assertEquals(480, background.getWidth());
		assertEquals(800, background.getHeight());
		assertEquals(Color.RED, background.getPixel(240, 400));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoModesFitCropAndWidenThePicture() throws Exception {
		prefs().edit().putString("photo_path", picture(1200, 1600)).commit();
		WallpaperHost host = new WallpaperHost(480, 800, false);
		EasterWallpaper service = host.service;

		// Mode 2 fits the 1200 by 1600 photo to the width. A scale of 0.4 gives 480 by 640, and
		// top is (800 - 640) / 2 = 80.
		prefs().edit().putString("opt_Foto", "2").commit();
		assertEquals(480, service.sfondo.getWidth());
		assertEquals(640, service.sfondo.getHeight());
		assertEquals(80f, service.top, 0);

		// Mode 3 fills the screen exactly, at 480 by 800.
		prefs().edit().putString("opt_Foto", "3").commit();
		assertEquals(480, service.sfondo.getWidth());
		assertEquals(800, service.sfondo.getHeight());

		// Mode 4 scales the photo to the 800-pixel height, which gives 600 by 800, and centres it
		// in 960 pixels: left is (960 - 600) / 2 = 180.
		prefs().edit().putString("opt_Foto", "4").commit();
		assertEquals(600, service.sfondo.getWidth());
		assertEquals(180f, service.left, 0);

		// A landscape picture smaller than two screens, whose height runs out first.
		prefs().edit().putString("photo_path", picture(1000, 500)).commit();
		// The picture ends at 960 by 800 and is red up to its last pixel, so the scaled picture
		// covers the whole target.
		assertEquals(960, service.sfondo.getWidth());
		assertEquals(800, service.sfondo.getHeight());
		assertEquals(Color.RED, service.sfondo.getPixel(959, 799));
		host.engine.drawFrame();

		// A small picture near the target's shape: its height runs out first.
		prefs().edit().putString("photo_path", picture(600, 480)).commit();
		// This picture also ends 960 wide with no uncovered corner, and it draws without error.
		assertEquals(960, service.sfondo.getWidth());
		assertEquals(Color.RED, service.sfondo.getPixel(959, 799));
		host.engine.drawFrame();

		// In landscape a tall picture is cut around the middle of its scaled height.
		host.engine.onSurfaceChanged(host, 0, 800, 480);
		prefs().edit().putString("photo_path", picture(900, 1000)).commit();
		assertEquals(960, service.sfondo.getWidth());
		assertEquals(Color.RED, service.sfondo.getPixel(959, 799));

		// A picture that can't be opened leaves the default background.
		prefs().edit().putString("photo_path", "file:///missing.png").commit();
		// The earlier background is kept, so a frame can still be drawn.
		assertNotNull(service.sfondo);
		host.engine.drawFrame();
	}

	@Test
	public void surfaceSizeSetsGlobalDensityPresets() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800, false);
		// A 480 by 800 surface selects "h", 1080 by 1920 selects "x", and 240 by 320 selects "s"
		// with a gallery width of 130.
		assertEquals("h", Global.DIR_SIZE_SCREEN);
		host.engine.onSurfaceChanged(host, 0, 1080, 1920);
		assertEquals("x", Global.DIR_SIZE_SCREEN);
		host.engine.onSurfaceChanged(host, 0, 240, 320);
		assertEquals("s", Global.DIR_SIZE_SCREEN);
		assertEquals(130, Global.W_BACK_GALLERY);
		host.engine.onSurfaceChanged(host, 0, 240, 480);
		assertEquals("m", Global.DIR_SIZE_SCREEN);
		// Global.x takes the surface width, 240.
		assertEquals(240, Global.x);
	}
}
