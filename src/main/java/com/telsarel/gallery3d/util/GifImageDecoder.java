/*
 * Reads the whole GIF into memory, walks its blocks in file order and keeps one full-size ARGB
 * Bitmap per image, with its delay at the same index of a parallel list. All read methods share
 * one read position (pos), so they must be called in the order the blocks appear. Graphic control
 * extensions set disposal, transparency and delay for the next image only. Each image is
 * LZW-decoded by decodePixels, drawn by readImage onto a persistent canvas, snapshotted, then
 * prepared for the next frame by dispose. Any failure clears both lists and sets the error flag.
 */
package com.telsarel.gallery3d.util;

import android.graphics.Bitmap;

import com.telsarel.gallery3d.app.TLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes every frame of a GIF file (87a or 89a) when made: each frame is the whole picture as it
 * looks at that moment, with transparency and the frame disposal methods applied. A file that
 * cannot be read or is not a GIF leaves hasError() true.
 */
public class GifImageDecoder {
    private static final String TAG = "GifImageDecoder";
    /**
     * LZW codes are at most 12 bits wide, so the string table has 4096 entries.
     */
    private static final int MAX_CODES = 4096;

    private byte[] data;
    /**
     * Index of the next unread byte of data; every read method advances it.
     */
    private int pos;
    private int width;
    private int height;
    private int[] globalColors;
    // From the graphic control extension, for the next image only.
    private int disposal;
    private boolean transparent;
    private int transparentIndex;
    /**
     * In milliseconds: the file stores hundredths of a second, and readGraphicControl multiplies
     * by 10.
     */
    private int delay;
    // Where the last image was drawn, for disposal method 2.
    private int lastX, lastY, lastW, lastH;

    private final ArrayList frames = new ArrayList();
    private final ArrayList delays = new ArrayList();
    private boolean error;

    public GifImageDecoder(String filePath) {
        try {
            data = readAll(filePath);
            decode();
        } catch (IOException e) {
            TLog.w(TAG, "cannot read " + filePath, e);
            error = true;
        } catch (OutOfMemoryError e) {
            TLog.w(TAG, "out of memory decoding " + filePath, e);
            error = true;
        } catch (RuntimeException e) {
            // A truncated or damaged file runs past its data.
            TLog.w(TAG, "bad gif " + filePath, e);
            error = true;
        }
        // Partial results are dropped, so a failed file never leaves some frames behind.
        if (error) {
            frames.clear();
            delays.clear();
        }
        data = null;
    }

    public boolean hasError() {
        return error;
    }

    private static byte[] readAll(String filePath) throws IOException {
        InputStream in = new FileInputStream(filePath);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private void decode() {
        // The 6-byte signature and version plus the 7-byte logical screen descriptor make 13 bytes
        // at least; only "GIF" is checked, not the version.
        if (data.length < 13 || !new String(data, 0, 3).equals("GIF")) {
            error = true;
            return;
        }
        pos = 6;
        width = readShort();
        height = readShort();
        int packed = readByte();
        readByte(); // background color index; cleared areas are made transparent instead
        readByte(); // pixel aspect ratio
        if (width <= 0 || height <= 0) {
            error = true;
            return;
        }
        if ((packed & 0x80) != 0) {
            // Bits 0-2 hold N and the table has 2^(N+1) entries: N = 7 gives 2 << 7 = 256 colors,
            // 768 bytes.
            globalColors = readColors(2 << (packed & 7));
        }
        // Starts all zero, transparent black, so areas no frame has drawn stay transparent.
        int[] canvas = new int[width * height];
        int[] saved = null;
        boolean done = false;
        while (!done && pos < data.length) {
            int code = readByte();
            switch (code) {
            case 0x21: // extension
                int label = readByte();
                if (label == 0xf9) {
                    readGraphicControl();
                } else {
                    skipBlocks();
                }
                break;
            case 0x2c: // image
                // Disposal 3 restores the picture from before this image, so it is copied before
                // drawing.
                if (disposal == 3) {
                    saved = canvas.clone();
                }
                readImage(canvas);
                frames.add(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888));
                delays.add(Integer.valueOf(delay));
                canvas = dispose(canvas, saved);
                // These values belong only to the image just drawn; resetting them keeps a later
                // image without its own extension from inheriting them.
                disposal = 0;
                transparent = false;
                delay = 0;
                break;
            case 0x3b: // trailer
                done = true;
                break;
            default:
                // An unknown block byte ends the walk; frames read so far are kept.
                done = true;
                break;
            }
        }
        if (frames.isEmpty()) {
            error = true;
        }
    }

    /**
     * Disposal 2 clears the last frame's area, 3 brings back the picture from before it.
     */
    private int[] dispose(int[] canvas, int[] saved) {
        if (disposal == 2) {
            // Both loops clip to the canvas, since an image's declared area can reach past it.
            for (int y = lastY; y < lastY + lastH && y < height; y++) {
                for (int x = lastX; x < lastX + lastW && x < width; x++) {
                    canvas[y * width + x] = 0;
                }
            }
        } else if (disposal == 3 && saved != null) {
            return saved;
        }
        return canvas;
    }

    private void readGraphicControl() {
        readByte(); // block size, 4
        int packed = readByte();
        // E.g. packed 0x09 gives disposal (9 >> 2) & 7 = 2 and transparency on.
        disposal = (packed >> 2) & 7;
        transparent = (packed & 1) != 0;
        delay = readShort() * 10;
        transparentIndex = readByte();
        readByte(); // block terminator
    }

