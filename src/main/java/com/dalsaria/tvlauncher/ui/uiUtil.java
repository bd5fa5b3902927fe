/*
 * Small helpers for converting dp to pixels, scaling a bitmap to a given size and decoding a
 * drawable resource.
 */
package com.dalsaria.tvlauncher.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class uiUtil {
	/** dip 转 px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 15 dp at density 1.5 gives
		// 22.5 + 0.5 = 23.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 把图片缩放为 w x h */
	public static Bitmap zoomDrawable(Bitmap bitmap, int w, int h) {
		// Both sizes are clamped to at least 1, because createScaledBitmap rejects zero or
		// negative dimensions.
		return Bitmap.createScaledBitmap(bitmap, Math.max(w, 1), Math.max(h, 1), true);
	}

	/** 读取图片资源 */
	public static Bitmap loadBmpG(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
