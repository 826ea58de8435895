/*
 * Holds the cache's definitions in static lists whose position is the id, read through
 * range-checked getters. load turns each config text file's records, from records, into definition
 * objects in file order, then reads each loaded NPC's drop list from the drop archive into the
 * drops map.
 */
package registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.cache.Archive;
import app.defs.ItemDef;
import app.defs.SpellDef;
import app.model.Npc;

/** The definitions loaded from the cache, by id. */
public final class ItemRegistry {
	public static final ArrayList items = new ArrayList();
	public static final ArrayList npcs = new ArrayList();
	public static final ArrayList spells = new ArrayList();
	public static final ArrayList levels = new ArrayList();
	public static final ArrayList entries = new ArrayList();
	public static final ArrayList frameGroups = new ArrayList();
	/** Item ids each NPC drops, by NPC id. */
	public static final Map<Integer, int[]> drops = new HashMap<>();

	/**
	 * An id below zero or past the list's end gives null rather than an exception.
	 */
	public static ItemDef getItem(int id) {
		return id >= 0 && id < items.size() ? (ItemDef) items.get(id) : null;
	}

	public static Npc getNpc(int id) {
		return id >= 0 && id < npcs.size() ? (Npc) npcs.get(id) : null;
	}

	public static SpellDef spell(int id) {
		return id >= 0 && id < spells.size() ? (SpellDef) spells.get(id) : null;
	}

	public static int[] getDrops(int npcId) {
		int[] ids = drops.get(npcId);
		// An NPC without a drops entry gets an empty array, so callers can loop without a null
		// check.
		return ids != null ? ids : new int[0];
	}

	/**
	 * Reads the definitions from the config archive's text files (a record a line, fields split
	 * by '|', '#' lines skipped) and the drops archive's "<npcId>.dat" entries.
	 */
	public static void load(Archive config, Archive dropArchive) {
		// Clearing first lets load run again without appending a second copy of every definition.
		items.clear();
		npcs.clear();
		spells.clear();
		levels.clear();
		frameGroups.clear();
		drops.clear();
		for (String[] f : records(config, "items.txt")) {
			ItemDef item = new ItemDef();
			item.name = f[0];
			item.description = f[1];
			item.src = Integer.parseInt(f[2]);
			item.color = Integer.parseInt(f[3]);
			item.stackable = f[4].equals("1");
			item.members = f[5].equals("1");
			item.equipFlags = Integer.parseInt(f[6]);
			item.parentId = Integer.parseInt(f[7]);
			item.textIndex = Integer.parseInt(f[8]);
			// The actions field is optional; a missing or empty tenth field gives an empty array.
			item.actions = f.length > 9 && !f[9].isEmpty() ? f[9].split(",") : new String[0];
			items.add(item);
		}
		for (String[] f : records(config, "npcs.txt")) {
			Npc npc = new Npc();
			// Each NPC's id is its position in the list, which is what getNpc looks up.
			npc.id = npcs.size();
			npc.name = f[0];
			npc.examine = f[1];
			npc.attack = Integer.parseInt(f[2]);
			npc.defense = Integer.parseInt(f[3]);
			npc.strength = Integer.parseInt(f[4]);
			npc.hits = Integer.parseInt(f[5]);
			npcs.add(npc);
		}
		for (String[] f : records(config, "spells.txt")) {
			SpellDef spell = new SpellDef();
			spell.name = f[0];
			spell.type = Integer.parseInt(f[1]);
			spells.add(spell);
		}
		for (String[] f : records(config, "levels.txt")) {
			levels.add(new model.Level(Integer.parseInt(f[0]), f[1]));
		}
		for (int npcId = 0; npcId < npcs.size(); npcId++) {
			// Drops are looked up only for the NPC ids just loaded, one file each, named like
			// "3.dat".
			byte[] data = dropArchive.getFile(Archive.hashName(npcId + ".dat"));
			if (data != null) {
				app.ui.EventTask in = new app.ui.EventTask(data);
				// A drops record is a short count, then three ints per drop, of which only the
				// first, the item id, is kept.
				int[] ids = new int[in.readShort()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = in.readInt();
					in.readInt();
					in.readInt();
				}
				drops.put(npcId, ids);
			}
		}
	}

	private static ArrayList<String[]> records(Archive archive, String name) {
		ArrayList<String[]> records = new ArrayList<>();
		byte[] data = archive.getFile(Archive.hashName(name));
		if (data != null) {
			for (String line : new String(data, java.nio.charset.StandardCharsets.UTF_8).split("\n")) {
				if (!line.trim().isEmpty() && !line.startsWith("#")) {
					// The -1 limit keeps trailing empty fields, so "a|b|" gives three fields and
					// field indexes stay fixed.
					records.add(line.trim().split("\\|", -1));
				}
			}
		}
		return records;
	}
}
