/*
 * Scales sizes from a design drawing to the real screen, using separate width and height ratios
 * computed once in the constructor.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 按设计图尺寸适配屏幕
 */
public class ViewSizeAdapter {

	private float scaleX, scaleY, scaledDensity;

	public ViewSizeAdapter(Context context, int designWidth, int designHeight) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		scaleX = (float) dm.widthPixels / designWidth;
		scaleY = (float) dm.heightPixels / designHeight;
		scaledDensity = dm.scaledDensity;
	}

	/** 设计图上的字号(像素) → 本屏幕的字号(sp) */
	public float setTextSize(int size) {
		// Text scales by width only and is then turned from pixels into sp, e.g. 30 px × 0.5 ÷ 1.5
		// = 10 sp.
		return size * scaleX / scaledDensity;
	}

	public void setViewLayout(List<LayoutInformation> list) {
		for (LayoutInformation info : list) {
			// These are always RelativeLayout params, so each view's parent must be a
			// RelativeLayout; x and y become the left and top margins.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					(int) (info.width * scaleX), (int) (info.height * scaleY));
			lp.leftMargin = (int) (info.x * scaleX);
			lp.topMargin = (int) (info.y * scaleY);
			info.view.setLayoutParams(lp);
		}
	}
}
