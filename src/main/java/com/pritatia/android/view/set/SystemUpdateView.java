/*
 * Update page with two entries: software update and program update. Clicking software update runs
 * SystemUpdateAsyncTask with the local handler. Message 2 shows a "no update" text, and any other
 * message carries a URL in obj that opens a confirmation dialog. Confirming shows a spinner and
 * downloads the URL on a worker thread into the app file iptv_4.0.apk. The worker posts back
 * through the same handler to close the spinner and then either launch the package installer or
 * show an error toast. Releasing Back sends empty message 3 to the owner's handler.
 */
package com.pritatia.android.view.set;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.android.data.IptvConstant;
import com.pritatia.android.data.SystemUpdateAsyncTask;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SystemUpdateView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,View.OnKeyListener {

	Handler parentHandler;
	TextView resultText;
	LinearLayout softUpdateLayout,programUpdateLayout;
	Context context;
	/**
	 * Written by the download thread: buffer is a 1024-byte copy buffer, and downloaded is reset
	 * to 0 at the start of each download and counts the bytes written.
	 */
	public byte[] buffer;
	public String appurl,valurl;
	public int downloaded;
	private IptvApplication app;
	private IptvConstant Constant;
	
	TextView software,program;
	
	/**
	 * Created during construction, so it runs on the thread that built the view; down() and
	 * failed() post through it to get off the download thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what){
				case 2:
					// Text size 38 by default, reduced to 16 when the display is narrower than
					// 1024 px.
					resultText = (TextView) findViewById(R.id.result_update);
					resultText.setTextSize(38);
					if(app.display_w < 1024) {
						resultText.setTextSize(16);
					}
					resultText.setText(context.getString(R.string.noupdate));
					break;
				default:
					// Every code other than 2 is treated as an update offer, so msg.obj must be a
					// non-null object whose toString() is the download URL.
					String appurl = msg.obj.toString();
					doNewVersionUpdate(appurl);
					break;
			}
		}
	};
	
	/**
	 * Created only in the dialog's Update handler, so downFile, down and failed rely on that
	 * button having been pressed first.
	 */
	private ProgressDialog pBar;
		
	public SystemUpdateView(final Context context,Handler handler) {
		super(context);
		this.parentHandler = handler;
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		final View view = inflater.inflate(R.layout.systemupdateview, this);
		softUpdateLayout = (LinearLayout) view.findViewById(R.id.softupdatelayout);
		softUpdateLayout.setOnClickListener(this);
		softUpdateLayout.setOnFocusChangeListener(this);
		softUpdateLayout.setNextFocusLeftId(R.id.systemupdatelayout);
		softUpdateLayout.setNextFocusUpId(R.id.softupdatelayout);
		programUpdateLayout = (LinearLayout) view.findViewById(R.id.programupdatelayout);
		programUpdateLayout.setOnClickListener(this);
		programUpdateLayout.setOnFocusChangeListener(this);
		programUpdateLayout.setNextFocusLeftId(R.id.systemupdatelayout);
		programUpdateLayout.setNextFocusDownId(R.id.programupdatelayout);
		
		app = (IptvApplication) context.getApplicationContext();
		if(app.display_w < 1024) {
			software = (TextView) view.findViewById(R.id.softwaretext);
			program = (TextView) view.findViewById(R.id.programtext);
			
			software.setTextSize(16.0f);
			program.setTextSize(16.0f);
			
			LinearLayout.MarginLayoutParams menuParams = (LinearLayout.MarginLayoutParams) view.findViewById(R.id.softupdatelay).getLayoutParams();
			menuParams.width = 180;
			LinearLayout.MarginLayoutParams softwareParams = (LinearLayout.MarginLayoutParams) view.findViewById(R.id.softupdatelayout).getLayoutParams();
			softwareParams.leftMargin = 20;
			LinearLayout.MarginLayoutParams programParams = (LinearLayout.MarginLayoutParams) view.findViewById(R.id.programupdatelayout).getLayoutParams();
			programParams.leftMargin = 20;
		}
		
		softUpdateLayout.setOnKeyListener(this);
		programUpdateLayout.setOnKeyListener(this);
	}
	
	/**
	 * Stores the URL and shows a dialog that cannot be dismissed by Back; Update starts the
	 * download, and Cancel only closes the dialog.
	 */
	private void doNewVersionUpdate(String appurl) {
		this.appurl=appurl;
		StringBuffer sb = new StringBuffer();
		sb.append("New version:");
		sb.append(", are you sure update?");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("software update");
		builder.setCancelable(false);
		builder.setMessage(sb.toString());
		builder.setPositiveButton("Update", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pBar = new ProgressDialog(context);
				pBar.setIndeterminate(false);
				pBar.setCanceledOnTouchOutside(false);
				pBar.setTitle("downloading");
				pBar.setMessage("please wait...");
				pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				downFile(appurl);
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * Runs on the download thread; the post moves spinner dismissal and the installer launch onto
	 * the handler's thread.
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
	 * The URL is copied into valurl, which the worker thread reads. The spinner is shown on the
	 * calling thread before the thread starts, and the thread's name is the URL.
	 */
	void downFile(final String url) {
		valurl = url;
		pBar.show();
		new Thread(url) {
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(valurl);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {

						// Writes into the app's private files directory and replaces any earlier
						// iptv_4.0.apk.
						fileOutputStream = context.openFileOutput("iptv_4.0.apk", Context.MODE_WORLD_READABLE);
						buffer = new byte[1024];
						downloaded = 0;
					}
					int ch;
					// Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte body
					// arrives as, for example, 1024 + 1024 + 452, leaving downloaded at 2500.
					while ((ch = is.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, ch);
						downloaded += ch;
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Called only after the stream is flushed and closed, so the installer is
					// started on the complete file.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					failed();
				} catch (IOException e) {
					e.printStackTrace();
					failed();
				}
			}
		}.start();
	}

	void failed() {
		handler.post(new Runnable() {
			public void run() {
				pBar.cancel();
				Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Registered on both entries but takes no action.
	 */
	@Override
	public void onFocusChange(View view, boolean isFocus) {
	}

	/**
	 * Each software update click starts a new SystemUpdateAsyncTask whose result comes back
	 * through handler; the program update entry only takes focus.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.softupdatelayout:
			softUpdateLayout.setFocusableInTouchMode(true);
			softUpdateLayout.requestFocus();
			SystemUpdateAsyncTask systemUpdate = new SystemUpdateAsyncTask(context,handler);
			systemUpdate.execute();
			break;
		case R.id.programupdatelayout:
			programUpdateLayout.setFocusableInTouchMode(true);
			programUpdateLayout.requestFocus();
			break;
		default:
			break;
		}
	}

	/**
	 * Starts an activity with action IptvConstant.VIEW and the package-archive MIME type, for the
	 * file iptv_4.0.apk in the "files" folder under IptvConstant.upgradepath, the same file name
	 * that downFile writes.
	 */
	void update() {
		Intent intent = new Intent(IptvConstant.VIEW);
		intent.setDataAndType(Uri.fromFile(new File(IptvConstant.upgradepath+ "/files/", "iptv_4.0.apk")),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Consumes only the key-up of Back and reports it as message 3; every other key returns
		// false.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			parentHandler.sendEmptyMessage(3);
		}else {
			handled = false;
		}
		return handled;
	}
}
