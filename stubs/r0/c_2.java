// Stand-in for a shrunk androidx listener interface (renamed as r0.c_2 in this tree): c(int) is told
// the newly selected index.
package r0;

public interface c_2 {

	void c(int selectedIndex);
}
