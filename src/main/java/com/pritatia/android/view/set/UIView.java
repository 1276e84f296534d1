/*
 * Offers a choice between a simple and a classic interface, shown as two images, and stores the
 * choice as one line in /mnt/sdcard/Data/ui.txt. On construction the first line is passed with
 * decode_s through NetBossUtils.hashmapt, and focus goes to the classic image only when the result
 * equals "classic". Each click writes NetBossUtils.ehasmapt of the chosen word back, overwriting
 * the file. Releasing Back sends empty message 4 to the owner's handler.
 */
package com.pritatia.android.view.set;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.NetBossUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class UIView extends LinearLayout implements View.OnKeyListener{
	
	Handler parentHandler;
	Context context;
	private ImageView simpleui;
	private ImageView classicui;
	private String UI;
	private File file;
	/**
	 * Holds the file's first line; it stays "" when the file is empty.
	 */
	private String buffer="";
	private static String decode_s = "Iptv";
	private IptvApplication app;
	
	public UIView(Context context,Handler handler) {
		super(context);
		this.parentHandler = handler;
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		final View view = inflater.inflate(R.layout.systemuiview, this);
		simpleui = (ImageView) view.findViewById(R.id.simpleui);
		// Up and down on each image point at itself, so vertical keys cannot move focus off the
		// choice.
		simpleui.setNextFocusDownId(R.id.simpleui);
		simpleui.setNextFocusUpId(R.id.simpleui);
		classicui = (ImageView) view.findViewById(R.id.classicui);
		classicui.setNextFocusDownId(R.id.classicui);
		classicui.setNextFocusUpId(R.id.classicui);
		
		app = (IptvApplication) context.getApplicationContext();
		// Panel size in px: 902 x 362 from 1280 px wide, 600 x 240 at 1024 px or narrower; widths
		// between keep the layout size.
		if(app.display_w >= 1280) {
			LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) findViewById(R.id.setlayout).getLayoutParams();
			params.width = 902;
			params.height = 362;
		}
		if(app.display_w <= 1024) {
			LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) findViewById(R.id.setlayout).getLayoutParams();
			params.width = 600;
			params.height = 240;
		}
		
		// A missing or unreadable file ends in the catch, so no image is given focus and UI stays
		// null until a click.
		try {
			String fileName="/mnt/sdcard/Data/ui.txt";
			file=new File(fileName);
			FileInputStream is=new FileInputStream(file);
			BufferedReader br=new BufferedReader(new InputStreamReader(is));
			String data=br.readLine();
			if (null != data) {
				buffer = data;
			}
			br.close();
			// Any result other than "classic", including a read that produced nothing, selects the
			// simple image.
			UI =NetBossUtils.hashmapt(buffer, decode_s);
			if (!UI.equals("classic")) {
				simpleui.requestFocus();
			}else {
				classicui.requestFocus();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		simpleui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//写入
				try {
					String fileName="/mnt/sdcard/Data/ui.txt";
					file=new File(fileName);
					if (!file.exists()) {
						file.createNewFile();
					}
					// Opened with append false, so each click leaves exactly one encoded line in
					// the file.
					FileWriter fw=new FileWriter(file, false);
					UI ="simple";
					fw.write(NetBossUtils.ehasmapt(UI, decode_s)+"\n");
					fw.close();
					simpleui.requestFocus();
				}catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Same write path as the simple image, storing "classic" instead.
		classicui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//写入
				try {
					String fileName="/mnt/sdcard/Data/ui.txt";
					file=new File(fileName);
					if (!file.exists()) {
						file.createNewFile();
					}
					FileWriter fw=new FileWriter(file, false);
					UI ="classic";
					fw.write(NetBossUtils.ehasmapt(UI, decode_s)+"\n");
					fw.close();
					classicui.requestFocus();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		
		simpleui.setOnKeyListener(this);
		classicui.setOnKeyListener(this);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Consumes only the key-up of Back and reports it as message 4; every other key returns
		// false.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			parentHandler.sendEmptyMessage(4);
		}else {
			handled = false;
		}
		return handled;
	}
}
