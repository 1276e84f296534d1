/*
 * Shows a full-screen list of live channels for the column named by the "key" extra. onCreate
 * hides the system bars, inflates the layout, wires the back button and calls init. init looks the
 * key up in the application's columnToDoc map and puts a LiveChannelSort into the channel
 * container, handing it this activity's handler. The handler swaps in a new LiveChannelSort on
 * message 1 and writes the page counters on message 4. onDestroy closes the top view's receiver
 * and frees the background drawing cache.
 */
package com.pritatia.android.iptv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.data.Document;
import com.pritatia.android.view.home.HomeTopView;
import com.pritatia.android.view.live.LiveChannelSort;

import java.util.List;

public class LiveActivity extends Activity implements View.OnClickListener
{
	private IptvApplication app = null;
	private LinearLayout liveLayout = null;
	private LinearLayout liveChannelLayout = null;
	private LiveChannelSort liveChannelSort = null;
	private Bundle extras;
	private TextView currentPage = null;
	private TextView totalPage = null;
	private ImageButton back = null;
	private HomeTopView liveTopView = null;
	/**
	 * 系统UI标志
	 */
	private int uiOptions;
	/**
	 * 获取UI
	 */
	private View decorView;
	/**
	 * 设置全屏
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT) protected void hideSystemUI() {  
        // The translucent-bar and immersive-sticky flags exist only from API 19, so older devices
        // keep just the basic flags set in onCreate.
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
  
    /**
     * Reapplied on each resume so the bars are hidden again whenever the activity comes back to
     * the foreground.
     */
    @Override  
    protected void onResume() {  
        super.onResume();  
        hideSystemUI();  
    }  
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		/*
		 * 设置全屏
		 */

		decorView = getWindow().getDecorView();
		// These basic full-screen flags are a first pass set before setContentView; hideSystemUI
		// then adds the stable-layout and sticky flags on API 19 and later.
		uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);
		hideSystemUI();  
		setContentView(R.layout.live);
		liveTopView = (HomeTopView) findViewById(R.id.livetopviewa);

		app = (IptvApplication) getApplicationContext();
		liveLayout = (LinearLayout) findViewById(R.id.livelayout);
		liveLayout.setBackgroundResource(app.background);

		liveChannelLayout = (LinearLayout) findViewById(R.id.livechannellist);
		currentPage = (TextView)findViewById(R.id.currentpage);
		totalPage = (TextView)findViewById(R.id.totalpage);
		back = (ImageButton)findViewById(R.id.liveback);
		back.setOnClickListener(this);
		// Pointing left and right focus at the button itself keeps D-pad left and right presses
		// from moving focus away from it.
		back.setNextFocusLeftId(R.id.liveback);
		back.setNextFocusRightId(R.id.liveback);
		
		extras = this.getIntent().getExtras();
		init();
	}

	public void init(){
		String key = extras.getString("key");
		List<Document> docList = app.columnToDoc.get(key);
		// With no document list stored under the key, nothing is added and the container stays as
		// the layout inflated it.
		if (docList != null) {
			liveChannelSort = new LiveChannelSort(this, docList, handler, key);
			liveChannelLayout.removeAllViews();
			liveChannelLayout.addView(liveChannelSort);
		}
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.liveback:
			this.finish();
			break;

		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		liveTopView.closeReceiver();
		// getDrawingCache can return null when no cache was built, and a bitmap that is already
		// recycled must not be recycled again, hence both checks.
		Bitmap bg = liveLayout.getDrawingCache();
		if (null != bg && !bg.isRecycled()) {
			bg.recycle();
		}
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 1:
				// Replaces the current list with one built from the string form of msg.obj, using
				// the three-argument constructor that takes no column key; clearing first leaves
				// exactly one list view in the container.
				liveChannelSort = new LiveChannelSort(LiveActivity.this, msg.obj.toString(), handler);
				liveChannelLayout.removeAllViews();
				liveChannelLayout.addView(liveChannelSort);
				break;
			case 4:
				// arg1 carries the current page and arg2 the total page count.
				currentPage.setText(String.valueOf(msg.arg1));
				totalPage.setText(String.valueOf(msg.arg2));
				break;
			}
		};
	};

}
