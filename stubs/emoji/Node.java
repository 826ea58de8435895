// Stand-in for androidx emoji2 MetadataRepo.Node (renamed Node in this tree): one trie node, keyed by
// code point, with the emoji that ends here if any.
package emoji;

import android.util.SparseArray;

public final class Node {

	// Child nodes by code point; null when the node has none.
	public SparseArray children;

	// The emoji whose sequence ends at this node, or null.
	public GlyphInfo metadata;
}
