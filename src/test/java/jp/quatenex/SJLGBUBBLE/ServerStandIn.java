package jp.quatenex.SJLGBUBBLE;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs the server stand-in (stubs/server) as its own process, once for the test JVM, and keeps the
 * lines it prints (one a request). The process and its lines are kept in the system properties, so
 * every Robolectric sandbox shares them.
 */
public final class ServerStandIn {

	private static final String PROCESS = "bubble.server.process";
	private static final String OUTPUT = "bubble.server.output";

	public static synchronized void start() throws Exception {
		Process running = (Process) System.getProperties().get(PROCESS);
		if (running != null && running.isAlive()) {
			return;
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		final Process process = new ProcessBuilder(java, "-cp", "target/test-classes", "BubbleServer")
				.redirectErrorStream(true).start();
		final List<String> output = Collections.synchronizedList(new ArrayList<String>());
		System.getProperties().put(PROCESS, process);
		System.getProperties().put(OUTPUT, output);
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					output.add(line);
				}
			} catch (Exception e) {
				// the process ended
			}
		}).start();
		long end = System.currentTimeMillis() + 30000;
		while (!output.contains("ready")) {
			if (!process.isAlive() || System.currentTimeMillis() > end) {
				throw new IllegalStateException("server stand-in did not start: " + output);
			}
			Thread.sleep(50);
		}
	}

	public static synchronized void stop() throws Exception {
		Process running = (Process) System.getProperties().get(PROCESS);
		if (running != null) {
			running.destroy();
			running.waitFor();
		}
	}

	/** What the server has printed so far. */
	@SuppressWarnings("unchecked")
	public static List<String> output() {
		List<String> output = (List<String>) System.getProperties().get(OUTPUT);
		synchronized (output) {
			return new ArrayList<String>(output);
		}
	}
}
