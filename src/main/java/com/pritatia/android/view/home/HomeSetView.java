/*
 * Builds the home screen's settings panel. It has Wi-Fi and wired network rows that open the
 * system settings, a server path saved as "PATH", and background thumbnails saved as "THEME", all
 * in the "SETTINGInfos" preferences. The constructor inflates and sizes the layout, wires the
 * listeners and registers netReceiver, which updates both status labels from network broadcasts.
 * closeNetReceiver must be called before the view is discarded to undo that registration. The view
 * also writes app.background and app.mainConfigMap.
 */
package com.pritatia.android.view.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.data.IptvConstant;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.Tools;

public class HomeSetView extends LinearLayout implements
		android.view.View.OnClickListener {
	/**
	 * Thumbnails are decoded at 87x57, and each focus overlay is 6 pixels larger both ways, at
	 * 93x63.
	 */
	private final int HEIGHT = 57;
	private final int WIDTH = 87;

	private final int bgimgs[] = { R.drawable.main_bg1, R.drawable.main_bg2,
			R.drawable.main_bg3 };
	public LinearLayout wifiLayout, localnetLayout;
	public Button savebut; 
	private TextView wifitxt;
	private TextView localnet;
	private TextView server;
	private TextView broadband;
	private TextView wireless;
	private TextView theme; 
	private EditText serverurl; 
	/**
	 * After the constructor this holds only the last overlay the loop created; each click listener
	 * uses the view it is passed, not this field.
	 */
	public ImageView bgk;
	private IptvApplication app;
	private Context context;
	private SharedPreferences settings;

	public HomeSetView(Context context, AttributeSet attrs, final Handler handler) {
		super(context, attrs);
		this.context = context;
		app = (IptvApplication) context.getApplicationContext();
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.home_set, this);
		// Width 1280 or more takes the display width, under 1024 becomes 854, and widths in
		// between keep the layout's own value. Height above 576 becomes 380, below 576 becomes
		// 260, and exactly 576 is unchanged. For example, 1920x1080 gives 1920x380 and 800x480
		// gives 854x260.
		if (app.display_w >= 1280) {
			view.findViewById(R.id.homeset_layout).getLayoutParams().width = app.display_w;
		}
		if (app.display_h > 576) {
			view.findViewById(R.id.homeset_layout).getLayoutParams().height = 380;
		}
		if (app.display_w < 1024) {
			view.findViewById(R.id.homeset_layout).getLayoutParams().width = 854;

		}
		if (app.display_h < 576) {
			view.findViewById(R.id.homeset_layout).getLayoutParams().height = 260;

		}
		settings = context.getSharedPreferences("SETTINGInfos",
				Context.MODE_PRIVATE);
		String path = settings.getString("PATH", "");
		wifiLayout = (LinearLayout) view.findViewById(R.id.wifiLayout);
		wifiLayout.setOnClickListener(this);
		localnetLayout = (LinearLayout) view.findViewById(R.id.localnetLayout);
		localnetLayout.setOnClickListener(this);
		savebut = (Button) view.findViewById(R.id.savebut);
		savebut.setOnClickListener(this);
		wifitxt = (TextView) view.findViewById(R.id.wifitxt);
		localnet = (TextView) view.findViewById(R.id.localnet);
		server = (TextView) view.findViewById(R.id.setview_server);
		broadband = (TextView) view.findViewById(R.id.broadband);
		wireless = (TextView) view.findViewById(R.id.wireless);
		theme = (TextView) view.findViewById(R.id.theme); 
		serverurl = (EditText) view.findViewById(R.id.serverurl);
		serverurl.setText(path);
		serverurl.setOnClickListener(this);
		serverurl.setOnKeyListener(onkey);
		LinearLayout imglayout = (LinearLayout) view.findViewById(R.id.bgimg);
		LayoutParams overlayParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		overlayParams.height = HEIGHT + 6;
		overlayParams.width = WIDTH + 6;
		// One frameParams and one overlayParams object are shared by all three frames and
		// overlays, so editing either resizes every thumbnail.
		LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		frameParams.gravity = Gravity.CENTER;
		frameParams.rightMargin = 12;
		for (int i = 0; i < bgimgs.length; i++) {
			FrameLayout flayout = new FrameLayout(context);
			flayout.setLayoutParams(frameParams);
			ImageView bg = new ImageView(context);
			Bitmap bm = Tools.decodeBitmap(context.getResources(), bgimgs[i],
					WIDTH, HEIGHT);
			bg.setImageBitmap(bm);
			bgk = new ImageView(context);
			
			bgk.setFocusable(true);
			bgk.setFocusableInTouchMode(true);
			bgk.setBackgroundResource(R.xml.homesetbg);
			bgk.setLayoutParams(overlayParams);
			// A click parses the tag into app.background, broadcasts IptvConstant.BG, sends
			// message 1 to the handler, and only then persists the id as "THEME".
			bgk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					app.background = Integer.parseInt(v.getTag().toString());
					Intent intent = new Intent(IptvConstant.BG);
					HomeSetView.this.context.sendBroadcast(intent);
					handler.sendEmptyMessage(1);  
					settings.edit().putInt("THEME", app.background).commit();
				}
			});
			// the tag holds the drawable id of this background
			bgk.setTag(bgimgs[i]);
			flayout.addView(bg);
			flayout.addView(bgk);
			imglayout.addView(flayout); 
			// app.background is compared with a drawable id, so the thumbnail of the current
			// background takes focus; if none matches, no thumbnail requests focus here.
			if (bgimgs[i]==app.background) {
				bgk.requestFocus();
			}
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		filter.addAction("android.net.ethernet.ETH_STATE_CHANGED");
		filter.addAction("com.forcetech.STATE_CHANGED");
		context.registerReceiver(netReceiver, filter);
	}

	public HomeSetView(Context context, Handler handler) {
		this(context, null,handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifiLayout:
			context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		case R.id.localnetLayout:
			// This explicit Ethernet settings activity may be absent on a device; any exception is
			// swallowed, so the click then does nothing.
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.setClassName("com.android.settings",
						"com.android.settings.EthernetSettings");
				context.startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.serverurl:
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.savebut:
			// Writes the field text as "PATH" and empties app.mainConfigMap. The
			// connectivity-change broadcast is sent only if the dialog's OK button is pressed.
			settings.edit()
					.putString("PATH", serverurl.getText().toString()).commit();
			app.mainConfigMap.clear(); 
			new AlertDialog.Builder(context)
            .setTitle("info")
            .setMessage(context.getString(R.string.savesuccess))
            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent("com.forcetech.android.CONNECTIVITY_CHANGE");
                        context.sendBroadcast(intent);
                  }
            }).show();
			break;
		}
	}

	/**
	 * Any state other than CONNECTED shows the disconnected string; when connected, the label
	 * shows the SSID that WifiManager reports.
	 */
	private void updateWifi() {
		// getNetworkInfo returns null on devices without Wi-Fi, which then show disconnected.
		NetworkInfo wifinet = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifi = wifinet == null ? null : wifinet.getState();
		if (wifi == NetworkInfo.State.CONNECTED) {
			WifiManager wifi_service = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifi_service.getConnectionInfo();
			wifitxt.setText(wifiinfo.getSSID());
		} else {
			wifitxt.setText(R.string.disconnected);
		}
	}
 
	private final void updateEth(Intent intent) {
		// A missing extra gives 0, which matches no case, so the label keeps its text. The
		// broadcast sent by SetViewText has no "eth_state", so it refreshes only the Wi-Fi label.
		final int event = intent.getIntExtra("eth_state",
				0);
		// 1 and 3 mean connected, 2 and 4 mean disconnected
		switch (event) {
		case 1:
		case 3:
			localnet.setText(R.string.connected);
			break;
		case 2:
		case 4:
			localnet.setText(R.string.disconnected);
			break;
		}
	}

	/**
	 * The three Wi-Fi actions refresh the SSID label, the Ethernet action refreshes the wired
	 * label, and "com.forcetech.STATE_CHANGED" refreshes both.
	 */
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {  
		@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)
							|| action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
							|| action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
						updateWifi();
					} else if (action
							.equals("android.net.ethernet.ETH_STATE_CHANGED")) {
						updateEth(intent);
					} else if (action.equals("com.forcetech.STATE_CHANGED")) {
						updateWifi();
						updateEth(intent);
					}
				}
	};

	/**
	 * Pairs with the registration in the constructor; Android throws IllegalArgumentException if
	 * the receiver is unregistered a second time.
	 */
	public void closeNetReceiver() {
		context.unregisterReceiver(netReceiver);
	}
	/**
	 * Enter toggles the soft keyboard on key-up only, so one press toggles it once. Returning
	 * false leaves the event to the EditText's own handling.
	 */
	OnKeyListener onkey = new OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) { 
					if (event.getAction() == KeyEvent.ACTION_UP) {
						Log.e("TAG", "in...................");
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
			} 
			return false;
		}
	};
	/**
	 * Does the same label refresh as setText, after sending a broadcast that netReceiver handles
	 * by refreshing the network status.
	 */
	public void SetViewText() {
		Intent intent = new Intent("com.forcetech.STATE_CHANGED");
		context.sendBroadcast(intent);
		savebut.setText(R.string.setsave);
		theme.setText(R.string.theme);
		wireless.setText(R.string.wireless);
		broadband.setText(R.string.broadband);
		server.setText(R.string.server);
	}
	/**
	 * Reapplies the five label strings from resources without touching the network status.
	 */
	public void setText(){
		savebut.setText(R.string.setsave);
		theme.setText(R.string.theme);
		wireless.setText(R.string.wireless);
		broadband.setText(R.string.broadband);
		server.setText(R.string.server);
		
	}

}
