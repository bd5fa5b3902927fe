/*
 * Process-wide loader. loadNativeImage returns a cached bitmap at once, or queues a decode on one
 * background thread, caches the result by path and posts it to the callback on the main thread.
 * decodeThumbBitmapForFile reads only the image bounds first, then decodes with a sample size
 * chosen from the requested view size.
 */
package com.dalsaria.tvlauncher.util.locationimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程加载本地图片的缩略图,缓存后通过回调交回主线程
 */
public class NativeImageLoader {
	private static NativeImageLoader mInstance = new NativeImageLoader();
	/**
	 * A single worker thread, so decodes run one at a time in the order they were queued.
	 */
	private ExecutorService mImageThreadPool = Executors.newSingleThreadExecutor();
	private LruCache<String, Bitmap> mMemoryCache;

	private NativeImageLoader() {
		// 用最大内存的1/8作缓存,单位KB
		mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Sizes are counted in KB to match the capacity's unit. A 200x200 ARGB_8888 bitmap
				// counts as 160000 / 1024 = 156.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * 缓存中有则直接返回;否则返回null,在后台加载后回调mCallBack
	 */
	public Bitmap loadNativeImage(final String path, final Point mPoint, final NativeImageCallBack mCallBack) {
		Bitmap bitmap = mMemoryCache.get(path);
		// A miss returns null now. Repeated misses for the same path before the first decode
		// finishes each queue their own decode.
		if (bitmap == null) {
			// Bound to the main looper, so the callback runs on the UI thread.
			final Handler mHandler = new Handler(Looper.getMainLooper());
			mImageThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					// mPoint is read when the task runs, not when it is queued, so a size measured
					// in between is used.
					final Bitmap mBitmap = decodeThumbBitmapForFile(path, mPoint.x, mPoint.y);
					// Failed decodes are not cached, so a later call retries, and the callback
					// still receives null.
					if (mBitmap != null) {
						mMemoryCache.put(path, mBitmap);
					}
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							mCallBack.onImageLoader(mBitmap, path);
						}
					});
				}
			});
		}
		return bitmap;
	}

	private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (viewWidth > 0 && viewHeight > 0) {
			// The sample size is the smaller of the two ratios and at least 1, so the result is
			// not shrunk below the view in either direction. 4000x3000 into 200x200 gives min(20,
			// 15) = 15. Without a measured size, the image decodes at full resolution.
			options.inSampleSize = Math.max(1, Math.min(options.outWidth / viewWidth, options.outHeight / viewHeight));
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
