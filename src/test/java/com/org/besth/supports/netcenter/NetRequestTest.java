package com.org.besth.supports.netcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.org.besth.supports.netcenter.netrequest.impl.cluster.NetRequest;
import com.org.besth.supports.netcenter.netrequest.interfaces.HttpCallback;
import com.org.besth.supports.netcenter.netrequest.params.NormalParams;
import com.org.besth.supports.netcenter.netrequest.params.UploadMultiParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetRequestTest {
	private HttpServer server;
	private String base;
	private int echoes;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> {
			echoes++;
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			send(ex, 200, ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " " + body);
		});
		server.createContext("/cv.txt", ex -> send(ex, 200, "简历 resume"));
		server.createContext("/missing", ex -> send(ex, 404, "no"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		NetRequest.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void getPostUploadAndDownload() throws Exception {
		Result<String> get = new Result<>();
		NetRequest.get(base + "/echo", new NormalParams().put("city", "beijing"), get);
		assertEquals("GET city=beijing ", get.await());

		Result<String> post = new Result<>();
		NetRequest.post(base + "/echo", new NormalParams().put("page", 2).put("kw", "java"), post);
		assertEquals("POST null kw=java&page=2", post.await());

		File cv = new File(RuntimeEnvironment.getApplication().getCacheDir(), "my_cv.txt");
		Files.write(cv.toPath(), "my cv".getBytes(StandardCharsets.UTF_8));
		Result<String> upload = new Result<>();
		NetRequest.upload(base + "/echo", new UploadMultiParams().addTextPart("uid", "7")
				.addFilePart("resume", new UploadMultiParams.MultiFileBody(cv).setFileNewFormname("cv.txt")), upload);
		String sent = upload.await();
		assertTrue(sent, sent.startsWith("POST null --") && sent.contains("name=\"uid\"\r\n\r\n7\r\n")
				&& sent.contains("name=\"resume\"; filename=\"cv.txt\"") && sent.contains("\r\n\r\nmy cv\r\n"));

		// Downloaded twice: the server answers the second, ranged ask with the whole file, which replaces the first.
		for (int i = 0; i < 2; i++) {
			Result<File> download = new Result<>();
			NetRequest.downloadFile(base + "/cv.txt", "cv.txt", download);
			File file = download.await();
			assertEquals("cv.txt", file.getName());
			assertEquals("简历 resume", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void cachedGetsAskWithTheirQueriesOnceThenAnswerFromCache() throws Exception {
		for (int round = 0; round < 2; round++) {
			for (String city : new String[] {"shanghai", "beijing"}) {
				Result<String> got = new Result<>();
				NormalParams params = new NormalParams().put("city", city);
				params.setIsCacheSupport(true);
				NetRequest.get(base + "/echo", params, got);
				assertEquals("GET city=" + city + " ", got.await());
				assertEquals(base + "/echo?city=" + city, got.getRequestURL());
			}
		}
		assertEquals(2, echoes);
	}

	@Test
	public void storedCookieGoesOnlyToTheHostThatSetIt() throws Exception {
		// A plain socket server, as HttpServer would send the header as "Set-cookie"; it answers with the Cookie it got.
		ServerSocket session = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread answer = new Thread(() -> {
			while (true) {
				try (Socket s = session.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					String cookie = "none";
					for (String line; !(line = in.readLine()).isEmpty(); ) {
						if (line.startsWith("Cookie: ")) cookie = line.substring(8);
					}
					s.getOutputStream().write(("HTTP/1.1 200 OK\r\nSet-Cookie: sid=7\r\nContent-Length: " + cookie.length()
							+ "\r\nConnection: close\r\n\r\n" + cookie).getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
					return;
				}
			}
		});
		answer.start();
		String[] hosts = {"127.0.0.1", "127.0.0.1", "localhost"};
		String[] got = new String[3];
		for (int i = 0; i < 3; i++) {
			Result<String> result = new Result<>();
			NormalParams params = new NormalParams();
			params.setIsCookieSupport(true);
			NetRequest.get("http://" + hosts[i] + ":" + session.getLocalPort() + "/session", params, result);
			got[i] = result.await();
		}
		session.close();
		assertEquals("sid=7", got[1]);
		assertTrue(got[2], !got[2].contains("sid=7"));
	}

	@Test
	public void errorStatusReachesOnFailure() throws Exception {
		Result<String> get = new Result<>();
		NetRequest.get(base + "/missing", new NormalParams(), get);
		get.await();
		assertNull(get.value);
		assertEquals("Connect Failure HTTP_CODE 404", get.error);

		// an upload whose file is gone fails before anything is sent
		Result<String> upload = new Result<>();
		File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.txt");
		NetRequest.upload(base + "/echo", new UploadMultiParams().addFilePart("resume", new UploadMultiParams.MultiFileBody(gone)), upload);
		upload.await();
		assertNull(upload.value);
		assertEquals(0, echoes);
	}

	private static void send(com.sun.net.httpserver.HttpExchange ex, int code, String text) throws java.io.IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	static class Result<T> extends HttpCallback<T> {
		T value;
		String error;
		boolean finished;

		T await() throws InterruptedException {
			for (int i = 0; i < 250 && !finished; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			assertTrue("no callback", finished);
			return value;
		}

		@Override
		public void preStart() {
		}

		@Override
		public void onSuccess(T object) {
			value = object;
		}

		@Override
		public void onFailure(String errmsg) {
			error = errmsg;
		}

		@Override
		public void onFinish() {
			finished = true;
		}
	}
}
