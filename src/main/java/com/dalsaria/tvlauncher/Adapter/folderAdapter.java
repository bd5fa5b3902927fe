/*
 * Shows a group's apps in a grid, one cell per map holding an "icon" Drawable and a "title". Each
 * cell is sized from the width and height given to the constructor: a fifth of the width, and a
 * quarter of the height plus 20 dp. Each icon is a square derived from the width alone.
 */
package com.dalsaria.tvlauncher.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.tvlauncher.R;
import com.dalsaria.tvlauncher.ui.uiUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件夹里的应用
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class folderAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<HashMap<String, Object>> apps;
	// Pixel dimensions of the area that all cell and icon sizes are computed from.
	private int width;
	private int height;

	public folderAdapter(Context context, ArrayList<HashMap<String, Object>> apps, int width, int height) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.apps = apps;
		this.width = width;
		this.height = height;
	}

	public final int getCount() {
		return apps.size();
	}

	public final Object getItem(int position) {
		return apps.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.item_main, null);
		// Example: width 1920 and height 1080 give cells 384 px wide and 270 px tall, plus 20 dp
		// converted to pixels.
		convertView.setLayoutParams(new AbsListView.LayoutParams(width / 5, height / 4 + uiUtil.dip2px(context, 20.0f)));
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
		// Icon side: 90% of a fifth of the width, halved, minus 30. For width 1920 this is
		// (int)345.6 = 345, then 345 / 2 = 172, then 172 - 30 = 142 px.
		params.width = ((int) (width * 0.9 / 5)) / 2 - 30;
		params.height = ((int) (width * 0.9 / 5)) / 2 - 30;
		img.setLayoutParams(params);
		// The casts assume that "icon" holds a Drawable and that "title" is non-null.
		img.setImageDrawable((Drawable) apps.get(position).get("icon"));
		((TextView) convertView.findViewById(R.id.text)).setText(apps.get(position).get("title").toString());
		return convertView;
	}
}
