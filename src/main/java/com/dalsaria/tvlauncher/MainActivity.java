/*
 * Home screen of the launcher. It shows a wallpaper, a clock refreshed every second, the cached
 * weather and four shortcut slots whose package names are stored in the "kenwei" preferences.
 * onCreate reads the display metrics, binds the views and starts the services. It then fetches the
 * weather on a worker thread that posts back to the handler, and sets or clears this activity as
 * the preferred Home. Clicking a slot that has no launchable package, or pressing Menu on a
 * focused slot, opens KuaiJieFangShiDialog. The Down key opens AppsDialog and hides r_main until
 * the dialog is dismissed.
 */
package com.dalsaria.tvlauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.tvlauncher.Adapter.TianQiAdapter;
import com.dalsaria.tvlauncher.Service.monitorApp;
import com.dalsaria.tvlauncher.ui.AppsDialog;
import com.dalsaria.tvlauncher.ui.KuaiJieFangShiDialog;
import com.dalsaria.tvlauncher.ui.cu;
import com.dalsaria.tvlauncher.ui.uiUtil;
import com.dalsaria.tvlauncher.util.util;
import com.dalsaria.tvlauncher.util.weather.weather;
import com.dalsaria.tvlauncher.yuanchenganzhuang.service.BackInstallServices;
import com.dalsaria.tvlauncher.yuanchenganzhuang.service.DownloadService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 主界面：壁纸、时间、天气、快捷方式，向下键打开应用列表
 */
