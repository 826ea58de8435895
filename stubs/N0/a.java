// Stand-in for a shrunk androidx interface that TypedAdapter implements (renamed as N0.a in this
// tree). The tree shows none of its members: TypedAdapter's other methods belong to the other
// interfaces it names.
package N0;

public interface a {
}
