// Stand-in for the game server's definitions: the same text sources the update server packs into the
// cache (stubs/data), read once.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class Data {
	static final File DIR = new File(System.getProperty("user.dir"), "stubs/data");
	private static List<String[]> items;
	private static List<String[]> npcs;
	private static List<String[]> spells;
	private static List<String> map;

	static synchronized String[] item(int id) {
		if (items == null) {
			items = records("items.txt");
		}
		if (id >= 0 && id < items.size()) {
			return items.get(id);
		}
		return new String[] {"Item " + id, "An item.", "0", "0", "0", "0", "0", "-1", "-1", ""};
	}

	static synchronized List<String[]> npcs() {
		if (npcs == null) {
			npcs = records("npcs.txt");
		}
		return npcs;
	}

	static synchronized String[] spell(int id) {
		if (spells == null) {
			spells = records("spells.txt");
		}
		return id >= 0 && id < spells.size() ? spells.get(id) : new String[] {"a spell", "0"};
	}

	/** The map's objects: tree, rock, altar, anvil, fire; the cache's map numbers them from 1. */
	static final String OBJECTS = "TRANF";
	/** Their object ids, by which the minimap marks some of them. */
	static final int[] OBJECT_IDS = {1, 2, 118, 942, 121};

	/** The map's character at tile x, y: '.' grass, '=' path, '~' water, or one of OBJECTS. */
	static synchronized char cell(int x, int y) {
		if (map == null) {
			map = lines("map.txt");
		}
		return x >= 0 && x < map.size() && y >= 0 && y < map.get(x).length() ? map.get(x).charAt(y) : '~';
	}

	private static List<String[]> records(String name) {
		List<String[]> records = new ArrayList<>();
		for (String line : lines(name)) {
			records.add(line.split("\\|", -1));
		}
		return records;
	}

	/** The lines of a source that are records: neither empty nor starting with '#', trimmed. */
	static List<String> lines(String name) {
		List<String> lines = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(new File(DIR, name).toPath(), StandardCharsets.UTF_8)) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					lines.add(line.trim());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return lines;
	}
}
