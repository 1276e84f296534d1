/*
 * Custom frame layout that shows the current time as HH:mm, the weekday and the month-day date,
 * refreshed once a minute. The constructor inflates date_layout, paints once, then schedules a
 * handler message for the next whole minute. Each handled message repaints and posts the next one
 * 60 seconds later, and detaching from the window clears the queue so the loop stops.
 */
package com.pritatia.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 提供日期显示
 */
public class DateView extends FrameLayout {
	private TextView tv_date_time;
	private TextView tv_week;
	private TextView tv_date;
	IptvApplication app;
	int second;
	/**
	 * Each handled message posts the next, so one message is pending per cycle.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			updateTime();
			handler.sendMessageDelayed(handler.obtainMessage(), 60000);//一分钟之后再次获取系统时间
		}
	};
	
	public DateView(Context context) {
        this(context, null);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.date_layout, this);
        tv_date_time = (TextView) view.findViewById(R.id.timetxt);
        tv_week = (TextView) view.findViewById(R.id.weektxt);
        tv_date = (TextView) view.findViewById(R.id.datetxt);
        app=(IptvApplication)context.getApplicationContext();
        updateTime();

        Calendar calendar = Calendar.getInstance();
        second = calendar.get(Calendar.SECOND);//获取当前秒值

        // Example: at 10:15:42 second is 42, so the first refresh waits 18000 ms and lands on
        // 10:16:00.
        handler.sendMessageDelayed(handler.obtainMessage(), (60-second)*1000); //等到下一整分钟再刷新
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every pending message, which ends the minute loop once the view
        // leaves the window.
        handler.removeCallbacksAndMessages(null);
    }

    void updateTime(){
        Date nowdate = new Date();//获取当前系统时间
        DateFormat df = new SimpleDateFormat("HH:mm");
        tv_date_time.setText(df.format(nowdate));
        
        // language 1 picks English weekday names and 0 Thai; any other value leaves tv_week
        // unchanged.
        if(app.language==1){
        	tv_week.setText(DateUtils.getWeekOfDateEN(nowdate));
        }
        if(app.language==0){
        	tv_week.setText(DateUtils.getWeekOfDateTH(nowdate));
        }
        tv_date.setText(DateUtils.getDateOfMD(nowdate));
    }
}
