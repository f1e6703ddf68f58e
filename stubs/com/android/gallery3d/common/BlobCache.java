/*
 * A small working replacement for the gallery's BlobCache: an on-disk cache from long keys to
 * byte arrays, kept in one file (path + ".blob"), holding at most maxEntries entries and maxBytes
 * bytes of data; past either limit the least recently used entries are dropped. A cache made with
 * another version number, or with reset, starts empty. lookup/insert also go by the short names
 * a(long) and a(long, byte[]) some callers use.
 *
 * File: a header (magic, version, maxEntries, maxBytes), then records appended one after the
 * other (magic, key, length, Adler-32 of the data, data). Opening reads the records to rebuild the
 * index, a later record for a key replacing an earlier one; a torn record at the end is cut off.
 * Dropped and replaced records stay in the file until their bytes pass half of maxBytes; then the
 * live records are copied to a fresh file.
 */
package com.android.gallery3d.common;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.Adler32;

public class BlobCache implements Closeable {
    private static final int FILE_MAGIC = 0x424C4F42;   // "BLOB"
    private static final int RECORD_MAGIC = 0xB10BC0DE;
    private static final int HEADER_SIZE = 16;
    private static final int RECORD_HEADER_SIZE = 20;

    private final String path;
    private final File file;
    private final int maxEntries;
    private final int maxBytes;
    private final int version;
    private RandomAccessFile raf;

    /** key -> {offset of the data, length}; in access order, eldest first. */
    private final LinkedHashMap<Long, long[]> index = new LinkedHashMap<Long, long[]>(16, 0.75f, true);
    private long liveBytes;      // data bytes of the live entries
    private long deadBytes;      // file bytes of dropped or replaced records
    private long end;            // where the next record goes

    public BlobCache(String path, int maxEntries, int maxBytes, boolean reset, int version)
            throws IOException {
        this.path = path;
        this.file = new File(path + ".blob");
        this.maxEntries = maxEntries;
        this.maxBytes = maxBytes;
        this.version = version;
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        raf = new RandomAccessFile(file, "rw");
        if (reset || !readHeader()) {
            clear();
        } else {
            load();
            trim(0);
            compactIfNeeded();
        }
    }

    private boolean readHeader() throws IOException {
        if (raf.length() < HEADER_SIZE) {
            return false;
        }
        raf.seek(0);
        return raf.readInt() == FILE_MAGIC && raf.readInt() == version;
    }

    private void clear() throws IOException {
        raf.setLength(0);
        writeHeader(raf);
        index.clear();
        liveBytes = 0;
        deadBytes = 0;
        end = HEADER_SIZE;
    }

    private void writeHeader(RandomAccessFile f) throws IOException {
        f.seek(0);
        f.writeInt(FILE_MAGIC);
        f.writeInt(version);
        f.writeInt(maxEntries);
        f.writeInt(maxBytes);
    }

    /** Rebuilds the index from the records; cuts the file at the first torn or bad record. */
    private void load() throws IOException {
        index.clear();
        liveBytes = 0;
        deadBytes = 0;
        long length = raf.length();
        long pos = HEADER_SIZE;
        while (pos + RECORD_HEADER_SIZE <= length) {
            raf.seek(pos);
            if (raf.readInt() != RECORD_MAGIC) {
                break;
            }
            long key = raf.readLong();
            int size = raf.readInt();
            raf.readInt(); // checksum, checked on lookup
            if (size < 0 || pos + RECORD_HEADER_SIZE + size > length) {
                break;
            }
            long[] old = index.remove(key);
            if (old != null) {
                liveBytes -= old[1];
                deadBytes += RECORD_HEADER_SIZE + old[1];
            }
            index.put(key, new long[] {pos + RECORD_HEADER_SIZE, size});
            liveBytes += size;
            pos += RECORD_HEADER_SIZE + size;
        }
        end = pos;
        if (length > end) {
            raf.setLength(end);
        }
    }

