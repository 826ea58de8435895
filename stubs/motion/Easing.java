// Stand-in for the ConstraintLayout motion easing names (renamed as motion.Easing in this tree): the
// named easings a transitionEasing integer value indexes.
package motion;

public final class Easing {

	public static final String[] NAMED_EASING = {"standard", "accelerate", "decelerate", "linear"};

	private Easing() {
	}
}
