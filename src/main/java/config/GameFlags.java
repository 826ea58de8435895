package config;

/** Process-wide flags of the game screen. */
public final class GameFlags {
	/** Set by GameActivity before the client thread starts; when false the thread runs at low priority. */
	public static boolean highPriority;
	/** True once the soft keyboard has been shown and accepts text. */
	public static boolean keyboardAccepted;
}
