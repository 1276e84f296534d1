/*
 * Builds the system settings menu: a left column of four entries (language, player, video output,
 * network) and a right container that shows the detail view for whichever entry has focus. Focus
 * changes drive the right container. Each detail view is created the first time its entry gains
 * focus and then reused, and each receives handlerFocus so it can send focus back to a menu entry
 * by message code. Clicks mostly just move focus; the network entry also opens the platform
 * Settings app. Releasing Back on the language, player or video output entry sends empty message 1
 * to the handler passed in by the owner.
 */
package com.pritatia.android.view.set;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;

public class SystemSetView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener,View.OnKeyListener{


	
	/**
	 * Owner's handler; onKey sends it empty message 1 when Back is released on one of the three
	 * entries that have this view as key listener.
	 */
	Handler parentHandler;
	/**
	 * syssetRightLayout never holds more than one detail view, because onFocusChange removes all
	 * its children before adding the next view.
	 */
	LinearLayout langsetlayout,playersetlayout,videooutputlayout,networklayout,syssetRightLayout;
	Context context;
	/**
	 * Cached detail views; each stays null until its menu entry first gains focus.
	 */
	PlayerView playerView;
	VideoOutputView videoOutputView;
	LanguageSetView lansetView;
	private IptvApplication app;
	
