/*
 * Shows video-on-demand titles in a five-column grid and, when one is picked, works out its stream
 * address and opens a detail dialog from which playback starts. The constructor turns each
 * Document, taken from the application's column cache or from a search list, into a HashMap in
 * listItem, which ImageAdapter renders. Selection and counts go to the caller's Handler as what=4
 * messages. onItemClick copies the chosen map into per-click fields and builds an Intent for
 * VideoPlayerActivity according to servertype. onClick then completes that shared intent from
 * tmpurl or M1..M4 and starts it, so it relies on onItemClick having run first.
 */
package com.pritatia.android.view.vod;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.android.data.Document;
import com.pritatia.android.data.Link;
import com.pritatia.android.data.PlayVilDateUrl;
import com.pritatia.android.data.SaxPersonService;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.MusicPlayerService;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.MD5;
import com.pritatia.android.tool.NetBossUtils;
import com.pritatia.android.videoplayer.VideoPlayerActivity;
import com.pritatia.android.view.PageControlView;
import com.pritatia.android.youtubeapi.YoutubeActivity;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class VodMovieSort extends FrameLayout implements AdapterView.OnItemClickListener,
		View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

	public static ImageLoader imageLoader;
	public static ImageLoader imageLoader1;
	Button  transmit;
	ImageView img_video;
	TextView  descript;
	TextView name;

	ImageView left;
	ImageView right;
	private PageControlView pageControl;
	private GridView movieGroup;
	private ImageAdapter imageAdapter;
	public MediaPlayer mMediaPlayer;
	private int itemselect=0;
	/**
	 * One map per Document that has at least one link, keyed vodId, ItemImage, path, filmid,
	 * linkid, server, column, name, format, price, type, servertype, description and filmname;
	 * ImageAdapter serves it by position.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	private String line = "";
	private String response;
	/**
	 * Value sent as the ChannelId extra; which source it comes from depends on servertype.
	 */
	private String s3;
	private int position;
	/**
	 * This field and the string fields up to description are filled from the clicked map in
	 * onItemClick and reset at its start.
	 */
	private String serverInfo = "";
	private String channelId = "";
	private String videoType = "";
	private String httpurl = "";
	private String servertype = "";
	private String type = "";
	private String vodId = "";
	private String linkid="";
	private String description = "";
	private  IptvApplication app;
	/**
	 * Built by onItemClick and completed and started by onClick; it stays null when the clicked
	 * title has no server info.
	 */
	private Intent intent;
	/**
	 * Link returned by the Playvalidate reply after NetBossUtils.hashmapt with decode_s1; it is
	 * sent as the "link" extra.
	 */
	private String antilinks = "";
	private MD5 md5 = new MD5();
    /**
     * This key and decode_s1 are passed as the second argument of NetBossUtils.hashmapt.
     */
    private static String decode_s = "Iptv";
    private static String decode_s1 = "myiptv";
    private int currentScreenIndex = 0;
    /**
     * Set in the constructor by integer division, e.g. 23 documents with column_gr 10 gives 2.
     */
    private int totalScreen = 0;
    LinearLayout movieclick;
    private String channelname = "";
    /**
     * Cleared when the grid gains focus or a cell is selected, and set again on each key event.
     */
    private boolean flag = true;
    private String filmname = "";
    /**
     * Source documents; null when the column lookup throws.
     */
    List<Document> docList = null;
    private AlertDialog myDialog;
    boolean istrue=true;
    Button fullhd;
	Button fullsd;
	Button mediumhd;
	Button mediumsd;
	private String imagelink="";
	int columnView=-1;
    HashMap<Integer, ArrayList<HashMap<String,Object>>> itemMap;
	View itemView;
	Context context;
	/**
	 * Receives what=4 with arg1 as the 1-based selected position (0 before any selection) and arg2
	 * as the document count, and what=1 with obj as the cache key of a loaded sub-column.
	 */
	Handler handler;
    /**
     * Shows the vodmoviebg02 drawable while loading, for an empty URI and on failure, caches in
     * memory and on disk, and decodes as RGB_565 to halve bitmap memory.
     */
    DisplayImageOptions options;
    ImageLoaderConfiguration config;
    
    private ArrayList<HashMap<String, Object>> movieInfoList;
    /**
     * Holds a grid cell's title and image views in the row's tag, so a recycled row does not look
     * them up again.
     */
    private static class ViewHolder {
		TextView  title;
		ImageView image;
		
	}
	/**
	 * When column is non-null the documents come from app.columnToDoc, otherwise from searchList.
	 */
	public VodMovieSort(final Context context, AttributeSet attrs, String column,List<Document> searchList,Handler handler) {
		super(context, attrs);
		options = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.vodmoviebg02) // resource or drawable
	        .showImageForEmptyUri(R.drawable.vodmoviebg02) // resource or drawable
	        .showImageOnFail(R.drawable.vodmoviebg02) // resource or drawable
	        .cacheInMemory(true)
	        .cacheOnDisk(true)
	        .considerExifParams(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
        .defaultDisplayImageOptions(options)
        .memoryCache(new WeakMemoryCache())
        .discCacheSize(100 * 1024 * 1024)
        .build();
	    // Configures the shared ImageLoader singleton with these options, a weak-reference memory
	    // cache and a 100 MB disk cache; getView and onItemClick display images through it.
	    ImageLoader.getInstance().init(config);
	    this.handler = handler;
	    this.app = (IptvApplication) context.getApplicationContext();
	    LayoutInflater inflater = LayoutInflater.from(getContext());
	    inflater.inflate(R.layout.movielist, this);
	    movieGroup = (GridView) findViewById(R.id.move_girdView);
	    listItem = new ArrayList<HashMap<String,Object>>();
	    movieGroup.setNumColumns(5); 
		// Width reduces to about 755*display_w/960, e.g. 1510 px for display_w 1920; height to
		// about 600*(display_h+50)/720, e.g. 941 px for display_h 1080.
		movieGroup.getLayoutParams().width=(int) (app.dp*755*(app.display_w/app.dp/960f));
		movieGroup.getLayoutParams().height=(int) (app.dp*600*((app.display_h+50)/app.dp/720f));
	    try{
	    if (column != null) {
	    	docList = app.columnToDoc.get(column);
			// onItemClick sets statelv4 to 1 before opening a sub-column, so a sub-column keeps
			// the Coname set earlier.
			if(app.statelv4==0){
				app.Coname="Vod";
			}
	    }else{
	    	docList = searchList;
	    }

		}catch(Exception e){
			// On failure the grid stays empty and the handler is told 0 of 0.
			e.printStackTrace();
			docList = null;
			Message msg = new Message();
    		msg.arg1 = 0;msg.arg2 = 0;msg.what = 4;
    		this.handler.sendMessage(msg);
		}
	    itemMap = new HashMap<Integer, ArrayList<HashMap<String,Object>>>();
	    // With no documents no adapter or listeners are attached, but the grid still takes focus
	    // below.
	    if(docList != null){
	    totalScreen = docList.size() / app.column_gr;
	    // Reports the total before any cell is selected, as position 0 of docList.size().
	    Message msg = new Message();
		msg.arg1 = 0;msg.arg2 = docList.size();msg.what = 4;
		this.handler.sendMessage(msg);
	    // For 3 documents and column_gr 10 this gives 3; once there are at least column_gr
	    // documents it is column_gr.
	    int mod = (docList.size() < app.column_gr) ? docList.size() % app.column_gr : app.column_gr;
        for(int i=0;i < docList.size();i++) {
        		Document doc = docList.get(i);
        		List<Link> linkList = doc.getLinks();
				// Skipped documents leave gaps in the shown numbers, since the name prefix uses
				// i+1: if the second document has no links, the grid shows "1." then "3.".
				if (linkList == null || linkList.isEmpty()) {
					continue;
				}
				HashMap<String,Object> imap = new HashMap<String,Object>();
				imap.put("vodId",linkList.get(0).getVodid());
				// Only .png or .jpg addresses are kept; anything else is written back as "" into
				// the Document itself, so the cached entry changes too, and the empty-URI
				// placeholder is shown.
				if(doc.getImg()==null){
					doc.setImg("");
				}
		    	if(doc.getImg().endsWith(".png")||doc.getImg().endsWith(".jpg")){
		    		imap.put("ItemImage",doc.getImg());
		    	}else{
		    		doc.setImg("");
		    		imap.put("ItemImage",doc.getImg());
		    	}
				// Every link field comes from the first link of the document only.
				imap.put("path", linkList.get(0).getHttpurl());
				imap.put("filmid", linkList.get(0).getFilmid());
				imap.put("linkid", linkList.get(0).getLinkid());
				imap.put("server", doc.getServer());
				imap.put("column", doc.getColumn());
				// Gives names such as "3.Title" for the third document.
				imap.put("name", Integer.toString(i + 1) + "." + doc.getDocName());
				imap.put("format", linkList.get(0).getFormat());
				imap.put("price", linkList.get(0).getPrice());
				imap.put("type", linkList.get(0).getType());
				imap.put("servertype", linkList.get(0).getServertype());
				imap.put("description", doc.getDescription());
				imap.put("filmname", linkList.get(0).getFilmname());
				listItem.add(imap);
        }
	  
		this.imageAdapter=new ImageAdapter(context);
		movieGroup.setAdapter(imageAdapter);
		movieGroup.setOnItemClickListener(this);
		movieGroup.setOnFocusChangeListener(this);
	    movieGroup.setOnKeyListener(this);
	   movieGroup.setOnItemSelectedListener(this);
	    
	    }
        // Focusable in touch mode and focused, so remote or D-pad keys reach the grid at once.
        movieGroup.setFocusableInTouchMode(true);
        movieGroup.requestFocus();

	}
	/**
	 * The context field is assigned only after the main constructor returns; onItemClick and
	 * onClick use that field.
	 */
	public VodMovieSort(Context context, String column,Handler handler) {
		this(context, null, column,null,handler);
		this.context = context;
		
	}
	public VodMovieSort(Context context, List<Document> searchList,Handler handler) {
		this(context,null,null,searchList,handler);
		this.context = context;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// These per-click fields are reset so values from the previous item do not carry over.
		// videoType is not reset here.
		intent = null;
		antilinks = "";
		channelId = "";
		serverInfo = "";
		vodId = "";
		type = "";
		httpurl = "";
		servertype ="";
		linkid="";
		channelname="";
		description="";
		filmname ="";
		imagelink="";
		// The adapter returns the listItem map at this position.
		Map<String, Object> map = (Map<String, Object>) parent.getAdapter()
				.getItem(position);
		
		if (map.get("filmname") != null) {
			filmname= map.get("filmname").toString();
		}
		if (map.get("vodId") != null) {
			vodId = map.get("vodId").toString();
		}
		if (map.get("server") != null) {
			serverInfo = map.get("server").toString();
		}
		if (map.get("name") != null) {
			channelname = map.get("name").toString();
		}
		if (map.get("description") != null) {
			description = map.get("description").toString();
		}
		if (map.get("filmid") != null) {
			channelId = map.get("filmid").toString();
		}
		if (map.get("linkid") != null) {
			linkid = map.get("linkid").toString();
		}else{
			linkid="";
		}
		if (map.get("format") != null) {
			videoType = map.get("format").toString();
		}
		if (map.get("type") != null) {
			type = map.get("type").toString();
		}
		if (map.get("servertype") != null) {
			servertype = map.get("servertype").toString();
		}
		if (map.get("path") != null) {
			httpurl = map.get("path").toString();
		}
		if (map.get("ItemImage") != null) {
			imagelink = map.get("ItemImage").toString();
		}
		// A filmname of "8" marks a sub-column rather than a playable title. Its XML is loaded and
		// cached under videoType+channelname, and statelv4 is set to 1 so that the new column does
		// not reset Coname. A failed load opens nothing.
		if (filmname.equals("8")) {
			try {
				URL doc = new URL(httpurl);
				InputStream is = doc.openStream();
				List<Document> docList = SaxPersonService.readdocXML(is);
				if (docList != null && !docList.isEmpty()) {
					app.columnToDoc.put(videoType+channelname, docList);
				}
				
				
			}catch (Exception e) {

				e.printStackTrace();
				return;
			}
			app.statelv4 = 1;
			Message msg = new Message();
			msg.obj = videoType+channelname;
			msg.what = 1;
			this.handler.sendMessage(msg);
		}else {
		// With empty server info no intent is built, but the dialog below still opens.
		if (!serverInfo.equals("")) {
			// Music playback is stopped before a video intent is prepared.
			Intent intent1 = new Intent(context, MusicPlayerService.class);
			context.stopService(intent1);
			intent = new Intent(context, VideoPlayerActivity.class);
			String Playvalidate = app.mainConfigMap.get("Playvalidate");
			try {
				// A non-empty path plays that URL directly; an empty one goes through the
				// Playvalidate request that names the film by filmid.
				if (!httpurl.equals("")) {
					if (servertype != null && servertype.equals("2")) {
						
						// For servertype "2" with a direct URL, the play check is only done when a
						// Playvalidate endpoint is configured. Without one, the URL plays as it is.
						if (Playvalidate != null && !Playvalidate.equals("")) {
							// The request has the form
							// Playvalidate?memberid=..&type=..&filmid=<httpurl>&vodid=.., and its
							// XML reply is parsed by SaxPersonService.readPlayvalidateUrl.
							StringBuffer sb = new StringBuffer(Playvalidate).append(
									"?memberid=").append(app.userinfo.getUserid());
							sb.append("&type=").append(type);
							sb.append("&filmid=").append(httpurl);
							sb.append("&vodid=").append(vodId);
							URL url = new URL(sb.toString());
							InputStream iss = url.openStream();
							PlayVilDateUrl purl = SaxPersonService.readPlayvalidateUrl(iss);
							antilinks = purl.getLink();
							antilinks = NetBossUtils.hashmapt(antilinks, decode_s1);
							if (antilinks != null && !antilinks.equals("")) {
								String md5link = md5.getMD5(antilinks);
								int indx = httpurl.lastIndexOf("/");
								String first = httpurl.substring(0, indx);
								String last = httpurl.substring(indx);
								tmpurl = new StringBuffer(first).append(NetBossUtils.hashmapt("72134F35CD553EAF",decode_s)).append(md5link).append(last).toString();
								intent.putExtra("tmpurl",
										tmpurl);
							} else {
								intent.putExtra("tmpurl",
										httpurl);
								tmpurl = httpurl;
							}
						} else {
							intent.putExtra("tmpurl", httpurl);
							tmpurl = httpurl;
						}
					} else if (servertype != null && servertype.equals("3")) {
						// For servertype "3" the path is passed through hashmapt with the key
						// "iptv" before use.
						String url = NetBossUtils.hashmapt(httpurl, "iptv");
						intent.putExtra("tmpurl",
								url);
						tmpurl =url;
					} else if (servertype != null && servertype.equals("10")) {
						intent.putExtra("tmpurl", httpurl);
						tmpurl = httpurl;
						
					} else {

						intent.putExtra("tmpurl", httpurl);
						tmpurl =httpurl;
					}
						// The Servertype extra is added on this branch only when servertype is
						// null.
						if(servertype == null){
							intent.putExtra("Servertype", servertype);
						}
					if (antilinks != null && !Playvalidate.equals("")) {
						intent.putExtra("link", antilinks);
					} else {
						intent.putExtra("link", "");
					}

					// Empty ServerInfo, ChannelId and VideoType go with the direct URL in tmpurl.
					intent.putExtra("ServerInfo", "");
					intent.putExtra("ChannelId", "");
					intent.putExtra("VideoType", "");
				} else {
					// This request also carries the device mac, ip and the user's play key.
					StringBuffer sb = new StringBuffer(Playvalidate).append(
							"?memberid=").append(app.userinfo.getUserid());
					sb.append("&type=").append(type);
					sb.append("&filmid=").append(channelId);
					sb.append("&vodid=").append(vodId);
					sb.append("&mac=").append(app.mac);
					sb.append("&ip=").append(app.IpAddress);
					sb.append("&key=").append(app.userinfo.getPlayKey());
					// Servertype "0" uses the reply's link and film id only when its result is
					// "1"; otherwise the film id falls back to channelId.
					if (servertype.equals("0")) {
						URL url = new URL(sb.toString());
						InputStream iss = url.openStream();
						PlayVilDateUrl purl = SaxPersonService.readPlayvalidateUrl(iss);
							if (purl.getResult().equals("1")) {
								if (purl.getLink() != null) {
									 antilinks = purl.getLink();
		                             antilinks = NetBossUtils.hashmapt(antilinks, decode_s1);
								}
								 s3 = purl.getFilmId();
	                             s3 = NetBossUtils.hashmapt(s3, decode_s);
							} else {
								s3 = channelId;
							}
							intent.putExtra("link", antilinks);
							intent.putExtra("Servertype", "0");
						}else if (servertype.equals("1")) {
							intent.putExtra("Servertype", "1");
							URL url = new URL(sb.toString());				
							InputStream iss = url.openStream();			
						    PlayVilDateUrl purl = SaxPersonService.readPlayvalidateUrl(iss);
						
						if (purl.getLink() != null) {
							antilinks = purl.getLink();
							antilinks = NetBossUtils.hashmapt(antilinks, decode_s1);
						}
						s3 = purl.getFilmId();
						intent.putExtra("link", antilinks);
						} else if (servertype.equals("2")) {
							URL url = new URL(sb.toString());
							InputStream iss = url.openStream();
							PlayVilDateUrl purl = SaxPersonService.readPlayvalidateUrl(iss);
							antilinks = NetBossUtils.hashmapt(purl.getLink(), decode_s1);
							intent.putExtra("link", antilinks);
							s3 = channelId;
							s3 = NetBossUtils.hashmapt(s3, decode_s1);
						} else if (servertype.equals("3")) {
							intent.putExtra("Servertype", "3");
							s3 = channelId;
							s3 = NetBossUtils.hashmapt(s3, decode_s1);
						} else {
							 s3 = channelId;
						}
						
						if (serverInfo.lastIndexOf(":") >= 8) {
							intent.putExtra("ServerInfo", serverInfo);
						}else{
							if(!linkid.equals("")){
								intent.putExtra("link", NetBossUtils.hashmapt(linkid, decode_s1));
							}
							intent.putExtra("ServerInfo",NetBossUtils.hashmapt(serverInfo, decode_s1));
						}

						
						intent.putExtra("ChannelId", s3);
						intent.putExtra("VideoType", videoType);
						
					}

			} catch (Exception e) {
				// Any failure is only logged; the intent keeps the extras set so far and the
				// dialog still opens.
				e.printStackTrace();

			}
		}
		if(tmpurl.startsWith("http://drive")){
			tmpurl = "https://drive.google.com/get_video_info?docid=" + tmpurl.substring(13);
			M1 = M2 = M3 = M4 = "";

			
			// The dialog is shown before setContentView, and the views are looked up after it, in
			// the window's decor view.
			myDialog = new AlertDialog.Builder(getContext()).create();
			myDialog.show();
			View v = myDialog.getWindow().getDecorView();
			if(app.dp>1){
				myDialog.getWindow().setContentView(R.layout.moviescan3);
			 }else{
				 myDialog.getWindow().setContentView(R.layout.moviescan1);
			 }
			

			descript=(TextView) v.findViewById(R.id.der);
			name=(TextView) v.findViewById(R.id.scanname);
			fullhd =(Button) v.findViewById(R.id.fullhd);
			mediumhd = (Button) v.findViewById(R.id.mediumhd);
			fullsd = (Button) v.findViewById(R.id.fullsd);
			mediumsd = (Button) v.findViewById(R.id.mediumsd);
			
			img_video=(ImageView) myDialog.findViewById(R.id.bgmovie);
		    img_video.setScaleType(ImageView.ScaleType.FIT_XY);
		    ImageLoader.getInstance().displayImage(imagelink, img_video);
			try{
				   // First request only collects the session cookies
				   URL dr = new URL(tmpurl);
			       // Reading the header fields sends this first request; its Set-Cookie values are
			       // kept in app.cookie for later calls.
			       HttpURLConnection con = (HttpURLConnection) dr.openConnection();
			       con.setDoOutput(true);
			       con.setChunkedStreamingMode(0);
				     con.setRequestProperty("accept","*/*");
				     con.setRequestProperty("Accept-Charset","UTF-8"); 
				     con.setRequestProperty("connection", "Keep-Alive");
				     con.setRequestProperty("user-agent","Mozilla/5.0 (iPad; CPU OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53");
				     con.setRequestProperty("Accept-Encoding","identity");
				     Map<String, List<String>> headerFields =con.getHeaderFields();
				     List<String>cookies = headerFields.get("Set-Cookie");
				     if(cookies!=null){
				              app.cookie = cookies;
				         }
				     if(cookies==null){
				      System.out.println("Drive7=null");
				     }
				     
		            // The second request to the same URL sends only the name=value part of each
		            // cookie, e.g. "a=b; Path=/" becomes "a=b"; without fresh cookies it reuses
		            // those stored in app.cookie.
		            con  = (HttpURLConnection) dr.openConnection();
    		   con.setDoOutput(true);
		       con.setChunkedStreamingMode(0);
		
		      if (cookies != null) {
	              for (String cookie : cookies) {
	                  con.addRequestProperty("Cookie", cookie.split(";", 2)[0]);
	              }
	          } else {
	              for (String cookie :  app.cookie) {
	            	    con.addRequestProperty("Cookie", cookie.split(";", 2)[0]);
	              }
	          }
        con.setRequestProperty("accept","*/*");
	     con.setRequestProperty("Accept-Charset","UTF-8"); 
	     con.setRequestProperty("connection", "Keep-Alive");
	     con.setRequestProperty("user-agent","Mozilla/5.0 (iPad; CPU OS 7_0 like Mac OS X) AppleWebKit/537.51.1 (KHTML, like Gecko) Version/7.0 Mobile/11A465 Safari/9537.53");
	     con.setRequestProperty("Accept-Encoding","identity");
	 	// The 30 s connect timeout applies only to this second request.
	 	con.setConnectTimeout(30000);
	    con.setAllowUserInteraction(false);
	    con.connect();

	      BufferedReader in = new BufferedReader( new InputStreamReader( con.getInputStream() ) );
			 line = "";
		     response = "";
		    // Lines are joined without separators, so the reply is one string.
		    while( (line=in.readLine() ) != null){
	            response +=line;
	            }
		     con.disconnect();
		     // Decoding twice turns a doubly encoded value plain, e.g. "%253D" becomes "%3D" and
		     // then "=".
		     response = URLDecoder.decode(response,"UTF-8");
		     response = URLDecoder.decode(response,"UTF-8");
		     String exceeded="จำนวนของวีดีโอที่เล่นได้เกินขีดจำกัดแล้ว";
		     String missing="ไม่มีวิดีโอนี้";
		     String existWord="exist";
		     // Either fixed Thai message, or the word "exist", anywhere in the reply closes the
		     // dialog, shows a toast and returns before any quality button is set up.
		     Boolean exceededFound=response.contains(exceeded);
		     Boolean missingFound=response.contains(missing);
		     Boolean existFound= response.contains(existWord);
		 
		     if(exceededFound||missingFound ||existFound ){
		    	 myDialog.cancel();  
		    	if(exceededFound){    	 
			     Toast.makeText(context, "ยังไม่สามารถเล่นวีดีโอนี้ได้ จำนวนของวีดีโอที่เล่นได้เกินขีดจำกัดแล้ว โปรดลองใหม่ในภายหลัง", Toast.LENGTH_SHORT).show();     
		     }
		    	if(missingFound||existFound){
		     Toast.makeText(context, "ไม่มีวิดีโอนี้แล้ว โปรดลองเรื่องอื่น", Toast.LENGTH_SHORT).show();     
		     }   	 
		    	return;
		     }else{
		     // The part after the first "fmt_stream_map" is cut at "&fmt_list" and split on "|",
		     // so each element ends with the format tag of the URL that follows it.
		     ArrayList<String> sList = new ArrayList<String>(Arrays.asList(response.split("fmt_stream_map")));
		     response = sList.get(1);
		     ArrayList<String> tList = new ArrayList<String>(Arrays.asList(response.split("&fmt_list")));
		     response = tList.get(0);
		     ArrayList<String> uList = new ArrayList<String>(Arrays.asList(response.split("\\|")));		  			     
		     // Each URL follows its format tag: 37, 22, 59 and 18 map to M1..M4
		     for(int i = 1;i<uList.size();i++){
		    	   formatTag=uList.get(i-1);
		    	   formatTag=formatTag.substring(formatTag.length() - 2);	   
          	    // Unless it ends in "ck2", each URL loses its last three characters, the comma and
          	    // the next entry's tag: "=37|URL1,22|URL2" gives M1 = "URL1" and M2 = "URL2" after
          	    // trimming.
          	    if(formatTag.equals("37")){
          	    M1=uList.get(i);
          	  
          	    if(!M1.endsWith("ck2")){
          	    M1=M1.substring(0,M1.length()-3);
          	 
          	    }     	  
          	    }
          	    
          	    if(formatTag.equals("22")){
          	    M2=uList.get(i);
          	    if(!M2.endsWith("ck2")){
          	    M2=M2.substring(0,M2.length()-3);
          	   
          	    }     	  
          	    }
          	    
          	 
          	 if(formatTag.equals("59")){
          	    M3=uList.get(i);
          	
          	    if(!M3.endsWith("ck2")){
          	    M3=M3.substring(0,M3.length()-3);
          	    }     	  
          	    }
          	 
          	 if(formatTag.equals("18")){
              	    M4=uList.get(i);
              	    if(!M4.endsWith("ck2")){
              	    M4=M4.substring(0,M4.length()-3);
              	   
              	    }     	  
              	    }	    		    	 
		     }

	
		     }
			}catch (Exception e) {
            // A reply without "fmt_stream_map" fails at get(1) and ends here, like any network
            // error: toast, dialog closed, no playback.
            e.printStackTrace();
			Toast.makeText(context, "ไม่มีวิดีโอนี้แล้ว โปรดลองเรื่องอื่น", Toast.LENGTH_SHORT).show();     
			myDialog.cancel();  
			return;
			} 
		
		    ImageView close = (ImageView) v.findViewById(R.id.close);
		    close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.cancel();
				}
			});
		    if(channelname!=null){
		    	name.setText(channelname);
		    }
		    if(description==null){
		    	descript.setText(channelname);
		    }else{
		    	descript.setText(description);
		    }
		    // All four quality buttons are shown and handled by onClick, with mediumhd focused
		    // first.
		    fullhd.setVisibility(View.VISIBLE);
		    fullhd.setFocusableInTouchMode(true);
		    fullhd.setOnClickListener(this);
		    mediumhd.setVisibility(View.VISIBLE);
		    mediumhd.setFocusableInTouchMode(true);
		    mediumhd.requestFocus();
		    mediumhd.setOnClickListener(this);
		    fullsd.setVisibility(View.VISIBLE);
		    fullsd.setFocusableInTouchMode(true);
		    fullsd.setOnClickListener(this);
		    mediumsd.setVisibility(View.VISIBLE);
		    mediumsd.setFocusableInTouchMode(true);
		    mediumsd.setOnClickListener(this);

		}else{
		 // Layout by width: from 1180 px moviescan2 when dp > 1, otherwise moviescan; exactly 1024
		 // moviescan2; below 900 moviescan1; any other width moviescan.
		 myDialog = new AlertDialog.Builder(getContext()).create();
		myDialog.show();
		View v = myDialog.getWindow().getDecorView();
		if(app.display_w>=1180){
		 if(app.dp>1){
			myDialog.getWindow().setContentView(R.layout.moviescan2);
		 }else{
			 myDialog.getWindow().setContentView(R.layout.moviescan);
		 }
		
		descript=(TextView) v.findViewById(R.id.der);
		name=(TextView) v.findViewById(R.id.scanname);
		transmit = (Button) v.findViewById(R.id.transmit);
		 img_video=(ImageView) myDialog.findViewById(R.id.bgmovie);
		    img_video.setScaleType(ImageView.ScaleType.FIT_XY);
		    ImageLoader.getInstance().displayImage(imagelink, img_video);
		}else if(app.display_w==1024){
			myDialog.getWindow().setContentView(R.layout.moviescan2);
			
			descript=(TextView) v.findViewById(R.id.der);
			name=(TextView) v.findViewById(R.id.scanname);
			transmit = (Button) v.findViewById(R.id.transmit);
			 img_video=(ImageView) myDialog.findViewById(R.id.bgmovie);
			    img_video.setScaleType(ImageView.ScaleType.FIT_XY);
			    ImageLoader.getInstance().displayImage(imagelink, img_video);
			}else if(app.display_w<900){
				 myDialog.getWindow().setContentView(R.layout.moviescan1);
			
			descript=(TextView) v.findViewById(R.id.der);
			name=(TextView) v.findViewById(R.id.scanname);
			transmit = (Button) v.findViewById(R.id.transmit);
			 img_video=(ImageView) myDialog.findViewById(R.id.bgmovie);
			    img_video.setScaleType(ImageView.ScaleType.FIT_XY);
			    ImageLoader.getInstance().displayImage(imagelink, img_video);
		}else{
			myDialog.getWindow().setContentView(R.layout.moviescan);
			descript=(TextView) v.findViewById(R.id.der);
			name=(TextView) v.findViewById(R.id.scanname);
			transmit = (Button) v.findViewById(R.id.transmit);
			 img_video=(ImageView) myDialog.findViewById(R.id.bgmovie);
			    img_video.setScaleType(ImageView.ScaleType.FIT_XY);
			    ImageLoader.getInstance().displayImage(imagelink, img_video);
		}
		
	
		ImageView close = (ImageView) v.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.cancel();
			}
		});
		 if(channelname!=null){
		    	name.setText(channelname);
		    }
		    if(description==null){
		    	descript.setText(channelname);
		    }else{
		    	descript.setText(description);
		    }
		  
		    // Transmit takes focus so that OK on the remote starts playback through onClick.
		    transmit.setVisibility(View.VISIBLE);
		    transmit.setFocusableInTouchMode(true);
		    transmit.requestFocus();
		    transmit.setOnClickListener(this);
		}
		}
		
	}
	private String tmpurl = "";
	/**
	 * These fields hold the stream URLs parsed for the last Drive title. onItemClick clears
	 * M1..M4 before each Drive answer, so a format that is missing for one title stays empty.
	 */
	private String formatTag="";
	private String M1="";
	private String M2="";
	private String M3="";
	private String M4="";
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Gaining focus clears flag.
		if (hasFocus)
			flag = false;

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false lets the GridView still handle the key for navigation.
		flag = true;
		return false;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Hides movieclick when that layout has been set.
		if(movieclick != null){
			movieclick.setVisibility(View.GONE);
		}
		this.selectedPosition = position;
		Message msg = new Message();
		// Reports the selection 1-based, e.g. the third cell gives arg1 3, against docList.size(),
		// which also counts documents skipped for having no links.
		msg.arg1 = selectedPosition+1;
		msg.arg2 = docList.size();
		msg.what = 4;
		this.handler.sendMessage(msg);
		flag = false;
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	int selectedPosition;
	

	 private void sendBroadcastToMusic() {
	        // Sends a broadcast with the action "MusicPlayerService.STOPFORMOVIE".
	        Intent intent = new Intent("MusicPlayerService.STOPFORMOVIE");
	        context.sendBroadcast(intent);
	    }
	@Override
	public void onClick(View v) {
		// Quality buttons put the first non-empty URL into "tmpurl", overwriting it: fullhd tries
		// M1, M2, M3, M4; mediumhd M2, M3, M4, M1; fullsd M3, M4, M2, M1; mediumsd M4, M3, M2, M1.
		// If all are empty, the value set in onItemClick stays.
		switch (v.getId()) {
		case R.id.fullhd:
			myDialog.cancel();
            if(!M1.equals("")){
        				intent.putExtra("tmpurl", M1);
        			} else if(!M2.equals("")){
            			intent.putExtra("tmpurl", M2);
    		} else if(!M3.equals("")){
            			intent.putExtra("tmpurl", M3);
    		}else if(!M4.equals("")){
            			intent.putExtra("tmpurl", M4);
    		}
        	getContext().startActivity(intent);
        	
			break;
			
		case R.id.mediumhd:
			myDialog.cancel();
			if(!M2.equals("")){
    			intent.putExtra("tmpurl", M2);
			} else if(!M3.equals("")){
    			intent.putExtra("tmpurl", M3);
			}else if(!M4.equals("")){
    			intent.putExtra("tmpurl", M4);
			}else if(!M1.equals("")){
    			intent.putExtra("tmpurl", M1);
			}
        	getContext().startActivity(intent);
			break;
			
		case R.id.fullsd:
			myDialog.cancel();
			if (!M3.equals("")) {
				intent.putExtra("tmpurl", M3);
			} else if (!M4.equals("")) {
				intent.putExtra("tmpurl", M4);
			}else if(!M2.equals("")){
    			intent.putExtra("tmpurl", M2);
			}else if(!M1.equals("")){
    			intent.putExtra("tmpurl", M1);
			}
        	getContext().startActivity(intent);
			
			break;
		case R.id.mediumsd:
		    myDialog.cancel();
			if(!M4.equals("")){
    			intent.putExtra("tmpurl", M4);
			} else if(!M3.equals("")){
    			intent.putExtra("tmpurl", M3);
			} else if(!M2.equals("")){
    			intent.putExtra("tmpurl", M2);
			} else if(!M1.equals("")){
    			intent.putExtra("tmpurl", M1);
			} 
    	getContext().startActivity(intent);
			break;
			
		case R.id.transmit:
			  myDialog.cancel();
			  // The intent is null for a title without server info, which then plays nothing. For
			  // servertype "10" the intent is replaced with one for YoutubeActivity, which drops
			  // the name extra added just before and every extra set in onItemClick.
			  if(intent != null){
				  intent.putExtra("name", channelname);
	        	   if(servertype != null && servertype.equals("10")) {	                   
	        	          intent = new Intent(context, YoutubeActivity.class);
	        		      intent.putExtra("tmpurl", httpurl);
	        	        }
	        	        getContext().startActivity(intent);
	        				}
			
			
			break;
		}
	}
	/**
	 * Serves listItem to the grid, one cell per map, with the position as the item id.
	 */
	class ImageAdapter extends BaseAdapter{

		private Context     mContext;
		private LayoutInflater inflater;
		public ImageAdapter(Context context) {
			mContext  = context;
		}

		@Override
		public int getCount() {
			
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InlinedApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder item = null;
			View rowView = convertView;
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(rowView == null){
				rowView = inflater.inflate(R.layout.move_girdview_item, parent, false);
				item = new ViewHolder();

				((MarginLayoutParams)rowView.findViewById(R.id.move_bg).getLayoutParams()).width=(int) (256*app.dp*((app.display_h+50)/app.dp/960f));
				((MarginLayoutParams)rowView.findViewById(R.id.move_bg).getLayoutParams()).height=(int) (256*app.dp*((app.display_h+50)/app.dp/720f));
				((MarginLayoutParams)rowView.findViewById(R.id.move_picture).getLayoutParams()).width=(int) (220*app.dp*((app.display_h+50)/app.dp/960f));
				((MarginLayoutParams)rowView.findViewById(R.id.move_picture).getLayoutParams()).height=(int) (170*app.dp*((app.display_h+50)/app.dp/720f));
				((MarginLayoutParams)rowView.findViewById(R.id.move_picture).getLayoutParams()).leftMargin=(int) (10*app.dp*((app.display_w/app.dp)/960f));
				((MarginLayoutParams)rowView.findViewById(R.id.move_picture).getLayoutParams()).topMargin=(int) (10*app.dp*((app.display_w/app.dp)/720f));
				
				

				item.image=(ImageView)rowView.findViewById(R.id.move_picture);
				item.title=(TextView)rowView.findViewById(R.id.move_text);
				// Smaller title text on screens with dp > 1.
				if(app.dp>1){
					item.title.setTextSize(12);
				}
				rowView.setTag(item);
           }else{
        	   item =(ViewHolder)rowView.getTag();
            }
			// Title and image are set on every call, because a recycled row still shows its
			// previous item; an empty ItemImage shows the placeholder from the default options.
			item.title.setPadding(5, 0, 0, 0);
			item.title.setTextColor(Color.parseColor("#FFFFFF"));
			 item.title.setText(listItem.get(position).get("name").toString());
		    item.image.setScaleType(ImageView.ScaleType.FIT_XY);
					 ImageLoader.getInstance().displayImage(listItem.get(position).get("ItemImage").toString(), item.image);
			
			return rowView;
		}
		
	}
}
