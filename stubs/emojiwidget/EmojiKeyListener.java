// Stand-in for androidx emoji2 viewsintegration EmojiKeyListener (renamed EmojiKeyListener in this
// tree): wraps a KeyListener so that a delete key removes a whole emoji span at once.
package emojiwidget;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

import app.text.EmojiSpanHelper;

public final class EmojiKeyListener implements KeyListener {

	public final KeyListener keyListener;

	public EmojiKeyListener(KeyListener keyListener) {
		this.keyListener = keyListener;
	}

	@Override
	public int getInputType() {
		return keyListener.getInputType();
	}

	@Override
	public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
			if (EmojiSpanHelper.handleDeleteKey(text, event, keyCode == KeyEvent.KEYCODE_FORWARD_DEL)) {
				// When the delete is handled here, this stub returns at once, while the androidx
				// listener first calls MetaKeyKeyListener.adjustMetaAfterKeypress on the text.
				return true;
			}
		}
		return keyListener.onKeyDown(view, text, keyCode, event);
	}

	@Override
	public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
		return keyListener.onKeyUp(view, text, keyCode, event);
	}

	@Override
	public boolean onKeyOther(View view, Editable text, KeyEvent event) {
		return keyListener.onKeyOther(view, text, event);
	}

	@Override
	public void clearMetaKeyState(View view, Editable content, int states) {
		keyListener.clearMetaKeyState(view, content, states);
	}
}
