/*
 * Shows a list of channel or film entries as a five-column grid, and turns a clicked entry into a
 * player launch. The constructor takes a Document list, either directly or from app.columnToDoc by
 * column key. It flattens each Document's first Link into a string-keyed map in listItem, which
 * ImageAdapter binds to the grid cells. onItemClick resets the shared playback fields and fills
 * them from the clicked map. It then builds an Intent for VideoPlayerActivity or
 * LivePlayerActivity, either starting it directly or showing a details dialog first. The owner's
 * Handler gets what=4 messages with the selected position and the total count, and a what=1
 * message with a columnToDoc key when an entry opens a sub-list.
 */
package com.pritatia.android.view.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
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

import com.pritatia.android.data.Document;
import com.pritatia.android.data.Link;
import com.pritatia.android.data.PlayVilDateUrl;
import com.pritatia.android.data.SaxPersonService;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.HttpUtils;
import com.pritatia.android.tool.MD5;
import com.pritatia.android.tool.NetBossUtils;
import com.pritatia.android.tool.SQLiteHelper;
import com.pritatia.android.tool.Tools;
import com.pritatia.android.videoplayer.LivePlayerActivity;
import com.pritatia.android.videoplayer.VideoPlayerActivity;
import com.pritatia.android.view.MediaCenterAdapter;
import com.pritatia.android.view.PageControlView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveColumnSort extends FrameLayout implements
		AdapterView.OnItemClickListener, View.OnFocusChangeListener, View.OnKeyListener,
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	public static ImageLoader imageLoader;
	public static ImageLoader imageLoader1;
	Handler handler;
	private int itemselect = 0;
	private int currentScreenIndex = 0;
	private int totalScreen = 0;
	private boolean flag = true;
	private Dialog myDialog;
	private Intent intent;
	private String channelId = "";
	private ArrayList<HashMap<String, Object>> movieInfoList;
	/**
	 * One map per Document that has at least one Link, in docList order, and the only data behind
	 * ImageAdapter. Documents without links are skipped, so an index here can differ from the
	 * Document's index, which is kept under "position".
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	List<Document> docList = null;
	private ImageAdapter imageAdapter;

	Button transmit;
	TextView name;
	TextView descript;
	ImageView left, right;
	LinearLayout movieclick;
	ImageView img_video;
	View itemView;
	private PageControlView pageControl;
	private IptvApplication app;
	private String key;
	boolean istrue = true;
	private GridView movieGroup;
	private int position;

	int columnView = -1;
	/**
	 * These playback fields are cleared and refilled by each onItemClick, and the dialog and
	 * onClick read the values left by the most recent click.
	 */
	private String antilinks = "";
	private String serverInfo = "";
	private String servertype = "";
	private String videoType = "";
	private String channelname = "";
	private String description = "";
	private String linkid = "";
	private String httpUrl = "";
	private String type = "";
	private String imagelink = "";
	private String vodId = "";

	public MediaPlayer mMediaPlayer;
	private MD5 md5 = new MD5();
	private MediaCenterAdapter saImageItems = null;

	int selectedPosition;
	Context context;
	/**
	 * Reads the whole response body as a string and logs it. If reading fails, the stack trace is
	 * printed and an empty string is returned, so the play-statistic request never throws from
	 * here.
	 */
	ResponseHandler responseHandler = new ResponseHandler() {
		public Object handleResponse(HttpResponse response) {
			HttpEntity entity = response.getEntity();
			String json = "";
			try {
				json = EntityUtils.toString(entity);
				Log.v("debug", json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}
	};
	/**
	 * decode_s and decode_s1 are the key argument passed to NetBossUtils.hashmapt throughout
	 * onItemClick.
	 */
	private static String decode_s = "iptv";
	private static String decode_s1 = "iptv";
	private String modx;

	/**
	 * Takes the document list from app.columnToDoc under the given column key. The context field
	 * is only assigned after the delegated constructor has returned; that constructor uses its own
	 * context parameter instead.
	 */
	public LiveColumnSort(Context context, String column, String modx,
			Handler handler) {
		this(context, modx, null, column, null, handler);
		this.context = context;
	}

	ImageLoaderConfiguration config;

	/**
	 * Field initializers run after super(context, attrs) and before the rest of the constructor
	 * body, so these options already exist when the main constructor builds the loader
	 * configuration. The livechannelbg2 drawable is shown while an image loads, for an empty URI
	 * such as the "" set below, and on failure.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.livechannelbg2)
			.showImageForEmptyUri(R.drawable.livechannelbg2)
			.showImageOnFail(R.drawable.livechannelbg2).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public LiveColumnSort(Context context, String modx,
			List<Document> doclist, Handler handler) {
		this(context, modx, null, null, doclist, handler);
		this.context = context;
	}

	/**
	 * Exactly one source is used: a non-null column selects a list from app.columnToDoc, otherwise
	 * doclist is used as given.
	 */
	public LiveColumnSort(Context context, String modx, AttributeSet attrs,
			String column, List<Document> doclist, Handler handler) {
		super(context, attrs);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
				.defaultDisplayImageOptions(options)
				.memoryCache(new WeakMemoryCache()).discCacheSize(100 * 1024 * 1024)
				.build();
		// Configures the shared ImageLoader singleton that getView and the dialog use. The options
		// above become the defaults, the memory cache holds weak references, and the disk cache is
		// 100 * 1024 * 1024 bytes.
		ImageLoader.getInstance().init(config);
		this.modx = modx;
		this.handler = handler;
		this.key = column;
		//inflate the movielist xml layout
		LayoutInflater.from(getContext()).inflate(R.layout.movielist, this);
		app = (IptvApplication) context.getApplicationContext();
		//gridview to present live channel
		movieGroup = (GridView) findViewById(R.id.move_girdView);
		// 初始化GridView 
		listItem = new ArrayList<HashMap<String, Object>>();

		movieGroup.setNumColumns(5);
		// Scales a 755 by 550 design size for a 960 by 720 reference screen to the actual display.
		// With floating-point values the density cancels out, so a display 1920 wide gives 755 *
		// 1920 / 960 = 1510.
		movieGroup.getLayoutParams().width = (int) (app.dp * 755 * (app.display_w/app.dp/960));
		movieGroup.getLayoutParams().height = (int) (app.dp * 550 * (app.display_h/app.dp/720));

		// Without a column the given list is shown. A missing column makes docList.size() throw.
		// The owner is then sent what=4 with 0 of 0, and the grid is left without an adapter.
		try {
			docList = column != null ? app.columnToDoc.get(column) : doclist;
			app.channel_max = docList.size();
		} catch (Exception e) {
			e.printStackTrace();
			docList = null;
			Message msg = new Message();
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.what = 4;
			handler.sendMessage(msg);
		}
		itemMap = new HashMap<Integer, ArrayList<HashMap<String, Object>>>();

		if (docList != null) {
			app.channel_max = docList.size();
			totalScreen = docList.size() / app.column_gr;

			// Tells the owner that the list starts at position 0 of docList.size(). onItemSelected
			// later sends 1-based positions against the same total.
			Message msg = new Message();
			msg.arg1 = 0;
			msg.arg2 = docList.size();
			msg.what = 4;
			handler.sendMessage(msg);

			int singleCount = 0;
			if (docList.size() < app.column_gr) {
				singleCount = docList.size() % app.column_gr;
			} else {
				singleCount = app.column_gr;
			}
			// The loop index j drives both the visible number and the stored position. For
			// documents 0, 1 and 2 where document 1 has no links, the cells read "1." and "3." and
			// hold positions 0 and 2.
			for (int j = 0; j < docList.size(); j++) {
				Document doc = docList.get(j);
				List<Link> links = doc.getLinks();
				if (links == null || links.isEmpty()) {
					continue;
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Only the first Link of each Document supplies vodId, httpurl, filmid, linkid,
				// format, price, servertype and type.
				map.put("vodId", links.get(0).getVodid());

				// An image is kept only when it ends in ".png" or ".jpg", and the suffix check is
				// case-sensitive. Any other value, or null, is replaced by "" on the Document
				// itself. That Document may be the one held in app.columnToDoc, so the change
				// persists there.
				if (doc.getImg() != null) {
					if (doc.getImg().endsWith(".png")
							|| doc.getImg().endsWith(".jpg")) {
						map.put("ItemImage", doc.getImg());
					} else {
						doc.setImg("");
						map.put("ItemImage", doc.getImg());
					}
				} else {
					doc.setImg("");
					map.put("ItemImage", doc.getImg());
				}

				map.put("httpurl", links.get(0).getHttpurl());
				map.put("filmid", links.get(0).getFilmid());
				map.put("linkid", links.get(0).getLinkid());
				map.put("server", doc.getServer());
				map.put("name", (j + 1) + "." + doc.getDocName());
				// Entries whose name starts with "TopNews" get their httpurl replaced by a fixed
				// string, so they take the non-empty-httpurl path in onItemClick.
				if (doc.getDocName().startsWith("TopNews")) {
					map.put("httpurl",
							"6026085B60058FDE819A85CA1A9312A6D5F2CA1B5077F392F6105FC5A69F24AA2A410048C5A90045789A6E17DF20DB91601694A58F88001A045A7F906BA8FCF2");
				}
				map.put("format", links.get(0).getFormat());
				map.put("price", links.get(0).getPrice());
				map.put("servertype", links.get(0).getServertype());
				map.put("column", doc.getColumn());
				map.put("type", links.get(0).getType());
				map.put("position", j);
				map.put("description", doc.getDescription());
				listItem.add(map);
			}

			// The adapter and the listeners are set only when a list was found. The selection and
			// focus calls below run in either case.
			movieGroup.setAdapter(new ImageAdapter(context));
			movieGroup.setOnItemClickListener(this);
			movieGroup.setOnFocusChangeListener(this);
			movieGroup.setOnKeyListener(this);
			movieGroup.setOnItemSelectedListener(this);
		}
		movieGroup.setSelection(0);
		movieGroup.setFocusableInTouchMode(true);
		movieGroup.requestFocus();
	}

	HashMap<Integer, ArrayList<HashMap<String, Object>>> itemMap;

	/**
	 * app.itemclick is set to "1" here and set back to "0" only when the dialog's close button is
	 * pressed.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		app.itemclick = "1";
		// These fields are cleared first so that an entry lacking a key does not inherit the
		// previous click's value.
		channelId = "";
		serverInfo = "";
		vodId = "";
		type = "";
		httpUrl = "";
		linkid = "";
		servertype = "";
		channelname = "";
		description = "";
		imagelink = "";
		Map item = (Map) parent.getAdapter().getItem(position);

		if (item.get("server") != null) {
			serverInfo = item.get("server").toString();
		}

		if (item.get("name") != null) {
			channelname = item.get("name").toString();
		}

		if (item.get("description") != null) {
			description = item.get("description").toString();
		}

		if (item.get("filmid") != null) {
			channelId = item.get("filmid").toString();
		}

		if (item.get("linkid") != null) {
			linkid = item.get("linkid").toString();
		} else {
			linkid = "";
		}
		if (item.get("format") != null) {
			videoType = item.get("format").toString();
		}

		if (item.get("type") != null) {
			type = item.get("type").toString();
		}
		if (item.get("servertype") != null) {
			servertype = item.get("servertype").toString();
		}

		if (item.get("httpurl") != null) {
			httpUrl = item.get("httpurl").toString();
		}
		if (item.get("ItemImage") != null) {
			imagelink = item.get("ItemImage").toString();
		}
		// Format "8" marks an entry that opens a nested list. The XML at httpurl is parsed into
		// Documents and stored in columnToDoc under format plus numbered name, for example "8" +
		// "3.News" = "83.News". The what=1 message carrying that key is sent even when the fetch
		// or parse failed, in which case no entry is stored for the key.
		if (videoType.equals("8")) {
			List<Document> documentList;
			try {
				URL docurl = new URL(httpUrl);
				InputStream inputc = docurl.openStream();
				documentList = SaxPersonService.readdocXML(inputc);
				if (documentList != null && !documentList.isEmpty()) {
					app.columnToDoc.put(videoType + channelname, documentList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			app.statelv4 = 1;
			Message message = new Message();
			Log.d("debug", channelId);
			message.obj = videoType + channelname;
			message.what = 1;
			handler.sendMessage(message);

		} else {
			// Server types "7" and "9" open VideoPlayerActivity, and every other value opens
			// LivePlayerActivity. The dialog shown later for types 7, 9, 11 and 12 launches this
			// same intent.
			if (servertype != null) {
				if (servertype.equals("7") || servertype.equals("9")) {
					intent = new Intent(context, VideoPlayerActivity.class);
				} else {
					intent = new Intent();
					intent.setClass(context, LivePlayerActivity.class);
				}
			} else {
				intent = new Intent();
				intent.setClass(context, LivePlayerActivity.class);
			}

			// When the "PlayStatistic" setting is present and non-empty, a GET request goes to it
			// with type=1, the URL-encoded numbered name and the price. Its response is only
			// logged by responseHandler.
			String dataResult = app.mainConfigMap.get("PlayStatistic");
			if (dataResult != null && !dataResult.equals("")) {
				HttpUtils httpUtils = new HttpUtils();
				Map tvmap = (Map) parent.getAdapter().getItem(position);
				Object nameobj = tvmap.get("name");
				String name = "";

				if (nameobj == null || nameobj.equals("")) {
				} else {
					name = URLEncoder.encode(nameobj.toString());
				}
				dataResult = dataResult + "?type=1&name=" + name + "&price="
						+ tvmap.get("price").toString();
				httpUtils.get(dataResult, responseHandler, null, true);
			}

			intent.putExtra("name", channelname);
			Map tvmap = (Map) parent.getAdapter().getItem(position);
			URL url = null;
			String vyrl = app.mainConfigMap.get("Playvalidate");
			if (tvmap.get("vodId") != null) {
				vodId = tvmap.get("vodId").toString();
			}
			if (tvmap.get("filmid") != null) {
				channelId = tvmap.get("filmid").toString();
			}
			// type, httpurl and format are read again from the clicked map without null checks.
			type = tvmap.get("type").toString();
			httpUrl = tvmap.get("httpurl").toString();
			videoType = tvmap.get("format").toString();

			// Every failure inside this block is caught as a whole, and then nothing is started or
			// shown, as the extras would be incomplete.
			try {
				// 如果自带播放地址
				String checkhttp = tvmap.get("httpurl").toString();
				// An entry with its own httpurl takes this branch, which sets tmpurl from that URL
				// according to the server type. Server types other than 3, 7, 9, 1 and 0 add no
				// playback extras here.
				if (checkhttp != null && !checkhttp.toString().equals("")) {
					if (servertype != null && servertype.equals("3")) {
						// 跳转视频播放
						String decodelink = "";
						try {
							// If hashmapt throws, tmpurl is passed as an empty string rather than
							// failing the click.
							decodelink = NetBossUtils.hashmapt(httpUrl, "iptv");
						} catch (Exception e) {
							decodelink = "";
						}
						intent.putExtra("tmpurl", decodelink);
						intent.putExtra("ServerInfo", serverInfo);
						intent.putExtra("Servertype", servertype);
						intent.putExtra("ChannelId", "");
						intent.putExtra("VideoType",
								tvmap.get("format").toString());

					} else if (servertype != null && servertype.equals("7")) {
						// 跳转网络电影
						String decodelink = "";
						try {
							decodelink = NetBossUtils.hashmapt(httpUrl, "iptv");
						} catch (Exception e) {
							decodelink = "";
						}

						intent.putExtra("tmpurl", decodelink);
						Log.v("debug", "+++++++++decodelink=" + decodelink);
						intent.putExtra("ServerInfo", serverInfo);
						intent.putExtra("Servertype", servertype);
						intent.putExtra("ChannelId", "");
						intent.putExtra("VideoType",
								tvmap.get("format").toString());

					} else if (servertype != null && servertype.equals("9")) {
						// 跳转网络电影
						String decodelink = httpUrl;
						intent.putExtra("tmpurl", decodelink);
						intent.putExtra("ServerInfo", serverInfo);
						intent.putExtra("Servertype", servertype);
						intent.putExtra("ChannelId", "");
						intent.putExtra("VideoType",
								tvmap.get("format").toString());

					} else if (servertype != null && servertype.equals("1")) {
						String decodelink = "";
						String linkds = "";
						try {

							decodelink = NetBossUtils.hashmapt(httpUrl, "iptv");
						} catch (Exception e) {
							decodelink = "";
						}

						// A hashmapt result that is already a URL is used directly as tmpurl, with
						// empty ServerInfo and VideoType. Any other result is split into its parts
						// below.
						if (decodelink.startsWith("http")
								|| decodelink.startsWith("https")
								|| decodelink.startsWith("rtmp")) {
							linkds = decodelink;
							intent.putExtra("tmpurl", linkds);
							intent.putExtra("ServerInfo", "");
							intent.putExtra("Servertype", servertype);
							intent.putExtra("ChannelId", "");
							intent.putExtra("VideoType", "");
						} else {
							// split the decoded link into server, and channel id from the file name
							String linksd = decodelink;
							String servers = "";
							String vide = "";
							servers = linksd.substring(6,
									linksd.lastIndexOf("/"));
							vide = linksd.substring(linksd.lastIndexOf("/"));
							String channe = vide.substring(1,
									vide.lastIndexOf("."));
							// Only "p1p" links ask the Playvalidate service for a link, using the
							// parsed channel id and vodid 2. All other split links send an empty
							// "link".
							if (decodelink.startsWith("p1p")) {
								channelId = channe;
								vodId = "2";
								String urls = vyrl + "?memberid="
										+ app.userinfo.getUserid() + "&type="
										+ type + "&filmid=" + channelId
										+ "&vodid=" + vodId + "&mac="
										+ app.mac + "&ip=" + app.IpAddress
										+ "&key=" + app.userinfo.getPlayKey();
								url = new URL(urls);
								InputStream in = url.openStream();
								
								PlayVilDateUrl link = SaxPersonService
										.readPlayvalidateUrl(in);

								antilinks = link.getLink();
								if (antilinks != null) {
									try {
										// If hashmapt throws, the link is passed exactly as the
										// service returned it.
										antilinks = NetBossUtils.hashmapt(antilinks,
												decode_s1);
									} catch (Exception e) {
									}
									intent.putExtra("link", antilinks);
								} else {
									intent.putExtra("link", "");
								}
							} else {
								intent.putExtra("link", "");
							}
							intent.putExtra("tmpurl", "");
							intent.putExtra("ServerInfo", servers);
							intent.putExtra("Servertype", servertype);
							intent.putExtra("ChannelId", channe);
							intent.putExtra("VideoType",
									tvmap.get("format").toString());
						}
					} else if (servertype != null && servertype.equals("0")) {
						intent.putExtra("tmpurl", httpUrl);
						intent.putExtra("ServerInfo", serverInfo);
						intent.putExtra("Servertype", servertype);
						intent.putExtra("ChannelId", "");
						intent.putExtra("VideoType",
								tvmap.get("format").toString());
					}
				} else {
					// 没有对应的播放地址
					String urls = vyrl + "?memberid="
							+ app.userinfo.getUserid() + "&type=" + type
							+ "&filmid=" + channelId + "&vodid=" + vodId
							+ "&mac=" + app.mac + "&ip=" + app.IpAddress
							+ "&key=" + app.userinfo.getPlayKey();

					PlayVilDateUrl link = null;
					String filmd = "";
					// Type 10 is forwarded to the player as Servertype "0". When the service
					// returns no link, the item's own film id is used.
					if (servertype.equals("10")) {
						link = SaxPersonService.readPlayvalidateUrl(new URL(urls).openStream());

						antilinks = link.getLink();
						if (antilinks != null) {
							try {
								antilinks = NetBossUtils.hashmapt(link.getLink(),
										decode_s1);
							} catch (Exception e) {
							}
							intent.putExtra("link", antilinks);
							filmd = link.getFilmId();
						} else {
							filmd = this.channelId;
						}
						intent.putExtra("Servertype", "0");
					} else if (servertype.equals("1")) {

						// Type 1 forwards the service link without passing it through hashmapt,
						// unlike types 10, 2 and 13.
						link = SaxPersonService.readPlayvalidateUrl(new URL(urls).openStream());
						antilinks = link.getLink();
						if (antilinks != null) {
							antilinks = link.getLink();
							intent.putExtra("link", antilinks);
							filmd = link.getFilmId();
						} else {
							filmd = this.channelId;
						}
						intent.putExtra("Servertype", "1");
						intent.putExtra("tmpurl", "");
					} else if (servertype.equals("2")) {

						link = SaxPersonService.readPlayvalidateUrl(new URL(urls).openStream());
						// Type 2 sets "link" only for a non-empty service link. The film id always
						// goes through hashmapt, and an empty string is used if that call fails.
						if (link.getLink() != null && !link.getLink().equals("")) {
							try {
								antilinks = NetBossUtils.hashmapt(link.getLink(),
										decode_s1);
							} catch (Exception e) {
							}
							intent.putExtra("link", antilinks);
						}
						try {
							filmd = NetBossUtils.hashmapt(
									tvmap.get("filmid").toString(), decode_s1);
						} catch (Exception e1) {
							filmd = "";
						}
						intent.putExtra("Servertype", "2");
					} else if (servertype.equals("3")) {
						intent.putExtra("Servertype", "3");
						try {
							filmd = NetBossUtils.hashmapt(
									tvmap.get("filmid").toString(), "iptv");
						} catch (Exception e1) {
							filmd = "";
						}
						intent.putExtra("tmpurl", "");
					} else if (servertype.equals("12")) {
						intent.putExtra("Servertype", "12");
						filmd = tvmap.get("filmid").toString();
						intent.putExtra("tmpurl", "");
					} else if (servertype.equals("13")) {
						// Type 13 passes the service link on with no null check, so a missing link
						// makes hashmapt fail inside its catch and leaves antilinks null.
						link = SaxPersonService.readPlayvalidateUrl(new URL(urls).openStream());
						antilinks = link.getLink();
						try {
							antilinks = NetBossUtils.hashmapt(link.getLink(),
									decode_s1);
						} catch (Exception e) {
						}
						intent.putExtra("link", antilinks);
						intent.putExtra("Servertype", "13");
						filmd = tvmap.get("filmid").toString();
						intent.putExtra("tmpurl", "");
					} else if (servertype.equals("11")) {
						intent.putExtra("Servertype", "11");
						try {
							filmd = NetBossUtils.hashmapt(
									tvmap.get("filmid").toString(), decode_s1);
						} catch (Exception e1) {
							filmd = "";
						}
						intent.putExtra("tmpurl", "");
					} else if (servertype.equals("5")) {
						String dkey = "4865847B1F498929FFE659EC2D2C5481FE1421996E2A13417887947B0A0342E50331D9A0E7242C62EEFF789B12D0D293";
						String ip = "";
						try {
							app = (IptvApplication) context
									.getApplicationContext();

							ip = Tools
									.getHttpText(NetBossUtils.hashmapt(
											dkey, decode_s));

						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						antilinks = ip;
						intent.putExtra("link", antilinks);
						intent.putExtra("Servertype", "5");
						try {
							filmd = NetBossUtils.hashmapt(
									tvmap.get("filmid").toString(), decode_s1);
						} catch (Exception e) {
							filmd = "";
						}
					} else if (servertype.equals("6")) {
						String ip = "";
						try {
							app = (IptvApplication) context
									.getApplicationContext();
							String dkey = "4865847B1F498929FFE659EC2D2C5481FE1421996E2A13417887947B0A0342E50331D9A0E7242C62A2008763C898B11F";
							String link5 = "";
							try {
								link5 = NetBossUtils.hashmapt(dkey,
										decode_s);
							} catch (Exception e) {
								link5 = "";
							}
							ip = Tools.getHttpText(link5);

						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						antilinks = ip;
						intent.putExtra("link", antilinks);
						intent.putExtra("Servertype", "6");
						try {
							filmd = NetBossUtils.hashmapt(
									tvmap.get("filmid").toString(), decode_s1);
						} catch (Exception e1) {
							filmd = "";
						}
					} else {
						intent.putExtra("Servertype", "0");
						antilinks = "";
						intent.putExtra("link", antilinks);
						filmd = tvmap.get("filmid").toString();
					}
					if (serverInfo.lastIndexOf(":") >= 8) {
						intent.putExtra("ServerInfo", serverInfo);
						if (!linkid.equals("")) {
							try {
								intent.putExtra("link", NetBossUtils.hashmapt(linkid,
										decode_s1));
							} catch (Exception e) {
							}
						}
					} else {
						if (!linkid.equals("")) {
							try {
								intent.putExtra("link", NetBossUtils.hashmapt(linkid,
										decode_s1));
							} catch (Exception e) {
							}
						}
						try {
							intent.putExtra("ServerInfo", NetBossUtils.hashmapt(
									tvmap.get("server").toString(), decode_s1));

						} catch (Exception e) {
						}
					}
					intent.putExtra("ChannelId", filmd);
					intent.putExtra("VideoType", tvmap.get("format").toString());
					intent.putExtra("tmpurl", "");

				}
				// "position" is the document index stored by the constructor, and "key" is the
				// column this view was built for, or null when it was built from a list.
				intent.putExtra("position", tvmap.get("position").toString());
				intent.putExtra("key", key);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			String result = "1";
			if (result.equals("1")) {
				// Server types 7, 9, 11 and 12 show a details dialog whose button launches the
				// intent. All other types start the player straight away.
				if (!servertype.equals("7") && !servertype.equals("9")
						&& !servertype.equals("11")
						&& !servertype.equals("12")) {
					getContext().startActivity(intent);
				} else {
					myDialog = new AlertDialog.Builder(getContext())
							.create();
					myDialog.show();
					View decorView = myDialog.getWindow().getDecorView();
					// The dialog layout is chosen from display width and density: wide screens,
					// the widths between (such as 1024) and narrow ones.
					if (app.display_w >= (int) (1100 / app.dp) || app.dp >= 2) {

						// Only the large layout displays the entry's image; the other two layouts
						// show just the name and the description.
						myDialog.getWindow().setContentView(R.layout.moviescan);
						name = (TextView) decorView.findViewById(R.id.scanname);
						descript = (TextView) decorView
								.findViewById(R.id.der);
						transmit = (Button) decorView
								.findViewById(R.id.transmit);

						img_video = (ImageView) myDialog.findViewById(R.id.bgmovie);
						img_video.setScaleType(ImageView.ScaleType.FIT_XY);
						ImageLoader.getInstance().displayImage(imagelink,img_video);
					} else if (app.display_w >= (int) (900 / app.dp)) {
						myDialog.getWindow().setContentView(
								R.layout.moviescan2);
						name = (TextView) decorView.findViewById(R.id.scanname);
						descript = (TextView) decorView.findViewById(R.id.der);
						transmit = (Button) decorView.findViewById(R.id.transmit);
					} else if (app.display_w < (int) (900 / app.dp)) {
						myDialog.getWindow().setContentView(R.layout.moviescan1);
						name = (TextView) decorView.findViewById(R.id.scanname);
						descript = (TextView) decorView.findViewById(R.id.der);
						transmit = (Button) decorView.findViewById(R.id.transmit);

					}
					// The close button is the only path shown that sets app.itemclick back to "0".
					ImageView close = (ImageView) decorView.findViewById(R.id.close);
					close.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							myDialog.cancel();
							app.itemclick = "0";
						}

					});
					name.setText(channelname);
					if (description == null) {
						descript.setText(channelname);
					} else {
						descript.setText(description);
					}
					transmit.setVisibility(View.VISIBLE);
					transmit.setFocusableInTouchMode(true);
					transmit.requestFocus();

					// The button launches the intent built by this click. No playback extras are
					// read again at this point.
					transmit.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							myDialog.cancel();
							getContext().startActivity(intent);
						}

					});
				}
			}
		}
	}

	// database update property
	private SQLiteHelper myHelper;

	/**
	 * Keeps a "lastplay" record in iptv.db. If no row has ID > 0 the values are inserted.
	 * Otherwise every row whose Name equals column 1 of the first returned row is deleted before
	 * the insert. paramServertype must be a decimal integer string: "7" is stored as 7, and a
	 * value like "" throws NumberFormatException before anything is written.
	 */
	public void UpdateData(String paramName, String paramFilm,
			String paramPicurl, int paramType, int paramFilmtype,
			int paramVodid, String paramFormat, String paramServerInfo,
			String paramServertype, String paramHttpurl, String paramColumn,
			int paramPosition, String paramLink) {

		myHelper = new SQLiteHelper(context, "iptv.db", null, 1);
		SQLiteDatabase db = myHelper.getWritableDatabase();
		String[] idArgs = { "0" };
		String sql = "SELECT * FROM lastplay where ID>? ";
		Cursor cursor = db.rawQuery(sql, idArgs);
		cursor.moveToFirst();
		String selection;
		String[] selectionArgs;
		if (cursor.getCount() == 0) {
			System.out.println("have++++++++++++++++++++++++++++++++++++++++++++++");
			ContentValues values = new ContentValues();
			values.put("Name", paramName);
			values.put("Film", paramFilm);
			values.put("Picurl", paramPicurl);
			values.put("Type", paramType);
			values.put("Filmtype", paramFilmtype);
			values.put("Vodid", paramVodid);
			values.put("Format", paramFormat);
			values.put("ServerInfo", paramServerInfo);
			values.put("Servertype", Integer.valueOf(paramServertype));
			values.put("Httpurl", paramHttpurl);
			values.put("Columnkey", paramColumn);
			values.put("Position", paramPosition);
			values.put("Links", paramLink);
			db.insert("lastplay", "ID", values);
			values.clear();

		} else { // 如果存在
			String getname = cursor.getString(1);
			selection = "Name=?";
			selectionArgs = new String[] { getname };
			String table = "lastplay";
			db.delete(table, selection, selectionArgs);
			ContentValues values = new ContentValues();
			values.put("Name", paramName);
			values.put("Film", paramFilm);
			values.put("Picurl", paramPicurl);
			values.put("Type", paramType);
			values.put("Filmtype", paramFilmtype);
			values.put("Vodid", paramVodid);
			values.put("Format", paramFormat);
			values.put("ServerInfo", paramServerInfo);
			values.put("Servertype", Integer.valueOf(paramServertype));
			values.put("Httpurl", paramHttpurl);
			values.put("Columnkey", paramColumn);
			values.put("Position", paramPosition);
			values.put("Links", paramLink);
			db.insert("lastplay", "ID", values);
			values.clear();

		}

		cursor.close();
		db.close();

	}

	/**
	 * Gaining focus only clears flag, and the same happens on selection.
	 */
	public void onFocusChange(View v, boolean focused) {
		if (focused) {
			flag = false;

		}
	}

	/**
	 * Returning false leaves every key, including D-pad navigation, to the grid's own handling.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		return false;
	}

	/**
	 * Reports a 1-based position against docList.size(), so selecting the third cell sends arg1 =
	 * 3. The total counts skipped documents too, so it can exceed the number of cells.
	 */
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		if (movieclick != null) {
			movieclick.setVisibility(View.GONE);
		}
		selectedPosition = position ;
		Message message = new Message();
		message.arg1 = selectedPosition+1;
		message.arg2 = docList.size();
		message.what = 4;
		handler.sendMessage(message);

		flag = false;
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Handles a transmit button wired to this listener, and acts only after a click has set
	 * serverInfo. It relies on myDialog having been created by the dialog path of onItemClick. It
	 * stops music playback, then starts VideoPlayerActivity with httpUrl as tmpurl when one is
	 * set, otherwise with the server, channel id and format.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.transmit:
			if (!serverInfo.equals("")) {
				myDialog.cancel();
				sendBroadcastToMusic();
				intent = new Intent(context, VideoPlayerActivity.class);
				if (!httpUrl.equals("")) {
					intent.putExtra("tmpurl", httpUrl);
				} else {
					intent.putExtra("ServerInfo", serverInfo);
					intent.putExtra("ChannelId", channelId);
					intent.putExtra("VideoType", videoType);
				}

				getContext().startActivity(intent);
			}

			break;
		default:
			break;
		}

	}

	/**
	 * Sends a broadcast with the "MusicPlayerService.STOPFORMOVIE" action just before a film is
	 * started.
	 */
	private void sendBroadcastToMusic() {
		Intent intent = new Intent("MusicPlayerService.STOPFORMOVIE");
		context.sendBroadcast(intent);
	}


	/**
	 * Serves listItem to the grid, using the position as the item id, so getItem returns the same
	 * map that onItemClick reads.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;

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

		public View getView(int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;

			View view = convertView;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// New cells use the livec layout when app.special_set is "1", and the move layout
			// otherwise. Their sizes are scaled from a 256 cell and a 220 by 170 picture on the
			// 960 by 720 reference. Recycled views keep the sizes and the holder from their first
			// inflation.
			if (view == null) {

				if ("1".equals(app.special_set)) {
					view = inflater.inflate(R.layout.livec_girdview_item,parent, false);
				} else {
					view = inflater.inflate(R.layout.move_girdview_item,parent, false);
				}

				holder = new ViewHolder();
				assert (view != null);
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view
						.findViewById(R.id.move_bg).getLayoutParams();
				mlp.width = (int) (app.dp * 256 *(app.display_h/app.dp/960));
				mlp.height =(int) (app.dp * 256 *(app.display_h/app.dp/720));

				ViewGroup.MarginLayoutParams mlp_image = (ViewGroup.MarginLayoutParams) view
						.findViewById(R.id.move_picture).getLayoutParams();
				mlp_image.width = (int) (app.dp * 220 *(app.display_h/app.dp/960));
				mlp_image.height = (int) (app.dp * 170 *(app.display_h/app.dp/720));
				mlp_image.leftMargin = (int) (app.dp * 10 *(app.display_w/app.dp/960));
				mlp_image.topMargin = (int) (app.dp * 10 *(app.display_w/app.dp/720));

				holder.image = (ImageView) view
						.findViewById(R.id.move_picture);
				holder.title = (TextView) view.findViewById(R.id.move_text);
				if (app.dp > 1) {
					holder.title.setTextSize(12);
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Padding, colour, text and image are reapplied on every bind because a recycled view
			// may still show another entry. An empty ItemImage makes the loader show the
			// placeholder drawable.
			holder.title.setPadding(5, 0, 0, 0);
			holder.title.setTextColor(Color.parseColor("#FFFFFF"));
			holder.title.setText(listItem.get(position).get("name")
					.toString());

			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(
					listItem.get(position).get("ItemImage").toString(),
					holder.image);

			return view;
		}
	}

	/**
	 * Holds the picture and title views found at inflation, stored in the view's tag so recycled
	 * cells skip the lookups.
	 */
	private static class ViewHolder {
		ImageView image;
		TextView title;
	}


}
