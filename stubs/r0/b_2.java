// Stand-in for a shrunk androidx listener interface (renamed as r0.b_2 in this tree): t(int) is told
// a new visibility.
package r0;

public interface b_2 {

	void t(int visibility);
}
