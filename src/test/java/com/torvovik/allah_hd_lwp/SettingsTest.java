/*
 * Opens the Settings activity and checks its preferences. Each list's change listener must store
 * the chosen value under the key the wallpaper engine reads. Each click listener must start the
 * expected activity or show the offer wall. click() calls a preference's own listener directly and
 * returns the next intent the activity started, so tests assert on intents rather than on launched
 * screens.
 */
package com.torvovik.allah_hd_lwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * This is the page the rate fallback must open and the share text must carry.
	 */
	private static final String STORE_PAGE =
			"https://play.google.com/store/apps/details?id=com.torvovik.allah_hd_lwp";
	private Settings settings;

	@Before
	public void open() {
		// setupActivity runs create, start and resume, so the preferences and the banner are in
		// place before each test.
		settings = Robolectric.setupActivity(Settings.class);
	}

	private Intent click(String key) {
		Preference preference = settings.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		// The result is null when the listener started nothing.
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void eachListStoresItsChoiceUnderTheEngineKey() {
		// Each pair holds a list preference key and the engine key its choice must land under.
		String[][] lists = {{"list1", "OBJFALL_SPEED"}, {"bglist1", "OBJ_SCRNBG"},
				{"amountlist1", "OBJ_AMOUNT"}, {"movinglist1", "OBJ_DIRECTION"},
				{"objnmlist1", "OBJ_FALLNM"}, {"randombglist1", "RANDOM_BG"}};
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		for (String[] list : lists) {
			ListPreference preference = (ListPreference) settings.findPreference(list[0]);
			CharSequence[] values = preference.getEntryValues();
			String choice = values[values.length - 1].toString();
			// Because the listener is called directly, no preference framework saves the value.
			// The listener must therefore write it to the default preferences itself, and return
			// true.
			assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, choice));
			assertEquals(list[1], choice, prefs.getString(list[1], null));
		}
	}

	@Test
	public void rateOpensTheMarketOrElseTheStorePage() {
		// With activity checks on, only intents registered below can start. Given just the https
		// page, the rate action must fall back to it, and once the market intent also resolves it
		// must be preferred.
		shadowOf(settings.getApplication()).checkActivities(true);
		Intent https = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE));
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(https, new ResolveInfo());
		assertEquals(STORE_PAGE, click("list2").getDataString());

		Intent market = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.torvovik.allah_hd_lwp"));
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		assertEquals(market.getData(), click("list2").getData());
	}

	@Test
	public void moreAppsSearchesThePublisherOrElseOverHttps() {
		// Without activity checks any intent starts, so the market search is used first.
		assertEquals("market://search?q=pub:TorvoVik", click("list3").getDataString());

		// Now only the https search resolves, so the market search fails and the https search must
		// follow.
		shadowOf(settings.getApplication()).checkActivities(true);
		Intent https = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/search?q=pub:TorvoVik"));
		shadowOf(settings.getPackageManager()).addResolveInfoForIntent(https, new ResolveInfo());
		assertEquals(https.getData(), click("list3").getData());
	}

	@Test
	public void offerWallReachesTheAdStandIn() {
		// Here the offer wall shows a toast, and its text confirms the click reached
		// showOfferWall.
		click("list4");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Offer wall"));
	}

	@Test
	public void shareOffersTheStorePage() {
		// Sharing must go through a chooser whose wrapped ACTION_SEND carries the app name in the
		// subject and the store page as the text.
		Intent chooser = click("list5");
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains(settings.getString(R.string.app_name)));
		assertEquals(STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bannerIsAskedToLoadARequest() {
		// The AdView used in tests keeps the request it receives as its tag, so an AdRequest tag
		// proves loadAd was called.
		assertTrue(settings.findViewById(R.id.adView).getTag() instanceof AdRequest);
	}
}