    private void readImage(int[] canvas) {
        int ix = readShort();
        int iy = readShort();
        int iw = readShort();
        int ih = readShort();
        int packed = readByte();
        boolean interlaced = (packed & 0x40) != 0;
        // A local color table replaces the global one for this image only.
        int[] colors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : globalColors;
        if (colors == null) {
            throw new IllegalStateException("no color table");
        }
        byte[] pixels = decodePixels(iw * ih);
        lastX = ix;
        lastY = iy;
        lastW = iw;
        lastH = ih;
        int pass = 0;
        int step = 8;
        int row = 0;
        for (int i = 0; i < ih; i++) {
            int line = i;
            if (interlaced) {
                while (row >= ih && pass < 3) {
                    pass++;
                    row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                    step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                }
                line = row;
                row += step;
            }
            int y = iy + line;
            if (y >= height) {
                // Skipped, not stopped, because interlaced lines do not arrive in order.
                continue;
            }
            for (int x = 0; x < iw; x++) {
                int cx = ix + x;
                if (cx >= width) {
                    break;
                }
                int index = pixels[i * iw + x] & 0xff;
                // A transparent pixel leaves the canvas unchanged, so the previous frame shows
                // through.
                if (transparent && index == transparentIndex) {
                    continue;
                }
                // An index past the table's end draws transparent black.
                canvas[y * width + cx] = index < colors.length ? colors[index] : 0;
            }
        }
    }

    /**
     * The LZW-coded image data: a minimum code size, then sub-blocks of at most 255 bytes. Missing
     * pixels at the end of short data stay 0.
     */
    private byte[] decodePixels(int count) {
        int minCodeSize = readByte();
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        int size;
        // Sub-blocks are joined into one stream; a zero size ends the data.
        while ((size = readByte()) > 0) {
            packed.write(data, pos, size);
            pos += size;
        }
        byte[] in = packed.toByteArray();
        byte[] pixels = new byte[count];
        // Limits the first code width to at most 12 bits, the table's size.
        if (minCodeSize < 1 || minCodeSize > 11) {
            throw new IllegalStateException("bad code size " + minCodeSize);
        }
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        // E.g. minCodeSize 2 gives clear 4, end 5, first new entry 6, and 3-bit codes.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        for (int i = 0; i < clear; i++) {
            suffix[i] = (byte) i;
        }
        int available = clear + 2;
        int codeSize = minCodeSize + 1;
        int codeMask = (1 << codeSize) - 1;
        int oldCode = -1;
        int first = 0;
        int bits = 0;
        int datum = 0;
        int inPos = 0;
        int out = 0;
        while (out < count) {
            // Codes are packed least significant bit first, so each byte goes above the bits
            // already held.
            while (bits < codeSize && inPos < in.length) {
                datum |= (in[inPos++] & 0xff) << bits;
                bits += 8;
            }
            // The data ran out before a whole code; the remaining pixels stay 0.
            if (bits < codeSize) {
                break;
            }
            int code = datum & codeMask;
            datum >>>= codeSize;
            bits -= codeSize;
            if (code == clear) {
                codeSize = minCodeSize + 1;
                codeMask = (1 << codeSize) - 1;
                available = clear + 2;
                oldCode = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            // The first code after a clear must be a plain color index and adds no table entry.
            if (oldCode == -1) {
                if (code >= clear) {
                    throw new IllegalStateException("bad first code");
                }
                pixels[out++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }
            int inCode = code;
            int top = 0;
            // A code equal to available is the entry being defined now: the previous string plus
            // its own first pixel. A larger code cannot occur in valid data.
            if (code >= available) {
                if (code > available) {
                    throw new IllegalStateException("bad code");
                }
                stack[top++] = (byte) first;
                code = oldCode;
            }
            // Walks the prefix chain from the last pixel back, pushing suffixes, so the stack
            // holds the string reversed.
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xff;
            stack[top++] = (byte) first;
            // New entry is the previous string plus this string's first pixel; once 4096 entries
            // exist, nothing is added and the width stays at 12 bits until a clear.
            if (available < MAX_CODES) {
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // The width grows when available reaches the next power of two: with 3-bit codes,
                // available 8 switches to 4 bits.
                if ((available & codeMask) == 0 && available < MAX_CODES) {
                    codeSize++;
                    codeMask = (1 << codeSize) - 1;
                }
            }
            oldCode = inCode;
            // Popping gives the string in order; output is cut at count so a long string cannot
            // overflow pixels.
            while (top > 0 && out < count) {
                pixels[out++] = stack[--top];
            }
        }
        return pixels;
    }

    private int[] readColors(int n) {
        int[] colors = new int[n];
        for (int i = 0; i < n; i++) {
            int r = readByte();
            int g = readByte();
            int b = readByte();
            // Alpha is always opaque; bytes 255, 0, 0 give 0xffff0000.
            colors[i] = 0xff000000 | (r << 16) | (g << 8) | b;
        }
        return colors;
    }

    private void skipBlocks() {
        int size;
        while ((size = readByte()) > 0) {
            pos += size;
        }
    }

    private int readByte() {
        // Reading past the end throws an index exception, which the constructor treats as a
        // damaged file.
        return data[pos++] & 0xff;
    }

    private int readShort() {
        int lo = readByte();
        // GIF numbers are little-endian: low byte first.
        return lo | (readByte() << 8);
    }
}