public class MainActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Set in onCreate. getInstance returns null before the first onCreate.
	 */
	private static MainActivity instance;
	/**
	 * Static root layout. It is hidden while AppsDialog shows and made visible again in the
	 * dismiss listener.
	 */
	public static RelativeLayout r_main;
	public static boolean canRemove;
	private TextView time, date, wd1, tqqk;
	private ImageView TianQiTuPian;
	private GridView tianqi_list;
	/**
	 * The four shortcut slots. Each slot's tag is its index 0-3, which is also the suffix of its
	 * "kenwei" preference key.
	 */
	private TextView[] kenwei = new TextView[4];
	private AppsDialog appsDialog;
	private int width, height, densityDpi;
	/**
	 * Main-thread handler. Message 1 redraws the weather after the worker fetch. Message 2 redraws
	 * the clock and re-posts itself one second later, forming a loop.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 天气
				showWeather();
				break;
			case 2:// 时间
				showTime();
				// Each tick schedules the next. The loop ends only when onPause removes the
				// pending message.
				sendEmptyMessageDelayed(2, 1000);
				break;
			}
		};
	};

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size and density are kept for sizing the dialogs and the weather adapter.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		densityDpi = dm.densityDpi;
		setContentView(R.layout.activity_main);
		r_main = (RelativeLayout) findViewById(R.id.r_main);
		time = (TextView) findViewById(R.id.time);
		date = (TextView) findViewById(R.id.date);
		wd1 = (TextView) findViewById(R.id.wd1);
		tqqk = (TextView) findViewById(R.id.tqqk);
		TianQiTuPian = (ImageView) findViewById(R.id.TianQiTuPian);
		tianqi_list = (GridView) findViewById(R.id.tianqi_list);
		int[] ids = { R.id.kenwei0, R.id.kenwei1, R.id.kenwei2, R.id.kenwei3 };
		for (int i = 0; i < 4; i++) {
			kenwei[i] = (TextView) findViewById(ids[i]);
			kenwei[i].setTag(i);
			kenwei[i].setOnClickListener(this);
			kenwei[i].setOnFocusChangeListener(this);
		}
		kenwei[0].requestFocus();

		// 应用列表第一次计数前，文件夹个数要与 wenjianjia 的 size 一致
		cu.WenJianJiaNum = getSharedPreferences("wenjianjia", MODE_PRIVATE).getInt("size", 5);
		// Both read stored preferences, so the saved shortcuts and the last cached weather appear
		// before the network fetch finishes.
		showKenWei();
		showWeather();

		startService(new Intent(this, BackInstallServices.class));
		startService(new Intent(this, DownloadService.class));
		final SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
		// The auto-clear service is started only when isAutoClear is true.
		if (sp.getBoolean("isAutoClear", false)) {
			startService(new Intent(this, monitorApp.class));
		}
		// The fetch runs off the main thread. Message 1 then makes showWeather re-read the "data"
		// preferences on the main thread.
		new Thread() {
			public void run() {
				weather.getWeather(MainActivity.this, sp.getString("weatherCode", "101010100"));
				handler.sendEmptyMessage(1);
			}
		}.start();

		// 默认桌面
		PackageManager pm = getPackageManager();
		// When home_buzaitixing is true, which is the default, this activity is registered as the
		// preferred Home handler. Otherwise this package's preferred-activity entries are cleared.
		if (sp.getBoolean("home_buzaitixing", true)) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_HOME);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ComponentName me = new ComponentName(this, MainActivity.class);
			pm.addPreferredActivity(filter, IntentFilter.MATCH_CATEGORY_EMPTY, new ComponentName[] { me }, me);
		} else {
			pm.clearPackagePreferredActivities(getPackageName());
		}
	}

	private void showTime() {
		// Read on every tick, so a change to Time12 shows within a second. True gives a 12-hour
		// clock without AM/PM, so 14:05 shows as 02:05.
		boolean time12 = getSharedPreferences("data", MODE_PRIVATE).getBoolean("Time12", true);
		Date now = new Date();
		time.setText(new SimpleDateFormat(time12 ? "hh:mm" : "HH:mm").format(now));
		// Uses the default locale, so the weekday name from EEEE follows the device language.
		date.setText(new SimpleDateFormat("yyyy年MM月dd日 EEEE").format(now));
	}

	private void showWeather() {
		SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
		// For a stored value of "3~10", only "3" is kept and the text becomes "3℃". With no data
		// saved it shows "--℃".
		wd1.setText(sp.getString("wd1", "--").split("~")[0] + "℃");
		tqqk.setText(sp.getString("tqqk1", "--"));
		String tqzt = sp.getString("tqzt1", "33");
		// "99" and any code of 54 or more use image index 33, which is also the default when tqzt1
		// is unset. A code of "7" shows tqImgs[7].
		if (tqzt.equals("99") || Integer.parseInt(tqzt) >= 54) {
			TianQiTuPian.setImageResource(util.tqImgs[33]);
		} else {
			TianQiTuPian.setImageResource(util.tqImgs[Integer.parseInt(tqzt)]);
		}
		tianqi_list.setAdapter(new TianQiAdapter(this, new ArrayList<HashMap<String, String>>(), height, width, densityDpi));
	}

	private void showKenWei() {
		SharedPreferences sp = getSharedPreferences("kenwei", MODE_PRIVATE);
		PackageManager pm = getPackageManager();
		// Icons are drawn 64 dp square. At density 2.0 this gives (int)(128 + 0.5) = 128 px.
		int size = uiUtil.dip2px(this, 64);
		for (int i = 0; i < 4; i++) {
			// Each slot starts with the add icon and label, which are replaced only when the saved
			// package is found. A missing or empty package name raises NameNotFoundException, and
			// the defaults are kept.
			Drawable icon = getResources().getDrawable(R.drawable.main_jia);
			String label = "添加";
			try {
				ApplicationInfo info = pm.getApplicationInfo(sp.getString("kenwei" + i, ""), 0);
				icon = info.loadIcon(pm);
				label = info.loadLabel(pm).toString();
			} catch (PackageManager.NameNotFoundException e) {
			}
			// setCompoundDrawables uses the drawable's existing bounds, so the bounds must be set
			// first or the icon draws with no size.
			icon.setBounds(0, 0, size, size);
			kenwei[i].setCompoundDrawables(null, icon, null, null);
			kenwei[i].setText(label);
		}
	}

	private void xuanZeKenWei(int i) {
		// The slot index i is passed to the picker. Dismissing it redraws all four slots, so a new
		// choice shows at once.
		KuaiJieFangShiDialog dialog = new KuaiJieFangShiDialog(this, R.style.MyDialog,
				AppsDialog.loadWenJianJiaWai(this, 0, false), width, height, i);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showKenWei();
			}
		});
		dialog.show();
		// Sized after show(), 200 px narrower and 100 px shorter than the screen.
		dialog.getWindow().setLayout(width - 200, height - 100);
	}

	@Override
	public void onClick(View v) {
		// Only the four slots register this listener, so the tag is always an Integer here.
		int i = (Integer) v.getTag();
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				getSharedPreferences("kenwei", MODE_PRIVATE).getString("kenwei" + i, ""));
		// getLaunchIntentForPackage returns null for an empty slot, a missing package or a package
		// with no launch activity. In that case the picker opens instead.
		if (intent == null) {
			xuanZeKenWei(i);
		} else {
			startActivity(intent);
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		v.setBackgroundResource(hasFocus ? R.drawable.img_focus : R.drawable.button_shezhi);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Menu edits whichever slot has focus. The tag check skips views that are not slots,
			// and the key is consumed either way.
			View v = getWindow().getCurrentFocus();
			if (v != null && v.getTag() instanceof Integer) {
				xuanZeKenWei((Integer) v.getTag());
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// A new AppsDialog is built on each Down press, replacing the reference to any earlier
			// one.
			appsDialog = new AppsDialog(this, this, R.style.MainDialog, width, height, densityDpi);
			// 抽屉怎样关闭都回到主界面，并停止它的Home键监听
			appsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!((AppsDialog) dialog).isShowing()) {
						r_main.setVisibility(View.VISIBLE);
						((AppsDialog) dialog).onPause();
					}
				}
			});
			appsDialog.show();
			// Paired with the onPause in the dismiss listener and with the forwarding in this
			// activity's onResume and onPause.
			appsDialog.onResume();
			r_main.setVisibility(View.INVISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 壁纸：设置后回到主界面时也要显示新壁纸
		File file = new File(cu.ALBUM_PATH + "myBack.jpg");
		if (file.exists()) {
			// The file is decoded at full resolution on every resume, so a newly saved wallpaper
			// appears when the user returns. When it is absent, util.Resources[0] is used instead.
			r_main.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(file.getPath())));
		} else {
			r_main.setBackgroundResource(util.Resources[0]);
		}
		// Starts the one-second clock loop. onPause removed it, so one loop runs per resume.
		handler.sendEmptyMessage(2);
		// Lifecycle calls are forwarded only while the dialog is showing.
		if (appsDialog != null && appsDialog.isShowing()) {
			appsDialog.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(2);
		if (appsDialog != null && appsDialog.isShowing()) {
			appsDialog.onPause();
		}
	}
}
