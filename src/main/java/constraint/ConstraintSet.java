/*
 * Holds one view's constraint state in four groups (layout, motion, property and transform), plus
 * a map of custom attributes, all filled with defaults by the constructor. applyTo writes the
 * layout group onto a LayoutParams and then calls its validate. clone builds a fresh set and
 * copies the four groups field by field. The motion, property and transform groups and the id are
 * carried by clone but not read by applyTo.
 */
package constraint;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Constraint values stored for one view: layout, motion, property and transform values,
 * plus custom attributes. The layout values can be applied to a view's {@link LayoutParams}.
 */
public final class ConstraintSet {
    /**
     * Raw HashMap created empty in the constructor. clone gives the copy its own new empty map and
     * does not carry the entries over.
     */
    public HashMap customAttributes;
    /**
     * Left at 0 by the constructor. clone copies it.
     */
    public int id;
    /**
     * The groups are final, so clone fills the new set's own instances instead of swapping
     * references.
     */
    public final LayoutState layout;
    public final MotionAttributes motion;
    public final PropertySet propertySet;
    public final TransformState transform;

    /**
     * Every set, including each clone before its fields are copied, starts from these values. That
     * means -1 for ids, margins, sizes and other int settings; NaN for pivots, path rotation and
     * stagger; 1 for alpha, scales and percents; and 0.5 for both biases.
     */
    public ConstraintSet() {
        this.motion = new MotionAttributes();
        this.motion.targetId = -1;
        this.motion.pathMotionArc = -1;
        this.motion.motionStagger = Float.NaN;
        this.motion.pathRotate = Float.NaN;
        this.propertySet = new PropertySet();
        // Visibility 0 is the value of View.VISIBLE.
        this.propertySet.visibility = 0;
        this.propertySet.visibilityMode = 0;
        this.propertySet.alpha = 1.0F;
        this.propertySet.pivot = Float.NaN;
        this.transform = new TransformState();
        this.transform.rotation = 0.0F;
        this.transform.rotationX = 0.0F;
        this.transform.rotationY = 0.0F;
        this.transform.scaleX = 1.0F;
        this.transform.scaleY = 1.0F;
        this.transform.pivotX = Float.NaN;
        this.transform.pivotY = Float.NaN;
        this.transform.translationX = 0.0F;
        this.transform.translationY = 0.0F;
        this.transform.translationZ = 0.0F;
        this.transform.applyElevation = false;
        this.transform.elevation = 0.0F;
        // Fields not set below, such as width, height, constraintTag and the reference ids, keep
        // whatever LayoutState gives them.
        LayoutState layoutState = new LayoutState();
        layoutState.isGuideline = false;
        layoutState.guideBegin = -1;
        layoutState.guideEnd = -1;
        layoutState.guidePercent = -1.0F;
        layoutState.leftToLeft = -1;
        layoutState.leftToRight = -1;
        layoutState.rightToLeft = -1;
        layoutState.rightToRight = -1;
        layoutState.topToTop = -1;
        layoutState.topToBottom = -1;
        layoutState.bottomToTop = -1;
        layoutState.bottomToBottom = -1;
        layoutState.baselineToBaseline = -1;
        layoutState.startToEnd = -1;
        layoutState.startToStart = -1;
        layoutState.endToStart = -1;
        layoutState.endToEnd = -1;
        layoutState.horizontalBias = 0.5F;
        layoutState.verticalBias = 0.5F;
        layoutState.dimensionRatio = null;
        layoutState.circleConstraint = -1;
        layoutState.circleRadius = 0;
        layoutState.circleAngle = 0.0F;
        layoutState.editorAbsoluteX = -1;
        layoutState.editorAbsoluteY = -1;
        layoutState.orientation = -1;
        layoutState.leftMargin = -1;
        layoutState.rightMargin = -1;
        layoutState.topMargin = -1;
        layoutState.bottomMargin = -1;
        layoutState.endMargin = -1;
        layoutState.startMargin = -1;
        layoutState.goneLeftMargin = -1;
        layoutState.goneTopMargin = -1;
        layoutState.goneRightMargin = -1;
        layoutState.goneBottomMargin = -1;
        layoutState.goneEndMargin = -1;
        layoutState.goneStartMargin = -1;
        layoutState.verticalWeight = -1.0F;
        layoutState.horizontalWeight = -1.0F;
        layoutState.horizontalChainStyle = 0;
        layoutState.verticalChainStyle = 0;
        layoutState.widthDefault = 0;
        layoutState.heightDefault = 0;
        layoutState.widthMax = -1;
        layoutState.heightMax = -1;
        layoutState.widthMin = -1;
        layoutState.heightMin = -1;
        layoutState.widthPercent = 1.0F;
        layoutState.heightPercent = 1.0F;
        layoutState.barrierDirection = -1;
        layoutState.barrierMargin = 0;
        layoutState.helperType = -1;
        layoutState.constrainedWidth = false;
        layoutState.constrainedHeight = false;
        // Unlike the other layout flags, this one starts true.
        layoutState.barrierAllowsGoneWidgets = true;
        this.layout = layoutState;
        this.customAttributes = new HashMap();
    }

