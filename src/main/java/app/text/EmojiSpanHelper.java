/*
 * Runs several unrelated helper roles from one class, chosen by the constructor that builds the
 * instance, which fixes the kind value and fills first, second and third. In the emoji role,
 * segmentEmoji walks text through the code point tree from a GlyphRepository and hands each
 * complete match to a ProcessCallback. hasEmojiGlyph decides once per GlyphInfo whether the font
 * can draw it and caches that answer in the glyph's flags. Other roles read styled attributes,
 * track hidden child views with a Bucket, measure layout widgets, pack or unpack bytes with code
 * tables, and turn panel clicks into outgoing packets.
 */
package app.text;

import android.content.ClipDescription;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import callback.Dispatcher;

import compat.PaintGlyphs;
import compat.PaintHelper;

import constraint.Measurer;

import debug.ErrorFormat;

import emoji.GlyphChecker;
import emoji.GlyphInfo;
import emoji.GlyphRepository;
import emoji.GlyphSetCallback;
import emoji.GlyphSpan;
import emoji.MatcherState;
import emoji.Node;
import emoji.ProcessCallback;

import event.Listener;

import flatdata.MetadataTable;

import font.FontCallback;

import client.Client;

import inputcontent.ContentSource;

import ui.ListItem;
import ui.TextElement;
import ui.ToggleItem;

import java.util.ArrayList;
import java.util.Set;

import layout.Widget;
import layout.WidgetContainer;

import util.MathTables;

import measure.Measurement;

import app.ui4.NpcPanel;

import recycler.Bucket;
import recycler.ChildCallback;
import recycler.UpdateOp;

import render.Renderer;

import res.FontLoader;

import touch.DelayedTouchRunnable;

import util.RectPair;
import util.SimplePool;

// Multi-purpose helper; kind selects which role an instance plays.
public final class EmojiSpanHelper implements ContentSource, Listener {

    /**
     * Set by the constructors to 2 (emoji processing), 3 (operation pool), 4 (child tracking), 6
     * (styled attributes) or 9 (layout measuring); the four-argument constructor accepts any
     * value, and onClick and toString branch on it.
     */
    public final int kind;
    /**
     * The three slots are typed Object and every method casts them, so calling a method on an
     * instance of another kind fails with ClassCastException.
     */
    public Object first;
    public Object second;
    public Object third;

    public EmojiSpanHelper(int kind) {
        this.kind = kind;
    }

    /**
     * Guard for callers that may run only below API level 29; on 29 or later it throws an Error
     * rather than returning.
     */
    public static void requireLegacyApi() {
        if (Build.VERSION.SDK_INT >= 29) {
            throw new UnsupportedClassVersionError("This function can only be used for API Level < 29.");
        }
    }

