/*
 * Fetches the document list of every VOD sub-column that has a doc URL, using the column tree that
 * runvod stored under "Vod" in app.columnMap. runvod must therefore have finished first. Each list
 * is stored in app.columnToDoc under "main;sub", replacing any entry already there. When the task
 * finishes, the handler receives empty message 9 and the dialog closes.
 */
package com.pritatia.android.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

import com.pritatia.android.iptv.IptvApplication;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class Loadallcontent extends AsyncTask<String,Integer,List<Document>> {

	private String type;
	private Context context;
	public List<Document> result = null;
	private IptvApplication app;
	private Handler handler;
	private ProgressDialog pdialog;

	
	
	/**
	 * The dialog is shown as soon as the object is constructed, so create it just before calling
	 * execute.
	 */
	public Loadallcontent(Context context, Handler handler, String type) {
		this.context = context;
		this.type = type;
		app = (IptvApplication) context.getApplicationContext();
		this.handler = handler;
		pdialog = new ProgressDialog(context);
		pdialog.setTitle("Loading Content....");
		pdialog.setButton("cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.cancel();
	        }
		});
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancel(true);	
			}
		});
		pdialog.show();
	}
	
	
	@Override
	protected List doInBackground(String... params) {
		try {
		
			List<VodColumn> columnList = app.columnMap.get("Vod");
			for(int i=0;i<columnList.size();i++){ // main
				List<VodColumn> subColumnList = columnList.get(i).getVodColumnList();
				for(int j=0;j<subColumnList.size();j++){   // sub
					VodColumn subColumn = subColumnList.get(j);
					if(subColumn.getDocUrl() != null){
						InputStream inputc = new URL(subColumn.getDocUrl()).openStream();
						List<Document> docList = SaxPersonService.readdocXML(inputc);
						if(docList != null && ! docList.isEmpty()){
							app.columnToDoc.put(columnList.get(i).getColumnName()+";"+subColumnList.get(j).getColumnName(), docList);
						}
					}
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The field is never set to anything but this same null, so onPostExecute receives null.
		return result;
	}

	protected void onProgressUpdate(Integer... values) {

	}

	@Override
	 protected void onPostExecute(List<Document> result) {
		 this.result = result;
		 // Message 9 carries no data, and receivers read app.columnToDoc. It is also sent after a
		 // caught failure.
		 handler.sendEmptyMessage(9);
		 pdialog.cancel();
	 }
	 	
	 
}
