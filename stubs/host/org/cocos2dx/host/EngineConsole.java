/* Stand-in for the game engine: the start of the app here. Robolectric hosts the app (see
 * EngineHost); this reads engine calls from standard input, one a line,
 * `<Cocos2dxToApp method> <key> <value>`, or `click <view id name>` / `back` on the newest screen,
 * and prints each reply as `<key> <reply>` and each screen the app opens. End of input ends it. */
package org.cocos2dx.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineConsole {

	private static final String END = new String("end of input");

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(EngineConsole.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		EngineHost host = new EngineHost(System.out);
		host.start();
		// Input is read on its own thread, so the app keeps running (and its replies are printed)
		// while the console waits for the next line.
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add(END);
		}).start();
		for (String line; (line = lines.take()) != END;) {
			host.execute(line);
			while (lines.isEmpty()) {
				host.settle(0);
				Thread.sleep(20);
			}
		}
	}
}
