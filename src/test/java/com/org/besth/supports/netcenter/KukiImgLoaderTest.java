package com.org.besth.supports.netcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.org.besth.supports.netcenter.netloader.cache.DiskCache;
import com.org.besth.supports.netcenter.netloader.impl.cluster.KukiImgLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KukiImgLoaderTest {
	private HttpServer server;
	private String base;
	private final AtomicInteger hits = new AtomicInteger();

	@Before
	public void setUp() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			hits.incrementAndGet();
			boolean found = ex.getRequestURI().getPath().endsWith(".png");
			ex.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
			if (found)
				png.writeTo(ex.getResponseBody());
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		KukiImgLoader.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void loadsFromNetThenFromCache() throws Exception {
		String url = base + "/avatar.png";
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		KukiImgLoader.loadFromNet(first, url);
		File diskFile = new File(DiskCache.CacheDir, "" + url.hashCode());
		await(() -> first.getDrawable() != null && diskFile.length() > 0);
		assertEquals(12, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		KukiImgLoader.loadFromNet(second, url);
		await(() -> second.getDrawable() != null);
		assertSame(first.getDrawable(), second.getDrawable());
		assertEquals(1, hits.get());
	}

	@Test
	public void failedLoadMarksView() throws Exception {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		KukiImgLoader.loadFromNet(view, base + "/gone.jpg");
		await(() -> view.getBackground() != null);
		assertEquals(Color.BLACK, ((ColorDrawable) view.getBackground()).getColor());
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
