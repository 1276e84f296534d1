/*
 * A FrameLayout that shows a five-column grid of live channels, each with a poster and a name,
 * built from Document objects taken either from app.columnToDoc by column name or from a search
 * result. The constructor sets up the shared image loader, sizes the grid to the screen, reports
 * page numbers to the owner's Handler as what=4, and fills listItem, which the inner adapter reads
 * by position. Clicking a channel fetches its document XML over the network, caches the parsed
 * list in app.columnToDoc under the channel name, and sends what=1 with that name so the owner can
 * show it.
 */
package com.pritatia.android.view.live;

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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.data.Document;
import com.pritatia.android.data.Link;
import com.pritatia.android.data.SaxPersonService;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.MD5;
import com.pritatia.android.view.PageControlView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveMovieList extends FrameLayout implements AdapterView.OnItemClickListener,View.OnFocusChangeListener,View.OnKeyListener,AdapterView.OnItemSelectedListener,View.OnClickListener{
	public static ImageLoader imageLoader;
	ImageLoaderConfiguration config;
	
	private IptvApplication app;
	private AlertDialog myDialog;
	private Document file;
	private ImageAdapter imageAdapter;
	public MediaPlayer mMediaPlayer;
	Handler handler;
	private Intent intent;
	private PageControlView pageControl;
	private int itemselect=0;
	private int currentScreenIndex = 0;
	private int totalScreen = 0;
	private boolean flag = true;
	List<Document> docList = null;
	List<Document> docList1 = null;
	boolean istrue =  true;
	View itemView; 
	ImageView left;
	ImageView right;
	int columnView=-1;
	private String serverInfo="";
	private String channelId="";
	private String videoType="";
	private String httpurl = "";
	private String servertype ="";
	private String type="";
	private String vodId = "";
	private MD5 md5 =new MD5();
	private String antilinks ="";
	Context context;
	private static String decode_s = "Iptv";
	private static String decode_s1 = "myiptv";
	private List<Document> documentList;
	private GridView movieGroup;
	
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> movieInfoList;
	private int position;
	int selectedPosition;
	LinearLayout movieclick;
	HashMap<Integer, ArrayList<HashMap<String, Object>>> itemMap;
	
	/**
	 * Builds the grid from a named column; context is assigned only after the delegated
	 * constructor has finished.
	 */
	public LiveMovieList(Context context, String columnName,Handler handler) {
		this(context, null, columnName,null,handler);
		this.context=context;
	}
	
	/**
	 * Builds the grid straight from search results instead of a stored column.
	 */
	public LiveMovieList(Context context, List<Document> searchList, Handler handler) {
		this(context, null, null,searchList,handler);
		this.context=context;
	}
	
	
	DisplayImageOptions options;
	/**
	 * When column is non-null, searchList is ignored.
	 */
	public LiveMovieList(Context context, AttributeSet attrs, String column, List<Document> searchList,Handler handler) {
		super(context,attrs);
		this.handler =  handler;
		
		//初始化UIL，
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.vodmoviebg02) // 本地默认图
				.showImageForEmptyUri(R.drawable.vodmoviebg02)
				.showImageOnFail(R.drawable.vodmoviebg02).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// Initialises the process-wide ImageLoader singleton with these options, a weak-reference
		// memory cache and a 100 * 1024 * 1024 = 104,857,600 byte disk cache; getView calls
		// displayImage on that singleton.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getContext()).defaultDisplayImageOptions(
				options)
				.memoryCache(new WeakMemoryCache())
				.discCacheSize(100 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);
		
		
		app = (IptvApplication)context.getApplicationContext();
		
		LayoutInflater inflater = LayoutInflater.from(this.getContext());
		View layout = inflater.inflate(
				R.layout.movielist, this);
		
		movieGroup = (GridView)layout.findViewById(R.id.move_girdView);
		movieGroup.setNumColumns(5);//每行显示多少个
		
		// Scales a 755x550 design size from a 960x720 reference screen; with floating-point values
		// the app.dp factors cancel, so a 1920-pixel-wide display gives 755 * 1920 / 960 = 1510.
		movieGroup.getLayoutParams().width = (int) ((755)* app.dp * (app.display_w/app.dp/960));
    	movieGroup.getLayoutParams().height = (int) ((550)* app.dp * (app.display_h/app.dp/720));
    	// In the column case, the same list is also stored under the key "Live", and app.Coname is
    	// set to "Live", so later lookups by "Live" return it.
    	if(column!=null){
			docList=app.columnToDoc.get(column);
			//将之前的文件列表也存到Live下
			app.Coname="Live";
			app.columnToDoc.put(app.Coname, docList);
		}
		else{
			//搜索的结果直接放到列表中
			docList=searchList;
		}
    	itemMap = new HashMap<Integer, ArrayList<HashMap<String, Object>>>();
		// With a null list, no page message is sent and no adapter or listeners are attached, so
		// the grid stays empty.
		if (docList != null) {
			//计算出总页数
			totalScreen = docList.size()/app.column_gr;
			//设置页数
			Message msg=new Message();
			// Page numbers are one-based: arg1 is 1 because currentScreenIndex starts at 0, and
			// arg2 is size / column_gr + 1, so 23 documents with column_gr 10 give 2 + 1 = 3.
			msg.arg1=currentScreenIndex+1;
			msg.arg2=totalScreen+1;
			msg.what=4;
			handler.sendMessage(msg);

			// Fewer documents than column_gr gives the list size, because the modulo then equals
			// the size; otherwise the result is column_gr. For example, 7 documents with column_gr
			// 10 give 7.
			int length = 0;
			if (docList.size() < app.column_gr)
				length = docList.size() % app.column_gr;
			else
				length = app.column_gr;
			
			// One map per document, in docList order, so a grid position is also a docList index,
			// which onItemClick relies on.
			for(int i=0;i<docList.size();i++){
				Document doc =docList.get(i);
				List<Link> links=doc.getLinks();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", doc.getDocName());
				// A null image becomes "" so endsWith can run. Any path not ending in .png or .jpg
				// is also cleared, and the display options then show the default poster for it.
				if(doc.getImg()==null){
					doc.setImg("");
				}
				if(doc.getImg().endsWith(".png")||doc.getImg().endsWith(".jpg")){
					map.put("ItemImage",doc.getImg());
				}else{
					doc.setImg("");
					map.put("ItemImage",doc.getImg());
				}
				// Every document needs at least one link: get(0) throws on an empty link list and
				// aborts construction.
				map.put("url", links.get(0).getHttpurl());
				listItem.add(map);
			}
			
			movieGroup.setAdapter(new ImageAdapter(context));
			movieGroup.setOnItemClickListener(this);
			movieGroup.setOnFocusChangeListener(this);
			movieGroup.setOnKeyListener(this);
			movieGroup.setOnItemSelectedListener(this);
		}
		
	}
	
	
	/**
	 * Serves listItem to the grid; item ids are simply the positions.
	 */
	class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context mContext;

		public ImageAdapter(Context context) {
			
			mContext = context;
		}

		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Picks the layout from app.special_set ("1" selects the livec item). Sizing and the
		 * ViewHolder happen only when a view is first inflated, so recycled views keep their
		 * sizes. Text and image are rebound on every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			if (v == null) {
				if("1".equals(app.special_set)){	
					v = inflater.inflate(R.layout.livec_girdview_item, parent,false);
				}else{
					v = inflater.inflate(R.layout.move_girdview_item, parent, false);
				}
				
				// The frame is sized to 256x256 and the picture to 220x170 with 10-unit margins,
				// scaled against the same 960x720 reference as the grid.
				holder = new ViewHolder();
				assert v != null;
				
				((ViewGroup.MarginLayoutParams) v.findViewById(R.id.move_bg).getLayoutParams()).width = (int) ((256)* app.dp * (app.display_h/app.dp/960));
				((ViewGroup.MarginLayoutParams) v.findViewById(R.id.move_bg).getLayoutParams()).height = (int) ((256)* app.dp * (app.display_h/app.dp/720));
				
				((ViewGroup.MarginLayoutParams) v.findViewById(R.id.move_picture).getLayoutParams()).width = (int) ((220)* app.dp * (app.display_h/app.dp/960));
				((ViewGroup.MarginLayoutParams) v.findViewById(R.id.move_picture).getLayoutParams()).height = (int) ((170)* app.dp * (app.display_h/app.dp/720));
				((ViewGroup.MarginLayoutParams) v.findViewById(R.id.move_picture).getLayoutParams()).leftMargin = (int) ((10)* app.dp * (app.display_w/app.dp/960));
				((ViewGroup.MarginLayoutParams) v.findViewById(R.id.move_picture).getLayoutParams()).topMargin = (int) ((10)* app.dp * (app.display_w/app.dp/720));
				
				
				holder.image = (ImageView) v.findViewById(R.id.move_picture);
				holder.title = (TextView) v.findViewById(R.id.move_text);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.title.setPadding(5, 0, 0, 0);
			holder.title.setTextColor(Color.parseColor("#FFFFFF"));
			holder.title.setText(listItem.get(position).get("name").toString());
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY); 
			// Loads asynchronously with the default options from the constructor; it runs on every
			// bind so a recycled view shows the image for its current position.
			ImageLoader.getInstance().displayImage(listItem.get(position).get("ItemImage").toString(), holder.image);
			return v;
		}
	}
	
	private static class ViewHolder {
		ImageView image;
		TextView title;
	}
	
	/**
	 * Only R.id.transmit is handled. It reloads the document list from httpurl and channelId,
	 * which hold the last channel clicked in onItemClick, and then sends what=1 even if loading
	 * failed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transmit:
			try{
				URL docurl =  new URL(httpurl);
				InputStream inputc = docurl.openStream();
				List<Document> docList=SaxPersonService.readdocXML(inputc);
				if (docList != null && !docList.isEmpty()) {
					app.columnToDoc.put(channelId, docList);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			Message msg=new Message();
			msg.obj=channelId;
			msg.what=1;
			handler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

	
	/**
	 * 点击频道后加载其文档列表并通知上层
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Clears the per-channel fields before the new channel's values are read.
		channelId ="";
		serverInfo = "";
		vodId = "";
		type="";
		httpurl = "";
		servertype="";
		
		// position indexes docList directly because listItem was built in the same order.
		Document doc=docList.get(position);
		channelId=doc.getDocName();
		httpurl=doc.getLinks().get(0).getHttpurl();
		
		// Runs on the calling thread. A network or parse exception is only printed, and a null or
		// empty result leaves any earlier cache entry for this channel in place; the what=1
		// message is sent regardless.
		try{
			URL docurl =  new URL(httpurl);
			InputStream inputc = docurl.openStream();
			List<Document> docList=SaxPersonService.readdocXML(inputc);
			if (docList != null && !docList.isEmpty()) {
				app.columnToDoc.put(channelId, docList);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		// app.statelv4 is set before the message is posted, so it is already 1 when the owner's
		// Handler processes what=1.
		app.statelv4 = 1;
		Message msg=new Message();
		msg.obj=channelId;
		msg.what=1;
		handler.sendMessage(msg);
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// flag turns false when the grid gains focus or a selection, and true on any key event.
		if(hasFocus){
			flag = false;
		}
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		    // Returning false leaves the key unconsumed, so the grid still performs its own
		    // navigation.
		    flag = true;
		return false;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Hides movieclick when it is set, then records the selection.
		if(movieclick != null){
			movieclick.setVisibility(View.GONE);
		}
		selectedPosition = position;
		flag = false;
	}
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
		/**
		 * Sends a broadcast with action "MusicPlayerService.STOPFORMOVIE" through the stored
		 * context, which the two short constructors assign.
		 */
		private void sendBroadcastToMusic() {
			// send broadcast
			Intent intent = new Intent("MusicPlayerService.STOPFORMOVIE");
			context.sendBroadcast(intent);
		}
	    
}
