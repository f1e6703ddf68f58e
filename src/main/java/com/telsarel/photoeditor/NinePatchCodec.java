/*
 * Reads nine-patch data from a PNG stream. It skips the 8-byte signature and then whole chunks
 * until it reaches the nine-patch chunk, and parses that chunk's counts, paddings, divisions and
 * colors into a NinePatch. The stream is left just after the last color.
 */
package com.telsarel.photoeditor;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NinePatchCodec
{
  public static NinePatch read(DataInput input)
    throws IOException
  {
    skipUntilNinePatchChunk(input);
    NinePatch patch = new NinePatch();
    patch.readFrom(input);
    return patch;
  }
  
  public static NinePatch read(InputStream stream)
    throws IOException
  {
    return read((DataInput) new DataInputStream(stream));
  }
  
  public static void skipUntilNinePatchChunk(DataInput input)
    throws IOException
  {
    input.skipBytes(8);
    for (;;)
    {
      int length = 0;
      try
      {
        // Each chunk starts with a 4-byte big-endian data length followed by a 4-byte type.
        length = input.readInt();
      }
      catch (IOException e)
      {
      }
      // PNG chunk type "npTc"
      if (input.readInt() == 1852855395)
        return;
      // Skips the chunk's data plus its 4-byte CRC. For example, a length of 13 skips 17 bytes,
      // because the type was already read.
      length += 4;
      input.skipBytes(length);
    }
  }
  
  public static class NinePatch
  {
    public byte wasDeleted;
    public byte numColors;
    public byte numXDivs;
    public byte numYDivs;
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int[] colors;
    public int[] xDivs;
    public int[] yDivs;
    
    /**
     * Reads a flag byte, then the x, y and color counts as single bytes, then skips 8 bytes. Next
     * come the paddings in left, right, top, bottom order, another 4 skipped bytes, and the three
     * int arrays. The counts are signed bytes, so a count above 127 is negative and the array
     * allocation throws.
     */
    public void readFrom(DataInput input)
      throws IOException
    {
      this.wasDeleted = input.readByte();
      this.numXDivs = input.readByte();
      this.numYDivs = input.readByte();
      this.numColors = input.readByte();
      input.skipBytes(8);
      this.paddingLeft = input.readInt();
      this.paddingRight = input.readInt();
      this.paddingTop = input.readInt();
      this.paddingBottom = input.readInt();
      input.skipBytes(4);
      this.xDivs = new int[this.numXDivs];
      for (int i = 0; i < this.numXDivs; i++)
        this.xDivs[i] = input.readInt();
      this.yDivs = new int[this.numYDivs];
      for (int j = 0; j < this.numYDivs; j++)
        this.yDivs[j] = input.readInt();
      this.colors = new int[this.numColors];
      for (int k = 0; k < this.numColors; k++)
        this.colors[k] = input.readInt();
    }
  }
}
