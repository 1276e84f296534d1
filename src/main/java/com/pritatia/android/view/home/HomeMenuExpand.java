/*
 * Second home row of four tiles (local, apps, browser, set), with the layout resized from the
 * screen size in IptvApplication. Only set reacts to clicks, and it opens SetActivity. As in
 * HomeMenu, while the public flag is false, focus landing on apps is sent to local, and a right
 * D-pad key sets flag back to true.
 */
package com.pritatia.android.view.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.iptv.SetActivity;

public class HomeMenuExpand extends LinearLayout implements View.OnClickListener,View.OnFocusChangeListener,View.OnKeyListener{
	public LinearLayout local;
	public LinearLayout apps;
	public LinearLayout set;
	public LinearLayout browser;
	private Context context;
	private IptvApplication app;

	public HomeMenuExpand(Context context) {
		this(context, null);
	}

	public HomeMenuExpand(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.home_menu_expand, this, true);
		app=(IptvApplication)context.getApplicationContext();
		// Size rules run in order. Width 1280 or more uses the full display width, height above
		// 576 gives 380, width under 1024 overrides the width with 854 and shrinks tiles and text,
		// and height under 576 gives 260. A height of exactly 576 keeps the XML value. Example: a
		// 720×480 screen ends up 854 wide and 260 high.
		if(app.display_w>=1280){
			view.findViewById(R.id.homemenuexpand_layout).getLayoutParams().width=app.display_w;//设置菜单布局的显示宽度
		}
		if(app.display_h>576){
			view.findViewById(R.id.homemenuexpand_layout).getLayoutParams().height=380;//设置菜单布局的显示高度
		}
		if(app.display_w<1024){//小屏幕时缩小布局和字体
			view.findViewById(R.id.homemenuexpand_layout).getLayoutParams().width=854;//设置菜单布局的显示宽度

			// On small screens each tile is fixed at 150 px and each label at 25 sp, whatever the
			// density.
			view.findViewById(R.id.local).getLayoutParams().width=150;
			view.findViewById(R.id.apps).getLayoutParams().width=150;
			view.findViewById(R.id.browser).getLayoutParams().width=150;
			view.findViewById(R.id.set).getLayoutParams().width=150;

			((TextView) findViewById(R.id.localtext)).setTextSize(25);
			((TextView) findViewById(R.id.appstext)).setTextSize(25);
			((TextView) findViewById(R.id.browsertext)).setTextSize(25);
			((TextView) findViewById(R.id.settext)).setTextSize(25);


		}
		if(app.display_h<576){
			view.findViewById(R.id.homemenuexpand_layout).getLayoutParams().height=260;//设置菜单布局的显示高度
		}
		local=(LinearLayout)view.findViewById(R.id.local);
		local.setOnClickListener(this);
		apps=(LinearLayout)view.findViewById(R.id.apps);
		apps.setOnClickListener(this);
		set=(LinearLayout)view.findViewById(R.id.set);
		set.setOnClickListener(this);
		browser=(LinearLayout)view.findViewById(R.id.browser);
		browser.setOnClickListener(this);
		local.setOnKeyListener(this);
		local.setOnFocusChangeListener(this);
		apps.setOnKeyListener(this);
		apps.setOnFocusChangeListener(this);
		set.setOnKeyListener(this);
		set.setOnFocusChangeListener(this);
		browser.setOnKeyListener(this);
		browser.setOnFocusChangeListener(this);
		localtext=(TextView)view.findViewById(R.id.localtext); //用于国际化调用
		appstext=(TextView)view.findViewById(R.id.appstext);
		browsertext=(TextView)view.findViewById(R.id.browsertext);
		settext=(TextView)view.findViewById(R.id.settext);
	}
	TextView localtext ,appstext,browsertext,settext; //用于国际化调用
	@Override
	public void onClick(View v) {
		Intent intent;
		// Only set is handled; clicks on local, apps and browser fall through with no action.
		switch (v.getId()) {
		case R.id.set:
			intent=new Intent();
			intent.setClass(context, SetActivity.class);
			context.startActivity(intent);
			break;
		}
	}
	/**
	 * Unlike HomeMenu.setFocus, this also makes local focusable in touch mode before requesting
	 * focus.
	 */
	public void setFocus(){
		local.setFocusableInTouchMode(true);
		local.requestFocus();
	}
	public boolean flag=true;
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.apps:
			if(!flag){
				local.setFocusableInTouchMode(true);
				local.requestFocus();
			}
			break;
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only right resets flag here, and returning false keeps the default focus movement.
		if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT&&!flag){
			flag=true;
		}
		return false;
	}
	public void setText(){//国际化
		localtext.setText(R.string.local);
		appstext.setText(R.string.apps);
		browsertext.setText(R.string.browser);
		settext.setText(R.string.set);
	}
}
