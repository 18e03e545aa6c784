/*
 * Checks the image commands. profileLoad and bigProfileLoad fetch an image through the server and
 * save it under a path ending in the host, the file name and a _MINI or _BIG suffix; an empty or
 * unreachable URL falls back to a default file. imageLoad saves the PNG, and cacheClear empties
 * the cache directory except for .nomedia.
 */
package jp.quatenex.SJLGBUBBLE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageTest extends GameTest {

	private static final String IMAGE = "http://images.bubble.example/u1.png";

	private JsonObject load(String method, String key, String url) throws Exception {
		return JsonParser.parseString(call(method, key, "{\"url\":\"" + url + "\"}")).getAsJsonObject();
	}

	/**
	 * Every reply checked here, fallbacks with resType ERROR included, must carry resCode 200 and
	 * name a file that exists. The method returns that path.
	 */
	private String savedPath(JsonObject reply, String type) {
		assertEquals(200, reply.get("resCode").getAsInt());
		assertEquals(type, reply.get("resType").getAsString());
		String path = reply.get("response").getAsString();
		assertTrue(path, new File(path).isFile());
		return path;
	}

	@Test
	public void profileImagesAreDownloadedMaskedAndSaved() throws Exception {
		assertTrue(savedPath(load("profileLoad", "p1", IMAGE), "SERVER").endsWith("/images.bubble.example/u1.png.tmp_MINI"));
		assertTrue(savedPath(load("bigProfileLoad", "p2", IMAGE), "SERVER").endsWith("/images.bubble.example/u1.png.tmp_BIG"));
		assertTrue(ServerStandIn.output().contains("GET /u1.png"));
	}

	@Test
	public void profileImagesFallBackToTheDefault() throws Exception {
		assertTrue(savedPath(load("profileLoad", "d1", ""), "ERROR").endsWith("/PROFILE_DEFAULT_MINI"));
		assertTrue(savedPath(load("profileLoad", "d2", "http://nohost.example/u1.png"), "ERROR").endsWith("/PROFILE_DEFAULT_MINI"));
		assertTrue(savedPath(load("bigProfileLoad", "d3", ""), "ERROR").endsWith("/PROFILE_DEFAULT_BIG"));
		assertTrue(savedPath(load("bigProfileLoad", "d4", "http://nohost.example/u1.png"), "ERROR").endsWith("/PROFILE_DEFAULT_BIG"));
	}

	@Test
	public void imageLoadWritesThePngAndCacheClearEmptiesTheCache() throws Exception {
		File image = new File(savedPath(load("imageLoad", "i1", "http://images.bubble.example/banner.png"), "SERVER"));
		assertEquals(96, ImageIO.read(image).getWidth());
		// An empty URL answers with an empty response string instead of a path.
		assertEquals("", load("imageLoad", "i2", "").get("response").getAsString());
		// The cache root is two levels above the saved image, above its host directory. It holds
		// .nomedia before clearing, and after clearing that is its only entry.
		File cache = image.getParentFile().getParentFile();
		assertTrue(new File(cache, ".nomedia").isFile());

		execute("cacheClear k1 {}");

		assertArrayEquals(new String[] { ".nomedia" }, cache.list());
	}
}
