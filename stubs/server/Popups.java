// Stand-in for the game server's popups: the event notice (vars 100-109, end time in var 1337), the
// achievements (packet 24; 102 kinds 5, 6, 7) and the presets (packet 100 on screen 5, stubs/data/presets.txt).
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.GameServer.Packet;
import server.GameServer.Player;

public final class Popups {
	static final String[] EVENT = {"Double experience weekend!", "Every skill gives twice the", "experience until the end."};

	private Popups() {
	}

	static void command(GameServer server, Player p, String[] args) {
		switch (args[0].toLowerCase()) {
			case "event": {
				// ::event [seconds] [line|line...]: the notice for that long (60 s without a number),
				// with those lines.
				int seconds = args.length > 1 && args[1].matches("\\d{1,6}") ? Integer.parseInt(args[1]) : 60;
				String[] lines = EVENT;
				if (args.length > 2) {
					lines = String.join(" ", java.util.Arrays.copyOfRange(args, 2, args.length)).split("\\|");
				}
				for (int i = 0; i < 10; i++) {
					Handlers.var(p, 100 + i, i < lines.length ? lines[i].trim() : "");
				}
				Handlers.var(p, 1337, String.valueOf(System.currentTimeMillis() + seconds * 1000L));
				new Packet(10).addByte(8).to(p);
				break;
			}
			case "achievements":
				achievements(p);
				break;
			case "presets":
				p.screen = 5;
				new Packet(10).addByte(5).to(p);
				break;
			default:
		}
	}

	/** The achievements, worked out from the player's state: name, description, progress, goal, points, reward. */
	static List<Object[]> achievementList(Player p) {
		int coins = 0;
		for (int i = 0; i < p.invCount; i++) {
			coins += p.invIds[i] == 0 ? p.invAmounts[i] : 0;
		}
		List<Object[]> list = new ArrayList<>();
		list.add(new Object[] {"Chatterbox", "Say ten chat lines.", p.chat.size(), 10, 10, 3});
		list.add(new Object[] {"Clansman", "Join or found a clan.", p.clan != null ? 1 : 0, 1, 20, 1});
		list.add(new Object[] {"Team player", "Be in a group.", p.group != null ? 1 : 0, 1, 20, 2});
		list.add(new Object[] {"Level runner", "Finish all five levels.", p.levelsDone, 5, 50, 6});
		list.add(new Object[] {"Saver", "Hold 5000 coins.", coins, 5000, 30, 9});
		return list;
	}

	/** Packet 24 with the list from the one shown in detail on, then the popup (screen 10). */
	static void achievements(Player p) {
		List<Object[]> list = achievementList(p);
		Packet packet = new Packet(24).addByte(list.size());
		for (int i = 0; i < list.size(); i++) {
			Object[] a = list.get((p.achievementShown + i) % list.size());
			int goal = (Integer) a[3];
			packet.line((String) a[0]).line((String) a[1]).addInt(Math.min((Integer) a[2], goal)).addInt(goal).addInt((Integer) a[4]).addShort((Integer) a[5]);
		}
		packet.to(p);
		p.screen = 10;
		new Packet(10).addByte(10).to(p);
	}

	/** The achievements popup's tiles: 5 the list (next one), 6 the title (previous one), 7 the detail (take the reward). */
	static void collect(Player p, int kind) {
		List<Object[]> list = achievementList(p);
		if (kind == 5 || kind == 6) {
			p.achievementShown = (p.achievementShown + (kind == 5 ? 1 : list.size() - 1)) % list.size();
			achievements(p);
			return;
		}
		Object[] a = list.get(p.achievementShown % list.size());
		int shown = p.achievementShown % list.size();
		if ((Integer) a[2] < (Integer) a[3]) {
			Handlers.message(p, "Finish " + a[0] + " first.");
		} else if (!p.achievementsClaimed.add(shown)) {
			Handlers.message(p, "You have already taken the reward for " + a[0] + ".");
		} else {
			Screens.give(p, (Integer) a[5], 1);
			Handlers.inventory(p);
			Handlers.message(p, "You take the reward for " + a[0] + ": " + Data.item((Integer) a[5])[0] + ".");
		}
	}

	/** The presets popup's Start (packet 100): the preset's items fill the inventory. */
	static void preset(Player p, int index) {
		List<String[]> presets = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(new File(Data.DIR, "presets.txt").toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					presets.add(line.trim().split("\\|"));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (index < 0 || index >= presets.size()) {
			Handlers.message(p, "There is no such preset.");
			return;
		}
		String[] preset = presets.get(index);
		String[] ids = preset[2].split(",");
		String[] amounts = preset[3].split(",");
		p.invCount = 0;
		for (int i = 0; i < ids.length && i < 30; i++) {
			p.add(Integer.parseInt(ids[i]), Integer.parseInt(amounts[i]));
		}
		p.preset = index;
		Handlers.inventory(p);
		Handlers.message(p, "You load the " + preset[0] + " preset.");
		p.screen = 0;
		new Packet(11).to(p);
	}
}
