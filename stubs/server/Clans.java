// Stand-in for the game server's clans: kept across players while the server runs; packet 231 (1 member
// action, 2 invite, 3 invite answer, 4 create), the Leave button (102 kind 16) and the clan commands.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.GameServer.Packet;
import server.GameServer.Player;
import server.GameServer.Reader;

/**
 * The client learns its clan from packet 22 (name, tag, motd, leader flag, members with rank and
 * whether online, progression entries) and the creation answer from 25 (byte done, line text).
 */
public final class Clans {
	static final String[] RANKS = {"Member", "Officer", "General", "Leader"};

	/** A clan: members in the order they joined, each with a rank; the leader ranks highest. */
	public static final class Clan {
		public final String name;
		public final String tag;
		public String motd;
		public final List<Player> members = new ArrayList<>();
		public final Map<Player, Integer> ranks = new HashMap<>();
		public int invitesSent;
		public int invitesAccepted;

		Clan(String name, String motd) {
			this.name = name;
			this.tag = "[" + name.replace(" ", "").substring(0, Math.min(4, name.replace(" ", "").length())).toUpperCase() + "]";
			this.motd = motd;
		}

		public String rank(Player p) {
			return RANKS[ranks.getOrDefault(p, 0)];
		}

		public Player leader() {
			for (Player p : members) {
				if (ranks.get(p) == 3) {
					return p;
				}
			}
			return null;
		}
	}

	private Clans() {
	}

	/** Packet 231. */
	static void handle(GameServer server, Player p, Reader r) throws IOException {
		int op = r.readByte();
		switch (op) {
			case 1: {
				int action = r.readInt();
				act(server, p, action, r.string());
				break;
			}
			case 2:
				invite(server, p, r.string().trim());
				break;
			case 3: {
				int answer = r.readByte();
				answer(server, p, answer == 1, r.string());
				break;
			}
			case 4: {
				String name = r.string().trim();
				create(server, p, name, r.string().trim());
				break;
			}
			default:
		}
	}

	static void command(GameServer server, Player p, String[] args) {
		switch (args[0].toLowerCase()) {
			case "clan":
				open(p, p.clan == null ? 20 : 3);
				break;
			case "clancreate":
				open(p, 20);
				break;
			case "claninvite": {
				// A stand-in account, Zed, leads a clan and invites the player to it.
				Player zed = account(server, "Zed");
				synchronized (server.clans) {
					if (zed.clan == null) {
						create(server, zed, server.clans.containsKey("wolves") ? "Zedclan" : "Wolves", "Hunt together");
					}
				}
				invite(server, zed, p.name);
				break;
			}
			default:
		}
	}

	/** After login: the clan, and an invite still waiting. */
	static void login(GameServer server, Player p) {
		synchronized (server.clans) {
			send(p);
			if (p.clanInvite != null) {
				Player from = p.clanInvite.leader();
				new Packet(10).addByte(9).line(from == null ? "?" : from.name).line(p.clanInvite.name).to(p);
			}
		}
	}

	/** Creates a clan led by p, if the name is good and free; answered with packet 25. */
	public static void create(GameServer server, Player p, String name, String motd) {
		String refused = null;
		synchronized (server.clans) {
			if (p.clan != null) {
				refused = "You are already in a clan.";
			} else if (name.length() < 3 || name.length() > 8) {
				refused = "Clan name must be 3-8 characters.";
			} else if (!name.matches("[A-Za-z0-9 _-]+")) {
				refused = "Clan name contains invalid characters.";
			} else if (motd.length() > 50) {
				refused = "Description too long.";
			} else if (server.clans.containsKey(name.toLowerCase())) {
				refused = "That clan name is taken.";
			}
			if (refused != null) {
				new Packet(25).addByte(0).line(refused).to(p);
				return;
			}
			Clan clan = new Clan(name, motd.isEmpty() ? "Welcome to " + name + "!" : motd);
			server.clans.put(name.toLowerCase(), clan);
			join(clan, p, 3);
			new Packet(25).addByte(1).line("Clan created!").to(p);
			Handlers.message(p, "You found the clan " + name + ".");
			if (p.screen == 20) {
				open(p, 3);
			}
		}
	}

	/** Invites a player by name to p's clan (officers and the leader may); a stand-in accepts. */
	public static void invite(GameServer server, Player p, String name) {
		Player target = find(server, name);
		synchronized (server.clans) {
			Clan clan = p.clan;
			if (clan == null) {
				Handlers.message(p, "You are not in a clan.");
			} else if (clan.ranks.get(p) < 1) {
				Handlers.message(p, "Only officers and the leader can invite.");
			} else if (target == null) {
				Handlers.message(p, "There is no player called " + name + ".");
			} else if (target.clan != null) {
				Handlers.message(p, target.name + " is already in a clan.");
			} else {
				target.clanInvite = clan;
				clan.invitesSent++;
				new Packet(10).addByte(9).line(p.name).line(clan.name).to(target);
				Handlers.message(p, "You invite " + target.name + " to " + clan.name + ".");
				update(clan);
				if (standIn(target)) {
					answer(server, target, true, clan.name);
				}
			}
		}
	}

	/** A clan invite's answer: accept joins the clan named, if it is the one that invited. */
	public static void answer(GameServer server, Player p, boolean accept, String clanName) {
		synchronized (server.clans) {
			Clan clan = p.clanInvite;
			p.clanInvite = null;
			if (clan == null || !clan.name.equalsIgnoreCase(clanName) || server.clans.get(clan.name.toLowerCase()) != clan) {
				Handlers.message(p, "That invitation has expired.");
				return;
			}
			Player leader = clan.leader();
			if (!accept) {
				Handlers.message(p, "You decline the invitation to " + clan.name + ".");
				if (leader != null) {
					Handlers.message(leader, p.name + " declines the invitation.");
				}
				return;
			}
			if (p.clan != null) {
				Handlers.message(p, "You are already in a clan.");
				return;
			}
			clan.invitesAccepted++;
			join(clan, p, 0);
			Handlers.message(p, "You join the clan " + clan.name + ".");
		}
	}

