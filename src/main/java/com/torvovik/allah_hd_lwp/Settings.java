/*
 * Settings screen for the wallpaper, which shows the preferences from the settings XML above a
 * banner ad and attaches an action to each one. Each of the six list preferences copies its new
 * value into the default SharedPreferences under the key the wallpaper engine reads, for example
 * list1 into OBJFALL_SPEED. The remaining preferences open store pages, an AppBrain offer wall or
 * a share chooser.
 */
package com.torvovik.allah_hd_lwp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.appbrain.AppBrain;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Settings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	SharedPreferences sharedPrefs;
    private InterstitialAd interstitialAd;
    private AdRequest adRequestfull;
    ConnectivityManager cm;
    /**
     * Set in onCreate and used by the store and share links to point at this app's own listing.
     */
    public static String PACKAGE_NAME;


	  
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The launcher layout must hold the adView used by setUpAds(). It also needs a ListView with
		// id android.R.id.list, which PreferenceActivity requires for a custom layout.
		setContentView(R.layout.launcher);		
		addPreferencesFromResource(R.xml.settings);

		setUpAds();




		PACKAGE_NAME = getPackageName(); 

        
		// The six lists map as follows: list1 to OBJFALL_SPEED, bglist1 to OBJ_SCRNBG, amountlist1
		// to OBJ_AMOUNT, movinglist1 to OBJ_DIRECTION, objnmlist1 to OBJ_FALLNM, and randombglist1
		// to RANDOM_BG.
		final ListPreference list = (ListPreference) getPreferenceManager()
				.findPreference("list1");
		list.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(Settings.this);

				SharedPreferences.Editor e = sharedPrefs.edit();
				e.putString("OBJFALL_SPEED", newValue.toString());
				// commit writes synchronously and notifies registered listeners, so a running
				// wallpaper engine sees the change right away.
				e.commit();
				// Returning true lets the ListPreference also store the value under its own key.
				return true;
			}

		});
		final ListPreference bglist = (ListPreference) getPreferenceManager()
				.findPreference("bglist1");
		bglist.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(Settings.this);

				SharedPreferences.Editor e = sharedPrefs.edit();
				e.putString("OBJ_SCRNBG", newValue.toString());
				e.commit();
				return true;
			}

		});
		final ListPreference amountlist1 = (ListPreference) getPreferenceManager()
				.findPreference("amountlist1");
		amountlist1.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(Settings.this);

				SharedPreferences.Editor e = sharedPrefs.edit();
				e.putString("OBJ_AMOUNT", newValue.toString());
				e.commit();
				return true;
			}

		});
		final ListPreference movinglist1 = (ListPreference) getPreferenceManager()
				.findPreference("movinglist1");
		movinglist1.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(Settings.this);

				SharedPreferences.Editor e = sharedPrefs.edit();
				e.putString("OBJ_DIRECTION", newValue.toString());
				e.commit();
				return true;
			}

		});
		final ListPreference objnmlist1 = (ListPreference) getPreferenceManager()
				.findPreference("objnmlist1");
		objnmlist1.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(Settings.this);

				SharedPreferences.Editor e = sharedPrefs.edit();
				e.putString("OBJ_FALLNM", newValue.toString());
				e.commit();
				return true;
			}

		});
		final ListPreference randombglist1 = (ListPreference) getPreferenceManager()
				.findPreference("randombglist1");
		randombglist1.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(Settings.this);

				
				SharedPreferences.Editor e = sharedPrefs.edit();
				e.putString("RANDOM_BG", newValue.toString());
				e.commit();
				return true;
			}

		});
		
		
    //***************************MORE APPS********************************
		
		
		Preference Pref2 = findPreference("list2");
		Pref2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// This is to redirect user to google play to rate the app
				try {
					// The market scheme needs a store app to handle it; if starting the activity
					// throws, the web listing opens instead.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + PACKAGE_NAME)));
				} catch (Exception anfe) {

					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id="
									+ PACKAGE_NAME)));

				}
				// Returning false reports the click as not handled, which leaves any default
				// handling of the preference in place.
				return false;
			}
		});
		
		Preference Pref3 = findPreference("list3");
		Pref3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				try {
					// Same fallback as above: a store-app search first, then a web search if that
					// fails.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://search?q=pub:TorvoVik")));
				} catch (Exception anfe) {
					Intent k = new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/search?q=pub:TorvoVik"));
					startActivity(k);
				}
				return false;
			}
		});
		
		Preference Pref4 = findPreference("list4");
		Pref4.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Relies on AppBrain.initApp having run in setUpAds() during onCreate.
				AppBrain.getAds().showOfferWall(Settings.this);
				
				return false;
			}
		});


		//***************************SHARE APPS********************************
		
		Preference Pref5 = findPreference("list5");
		Pref5.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		public boolean onPreferenceClick(Preference preference) {
		
			// Shares the app's web store link as plain text through a chooser, with the app name
			// in the subject.
			Intent i = new Intent(Intent.ACTION_SEND);
	        i.setType("text/plain");
	        i.putExtra(Intent.EXTRA_SUBJECT, "Take a look at "+" '' "+getString(R.string.app_name)+" '' ");
	        String sAux = "https://play.google.com/store/apps/details?id="+PACKAGE_NAME;	
	        i.putExtra(Intent.EXTRA_TEXT, sAux);
	        startActivity(Intent.createChooser(i, "Share via"));
	        return false;
		}
		});



	}

	private void setUpAds() {
		AppBrain.initApp(this);

		// Declare the AdView which will display the ad.
		AdView adView = findViewById(R.id.adView);

		// To make a BannerAd
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("TEST_DEVICE_ID").build();
		// Loads the banner with the emulator and one more device registered as test devices.
		adView.loadAd(adRequest);

	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}





	/**
	 * Does nothing here; the wallpaper engine reacts to these keys itself.
	 */
	@Override
	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

	}


}
