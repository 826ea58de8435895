package app.defs;

/** A spell: its name and type; type 3 is cast on items. */
public final class SpellDef {
	public String name = "";
	public int type;
}
