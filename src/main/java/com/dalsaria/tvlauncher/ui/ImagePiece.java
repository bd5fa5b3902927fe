/*
 * Public holder pairing an int index with a Bitmap.
 */
package com.dalsaria.tvlauncher.ui;

import android.graphics.Bitmap;

/**
 * 切成几份图片保存图片位置和位图信息
 */
public class ImagePiece {
	public int index = 0;
	public Bitmap bitmap = null;
}
