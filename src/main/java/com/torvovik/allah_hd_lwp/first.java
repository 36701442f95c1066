/*
 * Shows the first screen's layout and wires its one button to ask the system for the live
 * wallpaper picker, with this app's wallpaper service already chosen so the user lands on its
 * preview.
 */
package com.torvovik.allah_hd_lwp;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class first extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first);
		// The one button opens the system's preview of this live wallpaper.
		findViewById(R.id.setWallpaper).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				// The extra names LiveWallpaper in this package, which the picker uses to open
				// that service's preview.
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(first.this, LiveWallpaper.class));
				startActivity(intent);
			}
		});
	}
}
