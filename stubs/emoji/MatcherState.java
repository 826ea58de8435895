// Stand-in for androidx emoji2 EmojiProcessor.ProcessorSm (renamed MatcherState in this tree): the
// state of one walk through the emoji trie, driven by EmojiSpanHelper.segmentEmoji.
package emoji;

public final class MatcherState {

	public final Node root;

	public Node currentNode;

	// The node of the emoji just matched, read after a match ends.
	public Node flushNode;

	// 2 while walking a sequence, 1 otherwise.
	public int state;

	// Code points matched so far in the current sequence.
	public int matchCount;

	public int lastCodePoint;

	public MatcherState(Node root) {
		this.root = root;
		reset();
	}

	public void reset() {
		state = 1;
		currentNode = root;
		matchCount = 0;
	}

	// A sequence counts as drawn in emoji style when it was followed by the emoji presentation
	// selector U+FE0F.
	public boolean isEmojiStyle() {
		return lastCodePoint == 0xFE0F;
	}
}
