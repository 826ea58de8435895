// Stand-in for androidx FontRequest (renamed as D.h_2 in this tree): only passed through
// TypefaceLoader to the font query.
package D;

public final class h_2 {
}
