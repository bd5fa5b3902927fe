/*
 * Lists one text row per map, taken from each map's "name" value, and gives the row at the
 * selected index a highlighted background. setNotifyDataChange stores that index and triggers a
 * redraw.
 */
package com.dalsaria.tvlauncher.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsaria.tvlauncher.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class TianQiXuanZeAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> list;
	private LayoutInflater mInflater;
	// -1 matches no position, so no row is highlighted until an index is set.
	private int selectPic = -1;

	public TianQiXuanZeAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.item_tian_qi_xuan_ze, null);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// Each map needs a non-null "name" entry, because toString is called on it directly.
		text.setText(list.get(position).get("name").toString());
		// Only the selected row changes its background. Every row is freshly inflated, so the
		// other rows keep the layout's default.
		if (position == selectPic) {
			// 选中的地区
			convertView.setBackgroundResource(R.drawable.button_tianqi_c);
		}
		return convertView;
	}

	public void setNotifyDataChange(int selectPic) {
		this.selectPic = selectPic;
		super.notifyDataSetChanged();
	}
}
