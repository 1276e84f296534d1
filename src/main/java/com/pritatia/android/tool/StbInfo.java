/*
 * Reports device facts: SDK level, total and available memory in megabytes, manufacturer, model
 * and a CPU name. Memory figures come from ActivityManager.MemoryInfo. The CPU name comes from the
 * first matching /proc/cpuinfo line, with Build.HARDWARE as the fallback.
 */
package com.pritatia.android.tool;

import java.io.BufferedReader;
import java.io.FileReader;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public class StbInfo {
	public static int getSysVersion() {
		return Build.VERSION.SDK_INT;
	}

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return info;
	}

	/** 总内存(MB) */
	public static long getTotalMem(Context context) {
		// The byte count is divided by 1048576 and truncated, so 2147483648 bytes gives 2048.
		return getMemoryInfo(context).totalMem / (1024 * 1024);
	}

	/** 可用内存(MB) */
	public static long getFreeMem(Context context) {
		return getMemoryInfo(context).availMem / (1024 * 1024);
	}

	public static String getManufacturerName() {
		return Build.MANUFACTURER;
	}

	public static String getProductName() {
		return Build.MODEL;
	}

	/** CPU型号,读自/proc/cpuinfo */
	public static String getCpuInfo() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The first line starting with any of the three keys wins, and the trimmed text
				// after its colon is returned, so "Hardware\t: XYZ" yields "XYZ".
				if (line.startsWith("model name") || line.startsWith("Hardware") || line.startsWith("Processor")) {
					reader.close();
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no line matches or when reading the file throws.
		return Build.HARDWARE;
	}
}
