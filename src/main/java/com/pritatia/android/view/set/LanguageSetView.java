/*
 * A settings row that switches the app language between Thai and English with two arrow buttons,
 * "<" for Thai and ">" for English. A click sets the locale through Tools.setLanguage and stores
 * the choice in app.language (0 for Thai, 1 for English). It then reloads the label, sends message
 * 5 to the parent handler and broadcasts IPTV.CHANAGELANGUAGE. A focused arrow turns blue and
 * turns white again when it loses focus. Releasing BACK sends message 1 to the parent, which must
 * supply a non-null Handler.
 */
package com.pritatia.android.view.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.Tools;

import java.util.Locale;

public class LanguageSetView extends LinearLayout 
implements View.OnFocusChangeListener,View.OnClickListener,View.OnKeyListener{
Context context;
IptvApplication app;

TextView left;
TextView right;
TextView langText;
Locale locales;
/**
 * Handler of the containing screen; this view only sends empty messages to it: 5 after a language
 * change and 1 on BACK.
 */
Handler parentHandler;

public LanguageSetView(Context context,Handler handler) {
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
	// Setting the arrow as its own next-focus-down target keeps D-pad DOWN from moving focus off
	// it.
	left.setNextFocusDownId(R.id.lanleft);
	right=(TextView)view.findViewById(R.id.lanright);
	right.setText(">");
	right.setOnFocusChangeListener(this);	
	right.setOnClickListener(this);
	right.setNextFocusDownId(R.id.lanright);
	langText = (TextView)view.findViewById(R.id.langtext);
	
	 app = (IptvApplication) context.getApplicationContext();
	 // Below 1024 pixels wide, the label text shrinks to 16 and the row container is narrowed to
	 // 400. Both branches look up the same langText view again.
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
	
}
public void setfocus(){
}
@Override
public void onFocusChange(View v, boolean hasFocus) {
	// Switching on the view id lets one listener serve both arrows; any other id leaves the
	// colours unchanged.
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
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.lanleft:
		{
			// 設定為泰文
			locales = new Locale("th", "TH");
			// Only this Thai branch also changes the JVM default locale, so Locale.getDefault() on
			// the next line is the Thai locale. The English branch leaves the default as it was.
			Locale.setDefault(locales);
			Tools.setLanguage(context.getApplicationContext(),Locale.getDefault());
			app.language =0;
			// R.string.lang is read again after Tools.setLanguage, so the label shows whatever
			// text the resource configuration left by that call provides.
			langText.setText(R.string.lang);
			parentHandler.sendEmptyMessage(5);
			
			// The action string is used exactly as written; a receiver must match this spelling to
			// get the broadcast.
			final Intent in = new Intent("IPTV.CHANAGELANGUAGE");
			context.sendBroadcast(in);
		}
		break;
	case R.id.lanright:
		{
			// 設定為英文
			Tools.setLanguage(context.getApplicationContext(),Locale.ENGLISH);
			app.language =1;
			langText.setText(R.string.lang);
			parentHandler.sendEmptyMessage(5);
			final Intent in = new Intent("IPTV.CHANAGELANGUAGE");
			context.sendBroadcast(in);
		}
		break;
	default:
		break;
	}
}
@Override
public boolean onKey(View v, int keyCode, KeyEvent event) {
	// Only the release of BACK is consumed, so one press sends message 1 once. The BACK press-down
	// and every other key return false and keep their normal focus and click handling.
	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
		parentHandler.sendEmptyMessage(1);
		return true;
    }
	
	return false;
}

}