    /**
     * Copies the layout group onto the given params and mutates them in place. A null argument
     * throws NullPointerException on the first write.
     */
    public final void applyTo(LayoutParams layoutParams) {
        LayoutState state = this.layout;
        layoutParams.leftToLeft = state.leftToLeft;
        layoutParams.leftToRight = state.leftToRight;
        layoutParams.rightToLeft = state.rightToLeft;
        layoutParams.rightToRight = state.rightToRight;
        layoutParams.topToTop = state.topToTop;
        layoutParams.topToBottom = state.topToBottom;
        layoutParams.bottomToTop = state.bottomToTop;
        layoutParams.bottomToBottom = state.bottomToBottom;
        layoutParams.baselineToBaseline = state.baselineToBaseline;
        layoutParams.startToEnd = state.startToEnd;
        layoutParams.startToStart = state.startToStart;
        layoutParams.endToStart = state.endToStart;
        layoutParams.endToEnd = state.endToEnd;
        // Left and right margins go straight into the fields. Start and end margins are set
        // through setMarginStart and setMarginEnd after all other fields are copied.
        layoutParams.leftMargin = state.leftMargin;
        layoutParams.rightMargin = state.rightMargin;
        layoutParams.topMargin = state.topMargin;
        layoutParams.bottomMargin = state.bottomMargin;
        // Only the start, end, top and bottom gone margins are written. goneLeftMargin and
        // goneRightMargin, and the barrier, helper and reference fields, are not carried to the
        // params.
        layoutParams.goneStartMargin = state.goneStartMargin;
        layoutParams.goneEndMargin = state.goneEndMargin;
        layoutParams.goneTopMargin = state.goneTopMargin;
        layoutParams.goneBottomMargin = state.goneBottomMargin;
        layoutParams.horizontalBias = state.horizontalBias;
        layoutParams.verticalBias = state.verticalBias;
        layoutParams.circleConstraint = state.circleConstraint;
        layoutParams.circleRadius = state.circleRadius;
        layoutParams.circleAngle = state.circleAngle;
        // The ratio string reference is shared with the params, not copied.
        layoutParams.dimensionRatio = state.dimensionRatio;
        layoutParams.editorAbsoluteX = state.editorAbsoluteX;
        layoutParams.editorAbsoluteY = state.editorAbsoluteY;
        layoutParams.verticalWeight = state.verticalWeight;
        layoutParams.horizontalWeight = state.horizontalWeight;
        layoutParams.verticalChainStyle = state.verticalChainStyle;
        layoutParams.horizontalChainStyle = state.horizontalChainStyle;
        layoutParams.constrainedWidth = state.constrainedWidth;
        layoutParams.constrainedHeight = state.constrainedHeight;
        // The layout group calls these widthDefault, heightDefault, widthMax and so on. Here they
        // map onto the matchConstraint fields.
        layoutParams.matchConstraintDefaultWidth = state.widthDefault;
        layoutParams.matchConstraintDefaultHeight = state.heightDefault;
        layoutParams.matchConstraintMaxWidth = state.widthMax;
        layoutParams.matchConstraintMaxHeight = state.heightMax;
        layoutParams.matchConstraintMinWidth = state.widthMin;
        layoutParams.matchConstraintMinHeight = state.heightMin;
        layoutParams.matchConstraintPercentWidth = state.widthPercent;
        layoutParams.matchConstraintPercentHeight = state.heightPercent;
        layoutParams.orientation = state.orientation;
        layoutParams.guidePercent = state.guidePercent;
        layoutParams.guideBegin = state.guideBegin;
        layoutParams.guideEnd = state.guideEnd;
        layoutParams.width = state.width;
        layoutParams.height = state.height;
        // A null tag leaves any tag the params already hold. Only a non-null tag replaces it.
        String tag = state.constraintTag;
        if (tag != null) {
            layoutParams.constraintTag = tag;
        }
        layoutParams.setMarginStart(state.startMargin);
        layoutParams.setMarginEnd(state.endMargin);
        // validate runs last so it sees every value written above.
        layoutParams.validate();
    }

