/*
 * Shows a web page inside a WebView, chosen by the "browser" extra. "payment" and "payment1" load
 * the configured "Payment" address with the device mac and user password as query parameters,
 * while "help" and "football" load fixed addresses. The back key closes the screen. Only when
 * opened as "payment" does closing it start IptvActivity again.
 */
package com.pritatia.android.iptv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PaymentActivity extends Activity {
	private IptvApplication app = null;
	private Bundle extras;
	private WebView webView; 
	private String browser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment);
		
		app = (IptvApplication) getApplicationContext();
		
		extras = getIntent().getExtras();
		// The launching intent must carry extras with a "browser" string, because equals is called
		// on it below and again in onDestroy.
		browser = extras.getString("browser");
		
		webView = (WebView) findViewById(R.id.webView1); 
        webView.setWebViewClient(new WebViewClient()); 

        webView.getSettings().setJavaScriptEnabled(true);
        // The single bar is a non-short-circuit OR, so both equals calls always run; either value
        // selects the payment page.
        if (browser.equals("payment") | browser.equals("payment1"))
        	webView.loadUrl(app.mainConfigMap.get("Payment") + "?mac=" + app.mac + "&password=" + app.userinfo.getPassword());
        if (browser.equals("help"))
        	webView.loadUrl("http://www.downloads.example/15856605/download");
        if (browser.equals("football"))
        	webView.loadUrl("http://www.premierdream.com/program/"); 
	}
	
	public boolean onKeyUp (int keyCode, KeyEvent event) {
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				this.finish();
				break;
		}
		
		// Returning true marks every key-up as handled, so BACK is the only key with any effect
		// here.
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// "payment1" also shows the payment page but does not reopen IptvActivity on close.
		if (browser.equals("payment")) {
			Intent intent = new Intent();
			intent.setClass(PaymentActivity.this, IptvActivity.class);
			startActivity(intent);
		}
	}
}
