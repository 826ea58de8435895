/*
 * Reads motion attributes from XML into the public fields, leaving each one at its current value
 * when its attribute is absent. parseAttributes maps each styleable index through ATTR_INDEX_MAP
 * to a case number and handles that case.
 */
package constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import motion.Easing;

public final class MotionAttributes {
    /* Maps styleable attribute indexes to the cases handled in parseAttributes. */
    public static final SparseIntArray ATTR_INDEX_MAP = new SparseIntArray();
    public int targetId;
    public int pathMotionArc;
    public float pathRotate;
    public float motionStagger;

    static {
        // Keys are styleable indexes and values are case numbers. Index 2 goes to case 1
        // (pathRotate), and index 0 goes to case 5 (targetId). SparseIntArray.get returns 0 for an
        // unmapped key, which lands in default.
        ATTR_INDEX_MAP.append(2, 1);
        ATTR_INDEX_MAP.append(4, 2);
        ATTR_INDEX_MAP.append(5, 3);
        ATTR_INDEX_MAP.append(1, 4);
        ATTR_INDEX_MAP.append(0, 5);
        ATTR_INDEX_MAP.append(3, 6);
    }

    public final void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.MOTION);
        int i = 0;
        for (int n = array.getIndexCount(); i < n; i++) {
            int attr = array.getIndex(i);
            switch (ATTR_INDEX_MAP.get(attr)) {
                case 1:
                    this.pathRotate = array.getFloat(attr, this.pathRotate);
                    break;
                case 2:
                    this.pathMotionArc = array.getInt(attr, this.pathMotionArc);
                    break;
                case 3:
                    // A string names the easing; otherwise the value indexes the named easings
                    if (array.peekValue(attr).type == TypedValue.TYPE_STRING) {
                        array.getString(attr);
                    } else {
                        String easing = Easing.NAMED_EASING[array.getInteger(attr, 0)];
                    }
                    break;
                case 4:
                    array.getInt(attr, 0);
                    break;
                case 5:
                    // InputHandler.readInt receives the current targetId as its fallback.
                    this.targetId = InputHandler.readInt(array, attr, this.targetId);
                    break;
                case 6:
                    // There is no break here, so the switch falls into default, which only breaks.
                    this.motionStagger = array.getFloat(attr, this.motionStagger);
                default:
                    break;
            }
        }
        // Recycled once after the loop, so the array must not be used past this point.
        array.recycle();
    }
}
