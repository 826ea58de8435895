// Stand-in for androidx FontsContractCompat.FontInfo (renamed as D.n_2 in this tree): e is the
// font's result code, 0 when the font can be loaded.
package D;

public final class n_2 {

	public int e;
}
