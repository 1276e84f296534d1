/*
 * Fetches scrolling marquee messages in the background and shows them through MyToast. onCreate
 * restores the saved city and path from the SETTINGInfos preferences and schedules runMessage on a
 * daemon Timer. Each run downloads the message list for app.mac, stores it in app.columnToDoc and
 * the static messageList, and posts message 2 to the handler. showMessage then builds a
 * HorizontalMessageView from the first message, applying its font colour and size. onDestroy
 * cancels the timer and removes the toast.
 */
package com.pritatia.android.iptv;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import com.pritatia.android.data.Messages;
import com.pritatia.android.data.SaxPersonService;
import com.pritatia.android.view.HorizontalMessageView;
import com.pritatia.android.view.MyToast;

import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class XmlService extends Service {
	public MyToast myToast;
	private Context context;
	SharedPreferences settings;
	private TimerTask messageTimerTask;
	static List<Messages> messageList;

	private IptvApplication app;

	/**
	 * Created with the service, so it runs on the main thread and showMessage does its view work
	 * there and not on the timer thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				myToast.remove();
				break;

			case 2:
				showMessage(messageList.get(0));
				break;

			}
		}
	};

	/**
	 * The true argument makes the timer thread a daemon, so it does not keep the process alive.
	 */
	private Timer messageTimer = new Timer(true);
	private View messageView = null;
	String path = "";
	public static boolean iscx = false; 
	
	/**
	 * Type codes that exce switches on.
	 */
	private final int WEATHER = 0;
	private final int CONFIG = 1;
	private final int LIVE = 2;
	private final int VOD = 3;
	private final int INTERNET = 4;
	private final int CATERING = 5;
	private final int MESSAGE = 6;
	private final int AD = 7;
	private final int NEWS = 8;
	private final int MUSIC = 9;
	private final int APP = 10;
	private final int HOTELSERVICE = 11;
	private final int M1905 = 12;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		app = (IptvApplication) getApplication();
		context = this.getApplicationContext();
		myToast = new MyToast(this.context);
		
		settings = getSharedPreferences("SETTINGInfos", MODE_PRIVATE);

		/** 設定城市 **/
		String city = settings.getString("CITY", "");
		// A missing or empty CITY setting leaves app.currentCity unchanged.
		if (city != null && !city.equals("")) {
			app.currentCity = city;
		}
		
		path = settings.getString("PATH", "");
		
		messageTimerTask = new TimerTask() {
			@Override
			public void run() {
				runMessage();
			}
		};
		// First run after 3 seconds, then every 1,800,000 ms, which is every 30 minutes.
		messageTimer.schedule(messageTimerTask, 3000L, 1800000L);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/** 讀取跑馬燈 */
	private void runMessage() {
		List<Messages> messages = null;
		try {
			String messageURL = "http://iptv-server.example:8880/iptv/cms/jsp/getMessagerInfo.do";
			
			if (null == messageURL || "".equals(messageURL)) {
				return;
			}
				
			// The same app.mac value is sent as both the mac and sn parameters.
			messageURL = messageURL + "?mac=" + app.mac + "&sn=" + app.mac;
			
			messages = SaxPersonService.readMessage(new URL(messageURL)
					.openStream());
			
			// A null or empty result keeps the stored list and shows nothing new.
			if (messages != null && !messages.isEmpty()) {
				app.columnToDoc.put("Messages", messages);
			
				messageList = app.columnToDoc
						.get("Messages");
				handler.sendEmptyMessage(2);
			}

		} catch (Exception e) {
			// Network or parse failures are only printed; the next timer run tries again.
			e.printStackTrace();
		}
	}

	private int getColor(String content) {
		int value = 0;
		// A seven-character colour such as "#336699" becomes "#FF336699", with full alpha.
		if (content.length() == 7) {
			content = content.replaceFirst("#", "#FF");
		}
		try {
			// Returns 0 on failure; showMessage treats 0 as no colour, so a colour that parses to
			// fully transparent black is skipped too.
			value = Color.parseColor(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	private int getint(String content) {
		// Falls back to 30 when the text is not an integer.
		int size = 30;
		try {
			size = Integer.parseInt(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/** 顯示跑馬燈 */
	private void showMessage(Messages aMessage) {
		// The argument is not used; the list is read again and only its first entry is shown.
		messageList = app.columnToDoc.get("Messages");
		if (messageList != null) {
			// The previous marquee is removed before the new view is set.
			myToast.remove();
			myToast.setFocusable(false);
			messageView = new HorizontalMessageView(this, messageList.get(0).getmessContent());

			if (messageList.get(0).getfontColor() != null
					&& getColor(messageList.get(0).getfontColor()) != 0) {
				((HorizontalMessageView) messageView).setTextColor(getColor(messageList.get(0).getfontColor()));
			}
			// A font size of "0" keeps the view's default size.
			if (!messageList.get(0).getfontSize().equals("0")) {
				((HorizontalMessageView) messageView).setTextSize(getint(messageList.get(0).getfontSize()));
			}

			((HorizontalMessageView) messageView).startScroll();
			myToast.setView(messageView);
			myToast.show();
		}
	}

	public void exce(int type) {
		switch (type) {
		case WEATHER:
			break;
		case CONFIG:
			break;
		case LIVE:
			break;
		case VOD:
			break;
		case INTERNET:
			break;
		case CATERING:
			break;
		case MESSAGE:
			break;
		case AD:
			break;
		case NEWS:
			break;
		case MUSIC:
			break;
		case HOTELSERVICE:
			break;
		case M1905:
			break;
		case APP:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancelling stops all future runs of runMessage.
		messageTimer.cancel();
		myToast.remove();
	}
}
