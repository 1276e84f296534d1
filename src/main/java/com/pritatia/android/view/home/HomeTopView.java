/*
 * Shows a status bar with Wi-Fi, wired network and USB indicators, each drawn as a highlighted or
 * plain icon with a green or white label. The constructor sets the network pair from the active
 * connection's type name and the USB pair from the external storage state. It then registers two
 * receivers to keep them current: one for IptvConstant.UPDATENET broadcasts and one for media
 * mount events. closeReceiver must be called to unregister both.
 */
package com.pritatia.android.view.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.android.data.IptvConstant;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class HomeTopView extends LinearLayout {
	private IptvApplication app;
	private ImageView wifiimg, lanimg, usbimg;
	private TextView wifitxt, lantxt, usbtxt;
	private Context context;
	private Resources rs;

	public HomeTopView(Context context) {
		this(context, null); 
		app = (IptvApplication) context.getApplicationContext();
	}

	public HomeTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.home_top, this);
		this.context = context;
		rs = context.getResources();
		wifiimg = (ImageView) view.findViewById(R.id.wifiimg);
		lanimg = (ImageView) view.findViewById(R.id.lanimg);
		usbimg = (ImageView) view.findViewById(R.id.usbimg);
		wifitxt = (TextView) view.findViewById(R.id.wifitxt);
		lantxt = (TextView) view.findViewById(R.id.lantxt);
		usbtxt = (TextView) view.findViewById(R.id.usbtxt);
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Type names are compared ignoring case. "mobile" and "wifi" give code 1, "eth" and
		// "ethernet" give code 2, and any other name gives 0. With no active network, nothing is
		// set and the layout's own images remain.
		if(activeNetInfo != null)
       {
           String typename = activeNetInfo.getTypeName();
           if(typename.equalsIgnoreCase("mobile")){
        	   setnetimg(1);
           }
           else if (typename.equalsIgnoreCase("wifi")){
        	   setnetimg(1);
           }
           else if (typename.equalsIgnoreCase("WIFI")){
        	   setnetimg(1);
           }
           else if (typename.equalsIgnoreCase("eth")){ 
        	   setnetimg(2);
           }
           else if (typename.equalsIgnoreCase("ethernet")){ 
        	   setnetimg(2);
           }else {
        	   setnetimg(0);
           }
           
       }
		
		setusb(checkusb());
		IntentFilter filter = new IntentFilter();
		filter.addAction(IptvConstant.UPDATENET);
		filter.addAction(IptvConstant.USB);
		context.registerReceiver(receiver, filter);
		// Media intents carry a file: URI, and a filter without a data scheme does not match
		// intents that have data, so this scheme lets them arrive.
		IntentFilter usbfilter=new IntentFilter();  
		usbfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		usbfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);   
		usbfilter.addDataScheme("file");  
		context.registerReceiver(usbreceiver, usbfilter); 
		app = (IptvApplication) context.getApplicationContext();
		// Width 1280 or more widens the icon frame to 770. Under 1024 the frame narrows to 280 and
		// the bar height becomes 85. Widths in between keep the layout sizes.
		if (app.display_w >= 1280) {
			view.findViewById(R.id.frame_layout).getLayoutParams().width = 770;
		}
	
		if (app.display_w < 1024) {
			view.findViewById(R.id.frame_layout).getLayoutParams().width = 280;
			view.findViewById(R.id.hometop_layout).getLayoutParams().height = 85;
	
		}
	}
	/**
	 * Parses the string's bytes in the platform default charset with entity reference expansion
	 * off. On a configuration, parse or I/O error it shows the exception text in a toast and
	 * returns null.
	 */
	private Document convertStringToDocument(String src) {
		Document dest = null;
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder parser;
		try {
			parser = dbFactory.newDocumentBuilder();
			dest = parser.parse(new ByteArrayInputStream(src.getBytes()));
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			Toast.makeText(context, e1.toString(), Toast.LENGTH_LONG).show();
		} catch (SAXException e) {
			e.printStackTrace();
			Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
		}
		return dest;
	}

	/**
	 * Code 1 highlights Wi-Fi, code 2 highlights the wired network, and any other value, such as
	 * 0, leaves both plain with white labels.
	 */
	private void setnetimg(int net) {
		int white = rs.getColor(R.color.netwhite);
		int netgreen = rs.getColor(R.color.netgreen);
		if (net == 1) {
			wifiimg.setBackgroundResource(R.drawable.wifi_f);
			lanimg.setBackgroundResource(R.drawable.lan);
			wifitxt.setTextColor(netgreen);
			lantxt.setTextColor(white);
		} else if (net == 2) {
			wifiimg.setBackgroundResource(R.drawable.wifi);
			lanimg.setBackgroundResource(R.drawable.lan_f);
			wifitxt.setTextColor(white);
			lantxt.setTextColor(netgreen);
		} else {
			wifiimg.setBackgroundResource(R.drawable.wifi);
			lanimg.setBackgroundResource(R.drawable.lan);
			wifitxt.setTextColor(white);
			lantxt.setTextColor(white);
		}
	}

	private void setusb(boolean usb) {
		int netgreen = rs.getColor(R.color.netgreen);
		int white = rs.getColor(R.color.netwhite);
		if (usb) {
			usbimg.setBackgroundResource(R.drawable.usb_f);
			usbtxt.setTextColor(netgreen);
		} else {
			usbimg.setBackgroundResource(R.drawable.usb);
			usbtxt.setTextColor(white);
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The action is matched by suffix, and the int extra "net" uses the same codes as
			// setnetimg.
			if (action.endsWith(IptvConstant.UPDATENET)) { 
				int net = intent.getExtras().getInt("net");
				setnetimg(net);
			} else if (action.endsWith(IptvConstant.USB)) {
			
			} 
		}
	};

	BroadcastReceiver usbreceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				setusb(true);
				Toast.makeText(context, "ACTION_MEDIA_MOUNTED : ",
						Toast.LENGTH_SHORT).show();
			} else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
				// An unmount clears the USB indicator only if external storage no longer reports
				// mounted; otherwise the indicator stays highlighted.
				if (!checkusb())
					setusb(checkusb());
				Toast.makeText(context, "UNMOUNTED : ", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Both receivers were registered in the two-argument constructor; calling this twice throws,
	 * because Android rejects unregistering a receiver that is not registered.
	 */
	public void closeReceiver() {
		context.unregisterReceiver(receiver);
		context.unregisterReceiver(usbreceiver);
	}

	/**
	 * Returns true only when the state is exactly MEDIA_MOUNTED, so read-only or removed storage
	 * counts as absent.
	 */
	private boolean checkusb() {
		Log.v("debug", "*****************" + Environment.getExternalStorageState());
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}
}
