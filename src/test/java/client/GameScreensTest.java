/*
 * Plays several screens end to end through a Robolectric client session against a GameServer: the
 * Barrows dot game and chest, the teleport dialog, the NPC browser and sliding puzzle, the slayer
 * and bossing shops, and the mod menu. Each test opens its screen with a chat command through
 * open, taps points taken from the widgets' own fields, and waits until the client window and the
 * server's Player or account records change. The mod menu test also logs in a second account over
 * a raw socket, using the same length-prefixed frames the client sends.
 */
package client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.ui4.BarrowsGame;
import app.ui4.BossingShopScreen;
import app.ui4.Destination;
import app.ui4.ModMenu;
import app.ui4.NpcPanel;
import app.ui4.PopupWindow;
import app.ui4.PulseMarker;
import app.ui4.SlayerShop;
import app.ui4.TeleportDialog;
import app.ui2.Widget;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;
import ui.ActionTile;
import ui.ExpandableList;
import ui.ListItem;
import ui.ListPanel;

/** The Barrows chest and game, teleport, NPC browser and puzzle, shops and mod menu, played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameScreensTest extends GameTest {
	<T> T open(String command, Class<T> type) throws Exception {
		// The window's class is checked and cast with the given Class, so the caller gets the
		// typed screen.
		session.say(command);
		session.waitFor(() -> type.isInstance(session.client.activeWindow));
		return type.cast(session.client.activeWindow);
	}

	void tapMiddle(Widget w) throws InterruptedException {
		session.tap(w.x + w.width / 2, w.y + w.height / 2);
	}

	// ---------------------------------------------------------------- job 21: Barrows

	@Test
	public void theDotsJoinedInOrderWinTheChestWhoseLootIsCollected() throws Exception {
		GameServer.Player p = player("barry");
		BarrowsGame game = open("::barrowsgame", BarrowsGame.class);
		// Dot 0 starts out joined: tapping dot i makes the path i + 1 long, and joined is copied
		// so the lambda can capture it.
		for (int i = 1; i < game.dots.size(); i++) {
			PulseMarker dot = (PulseMarker) game.dots.get(i);
			session.tap(dot.getDrawX(), dot.getDrawY());
			int joined = i + 1;
			session.waitFor(() -> game.path.size() == joined);
		}
		// State 2 follows once the last dot joins in order.
		assertEquals(2, game.state);
		// The game closes itself three seconds later and tells the server, which fills the chest.
		session.waitFor(() -> p.account.barrowsWins == 1 && session.client.activeWindow instanceof PopupWindow
				&& String.valueOf(p.account.loot[1]).equals(((ActionTile) session.client.activeWindow.children2.get(1)).label));
		// The loot is copied before collecting, because the server clears the account's loot once
		// it is taken.
		int[] loot = p.account.loot.clone();
		int coins = p.invAmounts[p.slotOf(0)];
		session.tapWidget("COLLECT");
		session.waitFor(() -> session.client.activeWindow == null && p.account.loot == null);
		// Collecting adds loot[1] to the coin slot and loot[3] to the count of item 6.
		assertEquals(coins + loot[1], p.invAmounts[p.slotOf(0)]);
		session.waitFor(() -> session.client.getInventoryCount(6) == 25 + loot[3]);
	}

	@Test
	public void theChestsLootMayGoToTheBank() throws Exception {
		GameServer.Player p = player("bea");
		open("::barrows", PopupWindow.class);
		int[] loot = p.account.loot.clone();
		session.tapWidget("BANK");
		session.waitFor(() -> session.client.activeWindow == null && p.account.loot == null);
		// Sending the loot to the bank adds loot[1] to the 5000 in the first bank stack and leaves
		// the inventory at 8 slots.
		assertEquals(5000 + loot[1], p.bank.items.get(0)[1]);
		assertEquals(8, p.invCount);
	}

	@Test
	public void aSecondWrongDotFailsTheGame() throws Exception {
		GameServer.Player p = player("wendy");
		BarrowsGame game = open("::barrowsgame", BarrowsGame.class);
		PulseMarker first = (PulseMarker) game.dots.get(1);
		// The joined dot pulses: its brightness is raised, then falls frame by frame.
		double[] brightest = {0};
		// The watcher samples the brightness every millisecond, for up to 5 s, until the path
		// holds two dots and the brightness is back to 0. A one-element array lets the lambda
		// write its maximum.
		Thread watch = new Thread(() -> {
			long end = System.currentTimeMillis() + 5000;
			while ((game.path.size() < 2 || first.brightness > 0) && System.currentTimeMillis() < end) {
				brightest[0] = Math.max(brightest[0], first.brightness);
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, the watcher cannot keep the test JVM alive if it overruns.
		watch.setDaemon(true);
		watch.start();
		session.tap(first.getDrawX(), first.getDrawY());
		session.waitFor(() -> game.path.size() == 2);
		watch.join(2000);
		assertTrue(brightest[0] > 0.5);
		// A dot whose middle is off the next one's box, so that a tap on it is wrong.
		PulseMarker next = (PulseMarker) game.dots.get(2);
		PulseMarker wrong = null;
		for (int i = 3; i < game.dots.size() && wrong == null; i++) {
			PulseMarker dot = (PulseMarker) game.dots.get(i);
			// More than 7 pixels apart on either axis keeps the tap outside the next dot's box.
			if (Math.abs(dot.getDrawX() - next.getDrawX()) > 7 || Math.abs(dot.getDrawY() - next.getDrawY()) > 7) {
				wrong = dot;
			}
		}
		session.tap(wrong.getDrawX(), wrong.getDrawY());
		session.waitFor(() -> game.wrongTries == 1);
		// One wrong tap is counted and play goes on; the second ends the game in state 4.
		assertEquals(1, game.state);
		session.tap(wrong.getDrawX(), wrong.getDrawY());
		session.waitFor(() -> game.state == 4);
		session.waitFor(() -> p.account.barrowsLosses == 1 && session.client.activeWindow == null);
		assertEquals(null, p.account.loot);
	}

	@Test
	public void theGameIsLostWhenTheTimeRunsOut() throws Exception {
		GameServer.Player p = player("tim");
		BarrowsGame game = open("::barrowsgame", BarrowsGame.class);
		long end = System.currentTimeMillis() + 17000;
		// settle is called in a loop for up to 17 s while the game is still in play, state 1.
		while (game.state == 1 && System.currentTimeMillis() < end) {
			session.settle();
		}
		// Running out of time ends the game in state 3, not the 4 of wrong taps, and the server
		// records a loss.
		assertEquals(3, game.state);
		session.waitFor(() -> p.account.barrowsLosses == 1 && session.client.activeWindow == null);
	}

	// ---------------------------------------------------------------- job 22: teleport

	@Test
	public void aPickedDestinationTeleportsAndTheCloseButtonCloses() throws Exception {
		GameServer.Player p = player("tess");
		TeleportDialog dialog = open("::teleport", TeleportDialog.class);
		Destination falador = (Destination) dialog.destinations.get(1);
		// A bounds width of 100 shows the destinations have been laid out.
		session.waitFor(() -> falador.boundsW == 100);
		// Taps within the dialog that none of its parts takes stay with it: the Teleport button's
		// place before a pick walks nowhere, and the top margin opens no item menu beneath it.
		int x = p.x;
		session.tap(dialog.x2 + 183, dialog.y2 + 258);
		session.tap(session.client.inventoryPanel.x2 + 25, dialog.y2 + 18);
		session.settle();
		assertEquals(x, p.x);
		assertTrue(!session.client.menuVisible && dialog.selectedIndex == -1);
		// The tap lands 50 by 25 into Falador's bounds, inside its box.
		session.tap(falador.boundsX + 50, falador.boundsY + 25);
		// A y above 0 shows the Teleport button has been placed, which happens only after a pick.
		session.waitFor(() -> dialog.selectedIndex == 1 && dialog.teleportButton.y > 0);
		tapMiddle(dialog.teleportButton);
		// The player lands at 2624, 5184, that is 20 * 128 + 64 and 40 * 128 + 64, and the
		// client's local player follows.
		session.waitFor(() -> session.client.activeWindow == null && p.x == 20 * 128 + 64 && p.y == 40 * 128 + 64);
		session.waitFor(() -> session.client.localPlayer.currentX == 20 * 128 + 64);

		TeleportDialog again = open("::teleport", TeleportDialog.class);
		tapMiddle(again.closeButton);
		session.waitFor(() -> session.client.activeWindow == null);
		// Closing the second dialog leaves the position unchanged.
		assertEquals(20 * 128 + 64, p.x);
	}

	// ---------------------------------------------------------------- job 23: NPC browser, puzzle

	NpcPanel browser() throws Exception {
		NpcPanel panel = open("::npcs", NpcPanel.class);
		for (Object o : panel.children2) {
			// Every ActionTile child is tapped and focusedTile is awaited, so the typed text
			// afterwards reaches the search field.
			if (o instanceof ActionTile) {
				tapMiddle((ActionTile) o);
			}
		}
		session.waitFor(() -> session.client.focusedTile != null);
		return panel;
	}

	static List<String> listed(NpcPanel panel) {
		// The result list is the panel's last child, and its entries are the displayed strings.
		return ((ListPanel) panel.children2.get(panel.children2.size() - 1)).entries;
	}

	void clear(int letters) throws InterruptedException {
		for (int i = 0; i < letters; i++) {
			session.key(KeyEvent.KEYCODE_DEL);
		}
	}

	@Test
	public void theNpcBrowserListsNpcsByNameAndByDrop() throws Exception {
		player("nora");
		NpcPanel panel = browser();
		assertEquals(6, listed(panel).size());
		session.type("gob");
		session.waitFor(() -> listed(panel).size() == 1);
		// A name search lists matches with their colour codes and level.
		assertEquals("[@yel@Goblin @whi@(Level-5)]", listed(panel).toString());
		clear(3);
		// A leading dash searches by drop rather than by name; panel.data then holds the matching
		// Npc objects.
		session.type("-feather");
		session.waitFor(() -> listed(panel).size() == 1 && listed(panel).get(0).contains("Chicken"));
		assertEquals("Chicken", ((app.model.Npc) ((ArrayList) panel.data).get(0)).name);
		// Eight deletes clear "-feather".
		clear(8);
		// Coins (Goblin, Guard, Black knight) and Cowhide (Cow), each NPC once, in NPC order.
		session.type("-co");
		session.waitFor(() -> listed(panel).size() == 4);
		assertTrue(listed(panel).get(0).contains("Cow") && listed(panel).get(3).contains("Black knight"));
	}

	static int blank(NpcPanel puzzle) {
		return puzzle.findSelectedIndex();
	}

	void tapTile(NpcPanel puzzle, int index) throws InterruptedException {
		tapMiddle((ListItem) ((ArrayList) puzzle.data).get(index));
	}

	@Test
	public void puzzleTilesSlideOnlyFromTheBlanksRowAndColumnNeighbours() throws Exception {
		player("pia");
		NpcPanel puzzle = open("::puzzle", NpcPanel.class);
		// The blank goes to the end of a row, not the last one.
		while (blank(puzzle) % 4 != 3) {
			int b = blank(puzzle);
			tapTile(puzzle, b + 1);
			session.waitFor(() -> blank(puzzle) == b + 1);
		}
		// On the last row the blank moves up to 11, so a next row exists below b.
		if (blank(puzzle) == 15) {
			tapTile(puzzle, 11);
			session.waitFor(() -> blank(puzzle) == 11);
		}
		int b = blank(puzzle);
		// The tile after b's icon is kept so the test can show that a refused tap does not move
		// it.
		app.player.ComponentSlot next = ((ListItem) ((ArrayList) puzzle.data).get(b + 1)).icon;
		// The first tile of the next row is no neighbour, nor is a tile two away.
		tapTile(puzzle, b + 1);
		tapTile(puzzle, b - 2);
		session.settle();
		assertEquals(b, blank(puzzle));
		assertTrue(next == ((ListItem) ((ArrayList) puzzle.data).get(b + 1)).icon);
		// After the move to b - 1, b + 3 lies directly below the blank, so it slides up.
		tapTile(puzzle, b - 1);
		session.waitFor(() -> blank(puzzle) == b - 1);
		tapTile(puzzle, b + 3);
		session.waitFor(() -> blank(puzzle) == b + 3);
	}

	@Test
	public void solvingThePuzzleIsNoticed() throws Exception {
		GameServer.Player p = player("sol");
		NpcPanel puzzle = open("::puzzle", NpcPanel.class);
		ArrayList tiles = (ArrayList) puzzle.data;
		// The board is set one move from solved: pieces 0-13 in place, the blank at 14, piece 14 last.
		app.player.ComponentSlot[] pieces = new app.player.ComponentSlot[15];
		app.player.ComponentSlot blankIcon = null;
		// The checked tile is the blank; every other tile is filed by its icon id, which the test
		// takes to run 0 to 14.
		for (Object o : tiles) {
			ListItem tile = (ListItem) o;
			if (tile.checked) {
				blankIcon = tile.icon;
			} else {
				pieces[tile.icon.id] = tile.icon;
			}
		}
		for (int i = 0; i < 16; i++) {
			ListItem tile = (ListItem) tiles.get(i);
			tile.checked = i == 14;
			tile.icon = i < 14 ? pieces[i] : i == 14 ? blankIcon : pieces[14];
		}
		assertEquals(0, p.account.puzzlesSolved);
		tapTile(puzzle, 15);
		session.waitFor(() -> p.account.puzzlesSolved == 1);
		// Sliding piece 14 into place completes the board, and the blank ends in the last cell.
		assertEquals(15, blank(puzzle));
	}

	// ---------------------------------------------------------------- job 24: shops

	@Test
	public void shopBuyButtonsSpendPointsForTheItem() throws Exception {
		GameServer.Player p = player("sam");
		SlayerShop slayer = open("::slayershop", SlayerShop.class);
		assertEquals("Bronze sword", ((ui.TextElement) slayer.runeLabels.get(1)).text2);
		// The test pauses 200 ms before each buy tap.
		Thread.sleep(200);
		tapMiddle((Widget) slayer.buyButtons.get(1));
		// The sword costs 10 of 100 slayer points and goes into the ninth inventory slot.
		session.waitFor(() -> p.account.slayerPoints == 90 && p.invCount == 9);
		assertEquals(1, p.invIds[8]);
		// The shop reopens as a new instance that shows the result message.
		session.waitFor(() -> session.client.activeWindow instanceof SlayerShop && session.client.activeWindow != slayer);
		assertEquals("Bought. Slayer points: 90", ((SlayerShop) session.client.activeWindow).messageLabel.text2);

		BossingShopScreen bossing = open("::bossshop", BossingShopScreen.class);
		Thread.sleep(200);
		tapMiddle((Widget) bossing.buyButtons.get(0));
		session.waitFor(() -> p.account.bossingPoints == 90 && session.client.getInventoryCount(9) == 1);
		// The bossing purchase leaves slayer points untouched: each shop spends only its own
		// points.
		assertEquals(90, p.account.slayerPoints);
		session.waitFor(() -> session.client.activeWindow instanceof BossingShopScreen && session.client.activeWindow != bossing);
		Thread.sleep(200);
		// 150 points is more than is left.
		tapMiddle((Widget) ((BossingShopScreen) session.client.activeWindow).buyButtons.get(14));
		session.waitFor(() -> session.client.activeWindow instanceof BossingShopScreen
				&& "Not enough points. Bossing points: 90".equals(((BossingShopScreen) session.client.activeWindow).label.text2));
		assertEquals(90, p.account.bossingPoints);
	}

	// ---------------------------------------------------------------- job 25: mod menu

	/** Logs an account in and out with the packets the client sends, so that it exists. */
	static void account(String name) throws IOException, InterruptedException {
		try (Socket socket = new Socket("localhost", GameSession.server.port())) {
			byte[] lines = (name + "\nsecret\n").getBytes(StandardCharsets.ISO_8859_1);
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			// The length counts the opcode byte 0 plus the ISO-8859-1 lines: for a name of three
			// letters, 11 bytes of lines give 12.
			out.writeShort(lines.length + 1);
			out.writeByte(0);
			out.write(lines);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			// One reply frame is read and discarded. The socket then closes, and the loop below
			// polls until the server keeps the player.
			in.readFully(new byte[in.readUnsignedShort()]);
		}
		while (GameSession.server.player(name) == null) {
			Thread.sleep(10);
		}
	}

	void choose(ExpandableList list, int row) throws InterruptedException {
		// The header is tapped to expand the list; row n is then a whole font height lower per
		// row, tapped mid-row.
		session.tap(list.x + 20, list.y + 5);
		session.waitFor(() -> list.expanded);
		int height = render.Renderer.fontHeight(1);
		session.tap(list.x + 20, list.y + row * height + height / 2);
		session.waitFor(() -> !list.expanded);
	}

	@Test
	public void theModMenuBansAndMutesTheNamedAccountForTheChosenTime() throws Exception {
		player("mod");
		account("tom");
		GameServer.Player tom = GameSession.server.player("tom");
		ModMenu menu = open("::modmenu tom", ModMenu.class);
		// Var 500 holds the target name once the menu has loaded it.
		session.waitFor(() -> "tom".equals(Client.vars[500]));
		// The refresh hook, called again whenever a var changes, returns.
		menu.refresh();
		List<ExpandableList> lists = new ArrayList<>();
		for (Object o : menu.children2) {
			if (o instanceof ExpandableList) {
				lists.add((ExpandableList) o);
			}
		}
		long now = System.currentTimeMillis();
		choose(lists.get(0), 1);
		assertEquals(1, menu.firstChoice);
		session.tapWidget("Temp Ban");
		session.waitFor(() -> tom.account.bannedUntil > now);
		long day = 86400000L;
		// First-list row 1 gives a three-day ban, checked to within a minute of the time taken
		// before the tap.
		assertTrue(Math.abs(tom.account.bannedUntil - now - 3 * day) < 60000);
		choose(lists.get(1), 1);
		session.tapWidget("G Mute");
		session.waitFor(() -> tom.account.globalMuteUntil > now);
		// Second-list row 1 gives a twelve-hour global mute.
		assertTrue(Math.abs(tom.account.globalMuteUntil - now - day / 2) < 60000);
		choose(lists.get(2), 3);
		session.tapWidget("L Mute");
		// Third-list row 3 gives a local mute without end, stored as Long.MAX_VALUE, as is the
		// permanent ban.
		session.waitFor(() -> tom.account.localMuteUntil == Long.MAX_VALUE);
		session.tapWidget("Perm Ban");
		session.waitFor(() -> tom.account.bannedUntil == Long.MAX_VALUE);
		// Var 507 sums up the target's status once all three are set, and the moderator's own
		// account stays unbanned.
		session.waitFor(() -> "banned g-muted l-muted".equals(Client.vars[507]));
		assertEquals(0, GameSession.server.player("mod").account.bannedUntil);
	}
}
