package com.pritatia.android.youtubeapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the YouTube video id in extra "tmpurl" to YouTube's player (the app, or the web page
 * when the app is missing) and closes.
 */
public class YoutubeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra("tmpurl");
		// vnd.youtube URIs are opened by the YouTube app. When nothing handles them, the watch
		// page goes to a browser. A missing extra makes the id the text "null".
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + id)));
		}
		// Closing at once leaves no empty screen behind for BACK to return to.
		finish();
	}
}
