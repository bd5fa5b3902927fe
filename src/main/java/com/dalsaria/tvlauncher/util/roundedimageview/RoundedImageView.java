/*
 * Clips an ImageView's drawing to a rounded rectangle: onDraw rebuilds a view-sized path each time
 * and clips the canvas to it before the normal image drawing runs.
 */
package com.dalsaria.tvlauncher.util.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角ImageView
 */
public class RoundedImageView extends ImageView {
	private Path path = new Path();
	private float radius;

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Corner radius of 8 dp converted to pixels, e.g. 16 px at density 2.
		radius = 8 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
