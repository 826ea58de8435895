package app.defs;

/** An item definition from the cache. */
public final class ItemDef {
	public String name = "";
	public String description = "";
	/** The picture: an index into the renderer's sprite table. */
	public int src;
	/** Colour for the grey parts of the picture; 0 for none. */
	public int color;
	/** Another item drawn over this one, or -1. */
	public int overlayId = -1;
	public boolean stackable;
	public boolean members;
	/** Bit 8 or 16: wielded rather than worn. 0: cannot be equipped. */
	public int equipFlags;
	public String[] actions;
	/** The item a noted item stands for, or -1. */
	public int parentId = -1;
	/** Index of a string shown after the name (string table index minus 525), or -1. */
	public int textIndex = -1;
}
