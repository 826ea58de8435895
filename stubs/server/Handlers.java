// Stand-in for the game server's packet handling: what each client packet does to the player's state,
// what is sent back, and the "::" commands that open each screen.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.GameServer.Packet;
import server.GameServer.Player;
import server.GameServer.Reader;

final class Handlers {

	/** Sends what a client needs after login: position, inventory, settings, a greeting. */
	static void enterGame(GameServer server, Player p) {
		if (p.invCount == 0 && p.received.isEmpty()) {
			p.add(0, 1000);
			p.add(1, 1);
			p.add(2, 1);
			p.add(3, 1);
			p.add(3, 1);
			p.add(4, 1);
			p.add(5, 1);
			p.add(6, 25);
			p.bank.items.add(new int[] {0, 5000});
			p.bank.items.add(new int[] {3, 12});
			p.bank.items.add(new int[] {5, 8});
			p.bank.items.add(new int[] {7, 20});
			p.bank.items.add(new int[] {9, 300});
			p.bank.items.add(new int[] {8, 4});
		}
		p.bank.unlocked = false;
		p.account.logins.add(System.currentTimeMillis());
		position(p);
		inventory(p);
		world(server, p);
		for (java.util.Map.Entry<Integer, String> e : p.settings.entrySet()) {
			new Packet(8).addShort(e.getKey()).line(e.getValue()).to(p);
		}
		message(p, "Welcome to the game, " + p.name + ". Type ::help for the commands.");
		Clans.login(server, p);
		Groups.login(p);
	}

	static void handle(GameServer server, Player p, int opcode, Reader r) throws IOException {
		switch (opcode) {
			case 2: {
				String text = r.line();
				p.chat.add(text);
				if (text.startsWith("::")) {
					command(server, p, text.substring(2).trim().split(" +"));
				} else if (Screens.muted(p)) {
					message(p, "You are muted.");
				} else {
					message(p, p.name + ": " + text);
				}
				break;
			}
			case 22:
				Bank.handle(p, r);
				break;
			case 24:
				itemMenu(server, p, r.readByte(), r.readShort(), r.readShort(), r.readInt());
				break;
			case 233:
				Bank.savePreset(p, r.readInt());
				break;
			case 237:
				Bank.loadPreset(p, r.readInt());
				break;
			case 30: {
				r.readByte();
				r.readShort();
				r.readShort();
				int x = r.readShort();
				int y = r.readShort();
				char ground = Data.cell(x, y);
				if (ground == '.' || ground == '=') {
					p.x = x * 128 + 64;
					p.y = y * 128 + 64;
					position(p);
				}
				break;
			}
			case 64:
				p.settings.put(r.readShort(), String.valueOf(r.readInt()));
				break;
			case 199: {
				int kind = r.readByte();
				if (kind == 6) {
					p.batchLeft = 0;
					new Packet(16).addShort(0).addShort(0).to(p);
					message(p, "You stop what you are doing.");
				} else {
					Bank.notes(p, r.readByte() == 1);
				}
				break;
			}
			case 100:
				// What 100 means depends on the screen this server last opened for the player.
				switch (p.screen) {
					case Bank.PIN_SCREEN:
						Bank.pin(p, r.line());
						break;
					case 12:
					case 14:
					case 15:
					case 16:
					case 17:
						Screens.handle(server, p, r);
						break;
					case 5:
						Popups.preset(p, r.readShort());
						break;
					case SPIN_SCREEN:
						r.readShort();
						int index = new java.util.Random().nextInt(SPIN_PRIZES.length);
						p.spinPrize = SPIN_PRIZES[index];
						new Packet(39).addByte(index).to(p);
						break;
					default:
						message(p, "Nothing happens.");
				}
				break;
			case 102:
				collect(server, p, r.readByte());
				break;
			case 219:
				Screens.barrowsResult(p, r.readByte());
				break;
			case 227:
				Groups.handle(server, p, r);
				break;
			case 231:
				Clans.handle(server, p, r);
				break;
			case 116: {
				int option = r.readByte();
				message(p, "You chose option " + (option + 1) + ".");
				break;
			}
			default:
		}
	}

