/*
 * Reacts to connectivity broadcasts by passing the state on as an IptvConstant.UPDATENET intent
 * with an integer "net" extra, and restarts XmlService whenever a network is active.
 */
package com.pritatia.android.iptv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.pritatia.android.data.IptvConstant;

public class ConnectionChangeReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectionManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo=connectionManager.getActiveNetworkInfo();
		Intent intentbroadcast=new Intent(IptvConstant.UPDATENET);
		//有可用網路時
		if (netInfo!=null){
			//顯示網路類別
			Toast.makeText(context,"Active Network Type : " + netInfo.getTypeName(), Toast.LENGTH_SHORT).show();
			// Type names are compared case-insensitively. mobile, eth and ethernet map to 2, wifi
			// to 1, and any other type to 0, the same value that is sent when no network exists.
			if(netInfo.getTypeName().equalsIgnoreCase("mobile"))
				intentbroadcast.putExtra("net",2);
		    else if(netInfo.getTypeName().equalsIgnoreCase("wifi"))
		    	intentbroadcast.putExtra("net",1);
		    else if(netInfo.getTypeName().equalsIgnoreCase("WIFI"))
		    	intentbroadcast.putExtra("net",1);
		    else if(netInfo.getTypeName().equalsIgnoreCase("eth"))
		    	intentbroadcast.putExtra("net",2);
		    else if(netInfo.getTypeName().equalsIgnoreCase("ethernet"))
		    	intentbroadcast.putExtra("net",2);
		    else
		    	intentbroadcast.putExtra("net",0);
			Intent intentService = new Intent(context,XmlService.class);
			context.stopService(intentService);
			context.startService(intentService);

		}
		//無可用網路時
		else{
			intentbroadcast.putExtra("net",0);
  
		}
		 // The broadcast goes out in both branches, so listeners hear about lost connectivity as
		 // well as new connections.
		 context.sendBroadcast(intentbroadcast);
	
	}

}
