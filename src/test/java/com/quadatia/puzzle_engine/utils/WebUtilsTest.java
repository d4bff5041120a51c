/*
 * Checks WebUtils' synchronous and listener-based fetches against a throwaway HTTP server on
 * loopback, which is started before and stopped after each test. The async tests catch whatever
 * the listener receives in a future and then wait on it.
 */
package com.quadatia.puzzle_engine.utils;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebUtilsTest {
	HttpServer server;
	String url;
	CompletableFuture<HttpEntity> result = new CompletableFuture<>();

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL;
		// backlog 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", e -> {
			// Length 4 is the byte count of "page".
			e.sendResponseHeaders(200, 4);
			e.getResponseBody().write("page".getBytes());
			e.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void getUrlReturnsPage() throws Exception {
		assertEquals("page", EntityUtils.toString(WebUtils.getUrl(url)));
	}

	@Test
	public void getUrlAsyncHandsPageToListener() throws Exception {
		WebUtils.getUrlAsync(url, result::complete);
		// The ten-second bound turns a listener that is never called into a failure instead of a
		// hang.
		assertEquals("page", EntityUtils.toString(result.get(10, SECONDS)));
	}

	@Test
	public void getUrlAsyncGivesNullAfterThreeFailures() throws Exception {
		WebUtils.getUrlAsync("", result::complete);
		assertNull(result.get(10, SECONDS));
		// Expects one entry under this tag for each of the three failures named in the test.
		assertEquals(3, ShadowLog.getLogsForTag("WebUtils").size());
	}
}
