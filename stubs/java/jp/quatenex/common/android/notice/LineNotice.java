/* Stand-in for the notice library (outside code, not available here): serves notifications, boards and app info from notice-content.json on the classpath and keeps what was read in SharedPreferences. */
package jp.quatenex.common.android.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.common.android.notice.board.model.BoardNewCount;
import jp.quatenex.common.android.notice.board.model.DocumentContent;
import jp.quatenex.common.android.notice.board.model.DocumentList;
import jp.quatenex.common.android.notice.model.NoticeCallbackResult;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.model.NoticeOption;
import jp.quatenex.common.android.notice.model.NotificationReadResult;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.notification.model.NotificationType;
import jp.quatenex.common.android.notice.notification.model.UnifiedNotices;

/**
 * Serves notices from notice-content.json, which is parsed on first use and cached in a static
 * field. Time windows and the hidden and read sets in SharedPreferences decide what is listed and
 * what counts as new. init must run first: it sets the context that prefs() needs and tracks the
 * resumed activity, which dialogs and the board open over. showNotices hands banners to the
 * listener and chains the rest as dialogs, each dismissal showing the next; the showing flag keeps
 * polling from starting a second chain. Results reach callbacks through posts on the main looper,
 * and a null callback gets nothing.
 */
public class LineNotice {
	static final String PREFS = "notice_stand_in";
	private static final Gson GSON = new Gson();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	static Context context;
	private static WeakReference<Activity> current = new WeakReference<>(null);
	private static AbstractLineNoticeListener listener;
	private static JsonObject content;
	private static boolean started;
	private static boolean showing;
	private static long pollMillis;
	private static final Runnable POLL = new Runnable() {
		@Override
		public void run() {
			if (!showing) showNotices(true, new NoticeOption(), null);
			MAIN.postDelayed(this, pollMillis);
		}
	};

