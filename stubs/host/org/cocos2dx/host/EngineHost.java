/* Stand-in for the game engine's host side: starts the app under Robolectric as Android would
 * (LineBubbleApplication from the manifest, then LineBubble on a device with OpenGL ES 2.0), makes
 * the engine's calls into Cocos2dxToApp, runs the main looper, starts the screens and services the
 * app asks for and hands results back to the screen that asked. Used by EngineConsole and tests. */
package org.cocos2dx.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import com.nhn.npush.NPushMessaging;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.quatenex.SJLGBUBBLE.activity.LineBubble;
import jp.quatenex.SJLGBUBBLE.cocos2dx.Cocos2dxToApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class EngineHost {

	/** How long the app must stay idle before a console command counts as done. */
	private static final long QUIET_MS = 1000;

	private static class Screen {
		ActivityController<? extends Activity> controller;
		Intent intent;
		int requestCode;
	}

	private final PrintStream out;
	private final List<Screen> stack = new ArrayList<Screen>();
	private int printed = 0;
	private Dialog lastDialog;
	private long clock = System.currentTimeMillis();
	/** Another app is in front (after pause(), until resume() or a new screen). */
	private boolean behind;

	public EngineHost(PrintStream out) {
		this.out = out;
	}

	/** Opens LineBubble on a device that reports OpenGL ES 2.0. */
	public LineBubble start() {
		ConfigurationInfo gl = new ConfigurationInfo();
		gl.reqGlEsVersion = 0x20000;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		synchronized (ShadowAppToCocos2dx.responses) {
			ShadowAppToCocos2dx.responses.clear();
		}
		Screen screen = new Screen();
		screen.controller = Robolectric.buildActivity(LineBubble.class).setup();
		stack.add(screen);
		print("screen LineBubble");
		settle(QUIET_MS);
		return (LineBubble) screen.controller.get();
	}

	/** Runs one console line: a Cocos2dxToApp call, `click <id name>` / `back` on the newest screen, or
	 * `push <message json>`, a push message the push service delivers. */
	public void execute(String line) throws Exception {
		String[] parts = line.trim().split(" ", 3);
		if (parts[0].isEmpty()) {
			return;
		}
		if (parts[0].equals("click")) {
			// Android's own ids (button1 positive, button2 negative, button3 neutral) in the showing dialog first
			Dialog dialog = ShadowDialog.getLatestDialog();
			int own = Resources.getSystem().getIdentifier(parts[1], "id", "android");
			View view = dialog != null && dialog.isShowing() && own != 0 ? dialog.findViewById(own) : null;
			if (view == null) {
				Activity top = top();
				view = top.findViewById(top.getResources().getIdentifier(parts[1], "id", top.getPackageName()));
			}
			view.performClick();
		} else if (parts[0].equals("back")) {
			top().onBackPressed();
		} else if (parts[0].equals("push")) {
			NPushMessaging.deliverMessage(RuntimeEnvironment.getApplication(), line.trim().substring(4).trim());
		} else {
			call(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
		}
		settle(QUIET_MS);
	}

	/** Makes the engine call `Cocos2dxToApp.<method>(key, value)`. */
	public void call(String method, String key, String value) throws Exception {
		Cocos2dxToApp.class.getMethod(method, String.class, String.class).invoke(null, key, value);
	}

	/** Runs the app until a reply for the key arrives and returns it, or null after the timeout. */
	public String reply(final String key, long timeoutMs) {
		settle(() -> find(key) != null, timeoutMs);
		return find(key);
	}

	/** The newest screen goes behind (another app comes in front), then runs until quiet. */
	public void pause() {
		behind = true;
		stack.get(stack.size() - 1).controller.pause().stop();
		settle(QUIET_MS);
	}

	/** The newest screen comes back in front, then runs until quiet. */
	public void resume() {
		behind = false;
		stack.get(stack.size() - 1).controller.restart().resume();
		settle(QUIET_MS);
	}

	public Activity top() {
		return stack.get(stack.size() - 1).controller.get();
	}

	/** Runs the main looper, screens and services until nothing has happened for quietMs. */
	public void settle(long quietMs) {
		final long[] last = { System.currentTimeMillis() };
		settle(() -> {
			if (step()) {
				last[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - last[0] > quietMs;
		}, 60000);
	}

	private void settle(BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			step();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One round of work; true when something happened. */
	private boolean step() {
		boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
		long now = System.currentTimeMillis();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
		clock = now;
		busy |= launchScreens() | startServices() | closeFinished() | httpInFlight();
		// The running task, as ActivityManager reports it: its top screen, or another app's.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = behind ? new ComponentName("android", "Home") : top().getComponentName();
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		synchronized (ShadowAppToCocos2dx.responses) {
			for (; printed < ShadowAppToCocos2dx.responses.size(); printed++) {
				String[] r = ShadowAppToCocos2dx.responses.get(printed);
				print(r[0] + " " + r[1]);
				busy = true;
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
			lastDialog = dialog;
			CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
			print("dialog " + dialog.getClass().getSimpleName() + (message != null ? " " + message : ""));
			busy = true;
		}
		return busy;
	}

	/** True while a thread of the app waits on an HTTP request. */
	private static boolean httpInFlight() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith("org.apache.http.impl.client")) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean launchScreens() {
		boolean any = false;
		ShadowActivity.IntentForResult next;
		while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			any = true;
			behind = false;
			Intent intent = next.intent;
			if (intent.getComponent() == null) {
				print("open " + intent.getAction() + " " + intent.getDataString());
				continue;
			}
			String name = intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
			int existing = indexOf(intent.getComponent().getClassName());
			if (existing >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				// CLEAR_TOP: the screens above it close and it takes the intent
				for (int i = stack.size() - 1; i > existing; i--) {
					stack.get(i).controller.get().finish();
				}
				closeFinished();
				stack.get(existing).controller.newIntent(intent);
				print("screen " + name + " (brought forward)");
				continue;
			}
			Screen screen = new Screen();
			screen.intent = intent;
			screen.requestCode = next.requestCode;
			Screen below = stack.get(stack.size() - 1);
			below.controller.pause();
			screen.controller = Robolectric.buildActivity(classOf(intent, Activity.class), intent).setup();
			stack.add(screen);
			below.controller.stop();
			print("screen " + name);
		}
		return any;
	}

	private int indexOf(String className) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).controller.get().getClass().getName().equals(className)) {
				return i;
			}
		}
		return -1;
	}

	private boolean closeFinished() {
		boolean any = false;
		for (int i = stack.size() - 1; i > 0; i--) {
			Screen screen = stack.get(i);
			Activity activity = screen.controller.get();
			if (!activity.isFinishing()) {
				continue;
			}
			any = true;
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			screen.controller.pause();
			if (wasTop) {
				Screen below = stack.get(stack.size() - 1);
				if (screen.requestCode >= 0) {
					ShadowActivity shadow = shadowOf(activity);
					shadowOf(below.controller.get()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
				}
				below.controller.restart().resume();
			}
			screen.controller.stop().destroy();
			print("closed " + activity.getClass().getSimpleName());
		}
		return any;
	}

	private boolean startServices() {
		boolean any = false;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			any = true;
			Robolectric.buildService(classOf(intent, Service.class), intent).create().startCommand(0, 1);
		}
		return any;
	}

	private static <T> Class<? extends T> classOf(Intent intent, Class<T> base) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(base);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private String find(String key) {
		synchronized (ShadowAppToCocos2dx.responses) {
			for (String[] r : ShadowAppToCocos2dx.responses) {
				if (r[0].equals(key)) {
					return r[1];
				}
			}
		}
		return null;
	}

	private void print(String line) {
		if (out != null) {
			out.println(line);
			out.flush();
		}
	}
}
