/*
 * Shows five fixed names and marks one row by making its R.id.gou view visible. Callers choose the
 * row with setNotifyDataChange, which stores the index and redraws the list.
 */
package com.dalsaria.tvlauncher.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsaria.tvlauncher.R;

// 应用列表的打开动画：0 无，1 紧凑，2 顺序弹出，3 随机弹出，4 放大
public class DongHuaAdapter extends BaseAdapter {
	private String[] names = new String[] { "无动画", "紧凑", "顺序弹出", "随机弹出", "放大" };
	private LayoutInflater mInflater;
	/**
	 * Index of the marked row. The default of -1 matches no position, so no row is marked until
	 * setNotifyDataChange is called.
	 */
	private int xuanzhong = -1;

	public DongHuaAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void setNotifyDataChange(int id) {
		xuanzhong = id;
		notifyDataSetChanged();
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		return names[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_donghua, null);
		}
		((TextView) convertView.findViewById(R.id.text)).setText(names[position]);
		// Visibility is set on every bind because a recycled convertView may still carry the mark
		// from another row.
		convertView.findViewById(R.id.gou).setVisibility(
				position == xuanzhong ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
