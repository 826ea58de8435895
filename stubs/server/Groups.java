// Stand-in for the game server's groups: kept across players while the server runs; packet 227 (1 create,
// 2 invite), the group buttons (102 kinds 19, 20, 22, 23, 25, 26) and the group commands.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.GameServer.Packet;
import server.GameServer.Player;
import server.GameServer.Reader;

/**
 * The client learns its group from packet 23 (byte count, a line name each, leader first) and the
 * group panel's values from vars 220 (hard mode), 221 (share loot) and 222 (size, "members/most").
 * Settings the invited player keeps: 543 1 turns invites off, 544 1 takes them from friends only
 * (the stand-in keeps no friend lists, so none come then).
 */
public final class Groups {
	private static final Object LOCK = new Object();

	/** A group: members, leader first, its most members and its two options. */
	public static final class Group {
		public final List<Player> members = new ArrayList<>();
		public boolean hardMode;
		public boolean shareLoot;
		public int size;
	}

	private Groups() {
	}

	/** Packet 227. */
	static void handle(GameServer server, Player p, Reader r) throws IOException {
		int op = r.readByte();
		if (op == 1) {
			boolean hard = r.readByte() == 1;
			boolean share = r.readByte() == 1;
			create(p, hard, share, r.readByte());
		} else if (op == 2) {
			invite(server, p, r.string().trim());
		}
	}

	static void command(GameServer server, Player p, String[] args) {
		switch (args[0].toLowerCase()) {
			case "group":
				synchronized (LOCK) {
					open(p);
				}
				break;
			case "groupinvite": {
				// A stand-in account, Zed, leads a group and invites the player to it.
				Player zed = Clans.account(server, "Zed");
				synchronized (LOCK) {
					if (zed.group == null) {
						create(zed, false, true, 5);
					}
				}
				invite(server, zed, p.name);
				break;
			}
			default:
		}
	}

	/** After login: the group, and an invite still waiting. */
	static void login(Player p) {
		synchronized (LOCK) {
			send(p);
			if (p.groupInvite != null && live(p.groupInvite)) {
				new Packet(10).addByte(6).line(p.groupInvite.members.get(0).name).to(p);
			}
		}
	}

	/** The create form: a group led by p, with its options and most members (2 to 5). */
	public static void create(Player p, boolean hardMode, boolean shareLoot, int size) {
		synchronized (LOCK) {
			if (p.group != null) {
				Handlers.message(p, "You are already in a group.");
				return;
			}
			Group group = new Group();
			group.hardMode = hardMode;
			group.shareLoot = shareLoot;
			group.size = Math.max(2, Math.min(5, size));
			group.members.add(p);
			p.group = group;
			Handlers.message(p, "You create a group of up to " + group.size + ".");
			if (p.screen == 7) {
				open(p);
			} else {
				send(p);
			}
		}
	}

	/** The leader invites a player by name, who sees the group invite popup; a stand-in accepts. */
	public static void invite(GameServer server, Player p, String name) {
		Player target = Clans.find(server, name);
		synchronized (LOCK) {
			Group group = p.group;
			if (group == null || group.members.get(0) != p) {
				Handlers.message(p, "Only a group leader can invite.");
			} else if (group.members.size() >= group.size) {
				Handlers.message(p, "Your group is full.");
			} else if (target == null) {
				Handlers.message(p, "There is no player called " + name + ".");
			} else if (target.group != null) {
				Handlers.message(p, target.name + " is already in a group.");
			} else if ("1".equals(target.settings.get(543))) {
				Handlers.message(p, target.name + " is not taking group invites.");
			} else if ("1".equals(target.settings.get(544))) {
				Handlers.message(p, target.name + " only takes group invites from friends.");
			} else {
				target.groupInvite = group;
				target.screen = 6;
				new Packet(10).addByte(6).line(p.name).to(target);
				Handlers.message(p, "You invite " + target.name + " to your group.");
				if (Clans.standIn(target)) {
					collect(target, 19);
				}
			}
		}
	}

	/** A group button (CollectAction kind). */
	static void collect(Player p, int kind) {
		synchronized (LOCK) {
			Group group = p.group;
			switch (kind) {
				case 19:
				case 20: {
					Group invited = p.groupInvite;
					p.groupInvite = null;
					new Packet(11).to(p);
					if (invited == null || !live(invited)) {
						Handlers.message(p, "That invitation has expired.");
					} else if (kind == 20) {
						Handlers.message(p, "You decline the invitation.");
						Handlers.message(invited.members.get(0), p.name + " declines your group invitation.");
					} else if (group != null) {
						Handlers.message(p, "You are already in a group.");
					} else if (invited.members.size() >= invited.size) {
						Handlers.message(p, "That group is full.");
					} else {
						invited.members.add(p);
						p.group = invited;
						Handlers.message(p, "You join " + invited.members.get(0).name + "'s group.");
						for (Player m : invited.members) {
							if (m != p) {
								Handlers.message(m, p.name + " joins the group.");
							}
						}
						update(invited);
					}
					break;
				}
				case 22:
				case 23:
					if (group == null || group.members.get(0) != p) {
						Handlers.message(p, "Only the group leader can change that.");
						break;
					}
					if (kind == 22) {
						group.shareLoot = !group.shareLoot;
					} else {
						group.hardMode = !group.hardMode;
					}
					update(group);
					break;
				case 25:
				case 26:
					if (group == null) {
						Handlers.message(p, "You are not in a group.");
						break;
					}
					new Packet(11).to(p);
					if (group.members.get(0) == p) {
						// The leader leaving ends the group.
						for (Player m : new ArrayList<>(group.members)) {
							m.group = null;
							send(m);
							Handlers.message(m, m == p ? "You disband the group." : "The group has been disbanded.");
						}
						group.members.clear();
					} else {
						group.members.remove(p);
						p.group = null;
						send(p);
						Handlers.message(p, "You leave the group.");
						update(group);
					}
					break;
				default:
			}
		}
	}

	private static boolean live(Group group) {
		return !group.members.isEmpty() && group.members.get(0).group == group;
	}

	/** Opens the group panel: the members' view, the leader's, or the create form. */
	private static void open(Player p) {
		send(p);
		p.screen = 7;
		new Packet(10).addByte(7).to(p);
		values(p);
	}

	private static void update(Group group) {
		for (Player m : group.members) {
			send(m);
			values(m);
		}
	}

	/** Packet 23: the members, leader first (none out of a group). */
	static void send(Player p) {
		Group group = p.group;
		Packet packet = new Packet(23).addByte(group == null ? 0 : group.members.size());
		if (group != null) {
			for (Player m : group.members) {
				packet.line(m.name);
			}
		}
		packet.to(p);
	}

	/** Vars 220-222, which the group panel shows. */
	private static void values(Player p) {
		Group group = p.group;
		if (group == null) {
			return;
		}
		Handlers.var(p, 220, group.hardMode ? "1" : "0");
		Handlers.var(p, 221, group.shareLoot ? "1" : "0");
		Handlers.var(p, 222, group.members.size() + "/" + group.size);
	}
}