    @Override
    public final Object clone() {
        ConstraintSet clone = new ConstraintSet();
        LayoutState state = clone.layout;
        LayoutState other = this.layout;
        state.isGuideline = other.isGuideline;
        state.width = other.width;
        state.height = other.height;
        state.guideBegin = other.guideBegin;
        state.guideEnd = other.guideEnd;
        state.guidePercent = other.guidePercent;
        state.leftToLeft = other.leftToLeft;
        state.leftToRight = other.leftToRight;
        state.rightToLeft = other.rightToLeft;
        state.rightToRight = other.rightToRight;
        state.topToTop = other.topToTop;
        state.topToBottom = other.topToBottom;
        state.bottomToTop = other.bottomToTop;
        state.bottomToBottom = other.bottomToBottom;
        state.baselineToBaseline = other.baselineToBaseline;
        state.startToEnd = other.startToEnd;
        state.startToStart = other.startToStart;
        state.endToStart = other.endToStart;
        state.endToEnd = other.endToEnd;
        state.horizontalBias = other.horizontalBias;
        state.verticalBias = other.verticalBias;
        state.dimensionRatio = other.dimensionRatio;
        state.circleConstraint = other.circleConstraint;
        state.circleRadius = other.circleRadius;
        state.circleAngle = other.circleAngle;
        state.editorAbsoluteX = other.editorAbsoluteX;
        state.editorAbsoluteY = other.editorAbsoluteY;
        state.orientation = other.orientation;
        state.leftMargin = other.leftMargin;
        state.rightMargin = other.rightMargin;
        state.topMargin = other.topMargin;
        state.bottomMargin = other.bottomMargin;
        state.endMargin = other.endMargin;
        state.startMargin = other.startMargin;
        state.goneLeftMargin = other.goneLeftMargin;
        state.goneTopMargin = other.goneTopMargin;
        state.goneRightMargin = other.goneRightMargin;
        state.goneBottomMargin = other.goneBottomMargin;
        state.goneEndMargin = other.goneEndMargin;
        state.goneStartMargin = other.goneStartMargin;
        state.verticalWeight = other.verticalWeight;
        state.horizontalWeight = other.horizontalWeight;
        state.horizontalChainStyle = other.horizontalChainStyle;
        state.verticalChainStyle = other.verticalChainStyle;
        state.widthDefault = other.widthDefault;
        state.heightDefault = other.heightDefault;
        state.widthMax = other.widthMax;
        state.heightMax = other.heightMax;
        state.widthMin = other.widthMin;
        state.heightMin = other.heightMin;
        state.widthPercent = other.widthPercent;
        state.heightPercent = other.heightPercent;
        state.barrierDirection = other.barrierDirection;
        state.barrierMargin = other.barrierMargin;
        state.helperType = other.helperType;
        state.constraintTag = other.constraintTag;
        int[] referenceIds = other.referenceIds;
        // The ids are copied into a new array, so writing to the clone's array leaves the
        // original's untouched. For example, after cloning {3, 7}, setting the copy's first entry
        // to 9 keeps the original at {3, 7}. A null array stays null.
        if (referenceIds != null) {
            state.referenceIds = Arrays.copyOf(referenceIds, referenceIds.length);
        } else {
            state.referenceIds = null;
        }
        // The id string is shared by reference, like dimensionRatio and constraintTag.
        state.referenceIdString = other.referenceIdString;
        state.constrainedWidth = other.constrainedWidth;
        state.constrainedHeight = other.constrainedHeight;
        state.barrierAllowsGoneWidgets = other.barrierAllowsGoneWidgets;
        // The motion, property and transform values are primitives, so plain assignment gives a
        // full copy of those groups.
        MotionAttributes motion = clone.motion;
        MotionAttributes otherMotion = this.motion;
        motion.targetId = otherMotion.targetId;
        motion.pathMotionArc = otherMotion.pathMotionArc;
        motion.pathRotate = otherMotion.pathRotate;
        motion.motionStagger = otherMotion.motionStagger;

        PropertySet propertySet = clone.propertySet;
        PropertySet otherPropertySet = this.propertySet;
        propertySet.visibility = otherPropertySet.visibility;
        propertySet.alpha = otherPropertySet.alpha;
        propertySet.pivot = otherPropertySet.pivot;
        propertySet.visibilityMode = otherPropertySet.visibilityMode;
        TransformState transform = clone.transform;
        TransformState otherTransform = this.transform;
        transform.rotation = otherTransform.rotation;
        transform.rotationX = otherTransform.rotationX;
        transform.rotationY = otherTransform.rotationY;
        transform.scaleX = otherTransform.scaleX;
        transform.scaleY = otherTransform.scaleY;
        transform.pivotX = otherTransform.pivotX;
        transform.pivotY = otherTransform.pivotY;
        transform.translationX = otherTransform.translationX;
        transform.translationY = otherTransform.translationY;
        transform.translationZ = otherTransform.translationZ;
        transform.applyElevation = otherTransform.applyElevation;
        transform.elevation = otherTransform.elevation;
        // The id is copied last. customAttributes stays the fresh empty map from the constructor.
        clone.id = this.id;
        return clone;
    }
}
