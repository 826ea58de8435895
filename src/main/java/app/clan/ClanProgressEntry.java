package app.clan;

/** One line of the clan's progression: a goal and how far the clan is. */
public final class ClanProgressEntry {
	public String name = "";
	public String description = "";
	public int progress;
	public int goal;
}
