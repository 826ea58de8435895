package app.model;

/** An NPC definition from the cache. */
public final class Npc {
	public int id;
	public String name = "";
	public String examine = "";
	public int attack;
	public int defense;
	public int strength;
	public int hits;
}
