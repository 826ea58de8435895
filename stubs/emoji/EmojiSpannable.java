// Stand-in for androidx emoji2 UnprecomputeTextOnModificationSpannable (renamed EmojiSpannable in
// this tree): the spannable text that the emoji spans are put on.
package emoji;

import android.text.Spannable;

public final class EmojiSpannable {

	public final Spannable text;

	public EmojiSpannable(Spannable text) {
		this.text = text;
	}

	public void setSpan(Object span, int start, int end, int flags) {
		text.setSpan(span, start, end, flags);
	}

	@Override
	public String toString() {
		return text.toString();
	}
}
