/*
 * Shows a dialog grid of apps from fApps, where each entry is a map holding "icon", "title" and
 * "pkg". Clicking an app files it under the folder number given at construction, by writing a
 * package-to-number entry into the "wenjianjia" preferences. A highlight image, fthis, slides to
 * the centre of each selected cell. Pressing Menu on a selected item overlays layout2, a panel
 * with the app's icon, title and stored launch count plus buttons that launch, uninstall or
 * reassign it. A non-null layout2 marks the overlay as open; after a change the dialog dismisses
 * and asks AppsDialog to reload its lists.
 */
package com.dalsaria.tvlauncher.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.tvlauncher.Adapter.folderAdapter;
import com.dalsaria.tvlauncher.R;
import com.dalsaria.tvlauncher.util.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the grid's key listener and as the click listener for every menu button, so onClick
 * tells the buttons apart by comparing the clicked view with the button fields.
 */
public class TianJiaFolderDialog extends Dialog implements View.OnKeyListener,View.OnClickListener{

	Context context;
	/**
	 * Cell dimensions passed through to folderAdapter in onCreate.
	 */
	private int width,height;
	private GridView mGrid;
	/**
	 * Handed to the adapter, so a grid position indexes straight into this list; every menu action
	 * reads the entry at mGrid's selected position.
	 */
	private ArrayList<HashMap<String, Object>> fApps;
	/**
	 * Focus highlight drawn over the grid; it is dimmed to 0.1 alpha while the menu overlay is up.
	 */
	private ImageView fthis;
	/**
	 * These also hold the previous target, so each new slide starts where the last one ended.
	 */
	private float FthisX = 0;// 动画开始位移
	private float FthisY = 0;// 动画开始位移
	/**
	 * Root of the menu overlay; null means no overlay is open, which addMenuView, onClick and
	 * onKeyDown all test.
	 */
	private LinearLayout layout2;
	/**
	 * Launch-count label inside the overlay, rewritten directly by the reset and pin buttons.
	 */
	private TextView openNum;
	private Button dakai,xiezai,shiyongcishu,zhiding,guilei;// 菜单按钮并声明
	/**
	 * Last D-pad direction pressed without key repeat, as stored by onKey.
	 */
	private int keyEven = 0;
	/**
	 * Folder number written for the clicked app by the item click handler.
	 */
	private int WenJianJiaHao = 0;
	/**
	 * Keeps the caller's list by reference rather than copying it.
	 */
	public TianJiaFolderDialog(Context context, int theme,ArrayList<HashMap<String, Object>> fApps,int width,int height, int wenJianJiaHao) {
		super(context, theme);
		this.context = context;
		this.width =width;
		this.height =height;
		this.fApps = fApps;
		this.WenJianJiaHao = wenJianJiaHao;
	}

