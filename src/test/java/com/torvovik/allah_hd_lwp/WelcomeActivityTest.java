/*
 * Checks the two screens a user meets before the wallpaper. The splash must wait three seconds of
 * main-looper time, then finish and start first. The button on first must ask for the live
 * wallpaper preview, with LiveWallpaper as the component.
 */
package com.torvovik.allah_hd_lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Test
	public void splashOpensFirstAfterThreeSeconds() {
		WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
		// 2900 ms and then 100 more bracket the delay: the splash is still open just before three
		// seconds and finishing at exactly three.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
		assertEquals(first.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstButtonOpensTheLiveWallpaperPreview() {
		first screen = Robolectric.setupActivity(first.class);
		screen.findViewById(R.id.setWallpaper).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		// ComponentName equality compares package and class, so this matches the component that
		// first puts in the extra.
		assertEquals(new ComponentName(screen, LiveWallpaper.class),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}
}
