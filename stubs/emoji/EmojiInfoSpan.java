// Stand-in for androidx emoji2 TypefaceEmojiSpan (renamed EmojiInfoSpan in this tree): the emoji
// span that CompositeHelper.handleEmoji puts on the text.
package emoji;

public final class EmojiInfoSpan extends GlyphSpan {

	public EmojiInfoSpan(GlyphInfo info) {
		super(info);
	}
}
