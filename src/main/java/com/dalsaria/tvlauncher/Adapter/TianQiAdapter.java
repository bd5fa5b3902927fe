/*
 * Fills five weather forecast cells from values in the "data" shared preferences, not from the
 * list passed in. Cell position p reads keys numbered p+2, so cell 0 uses "tqzt2" and "wd2" and
 * cell 4 uses "tqzt6" and "wd6". Each cell gets a weekday label, an icon from util.tqImgs and a
 * temperature range set in an asset font.
 */
package com.dalsaria.tvlauncher.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.tvlauncher.R;
import com.dalsaria.tvlauncher.util.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class TianQiAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> TianQiMap;
	private Context context;
	private LayoutInflater mInflater;
	private int densityDpi1;
	// Monday to Sunday repeated three times, so today plus offset stays in range: the largest
	// index used is 7+4-1 = 10.
	private String[] weekDay = {"周一","周二", "周三", "周四", "周五", "周六", "周日","周一","周二", "周三", "周四", "周五", "周六", "周日","周一","周二", "周三", "周四", "周五", "周六", "周日"};
	private int today = 0;
	public TianQiAdapter(Context context, ArrayList<HashMap<String, String>> TianQiMap_In,
			 int heightPix, int widthPix,int densityDpi) {
		this.mInflater =  LayoutInflater.from(context);
		this.context = context;
		TianQiMap = TianQiMap_In;
		densityDpi1 = densityDpi;
	}

	@Override
	public int getCount() {
		// Always five cells, whatever the size of the list.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Screens at 240 dpi or below use item_tianqi, and denser ones use the hdpi layout.
		if (densityDpi1 <= 240) {
			convertView = mInflater.inflate(R.layout.item_tianqi, null);
		}
		else{
			convertView = mInflater.inflate(R.layout.item_tianqi_hdpi, null);
		}
		holder.img = (ImageView) convertView.findViewById(R.id.img);
		holder.textTop = (TextView) convertView.findViewById(R.id.textTop);
		holder.textBottom = (TextView) convertView.findViewById(R.id.textBottom);
		Calendar c = Calendar.getInstance();
		today = c.get(Calendar.DAY_OF_WEEK);//获取星期
		String wk = "";
		if(position==0){
			wk = "明天";
		}else{
			// DAY_OF_WEEK runs from Sunday=1 to Saturday=7 and the array starts at Monday, so
			// index today+p-1 names the day p+1 days ahead; on a Wednesday (4), cell 1 gives index
			// 4, Friday.
			wk = weekDay[today+position-1];
		}
		SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// Status values must parse as integers. A cell status of "99", or a "tqzt1" value of 54 or
		// more, takes the icon from the text in "tqqk1" instead of the cell's own status number.
		if(sp.getString("tqzt"+(position+2), "33").equals("99")||Integer.parseInt(sp.getString("tqzt1", "33"))>=54)
		{
			holder.img.setImageResource(util.tqImgs[util.StringToImgNum(sp.getString("tqqk1", "晴"))]);
		}
		else
			holder.img.setImageResource(util.tqImgs[Integer.parseInt(sp.getString("tqzt"+(position+2), "33"))]);
		holder.textTop.setText(wk);
		// "~" becomes "/", so "18~25" shows as "18/25℃"; a missing value shows "--℃".
		holder.textBottom.setText(sp.getString("wd"+(position+2), "--").replace("~", "/")+"℃");
		// The font is loaded from assets again on every call.
		Typeface mFace1 =Typeface.createFromAsset(context.getAssets(), "fonts/helvetica.ttf");
		holder.textBottom.setTypeface(mFace1);
		return convertView;
	}

	public final class ViewHolder {
		public TextView textTop;
		public ImageView img;
		public TextView textBottom;
	}
}
