package social;

/** The player's friends as the server sent them: encoded names and flags (bit 2: online here). */
public final class FriendList {
	public static int count;
	public static long[] names = new long[200];
	public static int[] flags = new int[200];
}
