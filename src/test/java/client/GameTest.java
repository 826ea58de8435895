package client;

import org.junit.After;

import server.GameServer;

/** A test that plays a game session; the session stops after each test. */
public abstract class GameTest {
	protected GameSession session;

	@After
	public void stop() {
		session.stop();
	}

	/** Starts the game and logs in a player of that name; the server's state of that player. */
	GameServer.Player player(String name) throws Exception {
		session = GameSession.start().loggedIn(name);
		return GameSession.server.player(name);
	}
}
