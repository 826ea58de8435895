/*
 * Bundles several unrelated roles into one class, where each constructor picks a role and fills
 * two untyped slots, target and helper, which that role's methods later cast back to concrete
 * types. The roles are: collecting emoji spans over a text, setting bottom-sheet padding and
 * margins from window insets, searching a range of children for one whose bounds fit a mask,
 * wrapping an EditText's key listener and input connection for emoji and switching its watcher,
 * hover and click handling for an expandable list, posting font load results to a handler, reading
 * a constraint set from layout XML, and drawing a minimap with markers. Nothing stops a method
 * from running on an instance built for another role; its casts then throw ClassCastException, or
 * a null slot throws NullPointerException. Shared static state in use includes the editable
 * factory singleton, the list registered as last expanded, the emoji registry's callback list, and
 * the Client singleton that the minimap reads.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import app.player.ComponentSlot;
import app.profile.frames.TypedAdapter;

import client.Client;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import common.Holder;

import constraint.AttributeReader;
import constraint.ConstraintSet;
import constraint.CustomAttributes;

import emoji.GlyphInfo;
import emoji.EmojiInfoSpan;
import emoji.EmojiRegistry;
import emoji.EmojiSpannable;
import emoji.ProcessCallback;

import emojiwidget.EmojiEditableFactory;
import emojiwidget.EmojiInputConnection;
import emojiwidget.EmojiKeyListener;
import emojiwidget.EmojiTextWatcher;
import emojiwidget.InitCallback;

import graphics.InsetValues;

import event.Listener;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.xmlpull.v1.XmlPullParserException;

import recycler.BoundsCheck;
import recycler.ItemLayoutParams;
import recycler.ViewBoundsCallback;

import render.Renderer;

import res.Styleables;

import sheet.InsetsCallback;

import social.FriendList;

import store.FontLock;
import store.ValueTable;

import animation.FlingRunnable;

import ui.ExpandableList;
import ui.ItemListener;
import font.FontCallback;
import ui.panel.MinimapPanel;

import util.Colors;
import util.MathTables;
import util.TextCodec;

import viewcompat.InsetsHolder;
import viewcompat.InsetsImpl;
import viewcompat.InsetsListener;

import viewutil.RelativePadding;
import viewutil.ViewUtils;

public final class CompositeHelper implements ProcessCallback, InsetsListener, Listener {
    /**
     * Set once by each constructor and never changed; toString switches on it (1 and 5), and some
     * constructors fix it themselves (6 and 13) while others take it from the caller.
     */
    public final int kind;
    /**
     * Public and mutable, with a meaning that depends on the role; handleEmoji is the one method
     * here that replaces target after construction, creating it on the first span.
     */
    public Object helper, target;

    /**
     * Kind 7 gets a FontLock in target and a ValueTable in helper. Any other kind gets an empty
     * ArrayList in target and an AtomicInteger in helper.
     */
    public CompositeHelper(int i) {
        kind = i;
        // Only kind 7 is special-cased; every other value, including the fixed kinds used by other
        // constructors, takes the default branch.
        switch (i) {
            case 7:
                target = new FontLock(0);
                helper = new ValueTable();
                return;
            default:
                target = new ArrayList();
                new Holder(16);
                new CopyOnWriteArrayList();
                helper = new AtomicInteger();
                Collections.synchronizedMap(new HashMap());
                Collections.synchronizedMap(new HashMap());
                Collections.synchronizedMap(new HashMap());
                new Holder(this);
                new CopyOnWriteArrayList();
                new ArrayDeque();
                new FlingRunnable(4, this);
        }
    }

    /**
     * Sets only kind and leaves both slots null, so role methods that dereference them throw
     * NullPointerException, while toString for kind 5 works because it reads neither slot.
     */
    public CompositeHelper(int i, boolean loggable) {
        kind = i;
    }

    /**
     * Role for findFocusableView: the callback supplies the layout and orientation, and one
     * BoundsCheck is kept in helper and reused for every child visited. Its mask starts at 0 and
     * is overwritten before each check.
     */
    public CompositeHelper(ViewBoundsCallback recyclerView) {
        kind = 6;
        target = recyclerView;
        BoundsCheck gone = new BoundsCheck();
        gone.mask = 0;
        helper = gone;
    }

    /**
     * Stores both objects unchanged, for roles whose methods cast the slots to caller-chosen
     * types, such as the inset, font-result, expandable-list, constraint and minimap methods, and
     * the kind-1 toString.
     */
    public CompositeHelper(Object object, Object object2, int i) {
        kind = i;
        target = object;
        helper = object2;
    }

    /**
     * Copies two parallel lists into an int[] target and a float[] helper. The size comes from the
     * first list, so the second must have at least as many items; extra items are ignored, and a
     * null element throws NullPointerException on unboxing. For example, [5, 9] and [0.2, 0.8]
     * give {5, 9} and {0.2f, 0.8f}.
     */
    public CompositeHelper(ArrayList arrayList, ArrayList fraction) {
        kind = 13;
        int size = arrayList.size();
        target = new int[size];
        helper = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) target)[i] = (Integer) arrayList.get(i);
            ((float[]) helper)[i] = (Float) fraction.get(i);
        }
    }

    /**
     * Two values placed at positions 0 and 1, the same shape the list constructor builds.
     */
    public CompositeHelper(int i, int i2) {
        kind = 13;
        target = new int[]{i, i2};
        helper = new float[]{0.0f, 1.0f};
    }

    /**
     * Three values spread evenly, with the middle one at 0.5.
     */
    public CompositeHelper(int i, int i2, int i3) {
        kind = 13;
        target = new int[]{i, i2, i3};
        helper = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Kind 8 wraps the EditText in a TypedAdapter. The kind-8 methods expect that adapter's target
     * to be a CompositeHelper shaped like the default branch here, with the EditText in target and
     * an EmojiTextWatcher in helper. Any other kind builds that shape directly.
     */
    public CompositeHelper(EditText editText, int i) {
        kind = i;
        switch (i) {
            case 8:
                target = editText;
                helper = new TypedAdapter(editText);
                return;
            default:
                this.target = editText;
                // The watcher is stored before it is registered, so setEmojiEnabled on a wrapping
                // instance can find it through helper.
                EmojiTextWatcher watcher = new EmojiTextWatcher(editText);
                this.helper = watcher;
                editText.addTextChangedListener(watcher);
                // Double-checked creation: the outer test skips the lock once the factory exists,
                // and the repeated test inside the lock stops two racing threads from each
                // building one.
                if (EmojiEditableFactory.instance == null) {
                    Object lock = EmojiEditableFactory.lock;
                    synchronized (lock) {
                        if (EmojiEditableFactory.instance == null) {
                            EmojiEditableFactory instance = new EmojiEditableFactory();
                            try {
                                // Passing false for initialization loads the class without running
                                // its static initializers; if the lookup throws, the catch below
                                // swallows it and the factory is still created.
                                EmojiEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, EmojiEditableFactory.class.getClassLoader());
                            } catch (Throwable th) {
                                // the watcher class is optional
                            }
                            // Set only after the lookup has been tried, whether or not it
                            // succeeded.
                            EmojiEditableFactory.instance = instance;
                        }
                    }
                }
                // Every EditText set up through this branch gets the same factory instance.
                editText.setEditableFactory(EmojiEditableFactory.instance);
                return;
        }
    }

    /**
     * Static and independent of any instance: checks whether the "FragmentManager" log tag is
     * enabled at priority i.
     */
    public static boolean isLoggable(int i) {
        return Log.isLoggable("FragmentManager", i);
    }

    @Override
    public Object getResult() {
        // Returns null until handleEmoji has added at least one span.
        return (EmojiSpannable) this.target;
    }

    @Override
    public boolean handleEmoji(CharSequence charSequence, int i, int i2, GlyphInfo info) {
        // A glyph with bit value 4 set gets no span; returning true still lets processing go on to
        // the next glyph, and true is returned in every case.
        if ((info.flags & 4) > 0) {
            return true;
        }
        // Wraps lazily: on the first span an existing Spannable is used as is, and any other
        // CharSequence is copied into a SpannableString; later calls add to that same object.
        if (((EmojiSpannable) this.target) == null) {
            EmojiSpannable spannable = new EmojiSpannable(charSequence instanceof Spannable ? (Spannable) charSequence : new SpannableString(charSequence));
            this.target = spannable;
        }
        ((Holder) this.helper).getClass();
        ((EmojiSpannable) this.target).setSpan(new EmojiInfoSpan(info), i, i2, 33);
        return true;
    }

    /**
     * Expects helper to hold the view's starting padding and target an InsetsCallback whose
     * behavior is a BottomSheetBehavior. New padding is built from the stored starting values
     * rather than the view's current padding, so repeated inset passes do not pile up. Returns the
     * same insets object unchanged.
     */
    @Override
    public InsetsHolder applyWindowInsets(View view, InsetsHolder insets) {
        RelativePadding padding = (RelativePadding) this.helper;
        int start = padding.start;
        InsetsCallback callback = (InsetsCallback) this.target;
        InsetsImpl gone = insets.impl;
        // Insets for type masks 7 and 32; the top of the first is written to the behavior's w on
        // every call.
        InsetValues bars = gone.getInsets(7);
        InsetValues gestureInsets = gone.getInsets(32);
        int i = bars.top;
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) callback.behavior;
        bottomSheetBehavior.w = i;
        boolean rtl = ViewUtils.isLayoutRtl(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        boolean z = bottomSheetBehavior.o;
        // With o set, the bottom padding becomes the starting bottom plus the gesture bottom
        // inset; for example, 16 plus 24 gives 40, and a second pass with the same insets still
        // gives 40.
        if (z) {
            int i2 = gone.getGestureInsets().bottom;
            bottomSheetBehavior.v = i2;
            paddingBottom = padding.bottom + i2;
        }
        int end = padding.end;
        boolean z2 = bottomSheetBehavior.p;
        int i3 = bars.left;
        if (z2) {
            // Left maps to end in right-to-left layouts and to start otherwise; for example, RTL
            // with start 8, end 12 and a left inset of 20 gives 32.
            paddingLeft = (rtl ? end : start) + i3;
        }
        int i4 = bars.right;
        if (bottomSheetBehavior.q) {
            // Mirror of the left case: right maps to end in left-to-right layouts and to start in
            // right-to-left ones.
            paddingRight = (!rtl ? end : start) + i4;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean z3 = bottomSheetBehavior.s;
        // i5 begins at 1 so a changed top margin counts as a change by itself; every other path
        // copies i6, which records whether the left or right margin changed.
        int i5 = 1;
        int i6;
        if (z3 && marginLayoutParams.leftMargin != i3) {
            marginLayoutParams.leftMargin = i3;
            i6 = 1;
        } else {
            i6 = 0;
        }
        if (bottomSheetBehavior.t && marginLayoutParams.rightMargin != i4) {
            marginLayoutParams.rightMargin = i4;
            i6 = 1;
        }
        if (bottomSheetBehavior.u) {
            int i9 = marginLayoutParams.topMargin;
            if (i9 != i) {
                marginLayoutParams.topMargin = i;
            } else {
                i5 = i6;
            }
        } else {
            i5 = i6;
        }
        // setLayoutParams requests a new layout, so it is called only when some margin actually
        // changed.
        if (i5 != 0) {
            view.setLayoutParams(marginLayoutParams);
        }
        // Top padding is kept as the view already has it; only left, right and bottom come from
        // the insets.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        boolean z4 = callback.applyGestureInsets;
        if (z4) {
            bottomSheetBehavior.m = gestureInsets.bottom;
        }
        // I() runs when either o or applyGestureInsets is set, after v or m has been updated.
        if (z || z4) {
            bottomSheetBehavior.I();
        }
        return insets;
    }

    /**
     * Walks children from index i toward i2, with i2 excluded, stepping by plus or minus one; i
     * equal to i2 visits nothing and returns null. A child matching mask i3 is returned at once;
     * otherwise the last child visited that matches i4 is returned, or null. A mask of 0 disables
     * that test. For example, i=5 and i2=2 visit 5, 4 and 3.
     */
    public View findFocusableView(int i, int i2, int i3, int i4) {
        ViewBoundsCallback callback = (ViewBoundsCallback) this.target;
        // The parent range runs from the start padding to the size minus the end padding, along
        // the horizontal axis when orientation is 0 and the vertical one otherwise.
        int i5 = callback.orientation == 0 ? callback.layout.getPaddingLeft() : callback.layout.getPaddingTop();
        int g = callback.orientation == 0
                ? callback.layout.width - callback.layout.getPaddingRight()
                : callback.layout.height - callback.layout.getPaddingBottom();
        int i7 = i2 > i ? 1 : -1;
        View view = null;
        while (i != i2) {
            View child = callback.layout.getChildAt(i);
            ItemLayoutParams params = (ItemLayoutParams) child.getLayoutParams();
            // The child range is widened by its decoration insets and margins, so the check sees
            // the full space the item takes up.
            int h = callback.orientation == 0
                    ? child.getLeft() - params.decorInsets.left - params.leftMargin
                    : child.getTop() - params.decorInsets.top - params.topMargin;
            int h2 = callback.orientation == 0
                    ? child.getRight() + params.decorInsets.right + params.rightMargin
                    : child.getBottom() + params.decorInsets.bottom + params.bottomMargin;
            // The one shared BoundsCheck is overwritten for every child, so its fields only
            // describe the child currently being tested.
            BoundsCheck check = (BoundsCheck) this.helper;
            check.parentStart = i5;
            check.parentEnd = g;
            check.childStart = h;
            check.childEnd = h2;
            if (i3 != 0) {
                check.mask = i3;
                if (check.matches()) {
                    return child;
                }
            }
            if (i4 != 0) {
                check.mask = i4;
                if (check.matches()) {
                    // Overwritten on each later match, which is why the last fallback visited wins
                    // rather than the first.
                    view = child;
                }
            }
            i += i7;
        }
        return view;
    }

    /**
     * NumberKeyListener instances and listeners already wrapped in EmojiKeyListener come back
     * unchanged, null stays null, and any other listener is wrapped once.
     */
    public KeyListener wrapKeyListener(KeyListener keyListener) {
        if (!(keyListener instanceof NumberKeyListener)) {
            ((CompositeHelper) ((TypedAdapter) this.helper).target).getClass();
            // Returning an existing wrapper unchanged keeps repeated calls from nesting one
            // wrapper inside another.
            if ((keyListener instanceof EmojiKeyListener)) {
                return keyListener;
            }
            if (keyListener == null) {
                return null;
            }
            if (keyListener instanceof NumberKeyListener) {
                return keyListener;
            }
            return new EmojiKeyListener(keyListener);
        }
        return keyListener;
    }

    /**
     * index is not used; the row comes from the y position. For example, with y 100, newY 137
     * and a row height of 12, the row is 37 / 12 = 3. Division truncates toward zero, so a point
     * up to one row above y still gives row 0. An out-of-range row leaves the selection
     * unchanged.
     */
    @Override
    public void onHover(int index, int newY) {
        ExpandableList expandableList = (ExpandableList) this.target;
        int relativeY = newY - expandableList.y;
        expandableList.getClass();
        // Uses the same row height as onClick, so the row lit on hover is the row a click picks.
        int itemHeight = Renderer.fontHeight(1);
        int hoveredIndex = relativeY / itemHeight;

        // The upper bound is the number of strings in helper, which stand for the list's rows.
        if (hoveredIndex >= 0 && hoveredIndex < ((String[]) this.helper).length) {
            expandableList.selectedIndex = hoveredIndex;
        }
    }

    /**
     * Toggles the list: a click on a closed list opens it, and a click on an open list picks the
     * row under the pointer and closes it in the same call.
     */
    @Override
    public void onClick(int mouseX, int mouseY, int button) {
        ExpandableList expandableList = (ExpandableList) this.target;
        boolean wasExpanded = expandableList.expanded;
        expandableList.expanded = !wasExpanded;
        if (!wasExpanded) {
            ExpandableList.lastExpanded = expandableList;
        } else {
            // Cleared only when this list is the registered one, so closing it does not drop
            // another list's registration.
            if (ExpandableList.lastExpanded == expandableList) {
                ExpandableList.lastExpanded = null;
            }
        }
        
        String[] lettersCopy = (String[]) this.helper;
        if (!wasExpanded) {
            ExpandableList.lastExpanded = expandableList;
            int itemHeight = Renderer.fontHeight(1);
            int numLetters = lettersCopy.length;
            // Grows by one row per extra item; for example, originalHeight 20, five items and a
            // row height of 12 give 20 + 4 * 12 = 68.
            expandableList.height = expandableList.originalHeight + ((numLetters - 1) * itemHeight);
        } else {
            // The box is taller than a row, so a click in its bottom strip counts as the last row.
            int relativeY = mouseY - expandableList.y;
            int itemHeight =  Renderer.fontHeight(1);
            // For example, with a row height of 12 and five items, relativeY 62 gives 62 / 12 = 5,
            // which is limited to row 4.
            int clickedIndex = Math.min(relativeY / itemHeight, lettersCopy.length - 1);
            expandableList.selectedIndex = clickedIndex;
            expandableList.selectedItem = lettersCopy[clickedIndex];
            // The listener is optional; selectedIndex and selectedItem are already set before it
            // is called.
            ItemListener itemListener = expandableList.selectionListener;
            if (itemListener != null) {
                itemListener.onItemSelected(clickedIndex);
            }
            expandableList.height = expandableList.originalHeight;
            ExpandableList.lastExpanded = null;
        }
    }

    /**
     * Reaches the watcher through the adapter's inner helper and does nothing when the flag
     * already holds z. Before flipping the flag it removes any init callback from the registry, so
     * the registry stops calling it. Enabling then applies the registry's current load state to
     * the text at once.
     */
    public void setEmojiEnabled(boolean z) {
        EmojiTextWatcher watcher = (EmojiTextWatcher) ((CompositeHelper) ((TypedAdapter) this.helper).target).helper;
        if (watcher.enabled != z) {
            if (watcher.initCallback != null) {
                EmojiRegistry registry = EmojiRegistry.get();
                InitCallback callback = watcher.initCallback;
                Colors.requireNonNull(callback, "initCallback cannot be null");
                ReentrantReadWriteLock reentrantReadWriteLock = registry.lock;
                // The lock is taken before try and released in finally, so an exception thrown by
                // remove still frees the write lock.
                reentrantReadWriteLock.writeLock().lock();
                try {
                    registry.initCallbacks.remove(callback);
                } finally {
                    reentrantReadWriteLock.writeLock().unlock();
                }
            }
            watcher.enabled = z;
            if (z) {
                EmojiTextWatcher.applyLoadState(watcher.editText, EmojiRegistry.get().getLoadState());
            }
        }
    }

    /**
     * Defaults to enabled and only reads attribute index 14 of Styleables.TEXT_VIEW when the
     * attributes actually contain it; i is the default style attribute passed to
     * obtainStyledAttributes.
     */
    public void readEmojiAttributes(AttributeSet attributeSet, int i) {
        boolean z = true;
        TypedArray obtainStyledAttributes = ((EditText) this.target).getContext().obtainStyledAttributes(attributeSet, Styleables.TEXT_VIEW, i, 0);
        try {
            boolean hasValue = obtainStyledAttributes.hasValue(14);
            if (hasValue) {
                z = obtainStyledAttributes.getBoolean(14, true);
            }
        } finally {
            // TypedArray instances are pooled and must be recycled, and doing it in finally covers
            // a throwing read as well.
            obtainStyledAttributes.recycle();
        }
        setEmojiEnabled(z);
    }

    /**
     * A null connection gives null once the adapter has been checked for null through getClass. An
     * existing EmojiInputConnection is returned as is, and any other connection is wrapped with
     * the inner helper's EditText.
     */
    public EmojiInputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        TypedAdapter adapter = (TypedAdapter) this.helper;
        if (inputConnection == null) {
            adapter.getClass();
            return null;
        }
        CompositeHelper compositeHelper = (CompositeHelper) adapter.target;
        compositeHelper.getClass();
        if ((inputConnection instanceof EmojiInputConnection)) {
            return (EmojiInputConnection) inputConnection;
        }
        return new EmojiInputConnection((EditText) compositeHelper.target, inputConnection, editorInfo);
    }

    /**
     * Status 0 posts the value to the callback, and any other status posts the status as an error;
     * both go through the Handler in helper, so the callback runs on that handler's thread, not
     * the caller's.
     */
    public void postResult(LoadResult loadResult) {
        int status = loadResult.status;
        Handler handler = (Handler) this.helper;
        FontCallback listenerAdapter = (FontCallback) this.target;
        if (status == 0) {
            handler.post(new ResultTask(listenerAdapter, loadResult.value, 0));
        } else {
            handler.post(new ErrorTask(listenerAdapter, status));
        }
    }

    /**
     * Scans the current tag's attributes for the first one named "id" and stops after handling it;
     * with no such attribute nothing is read or stored. Then it reads the parser forward from its
     * current event until the document ends or a ConstraintSet end tag appears. The result goes
     * into the SparseArray in helper under the resolved id.
     */
    public void loadConstraintStates(Context context, XmlResourceParser xmlResourceParser) {
        AttributeReader attributeReader = new AttributeReader();
        int attributeCount = xmlResourceParser.getAttributeCount();
        int i = 0;
        while (true) {
            boolean loop = i < attributeCount;
            if (!loop) {
                return;
            }
            boolean idFound = "id".equals(xmlResourceParser.getAttributeName(i));
            if (idFound) {
                String attributeValue = xmlResourceParser.getAttributeValue(i);
                int i2 = -1;
                boolean hasSlash = attributeValue.contains("/");
                // A value with a slash is looked up by the part after the first slash, as an id
                // resource in the app's own package.
                if (hasSlash) {
                    String name = attributeValue.substring(attributeValue.indexOf('/') + 1);
                    Resources resources = context.getResources();
                    String packageName = context.getPackageName();
                    i2 = resources.getIdentifier(name, "id", packageName);
                }
                boolean idNotFound = i2 == -1;
                if (idNotFound) {
                    // Fallback parses everything after the first character as a decimal number,
                    // for example "x42" gives 42; a non-numeric rest throws NumberFormatException,
                    // and a one-character value only logs, leaving the key at -1.
                    if (attributeValue.length() > 1) {
                        i2 = Integer.parseInt(attributeValue.substring(1));
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id");
                    }
                }
                try {
                    int eventType = xmlResourceParser.getEventType();
                    ConstraintSet current = null;
                    while (true) {
                        // Event types follow XmlPullParser: 0 starts the document, 1 ends it, 2 is
                        // a start tag and 3 an end tag.
                        boolean endDocument = eventType == 1;
                        if (endDocument) {
                            break;
                        }
                        if (eventType != 0) {
                            // Starting at 3 means a PropertySet tag, whose case only breaks, keeps
                            // 3 and reaches the PropertySet branch of the second switch.
                            int i3 = 3;
                            if (eventType != 2) {
                                if (eventType == 3) {
                                    String name2 = xmlResourceParser.getName();
                                    boolean isConstraintSet = "ConstraintSet".equals(name2);
                                    if (isConstraintSet) {
                                        break;
                                    }
                                    // Closing tags match "Constraint" ignoring case, but opening
                                    // tags are compared exactly in the switch below. The finished
                                    // constraint is stored under its id, and a later one
                                    // with the same key replaces it.
                                    boolean isConstraint = name2.equalsIgnoreCase("Constraint");
                                    if (isConstraint) {
                                        attributeReader.constraints.put(current.id, current);
                                        current = null;
                                    }
                                }
                            } else {
                                String name3 = xmlResourceParser.getName();
                                // Start-tag names are compared exactly; an unknown name maps to -1
                                // and is skipped.
                                switch (name3) {
                                    case "Layout":
                                        i3 = 5;
                                        break;
                                    case "Motion":
                                        i3 = 6;
                                        break;
                                    case "PropertySet":
                                        break;
                                    case "Transform":
                                        i3 = 4;
                                        break;
                                    case "Guideline":
                                        i3 = 1;
                                        break;
                                    case "Barrier":
                                        i3 = 2;
                                        break;
                                    case "CustomAttribute":
                                        i3 = 7;
                                        break;
                                    case "Constraint":
                                        i3 = 0;
                                        break;
                                    default:
                                        i3 = -1;
                                        break;
                                }
                                switch (i3) {
                                    case 0:
                                        // Constraint, Guideline and Barrier each begin a new
                                        // current constraint; Guideline then sets isGuideline and
                                        // Barrier sets helperType to 1.
                                        current = AttributeReader.readConstraint(context, Xml.asAttributeSet(xmlResourceParser));
                                        break;
                                    case 1:
                                        current = AttributeReader.readConstraint(context, Xml.asAttributeSet(xmlResourceParser));
                                        current.layout.isGuideline = true;
                                        break;
                                    case 2:
                                        current = AttributeReader.readConstraint(context, Xml.asAttributeSet(xmlResourceParser));
                                        current.layout.helperType = 1;
                                        break;
                                    case 3:
                                        // Nested section tags must come inside an open constraint;
                                        // without one the parse stops with a RuntimeException that
                                        // carries the parser's line number.
                                        if (current != null) {
                                            current.propertySet.load(context, Xml.asAttributeSet(xmlResourceParser));
                                            break;
                                        } else {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                        }
                                    case 4:
                                        if (current != null) {
                                            current.transform.load(context, Xml.asAttributeSet(xmlResourceParser));
                                            break;
                                        } else {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                        }
                                    case 5:
                                        if (current != null) {
                                            current.layout.load(context, Xml.asAttributeSet(xmlResourceParser));
                                            break;
                                        } else {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                        }
                                    case 6:
                                        if (current != null) {
                                            current.motion.parseAttributes(context, Xml.asAttributeSet(xmlResourceParser));
                                            break;
                                        } else {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                        }
                                    case 7:
                                        if (current != null) {
                                            CustomAttributes.parse(context, xmlResourceParser, current.customAttributes);
                                            break;
                                        } else {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                        }
                                    default:
                                        break;
                                }
                            }
                        } else {
                            xmlResourceParser.getName();
                        }
                        // Advances the parser once per loop, so each tag is handled exactly once.
                        eventType = xmlResourceParser.next();
                    }
                } catch (XmlPullParserException e) {
                    // A parser or IO failure only prints the trace and leaves the loop, so
                    // whatever was read before it is still stored below.
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                ((SparseArray) this.helper).put(i2, attributeReader);
                return;
            }
            i++;
        }
    }

    @Override
    public String toString() {
        // Kind 1 prints target and helper as the lower and upper bounds; kind 5 prints the
        // identity hash in hex, for example "FragmentManager{1a2b in null}}"; all other kinds use
        // the default Object text.
        switch (kind) {
            case 1:
                return "Bounds{lower=" + ((InsetValues) this.target) + " upper=" + ((InsetValues) this.helper) + "}";
            case 5:
                return new StringBuilder(128).append("FragmentManager{").append(Integer.toHexString(System.identityHashCode(this))).append(" in ").append("null").append("}}").toString();
            default:
                return super.toString();
        }
    }

    /**
     * Draws into a fixed 156 by 152 box at the panel's position: it clears the box, sets bounds,
     * draws the map image centered on the local player, then the center dot and a rotated sprite.
     * It then widens the bounds to the screen size and draws markers for objects, ground items,
     * NPCs and players, each rotated by the same sine and cosine as the map image.
     */
    public void drawMap() {
        int x = ((MinimapPanel) this.target).getX();
        int y = ((MinimapPanel) this.target).y2;
        int width = 156;
        int height = 152;

        ((Renderer) this.helper).fillRect(x, y, (short) width, (short) height, 0);
        Renderer renderer = ((Renderer) this.helper);
        renderer.setBounds(x, x + width, y + height, y);

        // Zoom is offset by 192; at zoom 0 every world distance is multiplied by 192 * 3 / 2048.
        int scale = Client.instance.minimapZoom + 192;
        // Masking with 0xff keeps the combined angle in 0 to 255 even when the sum goes past that
        // range.
        int angle = Client.instance.cameraAngle + Client.instance.minimapRotation & 0xff;
        // For example, currentX 6168 and scale 192 give 128 * 192 * 3 / 2048 = 36.
        int posXOffset = (Client.instance.localPlayer.currentX - 6040) * scale * 3 / 2048;
        int posYOffset = (Client.instance.localPlayer.currentY - 6040) * scale * 3 / 2048;
        int[] constants = MathTables.sinCos;
        // For example, angle 64 gives 1024 - 256 = 768; since the index stays within 0 to 1023,
        // the sin lookup at index + 1024 needs a table of at least 2048 entries.
        int angleIndex = 1024 - angle * 4 & 0x3ff;
        int cos = constants[angleIndex];
        int sin = constants[angleIndex + 1024];

        int centerX = x + width / 2;
        int centerY = y + height / 2;

        // map offset of the local player, rotated by the camera angle
        int posX = centerX - (cos * posYOffset + posXOffset * sin >> 18);
        int posY = centerY + (posYOffset * sin - posXOffset * cos >> 18);
        // Takes the y value first and the x value second, with the angle moved by 64 and masked
        // back into 0 to 255.
        renderer.drawMinimap(posY, posX, scale, angle + 64 & 0xff);

        ((Renderer) this.helper).fillCircle(centerX ,centerY, 2, 16777215, 255);
        // Sprite 24 is drawn at a fixed offset from the panel, turned by the camera angle plus
        // 128.
        renderer.drawSprite(renderer.sprites[24], ((MinimapPanel) this.target).y2 + 15, x + 19, 128, Client.instance.cameraAngle + 128 & 0xff);

        // Bounds now span the whole screen plus 12, so the markers drawn below are not held to the
        // minimap box.
        renderer.setBounds(0, Client.instance.screenWidth, Client.instance.screenHeight + 12,  0);

        for (int i = 0; i < Client.instance.objectCount; i++) {
            // Both axes work out to the tile center relative to the player: tile * 128 - (currentX
            // - 64) equals tile * 128 + 64 - currentX.
            int mapX = Client.instance.objectX[i] * 128 - (Client.instance.localPlayer.currentX - 64);
            int mapY = (Client.instance.objectY[i] * 128 + 64) - Client.instance.localPlayer.currentY;
            int newX = mapX * scale * 3 / 2048;
            int newY = mapY * scale * 3 / 2048;
            int finalX = newY * cos + newX * sin >> 18;
            int finalY = newY * sin - newX * cos >> 18;
            Client.instance.drawMapDot(65535, x + width / 2 + finalX, (byte) -61, y + height / 2 - finalY);
            // Absolute coordinates are the region base plus the local tile; the coordinate blocks
            // below match fixed spots, while the objectId blocks match a type anywhere.
            int objX = Client.instance.regionX + Client.instance.objectX[i];
            int objY = Client.instance.regionY + Client.instance.objectY[i];
            int objectId = Client.instance.objectIds[i];

            // Every block is tested on its own, so an object matching several blocks gets several
            // icons drawn in order over its dot.
            if ((objX == 133 && objY == 661)
                    || (objX == 157 && objY == 617)
                    || (objX == 68 && objY == 693)
                    || (objX == 130 && objY == 506)
                    || (objX == 85 && objY == 521)
                    || (objX == 578 && objY == 678)
                    || (objX == 582 && objY == 663)
                    || (objX == 618 && objY == 619)
                    || (objX == 660 && objY == 695)
                    || (objX == 616 && objY == 580)
                    || (objX == 525 && objY == 619)
                    || (objX == 304 && objY == 1509)
                    || (objX == 323 && objY == 487)
                    || (objX == 109 && objY == 664)
                    || (objX == 253 && objY == 626)
                    || (objX == 252 && objY == 630)
                    || (objX == 210 && objY == 561)
                    || (objX == 218 && objY == 2582)
                    || (objX == 129 && objY == 458)
                    || (objX == 308 && objY == 571)
                    || (objX == 216 && objY == 620)
                    || (objX == 316 && objY == 666)
                    || (objX == 151 && objY == 558)
                    || (objX == 357 && objY == 484)
                    || (objX == 362 && objY == 462)
                    || (objX == 368 && objY == 442)
                    || (objX == 385 && objY == 465)
                    || (objX == 179 && objY == 668)
                    || (objX == 469 && objY == 451)
                    || (objX == 450 && objY == 686)
                    || (objX == 592 && objY == 604)
                    || (objX == 655 && objY == 446)
            ) {
                ComponentSlot spriteRunecraft = Client.instance.surface.sprites[43];
                // Each icon block prepares its sprite just before drawing it.
                spriteRunecraft.prepare();
                ((Renderer) this.helper).drawSprite(spriteRunecraft, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            // x - (-width / 2 - finalX) equals centerX + finalX, so every icon lands on the same
            // spot as the object's dot.
            if (objectId == 119|| objectId == 11) {
                ComponentSlot spritePrayer = Client.instance.surface.sprites[77];
                spritePrayer.prepare();
                ((Renderer) this.helper).drawSprite(spritePrayer, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objectId == 192 || objectId == 193 || objectId == 194 || objectId == 261) {
                ComponentSlot spriteSlayer = Client.instance.surface.sprites[63];
                spriteSlayer.prepare();
                ((Renderer) this.helper).drawSprite(spriteSlayer, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if ((objX == 223 && objY == 441)
                    || (objX == 320 && objY == 532)
                    || (objX == 135 && objY == 641)
                    || (objX == 126 && objY == 515)
                    || (objX == 583 && objY == 598)
                    || (objX == 56 && objY == 680)) {
                ComponentSlot sprite = Client.instance.surface.sprites[37];
                sprite.prepare();
                ((Renderer) this.helper).drawSprite(sprite, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (136) && objY == (517)) {
                ComponentSlot spritePoison = Client.instance.surface.sprites[64];
                spritePoison.prepare();
                ((Renderer) this.helper).drawSprite(spritePoison, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == 145 && objY == (518)) {
                    ComponentSlot  competitionSprite = Client.instance.surface.sprites[65];
                    competitionSprite.prepare();
                ((Renderer) this.helper).drawSprite(competitionSprite, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (136) && objY == (525)
                    || (objX == 381 && objY == (500))) {
                ComponentSlot spriteAttack = Client.instance.surface.sprites[38];
                spriteAttack.prepare();
                ((Renderer) this.helper).drawSprite(spriteAttack, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (366) && objY == (507)) {
                ComponentSlot spriteDefence = Client.instance.surface.sprites[57];
                spriteDefence.prepare();
                ((Renderer) this.helper).drawSprite(spriteDefence, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (368) && objY == (580)) {
                // Same pattern as the other single-spot blocks: one exact coordinate pair picks
                // sprite 91.
                ComponentSlot spriteCannon = Client.instance.surface.sprites[91];
                spriteCannon.prepare();
                ((Renderer) this.helper).drawSprite(spriteCannon, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if ((objX == (309) && objY == (635))
                    || (objX == (319) && objY == (641))
                    || (objX == (340) && objY == (613))
                    || (objX == (341) && objY == (603))
                    || (objX == (113) && objY == (703))
                    || (objX == (75) && objY == (546))
                    || (objX == (72) && objY == (582))
                    || (objX == (68) && objY == (598))
                    || (objX == (228) && objY == (505))
                    || (objX == (229) && objY == (517))
                    || (objX == (161) && objY == (535))
                    || (objX == (165) && objY == (546))
                    || (objX == (220) && objY == (397))
                    || (objX == (225) && objY == (249))
                    || (objX == (218) && objY == (258))
                    || (objX == (258) && objY == (156))
                    || (objX == (198) && objY == (103))) {
                ComponentSlot spriteShops = Client.instance.surface.sprites[45];
                spriteShops.prepare();
                ((Renderer) this.helper).drawSprite(spriteShops, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if ((objX == (145) && objY == (512))
                    || (objX == (118) && objY == (501))
                    || (objX == (514) && objY == (451))) {
                ComponentSlot spriteBank = Client.instance.surface.sprites[47];
                spriteBank.prepare();
                ((Renderer) this.helper).drawSprite(spriteBank, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == 138 && objY == (504)) {
                ComponentSlot spriteHerblore = Client.instance.surface.sprites[50];
                spriteHerblore.prepare();
                ((Renderer) this.helper).drawSprite(spriteHerblore, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objectId == (118) || objectId == (178)) {
                ComponentSlot spriteAltar = Client.instance.surface.sprites[46];
                spriteAltar.prepare();
                ((Renderer) this.helper).drawSprite(spriteAltar, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objectId == (26)) {
                ComponentSlot spriteCrafting = Client.instance.surface.sprites[76];
                spriteCrafting.prepare();
                ((Renderer) this.helper).drawSprite(spriteCrafting, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objectId == (942)) {
                ComponentSlot spriteAnvil = Client.instance.surface.sprites[42];
                spriteAnvil.prepare();
                ((Renderer) this.helper).drawSprite(spriteAnvil, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objectId == (1207)) {
                ComponentSlot spriteCooking = Client.instance.surface.sprites[120];
                spriteCooking.prepare();
                ((Renderer) this.helper).drawSprite(spriteCooking, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objectId == (121)) {
                ComponentSlot spriteFire = Client.instance.surface.sprites[72];
                spriteFire.prepare();
                ((Renderer) this.helper).drawSprite(spriteFire, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objectId == (144) || objectId == (19)) {
                ComponentSlot spriteCog = Client.instance.surface.sprites[56];
                spriteCog.prepare();
                ((Renderer) this.helper).drawSprite(spriteCog, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (275) && objY == (657)) {
                ComponentSlot spriteFishing = Client.instance.surface.sprites[74];
                spriteFishing.prepare();
                ((Renderer) this.helper).drawSprite(spriteFishing, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if ((objX == (277) && objY == (647))
                    || (objX == (416) && objY == (484))
                    || (objX == (601) && objY == (517))) {
                ComponentSlot spriteRanged = Client.instance.surface.sprites[62];
                spriteRanged.prepare();
                ((Renderer) this.helper).drawSprite(spriteRanged, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            // Mixes both kinds of test: three fixed spots or either of two object ids pick sprite
            // 93.
            if ((objX == (265) && objY == (650))
                    || (objX == (266) && objY == (661))
                    || (objX == (536) && objY == (617))
                    || (objectId == (391))
                    || (objectId == (1200))) {
                ComponentSlot spritePickaxe = Client.instance.surface.sprites[93];
                spritePickaxe.prepare();
                ((Renderer) this.helper).drawSprite(spritePickaxe, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if ((objX == (230) && objY == (646))
                    || (objX == (206) && objY == (639))
                    || (objX == (519) && objY == (471))
                    || (objX == (511) && objY == (447))
                    || (objX == (499) && objY == (461))
                    || (objX == (521) && objY == (492))
                    || (objX == (548) && objY == (485))) {
                ComponentSlot spriteRockCrabs = Client.instance.surface.sprites[71];
                spriteRockCrabs.prepare();
                ((Renderer) this.helper).drawSprite(spriteRockCrabs, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            // && binds tighter than ||, so each of the four ids is paired with its own regionY
            // check, and none of them matches once regionY is 1000 or more.
            if (objectId == 6 && Client.instance.regionY < 1000
                    || objectId == 79 && Client.instance.regionY < 1000
                    || objectId == 42 && Client.instance.regionY < 1000
                    || objectId == 1206 && Client.instance.regionY < 1000) {
                ComponentSlot spriteChickens = Client.instance.surface.sprites[49];
                spriteChickens.prepare();
                ((Renderer) this.helper).drawSprite(spriteChickens, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if ((objX == (302) && objY == (578))
                    || (objX == (554) && objY == (600))
                    || (objX == (114) && objY == (499))) {
                ComponentSlot spriteCows = Client.instance.surface.sprites[51];
                spriteCows.prepare();
                ((Renderer) this.helper).drawSprite(spriteCows, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (84) && objY == (675)) {
                ComponentSlot spriteBlackKnights = Client.instance.surface.sprites[70];
                spriteBlackKnights.prepare();
                ((Renderer) this.helper).drawSprite(spriteBlackKnights, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (123) && objY == (668)) {
                ComponentSlot spriteBugs = Client.instance.surface.sprites[40];
                spriteBugs.prepare();
                ((Renderer) this.helper).drawSprite(spriteBugs, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (76) && objY == (676)) {
                ComponentSlot spriteDogs = Client.instance.surface.sprites[53];
                spriteDogs.prepare();
                ((Renderer) this.helper).drawSprite(spriteDogs, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (81) && objY == (664)) {
                ComponentSlot spriteHellhounds = Client.instance.surface.sprites[59];
                spriteHellhounds.prepare();
                ((Renderer) this.helper).drawSprite(spriteHellhounds, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (71) && objY == (667)) {
                ComponentSlot spriteIceGiants = Client.instance.surface.sprites[66];
                spriteIceGiants.prepare();
                ((Renderer) this.helper).drawSprite(spriteIceGiants, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (50) && objY == (674)) {
                ComponentSlot spriteIceWarriors = Client.instance.surface.sprites[60];
                spriteIceWarriors.prepare();
                ((Renderer) this.helper).drawSprite(spriteIceWarriors, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if ((objX == (57) && objY == (688))
                    || (objX == (57) && objY == (696))) {
                ComponentSlot spriteLesserDemons = Client.instance.surface.sprites[52];
                spriteLesserDemons.prepare();
                ((Renderer) this.helper).drawSprite(spriteLesserDemons, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (328) && objY == (538)) {
                ComponentSlot spriteMonkeys = Client.instance.surface.sprites[69];
                spriteMonkeys.prepare();
                ((Renderer) this.helper).drawSprite(spriteMonkeys, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if ((objX == (115) && objY == (514))
                    || (objX == (427) && objY == (488))) {
                ComponentSlot spriteMoss = Client.instance.surface.sprites[54];
                spriteMoss.prepare();
                ((Renderer) this.helper).drawSprite(spriteMoss, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (450) && objY == (492)) {
                ComponentSlot spriteImps = Client.instance.surface.sprites[61];
                spriteImps.prepare();
                ((Renderer) this.helper).drawSprite(spriteImps, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if ((objX == (274) && objY == (634))
                    || (objX == (102) && objY == (524))) {
                ComponentSlot spriteHill = Client.instance.surface.sprites[39];
                spriteHill.prepare();
                ((Renderer) this.helper).drawSprite(spriteHill, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (264) && objY == (628)) {
                // Uses sprite index 40, the same index as the spriteBugs block, so both spots show
                // the same sprite.
                ComponentSlot spriteBanker = Client.instance.surface.sprites[40];
                spriteBanker.prepare();
                ((Renderer) this.helper).drawSprite(spriteBanker, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (278) && objY == (632)) {
                ComponentSlot spriteExchange = Client.instance.surface.sprites[58];
                spriteExchange.prepare();
                ((Renderer) this.helper).drawSprite(spriteExchange, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            // Six fixed spots share sprite 68; any one coordinate pair is enough.
            if ((objX == (320) && objY == (548))
                    || (objX == (256) && objY == (626))
                    || (objX == (121) && objY == (523))
                    || (objX == (92) && objY == (52))
                    || (objX == (525) && objY == (453))
                    || (objX == (82) && objY == (452))) {
                ComponentSlot spriteShops2 = Client.instance.surface.sprites[68];
                spriteShops2.prepare();
                ((Renderer) this.helper).drawSprite(spriteShops2, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if (objX == (309) && objY == (531)) {
                ComponentSlot spriteZammyHO = Client.instance.surface.sprites[55];
                spriteZammyHO.prepare();
                ((Renderer) this.helper).drawSprite(spriteZammyHO, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }

            if ((objX == (42) && objY == (474))
                    || (objX == (18) && objY == (463))
                    || (objX == (178) && objY == (410))
                    || (objX == (78) && objY == (189))) {
                ComponentSlot spriteSwamp = Client.instance.surface.sprites[88];
                spriteSwamp.prepare();
                ((Renderer) this.helper).drawSprite(spriteSwamp, centerY - finalY, x - (-width / 2 - finalX), 126, 0);
            }
        }

        // Ground items add 64 on both axes, placing each dot at its tile center.
        for (int i = 0; i < Client.instance.groundItemCount; i++) {
            int mapX = (Client.instance.groundItemX[i] * 128 + 64) - (Client.instance.localPlayer.currentX);
            int mapY = (Client.instance.groundItemY[i] * 128 + 64) - Client.instance.localPlayer.currentY;
            int newX = mapX * scale * 3 / 2048;
            int newY = mapY * scale * 3 / 2048;
            int finalX = newY * cos + newX * sin >> 18;
            int finalY = newY * sin - newX * cos >> 18;
            // The dot position equals centerX + finalX and centerY - finalY, the same spot an
            // object at that offset would get.
            Client.instance.drawMapDot(16711680, x - (-width / 2 - finalX), (byte) -53, centerY - finalY);
        }

        for (int i = 0; i < Client.instance.npcCount; i++) {
            // NPC positions are already in world units, so no tile multiply or 64 offset is
            // applied.
            int mapX = Client.instance.npcs[i].currentY - Client.instance.localPlayer.currentY;
            int mapY = Client.instance.npcs[i].currentX - Client.instance.localPlayer.currentX;
            int finalX = mapX * scale * 3 / 2048;
            int finalY = mapY * scale * 3 / 2048;
            // The names are swapped compared with the object loop, but the Y difference still
            // multiplies cos and the X difference still multiplies sin, so the result is the same
            // rotation.
            int rotatedX = finalX * cos + finalY * sin >> 18;
            int rotatedY = finalX * sin - finalY * cos >> 18;
            Client.instance.drawMapDot(16776960, centerX + rotatedX, (byte) -93, centerY - rotatedY);
        }

        for (int i = 0; i < Client.instance.playerCount; i++) {
            // Same arithmetic as the NPC loop; only the dot colour differs when a friend matches.
            int mapX = Client.instance.players[i].currentY - Client.instance.localPlayer.currentY;
            int mapY = Client.instance.players[i].currentX - Client.instance.localPlayer.currentX;
            int finalX = mapX * scale * 3 / 2048;
            int finalY = mapY * scale * 3 / 2048;
            int rotatedX = finalX * cos + finalY * sin >> 18;
            int rotatedY = finalX * sin - finalY * cos >> 18;
            int color = 0xffffff;
            String friendlyName = TextCodec.decodeName(Client.instance.players[i].encodedName);
            // A name that decodes to null skips the friend search and keeps the default colour.
            if (friendlyName != null) {
                for (int i4 = 0; i4 < FriendList.count; i4++) {
                    // A player is coloured only when a decoded friend name matches and that
                    // entry's flags have bit value 2 set; the search stops at the first match.
                    if (friendlyName.equals(TextCodec.decodeName(FriendList.names[i4])) && (FriendList.flags[i4] & 2) != 0) {
                        color = 65280;
                        break;
                    }
                }
            }

            Client.instance.drawMapDot(color, centerX + rotatedX, (byte) -67, centerY - rotatedY);
        }
    }
}
