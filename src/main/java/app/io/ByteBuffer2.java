/*
 * Wraps a backing object, usually a byte array taken from BufferPool, with one shared cursor:
 * position indexes whole bytes, and bitPosition indexes single bits for readBits. Reads and writes
 * are big-endian, and each one moves position past the bytes it touched, so the reader must make
 * its calls in the writer's order. Most methods rethrow runtime errors wrapped with a call label.
 * The other two constructors hold a View, or an empty list while copying resource ids from XML
 * attributes into position and bitPosition.
 */
package app.io;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import constraint.AttributeReader;
import constraint.StyleableIds;

import debug.ErrorFormat;

import memory.BufferPool;

import app.text.TextEncoder;

import util.Colors;
import util.MathTables;

public final class ByteBuffer2 {

  /**
   * Every read and write method casts this to byte[]. The other two constructors store a View or
   * an ArrayList here instead.
   */
  public final Object data;

  /**
   * Index of the next byte to read or write. The XML constructor stores a resource id here
   * instead.
   */
  public int position;

  /**
   * Absolute bit index, used only by readBits; the byte it falls in is bitPosition >> 3. The XML
   * constructor stores a resource id here, or -1 if none is given.
   */
  public int bitPosition;

  public ByteBuffer2(int size) {
    try {
      this.data = BufferPool.allocate(size);
      position = 0;
    } catch (RuntimeException e) {
      throw ErrorFormat.wrapCall("tb.<init>(", size, ')', e);
    }
  }

  public ByteBuffer2(View view) {
    this.data = view;
  }

