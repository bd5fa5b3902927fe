/*
 * Feeds a GridView with one cell per image file path, labelled with the file name and showing a
 * thumbnail. Thumbnails come from GroupAdapter.showThumb, which shares this adapter's Point, so
 * each decode uses the size last measured by any of its image views.
 */
package com.dalsaria.tvlauncher.Adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalsaria.tvlauncher.R;
import com.dalsaria.tvlauncher.util.locationimage.MyImageView;

import java.io.File;
import java.util.List;

/**
 * 一个文件夹中的图片
 */
public class ChildAdapter extends BaseAdapter {
	private List<String> list;
	private GridView mGridView;
	private LayoutInflater mInflater;
	/**
	 * Target thumbnail size, filled in by the measure listener. It stays 0x0 until a cell has been
	 * measured, and a decode requested before then runs at full resolution.
	 */
	private Point mPoint = new Point(0, 0);

	public ChildAdapter(Context context, List<String> list, GridView mGridView) {
		this.list = list;
		this.mGridView = mGridView;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String path = list.get(position);
		// A new cell is inflated on every call and the passed convertView is not reused, so no
		// state carries over between rows.
		convertView = mInflater.inflate(R.layout.location_two_layout_items, null);
		((TextView) convertView.findViewById(R.id.textview_name)).setText(new File(path).getName());
		GroupAdapter.showThumb((MyImageView) convertView.findViewById(R.id.img_two), path, mGridView, mPoint);
		return convertView;
	}
}
