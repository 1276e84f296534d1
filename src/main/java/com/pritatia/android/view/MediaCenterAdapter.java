/*
 * Binds list rows through SimpleAdapter, but when built with an IptvApplication it fills image
 * slots from remote URLs. setViewImage first looks in the application's imageCache of soft
 * references keyed by URL. Only on a miss, or when the reference has been cleared, does it ask the
 * shared ImageLoader to fetch and show the image. When loading completes, the result is stored
 * back in that cache. Without the application, images bind as in plain SimpleAdapter.
 */
package com.pritatia.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pritatia.android.iptv.IptvApplication;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter whose ImageViews take a remote image URL ("ItemImage"). With an IptvApplication
 * the image is loaded and its drawable kept in app.imageCache under its URL.
 */
public class MediaCenterAdapter extends SimpleAdapter {
	private Context context;
	private IptvApplication app;

	public MediaCenterAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
	}

	public MediaCenterAdapter(Context context, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, IptvApplication app) {
		this(context, data, resource, from, to);
		this.app = app;
		// The ImageLoader is a process-wide singleton, so it is configured only once and later
		// adapters reuse the first configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		if (app == null) {
			super.setViewImage(v, value);
			return;
		}
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		// A soft reference can be cleared by the garbage collector under memory pressure, so both
		// the entry and its referent are checked before use.
		SoftReference<Drawable> cached = app.imageCache.get(value);
		if (cached != null && cached.get() != null) {
			v.setImageDrawable(cached.get());
			return;
		}
		ImageLoader.getInstance().displayImage(value, v, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The drawable is stored under the URI the loader reports, so a later bind of the
				// same image is served from the cache.
				app.imageCache.put(imageUri, new SoftReference<Drawable>(
						new BitmapDrawable(context.getResources(), loadedImage)));
			}
		});
	}
}
