/*
 * Checks a server for a newer app version while a progress dialog is shown. doInBackground calls
 * runUpgrade, which posts one request and expects a three-line reply holding a header, a version
 * code and a download URL. A newer server version sends handler message 1 with the URL; otherwise
 * message 2 is sent. The outcome reaches callers only through the handler, since the task result
 * is always null and onPostExecute does nothing.
 */
package com.pritatia.android.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.tool.HttpUtils;
import com.pritatia.android.tool.Tools;

import java.util.List;

public class SystemUpdateAsyncTask extends AsyncTask<String, Integer, List<Document>>  {
	private IptvApplication app;
	private Context context;
	private Handler handler;
	private ProgressDialog pdialog;
	public List<Document> result = null;
	public SystemUpdateAsyncTask(Context context, Handler handler) {
		this.context = context;
		app = (IptvApplication) context.getApplicationContext();
		this.handler = handler;

	pdialog = new ProgressDialog(context);
	pdialog.setIndeterminate(true);
	// Back key and outside touches cannot close the dialog; only the cancel button can, and that
	// cancels the task through the listener below.
	pdialog.setCancelable(false);
	pdialog.setCanceledOnTouchOutside(false);
	pdialog.setMessage("Checking for updates....");			
	pdialog.setButton("cancel", new DialogInterface.OnClickListener() {					
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			
		}
	});	
	pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			SystemUpdateAsyncTask.this.cancel(true);
		}
	});
	pdialog.show();		
	
	}

	@Override
	protected List<Document> doInBackground(String... params) {
		runUpgrade();
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}

	@Override
	protected void onPostExecute(List<Document> result) {
		
	}
	public void runUpgrade() {
		
		try {
			
			boolean haveNewVersion = false;

			// Sends the request with a null body; a null or empty reply counts as no update.
			String ret =HttpUtils.post("http://update.example:8880/iptv/updatestb?androidversion=47", null);
			
			if (ret!=null &&!ret.equals("")) {
				// Expected reply: "[android]", "key=versionCode", "key=downloadUrl"
				String[] upinfos = ret.split("\r\n");
				// Any reply without exactly three lines falls through to message 2.
				if (upinfos.length == 3) {
					int lastVer = Tools.getVerCode(context);
					// From "versionCode=12" this takes "12" and parses 12; a non-number throws,
					// skips both messages and only closes the dialog.
					int serverVer = Integer.parseInt(upinfos[1].split("=")[1]);
					if (upinfos[0].equals("[android]") && lastVer<serverVer) {
						haveNewVersion = true;
						Message msg = new Message();
						msg.what = 1;
						msg.obj = upinfos[2].split("=", 2)[1];
						handler.sendMessage(msg);
					}
				}
				
			}
			// Message 2 covers a wrong header, a server version equal to or older than the
			// installed one, and malformed or empty replies.
			if (!haveNewVersion) {
				handler.sendEmptyMessage(2);
			}
			pdialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
			pdialog.cancel();
		}
		
	}	
}
