// Stand-in for the FlatBuffers Table that androidx emoji2 reads its metadata from (renamed
// MetadataTable in this tree): a table at `position` in `buffer`, whose vtable gives each field's
// offset.
package flatdata;

import java.nio.ByteBuffer;

public class MetadataTable {

	public final ByteBuffer buffer;

	public final int position;

	public MetadataTable(ByteBuffer buffer, int position) {
		this.buffer = buffer;
		this.position = position;
	}

	// Offset of a field from the table start, looked up in the vtable by its vtable offset (4 for
	// the first field, 6 for the second, ...). 0 when the field is absent.
	public int fieldOffset(int vtableOffset) {
		int vtable = position - buffer.getInt(position);
		return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
	}
}