	/** The leader kicks (0), promotes (1) or demotes (2) a member by name. */
	public static void act(GameServer server, Player p, int action, String name) {
		synchronized (server.clans) {
			Clan clan = p.clan;
			Player target = null;
			if (clan != null) {
				for (Player m : clan.members) {
					if (m.name.equalsIgnoreCase(name)) {
						target = m;
					}
				}
			}
			if (clan == null || clan.ranks.get(p) != 3) {
				Handlers.message(p, "Only the clan leader can do that.");
				return;
			}
			if (target == null || target == p) {
				Handlers.message(p, "You cannot do that to " + name + ".");
				return;
			}
			int rank = clan.ranks.get(target);
			if (action == 0) {
				leave(clan, target);
				Handlers.message(target, "You have been kicked from " + clan.name + ".");
				Handlers.message(p, "You kick " + target.name + ".");
			} else if (action == 1 && rank < 2) {
				clan.ranks.put(target, rank + 1);
				Handlers.message(p, target.name + " is now " + RANKS[rank + 1] + ".");
			} else if (action == 2 && rank > 0) {
				clan.ranks.put(target, rank - 1);
				Handlers.message(p, target.name + " is now " + RANKS[rank - 1] + ".");
			} else {
				Handlers.message(p, target.name + " is already " + RANKS[rank] + ".");
				return;
			}
			update(clan);
		}
	}

	/** The Leave button: the leader's place goes to the highest ranked member; alone, the clan ends. */
	static void leave(GameServer server, Player p) {
		synchronized (server.clans) {
			Clan clan = p.clan;
			if (clan == null) {
				Handlers.message(p, "You are not in a clan.");
				return;
			}
			leave(clan, p);
			if (clan.members.isEmpty()) {
				server.clans.remove(clan.name.toLowerCase());
			}
			Handlers.message(p, "You leave the clan " + clan.name + ".");
		}
	}

	private static void join(Clan clan, Player p, int rank) {
		clan.members.add(p);
		clan.ranks.put(p, rank);
		p.clan = clan;
		update(clan);
	}

	private static void leave(Clan clan, Player p) {
		boolean wasLeader = clan.ranks.get(p) == 3;
		clan.members.remove(p);
		clan.ranks.remove(p);
		p.clan = null;
		send(p);
		if (wasLeader && !clan.members.isEmpty()) {
			Player next = clan.members.get(0);
			for (Player m : clan.members) {
				if (clan.ranks.get(m) > clan.ranks.get(next)) {
					next = m;
				}
			}
			clan.ranks.put(next, 3);
			Handlers.message(next, "You now lead " + clan.name + ".");
		}
		update(clan);
	}

	/** Every member gets the clan as it is now. */
	private static void update(Clan clan) {
		for (Player m : clan.members) {
			send(m);
		}
	}

	/** Packet 22: p's clan, or none. */
	static void send(Player p) {
		Clan clan = p.clan;
		Packet packet = new Packet(22);
		if (clan == null) {
			packet.line("").line("").line("").addByte(0).addByte(0).addByte(0).to(p);
			return;
		}
		packet.line(clan.name).line(clan.tag).line(clan.motd).addByte(clan.ranks.get(p) == 3 ? 1 : 0).addByte(clan.members.size());
		for (Player m : clan.members) {
			packet.line(m.name).line(clan.rank(m)).line(m.out != null ? "Online" : "Offline");
		}
		int officers = 0;
		for (int rank : clan.ranks.values()) {
			officers += rank == 1 || rank == 2 ? 1 : 0;
		}
		Object[][] progression = {
			{"Gathering", "Have 5 members", clan.members.size(), 5},
			{"Growing", "Have 10 members", clan.members.size(), 10},
			{"Officers", "Promote 2 officers", officers, 2},
			{"Recruiter", "Send 10 invites", clan.invitesSent, 10},
			{"Welcome", "See 3 invites accepted", clan.invitesAccepted, 3},
		};
		packet.addByte(progression.length);
		for (Object[] entry : progression) {
			packet.line((String) entry[0]).line((String) entry[1]).addInt((Integer) entry[2]).addInt((Integer) entry[3]);
		}
		packet.to(p);
	}

	static void open(Player p, int screen) {
		p.screen = screen;
		new Packet(10).addByte(screen).to(p);
	}

	/** Stand-ins for other players that a player may invite (README): each accepts at once. */
	static final String[] ACCOUNTS = {"Zed", "Amy", "Ben", "Cid", "Dot", "Eli", "Fay", "Gus", "Hal"};

	static boolean standIn(Player p) {
		return Arrays.asList(ACCOUNTS).contains(p.name);
	}

	/** The player of that name; a stand-in of ACCOUNTS is made if it is not there yet. */
	static Player find(GameServer server, String name) {
		for (String account : ACCOUNTS) {
			if (account.equalsIgnoreCase(name)) {
				return account(server, account);
			}
		}
		return server.player(name);
	}

	/** The account of that name, made (offline) if there is none: a stand-in for another player. */
	public static Player account(GameServer server, String name) {
		synchronized (server) {
			Player p = server.players.get(name.toLowerCase());
			if (p == null) {
				p = new Player(name, "stand-in");
				server.players.put(name.toLowerCase(), p);
			}
			return p;
		}
	}
}
