/*
 * Loads IPTV catalogue feeds off the UI thread and caches what it parses in the shared
 * IptvApplication object. Call init first, because it binds the context, app and handler and shows
 * the progress dialog, and then call execute with an integer selector. doInBackground turns the
 * selector into a feed key and runs either runMGroupL or runvod. Each of these fetches XML from a
 * URL looked up in app.mainConfigMap, parses it through SaxPersonService, and fills app.columnMap
 * and app.columnToDoc. They then post a Message to the handler and close the dialog, so callers
 * get results only through the shared maps and that message.
 */
package com.pritatia.android.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LoadVodAsyncTask extends AsyncTask<Integer, Integer, List<Document>> {
	
	private List<VodColumn> vodColumnList;
	/**
	 * Scratch fields that the parsing loops reassign for each column or child, so they hold only
	 * the last entry built.
	 */
	private List<Document> documentList;
	private Document file;
	private Link link;
	private List<Link> links;
	private String type;
	private Context context;
	public List<Document> result = null;
	private IptvApplication app;
	private Handler handler;
	/**
	 * Guard used by runvod, which fetches only while this is 0; it is 1 for the length of a load
	 * and is set back to 0 just before the message is sent.
	 */
	private int loading = 0;
	
    private ProgressDialog pdialog;
	
	
	/**
	 * Must run before execute, since the background methods dereference app, handler and pdialog.
	 * The dialog is shown right away.
	 */
	public void init(Context context, Handler handler) {
		result = null;
		this.context = context;
		app = (IptvApplication) context.getApplicationContext();
		this.handler = handler;
		pdialog = new ProgressDialog(context);
		pdialog.setIndeterminate(false);
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.setTitle(R.string.loading);
		pdialog.setMessage(null);	  
		// The cancel button only cancels the dialog, and the cancel listener below turns that into
		// a task cancellation.
		pdialog.setButton("cancel", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	dialog.cancel();
	        }
		});
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Passing true lets a running doInBackground be interrupted, not only stop a task
				// that has not started.
				cancel(true);	
			}
		});
		pdialog.show();
	}
	
    @Override
	protected List doInBackground(Integer... params) {
		if (params[0] == 1) {
			runMGroupL("MGroupL");
		} else if (params[0] == 2) {
			runMGroupL("MGroupS");
		} else if (params[0] == 3) {
			runvod();
		} else if (params[0] == 4) {
			runMGroupL("MGroupVL");
		} else if (params[0] == 5) {
			runMGroupL("adultVL");
		}
			
		return null;
	}
	
    @Override
    protected void onPostExecute(List<Document> result) {
    }
    
    @Override
    protected void onProgressUpdate(Integer... progress) {
    
    }
    
	/**
	 * Handles three shapes of feed: the four column feeds with a nested column tree, and "Adult"
	 * and "MGroupL1", which are flat document lists stored under their own key.
	 */
	public void runMGroupL(String feedKey){
		try {
			List<VodColumn> columnList = null;
			app.itemclick = "0";
			
			String feedUrl = app.mainConfigMap.get(feedKey);
			
			// Only these four keys get the mac and key query parameters and the nested column
			// parsing. A missing or empty URL skips the fetch silently and sends no message.
			if ((feedKey.equals("MGroupL") || feedKey.equals("MGroupS") || feedKey.equals("adultVL") || feedKey.equals("MGroupVL")) &&
					(feedUrl != null && feedUrl.equals("") == false)) {
				// Example: a configured URL U becomes U?mac=<app.mac>&key=<play key>.
				InputStream input = new URL(feedUrl + "?mac=" + app.mac + "&key=" + app.userinfo.getPlayKey()).openStream();		
				columnList = SaxPersonService.readColumnXML(input,app);
				if(columnList != null && ! columnList.isEmpty()){
					// If the first column has its own doc URL, the list is taken as flat and
					// stored as it is. Otherwise the first entry is treated as a wrapper and its
					// children become the column list. For example, [Root(no URL; children A, B)]
					// stores [A, B] under "Live", and the loop walks A and B.
					if(columnList.get(0).getDocUrl() != null){
						app.columnMap.put("Live", columnList);
					}else{
						app.columnMap.put("Live", columnList.get(0).getVodColumnList());
						columnList = columnList.get(0).getVodColumnList();
					}
								
					// A column with no doc URL is a group: each child that has a URL becomes a
					// Document with a single Link of format "8". A column with a URL is fetched
					// only when it is the first column.
					for(int i=0;i<columnList.size();i++){
						if(columnList.get(i).getDocUrl() == null){
							documentList = new ArrayList<Document>();
							List<VodColumn> childColumnList = columnList.get(i).getVodColumnList(); 
							for(int k=0;k<childColumnList.size();k++){
								VodColumn childColumn = childColumnList.get(k);
								if(childColumn.getDocUrl() != null){
									file = new Document();
									link = new Link();
									links = new ArrayList<Link>();
									// The column value is the child's index among all children,
									// skipped ones included, so children [x(url), y(none), z(url)]
									// give "0" and "2".
									file.setColumn(Integer.toString(k));
									file.setDocName(childColumn.getColumnName());
									file.setImg(childColumn.getImg());
									link.setHttpurl(childColumn.getDocUrl());
									link.setFilmname(childColumn.getColumnName());
									link.setFormat("8");
									links.add(link);
									file.setLinks(links);
									documentList.add(file);
								}
							}
						if(documentList != null){
							// Stored under the group name even when no child had a URL, which
							// leaves an empty list.
							app.columnToDoc.put(columnList.get(i).getColumnName(), documentList);
						}
						}else{
							// Only index 0 is fetched here, so later columns with doc URLs get no
							// entry in columnToDoc from this method.
							if (i < 1) {
								InputStream inputc = new URL(columnList.get(i).getDocUrl()).openStream();
								List<Document> docList = SaxPersonService.readdocXML(inputc);
								if(docList != null && ! docList.isEmpty()){
									app.columnToDoc.put(columnList.get(i).getColumnName(), docList);
								}	
							}												
						}			
					}
					Message message = new Message();
					// what 1 means the MGroupL feed and what 2 means the other three feeds. The
					// message is sent only when the feed returned at least one column.
					if (feedKey.equals("MGroupL")) {
						message.what = 1;
					} else {
						message.what = 2;
					}
					message.obj = feedKey;
					handler.sendMessage(message);
				}
			}	
			
			// For Adult 
			if (feedKey.equals("Adult")) {
				// Unlike the column feeds, no mac or key parameters are added. The message (what
				// 1) is sent only for a non-empty list.
				if (feedUrl != null && feedUrl.equals("") == false) {
					InputStream input = new URL(feedUrl).openStream();		
					List<Document> docList = SaxPersonService.readdocXML(input);	
					if (docList != null && !docList.isEmpty()) {
						app.columnToDoc.put(feedKey, docList);				
						Message message = new Message();
						message.what = 1;
						message.obj = feedKey;
						handler.sendMessage(message);
					}   							   						
				}
			}
			
			if (feedKey.equals("MGroupL1")) {
				if (feedUrl != null && feedUrl.equals("") == false) {
					InputStream input = new URL(feedUrl).openStream();		
					List<Document> docList = SaxPersonService.readdocXML(input);	
					if (docList != null && !docList.isEmpty()) {
						app.columnToDoc.put(feedKey, docList);				
						Message message = new Message();
						message.what = 1;
						message.obj = feedKey;
						handler.sendMessage(message);
					}   							   						
				}		
			}
		} catch (Exception e) {
			// A network or parse failure is printed and swallowed, so no message is sent for that
			// call, but the dialog below still closes.
			e.printStackTrace();
		}
		pdialog.cancel();
	}
		
	/**
	 * Builds the VOD tree: it fetches MGroupVL, appends a fixed movie column, stores the result
	 * under "Vod", expands it to main;sub keys in columnToDoc, and posts what 3 with obj "Vod".
	 */
	public void runvod(){
		try {
			List<VodColumn> columnList = null;
			
			String MGroupVLUrl = app.mainConfigMap.get("MGroupVL");
			MGroupVLUrl = MGroupVLUrl + "?mac=" + app.mac + "&key=" + app.userinfo.getPlayKey();
			if (MGroupVLUrl != null && MGroupVLUrl.equals("") == false) {
				if (loading == 0){
					loading = 1;
					// Cleared before parsing so that the wait below blocks until the parser sets
					// it again.
					app.loadstate = 0;
					InputStream input = new URL(MGroupVLUrl).openStream();		
					columnList = SaxPersonService.readColumnXML(input,app);
					// Busy-waits until app.loadstate is no longer 0. app is handed to
					// readColumnXML, which sets it for a non-empty list; an empty catalogue gives
					// null and no wait.
					while(app.loadstate == 0 && columnList != null){
					}

					// built-in movie column with fixed sub-columns
					VodColumn movieColumn = new VodColumn();
					movieColumn.setColumnid("");
					movieColumn.setColumnName("2KMovie");
				    movieColumn.setImg("");
					
				   	VodColumn newColumn = new VodColumn();
				   	newColumn.setColumnid("81");
				   	newColumn.setColumnName("หนังใหม่"); 
				   	newColumn.setDocUrl("http://vod-server.example:8880/iptv/data/cloud/c_11.xml");
				   	newColumn.setImg("");
				   	movieColumn.getVodColumnList().add(newColumn);
				   	
				   	VodColumn interThaiColumn = new VodColumn();
				   	interThaiColumn.setColumnid("82");
				   	interThaiColumn.setColumnName("Movie Inter Thai"); 
				   	interThaiColumn.setDocUrl("http://vod-server.example:8880/iptv/data/cloud/c_18.xml");
				   	interThaiColumn.setImg("");
				   	movieColumn.getVodColumnList().add(interThaiColumn);
				   	
				   	VodColumn soundTrackColumn = new VodColumn();
				   	soundTrackColumn.setColumnid("83");
				   	soundTrackColumn.setColumnName("Movie Inter SoundTrack"); 
				   	soundTrackColumn.setDocUrl("http://vod-server.example:8880/iptv/data/cloud/c_89.xml");
				   	soundTrackColumn.setImg("");
				   	movieColumn.getVodColumnList().add(soundTrackColumn);
				   	
				   	VodColumn sequelColumn = new VodColumn();
				   	sequelColumn.setColumnid("83");
				   	sequelColumn.setColumnName("หนังหลายภาค"); 
				   	sequelColumn.setDocUrl("http://vod-server.example:8880/iptv/data/cloud/c_57.xml");
				   	sequelColumn.setImg("");
				   	movieColumn.getVodColumnList().add(sequelColumn);
				   	
				   	VodColumn thaiColumn = new VodColumn();
				   	thaiColumn.setColumnid("84");
				   	thaiColumn.setColumnName("หนัง Thai"); 
				   	thaiColumn.setDocUrl("http://vod-server.example:8880/iptv/data/cloud/c_23.xml");
				   	thaiColumn.setImg("");
				   	movieColumn.getVodColumnList().add(thaiColumn);
				   	
				   	VodColumn asiaColumn = new VodColumn();
				   	asiaColumn.setColumnid("85");
				   	asiaColumn.setColumnName("หนังเอเชีย"); 
				   	asiaColumn.setDocUrl("http://vod-server.example:8880/iptv/data/cloud/c_96.xml");
				   	asiaColumn.setImg("");
				   	movieColumn.getVodColumnList().add(asiaColumn);

				   	VodColumn animationColumn = new VodColumn();
				   	animationColumn.setColumnid("86");
				   	animationColumn.setColumnName("หนัง animation"); 
				   	animationColumn.setDocUrl("http://vod-server.example:8880/iptv/data/cloud/c_106.xml");
				   	animationColumn.setImg("");
				   	movieColumn.getVodColumnList().add(animationColumn);
				   	
				   	VodColumn concertColumn = new VodColumn();
				   	concertColumn.setColumnid("86");
				   	concertColumn.setColumnName("คอนเสิร์ต"); 
				   	concertColumn.setDocUrl("http://vod-server.example:8880/iptv/data/cloud/c_105.xml");
				   	concertColumn.setImg("");
				   	movieColumn.getVodColumnList().add(concertColumn);
				   	
				   	// Appended last, so it becomes the final main column. All its sub-columns have
				   	// doc URLs, so the loop below fetches only the first of them.
				   	columnList.add(movieColumn);
					if(columnList != null && ! columnList.isEmpty()){
						app.columnMap.put("Vod", columnList);
						// Walks main, sub and child columns. Keys are "main;sub", for example
						// "2KMovie;Movie Inter SoundTrack".
						for(int i=0;i<columnList.size();i++){ // main
							List<VodColumn> subColumnList = columnList.get(i).getVodColumnList();
							for(int j=0;j<subColumnList.size();j++){   // sub
								VodColumn subColumn = subColumnList.get(j);
								// A sub-column with no URL is a group whose children with URLs are
								// turned into single-link Documents, as in runMGroupL.
								if(subColumn.getDocUrl() == null){
									documentList = new ArrayList<Document>();
									List<VodColumn> childColumnList = subColumnList.get(j).getVodColumnList(); 
									for(int k=0;k<childColumnList.size();k++){   // child
										VodColumn childColumn = childColumnList.get(k);
										if(childColumn.getDocUrl() != null){
											file = new Document();
											link = new Link();
											links = new ArrayList<Link>();
											file.setColumn(Integer.toString(k));
											file.setDocName(childColumn.getColumnName());
											file.setImg(childColumn.getImg());
											link.setHttpurl(childColumn.getDocUrl());
											link.setFilmname("8");
											link.setFormat(subColumn.getColumnName());
											links.add(link);
											file.setLinks(links);
											documentList.add(file);
										}
									}
									if(documentList != null){
										app.columnToDoc.put(columnList.get(i).getColumnName()+";"+subColumn.getColumnName(), documentList);
									}
									
								}else{
									// Only the first sub-column of each main column is fetched
									// now. Loadallcontent later fetches every sub-column with a
									// URL from the tree stored under "Vod".
									if(j<1){
										InputStream inputc = new URL(subColumn.getDocUrl()).openStream();
										List<Document> docList = SaxPersonService.readdocXML(inputc);
										if(docList != null && ! docList.isEmpty()){
											app.columnToDoc.put(columnList.get(i).getColumnName()+";"+subColumnList.get(j).getColumnName(), docList);
										}
									}
								}
							}
						}	
					}
					loading = 0;
					Message message = new Message();
					// what 3 tells the handler the VOD tree is ready. It is sent only when the
					// fetch and parse did not throw.
					message.what = 3;
					message.obj = "Vod";
					handler.sendMessage(message);
				}				
			}	
		} catch (Exception e) {
			// On failure nothing is sent, and the dialog is still cancelled below.
			e.printStackTrace();
		}
		pdialog.cancel();
	}

}
