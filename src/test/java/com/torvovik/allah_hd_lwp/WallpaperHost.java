package com.torvovik.allah_hd_lwp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Does the system's part for the wallpaper under Robolectric: creates the LiveWallpaper service and
 * its engine, gives the engine's own surface holder a surface over a bitmap of a known size, and
 * drives frames and touches through the main looper.
 */
final class WallpaperHost {
	final WallpaperService.Engine engine;
	final Bitmap screen;

	WallpaperHost(int width, int height) throws Exception {
		engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
		holder.mSurface = new Surface() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(screen);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
			}
		};
		holder.setSurfaceFrameSize(width, height);
		Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
		drawingAllowed.setAccessible(true);
		drawingAllowed.setBoolean(engine, true);
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the frames due in the next ms milliseconds. */
	void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void touch(float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Reads one of the engine's own fields, as a person would in a debugger. */
	@SuppressWarnings("unchecked")
	<T> T field(String name) throws Exception {
		Field field = engine.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(engine);
	}
}
