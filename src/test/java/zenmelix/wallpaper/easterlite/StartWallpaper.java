package zenmelix.wallpaper.easterlite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way Android does and saves what a person sees: the wallpaper, the wallpaper
 * after a touch on an egg, the settings screen and the egg type dialog, as PNGs under target/.
 * Run it with: mvn -B test -Dtest=StartWallpaper
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartWallpaper {

	@Test
	public void start() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800, false);
		idle(1000);
		save(host.bitmap, "wallpaper.png");

		Rect egg = host.service.uova[0].getRect();
		host.touch(MotionEvent.ACTION_DOWN, egg.centerX(), egg.centerY());
		idle(100);
		host.touch(MotionEvent.ACTION_UP, egg.centerX(), egg.centerY());
		idle(300);
		save(host.bitmap, "wallpaper-touched.png");

		screenshot(Robolectric.buildActivity(EasterWallpaperSettings.class).setup().get(), "settings.png");
		screenshot(Robolectric.buildActivity(AlertEggsDialog.class).setup().get(), "eggs.png");
	}

	private static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		idle(100);
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		save(bitmap, name);
	}

	private static void save(Bitmap bitmap, String name) throws Exception {
		FileOutputStream out = new FileOutputStream("target/" + name);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
