/*
 * Decompresses bzip2 block data from an input array into an output array, keeping every cursor,
 * table and partial result in one shared DecodeState that decompress locks while it works.
 * decodeStream reads the stream bit by bit through getBits, one block per loop pass. For each
 * block it reads the header, the set of bytes used, the selectors and the Huffman tables. It then
 * decodes symbols through a move-to-front list and zero-run codes into the static block table,
 * undoes the block sort by linking entries through cumulative byte counts, and expands runs while
 * writing bytes. Decoding stops at the end-marker byte or when the output cannot take a whole
 * block.
 */
package codec.bzip2;

public abstract class Bzip2Decoder {
    public static final DecodeState state = new DecodeState();

    /**
     * Output is written from index 0 of output, and input is read from inputIndex, for at most
     * outputSize bytes; whatever is left is reported through the shared state fields.
     */
    public static void decompress(byte[] output, int outputSize, byte[] input, int inputIndex, int inputSize) {
        DecodeState fields = state;
        // All callers share one state object and one static block table, so concurrent calls run
        // one after another rather than overwrite each other's tables.
        synchronized (fields) {
            fields.input = input;
            fields.inputPos = inputIndex;
            fields.output = output;
            fields.outPos = 0;
            fields.outRemaining = outputSize;
            // The bit reader starts empty, so the first getBits call loads fresh bytes from
            // inputIndex.
            fields.bitCount = 0;
            fields.bitBuffer = 0;
            fields.bytesConsumed = 0;
            fields.bytesWritten = 0;
            decodeStream(fields);
        }
    }

    private static void check(boolean condition) {
        if (!condition) throw new IllegalStateException("Invalid bzip2 data");
    }

