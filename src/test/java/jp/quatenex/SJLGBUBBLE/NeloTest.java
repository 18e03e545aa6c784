/*
 * Checks that NeloLog messages reach the server process, which prints each one as a line starting
 * with "nelo ". Sending runs on other threads, so nelo polls ServerStandIn's output every 50 ms
 * for up to 10 s. It looks only at lines after a mark taken before the action. The tests cover the
 * logged-in user's bid appearing in a log line, a long message arriving whole while empty or
 * bad-level ones are dropped, and a crash being reported and then passed on to the default
 * handler.
 */
package jp.quatenex.SJLGBUBBLE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import nhn.china.NeloLog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NeloTest extends GameTest {

	/** The first Nelo line the server prints after mark that matches, waiting up to 10 s. */
	private String nelo(int mark, String regex) throws Exception {
		Pattern pattern = Pattern.compile(regex, Pattern.DOTALL);
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			List<String> server = ServerStandIn.output();
			for (String line : server.subList(mark, server.size())) {
				// matches() needs the whole line to fit the pattern, not just part of it.
				if (line.startsWith("nelo ") && pattern.matcher(line).matches()) {
					return line;
				}
			}
		}
		List<String> server = ServerStandIn.output();
		// On timeout the failure lists the lines seen after the mark, each cut to 100 characters,
		// so a very long message stays readable in the report.
		throw new AssertionError("no such Nelo line after " + server.subList(mark, server.size()).stream()
				.map(line -> line.substring(0, Math.min(line.length(), 100))).toList());
	}

	/**
	 * Counts the live threads whose class is nhn.china.LogSendThread, found by class name.
	 */
	private long senderThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.getClass().getName().equals("nhn.china.LogSendThread")).count();
	}

	@Test
	public void logAfterLoginCarriesTheUserId() throws Exception {
		guestLogin();
		int mark = ServerStandIn.output().size();

		call("autoLogin", "k2", "not json");

		// The bid of the guest login must appear in the line sent for the failed auto login.
		nelo(mark, "nelo 5 -1 auto login auth exception\\. " + UserData.bid + " .*BEGIN_OBJECT.*");
	}

	@Test
	public void longLogsArriveWholeAndInvalidOnesAreDropped() throws Exception {
		int mark = ServerStandIn.output().size();
		// "x y%" repeated 20000 times gives 80000 characters with spaces and % signs.
		// Pattern.quote makes the pattern match it literally.
		String big = "x y%".repeat(20000);

		// An empty second argument and level 6 both get the log dropped. An empty first argument
		// is still sent, and prints as "-", as the "nelo 4 - here " check shows.
		NeloLog.warn("", "", "empty message");
		NeloLog.send(6, "code", "level 6", "bad level");
		NeloLog.warn("", "no code", "here");
		NeloLog.error("big", big, "NeloTest");

		nelo(mark, "nelo 3 big NeloTest \\S* " + Pattern.quote(big));
		List<String> server = ServerStandIn.output();
		String text = String.join("\n", server.subList(mark, server.size()));
		assertTrue(text.contains("nelo 4 - here "));
		assertFalse(text.contains("empty message") || text.contains("bad level"));
	}

	@Test
	public void crashIsReportedWithTheDeviceAndPassedOn() throws Exception {
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> passedOn = Collections.synchronizedList(new ArrayList<Throwable>());
		// The replacement default handler records whatever the crash reporting passes on; the
		// handler in place before is restored in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
		try {
			int mark = ServerStandIn.output().size();
			long senders = senderThreads();
			// as LineBubbleApplication does, now with a handler to pass crashes on to
			assertTrue(NeloLog.init(RuntimeEnvironment.getApplication(), HostUrl.getNeloServerUrl(),
					HostUrl.getNeloServerPort(), HostUrl.getNeloAppId(), "1.0.0", ""));
			// Calling init again must not start another sender thread.
			assertEquals(senders, senderThreads());

			CrashClassForTest.getInstance(RuntimeEnvironment.getApplication());

			// The crash line must carry the exception, the device's Product and MODEL, a
			// [MemoryInfo] part, and a stack frame from CrashClassForTest.
			nelo(mark, "nelo 0 crash java\\.lang\\.RuntimeException: error~! - - Product: .* MODEL: .*"
					+ "\\[MemoryInfo\\] .* at jp\\.quatenex\\.SJLGBUBBLE\\.CrashClassForTest.*");
			assertEquals("error~!", passedOn.get(0).getMessage());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
