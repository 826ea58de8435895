/*
 * Drops dragged content into a view through ViewContentReceiver.receive. Both methods first call
 * requestDragAndDropPermissions on the activity for the event, before the event's clip data is
 * read. They then wrap the clip with source 3, using TypedAdapter on API 31 and later and the
 * legacy builder's fields below that, and return true. The text variant first moves the cursor to
 * the character under the drop point inside a batch edit, so the content lands there, and ends the
 * batch edit even if receiving throws.
 */
package app.ui3;

import android.app.Activity;
import android.content.ClipData;
import android.os.Build;
import android.text.Selection;
import android.text.Spannable;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;
import app.profile.frames.TypedAdapter;
import compat.ContentInfoBuilderLegacy;
import compat.ViewContentReceiver;

public abstract class DragDropHelper {
    public static boolean handleDropIntoTextView(DragEvent dragEvent, TextView view, Activity activity) {
        activity.requestDragAndDropPermissions(dragEvent);
        int offsetForPosition = view.getOffsetForPosition(dragEvent.getX(), dragEvent.getY());
        view.beginBatchEdit();
        try {
            // The cast needs the view's text to be a Spannable, as it is in editable text views;
            // otherwise this throws before anything is received.
            Selection.setSelection((Spannable) view.getText(), offsetForPosition);
            ClipData clipData = dragEvent.getClipData();
            G.d contentInfoBuilder;
            if (Build.VERSION.SDK_INT >= 31) {
                contentInfoBuilder = new TypedAdapter(clipData, 3);
            } else {
                ContentInfoBuilderLegacy legacyBuilder = new ContentInfoBuilderLegacy();
                contentInfoBuilder = legacyBuilder;
                legacyBuilder.clip = clipData;
                legacyBuilder.source = 3;
            }
            // The caret set above is still in place here, because the batch edit has not ended
            // yet.
            ViewContentReceiver.receive(view, contentInfoBuilder.i());
            return true;
        } finally {
            view.endBatchEdit();
        }
    }

    public static boolean handleDropIntoView(DragEvent dragEvent, View view, Activity activity) {
        activity.requestDragAndDropPermissions(dragEvent);
        ClipData clipData = dragEvent.getClipData();
        G.d contentInfoBuilder;
        if (Build.VERSION.SDK_INT >= 31) {
            contentInfoBuilder = new TypedAdapter(clipData, 3);
        } else {
            ContentInfoBuilderLegacy legacyBuilder = new ContentInfoBuilderLegacy();
            contentInfoBuilder = legacyBuilder;
            legacyBuilder.clip = clipData;
            legacyBuilder.source = 3;
        }
        ViewContentReceiver.receive(view, contentInfoBuilder.i());
        return true;
    }
}
