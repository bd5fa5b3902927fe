/*
 * Robolectric tests of MainActivity's home screen, plus the static helpers AppDrawerTest imports.
 * install registers a launchable test app, idle advances the paused main looper, key sends a full
 * key press, and frames draws a window frame by frame so animations finish. home builds and
 * resumes the activity, and started reads the next started intent. setUp stores the application
 * and the "data" preferences in static fields, so it must run before any helper that uses them.
 * The tests check the clock, date, wallpaper and weather shown, the services started at launch,
 * and the shortcut slots.
 */
package com.dalsaria.tvlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.tvlauncher.Service.monitorApp;
import com.dalsaria.tvlauncher.ui.KuaiJieFangShiDialog;
import com.dalsaria.tvlauncher.util.util;
import com.dalsaria.tvlauncher.yuanchenganzhuang.service.BackInstallServices;
import com.dalsaria.tvlauncher.yuanchenganzhuang.service.DownloadService;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeScreenTest {
	/**
	 * Static so that AppDrawerTest's static imports see the same values; every setUp reassigns
	 * them.
	 */
	static Application app;
	static SharedPreferences data;

	/**
	 * Touch mode is switched off so that focus and selection follow the D-pad keys.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		data = app.getSharedPreferences("data", Context.MODE_PRIVATE);
		// the weather request fails at once: nothing outside this machine is asked
		data.edit().putString("weatherUrl", "http://127.0.0.1:1/").commit();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
	}

	/** Installs a user app with a launcher activity. */
	static void install(String pkg, String label) {
		// The app is registered as a package and given a MAIN/LAUNCHER activity named package +
		// ".Main", e.g. com.a.Main, which is what started later reports.
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		pi.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(pi);
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, f);
	}

	static void idle(int ms) {
		// Advances the looper clock by ms and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A key press on the activity or dialog that has the focus. */
	static void key(Window.Callback target, int code) {
		// Sends both down and up, then idles 2000 ms so delayed work the key posts has run.
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(2000);
	}

	/** The host's screen refresh: draws the window frame by frame, so (layout) animations play to their end. */
	static void frames(View decor) {
		// 1280×720 pixels matches the 1280dp×720dp mdpi qualifier.
		Canvas screen = new Canvas(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			// Setting mDrawingTime to the current clock each frame lets animations compute their
			// progress; 40 frames 50 ms apart cover 2000 ms.
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(screen);
			idle(50);
		}
	}

	static MainActivity home() {
		// setup() runs create, start and resume and makes the window visible.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(2000);
		return a;
	}

	static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Explicit intents give the class name; others give action and data, e.g.
		// "android.intent.action.DELETE package:com.b".
		return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
	}

	@Test
	public void homeShowsWallpaperClockDateWeatherAndForecast() {
		// a time zone in which it is now 15 o'clock
		TimeZone old = TimeZone.getDefault();
		int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// e.g. UTC hour 9 gives (15-9+36)%24-12 = 6, so GMT+6, and UTC hour 20 gives -5; the
		// offset stays within -12..11.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utc + 36) % 24 - 12)));
		try {
			// The weather fetch fails, so the screen shows these seeded values: wd1 "20~10" gives
			// "20℃", tqzt1 "1" selects tqImgs[1], and wd2 "18~9" becomes the first forecast cell
			// "18/9℃".
			data.edit().putString("wd1", "20~10").putString("tqqk1", "多云").putString("tqzt1", "1").putString("wd2", "18~9").commit();
			MainActivity a = home();
			// the 12-hour form is the default
			assertTrue(((TextView) a.findViewById(R.id.time)).getText().toString().matches("03:\\d\\d"));
			assertTrue(((TextView) a.findViewById(R.id.date)).getText().toString()
					.startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(new Date())));
			assertEquals(util.Resources[0], shadowOf(((BitmapDrawable) MainActivity.r_main.getBackground()).getBitmap()).getCreatedFromResId());
			assertEquals("20℃", ((TextView) a.findViewById(R.id.wd1)).getText().toString());
			assertEquals("多云", ((TextView) a.findViewById(R.id.tqqk)).getText().toString());
			assertEquals(util.tqImgs[1], shadowOf(((ImageView) a.findViewById(R.id.TianQiTuPian)).getDrawable()).getCreatedFromResId());
			GridView days = (GridView) a.findViewById(R.id.tianqi_list);
			assertEquals(5, days.getChildCount());
			assertEquals("18/9℃", ((TextView) days.getChildAt(0).findViewById(R.id.textBottom)).getText().toString());
		} finally {
			TimeZone.setDefault(old);
		}
	}

	/**
	 * Three services start in the order checked, and MainActivity is recorded as the preferred
	 * home activity.
	 */
	@Test
	public void homeStartsServicesAndAppliesDefaultDesktop() {
		data.edit().putBoolean("isAutoClear", true).commit();
		MainActivity a = home();
		assertEquals(BackInstallServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(monitorApp.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		List<ComponentName> homes = new ArrayList<>();
		a.getPackageManager().getPreferredActivities(new ArrayList<IntentFilter>(), homes, a.getPackageName());
		assertEquals(MainActivity.class.getName(), homes.get(0).getClassName());
	}

	/**
	 * Clicking the empty slot kenwei2 opens the picker; choosing its only app stores the package
	 * under "kenwei2" in "kenwei" and shows the label. A later click starts that app, and MENU on
	 * the focused slot opens a new dialog.
	 */
	@Test
	public void shortcutSlotChoosesAppKeepsItAndStartsIt() {
		install("com.example.video", "视频");
		MainActivity a = home();
		TextView slot = (TextView) a.findViewById(R.id.kenwei2);
		slot.performClick();
		idle(2000);
		KuaiJieFangShiDialog d = (KuaiJieFangShiDialog) ShadowDialog.getLatestDialog();
		GridView grid = (GridView) d.findViewById(R.id.apps_list);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		idle(2000);
		assertEquals("com.example.video", app.getSharedPreferences("kenwei", 0).getString("kenwei2", ""));
		assertEquals("视频", slot.getText().toString());
		slot.performClick();
		assertEquals("com.example.video.Main", started(a));

		slot.requestFocus();
		key(a, KeyEvent.KEYCODE_MENU);
		assertTrue(ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing());
	}
}
