// Stand-in for androidx emoji2 EmojiMetadata (renamed GlyphInfo in this tree; CompositeHelper called
// the same role EmojiInfo): one emoji of the metadata trie, its cached glyph check and its table.
package emoji;

import flatdata.MetadataTable;

public class GlyphInfo {

	// Bits 0-1: glyph check cache (0 unchecked, 1 absent, 2 present); bit 4 (value 4): excluded,
	// no span is added for it.
	public int flags;

	public final MetadataTable table;

	public GlyphInfo(MetadataTable table) {
		this.table = table;
	}

	public MetadataTable getTable() {
		return table;
	}
}