	/**
	 * 添加菜单栏
	 */
	private void addMenuView(){
		// With this guard, a Menu press while the overlay is already open does nothing, so at most
		// one overlay exists at a time.
		if (layout2 == null) {
			mGrid.clearAnimation();
			Animation fadeOut = new AlphaAnimation(1, 0.05f);
			fadeOut.setDuration(200);
			fadeOut.setFillAfter(true);
			// Fill-after holds the grid at 5% opacity once the 200 ms fade ends, until
			// removeNemuView clears the animation.
			mGrid.setAnimation(fadeOut);
			fthis.setAlpha(0.1f);
			// The grid stops being focusable so that D-pad keys move among the menu buttons
			// instead of the grid behind them.
			mGrid.setFocusable(false);
			LinearLayout.LayoutParams menuLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,17);
			layout2 = new LinearLayout(context);
			layout2.setOrientation(LinearLayout.VERTICAL);
			layout2.setGravity(Gravity.CENTER);// 位置居中
			// addContentView stacks the overlay on top of the existing content rather than
			// replacing it.
			addContentView(layout2, menuLp);// 界面增加菜单布局
			ImageView img = new ImageView(context);
			img.setLayoutParams(new LinearLayout.LayoutParams(uiUtil.dip2px(context, 128),uiUtil.dip2px(context, 128)));
			// The overlay reads the selected entry; onKey calls this method only when the selected
			// position is 0 or more, so the index is in range.
			img.setImageDrawable((Drawable) fApps.get(mGrid.getSelectedItemPosition()).get("icon"));
			layout2.addView(img);
			Animation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(400);
			fadeIn.setFillAfter(true);
			img.setAnimation(fadeIn);
			TextView text = new TextView(context);
			LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleLp.setMargins(0, uiUtil.dip2px(context, 10), 0, 0);
			text.setLayoutParams(titleLp);
			text.setText(fApps.get(mGrid.getSelectedItemPosition()).get("title").toString());
			text.getPaint().setFakeBoldText(true);
			text.setTextColor(Color.parseColor("#ffffff"));
			text.setTextSize(28);
			text.setShadowLayer(5, 2, 2, Color.parseColor("#000000"));
			layout2.addView(text);
			text.setAnimation(fadeIn);
			// Launch counts live in the "data" preferences keyed by package name, and default to 0
			// for an app with no stored count.
			SharedPreferences sp=this.context.getSharedPreferences("data", context.MODE_PRIVATE);
			openNum = new TextView(context);
			LinearLayout.LayoutParams openNumLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			openNumLp.setMargins(0, uiUtil.dip2px(context, 10), 0, 0);
			openNum.setLayoutParams(titleLp);
			openNum.setText("启动次数:"+sp.getInt(fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString().toString(), 0));
			openNum.setTextColor(Color.parseColor("#ffffff"));
			openNum.setTextSize(16);
			openNum.setShadowLayer(5, 2, 2, Color.parseColor("#000000"));
			layout2.addView(openNum);
			text.setAnimation(fadeIn);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			barLp.setMargins(0, uiUtil.dip2px(context, 20), 0, 0);
			layout.setLayoutParams(barLp);
			layout.setGravity(Gravity.CENTER);// 位置居中
			layout.setBackgroundColor(Color.parseColor("#000000"));
			// View alpha also applies to children, so the 0.7 dims both the black bar and the
			// buttons inside it.
			layout.setAlpha(0.7f);
			layout2.addView(layout);
			LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(uiUtil.dip2px(context, 150), uiUtil.dip2px(context, 80));
			// These margins are raw pixels, unlike the dip-converted sizes around them.
			buttonLp.setMargins(0, 10, 0, 10);// 位置居上一定距离
			guilei = new Button(context);
			guilei.setLayoutParams(buttonLp);
			guilei.setText("归类");
			guilei.setTextColor(Color.parseColor("#ffffff"));
			guilei.setTextSize(20);
			// The buttons start invisible and are made visible in the end callback of the fade
			// that follows the bar animation.
			guilei.setVisibility(View.INVISIBLE);
			guilei.setBackgroundResource(R.drawable.button_shezhi);
			layout.addView(guilei);
			guilei.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						guilei.setBackgroundResource(R.drawable.img_focus);
					} else {
						guilei.setBackgroundResource(R.drawable.button_shezhi);
					}
				}
			});
			dakai = new Button(context);
			dakai.setLayoutParams(buttonLp);
			dakai.setText("打开");
			dakai.setVisibility(View.INVISIBLE);
			dakai.setTextColor(Color.parseColor("#ffffff"));
			dakai.setTextSize(20);
			// dakai starts with the focused background because it is the button that requests
			// focus just below.
			dakai.setBackgroundResource(R.drawable.img_focus);
			layout.addView(dakai);
			dakai.requestFocus();
			dakai.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						dakai.setBackgroundResource(R.drawable.img_focus);
					} else {
						dakai.setBackgroundResource(R.drawable.button_shezhi);
					}
				}
			});
			xiezai = new Button(context);
			xiezai.setLayoutParams(buttonLp);
			xiezai.setText("卸载");
			xiezai.setTextColor(Color.parseColor("#ffffff"));
			xiezai.setTextSize(20);
			xiezai.setVisibility(View.INVISIBLE);
			xiezai.setBackgroundResource(R.drawable.button_shezhi);
			layout.addView(xiezai);
			xiezai.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						xiezai.setBackgroundResource(R.drawable.img_focus);
					} else {
						xiezai.setBackgroundResource(R.drawable.button_shezhi);
					}
				}
			});
			shiyongcishu = new Button(context);
			shiyongcishu.setLayoutParams(buttonLp);
			shiyongcishu.setText("重置次数");
			shiyongcishu.setTextColor(Color.parseColor("#ffffff"));
			shiyongcishu.setTextSize(20);
			shiyongcishu.setBackgroundResource(R.drawable.button_shezhi);
			// The count-reset and pin buttons are created GONE, and the fade's end callback keeps
			// them GONE, so only three buttons show.
			shiyongcishu.setVisibility(View.GONE);
			layout.addView(shiyongcishu);
			shiyongcishu.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						shiyongcishu.setBackgroundResource(R.drawable.img_focus);
					} else {
						shiyongcishu.setBackgroundResource(R.drawable.button_shezhi);
					}
				}
			});
			zhiding = new Button(context);
			zhiding.setLayoutParams(buttonLp);
			zhiding.setText("置顶");
			zhiding.setTextColor(Color.parseColor("#ffffff"));
			zhiding.setTextSize(20);
			zhiding.setVisibility(View.GONE);
			zhiding.setBackgroundResource(R.drawable.button_shezhi);
			layout.addView(zhiding);
			zhiding.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						zhiding.setBackgroundResource(R.drawable.img_focus);
					} else {
						zhiding.setBackgroundResource(R.drawable.button_shezhi);
					}
				}
			});
			// Scales the bar vertically from zero to full height over 200 ms, using the default
			// pivot at its top-left corner.
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
			scaleAnimation.setDuration(200);
			scaleAnimation.setInterpolator(new DecelerateInterpolator());
			layout.startAnimation(scaleAnimation);
			// The listener is attached after startAnimation and still fires, because the animation
			// runs on later frames.
			scaleAnimation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// One fade object drives three buttons, and its single end callback sets the
					// final state of all five buttons at once.
					Animation buttonsFadeIn = new AlphaAnimation(0, 1);
					buttonsFadeIn.setDuration(500);
					buttonsFadeIn.setFillAfter(true);
					dakai.startAnimation(buttonsFadeIn);
					xiezai.startAnimation(buttonsFadeIn);
					guilei.startAnimation(buttonsFadeIn);
					buttonsFadeIn.setAnimationListener(new AnimationListener() {// 添加第一个动画的监听
						@Override
						public void onAnimationStart(Animation animation) {
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							// Clearing the held fade before setting VISIBLE leaves each button
							// shown through its own visibility and alpha rather than through the
							// held animation state.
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
			dakai.setOnClickListener(this);
			xiezai.setOnClickListener(this);
			shiyongcishu.setOnClickListener(this);
			zhiding.setOnClickListener(this);
			guilei.setOnClickListener(this);
		}
	}
	/**
	 * Files the clicked app under WenJianJiaHao; commit writes synchronously, so the value is
	 * stored before the dialog dismisses and AppsDialog's reload methods run.
	 */
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			SharedPreferences sp = context.getSharedPreferences("wenjianjia", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt(fApps.get(position).get("pkg").toString(), WenJianJiaHao);
			editor.commit();
			dismiss();
			AppsDialog.loadApps(context);
			AppsDialog.loadAppsSys(context);
			AppsDialog.loadWenJianJiaAll(context,true);
		}
	};
	/**
	 * Scans every installed package and returns only the system packages that have a launch intent
	 * and also resolve a MAIN/LAUNCHER activity when that intent is limited to the package.
	 */
	private List<PackageInfo> loadAppsSys() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		 List<PackageInfo> packages = this.context.getPackageManager().getInstalledPackages(0);
		List<PackageInfo> userPackages = new ArrayList<PackageInfo>();
		List<PackageInfo> sysPackages = new ArrayList<PackageInfo>();
		for (int j = 0; j < packages.size(); j++) {
			PackageInfo pa = packages.get(j);
			// A zero FLAG_SYSTEM bit marks a user-installed app.
			if ((pa.applicationInfo.flags & pa.applicationInfo.FLAG_SYSTEM) == 0) {
				userPackages.add(pa);
			} else {
				// 系统应用只保留有启动入口的
				PackageManager pm = this.context.getPackageManager();
				Intent intent = new Intent();
				Intent launchIntent = pm.getLaunchIntentForPackage(pa.packageName);
				if (launchIntent != null) {
					Intent pkgMainIntent = new Intent(Intent.ACTION_MAIN, null);
					pkgMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					pkgMainIntent.setPackage(pa.packageName);
					if (this.context.getPackageManager().resolveActivity(pkgMainIntent, PackageManager.GET_INTENT_FILTERS) != null) {
						sysPackages.add(pa);
					}
				}
			}
		}
		return sysPackages;
	}
	/**
	 * Undoes addMenuView: it detaches the overlay, clears the grid's held fade, restores the
	 * highlight to full opacity and makes the grid focusable again. It dereferences layout2, so
	 * the overlay must be open; onKeyDown and the guilei branch check this first.
	 */
	private void removeNemuView() {
		layout2.removeAllViews();
		((ViewGroup) layout2.getParent()).removeView(layout2);
		// Nulling layout2 re-arms addMenuView for the next Menu press.
		layout2 = null;
		mGrid.clearAnimation();
		fthis.setVisibility(View.VISIBLE);
		fthis.setAlpha(1);
		mGrid.setFocusable(true);
	}
	@Override
	public void onClick(View v) {
		// Launching raises the stored count (for example, 4 becomes 5) and records the package
		// under "lastOpen". Both are committed before the launch lookup, so they are saved even
		// when no launch intent exists.
		if (v== dakai){
			PackageManager pm = context.getPackageManager();
			Intent intent = new Intent();
			String pkg = fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString();
			//获取开启次数
			SharedPreferences sp=context.getSharedPreferences("data", context.MODE_PRIVATE);
			int openNum  = sp.getInt(pkg,0);
			//增加开启次数
			openNum++;
			SharedPreferences sp2=context.getSharedPreferences("data", context.MODE_PRIVATE);
			Editor editor = sp2.edit();
			editor.putInt(pkg, openNum);
			editor.putString("lastOpen", pkg);
			editor.commit();
			intent = pm.getLaunchIntentForPackage(pkg);
			// getLaunchIntentForPackage returns null when the package has no launchable activity,
			// so a toast is shown instead of starting anything.
			if (intent == null) {
				System.out.println("APP not found!");
				Toast.makeText(context, "应用程序信息获取失败,请检查应用程序状态或将电视盒退出安全模式", Toast.LENGTH_SHORT).show();
			} else {
				context.startActivity(intent);
			}
		}else if (v== xiezai){
			if (fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString().equals(" ")
					|| fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString() == null) {
				Toast.makeText(context.getApplicationContext(), "该应用不存在！",Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is dismissed before the system uninstall screen starts. If starting
				// that screen throws, an uninstall command string is passed to util.runCmd
				// instead.
				dismiss();
				try {
					Intent in = new Intent();  
					in.setAction(Intent.ACTION_DELETE);  
					in.setData(Uri.parse("package:"+fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString()));  
					context.startActivity(in);
				} catch (Exception e) {
					util.runCmd("adb uninstall "+fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString());
				}
			}
			// The overlay is torn down on both paths, including the toast path where the dialog
			// stays open.
			removeNemuView();
		}else if (v== shiyongcishu){
			//清除该程序的使用次数
			SharedPreferences sp=context.getSharedPreferences("data", context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putInt(fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString(), 0);
			editor.commit();
			// The reset writes 0 for the package and updates the label directly instead of
			// re-reading preferences.
			openNum.setText("启动次数:" + 0);
		}else if (v== zhiding){
			//置顶
			SharedPreferences sp=context.getSharedPreferences("data", context.MODE_PRIVATE);
			Editor editor = sp.edit();
			// Pinning stores 99999 as the count and shows that same value in the label.
			editor.putInt(fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString(), 99999);
			editor.commit();
			openNum.setText("启动次数:" + 99999);
		}else if (v== guilei){
			// The menu closes before the folder chooser opens, which restores the grid underneath.
			if(layout2!=null){
				removeNemuView();
			}
			WenJianJiaXuanZeDialog wenJianJiaXuanZeDialog = new WenJianJiaXuanZeDialog(this.context, R.style.MainDialog,fApps.get(mGrid.getSelectedItemPosition()).get("pkg").toString());
			wenJianJiaXuanZeDialog.show();
			// When the chooser closes, AppsDialog reloads its three lists and this dialog
			// dismisses as well.
			wenJianJiaXuanZeDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {	
					AppsDialog.loadApps(TianJiaFolderDialog.this.context);
					AppsDialog.loadAppsSys(TianJiaFolderDialog.this.context);
					AppsDialog.loadWenJianJiaAll(TianJiaFolderDialog.this.context,true);
					TianJiaFolderDialog.this.dismiss();
				}
			});
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views exist only after setContentView, so mGrid and fthis are looked up here and every
		// listener is wired afterwards.
		this.setContentView(R.layout.tianjiafolderialog);
		((TextView)this.findViewById(R.id.tishi)).setVisibility(View.VISIBLE);
		mGrid = (GridView) findViewById(R.id.apps_list);
		fthis = (ImageView) this.findViewById(R.id.fthis);
		mGrid.setAdapter(new folderAdapter(context, fApps,width,height));
		mGrid.setOnItemClickListener(listener);
		mGrid.setOnKeyListener(this);
		mGrid.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Resizes the highlight to the selected cell and slides it from the last target to
				// that cell's centre. For example, a cell spanning left 100 to right 300 with a
				// 200 px wide highlight gives (100+300)/2 - 100 = 100; integer division truncates
				// odd sums.
				RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)fthis.getLayoutParams();
				layout.width = view.getWidth();
				layout.height = view.getHeight();
				fthis.setLayoutParams(layout);
				fthis.setVisibility(View.VISIBLE);
				if ((mGrid.getLastVisiblePosition() + 1) % 5 != 0) {
					int m = (mGrid.getLastVisiblePosition() + 1) % 5;
				}
				TranslateAnimation translateAnimation = new TranslateAnimation(FthisX, (view.getLeft() + view.getRight()) / 2 - fthis.getWidth() / 2, FthisY, (view.getTop() + view.getBottom()) / 2 - fthis.getHeight() / 2);
				translateAnimation.setFillAfter(true);
				translateAnimation.setDuration(100);
				fthis.startAnimation(translateAnimation);
				// The target is saved because a fill-after translation moves only the drawing, not
				// the view's layout position, so the next slide must start from here.
				FthisX = (view.getLeft() + view.getRight()) / 2 - fthis.getWidth() / 2;
				FthisY = (view.getTop() + view.getBottom()) / 2 - fthis.getHeight() / 2;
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
				// After the grid's layout animation ends, focus and selection move to the first
				// item. The highlight is then sized to one fifth of the grid's width by the first
				// child's height; a 1500 px grid, for example, gives 300 px.
				fthis.setVisibility(View.VISIBLE);
				mGrid.requestFocus();
				mGrid.setSelection(0);
				RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)fthis.getLayoutParams();
				layout.width = mGrid.getWidth() / 5;
				layout.height = mGrid.getChildAt(0).getHeight();
				fthis.setLayoutParams(layout);
			}
		});
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Menu opens the overlay only on the first, non-repeated press and only when an item is
		// selected; getSelectedItemPosition returns -1 when nothing is selected.
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU	&& event.getRepeatCount() == 0 && mGrid.getSelectedItemPosition() >= 0) {
			addMenuView();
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
		// Returning false leaves every key, including Menu and the arrows, to the grid's own
		// handling as well.
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open overlay and consumes the event; with no overlay it falls through to
		// Dialog's default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 当点击了返回键
			if (layout2 != null) {
				removeNemuView();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
