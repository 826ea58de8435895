package registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
		return ids != null ? ids : new int[0];
	}
}
