// Stand-in for androidx emoji2 viewsintegration EmojiEditableFactory (renamed EmojiEditableFactory
// in this tree): the shared editable factory that CompositeHelper installs, built once under lock.
package emojiwidget;

import android.text.Editable;

public final class EmojiEditableFactory extends Editable.Factory {

	public static final Object lock = new Object();

	public static volatile EmojiEditableFactory instance;

	// android.text.DynamicLayout$ChangeWatcher when it could be looked up, else null.
	public static Class watcherClass;
}
