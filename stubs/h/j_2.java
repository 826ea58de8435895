// Stand-in for the appcompat menu item (renamed as h.j_2 in this tree): only passed on to the
// delayed submenu task.
package h;

public final class j_2 {
}
