/*
 * Shows a dialog whose grid lists the app entries passed in as fApps, and saves the one the user
 * clicks into the "kenwei" preferences under a key built from KenWeiHao. onKey records the last
 * D-pad direction in keyEven. onItemSelected reads that direction and either scrolls the grid by
 * one row or slides the fthis highlight onto the newly selected cell, keeping the highlight's last
 * target in FthisX and FthisY. When the grid's layout animation ends, the first cell is selected
 * and the highlight is sized to one of five columns.
 */
package com.dalsaria.tvlauncher.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.tvlauncher.Adapter.folderAdapter;
import com.dalsaria.tvlauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WenJianJiaKuaiDialog extends Dialog implements OnKeyListener {
	private int height, width;
	private GridView mGrid;
	/**
	 * Offset the highlight was last animated to; each new TranslateAnimation starts here, so the
	 * highlight slides from the previous cell instead of from its layout origin.
	 */
	private float FthisX = 0;
	private float FthisY = 0;
	/**
	 * Last D-pad key code seen by onKey; it stays 0 until a direction key is pressed, and 0
	 * matches neither scroll branch in onItemSelected.
	 */
	private int keyEven = 0;
	/**
	 * Suffix for the preference key "kenwei"+KenWeiHao that onItemClick writes.
	 */
	private int KenWeiHao = 0;

	private ImageView fthis;
	Context context;
	private ArrayList<HashMap<String, Object>> fApps;
	public WenJianJiaKuaiDialog(Context context, int theme,
			ArrayList<HashMap<String, Object>> fApps, int width, int hight, int kenWeiHao) {
		super(context, theme);
		this.context = context;
		this.width = width;
		this.height = hight;
		this.fApps = fApps;
		KenWeiHao=kenWeiHao;

	}
	/**
	 * Collects packages flagged FLAG_SYSTEM that have a non-null launch intent and also resolve a
	 * MAIN/LAUNCHER activity scoped to their own package; packages without FLAG_SYSTEM go to a
	 * separate list that is not part of the returned result.
	 */
	private List<PackageInfo> loadAppsSys() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		int i;
		List<PackageInfo> fApps_sys = new ArrayList<PackageInfo>();
		List<PackageInfo> fApps_yonghu = new ArrayList<PackageInfo>();
		for (i = 0; i < packages.size(); i++) {
			PackageInfo application = packages.get(i);
			if ((application.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				fApps_yonghu.add(application);
			} else {
				Intent launchIntent = null;
				launchIntent = context.getPackageManager()
						.getLaunchIntentForPackage(application.packageName);
				if (launchIntent != null) {
					Intent it = new Intent(Intent.ACTION_MAIN, null);
					it.addCategory(Intent.CATEGORY_LAUNCHER);
					it.setPackage(application.packageName);
					ResolveInfo ri = context.getPackageManager()
							.resolveActivity(it,
									PackageManager.GET_INTENT_FILTERS);
					if (ri != null) {
						fApps_sys.add(application);
					}
				}
			}
		}
		return fApps_sys;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folderialog);
		TextView tv = (TextView)findViewById(R.id.tishi);
		tv.setVisibility(View.GONE);
		mGrid = (GridView) findViewById(R.id.apps_list);
		fthis = (ImageView) findViewById(R.id.fthis);
		// The width and height given to the constructor are handed to the adapter unchanged.
		mGrid.setAdapter(new folderAdapter(context, fApps,
				width,height));
		mGrid.setOnItemClickListener(listener);
		mGrid.setOnKeyListener(this);
		mGrid.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, final View view,
					int position, long id) {
				// Resize the highlight to the selected cell, so it frames cells of any size.
				RelativeLayout.LayoutParams LayoutParams = (RelativeLayout.LayoutParams) fthis.getLayoutParams();
				LayoutParams.width = view.getWidth();
				LayoutParams.height = view.getHeight();
				fthis.setLayoutParams(LayoutParams);
				fthis.setVisibility(View.VISIBLE);
				// Counts the items in the last visible row, assuming five columns: last visible
				// position 12 gives 13 % 5 = 3, while position 14 gives 15 % 5 = 0, which maps to
				// a full row of 5.
				int lastRowCount = (mGrid.getLastVisiblePosition() + 1) % 5 == 0 ? 5
						: (mGrid.getLastVisiblePosition() + 1) % 5;
				try {
					// Moving down onto a cell more than nine past the first visible one (the third
					// visible row or lower), while items remain below, scrolls one row plus
					// spacing over 100 ms; e.g. first visible 0 and selected 10 scrolls, and the
					// highlight stays put.
					if (mGrid.getSelectedItemPosition() > mGrid
							.getFirstVisiblePosition() + 9
							&& mGrid.getLastVisiblePosition() < mGrid
									.getCount() - 1 && keyEven == KeyEvent.KEYCODE_DPAD_DOWN) {
						mGrid.smoothScrollBy(view.getHeight()
								+ mGrid.getVerticalSpacing(), 100);
					} else if (keyEven == KeyEvent.KEYCODE_DPAD_UP
							&& mGrid.getFirstVisiblePosition() != 0
							&& mGrid.getSelectedItemPosition() <= mGrid
									.getLastVisiblePosition() - (lastRowCount + 5)) {
						// Moving up onto a row above the last two visible rows, when the grid is
						// not at its top, scrolls back one row: with last visible 14, lastRowCount
						// is 5 and the threshold is 14 - 10 = 4, so selecting 4 scrolls.
						mGrid.smoothScrollBy(-(view.getHeight() + mGrid
								.getVerticalSpacing()), 100);
					} else {
						// Otherwise slide the highlight from its previous offset so it is centered
						// on the cell: left 100, right 300 and a 200-wide highlight give 400 / 2 -
						// 100 = 100, all in int arithmetic.
						TranslateAnimation animation = new TranslateAnimation(
								FthisX, (view.getLeft() + view.getRight()) / 2
										- fthis.getWidth() / 2, FthisY,
								(view.getTop() + view.getBottom()) / 2
										- fthis.getHeight() / 2);
						// Fill-after keeps the highlight drawn at the end point, since the
						// animation does not change its layout position.
						animation.setFillAfter(true);
						animation.setDuration(100);
						fthis.startAnimation(animation);
						// Store the target so that the next animation starts from it.
						FthisX = (view.getLeft() + view.getRight()) / 2
								- fthis.getWidth() / 2;
						FthisY = (view.getTop() + view.getBottom()) / 2
								- fthis.getHeight() / 2;
					}
				} catch (NoSuchMethodError e) {
					// If smoothScrollBy is not available at runtime, this path skips scrolling and
					// always moves the highlight the same way as above.
					TranslateAnimation animation = new TranslateAnimation(
							FthisX, (view.getLeft() + view.getRight()) / 2
									- fthis.getWidth() / 2, FthisY,
							(view.getTop() + view.getBottom()) / 2
									- fthis.getHeight() / 2);
					animation.setFillAfter(true);
					animation.setDuration(100);
					fthis.startAnimation(animation);
					FthisX = (view.getLeft() + view.getRight()) / 2
							- fthis.getWidth() / 2;
					FthisY = (view.getTop() + view.getBottom()) / 2
							- fthis.getHeight() / 2;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		mGrid.setLayoutAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the grid's layout animation ends, focus the grid, select the first item,
				// and size the highlight to a fifth of the grid width and the height of the first
				// child.
				fthis.setVisibility(View.VISIBLE);
				mGrid.requestFocus();
				mGrid.setSelection(0);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fthis.getLayoutParams();
                lp.width = mGrid.getWidth()/5;
                lp.height = mGrid.getChildAt(0).getHeight();
                fthis.setLayoutParams(lp);
			}
		});
	}
	/**
	 * 为GridView设置监听器
	 */
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Saves the package of the grid's selected item, read through getSelectedItemPosition
			// rather than the click's position argument, under "kenwei"+KenWeiHao; e.g. KenWeiHao
			// 3 writes "kenwei3".
			SharedPreferences use = context.getSharedPreferences("kenwei", Context.MODE_PRIVATE); // 私有数据
			SharedPreferences.Editor etit = use.edit();
			etit.putString("kenwei"+KenWeiHao,
					fApps.get(mGrid.getSelectedItemPosition()).get("pkg")
							.toString());
			etit.putString("kenwei"+KenWeiHao,
					fApps.get(mGrid.getSelectedItemPosition()).get("pkg")
							.toString());
			etit.putString("kenwei"+KenWeiHao, fApps.get(mGrid.getSelectedItemPosition())
					.get("pkg").toString());
			etit.putString("kenwei"+KenWeiHao, fApps.get(mGrid.getSelectedItemPosition())
					.get("pkg").toString());

			// Also store the selected cell's on-screen position as "x" and "y"; these keys carry
			// no KenWeiHao suffix, so each click replaces the previous values.
			int[] location = new int[2];
			mGrid.getSelectedView().getLocationOnScreen(location);
			etit.putInt("x", location[0]);
			etit.putInt("y", location[1]);

			// commit writes synchronously, so the values are stored before the dialog closes.
			etit.commit();
			WenJianJiaKuaiDialog.this.dismiss();
		}
	};
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
				&& event.getRepeatCount() == 0) {
			keyEven = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
				&& event.getRepeatCount() == 0) {
			keyEven = KeyEvent.KEYCODE_DPAD_UP;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
				&& event.getRepeatCount() == 0) {
			keyEven = KeyEvent.KEYCODE_DPAD_DOWN;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
				&& event.getRepeatCount() == 0) {
			keyEven = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		return false;
	}

}
