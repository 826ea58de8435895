// Stand-in for the game server: plain Java TCP on this machine. It keeps each player's state, answers
// the client's packets from it and opens the screens that "::" chat commands name.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Packets both ways are a 2-byte length (of what follows), a 1-byte opcode and the payload, all
 * big-endian. Strings from the server are lines (Latin-1 bytes and '\n'); strings from the client
 * are lines or, where it writes them with writeString, a 0 byte, the text and a 0 byte.
 */
public final class GameServer {
	public static final int DEFAULT_PORT = 43594;
	private static final Map<Integer, GameServer> running = new HashMap<>();

	/** Accounts by lower-case name; they last as long as the server. */
	public final Map<String, Player> players = new HashMap<>();
	/** Clans by lower-case name (Clans). */
	public final Map<String, Clans.Clan> clans = new HashMap<>();
	private final ServerSocket socket;

	private GameServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread accept = new Thread(this::acceptLoop, "game-server");
		accept.setDaemon(true);
		accept.start();
	}

	/** The server on this port, started on first use; port 0 starts one on a free port. */
	public static synchronized GameServer start(int port) throws IOException {
		GameServer server = running.get(port);
		if (server == null) {
			server = new GameServer(port);
			running.put(port, server);
		}
		return server;
	}

	public int port() {
		return socket.getLocalPort();
	}

	public synchronized Player player(String name) {
		return players.get(name.toLowerCase());
	}

	private void acceptLoop() {
		while (true) {
			try {
				Socket client = socket.accept();
				Thread session = new Thread(() -> serve(client), "game-session");
				session.setDaemon(true);
				session.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket client) {
		Player player = null;
		try (Socket s = client) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				int length = in.readUnsignedShort();
				byte[] packet = new byte[length];
				in.readFully(packet);
				Reader r = new Reader(packet);
				int opcode = r.unsignedByte();
				if (player == null) {
					if (opcode == 0) {
						player = login(r.line(), r.line(), out, s.getInetAddress().getHostAddress());
					}
					continue;
				}
				synchronized (player) {
					player.received.add(opcode);
					Handlers.handle(this, player, opcode, r);
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			if (player != null) {
				synchronized (this) {
					player.out = null;
				}
			}
		}
	}

	private synchronized Player login(String name, String password, OutputStream out, String address) throws IOException {
		String reason = null;
		Player player = players.get(name.toLowerCase());
		if (name.trim().isEmpty() || password.isEmpty()) {
			reason = "Please enter a username and password";
		} else if (player == null) {
			player = new Player(name.trim(), password);
			players.put(name.toLowerCase(), player);
		} else if (!player.password.equals(password)) {
			reason = "Invalid username or password";
		} else if (player.out != null) {
			reason = "That account is already logged in";
		} else {
			reason = Screens.refused(player);
		}
		if (reason != null) {
			new Packet(1).addByte(1).line(reason).send(out);
			return null;
		}
		player.out = out;
		player.address = address;
		synchronized (player) {
			new Packet(1).addByte(0).line("Welcome").send(out);
			Handlers.enterGame(this, player);
		}
		return player;
	}

	/** Reads the fields of a client packet. */
	public static final class Reader {
		private final DataInputStream in;

		Reader(byte[] data) {
			in = new DataInputStream(new java.io.ByteArrayInputStream(data));
		}

		public int unsignedByte() throws IOException {
			return in.readUnsignedByte();
		}

		public int readByte() throws IOException {
			return in.readByte();
		}

		public int readShort() throws IOException {
			return in.readShort();
		}

		public int readInt() throws IOException {
			return in.readInt();
		}

		/** Bytes up to '\n'. */
		public String line() throws IOException {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			int c;
			while ((c = in.readUnsignedByte()) != '\n') {
				text.write(c);
			}
			return new String(text.toByteArray(), StandardCharsets.ISO_8859_1);
		}

		/** A 0 byte, the text and a 0 byte. */
		public String string() throws IOException {
			in.readUnsignedByte();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			int c;
			while ((c = in.readUnsignedByte()) != 0) {
				text.write(c);
			}
			return new String(text.toByteArray(), StandardCharsets.ISO_8859_1);
		}
	}

	/** A packet to the client. */
	public static final class Packet {
		private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final DataOutputStream out = new DataOutputStream(bytes);

		public Packet(int opcode) {
			addByte(opcode);
		}

		public Packet addByte(int value) {
			bytes.write(value);
			return this;
		}

		public Packet addShort(int value) {
			addByte(value >> 8).addByte(value);
			return this;
		}

		public Packet addInt(int value) {
			addShort(value >> 16).addShort(value);
			return this;
		}

		public Packet line(String text) {
			byte[] data = String.valueOf(text).getBytes(StandardCharsets.ISO_8859_1);
			bytes.write(data, 0, data.length);
			return addByte('\n');
		}

		void send(OutputStream stream) throws IOException {
			byte[] data = bytes.toByteArray();
			synchronized (stream) {
				stream.write(data.length >> 8);
				stream.write(data.length);
				stream.write(data);
				stream.flush();
			}
		}

		/** Sends to the player if connected. */
		public void to(Player player) {
			OutputStream stream = player.out;
			if (stream != null) {
				try {
					send(stream);
				} catch (IOException e) {
					player.out = null;
				}
			}
		}
	}

	/** One account's state. */
	public static final class Player {
		public final String name;
		public final String password;
		/** The connection of a player logged in, null for none, and the address it comes from. */
		public OutputStream out;
		String address;
		/** Opcodes received, in order. */
		public final List<Integer> received = new ArrayList<>();
		/** Chat lines received, commands included. */
		public final List<String> chat = new ArrayList<>();
		/** World position in units, 128 a tile. */
		public int x = 24 * 128 + 64;
		public int y = 24 * 128 + 64;
		public final int[] invIds = new int[30];
		public final int[] invAmounts = new int[30];
		public final int[] invEquipped = new int[30];
		public int invCount;
		public final Bank.State bank = new Bank.State();
		/** Items on the ground: tile x, tile y, item id, amount. */
		public final List<int[]> ground = new ArrayList<>();
		public final Map<Integer, String> settings = new HashMap<>();
		/** The item the last spin won, until collected; -1 for none. */
		public int spinPrize = -1;
		/** How many of the five levels the player has completed. */
		public int levelsDone = 2;
		/** Actions left in the running batch; 0 when none runs. */
		public int batchLeft;
		/** The screen the server last opened, which says what packet 100 means. */
		public int screen;
		/** Shop points, Barrows loot and results, bank, bans and mutes (see Screens). */
		public final Screens.Account account = new Screens.Account();
		/** The clan, the clan invited to, the group and the group invited to (Clans, Groups). */
		public Clans.Clan clan;
		public Clans.Clan clanInvite;
		public Groups.Group group;
		public Groups.Group groupInvite;
		/** The achievement shown in detail, and the ones whose reward was taken (Popups). */
		public int achievementShown;
		public final java.util.Set<Integer> achievementsClaimed = new java.util.HashSet<>();
		/** The preset last started, -1 for none. */
		public int preset = -1;

		Player(String name, String password) {
			this.name = name;
			this.password = password;
		}

		public void add(int id, int amount) {
			if (invCount < 30) {
				invIds[invCount] = id;
				invAmounts[invCount] = amount;
				invEquipped[invCount] = 0;
				invCount++;
			}
		}

		/** Adds to the stack of the item, or a new slot. */
		public void addStack(int id, int amount) {
			int slot = slotOf(id);
			if (slot >= 0) {
				invAmounts[slot] += amount;
			} else {
				add(id, amount);
			}
		}

		public int slotOf(int id) {
			for (int i = 0; i < invCount; i++) {
				if (invIds[i] == id) {
					return i;
				}
			}
			return -1;
		}

		/** Takes up to amount from the slot, closing the gap when it empties; how many were taken. */
		public int remove(int slot, int amount) {
			int taken = Math.min(Math.max(amount, 0), invAmounts[slot]);
			invAmounts[slot] -= taken;
			if (invAmounts[slot] == 0) {
				for (int i = slot; i < invCount - 1; i++) {
					invIds[i] = invIds[i + 1];
					invAmounts[i] = invAmounts[i + 1];
					invEquipped[i] = invEquipped[i + 1];
				}
				invCount--;
			}
			return taken;
		}
	}
}
