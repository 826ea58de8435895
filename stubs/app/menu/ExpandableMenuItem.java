// Stand-in for the appcompat menu item with an action view (renamed as app.menu.ExpandableMenuItem in
// this tree): collapseActionView folds the action view back into the item.
package app.menu;

public class ExpandableMenuItem {

	public boolean expanded;

	/** Returns whether the item was expanded. */
	public boolean collapseActionView() {
		boolean wasExpanded = expanded;
		expanded = false;
		return wasExpanded;
	}
}
