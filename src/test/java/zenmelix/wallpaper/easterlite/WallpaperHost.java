package zenmelix.wallpaper.easterlite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.MotionEvent;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's part of running the wallpaper: it creates the service, takes the engine from
 * onCreateEngine and attaches it to a surface that paints into a bitmap.
 */
class WallpaperHost extends BaseSurfaceHolder {

	final Bitmap bitmap;
	final EasterWallpaper service;
	final EasterWallpaper.BubbleEngine engine;
	Canvas canvas;
	int frames;

	WallpaperHost(int width, int height, boolean preview) throws Exception {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		service = Robolectric.setupService(EasterWallpaper.class);
		engine = (EasterWallpaper.BubbleEngine) service.onCreateEngine();
		ReflectionHelpers.setField(engine, "mSurfaceHolder", this);
		// The system's connection to the engine, which tells it whether it runs as a preview.
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object connection = unsafe.getType().getMethod("allocateInstance", Class.class).invoke(unsafe.get(null),
				Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
		ReflectionHelpers.setField(connection, "mIsPreview", preview);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", connection);
		engine.onCreate(this);
		engine.onSurfaceChanged(this, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
	}

	void touch(int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Override
	public Canvas lockCanvas() {
		frames++;
		return canvas = new Canvas(bitmap);
	}

	@Override
	public void unlockCanvasAndPost(Canvas c) {
	}

	@Override
	public boolean onAllowLockCanvas() {
		return true;
	}

	@Override
	public void onUpdateSurface() {
	}

	@Override
	public void onRelayoutContainer() {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}
}
