/*
 * Value holder that pairs a view with its size, position and parent type from the design drawing;
 * ViewSizeAdapter reads the package-private fields to build scaled layout params.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang;

import android.view.View;

/**
 * 控件按设计图的大小及位置
 */
public class LayoutInformation {

	/** 父控件为 RelativeLayout */
	public static final int R = 1;

	View view;
	int width, height, x, y, type;

	public LayoutInformation(View view, int width, int height, int x, int y, int type) {
		this.view = view;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.type = type;
	}
}
