/*
 * Shows a full-screen splash layout with the status and navigation bars hidden. After about two
 * seconds, a background thread starts IptvActivity and finishes the splash.
 */
package com.pritatia.android.iptv;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SplashActivity extends BaseActivity {
	private View decorView;
	private int uiOptions;


	 @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		decorView = getWindow().getDecorView();
		uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
				View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
				View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
		setContentView(R.layout.activity_splash);
		

		// The launch is in finally, so IptvActivity is still started and the splash closed even if
		// the sleep is interrupted.
		Thread timer = new Thread() {
			@Override
			public void run() {
				try {
					sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					startActivity(new Intent(SplashActivity.this, IptvActivity.class));
					SplashActivity.this.finish();
				}
			}
		};
		timer.start();
	}
	
}
