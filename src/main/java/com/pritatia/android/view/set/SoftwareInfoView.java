/*
 * Reuses the hardwareinfoview layout to show the Android version, total memory and free memory
 * instead of hardware details. The captions are replaced with string resources, and the value
 * fields are filled from StbInfo with memory figures followed by " MB". Below 1024 pixels wide,
 * all six TextViews shrink to 16; unlike the hardware panel, the caption widths are left
 * unchanged.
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

public class SoftwareInfoView extends LinearLayout {
	TextView mfNametext;
	TextView productNametext;
	TextView cputext;
	
	TextView mfName; 
	TextView productName; 
	TextView cpu;
	private IptvApplication app;
	
	public SoftwareInfoView(Context context) {
		super(context);

		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(R.layout.hardwareinfoview, this);
		mfNametext = (TextView)view.findViewById(R.id.mfNametext);
		productNametext = (TextView)view.findViewById(R.id.productNametext);
		cputext =  (TextView)view.findViewById(R.id.cputext); 
	
		// The layout's caption text is overwritten with the version and memory labels from the
		// resources.
		mfNametext.setText(context.getString(R.string.androidVersion));
		productNametext.setText(context.getString(R.string.totalMem));
		cputext.setText(context.getString(R.string.freeMem));


		mfName = (TextView)view.findViewById(R.id.mfName);
		productName = (TextView)view.findViewById(R.id.productName);
		cpu =  (TextView)view.findViewById(R.id.cpu); 

		mfName.setText(getVersion(StbInfo.getSysVersion()));
		// StbInfo's number is printed as returned with " MB" appended; for example, 2048 becomes
		// "2048 MB". No unit conversion happens here.
		productName.setText(String.valueOf(StbInfo.getTotalMem(context))+" MB");
		cpu.setText(String.valueOf(StbInfo.getFreeMem(context))+" MB");
		app = (IptvApplication) context.getApplicationContext();
    	if (app.display_w<1024) {
				mfName.setTextSize(16);
				mfNametext.setTextSize(16);
				productName.setTextSize(16);	
				productNametext.setTextSize(16);
				cpu.setTextSize(16);
				cputext.setTextSize(16);
	}

	}
	
	/**
	 * Turns the system version number into its decimal string, so 28 becomes "28"; it does not map
	 * the number to a release name.
	 */
	private String getVersion(int sysVer){
		return Integer.toString(sysVer);
	}

}
