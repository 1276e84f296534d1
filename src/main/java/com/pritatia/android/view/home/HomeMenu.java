/*
 * Home-screen row of four tiles (live, vod, special, set) sized from the screen values held by
 * IptvApplication. Clicking live, vod or special starts a LoadVodAsyncTask with 1, 3 or 2 and
 * hands it the handler, whose message then opens LiveColumnActivity or VodActivity. special first
 * asks for the user's password in a dialog, and set opens SetActivity directly. While the public
 * flag is false, focus on vod or special jumps to live or set, and a left or right D-pad key sets
 * it back to true.
 */
package com.pritatia.android.view.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.data.LoadVodAsyncTask;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.LiveColumnActivity;
import com.pritatia.android.iptv.R;
import com.pritatia.android.iptv.SetActivity;
import com.pritatia.android.iptv.VodActivity;

/**
 * 显示频道的类别
 */
public class HomeMenu extends LinearLayout implements View.OnClickListener,View.OnKeyListener,View.OnFocusChangeListener{
	public LinearLayout vod;
	public LinearLayout live;
	public LinearLayout special;
	public LinearLayout set;
	private Intent intent;
	private Dialog myDialog;
	private EditText passwordtext;
	Context context;
	View.OnKeyListener onkey;
	private IptvApplication app;
	private ProgressDialog pdialog;
	/**
	 * Every click branch runs only while this equals "1".
	 */
	private String validate="1";


