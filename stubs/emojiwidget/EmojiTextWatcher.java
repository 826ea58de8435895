// Stand-in for androidx emoji2 viewsintegration EmojiTextWatcher (renamed EmojiTextWatcher in this
// tree): the text watcher that an emoji-aware EditText carries, with its on/off switch.
package emojiwidget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class EmojiTextWatcher implements TextWatcher {

	public final EditText editText;

	public boolean enabled = true;

	public InitCallback initCallback;

	public EmojiTextWatcher(EditText editText) {
		this.editText = editText;
	}

	// Applies the registry's load state to the text. No emoji data is ever loaded in this build
	// (EmojiRegistry keeps state 0), so the text is left as it is.
	public static void applyLoadState(EditText editText, int loadState) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
