/*
 * Reports total and available system memory in whole megabytes, each taken from a fresh
 * ActivityManager.MemoryInfo query.
 */
package com.dalsaria.tvlauncher.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 内存信息，单位 MB
 */
public class NeiCunUtil {
	public static long getTotalMemory(Context context) {
		// Integer division drops any remainder under 1 MB. For example, 2,147,483,648 bytes gives
		// 2048.
		return memoryInfo(context).totalMem / (1024 * 1024);
	}

	public static long getAvailMemory(Context context) {
		return memoryInfo(context).availMem / (1024 * 1024);
	}

	private static ActivityManager.MemoryInfo memoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi;
	}
}
