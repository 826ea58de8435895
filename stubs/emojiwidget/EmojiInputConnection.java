// Stand-in for androidx emoji2 viewsintegration EmojiInputConnection (renamed EmojiInputConnection
// in this tree): the input connection an emoji-aware EditText hands to the keyboard.
package emojiwidget;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public final class EmojiInputConnection extends InputConnectionWrapper {

	public final EditText editText;

	public EmojiInputConnection(EditText editText, InputConnection inputConnection, EditorInfo editorInfo) {
		super(inputConnection, false);
		this.editText = editText;
	}
}