	/** Called once as the app starts; follows the app's screens: dialogs and the board open over the one in front. */
	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		started = false;
		showing = false;
		((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {
				current = new WeakReference<>(a);
				if (!started) {
					started = true;
					if (prefs().getBoolean("startup", false)) showNotices(true, new NoticeOption(), null);
				}
			}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {}
			public void onActivityDestroyed(Activity a) {
				if (current.get() == a) current.clear();
			}
		});
	}

	public static void setNoticeListener(AbstractLineNoticeListener value) {
		listener = value;
	}

	public static boolean isWhitelistUser() {
		try {
			JsonElement list = content().get("whitelist");
			return list != null && LineNoticeConfig.userId != null && GSON.fromJson(list, List.class).contains(LineNoticeConfig.userId);
		} catch (NoticeException e) {
			return false;
		}
	}

	/** The open notifications of the option's types (all when none is given) not put away with DONT_SHOW_AGAIN. useRemote does not matter: the content is local. */
	public static void getNotices(boolean useRemote, NoticeOption option, LineNoticeCallback<UnifiedNotices> callback) {
		try {
			deliver(callback, collect(option), null);
		} catch (NoticeException e) {
			deliver(callback, null, e);
		}
	}

	/** Banners go to the listener, the others are shown one after another as dialogs; then the listener and the callback hear the end. */
	public static void showNotices(boolean useRemote, NoticeOption option, final LineNoticeCallback<UnifiedNotices> callback) {
		final UnifiedNotices notices;
		try {
			notices = collect(option);
		} catch (NoticeException e) {
			deliver(callback, null, e);
			return;
		}
		Queue<NotificationData> dialogs = new ArrayDeque<>();
		for (NotificationData n : notices.notifications.list) {
			if (n.type != NotificationType.banner) dialogs.add(n);
			else if (listener != null) listener.onShowBanner(n);
		}
		showing = true;
		showNext(dialogs, () -> {
			showing = false;
			if (listener != null) listener.onFinishShowNotifications();
			deliver(callback, notices, null);
		});
	}

	private static void showNext(final Queue<NotificationData> queue, final Runnable done) {
		final NotificationData n = queue.poll();
		final Activity a = current.get();
		if (n == null || a == null) {
			done.run();
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(a).setTitle(n.title).setMessage(n.content)
				.setOnDismissListener(d -> showNext(queue, done))
				.setPositiveButton(android.R.string.ok, (d, w) -> openLink(a, n));
		if (n.type != NotificationType.forceupdate && n.type != NotificationType.maintenance) {
			b.setNegativeButton("Don't show again", (d, w) -> onReadNotification(n.id, NotificationReadResult.DONT_SHOW_AGAIN));
		}
		b.show();
	}

	/** A web or market link opens outside (a forced update then sends the app back); any other link goes to the listener as an app link. */
	private static void openLink(Activity a, NotificationData n) {
		if (n.linkUrl == null || n.linkUrl.isEmpty()) return;
		if (n.linkUrl.startsWith("http") || n.linkUrl.startsWith("market:")) {
			try {
				a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(n.linkUrl)));
			} catch (RuntimeException ignored) {
			}
			if (n.type == NotificationType.forceupdate && listener != null) listener.onMoveTaskToBack();
		} else if (listener != null) {
			listener.onReceiveAppLink(n.linkUrl);
		}
	}

	/** DONT_SHOW_AGAIN keeps the notification out of later lists; LATER leaves it. */
	public static void onReadNotification(long id, NotificationReadResult result) {
		if (result != NotificationReadResult.DONT_SHOW_AGAIN) return;
		Set<String> hidden = new HashSet<>(prefs().getStringSet("hidden", Collections.emptySet()));
		hidden.add(String.valueOf(id));
		prefs().edit().putStringSet("hidden", hidden).apply();
	}

	/** Shows the open notifications every given number of minutes (at least one). */
	public static void startNoticePolling(long minutes) {
		stopNoticePolling();
		pollMillis = Math.max(1, minutes) * 60000L;
		MAIN.postDelayed(POLL, pollMillis);
	}

	public static void stopNoticePolling() {
		MAIN.removeCallbacks(POLL);
	}

	public static void getAppInfo(LineNoticeCallback<AppInfoData> callback) {
		try {
			deliver(callback, appInfo(), null);
		} catch (NoticeException e) {
			deliver(callback, null, e);
		}
	}

	/** The category's documents dated from the given time (epoch millis) up to now. */
	public static void getBoardList(String category, long from, LineNoticeCallback<DocumentList> callback) {
		try {
			DocumentList list = new DocumentList();
			list.category = category;
			for (DocumentContent d : documents(category)) {
				if (d.date >= from) list.documents.add(d);
			}
			list.count = list.documents.size();
			deliver(callback, list, null);
		} catch (NoticeException e) {
			deliver(callback, null, e);
		}
	}

	/** One document; reading it marks it read. */
	public static void getBoardContent(String category, String documentId, LineNoticeCallback<DocumentContent> callback) {
		try {
			for (DocumentContent d : documents(category)) {
				if (d.documentId.equals(documentId)) {
					Set<String> read = new HashSet<>(prefs().getStringSet("read", Collections.emptySet()));
					read.add(category + "/" + documentId);
					prefs().edit().putStringSet("read", read).apply();
					deliver(callback, d, null);
					return;
				}
			}
			throw new NoticeException("no document " + documentId + " in " + category);
		} catch (NoticeException e) {
			deliver(callback, null, e);
		}
	}

	public static void getBoardNewCount(String category, LineNoticeCallback<BoardNewCount> callback) {
		try {
			deliver(callback, newCount(category), null);
		} catch (NoticeException e) {
			deliver(callback, null, e);
		}
	}

	public static void showBoard(String category) {
		showBoardContent(category, null);
	}

	/** Opens the board screen set with LineNoticeConfig.setBoardActivity on the category, or on one document when an id is given. */
	public static void showBoardContent(String category, String documentId) {
		BoardInfo info = LineNoticeConfig.boards.get(category);
		Activity a = current.get();
		Intent intent = new Intent(a != null ? a : context, LineNoticeConfig.boardActivity)
				.putExtra("category", category)
				.putExtra("headerTitle", info != null ? info.headerTitle : category)
				.putExtra("documentId", documentId);
		if (a == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		(a != null ? a : context).startActivity(intent);
	}

	private static UnifiedNotices collect(NoticeOption option) throws NoticeException {
		UnifiedNotices u = new UnifiedNotices();
		try {
			u.appInfo = appInfo();
			u.appInfoResult = true;
		} catch (NoticeException e) {
			u.appInfoError = e;
		}
		try {
			u.newCount = newCount("notice");
			u.newCountResult = true;
		} catch (NoticeException e) {
			u.newCountError = e;
		}
		JsonElement all = content().get("notifications");
		if (all == null) {
			u.notificationError = new NoticeException("no notifications in the content");
			return u;
		}
		Set<String> hidden = prefs().getStringSet("hidden", Collections.emptySet());
		long now = System.currentTimeMillis();
		for (NotificationData n : GSON.fromJson(all, NotificationData[].class)) {
			if (n.startTime <= now && now < n.endTime && !hidden.contains(String.valueOf(n.id))
					&& (option == null || option.showingTypes.isEmpty() || option.showingTypes.contains(n.type))) {
				u.notifications.list.add(n);
			}
		}
		u.notifications.count = u.notifications.list.size();
		u.notificationResult = true;
		return u;
	}

	private static AppInfoData appInfo() throws NoticeException {
		JsonElement info = content().get("appInfo");
		if (info == null) throw new NoticeException("no appInfo in the content");
		AppInfoData data = GSON.fromJson(info, AppInfoData.class);
		data.appId = LineNoticeConfig.appId;
		return data;
	}

	private static BoardNewCount newCount(String category) throws NoticeException {
		BoardNewCount count = new BoardNewCount();
		count.category = category;
		for (DocumentContent d : documents(category)) {
			if (d.isNew) count.newCount++;
		}
		return count;
	}

	/** The category's documents dated up to now, each marked new while not read. */
	private static List<DocumentContent> documents(String category) throws NoticeException {
		JsonObject boards = content().getAsJsonObject("boards");
		if (boards == null || !boards.has(category)) throw new NoticeException("no board " + category);
		Set<String> read = prefs().getStringSet("read", Collections.emptySet());
		long now = System.currentTimeMillis();
		List<DocumentContent> docs = new ArrayList<>();
		for (DocumentContent d : GSON.fromJson(boards.get(category), DocumentContent[].class)) {
			if (d.date > now) continue;
			d.isNew = !read.contains(category + "/" + d.documentId);
			docs.add(d);
		}
		return docs;
	}

	private static JsonObject content() throws NoticeException {
		if (content == null) {
			try (InputStream in = LineNotice.class.getClassLoader().getResourceAsStream("notice-content.json")) {
				if (in == null) throw new NoticeException("notice-content.json not found");
				content = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			} catch (IOException e) {
				throw new NoticeException(e.toString());
			}
		}
		return content;
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static <T> void deliver(final LineNoticeCallback<T> callback, final T data, final NoticeException error) {
		if (callback != null) MAIN.post(() -> callback.onResult(error == null, new NoticeCallbackResult<>(data, error)));
	}
}
