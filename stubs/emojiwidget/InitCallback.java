// Stand-in for androidx emoji2 EmojiCompat.InitCallback (renamed InitCallback in this tree): a
// listener for the end of emoji loading, kept by EmojiTextWatcher and EmojiRegistry.
package emojiwidget;

public abstract class InitCallback {
}
