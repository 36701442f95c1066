// Stand-in for the AppBrain ad SDK, which can't be had here: no ads, only the calls the app makes.
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public final class AppBrain {
	private static final Ads ADS = new Ads();

	public static void initApp(Context context) {
	}

	public static Ads getAds() {
		return ADS;
	}

	public static final class Ads {
		/** Shows a note where the offer wall would open. */
		public void showOfferWall(Activity activity) {
			Toast.makeText(activity, "Offer wall (ad stand-in)", Toast.LENGTH_SHORT).show();
		}
	}
}
