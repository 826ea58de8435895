// Stand-in for the appcompat toolbar's expanded-item presenter (renamed as
// app.ui3.ExpandedItemPresenter in this tree): currentItem is the item whose action view is shown.
package app.ui3;

import app.menu.ExpandableMenuItem;

public class ExpandedItemPresenter {

	public ExpandableMenuItem currentItem;
}
