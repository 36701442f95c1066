// Stand-in for the Google Mobile Ads banner, which can't be had here: a plain View that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Keeps the request as the view's tag in place of loading an ad. */
	public void loadAd(AdRequest request) {
		setTag(request);
	}
}
