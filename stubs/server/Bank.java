// Stand-in for the game server's bank: each player's banked items, PIN, note mode and presets, and
// the bank packets (22, 199, 233, 237, and 100 while the PIN pad is up).
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.GameServer.Packet;
import server.GameServer.Player;

public final class Bank {
	static final int PIN_SCREEN = 1;
	static final int BANK_SCREEN = 2;

	/** One player's bank. */
	public static final class State {
		/** Stacks in bank order: item id, amount. */
		public final List<int[]> items = new ArrayList<>();
		String pin = "1234";
		public boolean unlocked;
		public boolean notes;
		/** Saved inventories by preset number: item ids and amounts. */
		public final Map<Integer, int[][]> presets = new HashMap<>();
	}

	/** ::bank: the PIN pad first, the bank once the PIN was right this session. */
	static void open(Player p) {
		if (!p.bank.unlocked) {
			p.screen = PIN_SCREEN;
			new Packet(10).addByte(PIN_SCREEN).to(p);
			return;
		}
		send(p);
		p.screen = BANK_SCREEN;
		new Packet(10).addByte(BANK_SCREEN).to(p);
	}

	/** Packet 100 on the PIN pad: the four digits as a line. */
	static void pin(Player p, String digits) {
		if (digits.equals(p.bank.pin)) {
			p.bank.unlocked = true;
			open(p);
		} else {
			Handlers.message(p, "That PIN is not correct.");
			open(p);
		}
	}

	/** Packet 22, a bank action: 0 withdraw (id, amount), 1 deposit (id, amount), 2 swap and 3 insert (from, to). */
	static void handle(Player p, GameServer.Reader r) throws java.io.IOException {
		if (p.screen != BANK_SCREEN) {
			return;
		}
		int subtype = r.readShort();
		if (subtype == 0 || subtype == 1) {
			int id = r.readShort() & 0xffff;
			int amount = r.readInt();
			if (subtype == 0) {
				withdraw(p, id, amount);
			} else {
				deposit(p, id, amount);
			}
		} else {
			int from = r.readInt();
			int to = r.readInt();
			List<int[]> items = p.bank.items;
			if (from >= 0 && to >= 0 && from < items.size() && to < items.size()) {
				if (subtype == 2) {
					int[] a = items.get(from);
					items.set(from, items.get(to));
					items.set(to, a);
				} else {
					items.add(to, items.remove(from));
				}
			}
		}
		Handlers.inventory(p);
		send(p);
	}

	/** Moves up to amount of the item from the inventory to its bank stack. */
	static void deposit(Player p, int id, int amount) {
		int moved = 0;
		for (int slot = p.invCount - 1; slot >= 0 && moved < amount; slot--) {
			if (p.invIds[slot] == id) {
				moved += p.remove(slot, amount - moved);
			}
		}
		if (moved > 0) {
			add(p, id, moved);
		}
	}

	/** Puts items into the bank, onto their stack. */
	static void add(Player p, int id, int amount) {
		int[] stack = stack(p, id);
		if (stack == null) {
			p.bank.items.add(new int[] {id, amount});
		} else {
			stack[1] += amount;
		}
	}

	/**
	 * Moves up to amount of the item from the bank to the inventory: one slot when stackable or
	 * while notes are on, else one slot an item while slots are free.
	 */
	static void withdraw(Player p, int id, int amount) {
		int[] stack = stack(p, id);
		if (stack == null) {
			return;
		}
		int wanted = Math.min(amount, stack[1]);
		int moved = 0;
		if (Data.item(id)[4].equals("1") || p.bank.notes) {
			if (p.slotOf(id) >= 0 || p.invCount < 30) {
				p.addStack(id, wanted);
				moved = wanted;
			}
		} else {
			while (moved < wanted && p.invCount < 30) {
				p.add(id, 1);
				moved++;
			}
		}
		stack[1] -= moved;
		if (stack[1] == 0) {
			p.bank.items.remove(stack);
		}
	}

	static int[] stack(Player p, int id) {
		for (int[] stack : p.bank.items) {
			if (stack[0] == id) {
				return stack;
			}
		}
		return null;
	}

	/** Packet 199 sub-operation 1: note mode on or off. */
	static void notes(Player p, boolean on) {
		p.bank.notes = on;
		Handlers.message(p, on ? "Items are withdrawn as notes." : "Items are withdrawn as items.");
	}

	/** Packet 233: saves the inventory as a preset. */
	static void savePreset(Player p, int preset) {
		int[][] saved = new int[p.invCount][];
		for (int i = 0; i < p.invCount; i++) {
			saved[i] = new int[] {p.invIds[i], p.invAmounts[i]};
		}
		p.bank.presets.put(preset, saved);
		Handlers.message(p, "Preset " + preset + " saved.");
	}

	/** Packet 237: banks the inventory, then takes out what the preset holds, as far as the bank has it. */
	static void loadPreset(Player p, int preset) {
		int[][] saved = p.bank.presets.get(preset);
		if (saved == null || p.screen != BANK_SCREEN) {
			Handlers.message(p, "Preset " + preset + " is empty.");
			return;
		}
		while (p.invCount > 0) {
			deposit(p, p.invIds[0], Integer.MAX_VALUE);
		}
		for (int[] item : saved) {
			withdraw(p, item[0], item[1]);
		}
		Handlers.inventory(p);
		send(p);
	}

	/** The bank's contents, packet 19. */
	static void send(Player p) {
		Packet packet = new Packet(19).addShort(p.bank.items.size());
		for (int[] stack : p.bank.items) {
			packet.addShort(stack[0]).addInt(stack[1]);
		}
		packet.to(p);
	}
}
