// Stand-in for the game server's side of the Barrows, teleport, NPC browser, puzzle, shop and mod menu
// screens (screen ids 4 and 11-17): the commands that open them and what packets 100, 102 and 219 do.
package server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import server.GameServer.Packet;
import server.GameServer.Player;
import server.GameServer.Reader;

public final class Screens {
	/** What these screens keep of an account. */
	public static final class Account {
		public int slayerPoints = 100;
		public int bossingPoints = 100;
		public int barrowsWins;
		public int barrowsLosses;
		/** The chest's loot not yet taken: item id, amount, three times; null when none. */
		public int[] loot;
		public int puzzlesSolved;
		/** Until when the account is banned or muted (ms); 0 none, Long.MAX_VALUE for ever. */
		public long bannedUntil;
		public long globalMuteUntil;
		public long localMuteUntil;
		/** The account the mod menu was opened on. */
		public String modTarget;
		/** Login times, newest last. */
		public final List<Long> logins = new ArrayList<>();
	}

	/** Teleport destinations by id, as the client lists them: name, tile x, tile y. */
	static final Object[][] DESTINATIONS = {{"Edge", 10, 10}, {"Falador", 20, 40}, {"Al Karid", 40, 30},
			{"Seers", 5, 20}, {"Alter", 30, 5}, {"Alter", 44, 44}, {"Castle", 35, 15}, {"Lava Maze", 15, 30},
			{"Mage Bank", 2, 2}};
	/** Shop stock by cell: item id, price in points. */
	static final int[][] SLAYER_STOCK = new int[15][];
	static final int[][] BOSSING_STOCK = new int[15][];
	static final String[] BAN_TIMES = {"1 day", "3 days", "1 week"};
	static final long[] BAN_MILLIS = {86400000L, 3 * 86400000L, 7 * 86400000L};
	static final String[] MUTE_TIMES = {"1 hour", "12 hours", "1 day", "ever"};
	static final long[] MUTE_MILLIS = {3600000L, 12 * 3600000L, 86400000L, Long.MAX_VALUE};
	private static final Random random = new Random();

	static {
		for (int cell = 0; cell < 15; cell++) {
			SLAYER_STOCK[cell] = new int[] {cell < 10 ? cell : 10 + cell, 5 + cell * 5};
			BOSSING_STOCK[cell] = new int[] {cell < 10 ? 9 - cell : 30 + cell, 10 + cell * 10};
		}
	}

	/** The commands of these screens; false when the command is none of them. */
	static boolean command(GameServer server, Player p, String[] args) {
		switch (args[0].toLowerCase()) {
			case "barrows":
				if (p.account.loot == null) {
					p.account.loot = roll();
				}
				loot(p);
				return true;
			case "barrowsgame":
				open(p, 11);
				return true;
			case "teleport":
				open(p, 12);
				return true;
			case "npcs":
				open(p, 13);
				return true;
			case "puzzle":
				open(p, 14);
				return true;
			case "slayershop":
				shop(p, 15, "");
				return true;
			case "bossshop":
				shop(p, 16, "");
				return true;
			case "modmenu":
				modMenu(server, p, args.length > 1 ? args[1] : p.name);
				return true;
			default:
				return false;
		}
	}

	static void open(Player p, int screen) {
		p.screen = screen;
		new Packet(10).addByte(screen).to(p);
	}

	/** Packet 100, a pick on one of these screens. */
	static void handle(GameServer server, Player p, Reader r) throws IOException {
		switch (p.screen) {
			case 12: {
				int id = r.readShort();
				if (id >= 0 && id < DESTINATIONS.length) {
					p.x = (Integer) DESTINATIONS[id][1] * 128 + 64;
					p.y = (Integer) DESTINATIONS[id][2] * 128 + 64;
					p.screen = 0;
					Handlers.position(p);
					Handlers.message(p, "You teleport to " + DESTINATIONS[id][0] + ".");
				}
				break;
			}
			case 14:
				p.account.puzzlesSolved++;
				Handlers.message(p, "You solve the puzzle!");
				break;
			case 15:
			case 16:
				buy(p, p.screen, r.readShort());
				break;
			case 17:
				punish(server, p, r.readByte(), r.readByte(), r.string());
				break;
			default:
		}
	}

	/** Packet 219: the Barrows game's result, 1 passed. A pass fills the chest. */
	static void barrowsResult(Player p, int passed) {
		p.screen = 0;
		if (passed == 1) {
			p.account.barrowsWins++;
			p.account.loot = roll();
			Handlers.message(p, "You open the chest.");
			loot(p);
		} else {
			p.account.barrowsLosses++;
			Handlers.message(p, "You fail to open the chest.");
		}
	}

	/** CollectAction kinds of these screens: 4 perm ban, 17 collect the loot, 18 bank it. */
	static void collect(GameServer server, Player p, int kind) {
		switch (kind) {
			case 4:
				if (p.screen == 17) {
					punish(server, p, 1, 0, p.account.modTarget);
				}
				return;
			case 17:
			case 18: {
				int[] loot = p.account.loot;
				if (loot == null || p.screen != 4) {
					return;
				}
				for (int i = 0; i < loot.length; i += 2) {
					if (kind == 17) {
						give(p, loot[i], loot[i + 1]);
					} else {
						Bank.add(p, loot[i], loot[i + 1]);
					}
				}
				p.account.loot = null;
				p.screen = 0;
				new Packet(11).to(p);
				if (kind == 17) {
					Handlers.inventory(p);
				}
				Handlers.message(p, kind == 17 ? "You take the loot." : "The loot is sent to your bank.");
				return;
			}
			default:
		}
	}

