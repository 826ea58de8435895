// Stand-in for the ConstraintLayout solver's virtual-layout widget (renamed as
// widgets.VirtualLayoutWidget in this tree): only the parameter type of
// ConstraintHelper.applyConstraints, which nothing in this tree implements.
package widgets;

public class VirtualLayoutWidget {
}
