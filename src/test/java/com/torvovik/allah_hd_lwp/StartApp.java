/*
 * Each step feeds the next. The launch intent names the splash class, and the intent the splash
 * starts after three seconds of looper time builds the first screen. A 480 by 800 WallpaperHost
 * then runs the engine. Nothing is asserted: printed lines report what each step started, and a
 * missing started intent ends the run with a NullPointerException.
 */
package com.torvovik.allah_hd_lwp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start: does the host's part that a phone does, through the real classes and resources, and
 * saves each screen and a wallpaper frame under target/. Run with `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher class comes from the manifest rather than being named here, so the run
		// follows whichever activity the app declares for launch.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		save(splash, "splash");
		// Three seconds of main-looper time lets the splash's delayed start fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash finishing: " + splash.isFinishing() + ", started " + next.getComponent().getClassName());

		// It is built with the splash's own intent, so first receives exactly what the splash
		// sent.
		Activity first = Robolectric.buildActivity(first.class, next).setup().get();
		save(first, "first");
		first.findViewById(R.id.setWallpaper).performClick();
		System.out.println("button sent " + shadowOf(first).getNextStartedActivity());

		save(Robolectric.setupActivity(Settings.class), "settings");

		WallpaperHost host = new WallpaperHost(480, 800);
		// 6000 ms is 300 frames at 20 ms. The touch and 20 more frames let any objects near that
		// point move away before the snapshot.
		host.run(20 * 300);
		host.touch(240, 100);
		host.run(20 * 20);
		save(host.screen, "wallpaper");
		System.out.println("wallpaper: 300 frames, a touch at (240, 100), 20 more frames");
	}

	private static void save(Activity activity, String name) throws IOException {
		View view = activity.getWindow().getDecorView();
		// The decor view's laid-out size sets the snapshot size, and a zero width or height would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		save(bitmap, name);
	}

	private static void save(Bitmap bitmap, String name) throws IOException {
		// FileOutputStream throws if target/ is missing under the working directory. PNG is
		// lossless, so the quality of 100 has no effect.
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/" + name + ".png");
	}
}
