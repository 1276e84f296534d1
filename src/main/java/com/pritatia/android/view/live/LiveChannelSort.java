/*
 * Shows live channels in a grid, ten per page, from a Document list taken either from the
 * application's columnToDoc map by column name or from a search result. Each page turns documents
 * that have at least one Link into field-keyed maps for MediaCenterAdapter, skipping documents
 * without links, so a page can show fewer than ten. currentScreenIndex and totalScreen drive
 * paging through the arrow images and D-pad presses at the grid's edge slots, and every page build
 * posts a what=4 message with one-based page numbers. A channel click reports statistics, calls
 * the play-validation URL, fetches an anti-link token, fills the shared player Intent and starts
 * LivePlayerActivity.
 */
package com.pritatia.android.view.live;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.pritatia.android.data.AntiLinkUrl;
import com.pritatia.android.data.Document;
import com.pritatia.android.data.Link;
import com.pritatia.android.data.SaxPersonService;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.HttpUtils;
import com.pritatia.android.tool.MD5;
import com.pritatia.android.tool.NetBossUtils;
import com.pritatia.android.videoplayer.LivePlayerActivity;
import com.pritatia.android.view.MediaCenterAdapter;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveChannelSort extends FrameLayout implements AdapterView.OnItemClickListener, View.OnFocusChangeListener, View.OnKeyListener, AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * decode_s is the second argument to NetBossUtils.hashmapt for both encoded strings in
	 * onItemClick.
	 */
	private static String decode_s = "Iptv";
	private static String decode_s1 = "iptv";
	private GridView liveChannel_gridView;
	private ArrayList<HashMap<String, Object>> listItem;
	private IptvApplication app;
	private Intent intent;
	/**
	 * Zero-based index of the page shown. totalScreen is the zero-based last page index, (size -
	 * 1) / 10, so 25 documents give 2, meaning pages 0 to 2.
	 */
	private int currentScreenIndex = 0;
	private int totalScreen = 0;
	private AlertDialog myDialog;
	List<Document> docList = null;
	ImageView left;
	ImageView right;
	boolean istrue = true;
	Handler handler;
	/**
	 * Slot of the last selected grid item on the current page, from 0 to 9, set by onItemSelected
	 * and read by onKey.
	 */
	int position;

	int columnView = -1;
	/**
	 * Cleared by onItemSelected and set back to true when onKey lets a key through. Edge paging
	 * needs it true, so paging from an edge slot takes a press after the one that selected that
	 * slot.
	 */
	boolean flag = true;
    final int LEFT =0;
    final int RIGHT = 1;
    /**
     * Set by an edge paging press and cleared by the next right press at slot 0 while the left
     * arrow shows. onKey consumes that press.
     */
    boolean isAfterMove =false;
	private String antilinks = "";
	private String serverInfo = "";
	private String servertype = "";
	private String channelId = "";
	private String videoType = "";
	private String httpUrl = "";
	private String type= "";
	private String vodId= "";
	private String key;
    /**
     * Assigned by the two short constructors after the main constructor returns, and handed by
     * page() to each new adapter.
     */
    Context context;//用来获取资源
	private MD5 md5 = new MD5();

	/**
	 * Browses one column: the main constructor looks up its documents in app.columnToDoc, and key
	 * stays null.
	 */
	public LiveChannelSort(Context context, String column, Handler handler) {
		this(context, null, column,null, handler);
		this.context = context;
	}
	
	/**
	 * Shows search results. key is forwarded to the player as the "key" extra.
	 */
	public LiveChannelSort(Context context, List<Document> searchList,
			Handler handler,String key) {
		this(context, null, null,searchList, handler);
		this.context = context;
		this.key=key;
	}

	public LiveChannelSort(Context context, AttributeSet attrs, String column,
			List<Document> docList,Handler handler) {
		super(context, attrs);
		this.handler = handler;
		app = (IptvApplication) context.getApplicationContext();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.livelist,
				this);
		
		intent = new Intent();
		intent.setClass(context, LivePlayerActivity.class);
		left = (ImageView) view.findViewById(R.id.moveleft);
		right = (ImageView) view.findViewById(R.id.moveright);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		left.setFocusable(false);
		right.setFocusable(false);
		left.setVisibility(View.INVISIBLE);
		right.setVisibility(View.INVISIBLE);
		liveChannel_gridView = (GridView) view
				.findViewById(R.id.live_girdView);
		liveChannel_gridView.setOnKeyListener(this);
	
		listItem = new ArrayList<HashMap<String, Object>>();
        // A given column overrides the docList argument. A column missing from the map leaves
        // docList null and the grid empty.
        if(column!=null)
		docList = app.columnToDoc.get(column);
		this.docList=docList;
		if (docList != null) {
			System.out.println(docList.size());
			app.channel_max = docList.size();
			// For example, 25 documents give totalScreen 2, so the message carries arg1 1 and arg2
			// 3.
			totalScreen = (docList.size() - 1) / 10;
			Message msg=new Message();
			msg.arg1=currentScreenIndex+1;
			
			msg.arg2=totalScreen+1;

			msg.what=4;
			handler.sendMessage(msg);
			int docsize = 0;
			// Fewer than ten documents show them all, because size % 10 equals size here.
			// Otherwise ten are shown, and only a list longer than ten reveals the right arrow.
			// Ten documents therefore make one page with no arrow.
			if ((docList.size()) < 10) {
				docsize=docList.size()%10;
			} else if(docList.size()==10){
				docsize = 10;
			}else {
				docsize = 10;
				right.setVisibility(View.VISIBLE);
			}

			for (int i = 0; i<docsize ; i++) {
				Document doc = docList.get(i);
				List<Link> links = doc.getLinks();
				
				if(links==null||links.isEmpty()){
					continue;
				}
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				// To identify show vod id for next page
				map.put("vodId", links.get(0).getVodid());
				map.put("ItemImage", doc.getImg());
				map.put("httpurl", links.get(0).getHttpurl());
				map.put("filmid", links.get(0).getFilmid());
				map.put("server", doc.getServer());
				map.put("name", doc.getDocName());
				map.put("format", links.get(0).getFormat());
				map.put("price", links.get(0).getPrice());
				map.put("servertype", links.get(0).getServertype());
				map.put("column", doc.getColumn());
				map.put("type", links.get(0).getType());
				// On page 0 the slot equals the docList index, and onItemClick sends it on as the
				// "position" extra.
				map.put("position", i);
				
				listItem.add(map);
			}
			MediaCenterAdapter saImageItems = new MediaCenterAdapter(context,
					listItem, R.layout.live_girdview_item, new String[] {
							"ItemImage", "name" }, new int[] { R.id.live_picture,
							R.id.live_text }, app);
			liveChannel_gridView.setAdapter(saImageItems);
			liveChannel_gridView.setOnItemClickListener(this);
			liveChannel_gridView.setOnFocusChangeListener(this);
			liveChannel_gridView.setOnItemSelectedListener(this);
		}
		liveChannel_gridView.setFocusableInTouchMode(true);
		liveChannel_gridView.requestFocus();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// These fields are reset so that neither the transmit case in onClick nor the extras carry
		// values from an earlier click. antilinks is not reset and keeps the last fetched token.
		channelId = "";
		serverInfo = "";
		vodId = "";
		type = "";
		httpUrl = "";
		servertype = "";
		@SuppressWarnings("unchecked")
			Map<String, Object> tvmap = (Map<String, Object>) ((Adapter) parent
					.getAdapter()).getItem(position);
			
			// With a PlayStatistic URL configured, a GET with type=1, the URL-encoded name and the
			// price is sent, and responseHandler logs the reply. The "name" extra is put only when
			// no such URL exists.
			String url=app.mainConfigMap.get("PlayStatistic");
	        if(url!=null&&!url.equals("")){
	        	Object nameobj=tvmap.get("name");
	        	String name="";
	        	if(nameobj!=null){
	        	    name=URLEncoder.encode(nameobj.toString());
	        	}
	        	HttpUtils httpUtils=new HttpUtils();
		        url=url+"?type=1&name="+name+"&price="+tvmap.get("price");
		        httpUtils.get(url, responseHandler, null, true);
	        }else{
	        	intent.putExtra("name", tvmap.get("name").toString());
	        }
			String terminalType="";
			terminalType=tvmap.get("name").toString();
			String validateUrl=app.mainConfigMap.get("Playvalidate");
			if(tvmap.get("vodId")!=null){
				vodId=tvmap.get("vodId").toString();
			}
			if(tvmap.get("filmid")!=null){
			    channelId=tvmap.get("filmid").toString();
			}
			if(tvmap.get("server")!=null){
				serverInfo=tvmap.get("server").toString();
			}
			if(tvmap.get("servertype")!=null)
				servertype=tvmap.get("servertype").toString();
		    type=tvmap.get("type").toString();
			httpUrl=tvmap.get("httpurl").toString();
			videoType=tvmap.get("format").toString();
		    // The validation query carries the member id, type, film id and vod id.
		    validateUrl=validateUrl+"?memberid="+app.userinfo.getUserid()+"&type="+type+"&filmid="+channelId+"&vodid="+vodId;
		    try {
				// This call or any later step inside the try can throw. The catch prints the error
				// and returns, so the player is not started.
				SaxPersonService.readPlayvalidateUrl(new URL(validateUrl).openStream());
				// the anti-link service sits behind a hidden URL: without it the channel plays with no link
				try {
					String LinkUrl = NetBossUtils.hashmapt("DDB2B71EED98C06131AF615FFE0A4C444C231BD851BA7EF5AB6A999F45084E5CF5BB8F63E82730D5BC4CB68BAAEA6CEE5564DE41DA00FB616E4060F0F29A009468D4F64ABE4D6F079163077B89ED57CCD5ACA26297F8DD38D7A64CD17D3E13D5", decode_s);
					AntiLinkUrl antilink = SaxPersonService.readAntiLinkUrl(new URL(LinkUrl).openStream());
				if (antilink != null) {
					antilinks = antilink.getLink().toString();
				}
				} catch (Exception e) {
				}
				// An empty httpurl means server-based playback: ServerInfo, ChannelId and
				// VideoType come from the item, and tmpurl is empty. Otherwise tmpurl carries the
				// stream and the server fields are empty.
				Object checkhttp=tvmap.get("httpurl");
            	if(checkhttp==null||checkhttp.toString().equals("")){
                    if(servertype!=null&&servertype.equals("2")){
        				intent.putExtra("Servertype", "2");
        			}else{
        				intent.putExtra("Servertype", "0");
        			}
        			intent.putExtra("ServerInfo", tvmap.get("server").toString());
        			intent.putExtra("ChannelId", tvmap.get("filmid").toString());
        			intent.putExtra("VideoType", tvmap.get("format").toString());
        		    // validateUrl always has a query appended by now, so this test depends only on
        		    // antilinks being non-null.
        		    if(antilinks!=null&&!validateUrl.equals("")){
        				intent.putExtra("link", antilinks);
        		    }else{
            			intent.putExtra("link", "");
        		    }
        			intent.putExtra("tmpurl", "");
            	}else{
            		// For servertype 2, the decoded piece and the MD5 of the token are spliced in
            		// before the last path segment. For a path a/b/c, preString is a/b and
            		// lastString is /c. An httpUrl without "/" makes substring throw, and the
            		// catch returns.
            		if(servertype!=null&&servertype.equals("2")){
    				String tmpUrl="";
    				// When this test fails, no tmpurl is put, so the reused intent keeps the value
    				// from an earlier click.
    				if (antilinks != null && !validateUrl.equals("")) {
    						String linkval = antilinks;
    					    String md5String = md5.getMD5(linkval);
    							String preString =httpUrl.substring(0, httpUrl.lastIndexOf("/"));
    							String lastString=httpUrl.substring(httpUrl.lastIndexOf("/"));
    							tmpUrl = preString+ NetBossUtils.hashmapt("72134F35CD553EAF", decode_s)+md5String+lastString;
    					    intent.putExtra("tmpurl", tmpUrl);
    				}
            		}else{
            			// Other server types play httpUrl unchanged.
            			intent.putExtra("tmpurl", httpUrl);
            		}
            		intent.putExtra("ServerInfo", "");
            		if(servertype!=null&&servertype.equals("2")){
    					intent.putExtra("Servertype", "2");
            		}else{
    					intent.putExtra("Servertype", "0");
        			}
        			intent.putExtra("ChannelId", "");
        			intent.putExtra("VideoType", "");
        		    if(antilinks!=null&&!validateUrl.equals("")){
        				intent.putExtra("link", antilinks);
        		    }else{
            			intent.putExtra("link", "");
        		    }
            	}
				// The position is the absolute docList index stored when the page was built.
				intent.putExtra("position",tvmap.get("position").toString());
				intent.putExtra("key",key);
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
		    getContext().startActivity(intent);
		    
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// A right press at slot 9 with the right arrow showing moves to the next page if one
		// remains. isAfterMove is set even when no page remains.
		if (position == 9 && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT&&right.getVisibility()==View.VISIBLE&&flag) {
			if(currentScreenIndex<totalScreen){
				currentScreenIndex++;
				page(RIGHT);
				left.setVisibility(View.VISIBLE);
			}
			isAfterMove =true;
		}
		// A left press at slot 0 with the left arrow showing moves to the previous page while
		// currentScreenIndex is above zero.
		if (position == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT&&left.getVisibility()==View.VISIBLE&&flag) {
			if(currentScreenIndex>0){
				currentScreenIndex--;
				page(LEFT);
				right.setVisibility(View.VISIBLE);
			   
			}
			isAfterMove =true;
		}
		if(position==0&&keyCode==KeyEvent.KEYCODE_DPAD_RIGHT&&left.getVisibility()==View.VISIBLE&&isAfterMove){
			isAfterMove = false;
		}else{
			// A right press at slot 4 selects slot 5, and a left press at slot 5 selects slot 4,
			// moving across the grid's row break.
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT&&flag&&position==4) {
				liveChannel_gridView.setSelection(5);
				liveChannel_gridView.setFocusableInTouchMode(true);
				liveChannel_gridView.requestFocus();
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT&&flag&&position==5) {
				liveChannel_gridView.setSelection(4);
				liveChannel_gridView.setFocusableInTouchMode(true);
				liveChannel_gridView.requestFocus();
			}
			// A right press on the last channel overall is consumed. With 25 documents on page 2,
			// slot 4 gives 2*10+4 = 24 = size - 1.
			if(docList!=null&&currentScreenIndex*10+position==docList.size()-1&&keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
				return true;
			}
			flag = true;
			return false;
		}
		// Reached only when the isAfterMove press is consumed above.
		return true;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		this.position = position;
		flag = false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moveleft:
			if (currentScreenIndex > 0) {
				currentScreenIndex--;
				page(LEFT);
				right.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.moveright:
			if (currentScreenIndex < totalScreen) {
				currentScreenIndex++;
				page(RIGHT);
				left.setVisibility(View.VISIBLE);
			}
			break;
		// Repeats the last clicked channel's server fields, and only when that channel had server
		// info. Here position is the selected slot as an int, while onItemClick sends the absolute
		// index as a String.
		case R.id.transmit:
			if(!serverInfo.equals("")){
			myDialog.cancel();
			intent.putExtra("ServerInfo",serverInfo);
			intent.putExtra("ChannelId",channelId);
			intent.putExtra("VideoType",videoType);
			intent.putExtra("position",position);
			getContext().startActivity(intent);
			}
        	break;
		default:
			break;
		}
	}
	
	/*
	 * Shows the current page of ten channels.
	 */
	 public void page(int direction) {
		 // Rebuilds listItem and the adapter for currentScreenIndex. Callers change the index
		 // first and show the opposite arrow themselves.
		 if (docList != null) {
				listItem = new ArrayList<HashMap<String, Object>>();
				Message msg=new Message();
				msg.arg1=currentScreenIndex+1;
				msg.arg2=totalScreen+1;
				msg.what=4;
				handler.sendMessage(msg);
				int docsize = docList.size();
				// docsize is the exclusive end index. With 25 documents, page 1 covers 10 to 19
				// and page 2 covers 20 to 24.
				if (currentScreenIndex < totalScreen) {
					docsize = (currentScreenIndex + 1) * 10;	
					if(direction==LEFT){
						// Moving left onto page 0 hides the left arrow. Moving right to a page
						// that is not the last keeps the right arrow showing.
						if(currentScreenIndex==0){
						left.setVisibility(View.INVISIBLE);
						}
				    }
					else{
					  right.setVisibility(View.VISIBLE);
					}					
				} else {
					docsize = docList.size();
					if(direction==LEFT){					
						if(currentScreenIndex==1){
						    left.setVisibility(View.INVISIBLE);
						}
					}
					else{
					  // Reaching the last page by moving right removes the right arrow.
					  right.setVisibility(View.GONE);
					}	
				}
				for (int j = currentScreenIndex * 10; j < docsize; j++) {
					Document doc = docList.get(j);
					List<Link> links = doc.getLinks();
					
					if(links==null||links.isEmpty()){
						continue;
					}
					
					HashMap<String, Object> map = new HashMap<String, Object>();
					// To identify show vod id for next page
					map.put("vodId", links.get(0).getVodid());
					map.put("ItemImage", doc.getImg());
					map.put("httpurl", links.get(0).getHttpurl());
					map.put("filmid", links.get(0).getFilmid());
					map.put("server", doc.getServer());
					map.put("name", doc.getDocName());
					map.put("format", links.get(0).getFormat());
					map.put("price", links.get(0).getPrice());
					map.put("servertype", links.get(0).getServertype());
					map.put("column", doc.getColumn());
					map.put("type", links.get(0).getType());
					// j is the absolute docList index, unlike the slot that onItemSelected
					// reports.
					map.put("position", j);
					
					listItem.add(map);
				}
				MediaCenterAdapter saImageItems = new MediaCenterAdapter(context,
						listItem, R.layout.live_girdview_item, new String[] {
								"ItemImage", "name" }, new int[] { R.id.live_picture,
								R.id.live_text }, app);
				liveChannel_gridView.setAdapter(saImageItems);
				liveChannel_gridView.setOnItemClickListener(this);
				liveChannel_gridView.setOnFocusChangeListener(this);
				// The listeners are attached again to the grid for each new adapter.
				liveChannel_gridView.setOnKeyListener(this);
				liveChannel_gridView.setOnItemSelectedListener(this);
				liveChannel_gridView.setFocusableInTouchMode(true);
				liveChannel_gridView.requestFocus();
			}
	}
	 /**
	  * Reads the statistics reply as a string and logs it under "debug". If reading fails, the
	  * error is printed and the result stays empty.
	  */
	 ResponseHandler responseHandler = new ResponseHandler() {
			@Override
			public Object handleResponse(HttpResponse response) {
				HttpEntity entity = response.getEntity();
				String result = "";
				try {
					result = EntityUtils.toString(entity);
					Log.v("debug", result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
	 };


}