    /** Drops least recently used entries until one more of extra bytes fits. */
    private void trim(int extra) {
        int room = extra > 0 ? 1 : 0;
        Iterator<Map.Entry<Long, long[]>> it = index.entrySet().iterator();
        while (it.hasNext() && (index.size() + room > maxEntries || liveBytes + extra > maxBytes)) {
            long[] e = it.next().getValue();
            it.remove();
            liveBytes -= e[1];
            deadBytes += RECORD_HEADER_SIZE + e[1];
        }
    }

    /** Stores data under key, replacing what was there; data larger than maxBytes is not kept. */
    public synchronized void insert(long key, byte[] data) throws IOException {
        long[] old = index.remove(key);
        if (old != null) {
            liveBytes -= old[1];
            deadBytes += RECORD_HEADER_SIZE + old[1];
        }
        // Data too large for the cache is dropped here with no error, unlike the gallery's
        // BlobCache, which throws a RuntimeException for a blob too large.
        if (data.length > maxBytes || maxEntries <= 0) {
            compactIfNeeded();
            return;
        }
        trim(data.length);
        Adler32 sum = new Adler32();
        sum.update(data, 0, data.length);
        raf.seek(end);
        raf.writeInt(RECORD_MAGIC);
        raf.writeLong(key);
        raf.writeInt(data.length);
        raf.writeInt((int) sum.getValue());
        raf.write(data);
        index.put(key, new long[] {end + RECORD_HEADER_SIZE, data.length});
        liveBytes += data.length;
        end += RECORD_HEADER_SIZE + data.length;
        compactIfNeeded();
    }

    /** The bytes stored under key, or null when there are none (or they were damaged). */
    public synchronized byte[] lookup(long key) throws IOException {
        long[] e = index.get(key);
        if (e == null) {
            return null;
        }
        byte[] data = new byte[(int) e[1]];
        raf.seek(e[0] - 4);
        int expected = raf.readInt();
        raf.readFully(data);
        Adler32 sum = new Adler32();
        sum.update(data, 0, data.length);
        if ((int) sum.getValue() != expected) {
            index.remove(key);
            liveBytes -= e[1];
            deadBytes += RECORD_HEADER_SIZE + e[1];
            return null;
        }
        return data;
    }

    /** Short name of lookup(long). */
    public byte[] a(long key) throws IOException {
        return lookup(key);
    }

    /** Short name of insert(long, byte[]). */
    public void a(long key, byte[] data) throws IOException {
        insert(key, data);
    }

    private void compactIfNeeded() throws IOException {
        if (deadBytes <= maxBytes / 2) {
            return;
        }
        File tmp = new File(path + ".blob.tmp");
        RandomAccessFile out = new RandomAccessFile(tmp, "rw");
        LinkedHashMap<Long, long[]> moved = new LinkedHashMap<Long, long[]>(16, 0.75f, true);
        long pos = HEADER_SIZE;
        try {
            out.setLength(0);
            writeHeader(out);
            // eldest first, so reopening keeps the use order
            for (Map.Entry<Long, long[]> entry : index.entrySet()) {
                long[] e = entry.getValue();
                byte[] record = new byte[(int) (RECORD_HEADER_SIZE + e[1])];
                raf.seek(e[0] - RECORD_HEADER_SIZE);
                raf.readFully(record);
                out.seek(pos);
                out.write(record);
                moved.put(entry.getKey(), new long[] {pos + RECORD_HEADER_SIZE, e[1]});
                pos += record.length;
            }
        } finally {
            out.close();
        }
        raf.close();
        if (!tmp.renameTo(file)) {
            raf = new RandomAccessFile(file, "rw");
            tmp.delete();
            throw new IOException("cannot replace " + file);
        }
        raf = new RandomAccessFile(file, "rw");
        index.clear();
        index.putAll(moved);
        deadBytes = 0;
        end = pos;
    }

    @Override
    public synchronized void close() throws IOException {
        raf.close();
    }
}
