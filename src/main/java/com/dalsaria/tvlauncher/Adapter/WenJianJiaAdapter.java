/*
 * Lists folders, each with an icon and a title. The constructor copies the caller's list once into
 * WenJianJiaList, filling an empty title from cu.WenJianJiaListTitles by index. Every later call
 * reads only that copy, so changes made to the caller's list after construction are not shown.
 * getView picks a layout by screen density and device model, then binds the row's icon and title.
 */
package com.dalsaria.tvlauncher.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.tvlauncher.R;
import com.dalsaria.tvlauncher.ui.cu;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class WenJianJiaAdapter extends BaseAdapter {
	// Caller's list, read only by init.
	ArrayList<HashMap<String, Object>> WenJianJiaS = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>> WenJianJiaList = new ArrayList<HashMap<String, Object>>();
	private Context context;
	private LayoutInflater mInflater;
	// 文件夹的图标
	private int[] icons = new int[] { R.drawable.icon_xitongyingyong, R.drawable.icon_zhibo, R.drawable.icon_dianbo, R.drawable.icon_youxi,
			R.drawable.icon_shiyonggongju, R.drawable.icon_weifenlei};
	public WenJianJiaAdapter(Context context, ArrayList<HashMap<String, Object>> list){
		// 根据context上下文加载布局
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		WenJianJiaS = list;
		init();
	}

	private void init() {
		HashMap<String, Object> wenjianjiatemp = new HashMap<String, Object>();
		// Each source row yields one copy holding only "icon" and "text".
		for(int i = 0; i < WenJianJiaS.size();i++){
			wenjianjiatemp = new HashMap<String, Object>();
			wenjianjiatemp.put("icon", WenJianJiaS.get(i).get("icon"));
			// An empty title takes the default at the same index; past the end of the defaults the
			// copy gets no "text" entry, and getView needs one.
			if("".equals(WenJianJiaS.get(i).get("text"))){
				if(i < cu.WenJianJiaListTitles.length){
					wenjianjiatemp.put("text", cu.WenJianJiaListTitles[i]);
				}
			}else{
				wenjianjiatemp.put("text", WenJianJiaS.get(i).get("text"));
			}
			WenJianJiaList.add(wenjianjiatemp);
		}
	}

	public final int getCount() {
		return WenJianJiaList.size();
	}
	public final Object getItem(int position) {
		return WenJianJiaList.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		DisplayMetrics  metric = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		int densityDpi = metric.densityDpi;
		Build build =  new Build();
		String model = build.MODEL;
		// The smaller layout is used only at 240 dpi or below on a model whose name lacks "MiBOX";
		// every other case gets the hdpi layout.
		if((densityDpi <= 240) && (!model.contains("MiBOX"))){
			convertView = mInflater.inflate(R.layout.list_wenjianjia, null);
		}else{
			convertView = mInflater.inflate(R.layout.list_wenjianjia_hdpi, null);
		}
		holder.img = (ImageView) convertView.findViewById(R.id.icon);
		holder.text = (TextView) convertView.findViewById(R.id.text);
		// The icon must be stored as an Integer resource id.
		holder.img.setImageResource((Integer)WenJianJiaList.get(position).get("icon"));
		holder.text.setText(WenJianJiaList.get(position).get("text").toString());
		return convertView;
	}
	public final class ViewHolder {
		public ImageView img;
		public TextView text;
		}

}
