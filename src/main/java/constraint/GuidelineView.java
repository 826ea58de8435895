/*
 * A view that draws nothing and measures 0 by 0, so it only carries guideline positions. Each
 * setter edits one field of its LayoutParams and reassigns them.
 */
package constraint;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Invisible, zero-sized view whose position is set through its layout params.
 */
public final class GuidelineView extends View {
    public GuidelineView(Context context) {
        super(context);
        // Calls the superclass because this class's own setVisibility ignores every call, so the
        // view stays GONE.
        super.setVisibility(View.GONE);
    }

    @Override
    public final void draw(Canvas canvas) {
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(0, 0);
    }

    public void setGuidelineBegin(int margin) {
        // The cast throws ClassCastException unless the params are this package's LayoutParams.
        LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
        layoutParams.guideBegin = margin;
        // Reassigning the params makes the view request a new layout.
        this.setLayoutParams(layoutParams);
    }

    public void setGuidelineEnd(int margin) {
        LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
        layoutParams.guideEnd = margin;
        this.setLayoutParams(layoutParams);
    }

    public void setGuidelinePercent(float ratio) {
        LayoutParams layoutParams = (LayoutParams)this.getLayoutParams();
        layoutParams.guidePercent = ratio;
        this.setLayoutParams(layoutParams);
    }

    @Override
    public void setVisibility(int visibility) {
    }
}
