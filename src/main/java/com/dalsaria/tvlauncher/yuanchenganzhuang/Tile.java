/*
 * View that animates on focus: focusChanged records the state and starts a background thread that
 * steps a zoom offset and alpha over about 250 ms. On focus the bounds grow outward, and on focus
 * loss they return to the base rectangle. The base rectangle comes from add, or from postAdd,
 * which posts add to the UI thread through MainActivity. Both animation threads lock on the Tile,
 * so their steps never interleave.
 */
package com.dalsaria.tvlauncher.yuanchenganzhuang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsaria.tvlauncher.MainActivity;

public class Tile extends View implements Focus {

	protected Paint paint;

	private int[] border = new int[] { 51, 38, 101, 93 };
	private int alpha = 0xff;
	private Paint alphaPaint = new Paint();

	private String back;
	private boolean clicked;

	private boolean focused;
	/**
	 * Base position and size are set by add; zoom is the current outward offset, from 0 to
	 * MAX_ZOOM, applied on every side.
	 */
	private int x, y, w, h, zoom;

	private final int MAX_ZOOM = 10;

	public Tile(Context context) {
		this(context, null);
	}

	public Tile(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);

		// An empty listener still marks the view as clickable.
		super.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
	}

	public void add(RelativeLayout rl, int x, int y, int w, int h) {
		this.add(rl, x, y, w, h, 0, 0);
	}

	public void add(RelativeLayout rl, int x, int y, int w, int h, float tx, float ty) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;

	}

	private void modifyBounds(int x, int y, int w, int h) {
	}

	public void focusChanged(boolean focused) {
		this.focused = focused;
		if (focused)
			zoomIn();
		else
			zoomOut();
	}

	private Thread zoomInThread;
	private Thread zoomOutThread;

	private void zoomIn() {
		// Only one zoom-in thread runs at a time; the field is cleared when its run finishes,
		// letting the next focus gain start another.
		if (zoomInThread == null) {
			zoomInThread = new Thread(new Runnable() {
				public void run() {
					synchronized (Tile.this) {

						zoom = 0;
						alpha = 0;

						try {
							// Five steps of 2 reach MAX_ZOOM, and five additions of 0x33 take
							// alpha from 0 to 0xff; the loop stops early if focus is lost or the
							// view is hidden. E.g. x=100, w=200 gives bounds 90 and 220 at the
							// last step.
							while (zoom < MAX_ZOOM && focused && isShown()) {
								alpha += 0x33;
								zoom += 2;

								modifyBounds(x - zoom, y - zoom,
										w + zoom * 2, h + zoom * 2);

								Thread.sleep(50);
							}

							alpha = 0xff;

							// Snaps to the full zoomed bounds only if the view is still focused,
							// since the loop may have ended early.
							if (focused)
								modifyBounds(x - MAX_ZOOM, y - MAX_ZOOM, w
										+ MAX_ZOOM * 2, h + MAX_ZOOM * 2);

							zoomInThread = null;
						} catch (InterruptedException e) {
						}
					}
				}
			});

			zoomInThread.start();
		}
	}

	private void zoomOut() {
		if (zoomOutThread == null) {
			zoomOutThread = new Thread(new Runnable() {
				public void run() {
					synchronized (Tile.this) {

						zoom = MAX_ZOOM;
						alpha = 0xff;

						try {
							// Mirrors zoomIn, stepping down from MAX_ZOOM; it stops early if focus
							// returns, yet the bounds are still reset to the base rectangle
							// afterwards.
							while (zoom > 0 && !focused && isShown()) {
								alpha -= 0x33;
								zoom -= 2;

								modifyBounds(x - zoom, y - zoom,
										w + zoom * 2, h + zoom * 2);

								Thread.sleep(50);
							}

							alpha = 0;

							modifyBounds(x, y, w, h);

							zoomOutThread = null;
						} catch (InterruptedException e) {
						}
					}
				}
			});

			zoomOutThread.start();
		}
	}

	public void setBack(String back) {
		this.back = back;
	}

	public String getBack() {
		return back;
	}

	public void setBorder(int[] border) {
		this.border = border;
	}

	public boolean isClicked() {
		return clicked;
	}

	protected PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	protected Rect rect = new Rect();

	private Rect src = new Rect();
	private Rect dst = new Rect();

	@Override
	protected void onDraw(Canvas canvas) {
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
		super.invalidate();
	}

	public void postAdd(final RelativeLayout rl, final int x, final int y,
			final int w, final int h) {

		// Runs add on the UI thread so postAdd can be called from any thread;
		// MainActivity.getInstance() must be non-null.
		MainActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				Tile.this.add(rl, x, y, w, h, 0, 0);
			}
		});

	}

	public void postAdd(final RelativeLayout rl, final int x, final int y,
			final int w, final int h, final int tx, final float ty) {

		MainActivity.getInstance().runOnUiThread(new Runnable() {
			public void run() {
				Tile.this.add(rl, x, y, w, h, tx, ty);
			}
		});
	}
}
