/*
 * Builds a vertical list of SortView rows inside the filmlist1 layout, one row per VodColumn
 * stored under the "Live" key of the application's columnMap. A progress dialog is shown before
 * the rows are built and cancelled after them. For the first column only, the owner's handler gets
 * two messages: what=6 with that row's header layout, then what=1 with the column name.
 */
package com.pritatia.android.view.live;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
	private Context context;
	private IptvApplication app;
	private View view;
	/**
	 * sortView ends up holding the last row built; firstView holds the row at index 0 and stays
	 * null when there are no Live columns.
	 */
	public SortView sortView;
	public SortView firstView;
	private ProgressDialog pdialog;
	
	public FilmSortView(Context context,Handler handler) {
		this(context, null,handler);
	}

	// no owner to drive: the messages go to a handler that ignores them
	public FilmSortView(Context context) {
		this(context, null,new Handler());
	}
	public FilmSortView(Context context, AttributeSet attrs,Handler handler) {
		super(context, attrs);
		this.context = context;
		app=(IptvApplication) context.getApplicationContext();
		view = LayoutInflater.from(getContext()).inflate(R.layout.filmlist1,
				this);
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.filmlayout1);
		pdialog=new ProgressDialog(context);
		pdialog.setTitle("Loading Content....");
		// The button only cancels the dialog, and the cancel listener adds no further action.
		pdialog.setButton("cancel",new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}});
		pdialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialog) {
				
			}});
		pdialog.show();
		// A missing "Live" entry leaves the layout empty and sends no messages to the handler.
		List<VodColumn>clist=app.columnMap.get("Live");
		if(clist!=null){
			// only the first column gets the initial focus and title
			for(int i=0;i<clist.size();i++){
				VodColumn vc=clist.get(i);
				sortView = new SortView(context,vc.getColumnName(),vc.getImg(),vc.getVodColumnList(),handler);
				if(i==0){
					sortView.openInfotxt();
					firstView=sortView;
					// Both messages go to the same handler in order, so what=6 arrives before
					// what=1.
					Message msg=new Message();
					msg.obj=sortView.headerLayout;
					msg.what=6;
					handler.sendMessage(msg);
					Message msg1=new Message();
					msg1.obj=vc.getColumnName();
					msg1.what=1;
					handler.sendMessage(msg1);
					// Pressing up from the first row's grid moves focus to the film_bg view.
					sortView.appGridView.setNextFocusUpId(R.id.film_bg);
				}
				layout.addView(sortView);
			}
		}
		pdialog.cancel();
	}
}