	/**
	 * Passed to every detail view so it can hand focus back to the menu: 1 goes to the language
	 * entry, 2 to video output, 3 to player, and other codes are ignored. Making the entry
	 * focusable in touch mode first lets requestFocus succeed in touch mode too.
	 */
	Handler handlerFocus = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					langsetlayout.setFocusableInTouchMode(true);
					langsetlayout.requestFocus();
					break;
				case 2:
					videooutputlayout.setFocusableInTouchMode(true);
					videooutputlayout.requestFocus();
					break;
				case 3:
					playersetlayout.setFocusableInTouchMode(true);
					playersetlayout.requestFocus();
					break;
			}
		}
	};
	
	public SystemSetView(Context context,Handler handler) {
		super(context);
		this.parentHandler = handler;
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		final View view = inflater.inflate(R.layout.systemsetview, this);
		langsetlayout = (LinearLayout) view.findViewById(R.id.langsetlayout);
		langsetlayout.setOnFocusChangeListener(this);
		langsetlayout.setOnClickListener(this);
		// D-pad map: right goes to left1, left goes to systemsetlayout, and up on the first entry
		// points at itself so focus cannot move above the list; down runs language, player, video
		// output, network.
		langsetlayout.setNextFocusRightId(R.id.left1);
		langsetlayout.setNextFocusLeftId(R.id.systemsetlayout);
		langsetlayout.setNextFocusDownId(R.id.playsetlayout);
		langsetlayout.setNextFocusUpId(R.id.langsetlayout);
		playersetlayout = (LinearLayout) view.findViewById(R.id.playsetlayout);
		playersetlayout.setOnFocusChangeListener(this);
		playersetlayout.setOnClickListener(this);
		playersetlayout.setNextFocusRightId(R.id.left1);
		playersetlayout.setNextFocusLeftId(R.id.systemsetlayout);
		playersetlayout.setNextFocusDownId(R.id.videooutputlayout);
		videooutputlayout = (LinearLayout) view.findViewById(R.id.videooutputlayout);
		videooutputlayout.setOnFocusChangeListener(this);
		videooutputlayout.setOnClickListener(this);
		videooutputlayout.setNextFocusRightId(R.id.left1);
		videooutputlayout.setNextFocusLeftId(R.id.systemsetlayout);
		videooutputlayout.setNextFocusDownId(R.id.networklayout);
		networklayout = (LinearLayout) view.findViewById(R.id.networklayout);
		networklayout.setOnFocusChangeListener(this);
		networklayout.setOnClickListener(this);
		// On the last entry, down and right point at itself, so focus only leaves it by left or by
		// up's default search.
		networklayout.setNextFocusLeftId(R.id.systemsetlayout);
		networklayout.setNextFocusDownId(R.id.networklayout);
		networklayout.setNextFocusRightId(R.id.networklayout);
		syssetRightLayout = (LinearLayout) view.findViewById(R.id.systemsetrightlayout);
		
		app = (IptvApplication) context.getApplicationContext();
		
		TextView langtxt = (TextView) view.findViewById(R.id.langtext);
		TextView playtxt = (TextView) view.findViewById(R.id.playtext);
		TextView uitxt = (TextView) view.findViewById(R.id.uitext);
		TextView videotxt = (TextView) view.findViewById(R.id.videotext);
		TextView networktxt = (TextView) view.findViewById(R.id.networktext);

		View menuLayout = view.findViewById(R.id.setviewlay);
		LinearLayout.MarginLayoutParams menuParams = (LinearLayout.MarginLayoutParams) menuLayout.getLayoutParams();
		// 180 * dp * ((display_w / dp) / 960) reduces to 180 * display_w / 960, so dp cancels
		// apart from float rounding: a 1920 px display gives 360 px and a 1280 px display gives
		// 240 px.
		menuParams.width = (int) (180 * app.dp * ((app.display_w / app.dp) / 960.0f));
		
		// Text size tiers in sp: width 1900 and up with dp above 1 gives 16; width 1100 to 1899
		// with dp above 1 gives 10; width below 1024 gives 16 whatever dp is. Widths 1024 to 1099,
		// or dp at or below 1 in the upper tiers, keep the layout's sizes.
		if(app.display_w >= 1900) {
			if (app.dp > 1.0f) {
				langtxt.setTextSize(16.0f);
				playtxt.setTextSize(16.0f);
				uitxt.setTextSize(16.0f);
				videotxt.setTextSize(16.0f);
				networktxt.setTextSize(16.0f);
			}
		}else if(app.display_w >= 1100 && app.display_w < 1900){
			if (app.dp > 1.0f) {
					langtxt.setTextSize(10.0f);
					playtxt.setTextSize(10.0f);
					uitxt.setTextSize(10.0f);
					videotxt.setTextSize(10.0f);
					networktxt.setTextSize(10.0f);
			}
		}else {
			if(app.display_w < 1024) {
				langtxt.setTextSize(16.0f);
				playtxt.setTextSize(16.0f);
				uitxt.setTextSize(16.0f);
				videotxt.setTextSize(16.0f);
				networktxt.setTextSize(16.0f);
				
				// Only the language, video output and network entries get the 20 px left margin;
				// the player entry keeps the margin from the layout.
				LinearLayout.MarginLayoutParams langParams = (LinearLayout.MarginLayoutParams) view.findViewById(R.id.langsetlayout).getLayoutParams();
				langParams.leftMargin = 20;
				LinearLayout.MarginLayoutParams videoParams = (LinearLayout.MarginLayoutParams) view.findViewById(R.id.videooutputlayout).getLayoutParams();
				videoParams.leftMargin = 20;
				LinearLayout.MarginLayoutParams networkParams = (LinearLayout.MarginLayoutParams) view.findViewById(R.id.networklayout).getLayoutParams();
				networkParams.leftMargin = 20;
			}
		}
		// The network entry has no key listener, so Back on it does not produce message 1.
		langsetlayout.setOnKeyListener(this);
		playersetlayout.setOnKeyListener(this);
		videooutputlayout.setOnKeyListener(this);
	}
	
	/**
	 * Reacts only when focus is gained, and the right panel is swapped at that moment. Focus on
	 * the network entry hits the default branch and leaves the current panel in place.
	 */
	public void onFocusChange(View view, boolean isFocus) {
		if(isFocus) {
			
			switch (view.getId()) {
			case R.id.langsetlayout:
				if(lansetView == null) {
					lansetView = new LanguageSetView(context,handlerFocus);
				}
				
				syssetRightLayout.removeAllViews();
				syssetRightLayout.addView(lansetView);
				break;
			case R.id.playsetlayout:
				
				if(playerView == null) {
					playerView = new PlayerView(context,handlerFocus);
				}
				// Only this branch sets a background, and no other branch resets it, so after the
				// player panel has been shown the right container keeps this background for the
				// other panels.
				syssetRightLayout.setBackgroundResource(R.drawable.setbg_recovery);
				syssetRightLayout.removeAllViews();
				syssetRightLayout.addView(playerView);
				break;
			case R.id.videooutputlayout:
				if(videoOutputView == null) {
					videoOutputView = new VideoOutputView(context,handlerFocus);
				}
				syssetRightLayout.removeAllViews();
				syssetRightLayout.addView(videoOutputView);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Clicking an entry gives it focus, which calls onFocusChange to show the matching panel. A
	 * click on an entry that already has focus does not swap the panel again.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.langsetlayout:
			langsetlayout.setFocusableInTouchMode(true);
			langsetlayout.requestFocus();
			break;
		case R.id.playsetlayout:
			playersetlayout.setFocusableInTouchMode(true);
			playersetlayout.requestFocus();
			break;
		case R.id.videooutputlayout:
			videooutputlayout.setFocusableInTouchMode(true);
			videooutputlayout.requestFocus();
			break;
		case R.id.networklayout:
			networklayout.setFocusableInTouchMode(true);
			networklayout.requestFocus();
			
			// Looks up the launcher intent of the platform Settings package and starts it from
			// this view's context.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.settings");
			context.startActivity(launchIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Consumes only the key-up of Back; Back key-down and every other key return false, so the
		// framework still handles default focus movement.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			parentHandler.sendEmptyMessage(1);
		}else {
			handled = false;
		}
		return handled;
	}

}