	/** Adds to the inventory: a stackable item to its stack, another in a slot of its own. */
	static void give(Player p, int id, int amount) {
		if ("1".equals(Data.item(id)[4])) {
			p.addStack(id, amount);
		} else {
			p.add(id, amount);
		}
	}

	/** Three items with amounts: coins, rune essence and one more (bones, logs, shrimp, cowhide or feather). */
	static int[] roll() {
		return new int[] {0, 1000 + random.nextInt(24000), 6, 10 + random.nextInt(40), new int[] {4, 5, 7, 8, 9}[random.nextInt(5)], 1};
	}

	/** The loot popup, then its items (vars 585-587) and amounts (588-590). */
	static void loot(Player p) {
		open(p, 4);
		for (int i = 0; i < 3; i++) {
			Handlers.var(p, 585 + i, String.valueOf(p.account.loot[i * 2]));
			Handlers.var(p, 588 + i, String.valueOf(p.account.loot[i * 2 + 1]));
		}
	}

	/** A shop screen: a line of text (points and the last answer), then each cell's item and price. */
	static void shop(Player p, int screen, String answer) {
		p.screen = screen;
		int[][] stock = screen == 15 ? SLAYER_STOCK : BOSSING_STOCK;
		int points = screen == 15 ? p.account.slayerPoints : p.account.bossingPoints;
		String text = (answer.isEmpty() ? "" : answer + " ") + (screen == 15 ? "Slayer" : "Bossing") + " points: " + points;
		Packet packet = new Packet(10).addByte(screen).line(text).addByte(stock.length);
		for (int[] cell : stock) {
			packet.addShort(cell[0]).addShort(cell[1]);
		}
		packet.to(p);
	}

	static void buy(Player p, int screen, int cell) {
		int[][] stock = screen == 15 ? SLAYER_STOCK : BOSSING_STOCK;
		if (cell < 0 || cell >= stock.length) {
			return;
		}
		int points = screen == 15 ? p.account.slayerPoints : p.account.bossingPoints;
		String name = Data.item(stock[cell][0])[0];
		if (points < stock[cell][1]) {
			shop(p, screen, "Not enough points.");
			return;
		}
		if (screen == 15) {
			p.account.slayerPoints -= stock[cell][1];
		} else {
			p.account.bossingPoints -= stock[cell][1];
		}
		give(p, stock[cell][0], 1);
		Handlers.inventory(p);
		Handlers.message(p, "You buy " + name + " for " + stock[cell][1] + " points.");
		shop(p, screen, "Bought.");
	}

	/** The mod menu on an account: its details in vars 500-507. */
	static void modMenu(GameServer server, Player p, String name) {
		Player target = server.player(name);
		if (target == null) {
			Handlers.message(p, "There is no account named " + name + ".");
			return;
		}
		p.account.modTarget = target.name;
		String[] values = new String[8];
		values[0] = target.name;
		values[1] = target.out != null ? target.address : "offline";
		// Bot and click delay: not known here, left empty.
		values[2] = "";
		values[3] = "";
		List<Long> logins = target.account.logins;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (int i = 0; i < 3; i++) {
			values[4 + i] = i < logins.size() ? format.format(new Date(logins.get(logins.size() - 1 - i))) : "-";
		}
		values[7] = standing(target.account);
		for (int i = 0; i < values.length; i++) {
			Handlers.var(p, 500 + i, values[i]);
		}
		open(p, 17);
	}

	/** A ban or mute from the mod menu: 1 perm ban, 2 ban, 3 global mute, 4 local mute, by choice. */
	static void punish(GameServer server, Player p, int action, int choice, String name) {
		Player target = name == null ? null : server.player(name);
		if (target == null) {
			Handlers.message(p, "There is no account named " + name + ".");
			return;
		}
		Account a = target.account;
		long now = System.currentTimeMillis();
		String report;
		if (action == 1 || action == 2) {
			int c = Math.max(0, Math.min(choice, BAN_TIMES.length - 1));
			a.bannedUntil = action == 1 ? Long.MAX_VALUE : now + BAN_MILLIS[c];
			report = target.name + " is banned " + (action == 1 ? "for ever" : "for " + BAN_TIMES[c]) + ".";
		} else {
			int c = Math.max(0, Math.min(choice, MUTE_TIMES.length - 1));
			long until = MUTE_MILLIS[c] == Long.MAX_VALUE ? Long.MAX_VALUE : now + MUTE_MILLIS[c];
			if (action == 3) {
				a.globalMuteUntil = until;
			} else {
				a.localMuteUntil = until;
			}
			report = target.name + " is " + (action == 3 ? "globally" : "locally") + " muted for " + MUTE_TIMES[c] + ".";
		}
		Handlers.message(p, report);
		Handlers.var(p, 507, standing(a));
		if (a.bannedUntil > now && target != p && target.out != null) {
			try {
				target.out.close();
			} catch (IOException e) {
				// gone already
			}
		}
	}

	/** What the mod menu says of an account's bans and mutes. */
	static String standing(Account a) {
		long now = System.currentTimeMillis();
		String text = (a.bannedUntil > now ? "banned " : "") + (a.globalMuteUntil > now ? "g-muted " : "")
				+ (a.localMuteUntil > now ? "l-muted" : "");
		return text.isEmpty() ? "No" : text.trim();
	}

	/** Why the account may not log in now, or null. */
	static String refused(Player p) {
		return p.account.bannedUntil > System.currentTimeMillis() ? "This account is banned" : null;
	}

	/** Whether the account's chat is muted now. */
	static boolean muted(Player p) {
		long now = System.currentTimeMillis();
		return p.account.globalMuteUntil > now || p.account.localMuteUntil > now;
	}
}