  public ByteBuffer2(Context context, XmlResourceParser xmlResourceParser) {
    this.data = new ArrayList();
    // Stays -1 unless the attributes contain index 1.
    bitPosition = -1;
    AttributeSet attributeSet = Xml.asAttributeSet(xmlResourceParser);

    TypedArray styled = context.obtainStyledAttributes(attributeSet, StyleableIds.idAndLayout);
    int length = styled.getIndexCount();
    for (int i = 0; i < length; i++) {
      int index = styled.getIndex(i);
      if (index == 0) {
        position = styled.getResourceId(index, position);
      } else if (index == 1) {
        bitPosition = styled.getResourceId(index, bitPosition);
        String type = context.getResources().getResourceTypeName(bitPosition);
        context.getResources().getResourceName(bitPosition);
        // Only a layout resource is inflated, as a ConstraintLayout, and passed to
        // AttributeReader. Resources of any other type are looked up and then ignored.
        switch (type) {
          case "layout": {
            ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context).inflate(bitPosition, null);
            AttributeReader reader = new AttributeReader();
            reader.parseLayout(layout);
          }
          break;
        }
      }
    }
    // Returns the TypedArray to the system, so it must not be used after this call.
    styled.recycle();
  }

  /**
   * Reads a signed big-endian 16-bit value.
   */
  public int readShort() {
    try {
      int offset = this.position;
      this.position = offset + 2;
      byte[] bytes = (byte[]) this.data;
      // Bytes FF FE give 65534, which is above 32767, so the method returns 65534 - 65536 = -2.
      int value = (bytes[offset + 1] & 0xff) + (bytes[offset] << 8 & 0xff00);
      return value > 32767 ? value - 65536 : value;
    } catch (RuntimeException e) {
      throw Colors.wrap(e, "tb.DA(false)");
    }
  }

  public int readInt() {
    int high;
    byte low;
    try {
      int offset = this.position;
      this.position = offset + 4;
      byte[] bytes = (byte[]) this.data;
      // The mask ~0xffffff keeps only the top byte after the shift. Bytes 01 02 03 04 give
      // 0x01020300 here, and adding the last byte makes 0x01020304.
      high = (bytes[offset + 1] << 16 & 0xff0000) + (bytes[offset] << 24 & ~0xffffff) + (bytes[offset + 2] << 8 & 0xff00);
      low = bytes[offset + 3];
    } catch (RuntimeException e) {
      throw Colors.wrap(e, "tb.U(-129)");
    }
    return high + (low & 0xff);
  }

  /**
   * Reads the given number of bits, most significant first, starting at the current bit position.
   */
  public int readBits(int bitCount) {
    try {
      int result = 0;
      int start = this.bitPosition;
      int byteIndex = start >> 3;
      int bitsLeft = 8 - (start & 7);

      // The cursor moves ahead before any byte is read.
      this.bitPosition = start + bitCount;
      byte[] bytes;
      while (true) {
        bytes = (byte[])this.data;
        if (bitCount <= bitsLeft) {
          break;
        }
        // Example: bitPosition 5 and bitCount 6 give bitsLeft 3, so the 3 bits left in byte 0 are
        // shifted up by 3. Then bitCount drops to 3 and bitsLeft resets to 8.
        result += (bytes[byteIndex] & MathTables.masks[bitsLeft]) << bitCount - bitsLeft;
        byteIndex++;
        bitCount -= bitsLeft;
        bitsLeft = 8;
      }
      if (bitCount == bitsLeft) {
        result += bytes[byteIndex] & MathTables.masks[bitsLeft];
      } else {
        // Continuing that example, byte 1 is shifted right by 8 - 3 = 5, which leaves its top 3
        // bits to fill the low end.
        result += bytes[byteIndex] >> bitsLeft - bitCount & MathTables.masks[bitCount];
      }
      return result;
    } catch (RuntimeException e) {
      throw ErrorFormat.wrapCall("ja.C(", bitCount, ')', e);
    }
  }

  public byte readByte() {
    try {
      return ((byte[]) this.data)[this.position++];
    }
    catch (RuntimeException e) {
      throw Colors.wrap(e, "tb.L(dummy)");
    }
  }

  public int readUnsignedShort() {
    try {
      int offset = this.position;
      this.position += 2;
      // There is no sign adjustment, so the result is always in the range 0 to 65535.
      return (((byte[]) this.data)[offset + 1] & 255) + (((byte[]) this.data)[offset] << 8 & '\uff00');
    } catch (RuntimeException e) {
      throw Colors.wrap(e, "tb.G(dummy)");
    }
  }

  public int readUnsignedByte() {
    return ((byte[]) this.data)[this.position++] & 0xff;
  }

  /**
   * The high byte is written first, so readShort and readUnsignedShort read the value back.
   */
  public void writeShort(int value) {
    try {
      ((byte[]) this.data)[this.position++] = (byte) (value >> 8);
      ((byte[]) this.data)[this.position++] = (byte) value;
    }
    catch (RuntimeException e) {
      throw ErrorFormat.wrapCall("tb.F(dummy,", value, ')', e);
    }
  }

  /**
   * Bytes go most significant first, matching readInt.
   */
  public void writeInt(int value) {
    try {
      ((byte[]) this.data)[this.position++] = (byte) (value >> 24);
      ((byte[]) this.data)[this.position++] = (byte) (value >> 16);
      ((byte[]) this.data)[this.position++] = (byte) (value >> 8);
      ((byte[]) this.data)[this.position++] = (byte) value;
    }
    catch (RuntimeException e) {
      throw ErrorFormat.wrapCall("tb.Q(dummy,", value, ')', e);
    }
  }

  public void writeLine(String str) {
    try {
      // One byte a char (Latin-1), as readLine reads them back.
      byte[] s = str.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
      // Chars outside Latin-1 are written as '?'. Position advances by the string length plus 1.
      for (byte opCode : s) {
        writeByte(opCode);
      }
      writeByte('\n');
    } catch (RuntimeException e) {
      throw ErrorFormat.wrapWithString(new StringBuilder("tb.J(-39,"), str != null ? "{...}" : "null", ')', e);
    }
  }

  public void writeByte(int value) {
    try {
      byte[] bytes = (byte[]) this.data;
      bytes[this.position++] = (byte) value;
    }
    catch (RuntimeException e) {
      throw Colors.wrap(e, "tb.K(" + value + "," + "dummy)");
    }
  }

  public void writeString(String text) {
    byte[] bytes = (byte[]) this.data;
    try {
      // Zero bytes frame the text, so text that contains a NUL char is rejected.
      if (text.indexOf(0) >= 0) {
        throw new IllegalArgumentException("");
      }
      else {
        bytes[this.position++] = 0;
        int length = text.length();
        // Writes the text after the leading 0. Position then moves one byte per char, so "ab"
        // takes 4 bytes in all.
        TextEncoder.encode(text, length, bytes, this.position);
        this.position += length;
        bytes[this.position++] = 0;
      }
    }
    catch (RuntimeException e) {
      throw Colors.wrap(e, "tb.O(" + (text != null ? "{...}" : "null") + ')');
    }
  }

  public String readLine() {
    StringBuilder builder = new StringBuilder();
    char c;
    // Each byte is one Latin-1 char. The '\n' is consumed but not returned. Without a '\n' the
    // read runs off the end and throws.
    while ((c = (char) (((byte[]) this.data)[this.position++] & 0xff)) != '\n') {
      builder.append(c);
    }
    return builder.toString();
  }

}
