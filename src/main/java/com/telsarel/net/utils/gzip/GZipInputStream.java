package com.telsarel.net.utils.gzip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Inflates a deflate-coded stream, such as an HTTP body sent with "Content-Encoding: deflate".
 * With nowrap false the data carries the zlib header and Adler-32 trailer (as HTTP's "deflate"
 * does); with nowrap true it is raw deflate data.
 */
public class GZipInputStream extends InflaterInputStream {
    private static final int DEFAULT_BUFFER_SIZE = 512;

    /**
     * bufferSize 0 or less takes the default input buffer size.
     */
    public GZipInputStream(InputStream in, int bufferSize, boolean nowrap) {
        // The inflater is made here and given to no one else, so this stream owns it and must end
        // it.
        super(in, new Inflater(nowrap), bufferSize > 0 ? bufferSize : DEFAULT_BUFFER_SIZE);
    }

    /**
     * Also frees the inflater, which the superclass leaves to whoever made it.
     */
    @Override
    public void close() throws IOException {
        try {
            super.close();
        } finally {
            // Runs in finally so the inflater's native memory is freed even when closing the
            // source throws; after this the inflater cannot be used.
            inf.end();
        }
    }
}
