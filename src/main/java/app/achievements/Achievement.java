package app.achievements;

/** An achievement as the server sent it. */
public final class Achievement {
	public String name = "";
	public String description = "";
	public int progress;
	public int goal;
	public int points;
	/** The reward's item id. */
	public int iconIndex;
}
