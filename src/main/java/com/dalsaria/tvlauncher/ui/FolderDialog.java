/*
 * Shows a folder's apps in a GridView and moves a highlight image (fthis) over the selected cell.
 * Items come from fApps, where each map gives "icon", "title" and "pkg". Clicking an item, or the
 * dakai button, adds one to that package's launch count in the "data" preferences, stores it as
 * "lastOpen" and starts its launch intent. MENU on a non-system app builds an overlay (layout2)
 * with the icon, title, count and action buttons, and BACK removes it. onKey records the last
 * D-pad direction in keyEven, and the selection listener reads it to decide between scrolling the
 * grid and sliding the highlight. onCreate must run first, because every other path uses mGrid and
 * fthis.
 */
package com.dalsaria.tvlauncher.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.tvlauncher.Adapter.folderAdapter;
import com.dalsaria.tvlauncher.R;
import com.dalsaria.tvlauncher.util.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderDialog extends Dialog implements View.OnKeyListener, View.OnClickListener {

	/**
	 * width and height are only handed on to folderAdapter in onCreate.
	 */
	private int width;
	private int height;
	/**
	 * Grid position N reads entry N, so the list order must match the adapter's order. "icon" is
	 * cast to Drawable, and "pkg".toString() is used as the package name and as the preferences
	 * key.
	 */
	private ArrayList<HashMap<String, Object>> fApps;
	/**
	 * Last D-pad direction seen by onKey, or 0 before any arrives; the selection listener compares
	 * it with KEYCODE_DPAD_UP and DOWN.
	 */
	private int keyEven = 0;
	Context context;
	/**
	 * FthisX and FthisY are where the previous highlight move ended, and the next
	 * TranslateAnimation starts there so the highlight glides instead of jumping.
	 */
	private float FthisX = 0;
	private float FthisY = 0;
	private ImageView fthis;
	
	/**
	 * A non-null layout2 marks the overlay as open: this method builds nothing while it is set,
	 * and onKeyDown and removeNemuView rely on it. The grid must have a selection, because every
	 * fApps lookup below uses getSelectedItemPosition().
	 */
	private void addMenuView() {
		if (layout2 == null) {

			// The grid fades to 5% opacity and stays there (fill-after) and gives up focus, so
			// D-pad input goes to the overlay's buttons; removeNemuView reverses both.
			mGrid.clearAnimation();
			AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.05f);
			fadeOut.setDuration(200);
			fadeOut.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
			mGrid.setAnimation(fadeOut);

			fthis.setAlpha(0.1f);
			mGrid.setFocusable(false);
			LayoutParams dsLayout2 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 17.0f);// 布局参数

			layout2 = new LinearLayout(context);
			layout2.setOrientation(LinearLayout.VERTICAL);
			layout2.setGravity(Gravity.CENTER);
			// addContentView adds the overlay on top of the existing dialog content instead of
			// replacing it.
			addContentView(layout2, dsLayout2);

			ImageView im = new ImageView(context);
			LayoutParams dsLayout = new LinearLayout.LayoutParams(
					uiUtil.dip2px(context, 128), uiUtil.dip2px(context, 128));

			im.setLayoutParams(dsLayout);

			im.setImageDrawable((Drawable) fApps.get(
					mGrid.getSelectedItemPosition()).get("icon"));
			layout2.addView(im);

			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(400);
			fadeIn.setFillAfter(true);// 动画执行完后是否停留在执行完的状态

			im.setAnimation(fadeIn);

			TextView titleText = new TextView(context);

			LayoutParams titleLayout = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titleLayout.setMargins(0, uiUtil.dip2px(context, 10), 0, 0);
			titleText.setLayoutParams(titleLayout);
			titleText.setText(fApps.get(mGrid.getSelectedItemPosition()).get("title")
					.toString());
			titleText.getPaint().setFakeBoldText(true);
			titleText.setTextColor(Color.parseColor("#ffffff"));
			titleText.setTextSize(28);
			titleText.setShadowLayer(5, 2, 2, Color.parseColor("#000000"));

			layout2.addView(titleText);

			titleText.setAnimation(fadeIn);

			// Reads the same "data" preferences and package-name key that the launch paths
			// increment; a package never launched shows 0.
			SharedPreferences mySharedPreferences = context
					.getSharedPreferences("data", Activity.MODE_PRIVATE);
			openNum = new TextView(context);

			LayoutParams tLayout2 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tLayout2.setMargins(0, uiUtil.dip2px(context, 10), 0, 0);
			openNum.setLayoutParams(titleLayout);
			openNum.setText("启动次数:"
					+ mySharedPreferences.getInt(
							fApps.get(mGrid.getSelectedItemPosition())
									.get("pkg").toString(), 0));
			openNum.setTextColor(Color.parseColor("#ffffff"));
			openNum.setTextSize(16);
			openNum.setShadowLayer(5, 2, 2, Color.parseColor("#000000"));

			layout2.addView(openNum);

			titleText.setAnimation(fadeIn);

			LinearLayout Layout = new LinearLayout(context);
			Layout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams LayoutLayout = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			LayoutLayout.setMargins(0, uiUtil.dip2px(context, 20), 0, 0);
			Layout.setLayoutParams(LayoutLayout);
			Layout.setGravity(Gravity.CENTER);
			Layout.setBackgroundColor(Color.parseColor("#000000"));
			Layout.setAlpha(0.7f);
			layout2.addView(Layout);

			LayoutParams layoutP = new LinearLayout.LayoutParams(
					uiUtil.dip2px(context, 150), uiUtil.dip2px(context, 80));
			// These margins are raw pixels, while the sizes come from dip2px; the one layoutP is
			// shared by all five buttons.
			layoutP.setMargins(0, 10, 0, 10);

			guilei = new Button(context);
			guilei.setLayoutParams(layoutP);
			guilei.setText("归类");
			guilei.setTextColor(Color.parseColor("#ffffff"));
			guilei.setTextSize(20);
			// The buttons start invisible and are shown only after the unfold and fade-in
			// animations below finish.
			guilei.setVisibility(View.INVISIBLE);
			guilei.setBackgroundResource(R.drawable.button_shezhi);
			Layout.addView(guilei);

			guilei.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						guilei.setBackgroundResource(R.drawable.img_focus);
					} else
						guilei.setBackgroundResource(R.drawable.button_shezhi);
				}
			});

			// dakai starts with the focused background and takes focus, so it is the default
			// choice when the overlay opens.
			dakai = new Button(context);
			dakai.setLayoutParams(layoutP);
			dakai.setText("打开");
			dakai.setVisibility(View.INVISIBLE);
			dakai.setTextColor(Color.parseColor("#ffffff"));
			dakai.setTextSize(20);
			dakai.setBackgroundResource(R.drawable.img_focus);
			Layout.addView(dakai);
			dakai.requestFocus();

			dakai.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dakai.setBackgroundResource(R.drawable.img_focus);
					} else
						dakai.setBackgroundResource(R.drawable.button_shezhi);
				}
			});

			xiezai = new Button(context);
			xiezai.setLayoutParams(layoutP);
			xiezai.setText("卸载");
			xiezai.setTextColor(Color.parseColor("#ffffff"));
			xiezai.setTextSize(20);
			xiezai.setVisibility(View.INVISIBLE);
			xiezai.setBackgroundResource(R.drawable.button_shezhi);
			Layout.addView(xiezai);

			xiezai.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						xiezai.setBackgroundResource(R.drawable.img_focus);
					} else
						xiezai.setBackgroundResource(R.drawable.button_shezhi);
				}
			});

			// shiyongcishu and zhiding are GONE here and set GONE again when the animation ends;
			// only dakai, xiezai and guilei are made visible.
			shiyongcishu = new Button(context);
			shiyongcishu.setLayoutParams(layoutP);
			shiyongcishu.setText("重置次数");
			shiyongcishu.setTextColor(Color.parseColor("#ffffff"));
			shiyongcishu.setTextSize(20);
			shiyongcishu.setBackgroundResource(R.drawable.button_shezhi);
			shiyongcishu.setVisibility(View.GONE);
			Layout.addView(shiyongcishu);

			shiyongcishu.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						shiyongcishu.setBackgroundResource(R.drawable.img_focus);
					} else
						shiyongcishu
								.setBackgroundResource(R.drawable.button_shezhi);
				}
			});

			zhiding = new Button(context);
			zhiding.setLayoutParams(layoutP);
			zhiding.setText("置顶");
			zhiding.setTextColor(Color.parseColor("#ffffff"));
			zhiding.setTextSize(20);
			zhiding.setVisibility(View.GONE);
			zhiding.setBackgroundResource(R.drawable.button_shezhi);
			Layout.addView(zhiding);

			zhiding.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						zhiding.setBackgroundResource(R.drawable.img_focus);
					} else
						zhiding.setBackgroundResource(R.drawable.button_shezhi);
				}
			});

			// The bar scales vertically from 0 to 1 over 200 ms. When that ends, a 500 ms fade-in
			// runs on the three visible buttons.
			ScaleAnimation unfold = new ScaleAnimation(1.f, 1.f, 0f, 1f);
			unfold.setDuration(200);

			unfold.setInterpolator(new DecelerateInterpolator());

			Layout.startAnimation(unfold);

			unfold.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					AlphaAnimation buttonsFadeIn = new AlphaAnimation(0.0f, 1.0f);
					buttonsFadeIn.setDuration(500);
					buttonsFadeIn.setFillAfter(true);// 动画执行完后是否停留在执行完的状态
					dakai.startAnimation(buttonsFadeIn);
					xiezai.startAnimation(buttonsFadeIn);
					guilei.startAnimation(buttonsFadeIn);

					buttonsFadeIn.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The fill-after animations are cleared before setting VISIBLE, so
							// what is drawn afterwards follows each view's real visibility.
							dakai.clearAnimation();
							xiezai.clearAnimation();
							shiyongcishu.clearAnimation();
							zhiding.clearAnimation();
							guilei.clearAnimation();
							dakai.setVisibility(View.VISIBLE);
							xiezai.setVisibility(View.VISIBLE);
							shiyongcishu.setVisibility(View.GONE);
							zhiding.setVisibility(View.GONE);
							guilei.setVisibility(View.VISIBLE);
						}
					});

				}
			});

			// All five buttons share this dialog's onClick, which tells them apart by reference.
			dakai.setOnClickListener(this);
			xiezai.setOnClickListener(this);
			shiyongcishu.setOnClickListener(this);
			zhiding.setOnClickListener(this);
			guilei.setOnClickListener(this);

		}
	}

	/**
	 * Returns installed system packages that can be launched. A system package is kept only when
	 * getLaunchIntentForPackage is non-null and a MAIN/LAUNCHER activity resolves inside that
	 * package. Non-system packages go into userPackages, but only sysPackages is returned.
	 */
	private List<PackageInfo> loadAppsSys() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		List<PackageInfo> userPackages = new ArrayList<PackageInfo>();
		List<PackageInfo> sysPackages = new ArrayList<PackageInfo>();

		for (int i = 0; i < packages.size(); i++) {
			PackageInfo p = packages.get(i);
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				userPackages.add(p);
			} else {
				PackageManager pm = context.getPackageManager();

				Intent intent = new Intent();
				intent = pm.getLaunchIntentForPackage(p.packageName);
				if (null != intent) {
					Intent pkgMainIntent = new Intent(Intent.ACTION_MAIN, null);
					pkgMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

					pkgMainIntent.setPackage(p.packageName);
					ResolveInfo resolveInfo = context.getPackageManager()
							.resolveActivity(pkgMainIntent, PackageManager.GET_INTENT_FILTERS);
					if (resolveInfo != null) {
						sysPackages.add(p);
					}
				}
			}
		}
		return sysPackages;
	}

	/**
	 * Detaches the overlay and nulls layout2 so addMenuView can build it again, then gives the
	 * grid back its opacity and focus. It expects layout2 to be non-null.
	 */
	private void removeNemuView() {

		layout2.removeAllViews();
		((ViewGroup) layout2.getParent()).removeView(layout2);
		layout2 = null;
		mGrid.clearAnimation();

		fthis.setVisibility(View.VISIBLE);
		fthis.setAlpha(1f);
		mGrid.setFocusable(true);
	}

	private Button dakai;
	private Button xiezai;
	private Button shiyongcishu;
	private Button guilei;
	private Button zhiding;
	private LinearLayout layout2;
	private GridView mGrid;
	/**
	 * Grid click path: the count for the clicked package is read and increased by one (for
	 * example, stored 4 becomes 5) and committed with "lastOpen", and then the app is launched. If
	 * the package has no launch intent, a Toast is shown and nothing starts.
	 */
	private OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String apkurl = fApps.get(position).get("pkg").toString()
					.toString();
			PackageManager pm = context.getPackageManager();

			SharedPreferences mySharedPreferences = context
					.getSharedPreferences("data", Activity.MODE_PRIVATE);
			int dakai = mySharedPreferences.getInt(apkurl, 0) + 1;
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"data", Activity.MODE_PRIVATE).edit();
			editor.putInt(apkurl, dakai);
			editor.putString("lastOpen", apkurl);

			// commit() writes synchronously, so the new count and lastOpen are saved before
			// startActivity runs.
			editor.commit();

			Intent i = new Intent();
			i = pm.getLaunchIntentForPackage(apkurl);
			if (null == i) {
				System.out.println("APP not found!");

				Toast.makeText(context, "应用程序信息获取失败,请检查应用程序状态或将电视盒退出安全模式", Toast.LENGTH_SHORT)
						.show();
			} else {
				context.startActivity(i);
			}
		}
	};

	private TextView openNum;

	/**
	 * Only stores its arguments; all views and listeners are set up in onCreate.
	 */
	public FolderDialog(Context context, int theme,
			ArrayList<HashMap<String, Object>> fApps, int width, int height) {
		super(context, theme);

		this.context = context;
		this.width = width;
		this.height = height;
		this.fApps = fApps;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.folderialog);
		TextView tishi = (TextView) findViewById(R.id.tishi);
		// The tishi text is shown only when the folder has no apps.
		if (fApps.size() < 1) {
			tishi.setVisibility(View.VISIBLE);
		} else {
			tishi.setVisibility(View.GONE);
		}
		mGrid = (GridView) findViewById(R.id.apps_list);
		fthis = (ImageView) findViewById(R.id.fthis);
		mGrid.setAdapter(new folderAdapter(context, fApps, width, height));
		mGrid.setOnItemClickListener(listener);
		mGrid.setOnKeyListener(this);
		mGrid.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				RelativeLayout.LayoutParams fLayoutParams = (android.widget.RelativeLayout.LayoutParams) fthis
						.getLayoutParams();
				// Sizes the highlight to the selected cell before deciding whether to scroll or
				// move it.
				fLayoutParams.width = view.getWidth();
				fLayoutParams.height = view.getHeight();
				fthis.setLayoutParams(fLayoutParams);
				fthis.setVisibility(View.VISIBLE);

				// Counts the items in the last visible row of a 5-column grid. Last visible
				// position 12 gives 13 % 5 = 3, and position 14 gives 0, which is mapped to 5
				// because the row is full.
				int fix = (mGrid.getLastVisiblePosition() + 1) % 5 == 0 ? 5
						: ((mGrid.getLastVisiblePosition() + 1) % 5);

				try {
					// Down: when the selection is more than nine past the first visible item
					// (beyond two rows of five) and items remain below, the grid scrolls one row
					// (cell height plus spacing) in 100 ms and the highlight stays put. Example:
					// first visible 0, selected 10, 10 > 9, so it scrolls.
					if (mGrid.getSelectedItemPosition() > (mGrid
							.getFirstVisiblePosition() + 9)
							&& mGrid.getLastVisiblePosition() < (mGrid
									.getCount() - 1) && keyEven == KeyEvent.KEYCODE_DPAD_DOWN) {
						mGrid.smoothScrollBy((view.getHeight())
								+ mGrid.getVerticalSpacing(), 100);

					} else if (keyEven == KeyEvent.KEYCODE_DPAD_UP
							&& mGrid.getFirstVisiblePosition() != 0
							&& mGrid.getSelectedItemPosition() <= (mGrid
									.getLastVisiblePosition() - (fix + 5))) {

						// Up: when the grid is not at the top and the selection is at or above
						// lastVisible - (fix + 5), the grid scrolls back one row. Example: last
						// visible 14 and fix 5 give a threshold of 4, so selecting 0 to 4 scrolls.
						mGrid.smoothScrollBy(-((view.getHeight())
								+ mGrid.getVerticalSpacing()), 100);
					} else {
						// Otherwise the highlight slides from its last offset to the cell's
						// centre, computed as the cell midpoint minus half the highlight's size.
						// The target is then saved as the next start point.
						TranslateAnimation animation = new TranslateAnimation(
								FthisX,
								(view.getLeft() + view.getRight()) / 2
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
				} catch (NoSuchMethodError e) {
					// The same highlight move runs if smoothScrollBy is not available at runtime
					// and raises NoSuchMethodError.
					TranslateAnimation animation = new TranslateAnimation(
							FthisX,
							(view.getLeft() + view.getRight()) / 2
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

		// When the grid's layout animation ends, the grid takes focus and item 0 is selected. The
		// highlight is sized to one fifth of the grid width and to the first child's height.
		mGrid.setLayoutAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				fthis.setVisibility(View.VISIBLE);
				mGrid.requestFocus();

				mGrid.setSelection(0);
				RelativeLayout.LayoutParams fLayoutParams = (android.widget.RelativeLayout.LayoutParams) fthis
						.getLayoutParams();
				fLayoutParams.width = mGrid.getWidth() / 5;

				fLayoutParams.height = mGrid.getChildAt(0).getHeight();

				fthis.setLayoutParams(fLayoutParams);

			}
		});
	}

	/**
	 * MENU (first press, with an item selected) opens the overlay only if the selected "pkg"
	 * equals the package name of an installed non-system app. A second match in the loop does
	 * nothing, because addMenuView returns while layout2 is set.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0
				&& mGrid.getSelectedItemPosition() >= 0) {
			List<PackageInfo> packages = context.getPackageManager()
					.getInstalledPackages(0);
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo p = packages.get(i);
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					if (p.applicationInfo.packageName.equals(fApps.get(
							mGrid.getSelectedItemPosition()).get("pkg"))) {
						addMenuView();
					}
				}
			}
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && event.getRepeatCount() == 0) {
			keyEven = KeyEvent.KEYCODE_DPAD_LEFT;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && event.getRepeatCount() == 0) {
			keyEven = KeyEvent.KEYCODE_DPAD_UP;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getRepeatCount() == 0) {
			keyEven = KeyEvent.KEYCODE_DPAD_DOWN;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && event.getRepeatCount() == 0) {
			keyEven = KeyEvent.KEYCODE_DPAD_RIGHT;
		}

		// Returning false lets the GridView still handle the key, so the selection moves after
		// keyEven has been recorded.
		return false;
	}

	/**
	 * BACK closes an open overlay and consumes the key. With no overlay, the default handling
	 * applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& layout2 != null) {
			removeNemuView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		if (view == dakai) {
			PackageManager pm = context.getPackageManager();

			// The same count, lastOpen and launch steps as the grid click listener, for the item
			// selected when the overlay opened.
			String apkurl = fApps.get(mGrid.getSelectedItemPosition())
					.get("pkg").toString();

			SharedPreferences mySharedPreferences = context
					.getSharedPreferences("data", Activity.MODE_PRIVATE);
			int dakai = mySharedPreferences.getInt(apkurl, 0) + 1;
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"data", Activity.MODE_PRIVATE).edit();
			editor.putInt(apkurl, dakai);
			editor.putString("lastOpen", apkurl);

			editor.commit();

			Intent i = new Intent();
			i = pm.getLaunchIntentForPackage(apkurl);

			if (null == i) {
				System.out.println("APP not found!");

				Toast.makeText(context, "应用程序信息获取失败,请检查应用程序状态或将电视盒退出安全模式", Toast.LENGTH_SHORT)
						.show();
			} else {
				context.startActivity(i);
			}
		} else if (view == xiezai) {
			// A "pkg" of a single space shows a Toast. Otherwise the dialog is dismissed and the
			// system uninstall screen is started with a package: URI. If that start throws, an adb
			// uninstall command for the package is passed to util.runCmd.
			if (fApps.get(mGrid.getSelectedItemPosition()).get("pkg")
					.toString().equals(" ")
					|| fApps.get(mGrid.getSelectedItemPosition()).get("pkg")
							.toString() == null) {
				Toast.makeText(context.getApplicationContext(), "该应用不存在！", Toast.LENGTH_SHORT)
						.show();
			} else {
				dismiss();
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DELETE);
					intent.setData(Uri.parse("package:"
							+ fApps.get(mGrid.getSelectedItemPosition())
									.get("pkg").toString()));
					context.startActivity(intent);
				} catch (Exception e) {
					util.runCmd("adb uninstall "
							+ fApps.get(mGrid.getSelectedItemPosition())
									.get("pkg").toString());
				}
			}
			// The overlay is removed after either branch.
			removeNemuView();
		} else if (view == shiyongcishu) {
			// Sets the selected package's count to 0 and updates the shown text to match.
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"data", Activity.MODE_PRIVATE).edit();
			editor.putInt(
					fApps.get(mGrid.getSelectedItemPosition()).get("pkg")
							.toString(), 0);
			editor.commit();
			openNum.setText("启动次数:" + 0);
		} else if (view == zhiding) {
			// Writes 99999 as the selected package's launch count and shows that value.
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"data", Activity.MODE_PRIVATE).edit();
			editor.putInt(
					fApps.get(mGrid.getSelectedItemPosition()).get("pkg")
							.toString(), 99999);
			editor.commit();
			openNum.setText("启动次数:" + 99999);
		} else if (view == guilei) {
			// Closes the overlay and opens WenJianJiaXuanZeDialog for the selected package. When
			// that dialog is dismissed, the three AppsDialog loaders run and then this dialog is
			// dismissed too.
			if (layout2 != null) {
				removeNemuView();
			}

			WenJianJiaXuanZeDialog mainDialog = new WenJianJiaXuanZeDialog(
					context,
					R.style.MainDialog,
					fApps.get(mGrid.getSelectedItemPosition()).get("pkg")
							.toString());

			mainDialog.show();
			mainDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					AppsDialog.loadApps(context);
					AppsDialog.loadAppsSys(context);
					AppsDialog.loadWenJianJiaAll(context, true);

					dismiss();
				}
			});
		}

	}

}
