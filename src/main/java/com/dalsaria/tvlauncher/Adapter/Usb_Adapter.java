/*
 * Shows one grid cell per row, with a name from "pathnamecyy" and a thumbnail loaded by
 * NativeImageLoader from the path in "path_cccyy". getView inflates a new cell, tags its image
 * view with the path and requests a bitmap sized by the shared mPoint. A bitmap returned at once
 * is scaled to a quarter and shown. Otherwise a placeholder stays until the loader callback finds
 * the cell in the grid by its tag and sets the bitmap, scaled there to half.
 */
package com.dalsaria.tvlauncher.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.tvlauncher.R;
import com.dalsaria.tvlauncher.ui.uiUtil;
import com.dalsaria.tvlauncher.util.locationimage.MyImageView;
import com.dalsaria.tvlauncher.util.locationimage.NativeImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class Usb_Adapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> listsd_s;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Grid searched by tag when the loader callback delivers a bitmap.
	 */
	GridView mGroupGridView;
	// Measured size of the image view, used as the target size for loading
	private Point mPoint = new Point(0,0);
	String img_USB;
	
	public Usb_Adapter(Context context, ArrayList<HashMap<String, String>> listsd_s, GridView mGroupGridView) {
		this.context = context;
		this.listsd_s = listsd_s;
		this.mGroupGridView = mGroupGridView;
		
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return listsd_s.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position, not the row map.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = new ViewHolder();
		// No view reuse: the convertView argument is replaced by a new inflation.
		convertView = mInflater.inflate(R.layout.location_two_layout_items, null);
		viewHolder.img_c = (MyImageView)convertView.findViewById(R.id.img_two);
		viewHolder.textview_name = (TextView)convertView.findViewById(R.id.textview_name);
		viewHolder.frameLayout = (FrameLayout)convertView.findViewById(R.id.framelayout);
		viewHolder.r_all = (RelativeLayout) convertView.findViewById(R.id.r_all);
		final String path = listsd_s.get(position).get("path_cccyy");
		viewHolder.textview_name.setText(listsd_s.get(position).get("pathnamecyy"));
		// Every cell's listener overwrites the same mPoint, so the load below gets the last
		// reported size, or 0,0 before any report.
		viewHolder.img_c.setOnMeasureListener(new MyImageView.OnMeasureListener() {
			@Override
			public void onMeasureSize(int width, int height) {
				mPoint.set(width, height);
			}
		});
		convertView.setTag(viewHolder);
		// The tag is set before the load so the callback can find this view; if no view in the
		// grid has the tag, the result is dropped.
		viewHolder.img_c.setTag(path);
		
		final Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, 
				mPoint, new NativeImageLoader.NativeImageCallBack() { 
			@Override
			public void onImageLoader(Bitmap bitmap, String path) { 
				ImageView mImageView = (ImageView) mGroupGridView 
						.findViewWithTag(path); 
				if (bitmap != null && mImageView != null) { 
					// The callback halves each side: 800x600 gives 400 by 300.
					mImageView.setImageBitmap(uiUtil.zoomDrawable(bitmap, bitmap.getWidth()/2,bitmap.getHeight()/2));
				} 
			} 
		});
		if (bitmap != null) { 
			// The immediate path quarters each side: 800x600 gives 200 by 150.
			viewHolder.img_c.setImageBitmap(uiUtil.zoomDrawable(bitmap, bitmap.getWidth()/4,bitmap.getHeight()/4));
		} else { 
			viewHolder.img_c.setImageResource(R.drawable.pictures_no);
		}
		return convertView;
	}
	
	public class ViewHolder {
		public MyImageView img_c;
		public TextView textview_name;
		FrameLayout frameLayout;
		public RelativeLayout r_all;
	}
}
