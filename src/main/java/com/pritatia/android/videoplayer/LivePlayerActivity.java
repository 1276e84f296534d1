/*
 * Plays one live TV channel full-screen and lets the user change channels with number keys, the
 * D-pad, or a swipeable channel list. onCreate reads the launching intent and picks a source. A
 * channel id is routed through a local P2P proxy; otherwise a stream URL is used, sometimes
 * scraped from a web page first. Three main-thread Handlers then coordinate the UI: myHandler
 * updates elapsed time, hides the controller and performs channel switches; displayHandler clears
 * the channel overlay, abandons stalled loads, re-hides system bars and exits after long
 * inactivity; numberHandler commits typed digits. Two timers poll playback state and run a
 * periodic key check.
 */
package com.pritatia.android.videoplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pritatia.android.iptv.BaseActivity;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.MusicPlayerService;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class LivePlayerActivity extends BaseActivity {

	/**
	 * Modes passed to setVideoScale: stretch to the full screen, or fit the video's aspect ratio
	 * inside it.
	 */
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;
	/**
	 * Shared "what" code: myHandler hides the controller popup, displayHandler clears the channel
	 * overlay and checks for a stalled load.
	 */
	private static final int HIDE_CONTROLLER = 1;
	private static final String TAG = "LivePlayerActivity";
	private Uri videoListUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	private IptvApplication app;
	private View decorView;
	private int uiOptions;
	/**
	 * Daemon timer (constructor argument true) that runs breakTimerTask, so it does not keep the
	 * process alive.
	 */
	private Timer breakTimer = new Timer(true);
	private TimerTask breakTimerTask;
	private VideoView vv = null;
	/**
	 * Static sizes are filled by fullScreenSize and getScreenSize and read by setVideoScale.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int controlHeight = 0;
	private TextView durationTextView = null;
	private TextView playedTextView = null;
	private GestureDetector mGestureDetector = null;
	private AudioManager mAudioManager = null;
	private int maxVolume = 0;
	private int currentVolume = 0;
	private int maxChannel=0;
	private String line="",page="";
	private View controlView = null;
	private PopupWindow controller = null;
	private SoundView mSoundView = null;
	private PopupWindow mSoundWindow = null;
	 /**
	  * Number of digit keys pressed since the last commit; only the first three are added to
	  * typedNumber.
	  */
	 int digitCount=0;
	 StringBuffer StrkeyCode=new StringBuffer();
	 private Bundle extras;
	/**
	 * Starts true so the first onPrepared shows the controller popup.
	 */
	private boolean isControllerShow = true;
	private boolean isPaused = false;
	private boolean isStoped = false;
	int typedNumber=0;
	private boolean isFullScreen = false;
	private boolean isMute = false;
	private boolean isSoundShow = false;
	private String channelId = "";
	private String serverInfo = "";
	private String antilink ="";
	private String videoType = "";
	private String channelUrl = "";
	private String servertype="";
	private String adurl="";
	private float brightLoca=0.65f;
	private int brightSet=2;
	private ProgramView program;
	/**
	 * Delay in milliseconds before myHandler hides the controller.
	 */
	private static final int HIDE_DELAY = 6868;
	private static final int PROGRESS_CHANGED = 0;
	private ProgressDialog pd;
	private static int position;
	private String tmpurl="";
	private TextView pdid,pdid1;
	/**
	 * Child 0 is an empty page that leaves the video visible; child 1 is the program list.
	 */
	private ViewFlipper flipper;
	private LinearLayout emptyPage;
	private int fastforward=0;
	/**
	 * While true, PROGRESS_CHANGED reschedules itself every second to refresh the elapsed-time
	 * text.
	 */
	private boolean auto =true;
	/**
	 * When true, key events fall through to BaseActivity; otherwise one event is consumed and the
	 * flag is set back to true.
	 */
	private boolean back = true;
	private LinearLayout mainlayout,adlayout;
	/**
	 * Set to 1 after a stalled load puts the close image in adlayout; cleared once playback runs
	 * or a new switch starts.
	 */
	private int adshow=0;
	/**
	 * Zero-based channel index kept as a string; every display adds one to it.
	 */
	private String posi;
	/**
	 * Index of the list selection, moved by the D-pad or by typed numbers.
	 */
	private int pos=0;
	private static String decode_s="Iptv";
	private Intent intent;
	private int playedTime;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Hides the navigation bar at once; hideSystemUI then adds immersive and translucent flags
		// on KitKat and later.
		decorView = getWindow().getDecorView();
		uiOptions =  
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		decorView.setSystemUiVisibility(uiOptions);
		hideSystemUI();
		app = (IptvApplication) this.getApplication();
		setContentView(R.layout.liveplayermain);

		// Reads the real display size before setVideoScale first needs it.
		fullScreenSize();
		
		// Stops the background music service before video playback starts.
		stopService(new Intent(this, MusicPlayerService.class));
		
		// mTimerTask runs on the timer thread immediately and then every 1000 ms until onPause
		// cancels the timer.
		mTimer.schedule(mTimerTask, 0, 1000);	
		extras = getIntent().getExtras();
		
		// Exceptions are caught inside run because an uncaught exception in a TimerTask stops its
		// Timer for good.
		breakTimerTask = new TimerTask() {
			@Override
			public void run() {
				try {
					
					runcheck_key();
					
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		};
		
		// First check runs after 3 s, then every 216,000,000 ms (60 hours).
		breakTimer.schedule(breakTimerTask, 3000, 216000000L);
		
		flipper = ((ViewFlipper) this.findViewById(R.id.rcontrol));
        
        
		   pdid= (TextView) findViewById(R.id.pdid);
	        pdid1=(TextView) findViewById(R.id.pdid1);
	       
	        // The empty page is added first so the flipper starts at child 0 with nothing covering
	        // the video.
	        emptyPage = new LinearLayout(this);
	         // The list receives myHandler and so can post messages to it; case 5 there expects a
	         // bundle describing the chosen channel.
	         program = new ProgramView(this, myHandler,extras.getString("key"));
	        
	        flipper.addView(emptyPage);
	        flipper.addView(program);
	        
	        adlayout=(LinearLayout) findViewById(R.id.adlayout);
	        
            pd=new ProgressDialog(this);
		
		Log.d("OnCreate", getIntent().toString());
		
		
		// Runs once when the main queue first goes idle (returning false removes it), by which
		// time the window exists and the popup can be anchored to vv.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {

			@Override
			public boolean queueIdle() {
				if (controller != null && vv.isShown()) {
					controller.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
				}
				return false;
			}

		});

		controlView = this.getLayoutInflater().inflate(R.layout.controler, null);

		controller = new PopupWindow(controlView);

		durationTextView = (TextView) controlView.findViewById(R.id.duration);
		playedTextView = (TextView) controlView
				.findViewById(R.id.has_played);

		// Cancelling, applying and rescheduling keeps the controller visible for HIDE_DELAY after
		// the last volume change.
		mSoundView = new SoundView(this);
		mSoundView.setOnVolumeChangeListener(new SoundView.OnVolumeChangedListener() {

			@Override
			public void setYourVolume(int index) {
				System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd@@@@@@@@");
				cancelDelayHide();
				updateVolume(index);
				hideControllerDelay();
			}
		});
		mSoundWindow = new PopupWindow(mSoundView);
		
		position = -1;
		vv = (VideoView) findViewById(R.id.vv);

		
		// find the uri
		Uri uri = getIntent().getData();
		
		
		System.out.println(uri+"###########");
		
		
		// A data URI from the intent is played directly, and only if no video has been sized yet.
		if (uri != null)
		{
			// start playback
			if (vv.getVideoHeight() == 0)
				vv.setVideoURI(uri);
		}
		else
		{
		 extras = getIntent().getExtras(); 
					if (extras != null) {
						
						// Every extra may be missing; getString then yields null for that field.
						try {
							
							tmpurl = extras.getString("tmpurl");
							channelId = extras.getString("ChannelId");
							serverInfo = extras.getString("ServerInfo");
							servertype=extras.getString("Servertype");
							videoType = extras.getString("VideoType");
							antilink = extras.getString("link");
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(antilink!=null && !antilink.equals(""))
						{	
							
							serverInfo += "&link="+antilink;
							
							
						}
						
						// Any server type other than "5" gets user credentials appended as
						// $-separated pairs after "&userid=".
						if(!servertype.equals("5"))						
						{		
							serverInfo += "&userid=";
							serverInfo += "$user=";
							serverInfo += "$mac=" + app.mac;
							serverInfo += "$playkey=" + app.userinfo.getPlayKey();
							serverInfo += "$username=" + app.userinfo.getUsername();
						}
						if(servertype.equals("6"))
						{
							serverInfo += "&deviceid=00:1a:cc:";
						}
									
					
						adurl=extras.getString("adUrl");
						
							// The position extra must be a decimal string; Integer.parseInt throws
							// on anything else.
							posi=extras.getString("position");
							program.update_ch(extras.getString("name"));
							pdid1.setText(extras.getString("name"));
							pdid.setText(Integer.toString(Integer.parseInt(posi)+1));
							// Clears the channel overlay and checks for a stalled load after 20 s,
							// exits after 10,800,000 ms (3 hours) without keys, and flips the list
							// closed after 20 s.
							displayHandler.removeMessages(HIDE_CONTROLLER);
							displayHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 20000);
							displayHandler.sendEmptyMessageDelayed(2, 10800000);
							displayHandler.sendEmptyMessageDelayed(3, 20000);
							program.update_ch(extras.getString("name"));
							pos=Integer.parseInt(posi);
							program.plist.setSelection(pos);
							program.plist.setClickable(true);
							program.plist.setFocusable(true);
							program.plist.setFocusableInTouchMode(true);
							maxChannel=app.channel_max;
							// Shows a one-based position over the total, e.g. posi "4" with
							// channel_max 120 gives "5/120".
							program.numberCH.setText(Integer.toString(Integer.parseInt(posi)+1)+"/"+Integer.toString(maxChannel));
					}


					
					// play channel by P2P here:
					if(channelId!=null && !channelId.equals("")) {
						if(vv.sendHttpRequest(channelId, serverInfo, "switch_chan")) {
							// The application keeps the P2P flag, channel and server string so
							// onKeyUp can send "stop_chan" for the same channel.
							app.p2pset=1;	
	    					app.ch=channelId;
	    					app.server=serverInfo;
							vv.setVideoURI(Uri.parse("http://127.0.0.1:9906/" + channelId + "." + videoType));
						}
					}
					else {
						app.p2pset=0;
						
						// URLs ending in one of these media extensions skip all rewriting.
						if(tmpurl.endsWith(".m3u8") || tmpurl.endsWith(".mp4") || tmpurl.endsWith(".ts") || tmpurl.endsWith(".flv") || tmpurl.endsWith(".f4v")) { // full stream url, played as is
							
						}
						else {
							// URLs on this host go through two steps: getHttpText returns a page
							// address, and that page's HTML holds the stream URL.
							if(tmpurl.startsWith("http://203.151.169")){  
								pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								pd.setMessage(getString(R.string.loading));
								pd.show();
								try {
									tmpurl= Tools.getHttpText(tmpurl);
								} catch (MalformedURLException e1) {
									e1.printStackTrace();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								
								try {
									URL url = new URL(tmpurl);
									HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
				
									conn.setRequestProperty("Accept", "*/*"); 
									conn.setRequestProperty("Accept-Encoding","identity;q=1, *;q=0");
									conn.setRequestProperty("Accept-Language","en-US,en;q=0.8,th;q=0.6"); 
									conn.setRequestProperty("User-Agent:","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36");
									conn.setRequestProperty("Accept-Encoding","identity");
											conn.setConnectTimeout(3000); 
									conn.setAllowUserInteraction(false); 

									conn.connect();
									// Every line is joined with no separator, so the page becomes
									// one string before it is split.
									BufferedReader in = new BufferedReader(new InputStreamReader( conn.getInputStream())); 
					            	String inputLine="";
					            	tmpurl="";
					            	
					            	inputLine = in.readLine();
					            	
					            	// read the whole page, the stream url sits in its source tag
					            	while (inputLine!=null) {
					            		tmpurl+=inputLine;
					            
					            		inputLine = in.readLine();
									} 
					            	
					            	// Splitting on the text mpegurl" src=" puts the URL at the
					            	// start of element 1; the next split on a quote cuts it off.
					            	// For example, src="h/a_360p.m3u8" yields h/a_360p.m3u8, which
					            	// then becomes h/a_480p.m3u8.
					            	ArrayList<String> parts = new ArrayList<String>(Arrays.asList(tmpurl.split("mpegurl\\\" src=\\\"")));
									
									String rest = parts.get (1);
					            	
					            	  parts = new ArrayList<String>(Arrays
								                 .asList(rest.split("\\\"")));
					            
					            	  tmpurl = parts.get (0);	
					          
					            	  tmpurl = tmpurl.replaceAll("360p", "480p");
									// Any exception in this block is swallowed, leaving tmpurl
									// with its last assigned value.
									conn.disconnect();
									} catch (Exception e) {}
			                        
							}
							else {
								// Other URLs get "&.m3u8" appended so the address ends in the
								// playlist extension.
								tmpurl += "&.m3u8";
							}
						}
						
						vv.setVideoURI(Uri.parse(tmpurl));
						app.itemclick="0";
					}
		}
		
		
		getScreenSize();
		
		
		// Taps toggle the controller, a long press toggles pause, and a horizontal fling opens or
		// closes the channel list.
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (isFullScreen) {
							setVideoScale(SCREEN_FULL);
						} else {
							setVideoScale(SCREEN_FULL);
							
						}
						isFullScreen = !isFullScreen;
						Log.d(TAG, "onDoubleTap");
						if (isControllerShow) {
							showController();
						}
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (!isControllerShow) {
							showController();
							hideControllerDelay();
						} else {
							cancelDelayHide();
							hideController();
							// Hiding the controller restarts the once-a-second elapsed-time
							// refresh.
							auto=true;
							myHandler.sendEmptyMessage(PROGRESS_CHANGED);
						}
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						if (isPaused) {
							vv.start();
							cancelDelayHide();
							hideControllerDelay();
						} else {
							vv.pause();
							cancelDelayHide();
							showController();
						}
						isPaused = !isPaused;
					}

					@Override
					public boolean onFling(MotionEvent e1,MotionEvent e2, float velocityX, 
												float velocityY) {
						Log.v("onfling", "%%%%%%%%%%%%%%%%%%%%%%%%%%%%" + flipper.getDisplayedChild());
						
						//swipe right-to-left
						if ( e1.getX() - e2.getX() > 120 && flipper.getDisplayedChild() == 1){ 
							flipper.setOutAnimation(AnimationUtils.loadAnimation(LivePlayerActivity.this, R.anim.push_left_out) ); 
		                    flipper.showPrevious(); 
		 				}
						//swipe left-to-right
						else if ( e1.getX() - e2.getX() < -120 && flipper.getDisplayedChild() == 0) {
							flipper.setInAnimation(AnimationUtils.loadAnimation(LivePlayerActivity.this, R.anim.push_right_in) ); 
		                    flipper.showNext(); 

						}
						
		 			return true; 
						
					}

				});

		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.v("debug", "+++++++++++++++++++++++++++++++++%%%%%%%%%%%%%");
				// A visible loading dialog is hidden; if none is visible, the ad layout is removed
				// instead.
				if(pd.isShowing())
			    {
			        pd.hide();
			    }
				else
				{
					adlayout.setVisibility(View.GONE);
				}
				vv.start();
				setVideoScale(SCREEN_FULL);
				isFullScreen = false;

				if (isControllerShow) {
					showController();
				}
				int i = vv.getDuration();

				Log.d("onCompletion", "" + i);

				// Converts milliseconds to h:m:s, e.g. 3,725,000 ms gives 3725 s, minute 62, hour
				// 1, second 5, minute 62 mod 60 = 2, shown as "01:02:05".
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;

				minute %= 60;

				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));

				hideControllerDelay();
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
				
			}

		});

		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When the stream ends, the activity closes.
				finish();
				
			}
		});
		
	
		// A cached ad image is held by a SoftReference; if the GC has cleared it, the background
		// is left unchanged.
		if(adurl!=null && !adurl.equals("") && app.imageCache.containsKey(adurl))
		{
			SoftReference<Drawable> softReferenceForDrawable = app.imageCache.get(adurl);
			if (softReferenceForDrawable.get() != null) {
				adlayout.setBackgroundDrawable(softReferenceForDrawable.get());
				}
		}
		else
		{
			// With no cached ad, the loading dialog is shown; onPrepared or mTimerTask later
			// dismisses it.
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage(getString(R.string.loading));
			pd.show();
		}
		
	}
	  /**
	   * Sets a per-window brightness override; screenBrightness takes 0 to 1, and brightLoca
	   * defaults to 0.65.
	   */
	  private void brightnessMax(float location) {
	      
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0235\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+location+"###");
	        lp.screenBrightness = location;
	        getWindow().setAttributes(lp);
	    }
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gestures get the event first; only unconsumed events reach the base class.
		boolean result = mGestureDetector.onTouchEvent(event);
		if (!result) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
			}
			result = super.onTouchEvent(event);
		}
		return result; 
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		getScreenSize();

		// Hiding and then showing again re-anchors the popup at the bottom of the new screen size
		// and restarts its hide delay.
		if (isControllerShow) {
			cancelDelayHide();
			hideController();
			showController();
			hideControllerDelay();
			
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops playback and finishes the activity, so a paused player is never
		// resumed.
		vv.stopPlayback();
		pd.dismiss();
		controller.dismiss();
		mTimer.cancel();
		this.finish();
		super.onPause();
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void hideSystemUI() {

		// KitKat and up navigation hiding
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// Translucent bars let the layout extend under them; the immersive sticky flags keep
			// them hidden after a swipe reveals them.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			// Hide the nav bar and status bar
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		hideSystemUI();
		
	}
	
	
	@Override
	protected void onDestroy() {
		// Open popups are dismissed before the window goes away so they do not outlive it.
		if (controller.isShowing()) {
			controller.dismiss();
		}
		if (mSoundWindow.isShowing()) {
			mSoundWindow.dismiss();
		}
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLLER);
		
		mTimerTask.cancel();
		super.onDestroy();
	}

	private void getScreenSize() {
		Display dis = getWindowManager().getDefaultDisplay();
		screenHeight = dis.getHeight();
		screenWidth = dis.getWidth();
		// Controller height is a quarter of the screen, e.g. 1080 px gives 270.
		controlHeight = screenHeight / 4;
	}

	private void hideController() {
		fastforward=0;
		auto=true;
		myHandler.sendEmptyMessage(PROGRESS_CHANGED);
		if (controller.isShowing()) {
			// Resizes the popup to zero rather than dismissing it, so controller.isShowing() stays
			// true.
			controller.update(0, 0, 0, 0);
			isControllerShow = false;
		}
		if (mSoundWindow.isShowing()) {
			mSoundWindow.dismiss();
			isSoundShow = false;
		}
	}

	private void hideControllerDelay() {
		// Each call posts another message, so callers call cancelDelayHide first to avoid stacked
		// hides.
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, HIDE_DELAY);
	}

	private void showController() {

		if (!controller.isShowing()) {
			controller.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
		}
		isControllerShow = true;
	}

	private void cancelDelayHide() {
		myHandler.removeMessages(HIDE_CONTROLLER);
	}

	private void fullScreenSize() {

		Point outSize = new Point(); 
        // 通过反射获取获得真实宽高 
        Display d = getWindowManager().getDefaultDisplay(); 
        try { 
            // getRealSize is reached by reflection and includes the system bar areas; if it fails,
            // getWidth and getHeight give the size without them.
            Class<?> c = Class.forName("android.view.Display"); 
            Method method = c.getMethod("getRealSize", Point.class); 
            method.invoke(d, outSize); 
            screenWidth = outSize.x; 
            screenHeight = outSize.y; 
            controlHeight = 130;
        } catch (Exception e) { 
        	e.printStackTrace();
        	screenHeight = d.getHeight();
    		screenWidth = d.getWidth();
    		controlHeight = 130;
        }
	}

	private void setVideoScale(int screenMode) {
		vv.getLayoutParams();
		switch (screenMode) {
		case SCREEN_FULL:
			// The full mode adds 65 px to the height so the video reaches past the bottom edge.
			vv.setVideoScale(screenWidth, screenHeight+65);
			break;
		case SCREEN_DEFAULT:
			int videoWidth = vv.getVideoWidth();
			int videoHeight = vv.getVideoHeight();
			int mWidth = screenWidth;
			int mHeight = screenHeight-25;
			if (videoWidth > 0 && videoHeight > 0) {
				// Fits the aspect ratio by cross-multiplying. For example, a 1920x1055 area with
				// 1280x720 video gives 1,350,400 < 1,382,400, so the width becomes 1055*1280/720 =
				// 1875.
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}
				vv.setVideoScale(mWidth, mHeight);
			break;
		}
	}

	private int findAlphaFromSound() {
		// Defaults to 204; with a manager present the range is 85 to 204, e.g. volume 7 of 15
		// gives 7*119/15 + 85 = 140.
		int alpha = 51 * 4;
		if (mAudioManager != null) {
			alpha = currentVolume * 119 / maxVolume + 85;
		}
		return alpha;
	}
	
	private void updateVolume(int index) {
		if (mAudioManager != null) {
			// Mute writes 0 to the stream but still records index, so a later unmute can restore
			// it.
			if (isMute) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index,
						0);
			}
			currentVolume = index;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
	
	// number keys 0-9 build up a channel number
	if (flipper.getDisplayedChild() == 0 && keyCode >=KeyEvent.KEYCODE_0 && keyCode <=KeyEvent.KEYCODE_9 && !pd.isShowing()){
		
		digitCount++;
		if(digitCount<4){
		typedNumber =(typedNumber*10)+(keyCode-KeyEvent.KEYCODE_0);
		pdid.setText(Integer.toString(typedNumber));
		}
		
		// Only the first digit schedules the commit, so the whole entry must be typed within 3 s
		// of it.
		if(digitCount==1)
		{
			numberHandler.removeMessages(1);
			numberHandler.sendEmptyMessageDelayed(1, 3000);
		}
		displayHandler.removeMessages(HIDE_CONTROLLER);
		displayHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 20000);
		// Re-hides the system bars one second later, since a key press can bring them back.
		displayHandler.sendEmptyMessageDelayed(4, 1000);
	}
	if (back == true){
		
		return super.onKeyDown(keyCode, event);
		
	}
	else{
		
		back = true;
	
		return true;
		
	}
}
	
	Handler numberHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				// Typed numbers are one-based, e.g. 12 selects index 11. Typing 0 gives -1 and
				// wraps to maxChannel; an index above maxChannel wraps to 0.
				pos=typedNumber-1;
				
				maxChannel=app.channel_max;
				
				if(pos>maxChannel)
				{
					pos=0;
					program.page(pos);
				}
				else if(pos<0)
				{
					pos=maxChannel;
					program.page(pos);
				}
				else
				{
					program.plist.setSelection(pos);
					program.plist.setClickable(true);
					program.numberCH.setText(Integer.toString(Integer.parseInt(posi)+1)+"/"+Integer.toString(maxChannel));
					
					program.page(pos);
					
				}
				
				// Resets the digit state so the next key starts a new number.
				StrkeyCode= new StringBuffer();
				digitCount=0;
				typedNumber=0;
					
			break;
			}
		}
	};
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				if (auto) {

					// Formats the current position the same way as the duration, e.g. 125,000 ms
					// gives "00:02:05".
					int i = vv.getCurrentPosition();
		
					i /= 1000;
					int minute = i / 60;
					int hour = minute / 60;
					int second = i % 60;
					minute %= 60;
					

					playedTextView.setText(String.format("%02d:%02d:%02d", hour,
							minute, second));

				
					sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
				}
				break;

			case HIDE_CONTROLLER:
				hideController();
				break;
			
			case 4:
				
				flipper.addView(emptyPage);
		        flipper.addView(program);
		        break;
		        
			case 5:

				// The bundle supplies url, id, server and type, but the server type and link still
				// come from the launching intent's extras.
				Bundle data = msg.getData();
				    String tmpurl=data.getString("tmpurl");
					String channelId=data.getString("channelId");
					String serverInfo=data.getString("serverInfo");
					String videoType=data.getString("videoType");
					String servertype=extras.getString("Servertype");
					String antilink=extras.getString("link");
					
				if(antilink!=null && !antilink.equals(""))
				{
					
						serverInfo+="&link="+antilink;
					
				}
				
				// Here the credentials are appended whatever the server type, unlike the check in
				// onCreate.
				serverInfo+="&userid=";
					serverInfo+="$user=";
					serverInfo+="$mac=" + app.mac;
					serverInfo+="$playkey=" + app.userinfo.getPlayKey();
					serverInfo+="$username=" + app.userinfo.getUsername();
				
					posi=Integer.toString(data.getInt("position"));
					String strresult="1";
					
							if(strresult.equals("1")){
								// A new spinner dialog is built only when none is showing; the
								// current one is reused otherwise.
								if(!pd.isShowing())
							    {
									adlayout.setVisibility(View.GONE);
									pd =new ProgressDialog(LivePlayerActivity.this);
									pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
									pd.setMessage(getString(R.string.loading));
							    }
								pd.show();
								
								if(adshow==1)
								{
									adlayout.setVisibility(View.GONE);
									adshow=0;
								}
								
							// play channel by P2P here:
							if(channelId!=null && !channelId.equals("")) {
								// Same P2P rule as onCreate: the player is pointed at the proxy
								// only if the switch request succeeds.
								if(vv.sendHttpRequest(channelId, serverInfo, "switch_chan")) {
									if (vv.isPlaying()) {
										vv.stopPlayback();
										
									}
									
									vv.setVideoURI(Uri.parse("http://127.0.0.1:9906/" + channelId + "." + videoType));
									app.itemclick="0";
									app.p2pset=1;	
			    					app.ch=channelId;
			    					app.server=serverInfo;
								}
							}
							else {
								if (vv.isPlaying()) {
									vv.stopPlayback();
									
								}
								if(tmpurl.endsWith(".m3u8") || tmpurl.endsWith(".mp4") || tmpurl.endsWith(".ts") || tmpurl.endsWith(".flv") || tmpurl.endsWith(".f4v")) { // full stream url, played as is
									
								}
								else {
									// A URL with "?" after its first character gets "&.m3u8"
									// appended; the scrape host uses the page-parsing path below.
									if(tmpurl.indexOf("?") >= 1  && !tmpurl.startsWith("http://203.151.169")) {
										tmpurl += "&.m3u8";
									}
									else if(tmpurl.startsWith("http://203.151.169")){ 
										pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										pd.setMessage(getString(R.string.loading));
										pd.show();
										try {
											tmpurl = Tools.getHttpText(tmpurl);
										} catch (MalformedURLException e1) {
											e1.printStackTrace();
										} catch (IOException e1) {
											e1.printStackTrace();
										}
										
										try {
											URL url = new URL(tmpurl);
											HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
						
											conn.setRequestProperty("Accept", "*/*"); 
											conn.setRequestProperty("Accept-Encoding","identity;q=1, *;q=0");
											conn.setRequestProperty("Accept-Language","en-US,en;q=0.8,th;q=0.6"); 
											conn.setRequestProperty("Connection","keep-alive"); 
											conn.setRequestProperty("Content-Type", "video/mp4"); 
											conn.setRequestProperty("User-Agent:","Mozilla/5.0 (Macintosh; Intel Mac OS X 10_10_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36");
											conn.setRequestProperty("Accept-Encoding","identity");
													conn.setConnectTimeout(3000); 
											conn.setAllowUserInteraction(false); 

											conn.connect();
											BufferedReader in = new BufferedReader(new InputStreamReader( conn.getInputStream())); 
							            	String inputLine="",body="";
							            	
							            	inputLine = in.readLine();
							            	
							            	// read the whole page, the stream url sits in its source tag
							            	while (inputLine!=null) {
							            		body+=inputLine;
							            
							            		inputLine = in.readLine();
											} 
							            	
							            	ArrayList<String> parts = new ArrayList<String>(Arrays.asList(body.split("mpegurl\\\" src=\\\"")));
											
											body = parts.get (1);
							            	
							            	  parts = new ArrayList<String>(Arrays
										                 .asList(body.split("\\\"")));
							            
							            	  tmpurl = parts.get (0);	
							          
							            	  tmpurl = tmpurl.replaceAll("360p", "480p");
											conn.disconnect();
											} catch (Exception e) {}
					                        
									}
									else {
										tmpurl += "&.m3u8";
									}
								}
								
								if(servertype.equals("4")){
									vv.setVideoURI(Uri.parse(tmpurl));
									app.itemclick="0";
									app.p2pset=0;
								}
								else
								{
									vv.setVideoURI(Uri.parse(tmpurl));
									app.itemclick="0";
									app.p2pset=0;
								}
						
					}
							
								// Overlay, counter and list name are updated whether or not the
								// switch request succeeded.
								pdid.setText(Integer.toString(Integer.parseInt(posi)+1));
								pos=Integer.parseInt(posi);
								program.numberCH.setText(Integer.toString(Integer.parseInt(posi)+1)+"/"+Integer.toString(maxChannel));
								pdid1.setText(data.getString("name"));
								program.update_ch(data.getString("name"));
								
								displayHandler.removeMessages(HIDE_CONTROLLER);
								displayHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 20000);
								displayHandler.sendEmptyMessageDelayed(4, 500);
								// The list auto-close timer restarts only while the list is open.
								if (flipper.getDisplayedChild() == 1){
									displayHandler.removeMessages(3);
									displayHandler.sendEmptyMessageDelayed(3, 20000);
			
								}
								
							}
				
			
							break;
			case 6:
					flipper.addView(emptyPage);
			        flipper.addView(program);
			break;
			case 7:
					// Restarts the 20-second timer that closes the channel list.
					displayHandler.removeMessages(3);
					displayHandler.sendEmptyMessageDelayed(3, 20000);
	
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	@SuppressLint("NewApi")
	Handler displayHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_CONTROLLER:
				// Runs 20 s after a switch or key entry; a loading dialog still showing by then
				// counts as a failed load.
				pdid.setText("");
				pdid1.setText("");
				typedNumber=0;
				displayHandler.sendEmptyMessageDelayed(4, 1000);
				// still loading: give up on this channel
				if(pd.isShowing())
				{
					pd.dismiss();
					if (vv.isPlaying()) {
						vv.stopPlayback();	
					}
					// Shows the close image and sets adshow so mTimerTask hides it once a stream
					// is playing.
					Drawable adIn = getResources().getDrawable(R.drawable.close);
					adlayout.setBackgroundDrawable(adIn);
					adshow=1;
					AlertDialog.Builder builder = new AlertDialog.Builder(LivePlayerActivity.this);

					builder.setTitle("can not view this content.");
				}	
			break;
			// Sent 3 hours after the last key; ends the session.
			case 2:
				
				if (vv.isPlaying()) {
					vv.stopPlayback();
					
				}
				finish();
				break;
			case 3:
				if (flipper.getDisplayedChild() == 1){
					flipper.showNext();
				}
				break;
			case 4:
				// Drops queued duplicates, since several key paths post this message.
				displayHandler.removeMessages(4);
				decorView = getWindow().getDecorView();
				uiOptions =  
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				decorView.setSystemUiVisibility(uiOptions);
				hideSystemUI();
				break;
											
			}
			
			
		}
		
	};
	
	/**
	 * Timer that runs mTimerTask; cancelled in onPause.
	 */
	private Timer mTimer = new Timer() {
		public void run() {
			vv.isPlaying();
			pd.dismiss();
		}
	};
	TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
		
			
			// Runs off the main thread each second; once playback is running it dismisses the
			// loading dialog and clears the ad image.
			if (vv != null) {
				if (vv.isPlaying()) {
					
					        pd.dismiss();
						
						if(adshow==1)
						{
							// views change on the main thread only
							adlayout.post(new Runnable() {
								public void run() {
									adlayout.setVisibility(View.GONE);
								}
							});
							adshow=0;
						}
						
					
				}
				
			}
		}
	};
	
	private void runcheck_key() throws Exception {

		String isreturn="";
			
		try {
			// Builds the check URL from the "Verify" config entry with the play key, MAC and IP as
			// query parameters.
			String strgetlogin = (String) app.mainConfigMap.get("Verify")+"?key="+app.userinfo.getPlayKey()+"&mac="+app.mac+"&ip="+app.IpAddress;
	    	// Network errors are printed and leave isreturn empty.
	    	isreturn= Tools.getHttpText(strgetlogin);
			} catch (MalformedURLException e) {
				
			e.printStackTrace();
			
			} catch (IOException e) {
				
			e.printStackTrace();
				
			}	
			
			isreturn.equals("0");
		
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes the list if it is open; otherwise it stops the P2P channel when one is
		// active, stops playback, cancels both timers and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (flipper.getDisplayedChild() == 1){
							flipper.showNext();
						}
						else
						{
							if(vv.isPlaying()){
								if(app.p2pset==1) {
									vv.sendHttpRequest(app.ch, app.server, "stop_chan");
								}
								vv.stopPlayback();	
							}
							mTimerTask.cancel();
							breakTimer.cancel();
							finish();
						}
						return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (event.getAction() == KeyEvent.ACTION_UP) 
			{
				
				if (!isControllerShow) {
					showController();
				
				}
				cancelDelayHide();
				hideControllerDelay();
				
			}
		
		}
		//ENTER Pressed
		else if((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && flipper.getDisplayedChild() == 0) {
			
			if (flipper.getDisplayedChild() == 1){
				displayHandler.removeMessages(3);
				displayHandler.sendEmptyMessageDelayed(3, 20000);
			}
			else
			{
				flipper.showNext();
				program.findViewById(R.id.plist).requestFocus();
			}
			
		}
		else {
			if (flipper.getDisplayedChild() == 0){ 
				
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP && !pd.isShowing()){
					// Up wraps past maxChannel to 1, e.g. with 120 channels index 120 becomes 121,
					// then 1.
					pos++;
					maxChannel=app.channel_max;
					if(pos>maxChannel)
					{
						pos=1;
						displayHandler.removeMessages(HIDE_CONTROLLER);
						displayHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 20000);
						
					}
					program.plist.setSelection(pos);
					program.plist.setClickable(true);
					program.numberCH.setText(Integer.toString(Integer.parseInt(posi)+1)+"/"+Integer.toString(maxChannel));
					
					program.page(pos);
					
				}
				else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !pd.isShowing()){ 
					// Down wraps below 0 to maxChannel-1.
					pos--;
					maxChannel=app.channel_max;
					if(pos<0)
					{
						pos=maxChannel-1;
						displayHandler.removeMessages(HIDE_CONTROLLER);
						displayHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, 20000);
						
					}
					program.plist.setSelection(pos);
					program.plist.setClickable(true);
					program.numberCH.setText(Integer.toString(Integer.parseInt(posi)+1)+"/"+Integer.toString(maxChannel));
					
					program.page(pos);
				}
				
			}
			
		}
		
		// Any key release pushes the 3-hour inactivity exit back and re-hides the system bars
		// after a second.
		displayHandler.removeMessages(2);
		displayHandler.sendEmptyMessageDelayed(2, 10800000);
		displayHandler.sendEmptyMessageDelayed(4, 1000);
			
			if (back == true){
				
				return super.onKeyUp(keyCode, event);
				
			}
			else{
				
				back = true;
			
				return true;
				
			}
		
		
	}
	
	private void youtube(){
		// Treats tmpurl as a video id and builds the watch-page URL from it.
		tmpurl="https://m.youtube.com/watch?v="+tmpurl;
		try {
				      System.out.println("Url=https://drive.google.com/file/d/FILE_ID/view");
				      System.out.println("tmpUrl="+tmpurl);
				      URL url = new URL(tmpurl);
                      HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
                      
                      conn.setRequestProperty("accept", "*/*"); 
                      conn.setRequestProperty("Accept-Charset", "UTF-8");
  					  conn.setRequestProperty("connection", "Keep-Alive"); 
  					  conn.setRequestProperty("user-agent","Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)"); 
  			
  					  conn.setConnectTimeout(30000); 
  					  conn.setAllowUserInteraction(false); 
  					  
  					  conn.connect();
                      BufferedReader in = new BufferedReader(new InputStreamReader( conn.getInputStream())); 
                      line = ""; page="";
                      line = in.readLine(); 
                      while (line!=null) {
                    	  page+=line;
                    	  line = in.readLine(); 
					} 

                        // pull the HLS playlist url out of the page
                        ArrayList<String> parts = new ArrayList<String>(Arrays
                                .asList(page.split("\\\"hlsvp\\\":\\\"")));
                        // Character 92 is the backslash; removing it turns escaped slashes back
                        // into plain ones.
                        char xc = 92;
                        tmpurl = parts.get(1);
                        tmpurl = tmpurl.replaceAll("%2C", ",");
                        tmpurl=tmpurl.replace(Character.toString(xc), "");
                        tmpurl = tmpurl.replaceAll("%3A", ":");
                        // The split pattern's dot matches any character; the first part plus
                        // ".m3u8" drops everything after the playlist name.
                        parts = new ArrayList<String>(Arrays
						                 .asList(tmpurl.split(".m3u8")));
                        tmpurl = parts.get(0)+".m3u8";
                      System.out.println("Url Play ="+tmpurl);
 					 Toast.makeText(this, "Url Play ="+tmpurl, Toast.LENGTH_SHORT).show();		
                        conn.disconnect();
	} catch (Exception e) {
		
	}
				// Any failure in the fetch is swallowed, and tmpurl is still passed to the player.
				vv.setVideoURI(Uri.parse(tmpurl));
		
	}
}
