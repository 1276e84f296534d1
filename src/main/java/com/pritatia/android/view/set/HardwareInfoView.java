/*
 * Builds a settings panel that shows the box's manufacturer, product name and CPU details, read
 * once from StbInfo in the constructor. It inflates R.layout.hardwareinfoview into this
 * LinearLayout and fills the three value fields. On displays narrower than 1024 pixels it shrinks
 * all six TextViews to size 16 and narrows the three caption columns to 120.
 */
package com.pritatia.android.view.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.StbInfo;

public class HardwareInfoView extends LinearLayout{
	/**
	 * The first three fields receive the StbInfo values; the three *text fields are the captions
	 * beside them, and their text comes from the layout.
	 */
	TextView mfName; 
	TextView productName; 
	TextView cpu;
	TextView mfNametext; 
	TextView productNametext; 
	TextView cputext;
	private IptvApplication app;
	
	public HardwareInfoView(Context context) {
		super(context);
		
		LayoutInflater li = LayoutInflater.from(getContext());
		// Passing this as the root attaches the inflated layout to this view, so the returned view
		// is this and the lookups below search its new children.
		View view = li.inflate(R.layout.hardwareinfoview, this);
		mfName = (TextView)view.findViewById(R.id.mfName);
		productName = (TextView)view.findViewById(R.id.productName);
		cpu =  (TextView)view.findViewById(R.id.cpu); 

		mfNametext = (TextView)view.findViewById(R.id.mfNametext);
		productNametext = (TextView)view.findViewById(R.id.productNametext);
		cputext =  (TextView)view.findViewById(R.id.cputext); 

		mfName.setText(StbInfo.getManufacturerName());
		productName.setText(StbInfo.getProductName());
		cpu.setText(StbInfo.getCpuInfo());
		
		app = (IptvApplication) context.getApplicationContext();
    	// At 1024 or wider, the inflated sizes stay as they are. The view is still being
    	// constructed and not yet laid out, so changing the layout params in place takes effect at
    	// the first layout.
    	if (app.display_w<1024) {
				mfName.setTextSize(16);
				productName.setTextSize(16);
				cpu.setTextSize(16);
				mfNametext.setTextSize(16);
				mfNametext.getLayoutParams().width=120;
				productNametext.setTextSize(16);
				productNametext.getLayoutParams().width=120;
				cputext.setTextSize(16);
				cputext.getLayoutParams().width=120;

		}
    	
	}

}
