/*
 * Builds a settings screen with four menu entries on the left, a back button, and a right-hand
 * panel. When an entry gains focus, onFocusChange creates the matching panel view on first use and
 * swaps it into setRightLayout. Clicks only move focus, so touch and D-pad selection follow the
 * same path. Each panel gets handlerFocus, and a panel can send message 1 to 4 to give focus back
 * to its entry. onCreate sizes the layouts from the display width, height and dp held in the
 * application object.
 */
package com.pritatia.android.iptv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.view.home.HomeTopView;
import com.pritatia.android.view.set.RecoveryView;
import com.pritatia.android.view.set.SystemInfoView;
import com.pritatia.android.view.set.SystemSetView;
import com.pritatia.android.view.set.SystemUpdateView;

public class SetActivity extends Activity implements View.OnFocusChangeListener,View.OnClickListener 
{
	IptvApplication app;
	ImageView back, logo; 
	LinearLayout setLayout, recoveryLayout,
				sysSetLayout, sysInfolayout, sysUpdateLayout,
				setLeftLayout , setRightLayout;
	HomeTopView topView;
	/**
	 * These four panels start null, are created on first focus, and are then reused for the life
	 * of the activity.
	 */
	SystemSetView systemSetView;
	SystemInfoView systemInfoView;
	SystemUpdateView sysUpdateView;
	RecoveryView recoveryView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.set);
		
		app = (IptvApplication) getApplicationContext();
		
		topView = (HomeTopView) findViewById(R.id.settopview);
		
		setLayout = (LinearLayout) findViewById(R.id.setlayout);
		logo = (ImageView) findViewById(R.id.setrightimlay);	
		setLayout.setBackgroundResource(app.background);

		sysSetLayout = (LinearLayout) findViewById(R.id.systemsetlayout);
		sysSetLayout.setOnFocusChangeListener(this);
		sysSetLayout.setOnClickListener(this);
		
		sysInfolayout = (LinearLayout) findViewById(R.id.systeminfolaytout);
		sysInfolayout.setOnFocusChangeListener(this);
		sysInfolayout.setOnClickListener(this);
		
		sysUpdateLayout = (LinearLayout) findViewById(R.id.systemupdatelayout);
		sysUpdateLayout.setOnFocusChangeListener(this);
		sysUpdateLayout.setOnClickListener(this);
		
		recoveryLayout = (LinearLayout) findViewById(R.id.recoverylayout);
		recoveryLayout.setOnFocusChangeListener(this);
		recoveryLayout.setOnClickListener(this);
		// Links the last entry and the back button both ways, so D-pad down and up move between
		// them.
		recoveryLayout.setNextFocusDownId(R.id.back);
		
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);  
		back.setOnFocusChangeListener(this);
		back.setNextFocusUpId(R.id.recoverylayout);
		
		TextView settext = (TextView)setLayout.findViewById(R.id.systemsetT);
		TextView infotext = (TextView)setLayout.findViewById(R.id.systeminfoT);
		TextView updatetext = (TextView)setLayout.findViewById(R.id.systemupdateT);
		TextView recoverytext = (TextView)setLayout.findViewById(R.id.recoveryT);
	
		setLeftLayout = (LinearLayout) findViewById(R.id.setleftlay);
		((ViewGroup.MarginLayoutParams)setLeftLayout.findViewById(R.id.setleftlay).getLayoutParams()).height = (int)(720*app.dp*(app.display_h/app.dp/720));
		// The column width scales 210 by display_w/960: display_w 1920 with dp 1 gives
		// 210*1*(1920/1/960) = 420.
		setLeftLayout.findViewById(R.id.setleftlay).getLayoutParams().width = (int)(210*app.dp*(app.display_w/app.dp/960));

		setRightLayout = (LinearLayout) findViewById(R.id.setrightlay);
		// The top bar height scales 100 by display_h/720, e.g. display_h 1440 with dp 1 gives 200.
		// The narrow-screen branch below overrides it.
		topView.getLayoutParams().height = (int)(100*app.dp*(app.display_h/app.dp/720));
		
		// Three cases: at least 1900 wide, 1100 to 1899 wide, or narrower than 1024 or dp at least
		// 2. A width from 1024 to 1099 with dp below 2 matches none of them and keeps the layout's
		// own sizes.
		if(app.display_w >= 1900){
			setLayout.getLayoutParams().width = app.display_w;
			topView.getLayoutParams().width = app.display_w;
			
			if(app.dp > 1){
				settext.setTextSize(15);
				infotext.setTextSize(15);
				updatetext.setTextSize(15);
				recoverytext.setTextSize(15);
				
				// The logo scales by the same ratios: display_w 1920 with dp 2 gives
				// 50*2*(1920/2/960) = 100.
				logo.getLayoutParams().width = (int)(50*app.dp*(app.display_w/app.dp/960));
				logo.getLayoutParams().height = (int)(20*app.dp*(app.display_h/app.dp/720));
			}
		
		}else if(app.display_w >= 1100 && app.display_w < 1900){
			
			// Same text and logo sizing as the widest case, applied only when dp is above 1.
			if(app.dp > 1){
				settext.setTextSize(15);
				infotext.setTextSize(15);
				updatetext.setTextSize(15);
				recoverytext.setTextSize(15);
				
				logo.getLayoutParams().width = (int)(50*app.dp*(app.display_w/app.dp/960));
				logo.getLayoutParams().height = (int)(20*app.dp*(app.display_h/app.dp/720));
			}	
			
			setLayout.getLayoutParams().width = app.display_w;
			topView.getLayoutParams().width = app.display_w;
			((ViewGroup.MarginLayoutParams)topView.findViewById(R.id.webviews).getLayoutParams()).topMargin = 15;

	}  else if(app.display_w <1024 || app.dp >= 2 ) {
			
			// Small or high-density screens get fixed pixel margins, text size 20, and smaller
			// top-bar icons instead of the scaled values.
			setLayout.getLayoutParams().width = app.display_w;
			topView.getLayoutParams().width = app.display_w;
			((ViewGroup.MarginLayoutParams)setLayout.findViewById(R.id.setrightlay).getLayoutParams()).topMargin = 0;
			((ViewGroup.MarginLayoutParams)setLayout.findViewById(R.id.setrightlay).getLayoutParams()).leftMargin = 20;
			((ViewGroup.MarginLayoutParams)setLayout.findViewById(R.id.setrightimlay).getLayoutParams()).topMargin = 10;
			((ViewGroup.MarginLayoutParams)setLayout.findViewById(R.id.back).getLayoutParams()).topMargin = 80;
			settext.setTextSize(20);
			infotext.setTextSize(20);
			updatetext.setTextSize(20);
			recoverytext.setTextSize(20);
			((ViewGroup.MarginLayoutParams)topView.findViewById(R.id.wifi_layout).getLayoutParams()).topMargin = 10;
			((ViewGroup.MarginLayoutParams)topView.findViewById(R.id.lan_layout).getLayoutParams()).topMargin = 10;
			((ViewGroup.MarginLayoutParams)topView.findViewById(R.id.usb_layout).getLayoutParams()).topMargin = 10;	
			((ViewGroup.MarginLayoutParams)topView.findViewById(R.id.webviews).getLayoutParams()).topMargin = 0;
			((ViewGroup.MarginLayoutParams)topView.findViewById(R.id.timetxt).getLayoutParams()).topMargin = 10;
			((ViewGroup.MarginLayoutParams)topView.findViewById(R.id.wifiimg).getLayoutParams()).height = 25;
			((ViewGroup.MarginLayoutParams)topView.findViewById(R.id.wifiimg).getLayoutParams()).width = 35;
			((ViewGroup.MarginLayoutParams)topView.findViewById(R.id.lanimg).getLayoutParams()).height = 25;
			((ViewGroup.MarginLayoutParams)topView.findViewById(R.id.lanimg).getLayoutParams()).width = 35;
			((ViewGroup.MarginLayoutParams)topView.findViewById(R.id.usbimg).getLayoutParams()).height = 25;
			((ViewGroup.MarginLayoutParams)topView.findViewById(R.id.usbimg).getLayoutParams()).width = 35;
			
			((TextView) topView.findViewById(R.id.wifitxt)).setTextSize(20);
			((TextView) topView.findViewById(R.id.lantxt)).setTextSize(20);
			((TextView) topView.findViewById(R.id.usbtxt)).setTextSize(20);
			((TextView) topView.findViewById(R.id.timetxt)).setTextSize(20);
			
			// Replaces the scaled height set above with a fixed 75.
			topView.getLayoutParams().height = 75;
			}
		
		// The root layout is pinned to display_h when the height is 591 to 999, or below 576, or
		// when dp is at least 2. A height of exactly 1000, or 576 to 590 with dp below 2, keeps
		// the layout height.
		if(app.display_h <=1000){
			
			if(app.display_h > 590 && app.display_h < 1000){
				setLayout.getLayoutParams().height = app.display_h;
			}else if(app.display_h < 576 || app.dp >= 2){
				setLayout.getLayoutParams().height = app.display_h;
			}
		}
		
	    // Focusing the first entry fires onFocusChange, which fills the right panel with the
	    // system settings view when the screen opens.
	    sysSetLayout.setFocusableInTouchMode(true);
	    sysSetLayout.requestFocus();
	}
	
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		// Losing focus does nothing, so a panel stays visible until another entry gains focus. The
		// back button falls to the default case.
		if(hasFocus)
		{
			switch(v.getId())
			{
				case R.id.systemsetlayout:
					if(systemSetView==null)
						systemSetView=new SystemSetView(this,handlerFocus);
					setRightLayout.setBackgroundResource(R.drawable.setbg);
					// Clearing the container first detaches the panel shown before. A reused panel
					// that still had a parent could not be added again.
					setRightLayout.removeAllViews();
					setRightLayout.addView(systemSetView);
					break;
				case R.id.systeminfolaytout:
					if(systemInfoView==null)
						systemInfoView=new SystemInfoView(this,handlerFocus);
				    setRightLayout.setBackgroundResource(R.drawable.setbg);
					setRightLayout.removeAllViews();
					setRightLayout.addView(systemInfoView);
					break;
				case R.id.systemupdatelayout:
					if(sysUpdateView==null)
						sysUpdateView=new SystemUpdateView(this,handlerFocus);
					setRightLayout.setBackgroundResource(R.drawable.setbg);
					setRightLayout.removeAllViews();
					setRightLayout.addView(sysUpdateView);
					break;
				case R.id.recoverylayout:
					if(recoveryView==null)
						recoveryView=new RecoveryView(this,handlerFocus);
					setRightLayout.setBackgroundResource(R.drawable.setbg_recovery);
					setRightLayout.removeAllViews();
					setRightLayout.addView(recoveryView);
					break;
				default:
					break;
			}
			
		}
		
	}

	@Override
    public void onClick(View v) 
	{
		// Clicking an entry only requests focus, so the panel swap happens in onFocusChange. Only
		// the back button finishes the activity.
		switch (v.getId()) 
		{    					
			case R.id.systemsetlayout:
				sysSetLayout.setFocusableInTouchMode(true);
				sysSetLayout.requestFocus();
				break;
			case R.id.systeminfolaytout:
				sysInfolayout.setFocusableInTouchMode(true);
				sysInfolayout.requestFocus();
				break;
			case R.id.systemupdatelayout:
				sysUpdateLayout.setFocusableInTouchMode(true);
				sysUpdateLayout.requestFocus();
				break;
			case R.id.recoverylayout:
				recoveryLayout.setFocusableInTouchMode(true);
				recoveryLayout.requestFocus();
				break;
			case R.id.back:
					finish();
				break;
		}		
	}
	
	 /**
	  * The handler is created with the activity and bound to that thread's looper. Values 1 to 4
	  * return focus to the matching entry; any other value is ignored.
	  */
	 Handler handlerFocus = new Handler() 
	 {
		 @Override
		 public void handleMessage(Message msg)
		 {				
			switch(msg.what)
			{
		 		case 1:
		 			sysSetLayout.setFocusableInTouchMode(true);
		 			sysSetLayout.requestFocus();		
		 			break;
		 		case 2:
		 			sysInfolayout.setFocusableInTouchMode(true);
	            	sysInfolayout.requestFocus();
		 			break;
		 		case 3:
		 			sysUpdateLayout.setFocusableInTouchMode(true);
		 			sysUpdateLayout.requestFocus();
		            break; 
		 		case 4:
		 			recoveryLayout.setFocusableInTouchMode(true);
		 			recoveryLayout.requestFocus();		 			
		 			break;
			}
		}
	 };
	 
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes the receiver held by the top view so it does not outlive the activity.
		topView.closeReceiver();
	
		// getDrawingCache may return null. The bitmap is recycled only when one exists and is not
		// already recycled.
		Bitmap tmp = setLayout.getDrawingCache();
		if (tmp != null && !tmp.isRecycled()) {
			tmp.recycle();
		}
	}
}
