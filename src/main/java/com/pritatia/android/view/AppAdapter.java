/*
 * Feeds a list of LocalApp entries to a list-style view, one row each, showing the app icon as the
 * image background and the app name in white. The row layout id and the list come from the
 * constructor.
 */
package com.pritatia.android.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatia.android.data.LocalApp;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;

import java.util.List;

public class AppAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	Context context;
	private List<LocalApp> listItem;
	IptvApplication app;
	int resource;

	public AppAdapter(Context context,int resource, List<LocalApp> data,IptvApplication app) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		this.listItem=data;
		this.app=app;
		this.resource=resource;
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
		// The row position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated from resource on every call, and attachToRoot false leaves
		// adding it to parent to the list view.
		convertView = mInflater.inflate(resource, parent,false);
		ImageView appImage = (ImageView) convertView.findViewById(R.id.app_item_img);
		TextView appText = (TextView) convertView.findViewById(R.id.app_item_name);

        appImage.setBackgroundDrawable(listItem.get(position).getIcon());
        appText.setText(listItem.get(position).getAppname());
		appText.setTextColor(Color.WHITE);

		return convertView;
	}
}
