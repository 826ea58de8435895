/*
 * Logs in and out by typing as a player does. Covered: an accepted login reaches the game, a wrong
 * password shows the server's reason and stays on the login screen, leaving the game or having the
 * server close the connection goes back to login, and a chat command opens the option window,
 * where a typed digit answers it. GameSession.start waits for input mode 1, the login screen; a
 * game in progress is input mode 2.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.options.OptionMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends GameTest {
	@Test
	public void typedLoginReachesTheGame() throws Exception {
		session = GameSession.start();
		session.login("alice", "secret");
		session.waitFor(() -> session.client.inputMode == 2);
		session.waitFor(() -> session.client.localPlayer.currentX == 24 * 128 + 64);
		assertEquals("alice", session.client.localPlayer.name);
		assertEquals(1000, session.client.getInventoryCount(0));
	}

	@Test
	public void aRefusedLoginShowsTheServersReason() throws Exception {
		session = GameSession.start();
		// The first session logs in with "secret" and stops, so the second start tries a name the
		// server has seen, with a different password.
		session.loggedIn("bob");
		session.stop();
		session = GameSession.start();
		session.login("bob", "wrong");
		session.waitFor(() -> session.client.loginMessage.equals("Invalid username or password"));
		// Refused, the client stays on the login screen.
		assertEquals(1, session.client.inputMode);
	}

	@Test
	public void leavingTheGameEndsItsSessionAndOneTheServerEndsGoesBackToLogin() throws Exception {
		session = GameSession.start().loggedIn("dave");
		session.leave();
		session = GameSession.start().loggedIn("dave");
		// Closing the server's output to this player ends the connection from the server side.
		GameSession.server.player("dave").out.close();
		session.waitFor(() -> session.client.inputMode == 1 && session.client.loginMessage.equals("Connection lost"));
	}

	@Test
	public void aCommandOpensItsScreenAndAChoiceIsSent() throws Exception {
		session = GameSession.start();
		session.loggedIn("carol");
		session.say("::options");
		session.waitFor(() -> session.client.activeWindow instanceof OptionMenu);
		assertEquals(3, session.client.optionCount);
		assertTrue(GameSession.server.player("carol").chat.contains("::options"));
		// A typed digit picks the option without any tap.
		session.type("2");
		session.waitFor(() -> session.shows("You chose option 2."));
		assertEquals(null, session.client.activeWindow);
	}
}
