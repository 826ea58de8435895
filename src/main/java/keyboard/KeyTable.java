package keyboard;

/** Keys held down, by key code; reading it makes sure the table exists before keys arrive. */
public final class KeyTable {
	public static final boolean[] flags = new boolean[256];
}
