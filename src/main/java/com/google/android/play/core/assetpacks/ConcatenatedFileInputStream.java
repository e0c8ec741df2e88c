/*
 * Reads a sequence of files as one continuous stream. The constructor opens the first file, and
 * whenever the current file is exhausted it is closed and the next one opened. When the
 * enumeration runs out, current becomes null, and from then on every read reports end of stream.
 * Each element of the enumeration must be a File.
 */
package com.google.android.play.core.assetpacks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public final class ConcatenatedFileInputStream extends InputStream {
    private final Enumeration files;
    private InputStream current;

    public ConcatenatedFileInputStream(Enumeration files) throws IOException {
        this.files = files;
        openNextStream();
    }

    /**
     * Closing before advancing keeps at most one file open at a time, and a non-File element
     * throws ClassCastException here.
     */
    final void openNextStream() throws IOException {
        if (this.current != null) {
            this.current.close();
        }
        this.current = this.files.hasMoreElements() ? new FileInputStream((File) this.files.nextElement()) : null;
    }

    public final void close() throws IOException {
        super.close();
        if (this.current != null) {
            this.current.close();
            this.current = null;
        }
    }

    public final int read() throws IOException {
        while (this.current != null) {
            int readOneByte = this.current.read();
            if (readOneByte != -1) {
                return readOneByte;
            }
            openNextStream();
        }
        return -1;
    }

    public final int read(byte[] buffer, int off, int len) throws IOException {
        if (this.current == null) {
            return -1;
        }
        // getClass() throws NullPointerException for a null buffer before the bounds are checked.
        buffer.getClass();
        if (off >= 0 && len >= 0 && len <= buffer.length - off) {
            if (len == 0) {
                return 0;
            }
            // A read of 0 or -1 from one file moves on to the next, so an empty first file falls
            // through to the second. A single call never returns bytes from two files.
            do {
                int readSoFar = this.current.read(buffer, off, len);
                if (readSoFar > 0) {
                    return readSoFar;
                }
                openNextStream();
            } while (this.current != null);
            return -1;
        }
        throw new IndexOutOfBoundsException();
    }
}
