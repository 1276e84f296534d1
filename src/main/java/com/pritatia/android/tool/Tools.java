package com.pritatia.android.tool;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pritatia.android.data.Document;
import com.pritatia.android.iptv.IptvApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Tools {

	/**
	 * Switches the resources of the given context to locale at once.
	 */
	public static void setLanguage(Context context, Locale locale) {
		Resources res = context.getResources();
		Configuration config = res.getConfiguration();
		config.locale = locale;
		// Only this Resources changes; views already inflated keep their text until they are
		// rebuilt.
		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * The installed versionCode, compared with the update server's.
	 */
	public static int getVerCode(Context context) throws NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}

	/**
	 * The body of an HTTP GET, its lines joined without separators.
	 */
	public static String getHttpText(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting is bounded to 3 s; no read timeout is set.
		conn.setConnectTimeout(3000);
		// Decoded with the platform charset, UTF-8 on Android, whatever the server declares.
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String text = "";
		String inputLine = in.readLine();
		while (inputLine != null) {
			text += inputLine;
			inputLine = in.readLine();
		}
		in.close();
		conn.disconnect();
		return text;
	}

	/**
	 * Decodes a resource image down-sampled by a power of two to about reqWidth x reqHeight.
	 */
	public static Bitmap decodeBitmap(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight; no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int inSampleSize = 1;
		// Halves while both sides stay at least the requested size. 1920x1080 asked for 400x300
		// gives 2, so 960x540, since a further halving leaves height 270.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Searches every cached document list for names containing keyword.
	 */
	public static List<Document> musicSearch(IptvApplication app, String keyword) {
		List<Document> result = new ArrayList<Document>();
		// Raw List because a cached value may be a Messages list.
		for (List docList : app.columnToDoc.values()) {
			search(docList, keyword, result);
		}
		return result;
	}

	/**
	 * Searches the cached documents of type: for "Vod" every "main;sub" list, otherwise the list
	 * stored under type ("Serie", "Live").
	 */
	public static List<Document> movieSearch(IptvApplication app, String keyword, String type) {
		List<Document> result = new ArrayList<Document>();
		if (type.equals("Vod")) {
			for (String key : app.columnToDoc.keySet()) {
				// LiveLoading caches Vod lists under "main;sub", so the ';' picks them out.
				if (key.contains(";")) {
					search(app.columnToDoc.get(key), keyword, result);
				}
			}
		} else {
			// A missing key gives null, which search ignores.
			search(app.columnToDoc.get(type), keyword, result);
		}
		return result;
	}

	/**
	 * Adds to result each Document of docList whose name contains keyword, ignoring case; other
	 * objects (the cached Messages list) and documents already found are skipped.
	 */
	private static void search(List docList, String keyword, List<Document> result) {
		if (docList == null) return;
		for (Object o : docList) {
			if (o instanceof Document) {
				Document doc = (Document) o;
				// An empty keyword matches every named document.
				if (doc.getDocName() != null && doc.getDocName().toLowerCase().contains(keyword.toLowerCase())
						&& !result.contains(doc)) {
					result.add(doc);
				}
			}
		}
	}
}