    /**
     * Makes a delete or backspace remove a GlyphSpan as one unit instead of one char at a time. It
     * returns true only when it deleted something, so the caller can skip its normal key handling.
     */
    public static boolean handleDeleteKey(Editable editable, KeyEvent event, boolean forwardDelete) {
        if (KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // Selection.getSelectionStart returns -1 when the text has no selection, and a range
            // selection is left to the default delete behaviour.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                GlyphSpan[] spans = editable.getSpans(selectionStart, selectionEnd, GlyphSpan.class);
                if (spans != null && spans.length > 0) {
                    for (GlyphSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        // delete the whole span when the cursor touches or lies inside it
                        if (forwardDelete && spanStart == selectionStart || !forwardDelete && spanEnd == selectionStart
                                || selectionStart > spanStart && selectionStart < spanEnd) {
                            // Example: for a span over 3..5 with the cursor at 5, backspace
                            // matches spanEnd == selectionStart and deletes 3..5; a cursor at 4
                            // matches the strictly-inside test for either key.
                            editable.delete(spanStart, spanEnd);
                            return true;
                        }
                    }
                }
            }
        }
        // Also reached when modifier keys are held, the selection is a range, or no span
        // qualifies.
        return false;
    }

    /**
     * Attribute-reader role (kind 6): first holds the Context used to resolve resources, second
     * the TypedArray read by the getters.
     */
    public EmojiSpanHelper(Context context, TypedArray attributes) {
        kind = 6;
        first = context;
        second = attributes;
    }

    /**
     * Reads second as a list, as the kind 3 constructor builds it.
     */
    public boolean isNotEmpty() {
        return ((ArrayList) second).size() > 0;
    }

    /**
     * Once recycled, the TypedArray must not be read again, so this goes after the last
     * getDrawableAttr, getColorStateList or loadFont call.
     */
    public void release() {
        ((TypedArray) second).recycle();
    }

    /**
     * Both child accessors go straight to the parent of the ChildCallback in first, with no
     * adjustment for hidden children.
     */
    public View getChildView(int index) {
        return ((ChildCallback) first).parent.getChildAt(index);
    }

    public int getChildCount() {
        return ((ChildCallback) first).parent.getChildCount();
    }

    /**
     * Hands every operation in the list back to the SimplePool in first and then empties the list,
     * so the same objects can be reused later.
     */
    public void drainPending(ArrayList list) {
        int size = list.size();
        for (int index = 0; index < size; index++) {
            UpdateOp op = (UpdateOp) list.get(index);
            // getClass throws NullPointerException on a null entry before it reaches the pool.
            op.getClass();
            ((SimplePool) first).release(op);
        }
        list.clear();
    }

    public int forEachPending(int result, int start) {
        ArrayList pending = (ArrayList) third;
        int size = pending.size();
        while (start < size) {
            UpdateOp op = (UpdateOp) pending.get(start);
            op.getClass();
            start++;
        }
        return result;
    }

    /**
     * Scans text[start, end) for emoji sequences and reports each one to callback.handleEmoji as
     * (start, position, metadata). It stops at end, after maxEmojis reports, or when handleEmoji
     * returns false, then returns callback.getResult(). When replaceAll is false, a match is
     * reported only if hasEmojiGlyph says the font cannot already draw it.
     */
    public Object segmentEmoji(CharSequence text, int start, int end, int maxEmojis, boolean replaceAll, ProcessCallback callback) {
        // A new matcher rooted at the repository's tree for each call, so no matching state
        // carries over between calls.
        MatcherState emojiMatcherState = new MatcherState((Node) ((GlyphRepository) second).root);
        int codePoint = Character.codePointAt(text, start);
        int emojiCount = 0;
        boolean shouldContinue = true;
        int position = start;
        while (position < end && emojiCount < maxEmojis && shouldContinue) {
            SparseArray children = emojiMatcherState.currentNode.children;
            Node nextNode;
            if (children == null) {
                nextNode = null;
            } else {
                nextNode = (Node) children.get(codePoint);
            }
            // 1: no match, 2: keep matching, 3: a complete emoji was matched
            int action;
            // Any state other than 2 means no match is in progress, so the code point can only
            // start a new match or be skipped.
            if (emojiMatcherState.state != 2) {
                if (nextNode == null) {
                    emojiMatcherState.reset();
                    action = 1;
                } else {
                    emojiMatcherState.state = 2;
                    emojiMatcherState.currentNode = nextNode;
                    emojiMatcherState.matchCount = 1;
                    action = 2;
                }
            } else if (nextNode != null) {
                emojiMatcherState.currentNode = nextNode;
                emojiMatcherState.matchCount++;
                action = 2;
            } else if (codePoint == 65038) {
                emojiMatcherState.reset();
                action = 1;
            } else if (codePoint != 65039) {
                Node currentNode = emojiMatcherState.currentNode;
                if (currentNode.metadata != null) {
                    // A match of a single code point is reported only when isEmojiStyle holds;
                    // longer matches need only metadata on the node reached.
                    if (emojiMatcherState.matchCount == 1) {
                        if (!emojiMatcherState.isEmojiStyle()) {
                            emojiMatcherState.reset();
                            action = 1;
                        } else {
                            emojiMatcherState.flushNode = emojiMatcherState.currentNode;
                            emojiMatcherState.reset();
                            action = 3;
                        }
                    } else {
                        emojiMatcherState.flushNode = currentNode;
                        emojiMatcherState.reset();
                        action = 3;
                    }
                } else {
                    emojiMatcherState.reset();
                    action = 1;
                }
            } else {
                // Code point 65039 neither extends nor ends the match; it is consumed and matching
                // goes on from the same node.
                action = 2;
            }
            emojiMatcherState.lastCodePoint = codePoint;
            if (action != 1) {
                if (action == 2) {
                    // While a match grows, position moves forward but start does not, because
                    // continue skips start = position; start keeps marking the first code point of
                    // the candidate.
                    position = Character.charCount(codePoint) + position;
                    if (position < end) {
                        codePoint = Character.codePointAt(text, position);
                    }
                    continue;
                }
                if (action != 3) {
                    continue;
                }
                // Example: if code points X and Y form a sequence and Z follows, X and Y each take
                // action 2, then Z finds no child, so action 3 reports [start of X, start of Z). Z
                // itself is not consumed and is looked at again from the root.
                if (replaceAll || !hasEmojiGlyph(text, start, position, emojiMatcherState.flushNode.metadata)) {
                    shouldContinue = callback.handleEmoji(text, start, position, emojiMatcherState.flushNode.metadata);
                    emojiCount++;
                }
            } else {
                // On a failed candidate the scan falls back to one code point past start, not past
                // position, so a failed multi-code-point prefix is retried from its second code
                // point.
                position = Character.charCount(Character.codePointAt(text, start)) + start;
                if (position < end) {
                    codePoint = Character.codePointAt(text, position);
                }
            }
            start = position;
        }
        // an emoji may still be pending when the end of the text is reached
        if (emojiMatcherState.state == 2 && emojiMatcherState.currentNode.metadata != null
                && (emojiMatcherState.matchCount > 1 || emojiMatcherState.isEmojiStyle()) && emojiCount < maxEmojis && shouldContinue
                && (replaceAll || !hasEmojiGlyph(text, start, position, emojiMatcherState.currentNode.metadata))) {
            // Handles a match still open when the loop stops, under the same length, count,
            // continue and glyph rules as inside the loop.
            callback.handleEmoji(text, start, position, emojiMatcherState.currentNode.metadata);
        }
        return callback.getResult();
    }

    /**
     * A non-zero resource id is loaded through DelayedTouchRunnable.loadDrawable with the stored
     * Context; without a value, or with id 0, the TypedArray resolves the drawable itself.
     */
    public Drawable getDrawableAttr(int index) {
        TypedArray typedArray = (TypedArray) second;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return DelayedTouchRunnable.loadDrawable((Context) first, resourceId);
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * Same lookup order as getDrawableAttr, except that a null from the id-based loader also falls
     * back to the TypedArray.
     */
    public ColorStateList getColorStateList(int index) {
        TypedArray typedArray = (TypedArray) second;
        if (typedArray.hasValue(index)) {
            int resourceId = typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colors = DelayedTouchRunnable.loadColorStateList((Context) first, resourceId);
                if (colors != null) {
                    return colors;
                }
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * Bit-packs length bytes of input, read from inputOffset, into output starting at byte
     * outputOffset. Each byte value indexes a code in first, stored left-aligned in a 32-bit int,
     * and its bit length in third. It returns the number of output bytes touched, counting a
     * partly filled last byte.
     */
    public int packLowByte(int length, byte[] output, int outputOffset, byte[] input, int inputOffset, int check) {
        try {
            if (check < 99) {
                packLowByte(-58, null, 69, null, -39, 22);
            }
            length += inputOffset;
            int bitPosition = outputOffset << 3;
            int pending = 0;
            for (; inputOffset < length; inputOffset++) {
                // Masking with 0xff turns the signed byte into a table index from 0 to 255.
                int symbol = input[inputOffset] & 0xff;
                int code = ((int[]) first)[symbol];
                byte bitLength = ((byte[]) third)[symbol];
                // A symbol with bit length 0 has no code; the exception carries the symbol value
                // and is rewrapped with call details by the catch below.
                if (bitLength == 0) {
                    throw new RuntimeException("" + symbol);
                }
                int byteIndex = bitPosition >> 3;
                int bitOffset = bitPosition & 7;
                // Example: bitOffset 3 and bitLength 6 cover bits 3..8 of the run, so lastByte is
                // byteIndex + ((6 + 3 - 1) >> 3) = byteIndex + 1.
                int lastByte = (bitLength + bitOffset - 1 >> 3) + byteIndex;
                bitPosition += bitLength;
                int[] table = MathTables.masks;
                // keeps the bits already written to a partly filled byte
                pending = pending & -bitOffset >> 31 | code >>> bitOffset + 24;
                output[byteIndex] = (byte) pending;
                // Each further byte takes the next 8 bits of the code, so a long code that starts
                // late in a byte can spill into up to five bytes.
                if (byteIndex < lastByte) {
                    int secondByte = byteIndex + 1;
                    pending = code >>> bitOffset + 16;
                    output[secondByte] = (byte) pending;
                    if (lastByte > secondByte) {
                        int thirdByte = byteIndex + 2;
                        pending = code >>> bitOffset + 8;
                        output[thirdByte] = (byte) pending;
                        if (thirdByte < lastByte) {
                            int fourthByte = byteIndex + 3;
                            pending = code >>> bitOffset;
                            output[fourthByte] = (byte) pending;
                            if (fourthByte < lastByte) {
                                byteIndex += 4;
                                bitOffset -= 8;
                                pending = code << -bitOffset;
                                output[byteIndex] = (byte) pending;
                            }
                        }
                    }
                }
            }
            // Rounds the final bit position up to whole bytes: codes of 3 and 6 bits from offset 0
            // end at bit 9, and (9 + 7) >> 3 gives 2.
            bitPosition += 7;
            return (bitPosition >> 3) - outputOffset;
        } catch (RuntimeException e) {
            // The rethrown exception records the length, offsets and check value, showing only
            // whether each array was null.
            StringBuilder builder = new StringBuilder("aa.B(");
            builder.append(length);
            builder.append(',');
            ErrorFormat.appendPair(builder, output != null ? "{...}" : "null", ',', outputOffset, ',');
            ErrorFormat.appendPair(builder, input != null ? "{...}" : "null", ',', inputOffset, ',');
            throw ErrorFormat.rethrow(builder, check, ')', e);
        }
    }

    @Override
    public ClipDescription getDescription() {
        // The ContentSource getters read description from second, content URI from third and link
        // URI from first.
        return (ClipDescription) second;
    }

    @Override
    public Uri getContentUri() {
        return (Uri) third;
    }

    /**
     * The view is passed to RecyclerView.r only if it was in the hidden list in third, so a view
     * that was never added is ignored.
     */
    public void detachView(View view) {
        if (((ArrayList) third).remove(view)) {
            RecyclerView.r(view);
        }
    }

    @Override
    public Uri getLinkUri() {
        return (Uri) first;
    }

    @Override
    public Object getExtra() {
        // No extra data is provided for this content source.
        return null;
    }

    // Walks the decoding tree bit by bit; negative entries are leaves holding the inverted byte.
    public int decodeTable(byte[] input, byte[] output, int offset, int count) {
        // With count 0 the input is never read and no bytes are consumed.
        if (count == 0) {
            return 0;
        }
        int position = offset;
        int written = 0;
        int node = 0;
        try {
            while (true) {
                // Bits are taken most significant first: bits < 0 tests bit 7, then the masks 64
                // down to 1 test the rest.
                byte bits = input[position];
                int[] tree = (int[]) second;
                if (bits < 0) {
                    // A 1 bit follows the child index stored at tree[node]; a 0 bit moves to the
                    // next slot, node + 1.
                    node = tree[node];
                } else {
                    node++;
                }
                int value = tree[node];
                if (value < 0) {
                    written++;
                    // A negative entry is a leaf, and ~value gives the output byte, for example
                    // ~(-66) = 65.
                    output[written - 1] = (byte) (~value);
                    if (written >= count) {
                        // Returns how many input bytes were read, including the one where the last
                        // symbol ended, even if its remaining bits are unused.
                        return (position - offset) + 1;
                    }
                    // After each symbol the walk restarts at the root, slot 0.
                    node = 0;
                }
                if ((bits & 64) != 0) {
                    node = tree[node];
                } else {
                    node++;
                }
                value = tree[node];
                if (value < 0) {
                    written++;
                    output[written - 1] = (byte) (~value);
                    if (written >= count) {
                        return (position - offset) + 1;
                    }
                    node = 0;
                }
                if ((bits & 32) != 0) {
                    node = tree[node];
                } else {
                    node++;
                }
                value = tree[node];
                if (value < 0) {
                    written++;
                    output[written - 1] = (byte) (~value);
                    if (written >= count) {
                        return (position - offset) + 1;
                    }
                    node = 0;
                }
                if ((bits & 16) != 0) {
                    node = tree[node];
                } else {
                    node++;
                }
                value = tree[node];
                if (value < 0) {
                    written++;
                    output[written - 1] = (byte) (~value);
                    if (written >= count) {
                        return (position - offset) + 1;
                    }
                    node = 0;
                }
                if ((bits & 8) != 0) {
                    node = tree[node];
                } else {
                    node++;
                }
                value = tree[node];
                if (value < 0) {
                    written++;
                    output[written - 1] = (byte) (~value);
                    if (written >= count) {
                        return (position - offset) + 1;
                    }
                    node = 0;
                }
                if ((bits & 4) != 0) {
                    node = tree[node];
                } else {
                    node++;
                }
                value = tree[node];
                if (value < 0) {
                    written++;
                    output[written - 1] = (byte) (~value);
                    if (written >= count) {
                        return (position - offset) + 1;
                    }
                    node = 0;
                }
                if ((bits & 2) != 0) {
                    node = tree[node];
                } else {
                    node++;
                }
                value = tree[node];
                if (value < 0) {
                    written++;
                    output[written - 1] = (byte) (~value);
                    if (written >= count) {
                        return (position - offset) + 1;
                    }
                    node = 0;
                }
                if ((bits & 1) != 0) {
                    node = tree[node];
                } else {
                    node++;
                }
                value = tree[node];
                if (value < 0) {
                    written++;
                    output[written - 1] = (byte) (~value);
                    if (written >= count) {
                        return (position - offset) + 1;
                    }
                    node = 0;
                }
                // Only after all eight bits of this byte have been used.
                position++;
            }
        } catch (RuntimeException e) {
            // The message records the written and offset progress and the requested count at the
            // moment of failure.
            throw ErrorFormat.rethrow(new StringBuilder("aa.A(").append(input != null ? "{...}" : "null").append(',').append("{...}")
                    .append(',').append(written).append(',').append(offset).append(",-1,"), count, ')', e);
        }
    }

    /**
     * Sets the container to width and height with its minimum sizes zeroed, then restores the old
     * minimums and lays out the WidgetContainer held in third.
     */
    public void restoreLayoutState(WidgetContainer container, int width, int height) {
        int minWidth = container.minWidth;
        int minHeight = container.minHeight;
        container.minWidth = 0;
        container.minHeight = 0;
        container.setWidth(width);
        container.setHeight(height);
        // A negative saved minimum comes back as 0.
        if (minWidth < 0) {
            container.minWidth = 0;
        } else {
            container.minWidth = minWidth;
        }
        if (minHeight < 0) {
            container.minHeight = 0;
        } else {
            container.minHeight = minHeight;
        }
        ((WidgetContainer) third).layout();
    }

    @Override
    public void onHover(int x, int y) {
    }

    /**
     * Fills the Measurement in second, which is shared across calls, from the widget, asks the
     * measurer for a size, and copies the result back onto the widget. It returns whether the
     * measurer asked for another solver pass.
     */
    public boolean measureWidget(Measurer measurer, Widget widget, boolean useCurrentDimensions) {
        int[] behaviors = widget.dimensionBehaviors;
        Measurement measurement = (Measurement) second;
        measurement.horizontalBehavior = behaviors[0];
        measurement.verticalBehavior = behaviors[1];
        measurement.horizontalDimension = widget.getWidth();
        measurement.verticalDimension = widget.getHeight();
        measurement.measuredNeedsSolverPass = false;
        measurement.useCurrentDimensions = useCurrentDimensions;
        boolean horizontalMatch = measurement.horizontalBehavior == 3;
        boolean verticalMatch = measurement.verticalBehavior == 3;
        boolean horizontalRatio = horizontalMatch && widget.dimensionRatio > 0.0f;
        boolean verticalRatio = verticalMatch && widget.dimensionRatio > 0.0f;
        int[] matchDefaults = widget.matchConstraintDefaults;
        // A match-constraint side (behavior 3) with a positive ratio and default 4 is reported to
        // the measurer as behavior 1.
        if (horizontalRatio && matchDefaults[0] == 4) {
            measurement.horizontalBehavior = 1;
        }
        if (verticalRatio && matchDefaults[1] == 4) {
            measurement.verticalBehavior = 1;
        }
        // The solver-pass flag was cleared above, so only this call can set the value returned
        // below.
        measurer.measure(widget, measurement);
        widget.setWidth(measurement.measuredWidth);
        widget.setHeight(measurement.measuredHeight);
        widget.hasBaseline = measurement.measuredHasBaseline;
        int baseline = measurement.measuredBaseline;
        widget.baselineDistance = baseline;
        widget.hasBaseline = baseline > 0;
        // Cleared so the shared Measurement does not carry the flag into the next call.
        measurement.useCurrentDimensions = false;
        return measurement.measuredNeedsSolverPass;
    }

    /**
     * Maps index, counted over children not marked in the Bucket, to a raw child position by
     * stepping position forward by the remaining shortfall. Example: if only entry 1 is set and
     * index is 2, position 2 gives offset 2 - (2 - 1) = 1, and position 3 gives 0, so 3 is
     * returned.
     */
    public int getChildOffset(int index) {
        if (index < 0) {
            return -1;
        }
        int childCount = ((ChildCallback) first).parent.getChildCount();
        int offset;
        for (int position = index; position < childCount; position += offset) {
            Bucket bucket = (Bucket) second;
            offset = index - (position - bucket.countOnesBefore(position));
            if (offset == 0) {
                // Skips marked positions that sit just where the count lands.
                while (bucket.get(position)) {
                    position++;
                }
                return position;
            }
        }
        // Returned for a negative index, or when the search runs past the current child count.
        return -1;
    }

    @Override
    public void reset() {
    }

    @Override
    public String toString() {
        // Only the child-tracking role (kind 4) prints its bucket and hidden-list size.
        if (this.kind != 4) {
            return super.toString();
        }
        return ((Bucket) second).toString() + ", hidden list:" + ((ArrayList) third).size();
    }

    /**
     * Returns true when the font can draw text[start, end) as one glyph for this emoji. The answer
     * is stored in the two low bits of glyph.flags (2 for drawable, 1 for not), so later calls
     * skip the measuring.
     */
    public boolean hasEmojiGlyph(CharSequence text, int start, int end, GlyphInfo glyph) {
        if ((glyph.flags & 3) == 0) {
            GlyphChecker checker = (GlyphChecker) third;
            MetadataTable table = glyph.getTable();
            int fieldOffset = table.fieldOffset(8);
            // lowest SDK version the glyph is available on
            short sdkAdded = fieldOffset != 0 ? table.buffer.getShort(fieldOffset + table.position) : (short) 0;
            checker.getClass();
            int sdk = Build.VERSION.SDK_INT;
            boolean hasGlyph;
            check: {
                // Below API 23 a glyph whose recorded version is newer than the running SDK counts
                // as not drawable without measuring.
                if (sdk >= 23 || sdkAdded <= sdk) {
                    ThreadLocal builderCache = GlyphChecker.builderCache;
                    if (builderCache.get() == null) {
                        builderCache.set(new StringBuilder());
                    }
                    StringBuilder builder = (StringBuilder) builderCache.get();
                    // The thread-local builder is reused, so it is cleared before the sequence is
                    // copied in.
                    builder.setLength(0);
                    for (; start < end; start++) {
                        builder.append(text.charAt(start));
                    }
                    Paint paint = checker.paint;
                    String sequence = builder.toString();
                    ThreadLocal rectCache = PaintHelper.rectCache;
                    // From API 23, Paint's own glyph lookup decides; the width tests below run
                    // only on older versions.
                    if (Build.VERSION.SDK_INT >= 23) {
                        hasGlyph = PaintGlyphs.hasGlyph(paint, sequence);
                    } else {
                        int length = sequence.length();
                        // A single whitespace char counts as drawable.
                        if (length != 1 || !Character.isWhitespace(sequence.charAt(0))) {
                            float referenceWidth = paint.measureText("\udb3f\udffd");
                            float mWidth = paint.measureText("m");
                            float textWidth = paint.measureText(sequence);
                            float sumWidth = 0.0F;
                            // A sequence with zero width has no glyph.
                            if (textWidth == 0.0F) {
                                hasGlyph = false;
                            } else {
                                if (sequence.codePointCount(0, sequence.length()) > 1) {
                                    // A multi-code-point sequence wider than two "m" widths, or
                                    // not narrower than the sum of its parts, is being drawn piece
                                    // by piece rather than as one glyph.
                                    if (textWidth > mWidth * 2.0F) {
                                        hasGlyph = false;
                                        break check;
                                    }
                                    int next;
                                    for (int index = 0; index < length; index = next) {
                                        next = Character.charCount(sequence.codePointAt(index)) + index;
                                        sumWidth += paint.measureText(sequence, index, next);
                                    }
                                    if (textWidth >= sumWidth) {
                                        hasGlyph = false;
                                        break check;
                                    }
                                }
                                // Matching the width of the fixed reference string alone is not
                                // conclusive, so bounds are compared, reusing the thread-local
                                // rect pair.
                                if (textWidth == referenceWidth) {
                                    ThreadLocal rectPairs = PaintHelper.rectCache;
                                    RectPair rects = (RectPair) rectPairs.get();
                                    if (rects == null) {
                                        rects = new RectPair(new Rect(), new Rect());
                                        rectPairs.set(rects);
                                    } else {
                                        rects.first.setEmpty();
                                        rects.second.setEmpty();
                                    }
                                    Rect referenceBounds = rects.first;
                                    paint.getTextBounds("\udb3f\udffd", 0, 2, referenceBounds);
                                    Rect textBounds = rects.second;
                                    paint.getTextBounds(sequence, 0, length, textBounds);
                                    hasGlyph = !referenceBounds.equals(textBounds);
                                } else {
                                    hasGlyph = true;
                                }
                            }
                        } else {
                            hasGlyph = true;
                        }
                    }
                } else {
                    hasGlyph = false;
                }
            }
            // Bit 4 is kept while the cached answer bits are replaced.
            int keptFlags = glyph.flags & 4;
            glyph.flags = hasGlyph ? keptFlags | 2 : keptFlags | 1;
        }
        return (glyph.flags & 3) == 2;
    }

    @Override
    public void onClick(int x, int y, int button) {
        // Kind 7 handles a click in a panel grid; every other kind sends packet 227 built from two
        // toggles and a text field.
        switch (this.kind) {
            case 7: {
                NpcPanel npcPanel = (NpcPanel) this.first;
                int selectedIndex = npcPanel.findSelectedIndex();
                ListItem listItem = (ListItem) this.second;
                int distance = listItem.indent - npcPanel.findSelectedIndex();
                // The clicked item must sit next to the selected one in a grid four wide. Example:
                // selected 5 and clicked 6 share row 5/4 = 6/4 = 1, while 3 and 4 differ by 1 but
                // lie in rows 0 and 1 and are rejected.
                if ((distance == 1 || distance == -1) && listItem.indent / 4 == selectedIndex / 4 || distance == -4 || distance == 4) {
                    ListItem selected = (ListItem) ((ArrayList) npcPanel.data).get(selectedIndex);
                    int expected = 0;
                    // Moves the selection to the clicked item, gives the old slot the clicked
                    // item's icon, and gives the clicked slot the first sprite of the Renderer in
                    // third.
                    selected.checked = false;
                    ((ListItem) ((ArrayList) npcPanel.data).get(listItem.indent)).checked = true;
                    ((ListItem) ((ArrayList) npcPanel.data).get(selectedIndex)).icon = ((ListItem) ((ArrayList) npcPanel.data).get(listItem.indent)).icon;
                    ((ListItem) ((ArrayList) npcPanel.data).get(listItem.indent)).icon = ((Renderer) third).sprites[0];
                    ArrayList items = (ArrayList) npcPanel.data;
                    int size = items.size();
                    int index = 0;
                    // Stops at the first unchecked item whose icon id is not its own position;
                    // packet 100 goes out only if no item fails.
                    while (index < size) {
                        Object item = items.get(index);
                        index++;
                        ListItem entry = (ListItem) item;
                        if (entry.icon.id != expected && !entry.checked) {
                            return;
                        }
                        expected++;
                    }
                    // Every piece is in its place: the server is told (packet 100 of the puzzle screen).
                    Client.instance.connection.beginPacket(100);
                    Client.instance.connection.sendPacket();
                    return;
                }
                return;
            }
            default:
                Client.instance.connection.beginPacket(227);
                Client.instance.connection.buffer.writeByte(1);
                Client.instance.connection.buffer.writeByte(((ToggleItem) this.first).checked ? 1 : 0);
                Client.instance.connection.buffer.writeByte(((ToggleItem) this.second).checked ? 1 : 0);
                // Integer.parseInt throws NumberFormatException if text2 is not a decimal number,
                // and writeByte receives the parsed int.
                Client.instance.connection.buffer.writeByte(Integer.parseInt(((TextElement) this.third).text2));
                Client.instance.connection.sendPacket();
                return;
        }
    }

    /**
     * Returns null when the attribute has no resource id or the Context is restricted; otherwise
     * FontLoader loads the font, passing fontCallback for its result.
     */
    public Typeface loadFont(int index, int style, FontCallback fontCallback) {
        int resourceId = ((TypedArray) second).getResourceId(index, 0);
        if (resourceId != 0) {
            // One TypedValue is created on first use and kept in third for later calls.
            if (third == null) {
                third = new TypedValue();
            }
            TypedValue value = (TypedValue) third;
            ThreadLocal valueCache = FontLoader.valueCache;
            Context context = (Context) first;
            if (!context.isRestricted()) {
                return FontLoader.loadFont(context, resourceId, value, style, fontCallback, true, false);
            }
        }
        return null;
    }

    /**
     * The returned helper owns the obtained TypedArray, so the caller must call release when done.
     */
    public static EmojiSpanHelper obtainAttributes(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr) {
        return new EmojiSpanHelper(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, 0));
    }

    /**
     * Stores the three role objects exactly as given; the caller chooses a kind that matches them.
     */
    public EmojiSpanHelper(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Child-tracking role: the Bucket marks hidden positions among the callback's children, and
     * third lists the hidden views.
     */
    public EmojiSpanHelper(ChildCallback callback) {
        kind = 4;
        first = callback;
        second = new Bucket();
        third = new ArrayList<>();
    }

    /**
     * Layout role: third is the container laid out by restoreLayoutState, and second the
     * Measurement reused by measureWidget.
     */
    public EmojiSpanHelper(WidgetContainer container) {
        kind = 9;
        first = new ArrayList<>();
        second = new Measurement();
        third = container;
    }

    /**
     * Operation role: first is a pool of up to 30 reusable operations, and second and third are
     * the lists drainPending and forEachPending work on.
     */
    public EmojiSpanHelper(Dispatcher dispatcher) {
        kind = 3;
        first = new SimplePool(30);
        second = new ArrayList<>();
        third = new ArrayList<>();
        new Dispatcher(23, this);
    }

    /**
     * Emoji role: second is the tree segmentEmoji walks, and third is the GlyphChecker
     * hasEmojiGlyph uses.
     */
    public EmojiSpanHelper(GlyphRepository repository, Dispatcher spanFactory, GlyphChecker checker, Set set) {
        kind = 2;
        first = spanFactory;
        second = repository;
        third = checker;
        if (!set.isEmpty()) {
            // mark every given code point sequence
            for (int[] codePoints : (Set<int[]>) set) {
                String sequence = new String(codePoints, 0, codePoints.length);
                GlyphSetCallback callback = new GlyphSetCallback(sequence, 0);
                // With maxEmojis 1 and replaceAll true, each sequence gives one report at most,
                // with no glyph check beforehand.
                segmentEmoji(sequence, 0, sequence.length(), 1, true, callback);
            }
        }
    }
}
