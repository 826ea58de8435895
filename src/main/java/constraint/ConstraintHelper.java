/*
 * Lets a helper view copy its own visibility and elevation onto the views it references. init only
 * records whether the visibility or elevation attribute appears in the XML. onAttachedToWindow
 * then copies those values once to each referenced view it finds in a ConstraintLayout parent. The
 * referenced ids and their count come from HelperBase, and later setter calls go through its
 * updateState.
 */
package constraint;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

import widgets.VirtualLayoutWidget;

/**
 * Helper that can pass its own visibility and elevation on to the views it references
 * once it is attached to a {@link ConstraintLayout}.
 */
public abstract class ConstraintHelper
        extends HelperBase {
    /**
     * Both flags start false and become true only in init, when the matching attribute index
     * appears. The attribute's value itself is not read here.
     */
    public boolean applyElevation;
    public boolean applyVisibility;

    public ConstraintHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void applyConstraints(VirtualLayoutWidget widget, int widthMeasureSpec, int heightMeasureSpec);

    @Override
    public void init(AttributeSet attributeSet) {
        super.init(attributeSet);
        // A null set, as when the view is built in code, leaves both flags false, so attaching
        // copies nothing.
        if (attributeSet != null) {
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attributeSet, StyleableIds.LAYOUT);
            int indexCount = typedArray.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int index = typedArray.getIndex(i);
                // 6: visibility attribute, 13: elevation attribute
                if (index == 6) {
                    this.applyVisibility = true;
                } else if (index == 13) {
                    this.applyElevation = true;
                }
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.applyVisibility || this.applyElevation) {
            ViewParent viewParent = this.getParent();
            if (viewParent != null && viewParent instanceof ConstraintLayout) {
                ConstraintLayout layout = (ConstraintLayout) viewParent;
                int visibility = this.getVisibility();
                float elevation = this.getElevation();
                // Visits the first count entries of ids. An id that yields no view from layout.a_2
                // is skipped.
                for (int i = 0; i < this.count; ++i) {
                    int id = this.ids[i];
                    View view = (View) layout.a_2.get(id);
                    if (view == null) continue;
                    if (this.applyVisibility) {
                        view.setVisibility(visibility);
                    }
                    // Elevation is added to the view's current translationZ rather than replacing
                    // it, and only when positive. For example, a view at 2 under a helper with
                    // elevation 4 ends at 6.
                    if (!this.applyElevation || !(elevation > 0.0f)) continue;
                    view.setTranslationZ(view.getTranslationZ() + elevation);
                }
            }
        }
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        // The copy in onAttachedToWindow happens only on attach. After that, a change reaches the
        // rest of the helper only through updateState.
        this.updateState();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.updateState();
    }
}
