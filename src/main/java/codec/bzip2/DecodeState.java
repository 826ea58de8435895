/*
 * Holds the scratch tables and cursors of one bzip2 decode: bit reader position, output cursor,
 * used-byte map, selectors, per-group Huffman tables and the move-to-front buffer. The decoder
 * fills these anew for each block, while the output cursor and counters carry over between blocks.
 */
package codec.bzip2;

public final class DecodeState {
    /**
     * Shared by all instances; after the inverse transform each entry holds a byte in its low 8
     * bits and a link index above them.
     */
    public static int[] blockTable;                       // 100000

    /**
     * bitBuffer holds bitCount unread bits in its low end.
     */
    public int bitBuffer, bitCount, inputPos, bytesConsumed;
    public byte[] input;

    public int outPos, outRemaining, bytesWritten;
    public byte[] output;

    public int blockLength, origPtr;
    /**
     * pendingRun holds copies of prevByte left unwritten when the output filled.
     */
    public int pendingRun;
    public byte prevByte;

    public final int[] byteCounts = new int[256];
    public final int[] cumulativeCounts = new int[257];
    public final boolean[] inUse = new boolean[256];
    public final boolean[] inUseGroup = new boolean[16];
    public final byte[] seqToUnseq = new byte[256];
    /**
     * Sixteen 16-entry lists, each starting at its mtfBase slot, with free space before list 0.
     */
    public final byte[] mtfBuffer = new byte[4096];
    public final int[] mtfBase = new int[16];
    
    public final byte[] selectors = new byte[18002];
    public final byte[] selectorsMtf = new byte[18002];

    /**
     * Up to six coding groups, each with room for 256 byte symbols plus the two run symbols.
     */
    public final byte[][] codeLengths = new byte[6][258];
    public final int[][] limits = new int[6][258];
    public final int[][] perms = new int[6][258];
    public final int[][] bases = new int[6][258];
    public final int[] minLens = new int[6];

    public int nInUse;
}
