/*
 * Empties the app's internal cache directory by deleting its contents depth-first.
 */
package com.pritatia.android.data;

import java.io.File;

import android.content.Context;

public class DataCleanManager {
	/** 清除本应用内部缓存(/data/data/包名/cache) */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				// Children go first because File.delete fails on a non-empty directory; the cache
				// directory itself is kept.
				deleteFilesByDirectory(item);
				item.delete();
			}
		}
	}
}
