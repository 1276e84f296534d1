/*
 * Runs the launch screen of an IPTV client: it scales its layout to the display, probes the
 * server, and, if the server answers, registers a broadcast receiver, starts XmlService,
 * initialises ForceTV and runs MemberValidateAsyncTask with the shared handler. Results come back
 * as Handler messages: what=1 opens the prepaid-card dialogs, what=2 shows an info alert, and
 * what=3 loads the screen and player settings and opens HomeMenuActivity once validate is "1".
 * getmac picks and stores a device MAC, config fetches the configuration and user info, and
 * PlayProduct turns the user's expiry into one of those messages. An upgrade check chains
 * runUpgrade, doNewVersionUpdate, downFile (worker thread), down and update, which opens the
 * installer. State passes between steps through the IptvApplication fields (mac, userinfo,
 * ScreenPlay, mx) and the validate, closeapp, aBuffer and file fields.
 */
package com.pritatia.android.iptv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.forcetech.android.ForceTV;
import com.pritatia.android.data.DataCleanManager;
import com.pritatia.android.data.IptvConstant;
import com.pritatia.android.data.MemberValidateAsyncTask;
import com.pritatia.android.data.Messages;
import com.pritatia.android.data.Product;
import com.pritatia.android.data.SaxPersonService;
import com.pritatia.android.tool.HttpUtils;
import com.pritatia.android.tool.MD5;
import com.pritatia.android.tool.NetBossUtils;
import com.pritatia.android.tool.SQLiteHelper;
import com.pritatia.android.tool.Tools;
import com.pritatia.android.view.MyToast;
import com.pritatia.android.view.home.HomeTopView;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class IptvActivity extends BaseActivity implements OnFocusChangeListener,OnClickListener {
	/**
	 * Card-password dialog built when the siam button is pressed; playProduct cancels it after a
	 * successful purchase.
	 */
	private Dialog myDialog;
	/**
	 * First dialog of the what=1 flow, showing the device MAC with a button that leads to the card
	 * dialog.
	 */
	private Dialog typeDialog;
	/**
	 * Progress dialog shown while membership is checked; getmac puts the MAC in its message, and
	 * PlayProduct or the error path in config cancels it.
	 */
	private ProgressDialog pdialog;
	TextView cardtext,cardtext1;
	private TextView hinametxt,mebernametxt,maintextapp,maintexten,maintexthelp;
	/**
	 * "1" means the device is authorised. Handler case 3 sets it from message.obj and playProduct
	 * sets it after a card purchase; the en button and case 3 read it to choose between
	 * HomeMenuActivity and the failure alert.
	 */
	private String validate = "0";
	TextView upgradetext;
	private EditText passwordtext;
	TextView websitetxt;
	TextView mactext;
	Button en,hp;
	public void onShow(){
	}
	/**
	 * Key string passed to NetBossUtils.hashmapt and ehasmapt for every line read from or written
	 * to the Data text files.
	 */
	private static String decode_s="Iptv";
	static List<Messages> messageList;
	private SQLiteHelper myHelper;
	private Cursor localCursor;
	private IptvApplication app;
	private String mxplayer;
	private IptvConstant Constant;
	private Context context;
	Locale locales;
	int textsize,textsize1;
	public MyToast myToast;
	private BroadcastReceiver receiver;
	private LinearLayout mainlayout;
	HttpGet localHttpGet;
	DefaultHttpClient localDefaultHttpClient;
	HttpEntity localHttpEntity;
	private File file;
	/**
	 * Decides what the OK button of the what=2 alert does: empty exits the process, and any other
	 * value (playProduct sets "1") sends what=1 again so the card dialog comes back.
	 */
	public String closeapp="";	
	/**
	 * Holds the last first line read from display.txt, player.txt or log.txt. It is never reset
	 * between reads, so when a later read fails it still holds the earlier file's line, and the
	 * "write default" branches that test it for empty are then skipped.
	 */
	private String aBuffer = "";
	private ProgressDialog pBar;
	/**
	 * Set to 1 when the startup IP probe fails. In that case the receiver is not registered and
	 * the service is not started, so onDestroy skips their teardown.
	 */
	private int vclose=0;
	HomeTopView homeTopView;
	/**
	 * appurl is the download address read by the worker thread in downFile; valurl is not set in
	 * this code.
	 */
	public String appurl,valurl;
	/**
	 * Byte count written so far by the download thread, reset to 0 when the output file is opened.
	 */
	public int downloaded;
	public byte[] buffer;
	/**
	 * Builds a fresh spinner dialog in pBar and starts the download. appurl is set first because
	 * downFile's thread reads appurl, not its own parameter.
	 */
	private void doNewVersionUpdate(String url) {
		appurl = url;
		StringBuffer sb = new StringBuffer();
		pBar = new ProgressDialog(IptvActivity.this);
		pBar.setTitle("downloading");
		pBar.setMessage("please wait...");
		pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		downFile(appurl);
	}

	/**
	 * Called from the download thread when the stream ends. It posts to the handler so that
	 * dismissing the dialog and launching the installer happen on the main thread.
	 */
	void down() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				update();
			}
		});
	}

	/**
	 * Asks before downloading a player APK. Confirming replaces pBar and appurl and reuses
	 * downFile, so the file is saved under the same iptv_4.0.apk name, and the download ends in
	 * down(), which calls update(). This finishes the activity and opens the installer on that
	 * file. Cancelling does nothing.
	 */
	public void MXInstall(Context context,String Title,String Message,String url){
		AlertDialog.Builder download = new AlertDialog.Builder(context);  
		download.setTitle(Title);
		download.setMessage(Message);
		download.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(DialogInterface dialog,int which) {				
				pBar = new ProgressDialog(context);
				pBar.setTitle("downloading MXPlayer");
				pBar.setMessage("please wait...");
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				appurl = url;
				downFile(url);
			}
		});
		download.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {							

			}
		});
		download.setIcon(android.R.drawable.ic_dialog_info);
		download.show();
	}
	/**
	 * pBar must already be built, because it is shown here on the calling thread before the worker
	 * starts.
	 */
	void downFile(final String url) {


		pBar.show();
		pBar.setCanceledOnTouchOutside(false);
		// The url argument only names the thread; the request itself uses the appurl field.
		new Thread(url){
			@SuppressWarnings("resource")
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(appurl);		
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// 获取长度
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						// Saved in the app's private files directory with MODE_WORLD_READABLE so
						// the package installer started in update() can open it.
						fileOutputStream = openFileOutput("iptv_4.0.apk", Context.MODE_WORLD_READABLE);
						buffer = new byte[1024];
						downloaded = 0; 
					}
					// Copies the body in chunks of up to 1024 bytes until read returns -1. For
					// example, a 2500-byte body is read as 1024, 1024 and 452 bytes, leaving
					// downloaded at 2500 before the stream closes and down() runs.
					while (true) {
						int count  = is.read(buffer);							
						if (count == -1) {
							fileOutputStream.flush();

							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
							down();								 
							break;
						}									
						fileOutputStream.write(buffer, 0, count);
						downloaded += count;
						
					}

				} catch (ClientProtocolException e) {
					// Both protocol and I/O failures go to failed(), which posts to the main
					// thread to dismiss the spinner and show the error toast.
					failed();
				} catch (IOException e) {
					failed();
				}

			}

		}.start();

	}
	void failed() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				Toast.makeText(IptvActivity.this, R.string.error, Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Reports true if either MX Player package name is installed, checking the pro package first
	 * and the ad package only if the first lookup throws NameNotFoundException. It is static, so
	 * the receiver can call it with any Context.
	 */
	public static boolean isMXPlayerAvailable(Context context) {
    PackageManager pm = context.getPackageManager();
    boolean app_installed = false;
    try {
        pm.getPackageInfo("com.mxtech.videoplayer.pro", PackageManager.GET_ACTIVITIES);
        app_installed = true;
    }
    catch (NameNotFoundException e) {
        app_installed = false;
    }
    if(app_installed == false){
    	try {
            pm.getPackageInfo("com.mxtech.videoplayer.ad", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (NameNotFoundException e) {
            app_installed = false;
        }
    }
    return app_installed ;
	}
       /**
        * Same installed-package test for one package name given by the caller; false only when the
        * lookup throws NameNotFoundException.
        */
       private boolean appInstalledOrNot(String uri) {
       PackageManager packageManager = getPackageManager();
	    boolean app_installed = false;
	    try {
	        packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed;
       }
    public String getHttpPost(String url,List<NameValuePair> params) { 
        String strResult = null;  
        StringBuilder str = new StringBuilder();  
        DefaultHttpClient client = new DefaultHttpClient();  
        HttpPost httpPost = new HttpPost(url); 
        try {
        	httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(httpPost);
			if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = null;  
				while((line=reader.readLine())!=null){
					str.append(line);  
				}  
			}
			strResult = str.toString(); 
		} catch (ClientProtocolException e) {
		} catch (IOException e) { 
		} 
        return strResult;        
    }
    private View messageView = null;	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests fullscreen with hidden navigation before the layout is set; hideSystemUI then
		// adds the immersive-sticky flags.
		decorView =getWindow().getDecorView();
		uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
		hideSystemUI();
		// Clears the internal cache on every launch of this screen.
		DataCleanManager.cleanInternalCache(getApplicationContext());
		app= (IptvApplication)getApplication();
		// Set before setContentView, so the layout inflated below is built after the language
		// change.
		Tools.setLanguage(getApplicationContext(), Locale.ENGLISH);
		context = this.getApplicationContext();
		myToast = new MyToast(context);
		setContentView(R.layout.main);
		String IPT = IptvApplication.appnames;
		String ipstr = getString(R.string.serverpath);
		String ipstr1 = getString(R.string.serverpath1);
		// The hashmapt result is overwritten on the next line, so ipstr and every request built
		// from app.path use the fixed server path.
		app.path = NetBossUtils.hashmapt(ipstr, IPT);
		app.path = "stream-server.example:8880/iptv";
		ipstr = app.path;		
		SharedPreferences prefer = getSharedPreferences("SETTINGInfos", Context.MODE_PRIVATE);
		// Theme is stored as a background resource id under THEME, falling back to the
		// application's current background. It is written back to app.background so other screens
		// share it.
		int colornumbs = prefer.getInt("THEME", app.background);
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics(); 
        defaultDisplay.getMetrics(displayMetrics);  
        float dp = getResources().getDisplayMetrics().density;        
        // Raw display size in pixels; the scaling below and the text-size buckets both read these
        // values.
        app.display_w = defaultDisplay.getWidth();
        app.display_h = defaultDisplay.getHeight(); 
        app.dp = dp;
        Log.v("debug", Integer.toString(app.display_w));
        Log.v("debug", Integer.toString(app.display_h));
        Log.v("debug", Integer.toString((int)dp));
		app.background = colornumbs;
		mainlayout = (LinearLayout)findViewById(R.id.mainlayout1); 		
		mainlayout.setBackgroundResource(app.background);
		homeTopView = (HomeTopView) findViewById(R.id.maintopview);						
		hinametxt = (TextView) findViewById(R.id.hi);		
		mebernametxt = (TextView) findViewById(R.id.mebmername);
		maintextapp = (TextView) findViewById(R.id.maintextap);
		maintexten = (TextView) findViewById(R.id.en);
		maintexthelp = (TextView) findViewById(R.id.help);
		websitetxt = (TextView) findViewById(R.id.mainweb);
		en = (Button)this.findViewById(R.id.en);
		en.setOnFocusChangeListener(this);
		en.setOnClickListener(this);
		en.requestFocus();
		hp = (Button)this.findViewById(R.id.help);
		hp.setOnFocusChangeListener(this);
		hp.setOnClickListener(this);
		// The layout fills the whole display, and each size below scales a value designed for a
		// 960x720 base: value*dp*(display/dp/base) reduces to value*display/base pixels. For
		// example, with display_h 1080 the main block height of 500 becomes 500*1080/720 = 750 px.
		mainlayout.getLayoutParams().width = app.display_w;
		mainlayout.getLayoutParams().height = app.display_h;
		((MarginLayoutParams) mainlayout.findViewById(R.id.bmain).getLayoutParams()).height = (int) (500*dp*(app.display_h/dp/720));
		((MarginLayoutParams) mainlayout.findViewById(R.id.mainbgmm).getLayoutParams()).height = (int) (480*dp*(app.display_h/dp/720));				
		((MarginLayoutParams) mainlayout.findViewById(R.id.logo_sx).getLayoutParams()).leftMargin = (int) (40*dp*(app.display_w/dp/960));
		((MarginLayoutParams) mainlayout.findViewById(R.id.logo_sx).getLayoutParams()).width = (int) (260*dp*(app.display_w/dp/960));
		((MarginLayoutParams) mainlayout.findViewById(R.id.logo_sx).getLayoutParams()).height = (int) (150*dp*(app.display_h/dp/720));
		((MarginLayoutParams) mainlayout.findViewById(R.id.main_sx).getLayoutParams()).leftMargin = (int) (20*dp*(app.display_w/dp/960));
		((MarginLayoutParams) mainlayout.findViewById(R.id.main_sx).getLayoutParams()).width = (int) (520*dp*(app.display_w/dp/960));
		((MarginLayoutParams) mainlayout.findViewById(R.id.main_sx).getLayoutParams()).height = (int) (350*dp*(app.display_h/dp/720));
		((MarginLayoutParams) mainlayout.findViewById(R.id.maintextap).getLayoutParams()).width = (int) (515*dp*(app.display_w/dp/960));
		((MarginLayoutParams) mainlayout.findViewById(R.id.lbutton).getLayoutParams()).width = (int) (515*dp*(app.display_w/dp/960));
		((MarginLayoutParams) mainlayout.findViewById(R.id.lbutton).getLayoutParams()).height = (int) (50*dp*(app.display_h/dp/720));
		((MarginLayoutParams) mainlayout.findViewById(R.id.en).getLayoutParams()).leftMargin = (int) (10*dp*(app.display_w/dp/960));
		((MarginLayoutParams) mainlayout.findViewById(R.id.en).getLayoutParams()).width = (int) (120*dp*(app.display_w/dp/960));
		((MarginLayoutParams) mainlayout.findViewById(R.id.en).getLayoutParams()).height = (int) (40*dp*(app.display_h/dp/720));
		((MarginLayoutParams) mainlayout.findViewById(R.id.help).getLayoutParams()).leftMargin = (int) (10*dp*(app.display_w/dp/960));
		((MarginLayoutParams) mainlayout.findViewById(R.id.help).getLayoutParams()).width = (int) (120*dp*(app.display_w/dp/960));
		((MarginLayoutParams) mainlayout.findViewById(R.id.help).getLayoutParams()).height = (int) (40*dp*(app.display_h/dp/720));
		((MarginLayoutParams) mainlayout.findViewById(R.id.mebmername).getLayoutParams()).topMargin = (int) (1*dp*(app.display_h/dp/720));
		((MarginLayoutParams) mainlayout.findViewById(R.id.maintextap).getLayoutParams()).topMargin = (int) (1*dp*(app.display_h/dp/720));
		((MarginLayoutParams) mainlayout.findViewById(R.id.mainbgmm).getLayoutParams()).topMargin = (int) (40*dp*(app.display_h/dp/720));
		// Text sizes come from width buckets. Above 1700 px it uses 28/20, dropping to 15/12 when
		// density is 3 or more. From 1201 to 1699 it uses 26/18. Anything else, including exactly
		// 1700 px, uses 15/12 and also shrinks the top-bar icons to 35x25 px with 18sp labels.
		if(app.display_w>1700){
			textsize=28;textsize1=20;
			if((int)dp>=3){
				textsize=15;textsize1=12;
			}
		}else if(app.display_w>1200&&app.display_w<1700){
			textsize=26;textsize1=18;
		}else{			
			((MarginLayoutParams)homeTopView.findViewById(R.id.wifiimg).getLayoutParams()).height = 25;			
			((MarginLayoutParams)homeTopView.findViewById(R.id.wifiimg).getLayoutParams()).width = 35;
			((MarginLayoutParams)homeTopView.findViewById(R.id.lanimg).getLayoutParams()).height = 25;
			((MarginLayoutParams)homeTopView.findViewById(R.id.lanimg).getLayoutParams()).width = 35;
			((MarginLayoutParams)homeTopView.findViewById(R.id.usbimg).getLayoutParams()).height = 25;
			((MarginLayoutParams)homeTopView.findViewById(R.id.usbimg).getLayoutParams()).width = 35;
			TextView wifi = (TextView)homeTopView.findViewById(R.id.wifitxt);
			wifi.setTextSize(18);
			TextView lan = (TextView)homeTopView.findViewById(R.id.lantxt);
			lan.setTextSize(18);
			TextView usbt = (TextView)homeTopView.findViewById(R.id.usbtxt);
			usbt.setTextSize(18);			
			TextView time = (TextView)homeTopView.findViewById(R.id.timetxt);
			time.setTextSize(18);
			textsize=15;textsize1=12;
		}
		hinametxt.setTextSize(textsize);
		mebernametxt.setTextSize(textsize);
		maintextapp.setTextSize(textsize);
		maintexten.setTextSize(textsize1);
		maintexthelp.setTextSize(textsize1);		
		// Top bar is 100 units tall on the 720 base, so 150 px on a 1080-high display, and spans
		// the full width.
		homeTopView.getLayoutParams().height =(int) (100*dp*(app.display_h/dp/720));
		homeTopView.getLayoutParams().width = app.display_w;
		vclose=0;			
		// Reachability probe: posts an empty ip field to the getip endpoint and keeps the reply as
		// app.IpAddress.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ip", ""));
		String ip = getHttpPost("http://"+ipstr+"/getip",params);
		app.IpAddress = ip;		
		// Only an exception in getHttpPost gives null here; a non-200 reply returns an empty
		// string and startup continues in the else branch.
		if(ip==null){
			vclose=1;
			// OK closes this screen and opens the system settings app; Update closes it and opens
			// PaymentActivity with browser=help.
			AlertDialog.Builder noNetwork = new AlertDialog.Builder(IptvActivity.this);  
   			noNetwork.setTitle("Internet not connect");
   			noNetwork.setMessage("Please check Ineternet connection and try again!");	   			
   			noNetwork.setPositiveButton("OK.", new DialogInterface.OnClickListener() {
   				@Override
   				public void onClick(DialogInterface dialog,int which) {
   					IptvActivity.this.finish();
			    	Intent LaunchIntent = IptvActivity.this.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.android.settings"); 
			        startActivity(LaunchIntent);   					
   				}
   			});
   			noNetwork.show();     			
   			noNetwork.setNegativeButton("Update.", new DialogInterface.OnClickListener() {
   				@Override
   				public void onClick(DialogInterface dialog,int which) {
   					IptvActivity.this.finish();
				    Intent web = new Intent();
					web.setClass(IptvActivity.this, PaymentActivity.class);
					web.putExtra("browser", "help");
					IptvActivity.this.startActivity(web);
				
   				}
   			});
   			noNetwork.show();     			
   			
		}else{
			// Listens for two actions: MEMBERNAME, sent by config with the user's name and expiry,
			// and BG, which reapplies app.background.
			IntentFilter filter = new IntentFilter();
			filter.addAction(IptvConstant.MEMBERNAME);
			filter.addAction(IptvConstant.BG); 	
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Shows the member line, keeps it in app.datestr, offers the player download
					// when neither MX package is installed, then runs the upgrade check. The
					// mxplayer extra is replaced by a fixed address before it is used.
					if (intent.getAction().equals(IptvConstant.MEMBERNAME)) {
						Bundle bundle = intent.getExtras();
						String membername  = bundle.getString("membername");
						mxplayer = bundle.getString("mxplayer");
						mxplayer = "http://player-mirror.example/downloads/mxplayer.apk";
						mebernametxt.setText(membername);
						app.datestr = membername;					
						boolean mxpl = isMXPlayerAvailable(IptvActivity.this);
						if(!mxpl){
							String url = mxplayer;
							String message = "to play this stream you need MXPlayer, pressing OK you will be Download.";
							String Title = "Information";
							MXInstall(IptvActivity.this,Title,message,url);
						}

						// runUpgrade and the message request below run synchronously inside
						// onReceive, on the main thread.
						runUpgrade();	
							try{
								// Requests message info with the MAC sent as both mac and sn; any
								// failure is swallowed.
								String messageUrl = "http://stream-server.example:8880/iptv/cms/jsp/getMessagerInfo.do"; 
								if(messageUrl==null||messageUrl.equals("")) return;
								messageUrl = messageUrl +"?mac="+app.mac+"&sn="+app.mac;
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("ip", ""));
								DefaultHttpClient httpClients = new DefaultHttpClient();
								HttpPost httpPosts = new HttpPost(messageUrl);
								InputStream inputs = null;
								try {
									httpPosts.setEntity(new UrlEncodedFormEntity(params));
									HttpResponse response = httpClients.execute(httpPosts);
									HttpEntity entity = response.getEntity();
									inputs =  entity.getContent();				
								} catch (ClientProtocolException e) {
								} catch (IOException e) {
								}					
							}catch (Exception e) {
							}
					}
					// Lets another screen change the theme and have this layout repaint with the
					// new background.
					if (intent.getAction().equals(IptvConstant.BG)) {
						mainlayout.setBackgroundResource(app.background);							
					}
				}
			};
			// Registration happens only in this branch, which is why onDestroy unregisters only
			// when vclose is 0.
			registerReceiver(receiver, filter);	
			Intent intentService = new Intent(this,XmlService.class);
			startService(intentService);
			// The client started here is stopped in onDestroy through a new ForceTV instance.
			ForceTV forceTV = new ForceTV(); 
			forceTV.initForceClient();
			// Publishes this activity and its handler on the application object so code holding
			// IptvApplication can post what=1/2/3 messages here.
			app.context = this;
			app.handler = handler;
			// Spinner with no title or text; getmac later sets its message to the MAC, and
			// PlayProduct or config's error path cancels it.
			pdialog = ProgressDialog.show(this, null, null);
			MemberValidateAsyncTask MemberValidate = new MemberValidateAsyncTask(this, handler);
			MemberValidate.execute();

		}

	}	
	/**
	 * On API 19 and above, makes both system bars translucent and sets immersive-sticky
	 * fullscreen. It is also called from onResume so the bars are hidden again each time the
	 * activity returns.
	 */
	@TargetApi(19)
	@Override
	protected void hideSystemUI() {
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		hideSystemUI();
	}
	/**
	 * Accepts #RRGGBB or #AARRGGBB. A 7-character value gets an opaque FF alpha inserted, and text
	 * that fails to parse returns 0, fully transparent.
	 */
	@SuppressWarnings("unused")
	private int getColor(String str) {
		String str1 = str;
		if (str1.length() == 7)
				str1 = str1.replaceFirst("#", "#FF");// #336699 -> #FF336699 
		int color = 00000000;
		try {
			color = Color.parseColor(str1);
		} catch (Exception e) {
		}
		return color;
	}
    /**
     * Parses a size and falls back to 30 on any failure, so "12" gives 12 while "abc" or null
     * gives 30.
     */
    private int getint(String str) {
	    		int size = 30;
	    		try {
	    			size = Integer.parseInt(str);
	    			} catch (Exception e) {
	    		}
	    		return size;
    }
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		return super.onKeyDown(keyCode, event);		
	}
	
	/**
	 * Stopping the service and ForceTV and unregistering the receiver are done only when startup
	 * reached the receiver branch (vclose 0). The top view's receiver is always closed, and any
	 * drawing-cache bitmap is recycled.
	 */
	protected void onDestroy() { 
		super.onDestroy();
		if(vclose==0){
			Intent intentService = new Intent(this,XmlService.class);
			stopService(intentService);
			myToast.remove();
			ForceTV forceTV = new ForceTV(); 
			forceTV.stop();
			unregisterReceiver(receiver);
		}
		homeTopView.closeReceiver();		
		Bitmap bitmap = mainlayout.getDrawingCache();  
		if (bitmap != null && !bitmap.isRecycled()) {  //判断bitmap时候存在，存在则释放
			bitmap.recycle();  
		}  
	
	}  
	/**
	 * Message codes: 1 opens the MAC and card dialogs, 2 shows obj as an info alert, and 3 stores
	 * obj in validate and loads settings. A null obj becomes "0".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message){
			String map = "0";
			if (message.obj!=null) map = message.obj.toString();
			switch (message.what) {		
				// Card flow: the first dialog shows app.mac; its siam button swaps to the password
				// dialog, whose close button reposts what=1 and whose ok button calls playProduct
				// with the typed card id on the main thread.
				case 1:
					typeDialog = new Dialog(IptvActivity.this);
					typeDialog.show();
					typeDialog.setCanceledOnTouchOutside(false);// 设置窗口外部点击无效
					typeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					typeDialog.getWindow().setContentView(R.layout.moneylayout);
					View view = typeDialog.getWindow().getDecorView();
					mactext = (TextView) view.findViewById(R.id.macaddress);
					mactext.setText(app.mac);
					Button siam = (Button) view
							.findViewById(R.id.siam);
					siam.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							typeDialog.cancel();
							myDialog = new Dialog(IptvActivity.this);
							myDialog.show();
							myDialog.setCanceledOnTouchOutside(false);// 设置窗口外部点击无效
							myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							myDialog.getWindow().setContentView(R.layout.cardlayout);
							View view = myDialog.getWindow().getDecorView();
							cardtext = (TextView) view.findViewById(R.id.textcard);
							cardtext.setText("Prepaid Card,Insert Password");
							cardtext.setTextSize(24);							
							passwordtext = (EditText) view.findViewById(R.id.password);
							passwordtext.setInputType(EditorInfo.TYPE_CLASS_TEXT);
							// The key listener hides the soft keyboard when Enter is released in
							// the password field.
							passwordtext.setOnKeyListener(onkey);								            				
							passwordtext.setFocusableInTouchMode(true);
							Button close = (Button) view.findViewById(R.id.close);
							close.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									myDialog.cancel();
									 Message msg = new Message();
									 msg.obj = "1";
									 msg.what = 1;
									 handler.sendMessage(msg);
								}
							});
							Button ok = (Button)view.findViewById(R.id.ok);
							ok.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {									
									myDialog.cancel();
									playProduct(passwordtext.getText().toString());									
								}
							});							
						}
					});
					break;
				// OK either exits the process or, when closeapp is set, reopens the card dialog.
				case 2:
						new AlertDialog.Builder(IptvActivity.this).setTitle("info")
						.setMessage(map)
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										if(closeapp.equals("")){
											System.exit(0);
										}else{
											Message msg = new Message();
											msg.obj = "";
											msg.what = 1;
											handler.sendMessage(msg);
										}
									}
								}).show();
					break;
				// Loads the screen mode from the display table, inserting a default row when the
				// table is empty. Otherwise column index 2 of the first row becomes
				// app.ScreenPlay.
				case 3:
					validate = map;
					myHelper = new SQLiteHelper(IptvActivity.this, "iptv.db",null, 1);
					SQLiteDatabase MAINdb = myHelper.getWritableDatabase();
					// Binds "0" to ID>?, so every row with a positive ID is returned.
					String[] str1 = new String[] { String.valueOf("0") };
					localCursor = MAINdb.rawQuery("SELECT * FROM display WHERE ID>?",str1);
					localCursor.moveToFirst();	
					if (localCursor.getCount() == 0) {						
						ContentValues localContentValues2 = new ContentValues();						
						localContentValues2.put("LanguageS", "TH");
						localContentValues2.put("DisplayS", "Normal Screen");
						/* insert into */
						MAINdb.insert("display", "ID",localContentValues2);
						localContentValues2.clear();
						app.ScreenPlay = "Normal Screen";
					} else {			
						app.ScreenPlay=localCursor.getString(2);				
					}
					localCursor.close();
					MAINdb.close();
					try{
						// display.txt in the external Data folder can override the database value.
						// Its first line is passed through hashmapt with decode_s; a non-null
						// result becomes ScreenPlay, and a null result appends a newly encoded
						// default line.
						File sdCardDir = new File(Environment.getExternalStorageDirectory()+"/Data");					
						if(!sdCardDir.exists()){  
							sdCardDir.mkdir();  
						}
						String filest = sdCardDir + "/display.txt",str = null;		 
			            file = new File(filest);
			             FileInputStream myFinStream = new FileInputStream(file);
			             BufferedReader myReader = new BufferedReader(
			             new InputStreamReader(myFinStream));		 	             
			             String strLine = myReader.readLine();		 
			             if (strLine != null) 
			                aBuffer = strLine;
			             myReader.close();	 
			            str = NetBossUtils.hashmapt(aBuffer,decode_s);
			            if(str!=null){
			            	app.ScreenPlay = str;	 
			            }else{
			             try{
			            	 if(!file.exists()){  
							     file.createNewFile();  
							 }		 
			            //FileWriter类用于写入文件	 
								FileWriter fstream = new FileWriter(file, true); 		 
								app.ScreenPlay = "Normal Srceen";
								fstream.write(NetBossUtils.ehasmapt(app.ScreenPlay,decode_s)+"\n");		 
								fstream.close();	 
			             }catch (IOException IEO) { 
			            }}		 
				}catch (IOException IO){	
					// Reached when display.txt cannot be read. A default is appended only if
					// aBuffer is still empty, so a line left from an earlier read suppresses the
					// write.
					try{
						boolean Buffers = aBuffer.equals("");  
						if (aBuffer==null | Buffers){  
							 if(!file.exists()){  
							     file.createNewFile();  
							 }
							 FileWriter fstream2 = new FileWriter(file, true);
								app.ScreenPlay = "Normal Srceen";
								fstream2.write(NetBossUtils.ehasmapt(app.ScreenPlay,decode_s)+"\n");		
							 fstream2.close();  
						}
					}catch (IOException IEO){
					}
				}
				 // player.txt gives app.mx through the same hashmapt step. If it cannot be read,
				 // the file is created or truncated and rewritten with "system" encoded, and
				 // app.mx is set to "system".
				 try{
						String filest = "/mnt/sdcard/Data/player.txt",str = null;		 
			            file = new File(filest);
			             FileInputStream myFinStream = new FileInputStream(file);
			             BufferedReader myReader = new BufferedReader(
			             new InputStreamReader(myFinStream));		 	             
			             String strLine = myReader.readLine();		 
			             if (strLine != null) 
			                aBuffer = strLine;
			             myReader.close();	 
			            str = NetBossUtils.hashmapt(aBuffer,decode_s);
			            app.mx = str;	 
				}catch (IOException IO){
					try{
									String filest = "/mnt/sdcard/Data/player.txt";		 
						            file = new File(filest);
						             if(!file.exists()){  
									     file.createNewFile();  
									 }		 
						            //FileWriter类用于写入文件	 
									FileWriter fstream = new FileWriter(file, false); 		 
									app.mx = "system";
									fstream.write(NetBossUtils.ehasmapt(app.mx,decode_s)+"\n");		 
									fstream.close();	 						
					}catch (IOException IEO){
					}
				}
				 // With validate "1" it switches to English, sets language 1 and opens
				 // HomeMenuActivity. Otherwise the alert's OK closes this screen and opens system
				 // settings.
				 if(validate.equals("1")){
					    myToast.remove();
					    app.language = 1;    			
		    			Tools.setLanguage(getApplicationContext(), Locale.ENGLISH);
		    			Intent intent = new Intent();
		    			intent.setClass(IptvActivity.this, HomeMenuActivity.class);
		    			IptvActivity.this.startActivity(intent);	
		    		}else{
		    			new AlertDialog.Builder(IptvActivity.this).setTitle("info")
						.setMessage(R.string.authenticationfailed)
						.setPositiveButton("ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										 IptvActivity.this.finish();
									     Intent LaunchIntent = IptvActivity.this.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.android.settings"); 
									     IptvActivity.this.startActivity(LaunchIntent);
									}
								}).show();
		    		}
					break;
				default:
					break;
			}
		}

	};
	private int uiOptions;
	private View decorView;
	
	/**
	 * Consumes only the Enter key's ACTION_UP, toggling the soft keyboard away. All other keys
	 * return false so the EditText still handles them.
	 */
	OnKeyListener	onkey=new OnKeyListener(){

		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			boolean consumed=false;
			if((event.getKeyCode()== KeyEvent.KEYCODE_ENTER)&& 
			(event.getAction()==KeyEvent.ACTION_UP)){
				InputMethodManager imm=(InputMethodManager)view
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(true){					
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);		
					consumed=true;
				}			
			}			
			return consumed;
		}};

	
	/**
	 * When en or help gains focus, it is made focusable in touch mode and asked for focus again,
	 * so touch devices keep the highlight on that button.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus){
			switch (view.getId()) {
			case R.id.en:
				en.setFocusableInTouchMode(true);
				en.requestFocus();
				break;
			case R.id.help:				
				hp.setFocusableInTouchMode(true);
				hp.requestFocus();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The en button repeats handler case 3's final check on validate; help only takes focus.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.en:			
			if(validate.equals("1")){
			    myToast.remove();
			    app.language = 1;    			
    			Tools.setLanguage(getApplicationContext(), Locale.ENGLISH);
    			Intent intent = new Intent();
    			intent.setClass(IptvActivity.this, HomeMenuActivity.class);
    			this.startActivity(intent);	
    		}else{
    			new AlertDialog.Builder(IptvActivity.this).setTitle("info")
				.setMessage(R.string.authenticationfailed)
				.setPositiveButton("ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								 IptvActivity.this.finish();
							     Intent LaunchIntent = IptvActivity.this.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.android.settings"); 
							     IptvActivity.this.startActivity(LaunchIntent);
							}
						}).show();
    		}
			
			break;
		case R.id.help:		    
			hp.setFocusableInTouchMode(true);
			hp.requestFocus();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the installer on iptv_4.0.apk under IptvConstant.upgradepath/files, the same name
	 * downFile saves through openFileOutput, so both must point at the same directory.
	 */
	void update() {		
		finish();
		Intent intent = new Intent(IptvConstant.VIEW);
		File file = new File(IptvConstant.upgradepath+ "/files", "iptv_4.0.apk");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		finish();		
	}
	/**
	 * Expects a reply of exactly three CRLF-separated lines: "[android]", then key=code, then
	 * key=url. For example, a code of 48 against a local version code of 47 starts the download of
	 * the url value. Any other line count, a different header, or any exception leaves the app
	 * unchanged.
	 */
	public void runUpgrade() {
		try {

			String url = "http://stream-server.example:8880/iptv/updatestb?androidversion=47";
			String result = HttpUtils.post(url,null);
			if(result!=null&&!result.equals("")){
				String[] param = result.split("\r\n");
				int leng = param.length;
				if(leng==3){
					int localcode = Tools.getVerCode(getApplicationContext());
					int code = Integer.parseInt(param[1].split("=")[1]);
					if (!param[0].equals("[android]")) {
					} else if (localcode < code) {						
						Intent upgrade = new Intent("com.pritatia.android.UPGRADE");
						upgrade.putExtra("appurl",param[2].split("=")[1]);
						String appurl = upgrade.getExtras().getString("appurl");
						doNewVersionUpdate(appurl);																																																																
					}else{						
					}					
				}				
			}
			
		} catch (Exception e) {
		}

	}
	/**
	 * Fetches the configuration for this MAC into app through SaxPersonService.mainConfig, then
	 * posts to the login address with mac and the MD5 of "mac@mac" and parses the user info. A
	 * non-null result is broadcast as MEMBERNAME for the receiver in onCreate, then PlayProduct
	 * decides the next screen. app.mac must already be set, which getmac does. Any exception posts
	 * what=2 with the error text and cancels pdialog.
	 */
	public void config(){        	    	
    	String UrlConfig = "http://cms-config.example:8080/iptv/cms/jsp/frontmember/getconfig.do?sn="+app.mac+"&mac="+app.mac+"&ver="+"201003"+"&userid="+""+"&token="+"";
    	try {
			URL URLConfig = new URL(UrlConfig);
			InputStream is = URLConfig.openStream();  
			SaxPersonService.mainConfig(is,app);
			  String loginuser = "http://stream-server.example:8880/iptv";
			  if(loginuser!=null&&!loginuser.equals("")){				  
			  MD5 localMD5 = new MD5();
			  String Urluserinfo = loginuser+"?mac="+app.mac+"&md5="+localMD5.getMD5(app.mac+"@"+app.mac);
			  List<NameValuePair> params = new ArrayList<NameValuePair>();
			  params.add(new BasicNameValuePair("ip", ""));
			  DefaultHttpClient httpClients = new DefaultHttpClient();
			  HttpPost httpPosts = new HttpPost(Urluserinfo);
			  InputStream inputs = null;
				try {
					httpPosts.setEntity(new UrlEncodedFormEntity(params));
					HttpResponse response = httpClients.execute(httpPosts);
					HttpEntity entity = response.getEntity();
					inputs =  entity.getContent();				
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				}				
			  app.userinfo = SaxPersonService.readUserInfo(inputs);
			  if(app.userinfo!=null){
				  Intent Intent = new Intent(IptvConstant.MEMBERNAME);
				  // For example, user "abc" with expiry "30" gives "[abc]   Expire : 30Day", and a
				  // null expiry gives "[abc]   Expire : 0 Day".
				  if(app.userinfo.getExpire()!=null){
					  Intent.putExtra("membername","["+app.userinfo.getUsername()+"]"+"   Expire : "+app.userinfo.getExpire()+"Day");
				  }else{
					  Intent.putExtra("membername","["+app.userinfo.getUsername()+"]"+"   Expire : "+0+" Day");
				  }
				  Intent.putExtra("mxplayer",app.mainConfigMap.get("MXPlayer"));
				  context.sendBroadcast(Intent);
				  PlayProduct();
			  }			  		
			  }else{
				  // When the login address is empty, the MAC is first registered through addmem,
				  // then the same user-info lookup and broadcast follow.
				  String addUrl = "http://stream-server.example:8880/iptv/addmem?sn="+app.mac+"&mac="+app.mac;
				  List<NameValuePair> parameter = new ArrayList<NameValuePair>();
				  parameter.add(new BasicNameValuePair("ip", ""));
				  DefaultHttpClient httpClient = new DefaultHttpClient();
				  HttpPost httpPost = new HttpPost(addUrl);
				  InputStream input = null;
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(parameter));
						HttpResponse responseConfig = httpClient.execute(httpPost);
						HttpEntity entity = responseConfig.getEntity();
						input =  entity.getContent();				
					} catch (ClientProtocolException e) {
					} catch (IOException e) {
					}					
					SaxPersonService.AddMac(input);
					do{
						loginuser = "http://stream-server.example:8880/iptv";
					} while(loginuser==null);			
					  MD5 localMD5 = new MD5();
					  String Urluserinfo = loginuser+"?mac="+app.mac+"&md5="+localMD5.getMD5(app.mac+"@"+app.mac);
					  List<NameValuePair> params = new ArrayList<NameValuePair>();
					  params.add(new BasicNameValuePair("ip", ""));
					  DefaultHttpClient httpClients = new DefaultHttpClient();
					  HttpPost httpPosts = new HttpPost(Urluserinfo);
					  InputStream inputs = null;
						try {
							httpPosts.setEntity(new UrlEncodedFormEntity(params));
							HttpResponse response = httpClients.execute(httpPosts);
							HttpEntity entity = response.getEntity();
							inputs =  entity.getContent();				
						} catch (ClientProtocolException e) {
						} catch (IOException e) {
						}
					app.userinfo = SaxPersonService.readUserInfo(inputs);
					if(app.userinfo!=null){
						  Intent Intent = new Intent(IptvConstant.MEMBERNAME);
						  if(app.userinfo.getExpire()!=null){
							  Intent.putExtra("membername","["+app.userinfo.getUsername()+"]"+"   Expire : "+app.userinfo.getExpire()+"Day");
						  }else{
							  Intent.putExtra("membername","["+app.userinfo.getUsername()+"]"+"   Expire : "+0+" Day");
						  }
						  Intent.putExtra("mxplayer",app.mainConfigMap.get("MXPlayer"));
						  context.sendBroadcast(Intent);
						  PlayProduct();
					  }
			  }
		} catch (Exception e) {
			e.printStackTrace();
			Message msgg = new Message();				
			msgg.obj = context.getString(R.string.error);
			msgg.what = 2;				
			handler.sendMessage(msgg);	
			pdialog.cancel();
		}
    }   		
    /**
     * Returns the first line of the eth0 sysfs address file, or null if it cannot be read; the
     * reader is closed in every case.
     */
    public String getMacAddress_eth0() { 
    String result = null;
    BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader("/sys/class/net/eth0/address"),12);  
    		result =  bufferedReader.readLine();
    		
		} catch (IOException e) {
		}finally{
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
			}
		}
		return result;  
    }
    /**
     * Same read for the wlan0 address file.
     */
    public String getMacAddress_mobile() { 
        String result = null;
    BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"),12);  
			result =  bufferedReader.readLine();
		} catch (IOException e) {
		}finally{
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
			}
		}
		return result;  
    }
    /**
     * Same read for the efuse MAC file.
     */
    public String getMacAddress_efuse() { 
        String result = null;
    BufferedReader bufferedReader = null;
		try {
			bufferedReader = new BufferedReader(new FileReader("/sys/class/efuse/mac"),12);  
			result =  bufferedReader.readLine();
		} catch (IOException e) {
		}finally{
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
    }   
    /**
     * A MAC already stored in the macaddress table wins over the one passed in. If the table is
     * empty, the first line of log.txt (through hashmapt) is used when it decodes to non-null;
     * otherwise the given MAC is encoded into log.txt. Either way the chosen value is inserted and
     * copied to app.mac. A stored value of 02:00:00:00:00:00 is replaced by the given MAC and
     * log.txt is rewritten. Any other stored value becomes app.mac.
     */
    public void insertAndUpdateData(String mac) {
    	String macAddr = mac;
    	myHelper = new SQLiteHelper(context, "iptv.db",null, 1);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		String[] str1 = new String[] { String.valueOf("0") };
		Cursor imgcursor = db.rawQuery("SELECT * FROM macaddress WHERE ID>?",str1);
		imgcursor.moveToFirst();
		if(imgcursor.getCount()==0){
		            try{
		            	 File sdCardDir = new File(Environment.getExternalStorageDirectory()+"/Data");
		            	 if(!sdCardDir.exists()){  
		            		 sdCardDir.mkdir();  
		            	 }
		            	String filest = "/mnt/sdcard/Data/log.txt",str = null;		 
			            file = new File(filest);
			             FileInputStream myFinStream = new FileInputStream(file);
			             BufferedReader myReader = new BufferedReader(
			             new InputStreamReader(myFinStream));		 	             
			             String strLine = myReader.readLine();		 
			             if (strLine != null) 
			                aBuffer = strLine;
			             myReader.close();	 
			            str = NetBossUtils.hashmapt(aBuffer,decode_s);
			            if(str!=null){
			           	macAddr = str;
			            }else{
			             try{
					            if(!file.exists()){  
								     file.createNewFile();  
								     FileWriter fstream = new FileWriter(file,true);
								     fstream.write(NetBossUtils.ehasmapt(macAddr,decode_s)+"\n");		 
									 fstream.close();
								 }else{
									 FileWriter fstream = new FileWriter(file,false);
								     fstream.write(NetBossUtils.ehasmapt(macAddr,decode_s)+"\n");	 
									 fstream.close();
								 }		
				            }catch (IOException IE) {
				            	IE.printStackTrace();
				            }
			            }
				}catch (IOException IO) {
					IO.printStackTrace();
					try{
							boolean Buffers = aBuffer.equals("");
							if (aBuffer==null | Buffers){  
								 if(!file.exists()){  
								     file.createNewFile();  
								     FileWriter fstream = new FileWriter(file,true);
								     fstream.write(NetBossUtils.ehasmapt(macAddr,decode_s)+"\n");		 
									 fstream.close();
								 }else{
									 FileWriter fstream = new FileWriter(file,false);
								     fstream.write(NetBossUtils.ehasmapt(macAddr,decode_s)+"\n");	 
									 fstream.close();
								 }	 
							} 
					}catch (IOException IEO){
						IEO.printStackTrace();
					}
			}
				ContentValues localContentValues = new ContentValues();
				localContentValues.put("Mac", macAddr);
				db.insert("macaddress", "ID", localContentValues);
				localContentValues.clear();
				app.mac = macAddr;
		}else if(imgcursor.getString(1)==null){
	                    // Replaces the row and inserts the given MAC; app.mac is not changed in
	                    // this branch.
	                    db.delete("macaddress", "Mac=?", new String[1]);
			            ContentValues localContentValues = new ContentValues();
			            localContentValues.put("Mac", macAddr);
			            db.insert("macaddress", "ID", localContentValues);
			            localContentValues.clear();
		}else if("02:00:00:00:00:00".equals(imgcursor.getString(1))){
                    db.delete("macaddress", "Mac=?", new String[]{"02:00:00:00:00:00" });
		            ContentValues localContentValues = new ContentValues();
		            localContentValues.put("Mac", macAddr);
		            db.insert("macaddress", "ID", localContentValues);
		            localContentValues.clear();				   			         			  	
	            	try{
		            	 File sdCardDir = new File(Environment.getExternalStorageDirectory()+"/Data");
		            	 if(!sdCardDir.exists()){  
		            		 sdCardDir.mkdir();  
		            	 }
		            	String filest = Environment.getExternalStorageDirectory()+"/Data/log.txt",str = null;		 
			            file = new File(filest);
			            // log.txt is deleted before it is opened, so the read fails and the catch
			            // below recreates it with the given MAC whenever aBuffer is empty.
			            file.delete();
			             FileInputStream myFinStream = new FileInputStream(file);
			             BufferedReader myReader = new BufferedReader(
			             new InputStreamReader(myFinStream));		 	             
			             String strLine = myReader.readLine();		 
			             if (strLine != null) 
			                aBuffer = strLine;
			             myReader.close();	 
			            str = NetBossUtils.hashmapt(aBuffer,decode_s);
			            if(str!=null){
			           	macAddr = str;
			            }else{
			             try{
					            if(!file.exists()){  
								     file.createNewFile();  
								     FileWriter fstream = new FileWriter(file,true);
								     fstream.write(NetBossUtils.ehasmapt(macAddr,decode_s)+"\n");		 
									 fstream.close();
								 }else{
									 FileWriter fstream = new FileWriter(file,false);
								     fstream.write(NetBossUtils.ehasmapt(macAddr,decode_s)+"\n");	 
									 fstream.close();
								 }		
				            }catch (IOException IE) {
				            	IE.printStackTrace();
				            }
			            }
				}catch (IOException IO) {
					IO.printStackTrace();
					try{
							boolean Buffers = aBuffer.equals("");
							if (aBuffer==null | Buffers){  
								 if(!file.exists()){  
								     file.createNewFile();  
								     FileWriter fstream = new FileWriter(file,true);
								     fstream.write(NetBossUtils.ehasmapt(macAddr,decode_s)+"\n");		 
									 fstream.close();
								 }else{
									 FileWriter fstream = new FileWriter(file,false);
								     fstream.write(NetBossUtils.ehasmapt(macAddr,decode_s)+"\n");	 
									 fstream.close();
								 }	 
							} 
					}catch (IOException IEO){
						IEO.printStackTrace();
					}
			}
			        
				app.mac = macAddr;
		}else{   		            								
				app.mac = imgcursor.getString(1);
		}
		imgcursor.close();
		db.close();
		System.out.println("close databse;");
    }
	/**
	 * Keeps an existing app.mac. Otherwise it tries, in order, efuse, wlan0 (only when WifiManager
	 * returns connection info), eth0, then the ubootenv.var.ethaddr system property read through
	 * reflection, treating an all-zero address as missing at each step. If all fail it uses a
	 * fixed text. The result is lowercased, passed through insertAndUpdateData and shown in
	 * pdialog, so "AA:BB:CC:11:22:33" from wlan0 is stored as "aa:bb:cc:11:22:33".
	 */
	public void getmac(){		 
		 app = (IptvApplication)context.getApplicationContext();
		 WifiInfo info = ((WifiManager)context.getSystemService(context.WIFI_SERVICE)).getConnectionInfo();
	    	String str = app.mac;		    	
		    if(str==null||str.equals("")){	    		
		    	 String efuse = getMacAddress_efuse();	    	 
		    	 if(efuse!=null){
		    	 if(efuse.equals("00:00:00:00:00:00")){
		    		 str = null;
		    	 }else{
		    		 str = efuse; 
		    	 }
		    	 }	    	
		    }
		    if((str==null||str.equals("")) && info!=null){
		    	String wifi = getMacAddress_mobile();		    	 
			    	 if(wifi!=null){
			    	 if(wifi.equals("00:00:00:00:00:00")){
			    		 str = null;
			    	 }else{
			    		 str = wifi; 
			    	 }
			    	 }
		    }
				    
		    if(str==null||str.equals("")){	    	
		    	   str = getMacAddress_eth0();
		    	   if(str!=null){
		    		    if(str.equals("00:00:00:00:00:00")){
		    			 str = null;
		    		 }
		    	   }
		    }
		    
		    if(str==null||str.equals("")){	    	
		    	Class<?> localClass;  
		        try {  
					localClass = Class.forName("android.os.SystemProperties");  
					Method localMethod = localClass.getMethod("get", String.class);  
			        String uboot = (String)localMethod.invoke(localClass, "ubootenv.var.ethaddr");
			        if(uboot!=null){
			        	if(uboot.equals("00:00:00:00:00:00")){
				    		 str = null;
				    	 }else{
				    		 str = uboot; 
				    	 }			    		
			    	 }		    	
		        } catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
		    }		    
		    
		    if(str==null||str.equals("")){
		    	str = "Anti Hacker!";
		    }
		    		    
		    str = str.toLowerCase(); 
		    app.mac = str;		    
		    if(app.mac!=null){
			   insertAndUpdateData(app.mac);
		    }
			pdialog.setMessage(app.mac);
	 }
	/**
	 * A user id of 0 posts what=2 with R.string.exist and returns without cancelling pdialog. A
	 * missing expiry counts as "0", and 0 posts what=1 (card dialog). Any other number, such as
	 * "15", posts what=3 with "1", which sets validate and opens the home menu. A parse failure is
	 * only logged.
	 */
	public void PlayProduct() {
		try {
			int memberid = Integer.parseInt(app.userinfo.getUserid());
			if(memberid==0){
				Message msg = new Message();
				msg.obj = context.getString(R.string.exist);
				msg.what = 2;
				handler.sendMessage(msg);	
				return;
			}
			if(app.userinfo.getExpire()==null){
				app.userinfo.setExpire("0");
			}
			if(Integer.parseInt(app.userinfo.getExpire())==0){
				Message msg = new Message();
				msg.obj = "";
				msg.what = 1;
				handler.sendMessage(msg);
			}else{
				 Message msg = new Message();
				 msg.obj = "1";
				 msg.what = 3;
				 handler.sendMessage(msg);
			}
			pdialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Buys with card id cid for a non-zero member id by calling the purchase address with
	 * memberId, reqType, cardId, priceName and mac. Result "1" sets validate, closes the card
	 * dialog and reruns getmac and config, which ends in PlayProduct. Any other result shows the
	 * server message with closeapp set, so OK reopens the card dialog. It runs on the main thread
	 * from the ok button.
	 */
	public void playProduct(String cid) {
		try {
			int memberid = Integer.parseInt(app.userinfo.getUserid());
			if(memberid!=0){				
				String url = "http://stream-server.example/buyproduct_xd.php";
			    if(url!=null&&!url.equals("")){
			    	Boolean stat_play = false;
			    	Product product  = SaxPersonService.readPlayProduct(url + "?memberId=" + memberid
			    			+ "&reqType=buyproduct"
			    			+ "&cardId=" + cid
							+ "&priceName=" + "auto_device"			    					
				    		+ "&mac="+app.mac);
			    	if(product.getResult().equals("1")){
			    		stat_play = true;
			    		String text=product.getMsg();
			    	}
			    	if(stat_play){
			    		validate = "1";
			    		myDialog.cancel();
			    		getmac();
						config();
			    	}else{
			    		 Message msg = new Message();
			   			 msg.obj = product.getMsg();
			   			 msg.what = 2;	
			   			 closeapp = "1";
			   			 handler.sendMessage(msg); 
				    	 }
			    	}
			    }			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
