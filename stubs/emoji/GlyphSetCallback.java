// Stand-in for androidx emoji2 EmojiProcessor.MarkExclusionCallback (renamed GlyphSetCallback in
// this tree): marks the emoji that covers the whole given sequence as excluded (flag 4), so that no
// span is added for it later.
package emoji;

public final class GlyphSetCallback implements ProcessCallback {

	public final String sequence;

	public final int kind;

	public GlyphSetCallback(String sequence, int kind) {
		this.sequence = sequence;
		this.kind = kind;
	}

	@Override
	public boolean handleEmoji(CharSequence text, int start, int end, GlyphInfo info) {
		if (start == 0 && end == sequence.length()) {
			info.flags |= 4;
			return false;
		}
		return true;
	}

	@Override
	public Object getResult() {
		return this;
	}
}
