/*
 * Shows the subscriber's package, balance and expiry date. The constructor first POSTs to
 * getconfig.do on the server at app.path, parses the reply with SaxPersonService.readUserInfo into
 * app.userinfo, and shuts the client down. It then inflates the layout, resizes it for the screen
 * width and fills the three values from app.userinfo. The request runs synchronously inside the
 * constructor, so the view is complete only after the server answers or the call fails.
 */
package com.pritatia.android.view.set;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.data.SaxPersonService;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MyaccountInfoView extends LinearLayout {
	/**
	 * Value fields for package type, balance and expiry; they are assigned after inflation,
	 * whatever the screen width.
	 */
	TextView packagename;
	TextView balance;
	TextView expire;
	private IptvApplication app;
	
	public MyaccountInfoView(Context context) {
		super(context);
		app = (IptvApplication)context.getApplicationContext();	
		String mac = app.mac;
		// The query sends app.mac as both sn and mac, a fixed ver of 201003, and an empty userid
		// and token.
		String Urluserinfo= "http://"+app.path+"/cms/jsp/frontmember/getconfig.do?sn=" + mac + "&mac="+ mac +  "&ver=201003&userid=&token=";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The form body carries a single ip field with an empty value.
		params.add(new BasicNameValuePair("ip", ""));
		DefaultHttpClient client = new DefaultHttpClient();
    	HttpPost post = new HttpPost(Urluserinfo);
    	InputStream is = null;
    	// If the request throws ClientProtocolException or IOException, the stack trace is printed
    	// and is stays null; that null stream is still handed to the parser below.
    	try {
    		post.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse httpResponse = client.execute(post);
			HttpEntity entity = httpResponse.getEntity();
			is = entity.getContent();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	try {
 			// app.userinfo is assigned only if readUserInfo returns normally; if it throws,
 			// app.userinfo keeps its earlier value.
 			app.userinfo = SaxPersonService.readUserInfo(is);
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
    	// The response stream belongs to the client's connection, so the manager is shut down only
    	// after the parser has read the stream.
    	client.getConnectionManager().shutdown();
    	
		
		LayoutInflater li = LayoutInflater.from(getContext());
		View view = li.inflate(R.layout.myaccountinfoview, this);
        app = (IptvApplication) context.getApplicationContext();
        	// There are two size checks. At 1280 or wider the panel is set to 557×321, below 1024
        	// it is set to 371×213, and widths in between keep the layout's size.
        	if (app.display_w>=1280) {
			View setlay=findViewById(R.id.setlayout);
			((ViewGroup.MarginLayoutParams) setlay.getLayoutParams()).width=557;	
			((ViewGroup.MarginLayoutParams) setlay.getLayoutParams()).height=321;	
 		 }
		if (app.display_w<1024) {
			View setlay=findViewById(R.id.setlayout);
			((ViewGroup.MarginLayoutParams) setlay.getLayoutParams()).width=371;
			((ViewGroup.MarginLayoutParams) setlay.getLayoutParams()).height=213;
			 packagename = (TextView)view.findViewById(R.id.packagename);
			packagename.setTextSize(16);
			// Inside this block, balance and expire are local variables that hide the fields of
			// the same names; only packagename refers to the field here.
			TextView balance = (TextView)view.findViewById(R.id.balance);
			balance.setTextSize(16);
			TextView expire = (TextView)view.findViewById(R.id.expire);
			expire.setTextSize(16);
			TextView packageName = (TextView)view.findViewById(R.id.packageNametext);
			packageName.setTextSize(16);
			TextView balanceName = (TextView)view.findViewById(R.id.balanceNametext);
			balanceName.setTextSize(16);
			TextView expireName = (TextView)view.findViewById(R.id.expireNametext);
			expireName.setTextSize(16);
			// These second lookups return the same views found above; the block narrows all six
			// value and caption columns to 120.
			packagename = (TextView)findViewById(R.id.packagename);
			((ViewGroup.MarginLayoutParams) packagename.getLayoutParams()).width=120;
			balance = (TextView)findViewById(R.id.balance);
			((ViewGroup.MarginLayoutParams) balance.getLayoutParams()).width=120;
			expire = (TextView)findViewById(R.id.expire);
			((ViewGroup.MarginLayoutParams) expire.getLayoutParams()).width=120;
			packageName = (TextView)findViewById(R.id.packageNametext);
			((ViewGroup.MarginLayoutParams) packageName.getLayoutParams()).width=120;
			balanceName = (TextView)findViewById(R.id.balanceNametext);
			((ViewGroup.MarginLayoutParams) balanceName.getLayoutParams()).width=120;
			expireName = (TextView)findViewById(R.id.expireNametext);
			((ViewGroup.MarginLayoutParams) expireName.getLayoutParams()).width=120;
		}
		packagename = (TextView)view.findViewById(R.id.packagename);
		balance = (TextView)view.findViewById(R.id.balance);
		expire = (TextView)view.findViewById(R.id.expire);
		// If no user info has ever been parsed, the value fields keep the text from the layout.
		if (app.userinfo != null) {
			balance.setText(app.userinfo.getBalance());
			packagename.setText(app.userinfo.getType());
			expire.setText(app.userinfo.getExpire());
		}


	}
	

}
