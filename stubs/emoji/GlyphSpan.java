// Stand-in for androidx emoji2 EmojiSpan (renamed GlyphSpan in this tree): the span that marks one
// emoji in a text, found and removed as a whole by EmojiSpanHelper.handleDeleteKey.
package emoji;

public abstract class GlyphSpan {

	public final GlyphInfo info;

	protected GlyphSpan(GlyphInfo info) {
		this.info = info;
	}
}
