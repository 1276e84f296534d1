/*
 * Builds the VOD category panel. For each VodColumn under the "Vod" key of app.columnMap, it adds
 * a SortView to filmlayout in list order. The first column's grid is opened at once, its header is
 * sent to the handler as message 6, and the grid's up focus points at the header id. With no "Vod"
 * entry the panel stays empty.
 */
package com.pritatia.android.view.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pritatia.android.data.VodColumn;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;

import java.util.List;

public class FilmSortView extends LinearLayout {
	private View view;
	public SortView sortView;
	public SortView firstView;
	private Context context ;
	private IptvApplication app;
	
	public FilmSortView(Context context,Handler handler) {
		this(context, null,handler);
	}

	public FilmSortView(Context context) {
		// Same layout, but it sends message 6 to a new Handler that has no handleMessage override.
		this(context, null,new Handler());
	}
	
	public FilmSortView(Context context,AttributeSet attrs,Handler handler) {
		super(context,attrs);
		this.context=context;
		app = (IptvApplication) context.getApplicationContext();
		view= LayoutInflater.from(getContext())
				.inflate(R.layout.filmlist, this);			

		LinearLayout filmLayout = (LinearLayout) view.findViewById(R.id.filmlayout);
		List<VodColumn> clist = app.columnMap.get("Vod");
		if(clist!=null){
			for(int i=0;i<clist.size();i++){
			
				VodColumn vc = clist.get(i);
				// After the loop, sortView holds the last column built and firstView the first
				// one.
				sortView = new SortView(context,vc.getColumnName(),vc.getVodColumnList(),handler);
			
				if(i==0){
					
					sortView.openInfotxt();
					firstView=sortView;
					
					Message msg=new Message();
					msg.obj=sortView.headerLayout;
					msg.what=6;
					// The Handler-less constructor passes a Handler that drops the messages.
					handler.sendMessage(msg);
					
					//初始化焦点
					sortView.appGridView.setNextFocusUpId(R.id.film_bg);

	
				}
				filmLayout.addView(sortView);
			}
		}
	
				
	}
}