    /**
     * Returns the next n bits, most significant first, loading whole input bytes into bitBuffer as
     * needed. For example, with bitBuffer 0xAB and bitCount 8, getBits(3) gives (0xAB >> 5) & 7 =
     * 5 and leaves 5 bits pending. Bits above those still pending are shifted out of the int,
     * which works while bitCount stays within 32. Reading past the end of input throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getBits(int n, DecodeState state) {
        while (state.bitCount < n) {
            state.bitBuffer = (state.bitBuffer << 8) | (state.input[state.inputPos] & 255);
            state.bitCount += 8;
            state.inputPos++;
            state.bytesConsumed++;
        }
        int result = (state.bitBuffer >> (state.bitCount - n)) & ((1 << n) - 1);
        state.bitCount -= n;
        return result;
    }

    public static void decodeStream(DecodeState state) {
        
        DecodeState fields = state;
        // The table is created on first use and reused by later calls; its length caps how many
        // symbols one block may hold (see the checks before each store).
        if (DecodeState.blockTable == null) DecodeState.blockTable = new int[100000];

        while (true) {
            byte magic1 = (byte)getBits(8, state);

            // a first byte of 0x17 ends the stream
            if (magic1 == 0x17) {
                break;
            }
            // The remaining nine header bytes are read and discarded.
            getBits(8, state);
            getBits(8, state);
            getBits(8, state);
            getBits(8, state);
            getBits(8, state);
            getBits(8, state);
            getBits(8, state);
            getBits(8, state);
            getBits(8, state);
            byte rand = (byte)getBits(1, state);
            if (rand != 0) System.out.println("PANIC! RANDOMISED BLOCK!");

            fields.origPtr = 0;
            // Three bytes form a 24-bit big-endian row index. For example, bytes 0x01, 0x02 and
            // 0x03 give 0x010203 = 66051. The mask keeps the byte cast from sign-extending before
            // the OR.
            fields.origPtr = fields.origPtr << 8 | (byte) getBits(8, state) & 0xFF;
            fields.origPtr = fields.origPtr << 8 | (byte) getBits(8, state) & 0xFF;
            fields.origPtr = fields.origPtr << 8 | (byte) getBits(8, state) & 0xFF;

            for (int i = 0; i < 16; i ++) {
                fields.inUseGroup[i] = (byte)getBits(1, state) == 1;
            }

            for (int i = 0; i < 256; i ++) {
                fields.inUse[i] = false;
            }

            // Each set group bit is followed by 16 bits, one for each byte value in that group of
            // 16; clear groups contribute no bits.
            for (int i = 0; i < 16; i ++) {
                if (fields.inUseGroup[i]) {
                    for (int j = 0; j < 16; j ++) {
                        if ((byte)getBits(1, state) == 1) fields.inUse[i * 16 + j] = true;
                    }
                }
            }
            
            fields.nInUse = 0;
            // seqToUnseq lists the used byte values in ascending order. For example, if only 65
            // and 122 are used, nInUse is 2, seqToUnseq is {65, 122}, and alphaSize below is 4.
            for (int i = 0; i < 256; i ++) {
                if (fields.inUse[i]) {
                    fields.seqToUnseq[fields.nInUse] = (byte)i;
                    fields.nInUse ++;
                }
            }

            // Two extra symbols: 0 and 1 encode zero runs, and nInUse + 1 ends the block.
            int alphaSize = fields.nInUse + 2;

            int nGroups = getBits(3, state);
            int nSelectors = getBits(15, state);
            check(nGroups <= fields.minLens.length && nSelectors <= fields.selectors.length);

            // Each selector is unary coded: the count of 1 bits before a 0 gives its move-to-front
            // index, which must stay below nGroups.
            for (int i = 0; i < nSelectors; i ++) {
                int j = 0;
                while ((byte)getBits(1, state) != 0) {
                    j ++;
                    check(j < nGroups);
                }
                check(j < nGroups);
                fields.selectorsMtf[i] = (byte)j;
            }

            byte[] selMtfPos = new byte[6];

            for (int i = 0; i < nGroups; i ++) selMtfPos[i] = (byte)i;

            // Move-to-front decoding of the selectors. For example, with the list {0,1,2} an index
            // of 2 yields group 2 and the list becomes {2,0,1}.
            for (int i = 0; i < nSelectors; i ++) {
                byte v = fields.selectorsMtf[i];
                byte tmp = selMtfPos[v];
                while (v > 0) { selMtfPos[v] = selMtfPos[v - 1]; v --; }
                selMtfPos[0] = tmp;
                fields.selectors[i] = tmp;
            }

            // Lengths are delta coded from a 5-bit start: a 0 bit ends the symbol, otherwise the
            // next bit adds 1 (if 0) or subtracts 1 (if 1). Each length must end between 1 and 20.
            for (int j = 0; j < nGroups; j ++) {
                int curr = getBits(5, state);
                for (int i = 0; i < alphaSize; i ++) {
                    while (true) {
                        if ((byte)getBits(1, state) == 0) break;
                        if ((byte)getBits(1, state) == 0) curr ++; else curr --;
                    }
                    check(curr >= 1 && curr <= 20);
                    fields.codeLengths[j][i] = (byte)curr;
                }
            }

            for (int t = 0; t < nGroups; t ++) {

                byte minLen = 32;
                byte maxLen = 0;
                byte[] len = fields.codeLengths[t];
                for (int i = 0; i < alphaSize; i++) {
                    if (len[i] > maxLen) maxLen = len[i];
                    if (len[i] < minLen) minLen = len[i];
                }
                

                int[] limit = fields.limits[t];
                int[] perm = fields.perms[t];
                int[] base = fields.bases[t];
                int pp;
                
                byte[] len2 = fields.codeLengths[t];
                pp = 0;

                // base lists the symbols sorted by code length, then by symbol value, so codes map
                // to consecutive base indices.
                for (int i = minLen; i <= maxLen; i++)
                    for (int j = 0; j < alphaSize; j++)
                        if (len2[j] == i) { base[pp] = j; pp ++; }

                for (int i = 0; i < 23; i ++) perm[i] = 0;
                // After the prefix sums, perm[i] holds how many symbols have a length below i.
                for (int i = 0; i < alphaSize; i ++) perm[len2[i] + 1] ++;
                for (int i = 1; i < 23; i ++) perm[i] += perm[i - 1];
                for (int i = 0; i < 23; i ++) limit[i] = 0;

                pp = 0;
                // limit[i] becomes the largest code value of length i. A length with no codes gets
                // one less than its first code, so the decoder reads another bit.
                for (int i = minLen; i <= maxLen; i++) {
                    pp += (perm[i + 1] - perm[i]);
                    limit[i] = pp - 1;
                    pp <<= 1;
                }
                // perm[i] becomes the first code of length i minus the number of shorter symbols,
                // so phi - perm[j] indexes base directly. perm[minLen] stays 0. For example,
                // lengths {1,2,3,3} give limit 0, 2, 7 and perm 0, 1, 4, so code 110 (6) maps to
                // base[6 - 4] = symbol 2.
                for (int i = minLen + 1; i <= maxLen; i++)
                    perm[i] = ((limit[i - 1] + 1) << 1) - perm[i];

                fields.minLens[t] = minLen;
            }

            int EOB, groupNo;
            int groupPos;

            EOB = fields.nInUse + 1;


            for (int i = 0; i <= 255; i ++) fields.byteCounts[i] = 0;


            int[] mtfBase = fields.mtfBase;
            byte[] seqToUnseq = fields.seqToUnseq;
            int[] byteCounts = fields.byteCounts;

            byte[] mtfBuffer = fields.mtfBuffer;

            int allocated = 0;

            // the move-to-front list starts packed at the end of the buffer
            int slot = 4096 - 1;
            for (int i = 15; i >= 0; i --) {
                for (int j = 15; j >= 0; j --) {
                    mtfBuffer[slot] = (byte)(16 * i + j);
                    slot --;
                }
                mtfBase[i] = slot + 1;
            }

            int phi;
            int[] perm, limit, base;
            int minLen;
            int nextSym, zidx, vec;
            int j;

            byte firstGroup = fields.selectors[0];
            minLen = fields.minLens[firstGroup];
            limit = fields.limits[firstGroup];
            perm = fields.perms[firstGroup];
            base = fields.bases[firstGroup];
            j = minLen;

            phi = getBits(j, state);
            // Each extra bit extends the code until it falls within limit for its length; codes
            // longer than 20 bits are rejected.
            while (phi > limit[j]) {
                j ++;
                check(j <= 20);
                phi = phi << 1 | (byte)getBits(1, state);
            }

            check(phi - perm[j] >= 0 && phi - perm[j] < alphaSize);
            nextSym = base[phi - perm[j]];
            // the first symbol of group 0 has already been read
            groupPos = 49;
            groupNo = 0;

            while (true) {
                if (nextSym == EOB) break;

                if ((nextSym == 0) || (nextSym == 1)) {
                    zidx = -1;
                    int N = 1;
                    // Symbols 0 and 1 form a bijective base-2 count: 0 adds N and 1 adds 2N, with
                    // N doubling. For example, 0 then 1 gives -1 + 1 + 4 = 4, and the increment
                    // after the loop makes a run of 5.
                    do {
                        if (nextSym == 0) zidx += N;
                        else if (nextSym == 1) zidx += 2 * N;
                        check(zidx < DecodeState.blockTable.length - allocated);
                        N *= 2;

                        if (groupPos == 0) {
                            groupNo ++;
                            check(groupNo < nSelectors);
                            groupPos = 50;
                            byte g = fields.selectors[groupNo];
                            minLen = fields.minLens[g];
                            limit = fields.limits[g];
                            perm = fields.perms[g];
                            base = fields.bases[g];
                        }
                        groupPos --;
                        j = minLen;

                        phi = getBits(j, state);
                        while (phi > limit[j]) {
                            j ++;
                            check(j <= 20);
                            phi = phi << 1 | (byte)getBits(1, state);
                        }

                        check(phi - perm[j] >= 0 && phi - perm[j] < alphaSize);
                        nextSym = base[phi - perm[j]];
                    } while ((nextSym == 0) || (nextSym == 1));
                    zidx ++;
                    // A zero run repeats the byte at the front of the move-to-front list,
                    // translated through seqToUnseq.
                    vec = seqToUnseq[mtfBuffer[mtfBase[0]] & 0xFF] & 0xFF;
                    byteCounts[vec] += zidx;
                    while (zidx > 0) {
                        DecodeState.blockTable[allocated] = vec;
                        allocated ++;
                        zidx --;
                    }
                    continue;
                } else {
                    int nn = nextSym - 1;

                    // For positions within the first list, entries shift right by one, four at a
                    // time and then singly, and the chosen value moves to the front.
                    if (nn < 16) {
                        int pp = mtfBase[0];
                        vec = mtfBuffer[pp + nn];

                        while (nn > 3) {
                            int z = pp + nn;
                            mtfBuffer[z]     = mtfBuffer[z - 1];
                            mtfBuffer[z - 1] = mtfBuffer[z - 2];
                            mtfBuffer[z - 2] = mtfBuffer[z - 3];
                            mtfBuffer[z - 3] = mtfBuffer[z - 4];
                            nn -= 4;
                        }
                        while (nn > 0) {
                            mtfBuffer[pp + nn] = mtfBuffer[pp + nn - 1];
                            nn--;
                        }
                        mtfBuffer[pp] = (byte)vec;
                    } else {
                        // Deeper positions take the entry out of its list and close the gap. Each
                        // list from lno down to 1 then moves its start back one slot to take the
                        // last entry of the list before it, and list 0 grows one slot toward lower
                        // indexes.
                        int lno = nn / 16;
                        int off = nn % 16;
                        int pp = mtfBase[lno] + off;
                        vec = mtfBuffer[pp];

                        while (pp > mtfBase[lno]) {
                            mtfBuffer[pp] = mtfBuffer[pp - 1];
                            pp --;
                        }
                        mtfBase[lno] ++;
                        while (lno > 0) {
                            mtfBase[lno] --;
                            mtfBuffer[mtfBase[lno]] = mtfBuffer[mtfBase[lno - 1] + 16 - 1];
                            lno --;
                        }
                        mtfBase[0] --;
                        mtfBuffer[mtfBase[0]] = (byte)vec;
                        // When list 0 reaches slot 0, all 16 lists are copied back into contiguous
                        // 16-entry blocks at the end of the buffer, restoring room in front.
                        if (mtfBase[0] == 0) {
                            int uu = 4096 - 16;
                            for (int kk = 4096 - 1; kk >= uu; kk --) {
                                mtfBuffer[kk] = mtfBuffer[mtfBase[15] + kk - uu];
                            }
                            mtfBase[15] = uu;
                            for (int ii = 15 - 1; ii >= 0; ii --) {
                                uu -= 16;
                                for (int kk = uu + 16 - 1; kk >= uu; kk --) {
                                    mtfBuffer[kk] = mtfBuffer[mtfBase[ii] + kk - uu];
                                }
                                mtfBase[ii] = uu;
                            }
                        }
                    }

                    // The list holds indexes into the used-byte table, not the bytes themselves.
                    int uc = seqToUnseq[vec & 0xFF] & 0xFF;
                    byteCounts[uc] ++;
                    check(allocated < DecodeState.blockTable.length);
                    DecodeState.blockTable[allocated] = uc;
                    allocated ++;

                    if (groupPos == 0) {
                        groupNo ++;
                        check(groupNo < nSelectors);
                        groupPos = 50;
                        byte gg = fields.selectors[groupNo];
                        minLen = fields.minLens[gg];
                        limit = fields.limits[gg];
                        perm = fields.perms[gg];
                        base = fields.bases[gg];
                    }
                    groupPos --;
                    j = minLen;

                    phi = getBits(j, state);
                    while (phi > limit[j]) {
                        j ++;
                        check(j <= 20);
                        phi = phi << 1 | (byte)getBits(1, state);
                    }

                    check(phi - perm[j] >= 0 && phi - perm[j] < alphaSize);
                    nextSym = base[phi - perm[j]];
                }
            }

            fields.pendingRun = 0;
            fields.prevByte = 0;

            int[] zptr1 = DecodeState.blockTable;
            int[] zptr2 = fields.cumulativeCounts;

            // zptr2[b] becomes the number of block bytes smaller than b, which is the first sorted
            // position of byte b.
            for (int i = 0; i < 256; i ++) zptr2[i + 1] = fields.byteCounts[i];
            zptr2[0] = 0;
            for (int i = 1; i <= 256; i++) zptr2[i] += zptr2[i - 1];

            // Each entry keeps its byte in the low 8 bits and receives, in the upper bits, the
            // index of the entry that sorts into its slot. This chains the block into its original
            // order. 100000 << 8 still fits in an int.
            for (int i = 0; i < allocated; i++) {
                zptr1[zptr2[(byte)(zptr1[i] & 0xFF) & 0xFF]] |= (i << 8);
                zptr2[(byte)(zptr1[i] & 0xFF) & 0xFF] ++;
            }

            check(fields.origPtr < allocated);
            // Decoding starts from the entry linked from row origPtr. Each later step reads one
            // byte and the next index from the entry reached.
            int tPos = zptr1[zptr1[fields.origPtr] >> 8];
            byte ch = (byte) (tPos & 0xFF);
            tPos >>= 8;
            fields.blockLength = allocated;

            byte prevByte = fields.prevByte;
            int runLen = fields.pendingRun;
            byte[] out = fields.output;
            int outPos = fields.outPos;
            int outSize = fields.outRemaining;
            // used counts entries taken from the chain and stops at blockEnd; runLen is how many
            // copies of prevByte remain to write.
            int blockEnd = allocated + 1;
            int outRemaining = outSize;
            int used = 1;
            // bytes of the current run still unwritten when the output fills up
            int leftOver = 0;

            // Undoes the run encoding applied before the block sort: four equal bytes are followed
            // by a byte giving how many more copies to add.
            output:
            while (true) {
                if (runLen > 0) {
                    while (true) {
                        if (outRemaining == 0) {
                            leftOver = runLen;
                            break output;
                        }
                        if (runLen == 1) break;
                        out[outPos] = prevByte;
                        runLen --;
                        outPos ++;
                        outRemaining --;
                    }
                    out[outPos] = prevByte;
                    outPos ++;
                    outRemaining --;
                }
                // Single bytes are written until two equal bytes appear in a row, at which point
                // the loop breaks to look ahead for a longer run.
                while (true) {
                    if (used == blockEnd) break output;
                    prevByte = ch;
                    int entry = zptr1[tPos];
                    byte next = (byte) (entry & 0xFF);
                    tPos = entry >> 8;
                    used ++;
                    if (next != ch) {
                        if (outRemaining == 0) {
                            leftOver = 1;
                            break output;
                        }
                        out[outPos] = prevByte;
                        outPos ++;
                        outRemaining --;
                        ch = next;
                        continue;
                    }
                    if (used != blockEnd) break;
                    if (outRemaining == 0) {
                        leftOver = 1;
                        break output;
                    }
                    out[outPos] = prevByte;
                    outPos ++;
                    outRemaining --;
                }

                // two equal bytes so far; two more make a run followed by its extra length
                int entry = zptr1[tPos];
                byte next = (byte) (entry & 0xFF);
                tPos = entry >> 8;
                if (used + 1 != blockEnd) {
                    if (next == ch) {
                        int entry2 = zptr1[tPos];
                        byte next2 = (byte) (entry2 & 0xFF);
                        tPos = entry2 >> 8;
                        if (used + 2 != blockEnd) {
                            if (next2 == ch) {
                                int entry3 = zptr1[tPos];
                                // Four equal bytes were found, so the next entry is a count. For
                                // example, a count byte of 3 makes runLen 7 copies, and ch moves
                                // to the byte after the count.
                                runLen = ((byte) (entry3 & 0xFF) & 0xFF) + 4;
                                int entry4 = zptr1[entry3 >> 8];
                                ch = (byte) (entry4 & 0xFF);
                                tPos = entry4 >> 8;
                                used += 4;
                                continue;
                            }
                            ch = next2;
                        }
                        used += 2;
                        // Exactly three equal bytes; ch already holds the differing fourth byte.
                        runLen = 3;
                        continue;
                    }
                    ch = next;
                }
                used += 1;
                runLen = 2;
            }

            // Counts accumulate across blocks, and outPos carries over, so later blocks append
            // after earlier ones.
            fields.bytesWritten = outSize - outRemaining + fields.bytesWritten;
            fields.prevByte = prevByte;
            fields.pendingRun = leftOver;
            DecodeState.blockTable = zptr1;
            fields.output = out;
            fields.outPos = outPos;
            fields.outRemaining = outRemaining;

            // The next block is decoded only when this one was fully used and nothing is left
            // unwritten; otherwise the call returns with the output full.
            if (used == fields.blockLength + 1 && leftOver == 0) continue;
            return;
        }

    }

}
