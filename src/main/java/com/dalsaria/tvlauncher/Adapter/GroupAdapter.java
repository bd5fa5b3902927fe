/*
 * Binds one grid cell per image folder, labelled with the folder name and its count, for example
 * "Camera(12)", and shows a thumbnail of the folder's top image. The static showThumb is shared
 * with ChildAdapter. It tags the view with the image path and asks NativeImageLoader for a cached
 * bitmap. On a miss it shows a placeholder until the loader's main-thread callback finds the view
 * again by that tag.
 */
package com.dalsaria.tvlauncher.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.tvlauncher.R;
import com.dalsaria.tvlauncher.bean.ImageBean;
import com.dalsaria.tvlauncher.util.locationimage.MyImageView;
import com.dalsaria.tvlauncher.util.locationimage.NativeImageLoader;

import java.util.List;

/**
 * 本地图片按文件夹分组的GridView:每组显示第一张图片、文件夹名和图片数
 */
public class GroupAdapter extends BaseAdapter {
	private List<ImageBean> list;
	private GridView mGridView;
	private LayoutInflater mInflater;
	private Point mPoint = new Point(0, 0);

	public GroupAdapter(Context context, List<ImageBean> list, GridView mGridView) {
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
		ImageBean mImageBean = list.get(position);
		convertView = mInflater.inflate(R.layout.location_two_layout_items, null);
		((TextView) convertView.findViewById(R.id.textview_name)).setText(mImageBean.getFolderName() + "(" + mImageBean.getImageCounts() + ")");
		MyImageView img = (MyImageView) convertView.findViewById(R.id.img_two);
		showThumb(img, mImageBean.getTopImagePath(), mGridView, mPoint);
		return convertView;
	}

	/**
	 * 缩略图:缓存中有则直接显示,否则先显示默认图,加载完后显示在带此路径tag的ImageView上
	 */
	static void showThumb(MyImageView img, String path, final GridView mGridView, final Point mPoint) {
		// Records each measured size into the shared Point, which the loader reads as its decode
		// target.
		img.setOnMeasureListener(new MyImageView.OnMeasureListener() {
			@Override
			public void onMeasureSize(int width, int height) {
				mPoint.set(width, height);
			}
		});
		// The callback looks the view up by this tag. If the cell is rebound to another path
		// first, the tag no longer matches and the late bitmap is not shown in the wrong cell.
		img.setTag(path);
		Bitmap bitmap = NativeImageLoader.getInstance().loadNativeImage(path, mPoint,
				new NativeImageLoader.NativeImageCallBack() {
					@Override
					public void onImageLoader(Bitmap bitmap, String path) {
						// findViewWithTag returns null once no view in the grid still carries this
						// path, and the check skips the update in that case.
						ImageView mImageView = (ImageView) mGridView.findViewWithTag(path);
						if (bitmap != null && mImageView != null) {
							mImageView.setImageBitmap(bitmap);
						}
					}
				});
		// A non-null bitmap came from the cache at once. Null means a background decode was
		// queued, and the placeholder stays until its callback fires.
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
		} else {
			img.setImageResource(R.drawable.pictures_no);
		}
	}
}
