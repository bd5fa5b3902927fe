package com.dalsaria.tvlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import weatherstub.WeatherStub;

/**
 * The start: runs the launcher's home screen in Robolectric (the Android host here) at a TV screen size,
 * with the weather stand-in of stubs/ on this machine, and writes what the screen shows to
 * target/launcher.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; the weather URL below reads the chosen port
		// back from the server.
		HttpServer stub = WeatherStub.start(new File("stubs/weather"), 0);
		Context context = RuntimeEnvironment.getApplication();
		// commit() writes before it returns, so the URL is stored before the activity starts and
		// reads it.
		context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("weatherUrl", "http://127.0.0.1:" + stub.getAddress().getPort() + "/data/").commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// About 3 s of wall time: work on background threads such as the weather request gets to
		// finish, and each idle() runs what those threads posted to the main looper.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View screen = activity.getWindow().getDecorView();
		// At mdpi one dp is one pixel, so the 1280x720 dp screen gives a bitmap of about that many
		// pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/launcher.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		stub.stop(0);
		System.out.println("home screen written to target/launcher.png");
	}
}
