/*
 * Full-screen column page. onCreate reads the "modx" extra, inflates the layout, places a
 * FilmSortView menu that is given the shared handler, and sizes several views to the display by
 * scaling values from a 1280x720 design. The handler then drives the right-hand container and the
 * focus. Message 1 shows a LiveColumnSort, message 10 shows a LiveMovieList, message 4 updates the
 * page numbers, and messages 5 to 8 move a highlight between item views through the clickView
 * field. onDestroy closes the top view's receiver and frees the background drawing cache.
 */
package com.pritatia.android.iptv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.data.Document;
import com.pritatia.android.data.Link;
import com.pritatia.android.tool.SQLiteHelper;
import com.pritatia.android.view.home.HomeTopView;
import com.pritatia.android.view.live.FilmSortView;
import com.pritatia.android.view.live.LiveColumnSort;
import com.pritatia.android.view.live.LiveMovieList;

import java.util.List;

@SuppressLint("NewApi") public class LiveColumnActivity extends BaseActivity implements View.OnClickListener
{
	private IptvApplication app;
	private ImageButton btdown = null;
	private Intent intent;
	LinearLayout livec, livebg1, livegr, livechannellayout, livemenulayout, live_l, live_ls;
	LiveColumnSort channelSort;
	LiveMovieList movieList;
	TextView pagenum, pageall;
	View layView, clickView;
	/**系统UI标志*/
	private int uiOptions;
	/**获取UI*/
	private View decorView;
	private Bundle extras;
	HomeTopView topView;
	private SQLiteHelper myHelper;

