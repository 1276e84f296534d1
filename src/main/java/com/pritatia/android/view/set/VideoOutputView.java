/*
 * Builds a settings row where the user picks "Normal Screen" or "Extend Screen" with two arrow
 * buttons, and stores the choice in two places. The constructor reads the current mode from the
 * display table in iptv.db, inserting a default row if the table is empty. When
 * /mnt/sdcard/Data/display.txt can be read, its first line is passed through NetBossUtils.hashmapt
 * with decode_s and replaces that value, and the result is shown in formatval. A click on either
 * arrow calls UpdateData, which rewrites the table row and overwrites the file through
 * NetBossUtils.ehasmapt. Releasing Back on either arrow sends message 2 to the parent handler.
 */
package com.pritatia.android.view.set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.NetBossUtils;
import com.pritatia.android.tool.SQLiteHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class VideoOutputView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener,View.OnKeyListener {
	TextView modetext, compresstext, formatval, modeval, compressval,
			left1, right1, left2, right2, left3, right3;
	Context context;
	Handler parentHandler;
	private SQLiteHelper myHelper;
	/**
	 * Current mode text: set from the table first, then from the file, and replaced by UpdateData.
	 */
	private String Screen;
	private File file;
	/**
	 * First line of display.txt; it stays empty when the file has no lines.
	 */
	private String aBuffer ="";
	/**
	 * Passed to both hashmapt and ehasmapt, so the file is read and written with the same
	 * argument.
	 */
	private static String decode_s = "Iptv";
	IptvApplication app;
	public VideoOutputView(Context context, Handler handler) {
		super(context);
		parentHandler = handler;
		this.context = context;
		LayoutInflater.from(getContext()).inflate(R.layout.videooutputview,
				this);
		left1 = (TextView) findViewById(R.id.left1);
		left1.setText("<");
		left1.setOnFocusChangeListener(this);
		left1.setOnClickListener(this);
		left1.setOnKeyListener(this);
		// D-pad left from the left arrow goes to the surrounding layout.
		left1.setNextFocusLeftId(R.id.videooutputlayout);
		right1 = (TextView) findViewById(R.id.right1);
		right1.setText(">");
		right1.setOnFocusChangeListener(this);
		right1.setOnClickListener(this);
		// Right and down from the right arrow point back to itself, so focus stays on it.
		right1.setNextFocusRightId(R.id.right1);
		right1.setNextFocusDownId(R.id.right1);
		myHelper = new SQLiteHelper(context, "iptv.db", null, 1);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		String id=  "0";
		String[] selectionArgs = {id};
		// Selects every row with ID above 0, but only the first row is used, and its column index
		// 2 is taken as the mode.
		Cursor cursor = db.rawQuery("SELECT * FROM display WHERE ID>?", selectionArgs);
		cursor.moveToFirst();
		// An empty table gets a default row (TH, Normal Screen), so later reads and UpdateData
		// find a row.
		if (cursor.getCount() == 0) {
			ContentValues values = new ContentValues();
			values.put("LanguageS", "TH");
			values.put("DisplayS", "Normal Screen");
			db.insert("display", "ID", values);
			values.clear();
			Screen = "Normal Screen";
		}else{
			Screen = cursor.getString(2);
		}
		cursor.close();
		db.close();
		// A readable file overrides the database value; an IOException, such as a missing file,
		// leaves the database value in Screen.
		try {
			String  sd_PATH = "/mnt/sdcard/Data/display.txt";
			file = new File(sd_PATH);
			FileInputStream fIn = new FileInputStream(file);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(
					fIn));
			
			String aDataRow = myReader.readLine();
			 if (aDataRow != null) {
					aBuffer = aDataRow;
				 }
			myReader.close();
			Screen =NetBossUtils.hashmapt(aBuffer, decode_s);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (Screen.equals("normal")) {
		}
		formatval = (TextView) findViewById(R.id.formatval);
		formatval.setText(Screen);
		app=(IptvApplication) context.getApplicationContext();
		// When app.display_w is below 1024, the value font shrinks to 16 and the video layout
		// width is set to 400.
		if(app.display_w <1024){
			 formatval = (TextView) findViewById(R.id.formatval);
		formatval.setTextSize(16);
		View videoLayout = findViewById(R.id.setvideolay);
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) videoLayout.getLayoutParams();
		marginParams.width = 400;
		}
		
		left1.setOnKeyListener(this);
		right1.setOnKeyListener(this);
		}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
		switch (v.getId()) {
		case R.id.left1:
			left1.setTextColor(Color.BLUE);
			break;
		case R.id.right1:
			right1.setTextColor(Color.BLUE);
			break;
		}
		}
	else{
		switch (v.getId()) {
		case R.id.left1:
			left1.setTextColor(Color.WHITE);
			break;
		case R.id.right1:
			right1.setTextColor(Color.WHITE);
			break;
		}
	}
}

	/**
	 * With no row in the table, it inserts one. Otherwise it deletes the rows whose DisplayS
	 * equals the first row's value, inserts a new row and updates app.ScreenPlay. Either way,
	 * display.txt is then created if needed and rewritten.
	 */
	public void UpdateData(String languageS, String displayS) {
		myHelper = new SQLiteHelper(context, "iptv.db", null, 1);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		 String id=  "0";
		String[] selectionArgs = {id};
		Cursor cursor = db.rawQuery("SELECT * FROM display WHERE ID>?", selectionArgs);
		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			ContentValues values = new ContentValues();
			values.put("LanguageS", languageS);
			values.put("DisplayS", displayS);
			db.insert("display", "ID", values);
			values.clear();
		}else{
			String   currentDisplayS = cursor.getString(2);
			// Deletes by mode value, so every row holding that same mode is removed, not just the
			// first.
			db.delete("display","DisplayS=?",new String[]{currentDisplayS});
			
			ContentValues values = new ContentValues();
			values.put("LanguageS", languageS);
			values.put("DisplayS", displayS);
			db.insert("display", "ID", values);	
			values.clear();
			   app.ScreenPlay = displayS;
		}
		cursor.close();
		db.close();
		try {
			String sd_PATH = "/mnt/sdcard/Data/display.txt";
			file = new File(sd_PATH);
			  if (!file.exists()) {
						file.createNewFile();
					}				
					// Append is false, so the file is truncated and holds only the new mode line.
					FileWriter fwriter = new FileWriter(file,false);
					Screen = displayS;
					fwriter.write(NetBossUtils.ehasmapt(Screen, decode_s) + "\n");
					fwriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left1:
			formatval.setText("Normal Screen");
			UpdateData("TH", "Normal Screen");
			break;
		case R.id.right1:
			formatval.setText("Extend Screen");
			UpdateData("TH", "Extend Screen");
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			parentHandler.sendEmptyMessage(2);
			result = true;
		}
		return result;
	}
}
