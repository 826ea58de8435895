// Stand-in for androidx ViewCompat.performReceiveContent (renamed as compat.ViewContentReceiver in
// this tree): hands received content (a G.g_2) to a view and returns what the view did not take.
package compat;

import android.content.ClipData;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.view.ContentInfo;
import android.view.View;
import android.widget.TextView;

import G.g_2;
import app.profile.frames.TypedAdapter;

public final class ViewContentReceiver {

	private ViewContentReceiver() {
	}

	/**
	 * From API 31 on, the platform view receives the ContentInfo. Before that, an editable text view
	 * takes the text of every clip item in place of its selection, and other views take nothing.
	 */
	public static g_2 receive(View view, g_2 content) {
		ContentInfo info = content.payload.r();
		if (Build.VERSION.SDK_INT >= 31 && info != null) {
			ContentInfo remaining = view.performReceiveContent(info);
			return remaining == null ? null : new g_2(new TypedAdapter(remaining));
		}
		if (view instanceof TextView && ((TextView) view).getText() instanceof Editable) {
			Editable text = (Editable) ((TextView) view).getText();
			ClipData clip = content.payload.g();
			int start = Math.max(0, Math.min(Selection.getSelectionStart(text), Selection.getSelectionEnd(text)));
			int end = Math.max(0, Math.max(Selection.getSelectionStart(text), Selection.getSelectionEnd(text)));
			StringBuilder received = new StringBuilder();
			for (int i = 0; i < clip.getItemCount(); i++) {
				received.append(clip.getItemAt(i).coerceToText(view.getContext()));
			}
			text.replace(start, end, received);
			return null;
		}
		return content;
	}
}
