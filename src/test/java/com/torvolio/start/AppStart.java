package com.torvolio.start;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torvolio.stubserver.StubServer;
import com.torvolio.ui.activity.FirstActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the backend stand-in, then the app as Android starts it (PipaApp, then the launcher
 * FirstActivity), the main looper run through the launch delay and the network calls, each activity
 * it starts followed, named and drawn to target/screens/NN-Activity.png.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@BeforeClass
	public static void server() {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void start() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
		int n = 1;
		show(activity, dir, n);
		for (int step = 0; step < 200; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				continue;
			}
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, next).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			activity = controller.get();
			show(activity, dir, ++n);
		}
	}

	private static void show(Activity activity, File dir, int n) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("screen " + n + ": " + name);
		View decor = activity.getWindow().getDecorView();
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
		int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", n, name)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
