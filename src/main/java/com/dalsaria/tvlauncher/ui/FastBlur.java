/*
 * doBlur copies the bitmap's pixels into an int array. Each round runs a horizontal pass into a
 * scratch array and a vertical pass back, and the result is written to the bitmap afterwards.
 * blurLine walks either rows or columns of the same row-major array by choosing its strides.
 */
package com.dalsaria.tvlauncher.ui;

import android.graphics.Bitmap;

/**
 * 快速模糊：横向、纵向各做一次盒式模糊，重复三次
 */
public class FastBlur {
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		// The input is changed in place only when reuse is allowed and the bitmap is mutable.
		// Otherwise an ARGB_8888 copy is blurred.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// A radius below 1 returns the bitmap unchanged, though it may still be a copy.
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Two full-size buffers add 8 bytes per pixel of memory.
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int n = 0; n < 3; n++) {
			blurLine(pix, tmp, w, h, radius, 1, w);
			// Swapping len and lines and using strides w and 1 makes the same routine walk
			// columns.
			blurLine(tmp, pix, h, w, radius, w, 1);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	// 沿一个方向做盒式模糊：len 为行长，step 为行内步长，lineStep 为行间步长
	private static void blurLine(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, rr = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the edges, and n counts only the pixels summed. For
				// radius 2 at i = 0, three pixels are averaged.
				for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
					int p = in[base + k * step];
					// >>> keeps alpha unsigned, whereas >> on the top bit would make the sum
					// negative.
					a += p >>> 24;
					rr += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				out[base + i * step] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
