// Stand-in for a shrunk androidx interface that TypedAdapter implements (renamed as app.ui3.n0_2 in
// this tree). The tree shows none of its members: TypedAdapter's other methods belong to the other
// interfaces it names.
package app.ui3;

public interface n0_2 {
}
