/*
 * Robolectric tests of the app drawer dialog that DPAD_DOWN opens from MainActivity. The drawer
 * lists the five fixed folders first, then apps ordered by the launch counts kept in "data". Its
 * item menu pins, resets, uninstalls, opens and files apps into folders kept in "wenjianjia".
 * Further tests cover adding, deleting and renaming folders, memory cleaning that spares the white
 * list and the launcher itself, and the sidebar buttons. The tests reuse HomeScreenTest's static
 * helpers and preferences, and setUp leaves the drawer open and fully drawn.
 */
package com.dalsaria.tvlauncher;

import static com.dalsaria.tvlauncher.HomeScreenTest.data;
import static com.dalsaria.tvlauncher.HomeScreenTest.frames;
import static com.dalsaria.tvlauncher.HomeScreenTest.home;
import static com.dalsaria.tvlauncher.HomeScreenTest.idle;
import static com.dalsaria.tvlauncher.HomeScreenTest.install;
import static com.dalsaria.tvlauncher.HomeScreenTest.key;
import static com.dalsaria.tvlauncher.HomeScreenTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Debug;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsaria.tvlauncher.ui.AppsDialog;
import com.dalsaria.tvlauncher.ui.FolderDialog;
import com.dalsaria.tvlauncher.ui.TianJiaFolderDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AppDrawerTest {
	private MainActivity home;
	private AppsDialog drawer;
	private GridView grid;
	private SharedPreferences folders;

	@Before
	public void setUp() {
		// Fills HomeScreenTest's static app and data fields, which install and data below need.
		new HomeScreenTest().setUp();
		folders = RuntimeEnvironment.getApplication().getSharedPreferences("wenjianjia", Context.MODE_PRIVATE);
		install("com.a", "Alpha");
		install("com.b", "Beta");
		install("com.c", "Gamma");
		// Launch counts per package are Beta 5, Gamma 2 and Alpha 0, so the apps sort as Beta,
		// Gamma, Alpha.
		data.edit().putInt("com.b", 5).putInt("com.c", 2).commit();
		home = home();
		key(home, KeyEvent.KEYCODE_DPAD_DOWN);
		drawer = (AppsDialog) ShadowDialog.getLatestDialog();
		grid = (GridView) drawer.findViewById(R.id.apps_list);
		// Plays the opening animation to its end so the grid's children are laid out.
		frames(drawer.getWindow().getDecorView());
	}

	/** Android gives each process's memory figures; Robolectric's ActivityManager gives none. */
	@Implements(ActivityManager.class)
	public static class MemoryShadow extends ShadowActivityManager {
		/**
		 * Returns a one-element array of default MemoryInfo, whatever pids are asked for.
		 */
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			return new Debug.MemoryInfo[] { new Debug.MemoryInfo() };
		}
	}

	private List<String> labels(GridView g) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) {
			// Only laid-out children count, so this gives the labels on screen in display order.
			l.add(((TextView) g.getChildAt(i).findViewById(R.id.text)).getText().toString());
		}
		return l;
	}

	private List<String> drawerLabels() {
		// Idles first so that work posted by the last action has run.
		idle(2000);
		return labels(grid);
	}

	private static void click(AdapterView<?> list, int position) {
		list.setSelection(position);
		// getChildAt(position) assumes the child index equals the adapter position, which holds
		// while the first visible item is position 0.
		list.performItemClick(list.getChildAt(position), position, position);
		idle(2000);
	}

	private void menu(int position, String button) {
		menu(drawer, position, button);
	}

	/** MENU on the item at that position of the dialog's grid, then the menu button with that text. */
	private static void menu(Dialog d, int position, String button) {
		((GridView) d.findViewById(R.id.apps_list)).setSelection(position);
		key(d, KeyEvent.KEYCODE_MENU);
		// Draws frames so the menu's animation ends and its buttons are shown.
		frames(d.getWindow().getDecorView());
		View b = find(d.getWindow().getDecorView(), button);
		// Fails early if the button is found but hidden.
		assertTrue(b.isShown());
		b.performClick();
		idle(2000);
	}

	private static View find(View v, String text) {
		// Prefix match, so a label with a suffix still matches; the search is depth-first and
		// returns the first hit, or null.
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/**
	 * Opening the drawer hides the home layout. Position 7 (Alpha) starts it and raises its count
	 * from 0 to 1, and UP on the first item closes the drawer.
	 */
	@Test
	public void drawerShowsFoldersThenAppsByLaunchCountStartsAppAndUpGoesBack() {
		assertEquals(View.INVISIBLE, MainActivity.r_main.getVisibility());
		assertEquals(Arrays.asList("系统应用", "直播", "点播", "游戏", "实用工具", "Beta", "Gamma", "Alpha"), drawerLabels());
		click(grid, 7);
		assertEquals("com.a.Main", started(home));
		assertEquals(1, data.getInt("com.a", 0));

		grid.setSelection(0);
		key(drawer, KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(View.VISIBLE, MainActivity.r_main.getVisibility());
		assertFalse(drawer.isShowing());
	}

	@Test
	public void backShowsHomeAndStopsHomeKeyWatchAndNoneAndZoomFinishOpening() {
		key(drawer, KeyEvent.KEYCODE_BACK);
		assertFalse(drawer.isShowing());
		assertEquals(View.VISIBLE, MainActivity.r_main.getVisibility());
		// No receiver for ACTION_CLOSE_SYSTEM_DIALOGS may remain once the drawer is closed.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());
		// 无动画 and 放大
		for (int anim : new int[] { 0, 4 }) {
			data.edit().putInt("donghua", anim).commit();
			key(home, KeyEvent.KEYCODE_DPAD_DOWN);
			Dialog d = ShadowDialog.getLatestDialog();
			frames(d.getWindow().getDecorView());
			assertTrue(d.findViewById(R.id.r_bianlan).isShown());
			// An alpha of 1 means the grid finished appearing even with these animation settings.
			assertEquals(1f, d.findViewById(R.id.apps_list).getAlpha(), 0);
			key(d, KeyEvent.KEYCODE_DPAD_UP);
			assertFalse(d.isShowing());
			assertEquals(View.VISIBLE, MainActivity.r_main.getVisibility());
		}
	}

	/**
	 * Pinning sets 99999 and moves Alpha from 7 to 5, the first app slot; resetting makes it 0, so
	 * it returns last. Position 5 is then Beta: uninstall starts ACTION_DELETE, and open raises
	 * its count from 5 to 6.
	 */
	@Test
	public void appMenuOpensUninstallsResetsAndPinsToTop() {
		menu(7, "置顶");
		assertEquals(99999, data.getInt("com.a", 0));
		assertEquals("Alpha", drawerLabels().get(5));
		menu(5, "重置次数");
		assertEquals(0, data.getInt("com.a", 0));
		assertEquals(Arrays.asList("Beta", "Gamma", "Alpha"), drawerLabels().subList(5, 8));
		menu(5, "卸载");
		assertEquals("android.intent.action.DELETE package:com.b", started(home));
		menu(5, "打开");
		assertEquals("com.b.Main", started(home));
		assertEquals(6, data.getInt("com.b", 0));
	}

	/**
	 * Row 2 of the folder list puts Beta in folder 2, so Gamma and Alpha move up to 5 and 6.
	 */
	@Test
	public void appMenuFilesAppIntoFolderOrNewFolder() {
		menu(5, "归类");
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), 2);
		assertEquals(2, folders.getInt("com.b", 0));
		assertEquals(Arrays.asList("Gamma", "Alpha"), drawerLabels().subList(5, 7));
		// from the folder back to the desktop
		click(grid, 2);
		// Position 0 of the folder's own grid is Beta, and list row 5 files it back on the
		// desktop.
		frames(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		menu(ShadowDialog.getLatestDialog(), 0, "归类");
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), 5);
		// Default 9 shows the key was written as 0 rather than removed.
		assertEquals(0, folders.getInt("com.b", 9));
		assertEquals("Beta", drawerLabels().get(5));

		menu(5, "归类");
		// Row 6 asks for a new folder name; it is saved as name6, and Beta gets number 5.
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), 6);
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.ZiDingYi)).setText("影音");
		d.findViewById(R.id.go).performClick();
		assertEquals("影音", folders.getString("name6", ""));
		assertEquals(5, folders.getInt("com.b", 0));
		// a new folder quick-picked
		menu(6, "归类");
		// Position 6 is now Gamma. Row 7 opens the new-folder dialog again, and its quick-pick
		// list row 2 supplies the name "音乐".
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), 7);
		ShadowDialog.getLatestDialog().findViewById(R.id.KuaiSuXuanZe).performClick();
		idle(2000);
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list), 2);
		assertEquals(6, folders.getInt("com.c", 0));
		assertEquals(Arrays.asList("系统应用", "直播", "点播", "游戏", "实用工具", "影音", "音乐", "Alpha"), drawerLabels());
	}

	/**
	 * Opening the empty folder at position 1 shows the add dialog with all apps; choosing Alpha
	 * files it there and closes the dialog, and the folder then opens and starts Alpha.
	 */
	@Test
	public void foldersOpenAddDeleteWithRenumberingAndRename() {
		click(grid, 1);
		TianJiaFolderDialog add = (TianJiaFolderDialog) ShadowDialog.getLatestDialog();
		GridView g = (GridView) add.findViewById(R.id.apps_list);
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), labels(g));
		click(g, 0);
		assertEquals(1, folders.getInt("com.a", 0));
		assertFalse(add.isShowing());

		click(grid, 1);
		g = (GridView) ((FolderDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.apps_list);
		assertEquals(Arrays.asList("Alpha"), labels(g));
		click(g, 0);
		assertEquals("com.a.Main", started(home));
		ShadowDialog.getLatestDialog().dismiss();

		menu(3, "添加应用");
		// Alpha is already in folder 1, so item 0 here is Beta, which goes into folder 3.
		click((GridView) ((TianJiaFolderDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.apps_list), 0);
		assertEquals(3, folders.getInt("com.b", 0));
		menu(1, "删除");
		// Confirming deletes folder 1: size drops from 5 to 4, Alpha returns to 0, and Beta's
		// folder 3 is renumbered to 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.go).performClick();
		assertEquals(4, folders.getInt("size", 0));
		assertEquals(0, folders.getInt("com.a", 9));
		assertEquals(2, folders.getInt("com.b", 0));
		// Gamma (2 launches) comes before Alpha (1, from its launch through the folder).
		assertEquals(Arrays.asList("系统应用", "点播", "游戏", "实用工具", "Gamma", "Alpha"), drawerLabels());

		menu(2, "重命名");
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.ZiDingYi)).setText("电影");
		d.findViewById(R.id.go).performClick();
		assertEquals("电影", drawerLabels().get(2));
	}

	/**
	 * com.b is white-listed and the third process is the launcher's own package, so com.c must be
	 * the package killed.
	 */
	@Test
	@Config(shadows = MemoryShadow.class)
	public void cleanEndsBackgroundAppsButWhiteListedAndSelfAndShowsFreedMemory() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_white_list", 0).edit()
				.putStringSet("lists", new HashSet<>(Arrays.asList("com.b"))).commit();
		List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
		for (String p : new String[] { "com.c", "com.b", home.getPackageName() }) {
			ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(p, 1, new String[] { p });
			info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
			procs.add(info);
		}
		ActivityManager am = (ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(procs);
		drawer.findViewById(R.id.qingli).performClick();
		TextView result = null;
		// Polls with real sleeps as well as looper idling, for up to 500 rounds, until the result
		// text appears.
		for (int i = 0; i < 500 && result == null; i++) {
			Thread.sleep(20);
			idle(100);
			result = (TextView) find(drawer.getWindow().getDecorView(), "已清理内存");
		}
		// The shadow reports the package of the last killBackgroundProcesses call.
		assertEquals("com.c", shadowOf(am).getBackgroundPackage());
		assertTrue(result.getText().toString().matches("已清理内存\\d+MB"));
	}

	@Test
	public void sideBarOpensSettingsAndRemoteInstall() {
		drawer.findViewById(R.id.shezhi).performClick();
		assertEquals(SheZhiActivity.class.getName(), started(home));
		drawer.findViewById(R.id.xitongshezhi_yuancheng).performClick();
		assertEquals(YuanchengAnZhuang_my_activity.class.getName(), started(home));
	}

	/**
	 * Touch mode leaves the folder grid with no selection, and MENU must then leave the folder
	 * open.
	 */
	@Test
	public void menuInFolderWithNothingSelectedByTouchKeepsFolderOpen() {
		folders.edit().putInt("com.a", 1).commit();
		new Instrumentation().setInTouchMode(true);
		click(grid, 1);
		Dialog f = ShadowDialog.getLatestDialog();
		frames(f.getWindow().getDecorView());
		key(f, KeyEvent.KEYCODE_MENU);
		assertTrue(f.isShowing());
	}
}