	static void command(GameServer server, Player p, String[] args) {
		switch (args[0].toLowerCase()) {
			case "help":
				message(p, "Commands: ::bank ::options [n] ::cast ::batch ::levels ::groupinvite");
				message(p, "::barrows ::barrowsgame ::teleport ::npcs ::puzzle ::slayershop ::bossshop ::modmenu <name>");
				message(p, "::clan ::clancreate ::claninvite ::group ::event [s] ::achievements ::presets");
				message(p, "::spin ::settings");
				break;
			case "spin":
				spinSymbols(p);
				p.screen = SPIN_SCREEN;
				new Packet(10).addByte(SPIN_SCREEN).to(p);
				break;
			case "settings":
				new Packet(10).addByte(19).to(p);
				break;
			case "options": {
				int count = args.length > 1 ? Integer.parseInt(args[1]) : 3;
				String[] names = new String[count];
				for (int i = 0; i < count; i++) {
					names[i] = i < 3 ? new String[] {"Yes please", "No thanks", "Tell me more"}[i] : "Option " + (i + 1);
				}
				options(p, names);
				break;
			}
			case "batch":
				batch(p, 10);
				break;
			case "bank":
				Bank.open(p);
				break;
			case "cast":
				new Packet(17).addShort(1).to(p);
				message(p, "Choose an item to cast " + Data.spell(1)[0] + " on.");
				break;
			case "clan":
			case "clancreate":
			case "claninvite":
				Clans.command(server, p, args);
				break;
			case "group":
			case "groupinvite":
				Groups.command(server, p, args);
				break;
			case "event":
			case "achievements":
			case "presets":
				Popups.command(server, p, args);
				break;
			case "levels": {
				Packet done = new Packet(18).addByte(5);
				for (int level = 0; level < 5; level++) {
					done.addByte(level < p.levelsDone ? 1 : 0);
				}
				done.to(p);
				new Packet(10).addByte(21).to(p);
				break;
			}
			default:
				if (Screens.command(server, p, args)) {
					break;
				}
				message(p, "Unknown command: " + args[0]);
		}
	}

	/**
	 * An item menu choice: 39 cast spell (item id, spell), 40 remove, 41 wear, 42 action (slot,
	 * index), 44 drop, 45 drop an amount, 46 examine (item id), 47 use with (slot, other slot).
	 */
	static void itemMenu(GameServer server, Player p, int kind, int align, int space, int amount) {
		if (kind == 46) {
			message(p, Data.item(align)[1]);
			return;
		}
		if (kind == 39) {
			int slot = p.slotOf(align);
			if (slot >= 0) {
				p.remove(slot, 1);
				p.addStack(0, Data.item(align)[0].startsWith("Item") ? 10 : 50);
				message(p, "You cast " + Data.spell(space)[0] + " on the " + Data.item(align)[0] + ".");
				inventory(p);
			}
			return;
		}
		if (align < 0 || align >= p.invCount) {
			return;
		}
		String name = Data.item(p.invIds[align])[0];
		switch (kind) {
			case 40:
				p.invEquipped[align] = 0;
				break;
			case 41:
				p.invEquipped[align] = 1;
				break;
			case 42: {
				String[] actions = Data.item(p.invIds[align])[9].split(",");
				String action = space < actions.length ? actions[space] : "use";
				p.remove(align, 1);
				message(p, "You " + action.toLowerCase() + " the " + name.toLowerCase() + ".");
				break;
			}
			case 44:
			case 45: {
				int id = p.invIds[align];
				int dropped = p.remove(align, kind == 44 ? p.invAmounts[align] : amount);
				p.ground.add(new int[] {p.x / 128, p.y / 128, id, dropped});
				world(server, p);
				break;
			}
			case 47:
				if (space >= 0 && space < p.invCount) {
					message(p, "Nothing interesting happens when you use the " + Data.item(p.invIds[space])[0].toLowerCase()
							+ " with the " + name.toLowerCase() + ".");
				}
				return;
			default:
				return;
		}
		inventory(p);
	}

