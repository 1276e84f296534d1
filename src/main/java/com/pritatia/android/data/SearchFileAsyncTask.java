/*
 * Runs a music or movie search off the UI thread while a progress dialog is shown. The constructor
 * builds and shows the dialog, doInBackground calls the matching Tools search, and onPostExecute
 * stores the list in the public result field before telling the handler. Cancelling the dialog
 * cancels the task.
 */
package com.pritatia.android.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.tool.Tools;

import java.util.List;

public class SearchFileAsyncTask extends AsyncTask<String, Integer, List<Document>>  {
	private IptvApplication app;
	private Context context;
	private Handler handler;
	private ProgressDialog pdialog;
	private String type;
	public List<Document> result = null;
	/**
	 * Shows the dialog at once, so this must be constructed on the UI thread; the cancel button
	 * cancels the dialog, whose listener then calls cancel(true).
	 */
	public SearchFileAsyncTask(Context context, Handler handler, String type) {
		this.context = context;
		this.type = type;
		app = (IptvApplication) context.getApplicationContext();
		this.handler = handler;

	pdialog = new ProgressDialog(context);
	pdialog.setTitle("Searching....");			
	pdialog.setButton("cancel", new DialogInterface.OnClickListener() {					
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			
		}
	});	
	pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			SearchFileAsyncTask.this.cancel(true);
		}
	});
	pdialog.show();		
	}

	@Override
	protected List<Document> doInBackground(String... params) {
		List<Document> docList;
		// Only the exact value "music" picks musicSearch; any other type, for example "tv", goes
		// to movieSearch with that type passed along.
		if (type.equals("music")) {
			docList = Tools.musicSearch(app, params[0]);
		} else {
			docList = Tools.movieSearch(app, params[0], type);
		}
		return docList;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}

	@Override
	protected void onPostExecute(List<Document> result) {
		// Set before message 2 so the handler can read result when it runs; a cancelled task gets
		// onCancelled instead, so no message is sent.
		this.result = result;
		handler.sendEmptyMessage(2);
		pdialog.cancel();
	}

}