	/**
	 * Built with the default constructor, so it runs on the thread that created the view and turns
	 * a task's message into navigation. A null msg.obj becomes "0". Cases 1, 2 and 3 match the
	 * values onClick passes to execute for live, special and vod; any other what is ignored.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			String result;
			if(msg.obj!=null){
				result=msg.obj.toString();
			}else{
				result="0";
			}
			switch (msg.what) {
			case 1:
				intent = new Intent();
				// Cases 1 and 2 open the same LiveColumnActivity and differ only in the modx
				// extra, "1" or "2", sent with the result under key.
				intent.putExtra("key",result);
				intent.putExtra("modx","1");
				intent.setClass(context,LiveColumnActivity.class);
				context.startActivity(intent);
				break;
			case 2:
				intent = new Intent();
				intent.putExtra("key",result);
				intent.putExtra("modx","2");
				intent.setClass(context,LiveColumnActivity.class);
				context.startActivity(intent);
				break;
			case 3:
				intent = new Intent();
				intent.setClass(context, VodActivity.class);
				context.startActivity(intent);
				break;
			}
		};
	};

	public HomeMenu(Context context) {
		this(context, null);
	}

	public HomeMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The application object supplies display_w, display_h and dp for the sizing below, plus
		// the shared userinfo and special_set fields.
		app=(IptvApplication)context.getApplicationContext();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.home_menu, this);
		this.context=context;
		vod=(LinearLayout)view.findViewById(R.id.vod);
		vod.setOnClickListener(this);
		live=(LinearLayout)view.findViewById(R.id.live);
		live.setOnClickListener(this);
		live.setFocusableInTouchMode(true);
		// live takes focus when the menu is built; setFocus repeats this later.
		live.requestFocus();
		special=(LinearLayout)view.findViewById(R.id.special);
		special.setOnClickListener(this);
		set=(LinearLayout)view.findViewById(R.id.backup);
		set.setOnClickListener(this);
		live.setOnKeyListener(this);
		live.setOnFocusChangeListener(this);
		vod.setOnKeyListener(this);
		vod.setOnFocusChangeListener(this);
		special.setOnKeyListener(this);
		special.setOnFocusChangeListener(this);
		set.setOnKeyListener(this);
		set.setOnFocusChangeListener(this);
		vodtext=(TextView)view.findViewById(R.id.vodtext);
		livetext=(TextView)view.findViewById(R.id.livetext);
		specialtext=(TextView)view.findViewById(R.id.movietext);
		backuptext=(TextView)view.findViewById(R.id.musictext);

		// The menu spans the full display width, and the next line sets its top margin to 50
		// scaled by display_w/720, e.g. 100 px when display_w is 1440.
		findViewById(R.id.homemenu_layout).getLayoutParams().width=app.display_w;//设置菜单布局的显示宽度
		((MarginLayoutParams) findViewById(R.id.homemenu_layout).getLayoutParams()).topMargin=(int)(50*app.dp*(app.display_w/app.dp/720));

		// Widths are designed for a 960-wide screen: n × dp × (display_w / dp / 960) comes to n ×
		// display_w / 960. At display_w 1920 each tile is 434 px wide, its two 171 backgrounds 342
		// and its 150 label block 300.
		live.getLayoutParams().width=(int)(217*app.dp*(app.display_w/app.dp/960));//设置live按钮的显示宽度
		live.findViewById(R.id.live_mbg).getLayoutParams().width=(int)(171*app.dp*(app.display_w/app.dp/960));
		live.findViewById(R.id.live_sbg).getLayoutParams().width=(int)(171*app.dp*(app.display_w/app.dp/960));
		live.findViewById(R.id.livelayout).getLayoutParams().width=(int)(150*app.dp*(app.display_w/app.dp/960));

		vod.getLayoutParams().width=(int)(217*app.dp*(app.display_w/app.dp/960));
		vod.findViewById(R.id.vod_mbg).getLayoutParams().width=(int)(171*app.dp*(app.display_w/app.dp/960));
		vod.findViewById(R.id.vod_sbg).getLayoutParams().width=(int)(171*app.dp*(app.display_w/app.dp/960));
		vod.findViewById(R.id.vodlayout).getLayoutParams().width=(int)(150*app.dp*(app.display_w/app.dp/960));

		special.getLayoutParams().width=(int)(217*app.dp*(app.display_w/app.dp/960));
		special.findViewById(R.id.special_mbg).getLayoutParams().width=(int)(171*app.dp*(app.display_w/app.dp/960));
		special.findViewById(R.id.special_sbg).getLayoutParams().width=(int)(171*app.dp*(app.display_w/app.dp/960));
		special.findViewById(R.id.movielayout).getLayoutParams().width=(int)(150*app.dp*(app.display_w/app.dp/960));

		set.getLayoutParams().width=(int)(217*app.dp*(app.display_w/app.dp/960));
		set.findViewById(R.id.backup_mbg).getLayoutParams().width=(int)(171*app.dp*(app.display_w/app.dp/960));
		set.findViewById(R.id.backup_sbg).getLayoutParams().width=(int)(171*app.dp*(app.display_w/app.dp/960));
		set.findViewById(R.id.musiclayout).getLayoutParams().width=(int)(150*app.dp*(app.display_w/app.dp/960));

		// Tile and label heights scale with display_h against 720 (360 gives 540 px at display_h
		// 1080). The two background images reuse the width factor, so they stay 171 by 171 in
		// design units and remain square.
		live.getLayoutParams().height=(int)(360*app.dp*(app.display_h/app.dp/720));
		live.findViewById(R.id.live_mbg).getLayoutParams().height=(int)(171*app.dp*(app.display_w/app.dp/960));
		live.findViewById(R.id.live_sbg).getLayoutParams().height=(int)(171*app.dp*(app.display_w/app.dp/960));
		live.findViewById(R.id.livelayout).getLayoutParams().height=(int)(45*app.dp*(app.display_h/app.dp/720));

		vod.getLayoutParams().height=(int)(360*app.dp*(app.display_h/app.dp/720));
		vod.findViewById(R.id.vod_mbg).getLayoutParams().height=(int)(171*app.dp*(app.display_w/app.dp/960));
		vod.findViewById(R.id.vod_sbg).getLayoutParams().height=(int)(171*app.dp*(app.display_w/app.dp/960));
		vod.findViewById(R.id.vodlayout).getLayoutParams().height=(int)(45*app.dp*(app.display_h/app.dp/720));

		special.getLayoutParams().height=(int)(360*app.dp*(app.display_h/app.dp/720));
		special.findViewById(R.id.special_mbg).getLayoutParams().height=(int)(171*app.dp*(app.display_w/app.dp/960));
		special.findViewById(R.id.special_sbg).getLayoutParams().height=(int)(171*app.dp*(app.display_w/app.dp/960));
		special.findViewById(R.id.movielayout).getLayoutParams().height=(int)(45*app.dp*(app.display_h/app.dp/720));

		set.getLayoutParams().height=(int)(360*app.dp*(app.display_h/app.dp/720));
		set.findViewById(R.id.backup_mbg).getLayoutParams().height=(int)(171*app.dp*(app.display_w/app.dp/960));
		set.findViewById(R.id.backup_sbg).getLayoutParams().height=(int)(171*app.dp*(app.display_w/app.dp/960));
		set.findViewById(R.id.musiclayout).getLayoutParams().height=(int)(45*app.dp*(app.display_h/app.dp/720));

		// Densities of 1.2 or more get 15 sp labels and lower densities 35 sp; setTextSize with
		// one argument takes scaled pixels.
		if(app.dp>=1.2){//设置字体大小
			((TextView) findViewById(R.id.livetext)).setTextSize(15);
			((TextView) findViewById(R.id.vodtext)).setTextSize(15);
			((TextView) findViewById(R.id.movietext)).setTextSize(15);
			((TextView) findViewById(R.id.musictext)).setTextSize(15);
		}else{
			((TextView) findViewById(R.id.livetext)).setTextSize(35);
			((TextView) findViewById(R.id.vodtext)).setTextSize(35);
			((TextView) findViewById(R.id.movietext)).setTextSize(35);
			((TextView) findViewById(R.id.musictext)).setTextSize(35);
		}

	}
	/**
	 * Kept so setText can reload the four labels from string resources.
	 */
	TextView vodtext ,livetext,specialtext,backuptext; //用于国际化调用

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.live:
			if(validate.equals("1")){
				// live marks special_set as "1" before loading, and special sets "2"; vod leaves
				// it untouched.
				app.special_set="1";
				LoadVodAsyncTask liveTask=new LoadVodAsyncTask();
				liveTask.init(context,handler);
				liveTask.execute(1);
			}
			break;
		case R.id.vod:
			if(validate.equals("1")){
				LoadVodAsyncTask vodTask=new LoadVodAsyncTask();
				vodTask.init(context,handler);
				// vod passes 3, which the handler maps straight to VodActivity without using the
				// result.
				vodTask.execute(3);
			}
			break;
		case R.id.special:
			if(validate.equals("1")){
				// special_set becomes "2" as soon as the dialog opens, even if the password is
				// then rejected or the dialog is closed.
				app.special_set="2";
				myDialog = new Dialog(context);
				// The dialog is shown before its window gets a transparent background and
				// passwordlayout content, so the views below are looked up in the shown window's
				// decor view.
				myDialog.show();
				myDialog.setCanceledOnTouchOutside(false);
				myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				myDialog.getWindow().setContentView(R.layout.passwordlayout);
				View passwordview=myDialog.getWindow().getDecorView();
				passwordtext=(EditText)passwordview.findViewById(R.id.password);
				passwordtext.setOnKeyListener(onkey);
				final Button close=(Button)passwordview.findViewById(R.id.close);
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Close only dismisses the dialog; special_set stays at "2".
						myDialog.cancel();
					}
				});
				final Button ok=(Button)passwordview.findViewById(R.id.ok);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The typed text is compared with the stored user password. A match closes
						// the dialog and loads with 2, which the handler opens as
						// LiveColumnActivity with modx "2".
						app=(IptvApplication)context.getApplicationContext();
						if(passwordtext.getText().toString().equals(app.userinfo.getPassword())){
							myDialog.cancel();
							LoadVodAsyncTask specialTask=new LoadVodAsyncTask();
							specialTask.init(context,handler);
							specialTask.execute(2);
						}else{
							// A ProgressDialog is used here only as a message box with one OK
							// button, and the password dialog stays open so the user can type
							// again.
							pdialog=new ProgressDialog(context);
							pdialog.setIndeterminate(false);
							pdialog.setCanceledOnTouchOutside(false);
							pdialog.setTitle("info....");
							pdialog.setMessage("Password is not correct, please re-input.");
							pdialog.setButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									dialog.cancel();
								}
							});
							pdialog.show();
						}
					}
				});
			}
			break;
		case R.id.backup:
			if(validate.equals("1")){
				intent=new Intent();
				intent.setClass(context, SetActivity.class);
				context.startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Unlike the constructor, this does not call setFocusableInTouchMode; it relies on the setting
	 * made there.
	 */
	public void setFocus(){
		live.requestFocus();
	}
	/**
	 * While false, focus arriving at vod or special is redirected; a left or right D-pad key on
	 * any tile sets it back to true.
	 */
	public boolean flag=true;
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.vod:
			if(!flag){
				live.setFocusableInTouchMode(true);
				live.requestFocus();
			}
			break;
		case R.id.special:
			if(!flag){
				set.setFocusableInTouchMode(true);
				set.requestFocus();
			}
			break;
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Both directions only reset flag, and returning false lets the default D-pad handling
		// still move focus.
		if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT&&!flag){
			flag=true;
		}
		if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT&&!flag){
			flag=true;
		}
		return false;
	}
	/**
	 * Reloads the four labels from string resources so they follow the current locale.
	 */
	public void setText(){//国际化
		vodtext.setText(R.string.vod);
		livetext.setText(R.string.live);
		specialtext.setText(R.string.movie);
		backuptext.setText(R.string.set);
	}
}
