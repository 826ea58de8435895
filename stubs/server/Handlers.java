// Stand-in for the game server's packet handling: what each client packet does to the player's state,
// what is sent back, and the "::" commands that open each screen.
package server;

import java.io.IOException;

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
		}
		position(p);
		inventory(p);
		for (java.util.Map.Entry<Integer, String> e : p.settings.entrySet()) {
			new Packet(8).s(e.getKey()).line(e.getValue()).to(p);
		}
		message(p, "Welcome to the game, " + p.name + ". Type ::help for the commands.");
	}

	static void handle(GameServer server, Player p, int opcode, Reader r) throws IOException {
		switch (opcode) {
			case 2: {
				String text = r.line();
				p.chat.add(text);
				if (text.startsWith("::")) {
					command(server, p, text.substring(2).trim().split(" +"));
				} else {
					message(p, p.name + ": " + text);
				}
				break;
			}
			case 64:
				p.settings.put(r.s(), String.valueOf(r.i()));
				break;
			case 116: {
				int option = r.b();
				message(p, "You chose option " + (option + 1) + ".");
				break;
			}
			default:
		}
	}

	static void command(GameServer server, Player p, String[] args) {
		switch (args[0].toLowerCase()) {
			case "help":
				message(p, "Commands: ::options");
				break;
			case "options":
				options(p, "Yes please", "No thanks", "Tell me more");
				break;
			default:
				message(p, "Unknown command: " + args[0]);
		}
	}

	static void message(Player p, String text) {
		new Packet(2).line(text).to(p);
	}

	static void position(Player p) {
		new Packet(3).s(0).s(0).i(p.x).i(p.y).to(p);
	}

	static void inventory(Player p) {
		Packet packet = new Packet(4).b(p.invCount);
		for (int i = 0; i < p.invCount; i++) {
			packet.s(p.invIds[i]).i(p.invAmounts[i]).b(p.invEquipped[i]);
		}
		packet.to(p);
	}

	static void options(Player p, String... names) {
		Packet packet = new Packet(9).b(names.length);
		for (String name : names) {
			packet.line(name);
		}
		packet.to(p);
	}
}
