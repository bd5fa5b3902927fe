/*
 * Static helpers for the launcher. They hold the default wallpaper and weather icon resource
 * tables, map a weather word to an icon index, look a package up in a white list kept in shared
 * preferences, and run shell commands such as a package uninstall.
 */
package com.dalsaria.tvlauncher.util;

import android.content.Context;

import com.dalsaria.tvlauncher.R;

import java.util.Set;

public class util {
	// 九张默认壁纸
	public static int[] Resources = { R.drawable.bizhi1, R.drawable.bizhi2, R.drawable.bizhi3,
			R.drawable.bizhi4, R.drawable.bizhi5, R.drawable.bizhi6, R.drawable.bizhi7,
			R.drawable.bizhi8, R.drawable.bizhi9 };

	// 天气图标，下标为天气代码 0..53
	public static int[] tqImgs = { R.drawable.tq0, R.drawable.tq1, R.drawable.tq2, R.drawable.tq3, R.drawable.tq4, R.drawable.tq5,
			R.drawable.tq6, R.drawable.tq7, R.drawable.tq8, R.drawable.tq9, R.drawable.tq10, R.drawable.tq11,
			R.drawable.tq12, R.drawable.tq13, R.drawable.tq14, R.drawable.tq15, R.drawable.tq16, R.drawable.tq17,
			R.drawable.tq18, R.drawable.tq19, R.drawable.tq20, R.drawable.tq21, R.drawable.tq22, R.drawable.tq23,
			R.drawable.tq24, R.drawable.tq25, R.drawable.tq26, R.drawable.tq27, R.drawable.tq28, R.drawable.tq29,
			R.drawable.tq30, R.drawable.tq31, R.drawable.tq32, R.drawable.tq33, R.drawable.tq34, R.drawable.tq35,
			R.drawable.tq36, R.drawable.tq37, R.drawable.tq38, R.drawable.tq39, R.drawable.tq40, R.drawable.tq41,
			R.drawable.tq42, R.drawable.tq43, R.drawable.tq44, R.drawable.tq45, R.drawable.tq46, R.drawable.tq47,
			R.drawable.tq48, R.drawable.tq49, R.drawable.tq50, R.drawable.tq51, R.drawable.tq52, R.drawable.tq53 };

	// 天气代码 0..31 对应的天气现象
	private static String[] tqWords = { "晴", "多云", "阴", "阵雨", "雷阵雨", "雷阵雨伴有冰雹", "雨夹雪", "小雨",
			"中雨", "大雨", "暴雨", "大暴雨", "特大暴雨", "阵雪", "小雪", "中雪",
			"大雪", "暴雪", "雾", "冻雨", "沙尘暴", "小到中雨", "中到大雨", "大到暴雨",
			"暴雨到大暴雨", "大暴雨到特大暴雨", "小到中雪", "中到大雪", "大到暴雪", "浮尘", "扬沙", "强沙尘暴" };

	/** 天气现象转为天气代码，不认识的为 33 */
	public static int StringToImgNum(String s) {
		// Linear search; the index found is also the tqImgs index, e.g. "多云" gives 1 and so
		// tqImgs[1].
		for (int i = 0; i < tqWords.length; i++) {
			if (tqWords[i].equals(s)) {
				return i;
			}
		}
		// Words outside the table map to the fixed codes 53 or 33; a null s also falls through to
		// 33, since equals(null) is false.
		return "霾".equals(s) ? 53 : 33;
	}

	/** 是否在白名单中 */
	public static boolean isBelongToWhiteList(Context context, String pkg) {
		// getStringSet returns the given default null when nothing was ever saved under "lists",
		// which the next line treats as not listed.
		Set<String> set = context.getSharedPreferences("sp_white_list", Context.MODE_PRIVATE)
				.getStringSet("lists", null);
		return set != null && set.contains(pkg);
	}

	/** 执行shell命令 */
	public static void runCmd(String cmd) {
		try {
			// waitFor blocks the calling thread until the command exits; exec splits the string on
			// whitespace, and any failure is only printed.
			Runtime.getRuntime().exec(cmd).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 卸载应用 */
	public static void uninstall(String pkg) {
		// The package name is appended after a space, e.g. "pm uninstall com.b".
		runCmd("pm uninstall " + pkg);
	}
}
