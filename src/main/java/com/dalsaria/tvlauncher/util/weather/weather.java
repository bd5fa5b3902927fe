/*
 * Fetches a city's forecast JSON over HTTP and reads its "weatherinfo" object. It saves six days
 * of temperatures and icon codes, plus the first day's weather text, into the "data" preferences.
 */
package com.dalsaria.tvlauncher.util.weather;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class weather {
	/**
	 * 取城市六天的天气, 存入data: wd1..wd6 ("17~8"), tqqk1, tqzt1..tqzt6; 失败时保留原来的天气
	 */
	public static void getWeather(Context context, String cityCode) {
		SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		try {
			// The base address comes from the "weatherUrl" preference when set, so it can be
			// redirected; the city code and ".html" are appended.
			URL url = new URL(sp.getString("weatherUrl", "http://m.weather.com.cn/data/") + cityCode + ".html");
			InputStream in = url.openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] b = new byte[1024];
				int len;
				// read returns -1 at the end of the stream, which ends the copy.
				while ((len = in.read(b)) > 0) {
					out.write(b, 0, len);
				}
			} finally {
				in.close();
			}
			JSONObject info = new JSONObject(out.toString("UTF-8")).getJSONObject("weatherinfo");
			SharedPreferences.Editor ed = sp.edit();
			for (int i = 1; i <= 6; i++) {
				// e.g. "20℃~10℃" is stored as "20~10"; icon codes come from the odd fields img1,
				// img3 … img11 for days 1 to 6.
				ed.putString("wd" + i, info.getString("temp" + i).replace("℃", ""));
				ed.putString("tqzt" + i, info.getString("img" + (i * 2 - 1)));
			}
			ed.putString("tqqk1", info.getString("weather1"));
			// Nothing is written unless every field was read, because any exception skips this
			// commit.
			ed.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
