package com.pritatia.android.iptv;

import android.app.Activity;
import android.os.Bundle;
import android.os.StrictMode;

/**
 * Base of the app's screens. Subclasses must call super.onCreate to get the lax thread policy.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screens fetch their data on the UI thread.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
	}

	/**
	 * 设置全屏: each screen that hides the system bars overrides this.
	 */
	protected void hideSystemUI() {
	}
}
