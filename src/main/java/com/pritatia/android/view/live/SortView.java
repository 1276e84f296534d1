/*
 * A LinearLayout for the live section: a header with a column name and an optional picture, above
 * a grid of sub-columns. Clicking the header notifies the owner's Handler with what=6 and starts a
 * LiveLoading task that reports back through loadHandler. loadHandler then fills the grid with
 * top-level entries, fills it with the children of one entry, or forwards the column name.
 * Clicking a grid row either reports a "name;row" path as what=10, or fetches the matching child
 * column's document XML from app.columnMap "Live", caches it in app.columnToDoc and sends what=1
 * with the key. The static fields sortView and firstLayout expose the last clicked view and the
 * last opened layout.
 */
package com.pritatia.android.view.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatia.android.data.Document;
import com.pritatia.android.data.LiveLoading;
import com.pritatia.android.data.SaxPersonService;
import com.pritatia.android.data.VodColumn;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.view.MediaCenterAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortView extends LinearLayout implements
		AdapterView.OnItemClickListener, View.OnKeyListener,AdapterView.OnItemSelectedListener {

	private Context context;

	private View view;
	View layView;
	private IptvApplication app;
	private List<VodColumn> list;
	private ArrayList<HashMap<String, Object>> lstImageItem;
	public TextView filmName;
	Drawable img;
	public ImageView filmImg;
	public LinearLayout headerLayout;
	private Handler handler;
	private FrameLayout filelayout;
	public static FrameLayout firstLayout;
	public static SortView sortView;
	public GridView appGridView;
	private String pathimgurl;
	public String clname;
	private int flag = 0;
	private int f = 0;
	private LiveLoading loadcontent;
	private int listsize;
	private String cname;
	
	//加载video Handler
		Handler  loadHandler =new  Handler(){
			public void handleMessage(android.os.Message msg) {
				switch(msg.what){
				case 1:
					setFilmsApp();
					break;
				case 2:
					int index = Integer.parseInt((String)msg.obj);
					setFilmsApp1(index);
					break;
				case 3:
					Message m=new Message();
					m.obj=clname;
					m.what=1;
					handler.sendMessage(m);
					break;
				}
			};
		};

	/**
	 * Convenience constructor that passes null attributes.
	 */
	public SortView(Context context, String columnName, String pathimg,
			List<VodColumn> list, Handler handler) {
		this(context, null, columnName,pathimg, list, handler);
	}

	public SortView(Context context, AttributeSet attrs, String columnName,
			String pathimg, List<VodColumn> list, Handler handler) {
		super(context, attrs);
		this.context = context;
		this.list = list;
		this.handler = handler;
		clname = columnName;
		pathimgurl = pathimg;
		app = (IptvApplication) context.getApplicationContext();

		LayoutInflater inflater = LayoutInflater.from(this.getContext());

		view = inflater.inflate(R.layout.film_sort1, this);

		filelayout = (FrameLayout) view.findViewById(R.id.filmlayout1);

		headerLayout = (LinearLayout) view.findViewById(R.id.film_bg1);
		headerLayout.setNextFocusRightId(R.id.move_girdView);

		filmName = (TextView) view.findViewById(R.id.filmname1);
		filmName.setText(columnName);
		// On screens where app.dp exceeds 1, the header and name heights are fixed at 75 pixels
		// and the text size at 16.
		if (app.dp > 1) {
			headerLayout.getLayoutParams().height = 75;
			filmName.getLayoutParams().height = 75;
			filmName.setTextSize(16);
		}
		// 设置图
		if (pathimgurl != null && pathimgurl != "") {
			// Fetches the header picture synchronously. pathimgurl is cleared only when the fetch
			// succeeds, and on failure content stays null when it is passed to createFromStream.
			URL url = null;
			Object content = null;
			try {
				url = new URL(pathimgurl);
				content = url.getContent();
				pathimgurl = "";
			} catch (Exception e) {
				e.printStackTrace();
			}

			img = Drawable.createFromStream((InputStream) content, "src");
			filmImg = (ImageView) view.findViewById(R.id.imagev1);
			filmImg.setBackgroundDrawable(img);

			filmImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}

			});

		}
		headerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records this view in the static sortView and the header text in cname;
				// onItemClick uses cname as the key prefix.
				sortView = SortView.this;
				TextView tw = (TextView) v.findViewById(R.id.filmname1);
				cname = tw.getText().toString();
					 Message msg = new Message();
     				 msg.obj = v;
     				 msg.what = 6;
     				 handler.sendMessage(msg);
     				
     				 // Each header click starts a new LiveLoading run for clname in "Live" mode.
     				 String[] loadmode = { "Live" };
      				 loadcontent = new LiveLoading(context, loadHandler,clname);
     				 loadcontent.execute(loadmode);

			}
		});

		headerLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus gain and loss reach the owner as what=5 and what=8, with the header as
				// obj.
				if (hasFocus) {
					Message msg = new Message();
					msg.obj = v;
					msg.what = 5;
					handler.sendMessage(msg);

				} else {
					Message msg = new Message();
					msg.obj = v;
					msg.what = 8;
					handler.sendMessage(msg);

				}
			}
		});

		appGridView = (GridView) view.findViewById(R.id.filmView1);

	}

	/**
	 * One row per top-level column, marked layer "0" and carrying its own index. A null list
	 * leaves the grid unchanged. Focus moving right goes to move_girdView.
	 */
	public void setFilmsApp() {

		if (list != null) {

			lstImageItem = new ArrayList<HashMap<String, Object>>();

			for (int i = 0; i < list.size(); i++) {
				VodColumn column = list.get(i);

				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("appname", column.getColumnName());
				map.put("docurl", column.getDocUrl());
				map.put("layer", "0");
				map.put("index", Integer.toString(i));

				lstImageItem.add(map);

			}

			MediaCenterAdapter saImageItems = new MediaCenterAdapter(context,
					lstImageItem, R.layout.film_sort_item, new String[] {
							"appname"}, new int[] {
							R.id.film_item_txt
							});

			appGridView.setAdapter(saImageItems);
			appGridView.setOnItemClickListener(this);
			appGridView.setOnKeyListener(this);
			appGridView.setOnItemSelectedListener(this);
			appGridView.setNextFocusRightId(R.id.move_girdView);
			
			listsize = lstImageItem.size();
		}

	}

	/**
	 * Rows for the children of list[index], marked layer "1", each carrying the parent's index.
	 * The adapter is rebuilt and attached on each loop pass over the growing list, so the last
	 * pass leaves all children shown. An empty child list attaches nothing and keeps the previous
	 * adapter.
	 */
	public void setFilmsApp1(int index) {

		if (list != null) {
			flag = 1;
			lstImageItem = new ArrayList<HashMap<String, Object>>();

			List<VodColumn> alist = list.get(index).getVodColumnList();

			for (int i = 0; i < alist.size(); i++) {
				VodColumn column = alist.get(i);

				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("appname", column.getColumnName());
				map.put("docurl", column.getDocUrl());
				map.put("layer", "1");
				map.put("index", Integer.toString(index));

				lstImageItem.add(map);
				
				MediaCenterAdapter saImageItems = new MediaCenterAdapter(context,
						lstImageItem, R.layout.film_sort_item, new String[] {
								"appname"}, new int[] {
								R.id.film_item_txt
								});

				appGridView.setAdapter(saImageItems);
				appGridView.setOnItemClickListener(this);
				appGridView.setOnKeyListener(this);
				appGridView.setOnItemSelectedListener(this);

			}
			listsize = lstImageItem.size();
		}
	}

	public void closeInfotxt() {
		filelayout.setVisibility(View.GONE);
	}

	/**
	 * Shows filelayout and publishes it through the static firstLayout.
	 */
	public void openInfotxt() {
		filelayout.setVisibility(View.VISIBLE);
		firstLayout = filelayout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

		@SuppressWarnings("unchecked")
		Map<String, Object> tvmap = (Map<String, Object>) parent
				.getAdapter().getItem(position);
		// The row's "index" selects the entry in list: the row's own at layer 0, the parent's at
		// layer 1.
		String index = tvmap.get("index").toString();

		// The row text is both the child name searched for below and the second half of the path
		// key.
		TextView tw = (TextView) v.findViewById(R.id.film_item_txt);

		// A layer-1 row carries its parent's index, whose child list is non-empty, so it enters
		// this branch and, failing the layer test, sends nothing. A layer-0 row with children
		// stores "cname;row" in app.tempback and sends it as what=10.
		if (!list.get(Integer.parseInt(index)).getVodColumnList().isEmpty()) {
			if (tvmap.get("layer").equals("0")) {

				Message msg = new Message();

				app.tempback = cname + ";" + tw.getText().toString();

				msg.obj = cname + ";" + tw.getText().toString();
				msg.what = 10;
				handler.sendMessage(msg);
			}

		} else {

			// The prefix is cname once the header has been clicked, otherwise the constructor's
			// clname; clname "Sports" with row "News" gives "Sports;News".
			String columnKey = null;

			if (cname != null) {

				columnKey = cname + ";" + tw.getText().toString();
			} else {

				columnKey = clname + ";" + tw.getText().toString();
			}

			try {

				// Searches every child of every "Live" column and fetches each one with this name
				// and a doc URL, caching it under its real parent's name. An exception, including
				// a missing "Live" entry, stops the search but still reaches the message below.
				List<VodColumn> colList = app.columnMap.get("Live");

				for (int i = 0; i < colList.size(); i++) {
					VodColumn sonColumn = colList.get(i);
					
					List<VodColumn> childVodColumnList = sonColumn.getVodColumnList();
					for (int j = 0; j < childVodColumnList.size(); j++) {
						VodColumn childColumn = childVodColumnList.get(j);

						if (childColumn.getColumnName()
								.equals(tw.getText().toString())&&childColumn.getDocUrl()!=null) {

							URL docurl = new URL(childColumn.getDocUrl());
							InputStream inputc = docurl.openStream();
							List<Document> docList = SaxPersonService
									.readdocXML(inputc);
							if (docList != null && !docList.isEmpty()) {
								app.columnToDoc.put(colList.get(i)
										.getColumnName()
										+ ";"
										+ childVodColumnList.get(j)
												.getColumnName(), docList);
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			Message m = new Message();
			m.obj = columnKey;
			m.what = 1;
			handler.sendMessage(m);
		}

	}

	/**
	 * Returning false lets the grid handle every key itself.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// flag is reused here to hold the selected position, overwriting the 1 set by
		// setFilmsApp1.
		flag = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

}
