package model;

/** A level of the level list: its number and name. */
public final class Level {
	public final int number;
	public final String name;

	public Level(int number, String name) {
		this.number = number;
		this.name = name;
	}
}
