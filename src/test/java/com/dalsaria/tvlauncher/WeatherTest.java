/*
 * Tests the weather chooser, the home screen's weather, the fetch that stores the answer and the
 * day-icon adapter against a local HTTP server that WeatherStub starts from the stubs/weather
 * folder. setUp points the "weatherUrl" preference of "data" at that server before each test, and
 * tearDown stops it. Weather is fetched on threads of its own, so waitFor polls a view with short
 * sleeps and main-looper idles until it shows the expected text.
 */
package com.dalsaria.tvlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsaria.tvlauncher.Adapter.TianQiAdapter;
import com.dalsaria.tvlauncher.util.weather.weather;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import weatherstub.WeatherStub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WeatherTest {
	private HttpServer server;
	private Context app;
	private SharedPreferences data;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server take any free port, and the real port is read back into the URL;
		// e.g. 54321 makes the prefix end in :54321/data/. The server answers GET
		// /data/<code>.html from <code>.json in the folder, and any other name gets 404.
		server = WeatherStub.start(new File("stubs/weather"), 0);
		app = RuntimeEnvironment.getApplication();
		data = app.getSharedPreferences("data", Context.MODE_PRIVATE);
		// commit() writes at once, so the URL is stored before any activity reads it.
		data.edit().putString("weatherUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/data/").commit();
	}

	@After
	public void tearDown() {
		// Stopping with delay 0 frees the port without waiting for open exchanges.
		server.stop(0);
	}

	private static void idle() {
		// Runs only tasks already due; unlike idleFor, it does not move the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a key as a remote does; a RIGHT that no view takes moves the focus, as Android's input stage does. */
	private static void key(Activity a, int code) {
		// dispatchKeyEvent returns false when no view took the key; only then, and only for RIGHT,
		// focus moves to the next view on the right.
		if (!a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && code == KeyEvent.KEYCODE_DPAD_RIGHT) {
			a.getWindow().getDecorView().findFocus().focusSearch(View.FOCUS_RIGHT).requestFocus(View.FOCUS_RIGHT);
		}
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	/** The weather is fetched on a thread of its own: idle the main looper until the view shows the text. */
	private static void waitFor(View v, String text) throws InterruptedException {
		// Runs at most 200 rounds of 25 ms, about five seconds, and ends early once the text
		// matches; the assertion then reports the last text seen.
		for (int i = 0; i < 200 && !text.equals(((TextView) v).getText().toString()); i++) {
			Thread.sleep(25);
			idle();
		}
		assertEquals(text, ((TextView) v).getText().toString());
	}

	/** Whether a thread of the chooser (a weather fetch) still runs. */
	private static boolean fetching() {
		for (StackTraceElement[] s : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : s) {
				// Fetch threads are recognized by a frame from a nested or anonymous class of the
				// chooser, whose name starts with the activity's name plus "$", e.g.
				// TianQiXuanZeActivity$1.
				if (e.getClassName().startsWith(TianQiXuanZeActivity.class.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	private static int icon(View v) {
		// The drawable's source resource id lets tests compare icons with R.drawable ids.
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void choosingCountyKeepsCodeAndShowsItsWeather() throws Exception {
		Activity a = Robolectric.buildActivity(TianQiXuanZeActivity.class).setup().get();
		a.findViewById(R.id.sheng).requestFocus();
		key(a, KeyEvent.KEYCODE_DPAD_DOWN); // 广东
		key(a, KeyEvent.KEYCODE_DPAD_RIGHT); // 广州
		key(a, KeyEvent.KEYCODE_DPAD_RIGHT); // 广州的区县
		key(a, KeyEvent.KEYCODE_DPAD_DOWN); // 番禺
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		// The chosen county's code is kept under weatherCode, the same key the home test fills by
		// hand.
		assertEquals("101280102", data.getString("weatherCode", null));
		assertEquals("地区:番禺", ((TextView) a.findViewById(R.id.xuanzedidian)).getText().toString());
		// The chooser shows the bare temperature, while home shows the same value with ℃.
		waitFor(a.findViewById(R.id.wd1), "17");
		assertEquals("多云", ((TextView) a.findViewById(R.id.tqqk)).getText().toString());
		assertEquals(R.drawable.tq1, icon(a.findViewById(R.id.TianQiTuPian)));
		// the fetch threads end once their weather is in
		for (int i = 0; i < 200 && fetching(); i++) {
			Thread.sleep(25);
		}
		assertFalse(fetching());
		key(a, KeyEvent.KEYCODE_DPAD_RIGHT); // 确定
		key(a, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeScreenShowsKeptCodesWeatherAndNextFiveDays() throws Exception {
		// The code is stored before home is built, so home finds it when it starts.
		data.edit().putString("weatherCode", "101280102").commit();
		Activity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(m.findViewById(R.id.wd1), "17℃");
		assertEquals("多云", ((TextView) m.findViewById(R.id.tqqk)).getText().toString());
		assertEquals(R.drawable.tq1, icon(m.findViewById(R.id.TianQiTuPian)));
		GridView days = (GridView) m.findViewById(R.id.tianqi_list);
		// Rows are the five days after today. Row 0 shows wd2 "18~9" as "18/9℃" with icon tq2 from
		// tqzt2 "2", and so on through wd6 and tqzt6.
		String[] temps = { "18/9℃", "20/12℃", "22/14℃", "19/13℃", "21/15℃" };
		int[] icons = { R.drawable.tq2, R.drawable.tq3, R.drawable.tq4, R.drawable.tq7, R.drawable.tq8 };
		assertEquals(5, days.getChildCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(temps[i], ((TextView) days.getChildAt(i).findViewById(R.id.textBottom)).getText().toString());
			assertEquals(icons[i], icon(days.getChildAt(i).findViewById(R.id.img)));
		}
	}

	private String stored() {
		// Joins tqqk1 with " wd<i>/tqzt<i>" for days 1 to 6, e.g. "多云 17~8/1 18~9/2 ...".
		String s = data.getString("tqqk1", null);
		for (int i = 1; i <= 6; i++) {
			s += " " + data.getString("wd" + i, null) + "/" + data.getString("tqzt" + i, null);
		}
		return s;
	}

	@Test
	public void answerIsStoredAndFailedRequestKeepsIt() {
		// The stored values are read right after this call, so the fetch here runs on the calling
		// thread.
		weather.getWeather(app, "101280102");
		String parsed = "多云 17~8/1 18~9/2 20~12/3 22~14/4 19~13/7 21~15/8";
		assertEquals(parsed, stored());
		// The server has no file for this code, so the 404 must leave every stored value as it
		// was.
		weather.getWeather(app, "101999999"); // 404
		assertEquals(parsed, stored());
	}

	@Test
	public void dayIconFallsBackToTodaysWordsFor99AndUnknownWordsTo33() {
		data.edit().putString("tqzt1", "1").putString("tqzt2", "99").putString("tqzt3", "5").putString("tqqk1", "小雨").commit();
		// The list passed is empty, so rows come from the stored preferences: row i reads the tqzt
		// of day i + 2.
		TianQiAdapter days = new TianQiAdapter(app, new ArrayList<HashMap<String, String>>(), 720, 1280, 160);
		// Row 0 reads tqzt2 "99", which falls back to today's words in tqqk1 and gives tq7; row 1
		// reads tqzt3 "5" and gives tq5.
		assertEquals(R.drawable.tq7, icon(days.getView(0, null, null).findViewById(R.id.img)));
		assertEquals(R.drawable.tq5, icon(days.getView(1, null, null).findViewById(R.id.img)));
		data.edit().putString("tqqk1", "晴转多云").commit();
		// Words the adapter does not know give tq33.
		assertEquals(R.drawable.tq33, icon(days.getView(0, null, null).findViewById(R.id.img)));
	}
}
