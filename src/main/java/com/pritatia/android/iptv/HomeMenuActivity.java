/*
 * Runs the home screen. onCreate scales the layout to the screen size stored in IptvApplication,
 * picks text sizes, and calls start. start puts a single HomeMenu page into the paging view group,
 * links the page indicator, and registers a receiver for the music-name and language broadcasts.
 * The two top buttons open PaymentActivity, and the music bar's buttons send MusicPlayer
 * broadcasts. onDestroy releases start's receiver and the top view's receiver.
 */
package com.pritatia.android.iptv;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.view.MyViewGroup;
import com.pritatia.android.view.PageControlView;
import com.pritatia.android.view.home.HomeMenu;
import com.pritatia.android.view.home.HomeTopView;

import java.util.Locale;

public class HomeMenuActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
	private IptvApplication app;
	private View decorView;  
	private int uiOptions; 
	private Intent intent;
	private HomeTopView topview;
	private MyViewGroup viewGroup;
	private PageControlView pageControl;
	private HomeMenu homeMenu;
	private FrameLayout mainlayout;
	private Dialog myDialog;
	TextView mactext,vertext,cardtext,cardtext1;
	Button language,footballs;
	Button menuPrevious,menuNext,menuStop;
	LinearLayout menuMusicLay;
	int textsize,textsize1;
	private Dialog typeDialog;
	Locale locales;
	PlayBroadcastReceiver pbr;
	
	//msg
	final String next="MusicPlayer.NEXT";
	final String previous="MusicPlayer.PREVIOUS";
	final String stop="MusicPlayer.STOP";
	/**
	 * The filter in start listens for these two actions using the same texts as literals, so a
	 * change here must also be made there.
	 */
	final String play="MusicPlayerService.PLAYMUSICNAME";
	final String lang="IPTV.CHANAGELANGUAGE";
	
	// 1: open live column with the key in msg.obj, 3: open VOD
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			// With no object in the message the key stays "0", so the live column still receives a
			// key extra.
			String key="0";
			if(msg.obj!=null)
				key=msg.obj.toString();
			switch(msg.what){
			case 1:
				intent=new Intent();
				intent.putExtra("key", key);
				intent.setClass(HomeMenuActivity.this,LiveColumnActivity.class);
				startActivity(intent);
				break;
			case 3:
				// Resets the shared series number before opening VOD, so VodActivity sees 0 rather
				// than a value left in the application object.
				app.serie_num=0;
				intent=new Intent();
				intent.setClass(HomeMenuActivity.this,VodActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	// 1: refresh the background
	Handler backgroundHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				// Re-reads app.background, so code that changes that shared field can post message
				// 1 to show the new image.
				mainlayout.setBackgroundResource(app.background);
				break;
			default:
				break;
			}
		}
	};
	
	public void onShow(){	
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void hideSystemUI() {
		// Set the IMMERSIVE flag.
		// Set the content to appear under the system bars so that the content
		// doesn't resize when the system bars hide and show.
		if (Build.VERSION.SDK_INT >= 19) {
			// Skipped below API 19, where these translucent flags and sticky immersive mode are
			// not available.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
																	// nav bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}

	}
	protected void onResume() {  
		super.onResume();
		// Runs on every resume, not only at creation, so the immersive flags are set again each
		// time the screen returns to the foreground.
		hideSystemUI();  
	} 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (IptvApplication)getApplication();
		
		decorView = getWindow().getDecorView();  
		
		setContentView(R.layout.homemenu);
		
		mainlayout=(FrameLayout)findViewById(R.id.mainlayout);
		mainlayout.setBackgroundResource(app.background);
		topview=(HomeTopView)findViewById(R.id.topview);
		TextView membertext=(TextView)topview.findViewById(R.id.mactxt);
		TextView view=(TextView)topview.findViewById(R.id.vertxt);
		membertext.setText(app.datestr);
		
		viewGroup = (MyViewGroup) findViewById(R.id.homemenuMyViewGroup);	
		mainlayout.getLayoutParams().width=app.display_w;
		// The frame is 15 pixels shorter than the display, and every height below is scaled from
		// this reduced height.
		mainlayout.getLayoutParams().height=app.display_h-15;
		// The dp factors cancel, so the height is 100 × (display_h − 15) / 720 against a 720-row
		// design. For display_h 1080 that is 100 × 1065 / 720 ≈ 147.9, truncated to 147.
		topview.getLayoutParams().height=(int)(100*app.dp*((app.display_h-15)/app.dp/720f));
		topview.getLayoutParams().width=app.display_w;
		ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) mainlayout.findViewById(R.id.home_menu_layout).getLayoutParams();
		parms.height=(int)(580*app.dp*((app.display_h-15)/app.dp/720f));
		viewGroup.findViewById(R.id.homemenuMyViewGroup).getLayoutParams().height=(int)(580*app.dp*((app.display_h-15)/app.dp/720f));
		parms = (ViewGroup.MarginLayoutParams) mainlayout.findViewById(R.id.timetxt).getLayoutParams();
		parms.width=app.display_w;
		parms = (ViewGroup.MarginLayoutParams) mainlayout.findViewById(R.id.pageControl_layout).getLayoutParams();
		parms.width=app.display_w+5;
		
		
		parms = (ViewGroup.MarginLayoutParams) mainlayout.findViewById(R.id.language).getLayoutParams();
		// Horizontal sizes scale against a 960-wide design in the same way. On a 1920-wide display
		// the button is 240 wide with a margin of 20, and its height is 60 × (display_h − 15) /
		// 720.
		parms.leftMargin=(int)(10*app.dp*(app.display_w/app.dp/960f));
		parms.width=(int)(120*app.dp*(app.display_w/app.dp/960f));
		parms.height=(int)(60*app.dp*((app.display_h-15)/app.dp/720f));
		parms = (ViewGroup.MarginLayoutParams) mainlayout.findViewById(R.id.football).getLayoutParams();
		parms.leftMargin=(int)(10*app.dp*(app.display_w/app.dp/960f));
		parms.width=(int)(120*app.dp*(app.display_w/app.dp/960f));
		parms.height=(int)(60*app.dp*((app.display_h-15)/app.dp/720f));
		// Example: display_w 1920 with dp 3 gives 15/12. A width of exactly 1700 falls into the
		// middle branch.
		if(app.display_w>1700){
			textsize=28;
			textsize1=20;
			// The cast truncates, so a dp of 2.75 counts as 2 and keeps the larger 28/20 sizes.
			if((int)app.dp>=3){
				textsize=15;
				textsize1=12;
			}	
		}
		else if(app.display_w>1200&&app.display_w<=1700){
			textsize=26;
			textsize1=18;
		}
		else{
			// Only screens 1200 wide or less get fixed 35 × 25 pixel network icons and size-18
			// status text; wider screens keep the layout's own sizes.
			parms = (ViewGroup.MarginLayoutParams) topview.findViewById(R.id.wifiimg).getLayoutParams();
			parms.height=25;
			parms.width=35;
			parms = (ViewGroup.MarginLayoutParams) topview.findViewById(R.id.lanimg).getLayoutParams();
			parms.height=25;
			parms.width=35;
			parms = (ViewGroup.MarginLayoutParams) topview.findViewById(R.id.usbimg).getLayoutParams();
			parms.height=25;
			parms.width=35;
			((TextView)topview.findViewById(R.id.wifitxt)).setTextSize(18);
			((TextView)topview.findViewById(R.id.lantxt)).setTextSize(18);
			((TextView)topview.findViewById(R.id.usbtxt)).setTextSize(18);
			((TextView)topview.findViewById(R.id.timetxt)).setTextSize(18);
			textsize=15;
			textsize1=12;
		}
		// start uses viewGroup, which is looked up above, so it must run after those lookups.
		start();
		language=(Button) findViewById(R.id.language);
		language.setOnClickListener(this);
		footballs=(Button) findViewById(R.id.football);
		footballs.setOnClickListener(this);
		
		menuPrevious=(Button)findViewById(R.id.menuprevious);
		menuPrevious.setOnFocusChangeListener(this);
		menuPrevious.setOnClickListener(this);
		menuNext=(Button)findViewById(R.id.menunext);
		menuNext.setOnFocusChangeListener(this);
		menuNext.setOnClickListener(this);
		menuStop=(Button)findViewById(R.id.menustop);
		menuStop.setOnFocusChangeListener(this);
		menuStop.setOnClickListener(this);
		menuMusicLay=(LinearLayout)findViewById(R.id.menusiclay);		
	}
	
	public void start(){	
		//初始化PageContol
	    homeMenu = new HomeMenu(this); 
		// Clearing the group first leaves exactly one HomeMenu as its child, so the page control
		// is set up with a count of one.
		viewGroup.removeAllViews();		 
		viewGroup.addView(homeMenu);	
	    viewGroup.setCurrentScreenIndex(0);
	    pageControl = (PageControlView) findViewById(R.id.homemenuPageControl); 
	    pageControl.setCount(viewGroup.getChildCount()); 
	    pageControl.generatePageControl(0);
	    viewGroup.setScrollToScreenCallback(pageControl); 
	    homeMenu.setFocus();
	    
		IntentFilter filter=new IntentFilter(); 
		filter.addAction("MusicPlayerService.PLAYMUSICNAME"); 
		filter.addAction("IPTV.CHANAGELANGUAGE");
		pbr=new PlayBroadcastReceiver();
		// Each call registers a new receiver and replaces pbr, while onDestroy unregisters only
		// pbr, so start must run once per activity instance.
		registerReceiver(pbr,filter);
	}
	class PlayBroadcastReceiver extends BroadcastReceiver	{
		public void onReceive(Context context,Intent intent)	{
			if(intent.getAction().equals("MusicPlayerService.PLAYMUSICNAME"))
			{
				// The music bar appears when a track name is broadcast and is hidden again only by
				// the stop button.
				menuMusicLay.setVisibility(View.VISIBLE);	
			}
			if(intent.getAction().equals("IPTV.CHANAGELANGUAGE"))
			{
				setLanguage();	
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		topview.closeReceiver();
		unregisterReceiver(pbr);
		Bitmap tmp=mainlayout.getDrawingCache();
		// getDrawingCache can return null, and the isRecycled check keeps the bitmap from being
		// recycled twice.
		if (tmp!= null && !tmp.isRecycled())tmp.recycle();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return super.onKeyDown(keyCode, event); 	

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Both top buttons open PaymentActivity and differ only in the "browser" extra: "football"
		// here, "help" for the football button.
		case R.id.language:
			Intent intent = new Intent();
			intent.setClass(HomeMenuActivity.this,PaymentActivity.class);
			intent.putExtra("browser", "football");
			startActivity(intent);
		
			break;
		case R.id.football:
			Intent intent1 = new Intent();
			intent1.setClass(HomeMenuActivity.this,PaymentActivity.class);
			intent1.putExtra("browser", "help");
			startActivity(intent1);
			
			break;
			
		case R.id.menuprevious:
			
			Intent intentprevious=new Intent(previous);
			sendBroadcast(intentprevious);
			
			break;
		case R.id.menustop:
			
			// Stop broadcasts the stop action and also stops MusicPlayerService. It then hides the
			// music bar and moves focus to the language button, so focus does not stay on a view
			// that is now gone.
			Intent intentstop=new Intent(stop);
			sendBroadcast(intentstop);		
			Intent intentService = new Intent(this,MusicPlayerService.class);

			stopService(intentService);
			menuMusicLay.setVisibility(View.GONE);
			language.requestFocus();
			
			break;
		case R.id.menunext:
			
			Intent intentnext=new Intent(next);
			sendBroadcast(intentnext);
			
			break;
		default:
			break;
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	public void setLanguage(){
		homeMenu.setText();
		// With app.language 1, the default in IptvApplication, the button shows a fixed Thai
		// label; any other value uses the string resource.
		if(app.language==1)
			language.setText("ไทย");
		else
			language.setText(R.string.language);
		footballs.setText(R.string.football);
	}

	
	

}
