/*
 * Shows a full-screen splash for three seconds, after which a CountDownTimer opens the `first`
 * activity and finishes the splash, so Back does not return to it.
 */
package com.torvovik.allah_hd_lwp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Window;
import android.view.WindowManager;

public class WelcomeActivity extends Activity {
	private CountDownTimer timer;
 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or the window throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_welcome);
 
		
	
			
	 
			// The tick callbacks, one per second, do nothing; only onFinish, after 3000 ms, acts.
			timer = new CountDownTimer(3000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				@Override
				public void onFinish() {
	 
					Intent intent = new Intent(getBaseContext(), first.class);
					startActivity(intent);
					finish();
				}
			}.start();
		}

	// Leaving the splash with Back before the 3 s pass opens no next screen.
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}
	}
