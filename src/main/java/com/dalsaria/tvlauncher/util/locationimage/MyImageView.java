/*
 * ImageView that reports its measured width and height to an optional listener after each measure
 * pass. GroupAdapter.showThumb uses these values as the thumbnail decode size.
 */
package com.dalsaria.tvlauncher.util.locationimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	private OnMeasureListener onMeasureListener;

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMeasureListener(OnMeasureListener onMeasureListener) {
		this.onMeasureListener = onMeasureListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The listener is called after super.onMeasure, so the measured values belong to this
		// pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 把测量到的大小告诉调用者,用作缩略图的目标大小
		if (onMeasureListener != null) {
			onMeasureListener.onMeasureSize(getMeasuredWidth(), getMeasuredHeight());
		}
	}

	public interface OnMeasureListener {
		void onMeasureSize(int width, int height);
	}
}
