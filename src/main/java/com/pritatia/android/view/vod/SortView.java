/*
 * Shows one VOD column as a clickable header above a collapsible grid of its child columns, and
 * reports navigation to a parent Handler. The constructor fills the grid by posting message 1 to
 * loadHandler (setFilmsApp). loadHandler also rebuilds the grid from a child's children (message
 * 2, with the index as a string) and forwards path to the parent as message 1 (message 3). The
 * static fields sortView and firstLayout are shared by all instances, so opening one column's grid
 * can hide the one opened before. Clicking a grid item either sends a header;item path as message
 * 10 or starts a LiveLoading task.
 */
package com.pritatia.android.view.vod;

import android.content.Context;
import android.graphics.Color;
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

import com.pritatia.android.data.LiveLoading;
import com.pritatia.android.data.VodColumn;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SortView extends LinearLayout implements AdapterView.OnItemClickListener,
View.OnKeyListener,AdapterView.OnItemSelectedListener{
	public static ImageLoader imageLoader;
	public static ImageLoader imageLoader1;
	ImageLoaderConfiguration config;
	DisplayImageOptions options;
	ImageView img_video;
	/**
	 * The instance whose header was clicked last, shared across every SortView.
	 */
	public static SortView sortView;
	public LinearLayout headerLayout;
	private View view,layView;
	private FrameLayout filelayout;
	private Context context ;
	public TextView filmName,filmName1;
	public GridView appGridView;
	private ImageAdapter imageAdapter;
	private ArrayList<HashMap<String, Object>> lstImageItem;
	private List<VodColumn> list;
	private int itemselect=0;
	private Handler handler;
	private LiveLoading loadcontent;
	private String colname="0";
	private int listsize;// 记录当前列表条数
	/**
	 * flag is 0 for the two-level list and 1 for the three-level list. Selecting an item
	 * overwrites it with the selected position.
	 */
	private int flag=0;//0是2为数据 1是3层数据
	private int f=0;
	/**
	 * Column name given to the constructor; it supplies the path's header part until a header
	 * click sets cname.
	 */
	private String clname;
	private IptvApplication app;
	/**
	 * Grid container opened by openInfotxt, shared across instances.
	 */
	public static FrameLayout firstLayout;
	/**
	 * Header text captured on the last header click of this instance; null until then.
	 */
	private String cname;
	/**
	 * header;item path of the last leaf clicked, sent on by loadHandler message 3.
	 */
	private String path="";
	
	public SortView(Context context, String columnName,List<VodColumn> list,Handler handler) {
		this(context, null,columnName,list,handler);
	}
	public SortView(Context context,AttributeSet attrs,String columnName,List<VodColumn> list,Handler handler){
		// Passes null for both attrs and DocUrl; the full constructor does not store DocUrl.
		this(context,null,columnName,list,null,handler);
	}
	
	public SortView(Context context, AttributeSet attrs,String columnName,
			List<VodColumn> list, String DocUrl,Handler handler) {
		super(context, attrs);
		this.context=context;
		this.list=list;
		this.handler=handler;
		this.clname=columnName;
		app = (IptvApplication) context.getApplicationContext();
		view = LayoutInflater.from(getContext()).inflate(R.layout.film_sort,
				this);
		filelayout=(FrameLayout) view.findViewById(R.id.filmlayout);
		headerLayout = (LinearLayout) view.findViewById(R.id.film_bg);
		// D-pad right from the header moves to the grid id.
		headerLayout.setNextFocusRightId(R.id.move_girdView);
		filmName = (TextView) view.findViewById(R.id.filmname);
		filmName.setText(columnName);
		// When app.dp is above 1.0, the header text is enlarged to 25.
		if(app.dp>1.0f){
			filmName.setTextSize(25);
		}
		headerLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View clickView) {
				// Collapses the previously open column if it is another one, then toggles this one
				// and records it as the open one.
				if(sortView!=null&&sortView!=SortView.this){
				sortView.closeInfotxt();
			}
			if (filelayout.getVisibility() == View.GONE) {	
				filelayout.setVisibility(View.VISIBLE);
			} else {
				filelayout.setVisibility(View.GONE);
			}
				sortView=SortView.this;
				// Hides the column that openInfotxt opened at startup if it is not this one,
				// because firstLayout is never cleared by clicks.
				if(firstLayout!=null&&firstLayout!=filelayout){
					firstLayout.setVisibility(View.GONE);
				}
				TextView	tw=(TextView)clickView.findViewById(R.id.filmname);
				cname=tw.getText().toString();
				// Message 6 carries the clicked header view, the same message FilmSortView sends
				// for the first column at startup.
				Message msg=new Message();
				msg.obj=clickView;
				msg.what=6;
				handler.sendMessage(msg);
			}
		});

		filmName.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {

			}
		});

		headerLayout.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {

				// Focus gain sends message 5 and focus loss sends message 8, each with the header
				// view.
				if(hasFocus){
					Message msg=new Message();
					msg.obj=view;
					msg.what=5;
					handler.sendMessage(msg);
				}else{
					Message msg=new Message();
					msg.obj=view;
					msg.what=8;
					handler.sendMessage(msg);
				}
			}
		});

		appGridView = (GridView) view.findViewById(R.id.filmView);
		// loadHandler is a field initializer, so it exists here; posting to it defers filling the
		// grid until the looper runs the message.
		loadHandler.sendEmptyMessage(1);
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the view.
	 */
	Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 2层
				setFilmsApp();
				break;
			case 2:// 3层
				// msg.obj must be a String holding a decimal index into list, or the cast or
				// parseInt throws.
				setFilmsApp1(Integer.parseInt((String) msg.obj));
				break;
			case 3:
				Message msg1=new Message();
				msg1.obj=path;
				msg1.what=1;
				handler.sendMessage(msg1);
				break;
			
			}
		}
	};

	/**
	 * Creates one map per child column with name, docurl, layer "0" and its own index; for three
	 * children the indexes are "0", "1" and "2". It then installs a new adapter and listeners on
	 * the grid. A null list leaves the grid untouched.
	 */
	public void setFilmsApp() {
		if(list!=null){
		flag=0;
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < list.size(); i++) {
			VodColumn column = list.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("appname", column.getColumnName()); // 文字
			map.put("docurl", column.getDocUrl());	// 图像
			map.put("layer", "0");
			map.put("index",Integer.toString(i));
			lstImageItem.add(map);
		}
		imageAdapter = new ImageAdapter(context);
		appGridView.setAdapter(imageAdapter);
		appGridView.setOnItemClickListener(this);
		appGridView.setOnKeyListener(this);
		appGridView.setOnItemSelectedListener(this);
		listsize=lstImageItem.size();}
	}

	/**
	 * Lists the children of list[index], tagging each with layer "1" and the parent's index, so
	 * onItemClick looks the parent up again. An index out of range throws.
	 */
	public void setFilmsApp1(int index) {
		if(list!=null){
		flag=1;
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		VodColumn vodColumn = list.get(index);
		List<VodColumn> alist = vodColumn.getVodColumnList();
		for (int i = 0; i < alist.size(); i++) {
			VodColumn column =alist.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("appname", column.getColumnName()); // 文字
			map.put("docurl", column.getDocUrl());	// 图像
			map.put("layer", "1");
			map.put("index",Integer.toString(index));
			lstImageItem.add(map);
		
		imageAdapter = new ImageAdapter(context);
		appGridView.setAdapter(imageAdapter);
		appGridView.setOnItemClickListener(this);
		appGridView.setOnKeyListener(this);
		appGridView.setOnItemSelectedListener(this);
		appGridView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
			}
		});
		}
		listsize =lstImageItem.size();}	
	}
	
	
	public void closeInfotxt(){
	
		filelayout.setVisibility(View.GONE);
	}
	/**
	 * Besides showing the grid, it records the container in firstLayout, which header clicks on
	 * other columns then hide.
	 */
	public void openInfotxt(){
		filelayout.setVisibility(View.VISIBLE);
		firstLayout=filelayout;
	}
	/**
	 * Caches the title view of a recycled row so getView skips findViewById.
	 */
	private static class ViewHolder {// 组件子对象
		TextView title;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickView, int position,
			long id) {
		
		// The clicked row's "index" is its own position in the two-level list and the parent's
		// index in the three-level list.
		Map tvmap = (Map) parent.getAdapter().getItem(position);
		// In the three-level list the index points at a parent that has children, so a click takes
		// the first branch with layer "1" and sends nothing.
		String index = tvmap.get("index").toString();
		TextView itemText = (TextView) clickView.findViewById(R.id.film_item_txt);
		app.serie_num=0;
		// A column that has children sends its "header;item" path as message 10, but only at layer
		// 0. A leaf column loads its content through LiveLoading, and the result comes back
		// through loadHandler.
		if(!list.get(Integer.parseInt(index)).getVodColumnList().isEmpty()){
			if(tvmap.get("layer").equals("0")){
			Message msg=new Message();
			app.tempback=cname + ";" +itemText.getText().toString();
			msg.obj=cname+";"+ itemText.getText().toString();
			msg.what=10;
			handler.sendMessage(msg);
			}
		}else{
			// For example, column Movies and item Action give the path "Movies;Action"; clname
			// fills in when no header click has set cname.
			if(cname!=null){
			path=cname + ";" +itemText.getText().toString();}
			else{
			path=clname + ";" +itemText.getText().toString();
			}
			// Each leaf click creates a new task, with the item text as its argument and "Vod" as
			// its execute parameter.
			loadcontent = new LiveLoading(context, loadHandler,itemText.getText().toString());
		
			String[] loadmode={"Vod"};
			loadcontent.execute(loadmode);
		}
	
		
	}

	

	/**
	 * Reads lstImageItem on each call, so it shows whichever list was built last.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;

		public ImageAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return lstImageItem.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's HashMap, which onItemClick reads for "index" and "layer".
			return lstImageItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			if (v == null) {

				v = inflater.inflate(R.layout.film_sort_item, parent, false);
				holder = new ViewHolder();
				assert v != null;
				holder.title = (TextView) v.findViewById(R.id.film_item_txt);
				if(app.dp>1.0f){
					holder.title.setTextSize(16);
				}
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			holder.title.setPadding(5, 0, 0, 0);
			holder.title.setTextColor(Color.parseColor("#FFFFFF"));
			holder.title.setText(lstImageItem.get(position).get("appname").toString());
			return v;
		}
		
	}
	//键值监听器（遥控器）
	@Override
	public boolean onKey(View v, int keyCode,
			KeyEvent event) {
		// Returns false for every key, so the grid's own D-pad navigation still runs.
		return false;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// This overwrites the layer flag with the grid position, so flag reflects the last
		// selection after any move.
		flag = position;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
