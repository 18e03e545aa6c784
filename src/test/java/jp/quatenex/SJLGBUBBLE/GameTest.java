package jp.quatenex.SJLGBUBBLE;

import jp.quatenex.SJLGBUBBLE.activity.LineBubble;

import org.cocos2dx.host.EngineHost;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the server stand-in and the app, as the start command does, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected EngineHost host;
	protected LineBubble game;

	@Before
	public void startGame() throws Exception {
		ServerStandIn.start();
		host = new EngineHost(null);
		game = host.start();
	}

	/** Makes an engine call and waits for its reply. */
	protected String call(String method, String key, String value) throws Exception {
		host.call(method, key, value);
		return host.reply(key, 20000);
	}

	/** Logs in as a new guest, agreeing to the terms, and waits for the reply. */
	protected String guestLogin() throws Exception {
		execute("guestLogin k0guestLogin {}");
		execute("click tearmsOfUse_allow");
		return host.reply("k0guestLogin", 20000);
	}

	/** Runs a console line (`click <id>`, `back`, or a call) until the app is quiet. */
	protected void execute(String line) throws Exception {
		host.execute(line);
	}
}
