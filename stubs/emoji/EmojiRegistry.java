// Stand-in for androidx emoji2 EmojiCompat (renamed EmojiRegistry in this tree): the shared emoji
// state, its lock, its pending init callbacks and its load state.
package emoji;

import emojiwidget.InitCallback;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EmojiRegistry {

	private static final EmojiRegistry INSTANCE = new EmojiRegistry();

	public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public final ArrayList<InitCallback> initCallbacks = new ArrayList<>();

	// 0 while no emoji data is loaded; this stand-in never loads any.
	public int loadState;

	public static EmojiRegistry get() {
		return INSTANCE;
	}

	public int getLoadState() {
		lock.readLock().lock();
		try {
			return loadState;
		} finally {
			lock.readLock().unlock();
		}
	}
}
