/*
 * A settings row that chooses the video player, reusing the languagesetview layout: "<" selects
 * the system player and ">" selects MX Player. A click updates the label and sets app.mx to
 * "system" or "mxplayer". It then overwrites /mnt/sdcard/Data/player.txt with one line holding
 * NetBossUtils.ehasmapt(app.mx, decode_s). The label's first text is taken from app.mx. Focus
 * colours work as in the language row, and releasing BACK sends message 3 to the parent handler.
 */
package com.pritatia.android.view.set;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.NetBossUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

public class PlayerView extends LinearLayout 
implements View.OnFocusChangeListener,View.OnClickListener,View.OnKeyListener{
Context context;
IptvApplication app;

TextView left;
TextView right;
TextView langText;
Locale locales;
Handler parentHandler;
/**
 * Passed as the second argument to NetBossUtils.ehasmapt every time a choice is saved.
 */
private static String decode_s = "Iptv";

public PlayerView(Context context,Handler handler) {
	super(context);
	parentHandler=handler;
	LayoutInflater li = LayoutInflater.from(getContext());
	View view = li.inflate(R.layout.languagesetview, this);
	this.context =context;
	app = (IptvApplication) context.getApplicationContext();
	left=(TextView)view.findViewById(R.id.lanleft);
	left.setText("<");
	left.setOnFocusChangeListener(this);
	left.setOnClickListener(this);
	left.setNextFocusDownId(R.id.lanleft);
	// D-pad LEFT from "<" moves focus to the view with id playsetlayout.
	left.setNextFocusLeftId(R.id.playsetlayout);
	right=(TextView)view.findViewById(R.id.lanright);
	right.setText(">");
	right.setOnFocusChangeListener(this);	
	right.setOnClickListener(this);
	right.setNextFocusDownId(R.id.lanright);
	langText = (TextView)view.findViewById(R.id.langtext);
	
	 app = (IptvApplication) context.getApplicationContext();
	 
	 if (app.display_w<1024) {
		 langText = (TextView)view.findViewById(R.id.langtext);
			langText.setTextSize(16);
			View setlay=view.findViewById(R.id.lansetlay);
			setlay.getLayoutParams().width=400;
		}else {
			langText = (TextView)view.findViewById(R.id.langtext);
		}
	left.setOnKeyListener(this);
	right.setOnKeyListener(this);
	// app.mx must be non-null here. Any value other than "system" shows "MX Player".
	if (app.mx.equals("system")) {
		langText.setText("System");
	}else {
		
	
	langText.setText("MX Player");
	}
}


@Override
public void onFocusChange(View v, boolean hasFocus) {
	if(hasFocus){
		switch (v.getId()) {
		case R.id.lanleft:
			left.setTextColor(Color.BLUE);
			break;
		case R.id.lanright:
			right.setTextColor(Color.BLUE);
			break;
		default:
			break;
		}
	}else {
		switch (v.getId()) {
		case R.id.lanleft:
			left.setTextColor(Color.WHITE);
			break;
		case R.id.lanright:
			right.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}
}




/**
 * Holds the file from the most recent click; each click reassigns it.
 */
private File file;

@Override
public void onClick(View v) {
	
	// The label is set before the try block, so if creating or writing the file throws, the label
	// shows the new choice while app.mx keeps its old value.
	switch (v.getId()) {
	case R.id.lanleft:
		
		langText.setText("System");
		try {

String path="/mnt/sdcard/Data/player.txt";

file=new File(path);
if(!file.exists()){
	// createNewFile throws IOException if /mnt/sdcard/Data does not exist; the catch block below
	// prints the error and skips the write.
	file.createNewFile();
}
FileWriter fileWriter=new  FileWriter(file, false);//true真表示不覆盖原来的内容，而是加到文件的后面。若要覆盖原来的内容，直接省略这个参数就好
// app.mx is set before the write, so the saved line always encodes the value just chosen.
app.mx="system";
fileWriter.write(NetBossUtils.ehasmapt(app.mx,decode_s)+ "\n");

fileWriter.close();
		} catch (IOException ee) {
			ee.printStackTrace();
		}
		break;
	case R.id.lanright:
		langText.setText("MX Player");
		try {

String path="/mnt/sdcard/Data/player.txt";

file=new File(path);
if(!file.exists()){
	file.createNewFile();
}
// Opening with append set to false truncates the file, so it always holds a single line for the
// latest choice.
FileWriter fileWriter=new  FileWriter(file, false);//true真表示不覆盖原来的内容，而是加到文件的后面。若要覆盖原来的内容，直接省略这个参数就好
app.mx="mxplayer";
fileWriter.write(NetBossUtils.ehasmapt(app.mx,decode_s)+ "\n");

// close() flushes the FileWriter's buffer; until then the line may not have reached the file.
fileWriter.close();
			} catch (IOException ee) {
				ee.printStackTrace();
			}
		break;
	default:
		break;
	}
}



@Override
public boolean onKey(View v, int keyCode, KeyEvent event) {
	// Only the release of BACK is consumed and sends message 3; every other key event passes
	// through.
	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
		parentHandler.sendEmptyMessage(3);
		return true;
    }
	
	return false;
}

}
