/*
 * Robolectric tests that drive the launcher's settings screens with remote-control key events on a
 * 1280x720 landscape screen. They check the preferences those screens write, the activities and
 * services they start, and how the home screen reacts to the kept values. Each test first runs
 * HomeScreenTest's setup and then borrows that class's static application and preferences, so the
 * setup must come before the copy. Screens are built through open, which lets the main looper run
 * 100 ms. Keys go through key, which sends a down and an up and idles again. Fake apps are added
 * to the shadow package manager by install, and fake processes are made by proc.
 */
package com.dalsaria.tvlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaria.tvlauncher.Service.monitorApp;
import com.dalsaria.tvlauncher.util.util;
import com.dalsaria.tvlauncher.wifi.WifiListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SettingsTest {
	private Application app;
	private SharedPreferences data;

	@Before
	public void setUp() {
		// HomeScreenTest.setUp is run for its effect on that class's static app and data, which
		// are read only after it returns.
		new HomeScreenTest().setUp();
		app = HomeScreenTest.app;
		data = HomeScreenTest.data;
	}

	private static void idle() {
		// Moves the main looper's clock 100 ms ahead and runs every task that falls due in that
		// span, so work posted with a short delay runs too; anything posted further out stays
		// queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Presses and releases a key as a remote control does. */
	private static void key(Activity a, int code) {
		// Both halves are sent because a screen may react on either; idling afterwards lets posted
		// work finish before the caller asserts.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	private <T extends Activity> T open(Class<T> c, Intent i) {
		// With no intent, an explicit one for c is made; passing the intent captured from
		// getNextStartedActivity instead hands the screen the extras its caller set. setup() takes
		// the activity through create, start and resume and makes it visible.
		T a = Robolectric.buildActivity(c, i == null ? new Intent(app, c) : i).setup().get();
		idle();
		return a;
	}

	/** Installs an app with a launcher activity. */
	private void install(String pkg, boolean system) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		// FLAG_SYSTEM is set only when system is true; the white-list screen leaves such packages
		// out, while the system-settings fallback looks among them.
		pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(app.getPackageManager()).installPackage(pi);
		// The launcher activity is named by appending ".Main", so com.a.game gives
		// com.a.game/com.a.game.Main. The MAIN/LAUNCHER filter makes it show up in queries for
		// launchable apps.
		ComponentName cn = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
		IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
		f.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, f);
	}

	private static RunningAppProcessInfo proc(String pkg, int importance) {
		// The process name and its only package are both pkg, with pid 0; importance is what the
		// tests vary between cached, service and foreground.
		RunningAppProcessInfo p = new RunningAppProcessInfo(pkg, 0, new String[] { pkg });
		p.importance = importance;
		return p;
	}

	/** Focuses a view and presses OK on it. */
	private static void choose(Activity a, int id) {
		// Focus is taken first so the DPAD_CENTER sent next reaches this view.
		a.findViewById(id).requestFocus();
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test
	public void eachButtonOpensItsScreenAndBackComesBackFocused() {
		install("com.a.game", false);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
		// ids and screens are parallel: pressing ids[k] must start screens[k].
		int[] ids = { R.id.bizhi, R.id.zidongqingli, R.id.wifi, R.id.tianqi, R.id.donghua, R.id.shijian, R.id.whitelist };
		Class<?>[] screens = { BiZhiActivity.class, MoRenXhuoMianActivity.class, WifiListActivity.class,
				TianQiXuanZeActivity.class, DongHangActivity.class, ShiJianSheZhiActivity.class, WhiteListActivity.class };
		for (int k = 0; k < ids.length; k++) {
			// A fresh settings screen for each entry keeps focus left over from the previous round
			// out of the check.
			SheZhiActivity sz = open(SheZhiActivity.class, null);
			choose(sz, ids[k]);
			Intent next = shadowOf(sz).getNextStartedActivity();
			assertEquals(screens[k].getName(), next.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity s = open((Class<Activity>) screens[k], next);
			key(s, KeyEvent.KEYCODE_BACK);
			assertTrue(s.isFinishing());
			Intent i = shadowOf(s).getNextStartedActivity();
			// If BACK started nothing, the original settings instance is checked; otherwise a new
			// one is built from BACK's intent. Either way the entry pressed must hold the focus,
			// e.g. the wifi entry after WifiListActivity.
			SheZhiActivity back = i == null ? sz : open(SheZhiActivity.class, i);
			assertFalse(back.isFinishing());
			assertTrue(back.findViewById(ids[k]).isFocused());
		}
		// BACK on the settings goes home
		SheZhiActivity sz = open(SheZhiActivity.class, null);
		key(sz, KeyEvent.KEYCODE_BACK);
		// BACK on the settings screen itself starts MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(sz).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void systemSettingsFallsBackToAnInstalledSettingApp() {
		SheZhiActivity sz = open(SheZhiActivity.class, null);
		choose(sz, R.id.xitongshezhi);
		// Without activity checks, Robolectric records this start even though no
		// com.android.settings package is installed.
		assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings"),
				shadowOf(sz).getNextStartedActivity().getComponent());
		// Android's settings missing: the system app whose package holds "setting" is started
		install("com.box.tvsetting", true);
		// From here on, starting an intent that no installed activity matches throws
		// ActivityNotFoundException, so the Android settings start fails and the fallback runs.
		shadowOf(app).checkActivities(true);
		choose(sz, R.id.xitongshezhi);
		Intent i = shadowOf(sz).getNextStartedActivity();
		assertEquals("com.box.tvsetting", i.getComponent().getPackageName());
		// The queue is empty after one pop, so the second choice recorded only the fallback's
		// start.
		assertNull(shadowOf(sz).getNextStartedActivity());
	}

	private int homePreferred() {
		List<IntentFilter> f = new ArrayList<IntentFilter>();
		List<ComponentName> c = new ArrayList<ComponentName>();
		// getPreferredActivities fills the filter and component lists in step for this package;
		// the count is 1 once home has set itself as preferred and 0 after it clears that.
		app.getPackageManager().getPreferredActivities(f, c, app.getPackageName());
		return c.size();
	}

	@Test
	public void defaultDesktopSwitchIsKeptAndAppliedByHome() {
		open(MainActivity.class, null);
		assertEquals(1, homePreferred());
		MoRenXhuoMianActivity m = open(MoRenXhuoMianActivity.class, null);
		// The first OK flips the switch; the default passed on the next line is the opposite of
		// the expected value, so the check fails if nothing was stored.
		key(m, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(data.getBoolean("home_buzaitixing", true));
		// Reopening home applies the kept value: with the switch off, its preferred entry is gone.
		open(MainActivity.class, null);
		assertEquals(0, homePreferred());
		// The key goes to the same settings instance opened earlier and turns the switch back on.
		key(m, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(data.getBoolean("home_buzaitixing", false));
		open(MainActivity.class, null);
		assertEquals(1, homePreferred());
	}

	private static int hourShown(TextView time) {
		// Takes the first two characters as the hour, so the clock text must start with a
		// two-digit hour: "03:25" gives 3 and "15:25" gives 15.
		return Integer.parseInt(time.getText().toString().substring(0, 2));
	}

	@Test
	public void clockFormatSwitchIsKeptAndHomeClockFollows() {
		TimeZone old = TimeZone.getDefault();
		// a zone where it is now 15:xx, so 12- and 24-hour forms differ
		long utcHour = System.currentTimeMillis() / 3600000 % 24;
		// The offset in hours is 15 minus the current UTC hour, brought into -12..11. At 20 UTC,
		// (15 - 20 + 36) % 24 - 12 = -5, and 20 - 5 = 15; at 2 UTC it gives -11, and 2 - 11 = -9,
		// which is 15 on the previous day.
		TimeZone.setDefault(new SimpleTimeZone((int) ((15 - utcHour + 36) % 24 - 12) * 3600000, "T"));
		try {
			MainActivity home = open(MainActivity.class, null);
			TextView time = (TextView) home.findViewById(R.id.time);
			assertTrue(hourShown(time) <= 12);
			ShiJianSheZhiActivity s = open(ShiJianSheZhiActivity.class, null);
			// On this screen the zidongqingli view holds the Time12 switch, and OK turns it off.
			choose(s, R.id.zidongqingli);
			assertFalse(data.getBoolean("Time12", true));
			// A full second of looper time lets any refresh the home clock has scheduled within it
			// run, after which the 24-hour form shows 15.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertTrue(hourShown(time) >= 13);
		} finally {
			// Restores the zone so later tests see the real local time.
			TimeZone.setDefault(old);
		}
	}

	@Test
	public void switchesFollowLeftAndRightKeys() {
		// screens, ids and keys are parallel: each screen, its switch view and the preference that
		// switch writes.
		Class<?>[] screens = { MoRenXhuoMianActivity.class, ShiJianSheZhiActivity.class, ZiDongQingLiActivity.class };
		int[] ids = { R.id.kaiguan, R.id.zidongqingli, R.id.zidongqingli };
		String[] keys = { "home_buzaitixing", "Time12", "isAutoClear" };
		for (int k = 0; k < 3; k++) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) screens[k], null);
			a.findViewById(ids[k]).requestFocus();
			// LEFT turns off, RIGHT on; a repeat changes nothing
			int[] seq = { KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
					KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT };
			for (int j = 0; j < seq.length; j++) {
				key(a, seq[j]);
				// The expected value is true only right after a RIGHT, so the sequence expects
				// false, true, true, false, false. The default k < 2 is true for home_buzaitixing
				// and Time12 and false for isAutoClear, and the key name is the failure message.
				assertEquals(keys[k], seq[j] == KeyEvent.KEYCODE_DPAD_RIGHT, data.getBoolean(keys[k], k < 2));
			}
		}
	}

	@Test
	public void autoCleanSwitchesKeepSettingAndStartStopMonitor() {
		// Both screens carry a switch for the same isAutoClear preference, and both start or stop
		// monitorApp.
		Class<?>[] screens = { ZiDongQingLiActivity.class, WhiteListActivity.class };
		int[] ids = { R.id.zidongqingli, R.id.kaiguan };
		for (int k = 0; k < 2; k++) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<Activity>) screens[k], null);
			choose(a, ids[k]);
			// Each round begins with the switch off, because the previous round's second press
			// turned it off again.
			assertTrue(data.getBoolean("isAutoClear", false));
			// getNextStartedService pops the oldest recorded start, so the first round's start is
			// used up before the second round checks its own.
			assertEquals(monitorApp.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			choose(a, ids[k]);
			assertFalse(data.getBoolean("isAutoClear", true));
			assertEquals(monitorApp.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		}
	}

	@Test
	public void whiteListChoiceTogglesListAndCheckMark() {
		install("com.a.game", false);
		install("com.b.video", false);
		install("com.sys.box", true);
		WhiteListActivity w = open(WhiteListActivity.class, null);
		GridView g = (GridView) w.findViewById(R.id.whitelist);
		// only user apps are offered, not system apps nor the launcher
		assertEquals(2, g.getCount());
		// The order of myApps is not set by the test, so pos is the cell index of com.b.video: 0
		// if it is listed first, else 1.
		int pos = WhiteListActivity.myApps.get(0).packageName.equals("com.b.video") ? 0 : 1;
		if (pos == 1) {
			key(w, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		key(w, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(util.isBelongToWhiteList(app, "com.b.video"));
		assertFalse(util.isBelongToWhiteList(app, "com.a.game"));
		View gou = g.getChildAt(pos).findViewById(R.id.gou);
		// The chosen cell's mark view gets the gou drawable as its background, while the other
		// cell's has none.
		assertEquals(R.drawable.gou, shadowOf(gou.getBackground()).getCreatedFromResId());
		assertNull(g.getChildAt(1 - pos).findViewById(R.id.gou).getBackground());
		// chosen again: taken off the list, mark gone; a new screen shows the kept list
		key(w, KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(util.isBelongToWhiteList(app, "com.b.video"));
		assertNull(g.getChildAt(pos).findViewById(R.id.gou).getBackground());
		// A third OK puts com.b.video back, so the new screen, built from scratch, must show it
		// marked from the kept list.
		key(w, KeyEvent.KEYCODE_DPAD_CENTER);
		g = (GridView) open(WhiteListActivity.class, null).findViewById(R.id.whitelist);
		assertEquals(R.drawable.gou, shadowOf(g.getChildAt(pos).findViewById(R.id.gou).getBackground()).getCreatedFromResId());
	}

	@Test
	public void monitorPeriodicallyEndsBackgroundAppsExceptWhiteListedAndLauncher() {
		// The white list lives in the prefs "sp_white_list" under "lists", here holding only
		// com.b.video.
		app.getSharedPreferences("sp_white_list", 0).edit()
				.putStringSet("lists", new HashSet<String>(Arrays.asList("com.b.video"))).commit();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ShadowActivityManager sam = shadowOf(am);
		// the shadow keeps only the last package ended: every one after com.a.game must be spared
		sam.setProcesses(Arrays.asList(proc("com.a.game", RunningAppProcessInfo.IMPORTANCE_CACHED),
				proc("com.b.video", RunningAppProcessInfo.IMPORTANCE_CACHED),
				proc(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_CACHED),
				proc("com.c.tv", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
				proc("com.d.music", RunningAppProcessInfo.IMPORTANCE_SERVICE)));
		// The service is created and then given a start command with flags 0 and start id 1; the
		// idle that follows lets the first sweep run.
		ServiceController<monitorApp> sc = Robolectric.buildService(monitorApp.class).create().startCommand(0, 1);
		idle();
		// getBackgroundPackage holds the package of the last killBackgroundProcesses call;
		// com.a.game is first in the list and is still the last one ended.
		assertEquals("com.a.game", sam.getBackgroundPackage());
		// again a minute later, while it runs
		am.killBackgroundProcesses("mark");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals("com.a.game", sam.getBackgroundPackage());
		// stopped: nothing more is ended
		sc.destroy();
		am.killBackgroundProcesses("mark");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		// "mark" is still recorded five minutes after destroy, so no sweep ran in that time.
		assertEquals("mark", sam.getBackgroundPackage());
	}

	private static void assertMarked(ListView lv, int chosen) {
		// Exactly five rows are on screen, and only the chosen one has its gou view visible.
		assertEquals(5, lv.getChildCount());
		for (int i = 0; i < lv.getChildCount(); i++) {
			assertEquals(i == chosen, lv.getChildAt(i).findViewById(R.id.gou).getVisibility() == View.VISIBLE);
		}
	}

	/** Moves down or up the list to row n and presses OK. */
	private static void pick(Activity a, ListView lv, int n) {
		// The selection is read again after each key, so any starting row works: from row 1 to row
		// 3 it sends DOWN twice, then OK.
		while (lv.getSelectedItemPosition() != n) {
			key(a, lv.getSelectedItemPosition() < n ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
		}
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test
	public void drawerAnimationIsPreviewedKeptAndUsedByDrawer() {
		install("com.a.game", false);
		DongHangActivity d = open(DongHangActivity.class, null);
		ListView lv = (ListView) d.findViewById(R.id.listView);
		GridView g = (GridView) d.findViewById(R.id.apps_list);
		assertMarked(lv, 1); // default: compact
		pick(d, lv, 3);
		// Default -1 makes the check fail if nothing was stored.
		assertEquals(3, data.getInt("donghua", -1));
		assertMarked(lv, 3);
		// Choosing 3 changes the preview grid's layout animation to random order.
		assertEquals(LayoutAnimationController.ORDER_RANDOM, g.getLayoutAnimation().getOrder());
		pick(d, lv, 4);
		List<Animation> anims = shadowOf(g).getAnimations(); // mode 4 zooms the grid in
		// The shadow keeps the animations the grid has been given, and the last one is taken as
		// the one set by mode 4.
		assertTrue(anims.get(anims.size() - 1) instanceof ScaleAnimation);
		// Going back to 3 means the kept value checked next is 3, not 4.
		pick(d, lv, 3);
		// kept: shown chosen again, and the drawer opens with it
		assertMarked((ListView) open(DongHangActivity.class, null).findViewById(R.id.listView), 3);
		MainActivity home = open(MainActivity.class, null);
		// DOWN on home opens the app drawer in a dialog, which getLatestDialog returns.
		key(home, KeyEvent.KEYCODE_DPAD_DOWN);
		GridView drawer = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.apps_list);
		assertEquals(LayoutAnimationController.ORDER_RANDOM, drawer.getLayoutAnimation().getOrder());
	}
}
