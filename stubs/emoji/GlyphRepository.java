// Stand-in for androidx emoji2 MetadataRepo (renamed GlyphRepository in this tree): holds the root of
// the emoji trie.
package emoji;

public final class GlyphRepository {

	public final Node root = new Node();
}