	/** A batch of actions, one every half second, each reported as packet 16 (done, total). */
	static void batch(Player p, int total) {
		p.batchLeft = total;
		Thread worker = new Thread(() -> {
			for (int done = 0; done <= total; done++) {
				synchronized (p) {
					if (p.batchLeft == 0 || p.out == null) {
						return;
					}
					new Packet(16).addShort(done).addShort(total).to(p);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
			}
			synchronized (p) {
				p.batchLeft = 0;
				new Packet(16).addShort(0).addShort(0).to(p);
			}
		}, "batch");
		worker.setDaemon(true);
		worker.start();
	}

	/** A button that only says which it was (CollectAction kinds). */
	static void collect(GameServer server, Player p, int kind) {
		switch (kind) {
			case 9:
			case 10:
				if (p.spinPrize < 0) {
					message(p, "There is nothing to collect.");
					break;
				}
				Screens.give(p, p.spinPrize, 1);
				message(p, "You collect your prize: " + Data.item(p.spinPrize)[0] + ".");
				p.spinPrize = -1;
				inventory(p);
				spinSymbols(p);
				break;
			case 5:
			case 6:
			case 7:
				Popups.collect(p, kind);
				break;
			case 16:
				Clans.leave(server, p);
				break;
			case 19:
			case 20:
			case 22:
			case 23:
			case 25:
			case 26:
				Groups.collect(p, kind);
				break;
			case 4:
			case 17:
			case 18:
				Screens.collect(server, p, kind);
				break;
			default:
				message(p, "Nothing happens.");
		}
	}

	static final int SPIN_SCREEN = 18;
	/** What the spinner's wheel shows, in order; the spin wins one of them. */
	static final int[] SPIN_PRIZES = {0, 1, 2, 3, 4, 5, 6, 7, 8};

	static void spinSymbols(Player p) {
		Packet packet = new Packet(38).addByte(SPIN_PRIZES.length);
		for (int id : SPIN_PRIZES) {
			packet.addShort(id);
		}
		packet.to(p);
	}

	static void message(Player p, String text) {
		new Packet(2).line(text).to(p);
	}

	/** A var (packet 6) that the client's windows show; an empty value clears it. */
	static void var(Player p, int index, String value) {
		new Packet(6).addShort(index).line(value).to(p);
	}

	static void position(Player p) {
		new Packet(3).addShort(0).addShort(0).addInt(p.x).addInt(p.y).to(p);
	}

	static void inventory(Player p) {
		Packet packet = new Packet(4).addByte(p.invCount);
		for (int i = 0; i < p.invCount; i++) {
			packet.addShort(p.invIds[i]).addInt(p.invAmounts[i]).addByte(p.invEquipped[i]);
		}
		packet.to(p);
	}

	/** NPCs that stand in the world: id, tile x, tile y. */
	static final int[][] SPAWNS = {{0, 20, 20}, {1, 28, 22}, {2, 26, 30}, {3, 30, 26}};

	/**
	 * What is around the player, packet 15: the NPCs (id, x, y in units), the objects of the map
	 * (id, tile x, tile y: Data.OBJECT_IDS), the ground items (tile x, tile y, item id) and the
	 * other players (x, y, name packed base 37 as a long).
	 */
	static void world(GameServer server, Player p) {
		Packet packet = new Packet(15).addShort(SPAWNS.length);
		for (int[] spawn : SPAWNS) {
			packet.addShort(spawn[0]).addInt(spawn[1] * 128 + 64).addInt(spawn[2] * 128 + 64);
		}
		List<int[]> objects = new ArrayList<>();
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				int kind = Data.OBJECTS.indexOf(Data.cell(x, y));
				if (kind >= 0) {
					objects.add(new int[] {Data.OBJECT_IDS[kind], x, y});
				}
			}
		}
		packet.addShort(objects.size());
		for (int[] o : objects) {
			packet.addShort(o[0]).addShort(o[1]).addShort(o[2]);
		}
		packet.addShort(p.ground.size());
		for (int[] item : p.ground) {
			packet.addShort(item[0]).addShort(item[1]).addShort(item[2]);
		}
		List<Player> others = new ArrayList<>();
		synchronized (server) {
			for (Player other : server.players.values()) {
				if (other != p && other.out != null) {
					others.add(other);
				}
			}
		}
		packet.addShort(others.size());
		for (Player other : others) {
			long name = encodeName(other.name);
			packet.addInt(other.x).addInt(other.y).addInt((int) (name >> 32)).addInt((int) name);
		}
		packet.to(p);
	}

	/** A name packed base 37: letters 1-26, digits 27-36, anything else 0. */
	static long encodeName(String name) {
		long value = 0L;
		for (char c : name.toLowerCase().toCharArray()) {
			value *= 37L;
			if (c >= 'a' && c <= 'z') {
				value += c - 'a' + 1;
			} else if (c >= '0' && c <= '9') {
				value += c - '0' + 27;
			}
		}
		return value;
	}

	static void options(Player p, String... names) {
		Packet packet = new Packet(9).addByte(names.length);
		for (String name : names) {
			packet.line(name);
		}
		packet.to(p);
	}
}
