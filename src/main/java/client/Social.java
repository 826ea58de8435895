package client;

import java.util.ArrayList;

import app.achievements.Achievement;
import app.clan.ClanCreateScreen;
import app.clan.ClanMember;
import app.clan.ClanMembersAction;
import app.clan.ClanProgressEntry;
import app.clan.ClanScreen;
import app.clan.ClanState;
import app.io.ByteBuffer2;
import app.ui2.Window;
import app.ui4.PopupWindow;

/**
 * The clan, the group and the popups, as the server sends them (packets 22-25) and opens them
 * (packet 10: 3 clan, 5 presets, 6 group invite, 7 group, 8 event notice, 9 clan invite,
 * 10 achievements, 20 clan creation).
 *
 * The event notice is not the open window: it is kept in Client.eventNotice and drawn over the game,
 * so other windows stay usable while it is up. Its own timer (ClearCacheTask) clears that slot and
 * vars 100-109 at the end time in var 1337, which closes it.
 */
public final class Social {

	/** The achievements the server last sent, the first one shown in detail. */
	static final ArrayList<Achievement> achievements = new ArrayList<>();

	private Social() {
	}

	/**
	 * 22 the clan (line name, empty for none; line tag; line motd; byte leader; byte count, then
	 * lines name, rank, last online each; byte count, then line name, line description, int
	 * progress, int goal each), 23 the group (byte count, then a line name each, leader first),
	 * 24 achievements (byte count, then line name, line description, int progress, int goal,
	 * int points, short reward item each), 25 the clan creation answer (byte 1 done, line text).
	 */
	static void read(Client c, int opcode, ByteBuffer2 packet) {
		switch (opcode) {
			case 22: {
				String name = packet.readLine();
				ClanState.clanName = name.isEmpty() ? null : name;
				ClanState.clanTag = packet.readLine();
				ClanState.motd = packet.readLine();
				ClanState.isLeader = packet.readUnsignedByte() == 1;
				ClanState.members.clear();
				for (int i = 0, n = packet.readUnsignedByte(); i < n; i++) {
					ClanMember member = new ClanMember();
					member.name = packet.readLine();
					member.rank = packet.readLine();
					member.lastOnline = packet.readLine();
					ClanState.members.add(member);
				}
				ClanState.progression.clear();
				for (int i = 0, n = packet.readUnsignedByte(); i < n; i++) {
					ClanProgressEntry entry = new ClanProgressEntry();
					entry.name = packet.readLine();
					entry.description = packet.readLine();
					entry.progress = packet.readInt();
					entry.goal = packet.readInt();
					ClanState.progression.add(entry);
				}
				// The overview shows the state it was built with: build it again (the member list
				// shares ClanState.members and follows by itself); out of the clan, it closes.
				if (c.activeWindow instanceof PopupWindow && ((PopupWindow) c.activeWindow).variant == 3) {
					PopupWindow popup = (PopupWindow) c.activeWindow;
					if (ClanState.clanName == null) {
						c.activeWindow = null;
					} else if (!popup.children2.isEmpty() && popup.children2.get(0) instanceof ClanScreen) {
						new ClanMembersAction(popup, c.surface, 0).onClick(0, 0, 0);
					}
				}
				break;
			}
			case 23:
				c.clanSize = packet.readUnsignedByte();
				for (int i = 0; i < c.clanMembers.length; i++) {
					c.clanMembers[i] = null;
				}
				for (int i = 0; i < c.clanSize; i++) {
					ClanMember member = new ClanMember();
					member.name = packet.readLine();
					if (i < c.clanMembers.length) {
						c.clanMembers[i] = member;
					}
				}
				break;
			case 24:
				achievements.clear();
				for (int i = 0, n = packet.readUnsignedByte(); i < n; i++) {
					Achievement achievement = new Achievement();
					achievement.name = packet.readLine();
					achievement.description = packet.readLine();
					achievement.progress = packet.readInt();
					achievement.goal = packet.readInt();
					achievement.points = packet.readInt();
					achievement.iconIndex = packet.readUnsignedShort();
					achievements.add(achievement);
				}
				break;
			case 25: {
				boolean done = packet.readUnsignedByte() == 1;
				String text = packet.readLine();
				if (c.activeWindow instanceof ClanCreateScreen) {
					ClanCreateScreen screen = (ClanCreateScreen) c.activeWindow;
					screen.statusLabel.color = done ? 4577347 : 16729156;
					screen.statusLabel.text2 = text;
				}
				break;
			}
			default:
		}
	}

	/** Opens screen id (packet 10) and makes it the open window; the notice goes over the game. */
	static void open(Client c, int id, ByteBuffer2 packet) {
		Window window;
		switch (id) {
			case 6:
				window = new PopupWindow(c.surface, packet.readLine());
				break;
			case 8:
				showNotice(c);
				return;
			case 9: {
				String inviter = packet.readLine();
				window = new PopupWindow(c.surface, inviter, packet.readLine());
				break;
			}
			case 10:
				window = new PopupWindow(c.surface, achievements.isEmpty() ? null : new ArrayList<>(achievements));
				break;
			case 20:
				window = new ClanCreateScreen(c.surface);
				break;
			default:
				window = new PopupWindow(c.surface, id);
		}
		c.open(window);
	}

	/** The event notice: a new one replaces the one up, whose timer stops. */
	private static void showNotice(Client c) {
		closeNotice();
		if (Client.vars[1337] == null) {
			return;
		}
		PopupWindow notice = new PopupWindow(c.surface, 8);
		// Below the minimap, under the open window.
		notice.moveTo(0, 155);
		Client.eventNotice = notice;
		// Its timer may have run before the notice was kept here: an end time already passed
		// closes it now.
		if (System.currentTimeMillis() >= Long.parseLong(Client.vars[1337].toString())) {
			closeNotice();
		}
	}

	/** Takes the notice down and stops its timer. */
	public static void closeNotice() {
		Window notice = Client.eventNotice;
		Client.eventNotice = null;
		if (notice instanceof PopupWindow && ((PopupWindow) notice).timer != null) {
			((PopupWindow) notice).timer.cancel();
		}
	}
}
