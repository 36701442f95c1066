/*
 * Drives the LiveWallpaper engine through WallpaperHost, writing settings to the default shared
 * preferences before or while frames run. It then checks pixels of the bitmap surface and the
 * engine's private fields, read by reflection. Time is stepped in milliseconds, and the tests
 * treat 20 ms as one frame at the default speed. With OBJFALL_SPEED set to 50, they expect one
 * frame per 50 ms.
 */
package com.torvovik.allah_hd_lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import com.object.Flowers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {
	// The colour of res/drawable/background3.png.
	private static final int BACKGROUND3 = Color.rgb(10, 90, 80);
	/**
	 * These are the same default preferences the engine reads. Robolectric resets them between
	 * tests, so each test starts from the engine's defaults.
	 */
	private final SharedPreferences prefs =
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Test
	public void framesDrawChosenBackgroundAndMoveAtMostAmountObjects() throws Exception {
		// Values are strings, as the settings lists store them. commit() writes synchronously, so
		// the engine built on the next line sees them.
		prefs.edit().putString("OBJ_SCRNBG", "3").putString("OBJ_AMOUNT", "2").commit();
		WallpaperHost host = new WallpaperHost(100, 160);
		// The small background is scaled to the whole surface.
		assertEquals(BACKGROUND3, host.screen.getPixel(99, 159));
		host.run(20 * 20);
		List<Flowers> objects = host.field("flowersList");
		// With OBJ_AMOUNT at 2 the list still holds three objects. The next two checks show that
		// only the first two move, while the third stays at its start y above the top edge.
		assertEquals(3, objects.size());
		host.run(20);
		assertEquals(-objects.get(2).getBitmap().getHeight(), objects.get(2).getY(), 0);
		assertTrue(objects.get(1).getY() > -objects.get(1).getBitmap().getHeight());
	}

	@Test
	public void aRecreatedOrResizedSurfaceKeepsObjectsAndTakesTheNewSize() throws Exception {
		WallpaperHost host = new WallpaperHost(100, 160);
		host.run(20 * 10);
		List<Flowers> objects = host.field("flowersList");
		// The screen turns off and on.
		SurfaceHolder holder = host.engine.getSurfaceHolder();
		// Destroying and recreating the surface on the same holder mimics the screen going off and
		// on. The checks require the same list to keep its three objects, with their bitmaps not
		// recycled.
		host.engine.onSurfaceDestroyed(holder);
		host.engine.onSurfaceCreated(holder);
		host.run(20 * 10);
		assertEquals(3, objects.size());
		assertFalse(objects.get(0).getBitmap().isRecycled());

		// The device turns.
		host.engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 160, 100);
		Bitmap background = host.field("currentBackgroundBitmap");
		assertEquals(160, background.getWidth());
		assertEquals(100, background.getHeight());
	}

	@Test
	public void objectsFallDownOrRiseAndComeBackIn() throws Exception {
		WallpaperHost down = new WallpaperHost(100, 160);
		Flowers fallen = down.<List<Flowers>>field("flowersList").get(0);
		boolean cameBack = false;
		for (int i = 0; i < 100; i++) {
			float before = fallen.getY();
			down.run(20);
			// A falling object's y only grows until it passes the bottom edge. The only allowed
			// decrease is the wrap to -height that handleFalling makes, and the loop needs at
			// least one such wrap within 100 frames.
			if (fallen.getY() < before) {
				assertEquals(-fallen.getBitmap().getHeight(), fallen.getY(), 0);
				cameBack = true;
			}
		}
		assertTrue(cameBack);

		// With OBJ_DIRECTION "1" objects rise, so the wrap runs from above the top edge to y =
		// 160, the surface height.
		prefs.edit().putString("OBJ_DIRECTION", "1").commit();
		WallpaperHost up = new WallpaperHost(100, 160);
		Flowers risen = up.<List<Flowers>>field("flowersList").get(0);
		// It starts at the top edge, so its first step up brings it back in at the bottom.
		assertEquals(160, risen.getY(), 0);
		up.run(20);
		// One more frame moves it up from the bottom edge.
		assertTrue(risen.getY() < 160);
	}

	@Test
	public void touchMarksObjectsWithin80PixelsWhichMoveAwayThenFallAgain() throws Exception {
		WallpaperHost host = new WallpaperHost(480, 800);
		host.run(20 * 40);
		Flowers object = host.<List<Flowers>>field("flowersList").get(0);
		float centerX = object.getX() + object.getBitmap().getWidth() / 2.0f;
		float centerY = object.getY() + object.getBitmap().getHeight() / 2.0f;
		// 81 px below the centre is past TOUCH_REACH of 80, so the object must stay unmarked. The
		// second touch is only 30 px off, in x alone, so it is within reach.
		host.touch(centerX + 30, centerY + 81);
		assertFalse(object.isTouched());
		host.touch(centerX + 30, centerY);
		assertTrue(object.isTouched());

		float x = object.getX();
		// Here dx = centre - touchX = -30, so handleTouched steps x left. Because dy is 0, not
		// below 0, it steps y down. The mark clears once an offset passes 80, which means x must
		// end more than 50 px left of where it started. The 100-frame cap only bounds the loop.
		for (int i = 0; i < 100 && object.isTouched(); i++)
			host.run(20);
		assertFalse(object.isTouched());
		assertTrue(object.getX() < x - 50);
		float y = object.getY();
		x = object.getX();
		// Once released, the object falls again: y grows and x stays, since handleFalling changes
		// x only on a wrap.
		host.run(20);
		assertTrue(object.getY() > y);
		assertEquals(x, object.getX(), 0);
	}

	@Test
	public void changedSettingsReachTheRunningEngine() throws Exception {
		WallpaperHost host = new WallpaperHost(100, 160);
		// This is written while the engine runs, and the very next frame must already show the new
		// background.
		prefs.edit().putString("OBJ_SCRNBG", "3").commit();
		host.run(20);
		assertEquals(BACKGROUND3, host.screen.getPixel(99, 159));

		// After the first 20 ms lets the 50 ms delay take effect, 49 ms must add no frame to
		// count, and one more millisecond must add exactly one.
		prefs.edit().putString("OBJFALL_SPEED", "50").commit();
		host.run(20);
		int count = host.field("count");
		host.run(49);
		assertEquals(count, (int) host.field("count"));
		host.run(1);
		assertEquals(count + 1, (int) host.field("count"));

		// OBJ_FALLNM "2" must leave a single object that uses the engine's bitmap2, as the very
		// same instance.
		prefs.edit().putString("OBJ_FALLNM", "2").commit();
		host.run(50 * 10);
		List<Flowers> objects = host.field("flowersList");
		assertEquals(1, objects.size());
		assertSame(host.field("bitmap2"), objects.get(0).getBitmap());

		// RANDOM_BG counts frames: at 50 ms each, the background stays for 180 frames and changes
		// on the next.
		prefs.edit().putString("RANDOM_BG", "180").commit();
		Bitmap background = host.field("currentBackgroundBitmap");
		host.run(50 * 180);
		assertSame(background, host.field("currentBackgroundBitmap"));
		host.run(50);
		assertNotSame(background, host.field("currentBackgroundBitmap"));

		// A shorter timer set after the frame count has passed it still swaps on the next frame.
		prefs.edit().putString("RANDOM_BG", "3400").commit();
		// 200 frames pass under the 3400-frame timer, so the frame count is already past 180 when
		// the timer drops.
		host.run(50 * 200);
		prefs.edit().putString("RANDOM_BG", "180").commit();
		background = host.field("currentBackgroundBitmap");
		host.run(50);
		assertNotSame(background, host.field("currentBackgroundBitmap"));
	}
}
