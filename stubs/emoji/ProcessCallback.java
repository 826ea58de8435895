// Stand-in for androidx emoji2 EmojiProcessor.EmojiProcessCallback (renamed ProcessCallback in this
// tree; CompositeHelper called the same role SpanProcessor): receives each emoji that the matcher
// finds and gives back the result of the whole pass.
package emoji;

public interface ProcessCallback {

	// Returns false to stop the pass.
	boolean handleEmoji(CharSequence text, int start, int end, GlyphInfo info);

	Object getResult();
}
