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

/**
 * Fetches the documents of one clicked column. "Live": the top-level column called name in the
 * "Live" tree, cached under name. "Vod": every sub column called name in the "Vod" tree, cached
 * under "main;sub". Folder columns were already cached by LoadVodAsyncTask. Completion is
 * signalled with handler message 3.
 */
public class LiveLoading extends AsyncTask<String,Integer,List<Document>> {

	private String name;
	private Context context;
	public List<Document> result = null;
	private IptvApplication app;
	private Handler handler;
	private ProgressDialog pdialog;

	public LiveLoading(Context context, Handler handler, String name) {
		this.context = context;
		this.name = name;
		app = (IptvApplication) context.getApplicationContext();
		this.handler = handler;
		pdialog = new ProgressDialog(context);
		pdialog.setTitle("Loading Content....");
		pdialog.setButton("cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.cancel();
	        }
		});
		// The cancel button and the back key both end here. A cancelled task skips onPostExecute,
		// so no message 3 is sent.
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				cancel(true);	
			}
		});
		// The dialog is shown from the constructor, so the task must be created on the UI thread.
		pdialog.show();
	}

	@Override
	protected List doInBackground(String... params) {
		try {
			// params[0] names the tree, "Live" or "Vod". An unknown tree gives null; the loop then
			// throws and the task returns null.
			List<VodColumn> columnList = app.columnMap.get(params[0]);
			// A match does not stop the scan. Every column called name is loaded and cached, and
			// result keeps the last one.
			for(int i=0;i<columnList.size();i++){ // main
				if(params[0].equals("Live")){
					VodColumn column = columnList.get(i);
					if(column.getColumnName().equals(name) && column.getDocUrl() != null){
						result = load(column.getDocUrl(), name);
					}
				}else{
					List<VodColumn> subColumnList = columnList.get(i).getVodColumnList();
					for(int j=0;j<subColumnList.size();j++){   // sub
						VodColumn subColumn = subColumnList.get(j);
						if(subColumn.getColumnName().equals(name) && subColumn.getDocUrl() != null){
							result = load(subColumn.getDocUrl(), columnList.get(i).getColumnName()+";"+name);
						}
					}
				}
			}
		} catch (Exception e) {
			// A failed load ends the scan; result keeps any earlier match, or else stays null.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads one document list and caches it under key; an empty or null parse leaves the cache
	 * as it was.
	 */
	private List<Document> load(String docUrl, String key) throws Exception {
		InputStream inputc = new URL(docUrl).openStream();
		List<Document> docList = SaxPersonService.readdocXML(inputc);
		if(docList != null && ! docList.isEmpty()){
			app.columnToDoc.put(key, docList);
		}
		return docList;
	}

	@Override
	 protected void onPostExecute(List<Document> result) {
		 // Stored before message 3 so the handler can read result from this task.
		 this.result = result;
		 handler.sendEmptyMessage(3);
		 pdialog.cancel();
	 }

}
