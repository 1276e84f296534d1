/*
 * Shows a list of VOD documents as a five-column grid. Each document becomes one row map holding a
 * numbered name, an image URL (kept only when it ends in .png or .jpg) and its first link's URL.
 * Images are loaded through Universal Image Loader. Selection and size are reported to the owner's
 * Handler as what = 4 messages. Clicking an item fetches and parses the XML behind that document's
 * first link, stores the result in the application's columnToDoc under the document name, and
 * sends what = 1. The application field serie_num moves the grid's visible window: onItemClick
 * sets it, onKey resets it to 0, and getCount, getView and onItemClick all offset positions by the
 * start of its row.
 */
package com.pritatia.android.view.vod;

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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodMovieList extends FrameLayout implements
		AdapterView.OnItemClickListener, View.OnFocusChangeListener, View.OnKeyListener,
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	private GridView movieGroup;
	private ArrayList<HashMap<String, Object>> listItem; // 存储字符串和图片的集合
	public static ImageLoader imageLoader;

	View itemView;

	LinearLayout movieclick;

	public MediaPlayer mMediaPlayer;

	private Intent intent;

	ImageLoaderConfiguration config;

	private AlertDialog myDialog;

	private List<Document> documentList;

	DisplayImageOptions options;
	int selectedPosition;

	private static String decode_s = "Iptv";
	private static String decode_s1 = "myiptv";
	
	private PageControlView pageControl;

	private ArrayList<HashMap<String, Object>> movieInfoList;

	private int position;
	private int itemselect = 0;
	private Document file;
	private ImageAdapter imageAdapter;

	private int currentScreenIndex = 0; // 当前页面
	private int totalScreen = 0; // 总页数
	private boolean flag = true;
	
	ImageView left;
	ImageView right;

	List<Document> docList = null;
	List<Document> docList1 = null;
	
	private IptvApplication app;

	boolean istrue = true;
	int columnView = -1;
	Context context;
	private String serverInfo = "";
	private String channelId = "";
	private String videoType = "";
	private String httpurl = "";
	private String servertype = "";
	private String type = "";
	private String vodId = "";
	private MD5 md5 = new MD5();
	private String antilinks = "";
	HashMap<Integer, ArrayList<HashMap<String, Object>>> itemMap;
	Handler handler;
	public VodMovieList(Context c, AttributeSet attrs, String oid, List<Document> docs,Handler mHandler) {
		super(c, attrs);
		this.handler=mHandler;
		// The same placeholder drawable is shown while an image loads, for an empty URI and on
		// failure, so documents without a usable image still get a background.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.vodmoviebg02)
				.showImageForEmptyUri(R.drawable.vodmoviebg02).showImageOnFail(R.drawable.vodmoviebg02).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
		.defaultDisplayImageOptions(options)
		.memoryCache(new WeakMemoryCache())
		.discCacheSize(100 * 1024 * 1024)
		.build();
		ImageLoader.getInstance().init(config);
		app = (IptvApplication) c.getApplicationContext();

		movieGroup = (GridView) LayoutInflater.from(getContext()).inflate(
				R.layout.movielist, this).findViewById(R.id.move_girdView);

		listItem = new ArrayList<HashMap<String, Object>>();

		movieGroup.setNumColumns(5);
		// app.dp cancels out, so this is 755 * display_w / 960: a 1920-wide display gives 1510.
		// The height works the same way: display_h 1030 gives 600 * 1080 / 720 = 900.
		movieGroup.getLayoutParams().width = (int) (755 * app.dp * (app.display_w / app.dp / 960f));
		movieGroup.getLayoutParams().height = (int) (600 * app.dp * ((app.display_h + 50) / app.dp / 720f));

		// With an oid the passed docs are ignored. The column's list is also registered under
		// "Serie", and app.Coname is set to that key, so later lookups by "Serie" reach this same
		// list.
		if (oid != null) {
			docList = app.columnToDoc.get(oid);
			app.Coname = "Serie";
			app.columnToDoc.put("Serie", docList);
		} else {
			docList = docs;
		}

		itemMap = new HashMap<Integer, ArrayList<HashMap<String, Object>>>();

		if (docList != null) {
			// 总页数
			totalScreen = docList.size() / app.column_gr;
			// 显示是第几页
			Message sizeMsg = new Message();
			sizeMsg.arg1=0;
			sizeMsg.arg2=docList.size();
			sizeMsg.what=4;
			mHandler.sendMessage(sizeMsg);
			// Below one page this is just the size (7 documents with column_gr 10 give 7);
			// otherwise it is column_gr.
			int itemCount = 0;
			if (docList.size() < app.column_gr) {
				itemCount = docList.size() % app.column_gr;
			} else
				itemCount = app.column_gr;

			for (int i = 0; i < docList.size(); i++) {

				Document f_vod = docList.get(i);
				List<Link> ls = f_vod.getLinks();
				
				HashMap<String, Object> map;

				map = new HashMap<String, Object>();
				// onItemClick parses the number before the first dot back out of this label, so
				// the "number." prefix must stay.
				map.put("name", Integer.toString(i + 1) + "."
						+ f_vod.getDocName());// 视频名称

				// A null image is turned into "" first so that endsWith cannot throw; the Document
				// itself is changed as well as the map.
				if (f_vod.getImg() == null) {
					f_vod.setImg("");
				}

				// 如果地址不为图片地址则设置为空
				if (f_vod.getImg().endsWith(".png")
						|| f_vod.getImg().endsWith(".jpg")) {
					map.put("ItemImage", f_vod.getImg());
				} else {
					f_vod.setImg("");
					map.put("ItemImage", f_vod.getImg());
				}

				// Each document needs at least one link; an empty link list throws here and aborts
				// construction.
				map.put("url", ls.get(0).getHttpurl());

				listItem.add(map);
			}

			// listItem and docList are built one-for-one, so the same index addresses both. With a
			// null docList no adapter or listeners are attached.
			movieGroup.setAdapter(new ImageAdapter(c));
			movieGroup.setOnItemClickListener(this);
			movieGroup.setOnFocusChangeListener(this);
			movieGroup.setOnKeyListener(this);
			movieGroup.setOnItemSelectedListener(this);

		}
		movieGroup.setSelection(0);
		movieGroup.setFocusableInTouchMode(true);
		movieGroup.requestFocus();

	}

	/**
	 * context is assigned only after the delegated constructor returns, so it is still null while
	 * that constructor runs.
	 */
	public VodMovieList(Context c,String oid,Handler mHandler){
		this(c, null, oid, null, mHandler);
		this.context = c;
	}
	
	public VodMovieList(Context c,List<Document> docs,Handler mHandler){
		this(c, null,null, docs, mHandler);
		this.context = c;
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 当前页面+点第几个
		if (app.serie_num > 0) {
			// When serie_num is set, the clicked grid position is shifted to an absolute list
			// index from the start of the 1-based item's row: serie_num 12, position 1 gives
			// 11 + 1 - 1 = 11. getView and getCount apply the same offset, seriesRowStart().
			position += seriesRowStart();
		}

		// After the shift this index is absolute: getItem applies no offset of its own.
		final Map tvmap = (Map) parent.getAdapter().getItem(position);

		// The fields are cleared so values from a previous click never carry over; only channelId
		// and httpurl are set again below.
		channelId = "";
		serverInfo = "";
		vodId = "";
		type = "";
		httpurl = "";
		servertype = "";

		Document doc = docList.get(position);
		channelId = doc.getDocName();
		
		List<Link> links = doc.getLinks();
		httpurl = links.get(0).getHttpurl();
		
		String label = tvmap.get("name").toString();

		// For "12.Title" the first piece gives serie_num 12, whatever other dots the title
		// contains. The next adapter pass then starts at that item's row.
		ArrayList<String> items = new ArrayList<String>(Arrays.asList(label
				.split("\\.")));

		app.serie_num = Integer.parseInt(items.get(0));

		URL docurl;
		try {
			// The network fetch runs on the calling thread, which here is the UI click callback.
			// A failure is printed and opens nothing.
			docurl = new URL(httpurl);
			InputStream inputc = docurl.openStream();
			// This local list hides the field of the same name, so the grid's own docList is
			// untouched.
			List<Document> docList = SaxPersonService.readdocXML(inputc);
			if (docList != null && !docList.isEmpty()) {
				app.columnToDoc.put(channelId, docList);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Set only after a successful fetch, because a failure returns above.
		app.statelv4 = 1;
		
		Message msg=new Message();
		msg.obj=channelId;
		msg.what=1;
		// what = 1 tells the owning handler to open the channel named in obj; the columns for it
		// were stored just above.
		handler.sendMessage(msg);
		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			flag = false;
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Runs for every key event, down or up, before the grid moves. It drops the row offset,
		// and returning false lets the grid still handle the key.
		app.serie_num = 0;
		flag = true;
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (movieclick != null) {
			movieclick.setVisibility(View.GONE);
		}
		selectedPosition = position;
		Message msg = new Message();
		// arg1 is the 1-based grid position without the serie_num offset; arg2 is the full list
		// size.
		msg.arg1=selectedPosition + 1;
		msg.arg2=docList.size();
		msg.what=4;
		handler.sendMessage(msg);
		flag = false;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}


	@Override
	public void onClick(View v) {
		// Reuses the httpurl and channelId left by the last onItemClick. Before any click httpurl
		// is "", new URL throws, and the method returns without sending.
		switch (v.getId()) {
		case R.id.transmit:

			URL docurl;
			try {
				docurl = new URL(httpurl);
				InputStream inputc = docurl.openStream();
				List<Document> docList = SaxPersonService.readdocXML(inputc);
				if (docList != null && !docList.isEmpty()) {
					app.columnToDoc.put(channelId, docList);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			Message msg=new Message();
			msg.obj=channelId;
			msg.what=1;
			handler.sendMessage(msg);
			
			break;
		}
	}

	// 发送广播，通知音乐播放停止
	private void sendBroadcastToMusic() {
		// The intent carries only an action string and uses context, which is set by the two
		// shorter constructors only.
		Intent intent1 = new Intent("MusicPlayerService.STOPFORMOVIE");

		context.sendBroadcast(intent1);
	}

	/** The list index of the first item in the row of the 1-based serie_num. */
	int seriesRowStart() {
		// The 5 matches setNumColumns(5). serie_num 12 gives 11 - 11 % 5 = 10, the index of item
		// 11, which begins the third row.
		return app.serie_num - 1 - (app.serie_num - 1) % 5;
	}

	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;

		public ImageAdapter(Context context) {

			mContext = context;
		}

		public int getCount() {
			// With 23 items and serie_num 12, the 10 items before that row are hidden, leaving 13.
			return listItem.size() - (app.serie_num > 0 ? seriesRowStart() : 0);
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			if (app.serie_num > 0) {
				// The same shift as onItemClick, so a grid cell and a click on it address the same
				// listItem entry.
				position += seriesRowStart();
			}
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder viewHolder;
			// 避免getview和下载下来的图片重复
			if (view == null) {
				// Cell sizes follow display_h + 50 and the margins follow display_w: display_h
				// 1030 makes move_bg 256 * 1080 / 960 = 288 wide and 384 high.
				view = inflater.inflate(R.layout.move_girdview_item, parent,
						false);
				viewHolder = new ViewHolder();
				assert view != null;

				((MarginLayoutParams) view.findViewById(R.id.move_bg)
						.getLayoutParams()).width = (int) (256 * app.dp * ((app.display_h + 50) / app.dp / 960f));
				((MarginLayoutParams) view.findViewById(R.id.move_bg)
						.getLayoutParams()).height = (int) (256 * app.dp * ((app.display_h + 50) / app.dp / 720f));

				((MarginLayoutParams) view.findViewById(R.id.move_picture)
						.getLayoutParams()).width = (int) (220 * app.dp * ((app.display_h + 50) / app.dp / 960f));
				((MarginLayoutParams) view.findViewById(R.id.move_picture)
						.getLayoutParams()).height = (int) (170 * app.dp * ((app.display_h + 50) / app.dp / 720f));

				((MarginLayoutParams) view.findViewById(R.id.move_picture)
						.getLayoutParams()).leftMargin = (int) (10 * app.dp * (app.display_w
						/ app.dp / 960f));
				((MarginLayoutParams) view.findViewById(R.id.move_picture)
						.getLayoutParams()).topMargin = (int) (10 * app.dp * (app.display_w
						/ app.dp / 720f));

				viewHolder.image = (ImageView) view
						.findViewById(R.id.move_picture);
				viewHolder.title = (TextView) view
						.findViewById(R.id.move_text);

				// The holder stored in the tag lets recycled cells skip findViewById on later
				// binds.
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// The padding, colour, text and scale type are set on every bind because a recycled
			// cell still shows its previous item.
			viewHolder.title.setPadding(5, 0, 0, 0);
			viewHolder.title.setTextColor(Color.parseColor("#FFFFFF"));
			viewHolder.title.setText(listItem.get(position).get("name")
					.toString());
			viewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);

			// Image URLs blanked to "" in the constructor show the empty-URI placeholder here
			// instead of a network request.
			ImageLoader.getInstance().displayImage(
					listItem.get(position).get("ItemImage").toString(),
					viewHolder.image);

			return view;
		}

	}

	private static class ViewHolder {
		TextView title;
		ImageView image;
	}
}
