/* Stand-in for the popup notice library (outside code, not available here): finds the notice id's open popup in notice-content.json on the classpath and opens the showing screen on it. */
package jp.quatenex.common.android.popupnotice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class PopupNoticeManager {
	private static class Popup {
		String title;
		String content;
		String url;
		long startTime;
		long endTime;
	}

	public static void checkNotice(Context context, PopupNoticeConfig config) {
		JsonElement popups;
		try (InputStream in = PopupNoticeManager.class.getClassLoader().getResourceAsStream("notice-content.json")) {
			if (in == null) return;
			JsonObject byId = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("popups");
			popups = byId != null ? byId.get(config.id) : null;
		} catch (IOException e) {
			return;
		}
		if (popups == null) return;
		long now = System.currentTimeMillis();
		for (Popup p : new Gson().fromJson(popups, Popup[].class)) {
			if (p.startTime <= now && now < p.endTime) {
				Intent intent = new Intent(context, config.activity)
						.putExtra(PopupNoticeShowingActivity.EXTRA_TITLE, p.title)
						.putExtra(PopupNoticeShowingActivity.EXTRA_CONTENT, p.content)
						.putExtra(PopupNoticeShowingActivity.EXTRA_URL, p.url);
				if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			}
		}
	}
}
