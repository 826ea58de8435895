package app.ui4;

/** A teleport destination of TeleportDialog and where its tile was last drawn. */
public final class Destination {
	public final String name;
	public final String description;
	public final boolean wilderness;
	public final boolean skulled;
	/** The id the server knows it by. */
	public final int id;
	public int boundsX;
	public int boundsY;
	public int boundsW;
	public int boundsH;

	public Destination(String name, String description, boolean wilderness, boolean skulled, int id) {
		this.name = name;
		this.description = description;
		this.wilderness = wilderness;
		this.skulled = skulled;
		this.id = id;
	}
}
