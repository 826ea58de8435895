// Stand-in for androidx RecyclerView AdapterHelper.UpdateOp (renamed UpdateOp in this tree): one
// pending adapter change, pooled by AdapterHelper.
package recycler;

public final class UpdateOp {
}