	/**
	 * Overrides the BaseActivity version and applies translucent bars and immersive-sticky mode,
	 * which exist only on API 19 and later.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT) protected void hideSystemUI() {  
		if(Build.VERSION.SDK_INT>= 19) {  
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);  
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			this.getWindow().getDecorView().setSystemUiVisibility(  
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN  
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar  
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar  
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);  

		}  
	}  

	@Override  
	protected void onResume() {  
		super.onResume();  
		hideSystemUI();  
	}  

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		/*
		 * 设置全屏
		 */
		decorView = getWindow().getDecorView();
		uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);

		this.extras = this.getIntent().getExtras();
		decorView = getWindow().getDecorView();

		// modx replaces the "1" default from the field initializer and must be read before the
		// background branch below. A value of "2" selects the special background and any other
		// value selects the live one. The same value is passed to every LiveColumnSort built by
		// message 1.
		modx = extras.getString("modx");
		setContentView(R.layout.livecolumn);
		app = (IptvApplication) getApplicationContext();
		topView = (HomeTopView) findViewById(R.id.livetopview);

		livec = (LinearLayout) findViewById(R.id.livelayout);
		live_l =(LinearLayout)findViewById(R.id.live_l);
		live_ls =(LinearLayout)findViewById(R.id.livels);
		livegr = (LinearLayout)findViewById(R.id.livegr);
		livec.setBackgroundResource(app.background);
		livemenulayout = (LinearLayout) findViewById(R.id.livemenulayout);
		livebg1 = (LinearLayout)findViewById(R.id.livebg1);
		FilmSortView fsv = new FilmSortView(LiveColumnActivity.this,handler);
		livemenulayout.removeAllViews();
		livemenulayout.addView(fsv);
		
		btdown = (ImageButton)findViewById(R.id.down);
		btdown.setOnClickListener(this);
		btdown.setNextFocusDownId(R.id.down);
		livechannellayout = (LinearLayout) findViewById(R.id.livechannellist);
		pagenum = (TextView)findViewById(R.id.pagenum);
		pageall = (TextView)findViewById(R.id.pageall);
		
		float oh = 100f;
		livec.getLayoutParams().width = app.display_w;
		topView.getLayoutParams().width = app.display_w ;
		livec.getLayoutParams().width = app.display_w ;
		topView.getLayoutParams().width = app.display_w ;
		// Layout params are in pixels, so this margin is 15 pixels whatever the screen density.
		ViewGroup.MarginLayoutParams m =(ViewGroup.MarginLayoutParams)topView.findViewById(R.id.webviews).getLayoutParams();
		m.topMargin=15;
		View pag = livec.findViewById(R.id.livegr);
		pag.getLayoutParams().width = app.display_w;
		if(modx.equals("2"))
		{
			livebg1.setBackgroundResource(R.drawable.spacial);
		}
		else
		{
			livebg1.setBackgroundResource(R.drawable.live);	
		}
		
		// 按 1280x720 设计稿比例缩放
		topView.getLayoutParams().height=(int)(oh*app.dp * (app.display_h/app.dp/720));
		oh=30f;
		((ViewGroup.MarginLayoutParams)livegr.findViewById(R.id.livebg1).getLayoutParams()).height=(int)(oh*app.dp * (app.display_h/app.dp/720));
		oh=640f;
		live_ls.getLayoutParams().height=(int)(oh*app.dp * (app.display_h/app.dp/720));
		oh=50f;
		((ViewGroup.MarginLayoutParams)livec.findViewById(R.id.img_lf).getLayoutParams()).height=(int)(oh*app.dp * (app.display_h/app.dp/720));
		oh=210f;
		// Widths scale the same way against 960 instead of 720, so 210 on a 1920-wide display
		// becomes 210×1920/960 = 420 pixels.
		livec.findViewById(R.id.live_l).getLayoutParams().width=(int)(oh*app.dp * (app.display_w/app.dp/960));
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			this.finish();
			break;

		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		topView.closeReceiver();
		// Null bitmaps and bitmaps that are already recycled are skipped before recycling.
		Bitmap bg = livec.getDrawingCache();
		if (null != bg && !bg.isRecycled()) {
			bg.recycle();
		}

	}
	List<Link> links = null;
	List<Document> docList = null;
	Document doc = null;
	String modx="1";
	View.OnKeyListener onkey = new View.OnKeyListener(){

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean open = false;
			if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER&&event.getAction()==KeyEvent.ACTION_UP){
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				open = true;
			}

			return open;
		}

	};
	Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 1:
				// Rebuilds the column list from msg.obj's string and the current modx. It replaces
				// whatever the container held, including a movie list shown by message 10.
				channelSort = new LiveColumnSort(LiveColumnActivity.this, msg.obj.toString(), modx, handler);
				livechannellayout.removeAllViews();
				livechannellayout.addView(channelSort);
				break;
			case 4:
				pagenum.setText(String.valueOf(msg.arg1));
				pageall.setText(String.valueOf(msg.arg2));
				break;
			case 5:
				// Puts the normal column background back on the given view; a null object is
				// ignored.
				layView = (View)msg.obj;
				if(layView!=null){
					layView.setBackgroundResource(R.xml.vodcolumnbg);
				}
				break;
			case 6:
				// Moves the selection. The previous clickView gets the normal background back,
				// then the view from msg.obj is stored and takes focus. Touch-mode focus is
				// enabled so that requestFocus also succeeds in touch mode.
				if(clickView!=null)
					clickView.setBackgroundResource(R.xml.vodcolumnbg);

				clickView = (View)msg.obj;
				clickView.setFocusableInTouchMode(true);
				clickView.requestFocus();
				break;
			case 7:
				// Returns focus to the remembered view, if there is one.
				if(clickView!=null){
					clickView.setFocusableInTouchMode(true);
					clickView.requestFocus();
				}
				break;
			case 8:
				// This is a reference comparison. The focused background is applied only when the
				// message names the view currently stored in clickView, so messages about any
				// other view change nothing.
				if(clickView==msg.obj){
					clickView.setBackgroundResource(R.drawable.musicleftonfocus);
				}
				break;
			case 10:
				// statelv4 on the shared application object is reset to 0 before the movie list
				// replaces the column list in the same container.
				app.statelv4=0;
				movieList = new LiveMovieList(LiveColumnActivity.this, msg.obj.toString(), handler);
				livechannellayout.removeAllViews();
				livechannellayout.addView(movieList);
				break;
			}
		};
	};
}
