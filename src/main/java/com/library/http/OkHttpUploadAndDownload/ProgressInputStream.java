/*
 * Wraps an input stream and reports progress to a ProgressCallback after each read, counting bytes
 * against a total fixed at construction.
 */
package com.library.http.OkHttpUploadAndDownload;

import java.io.IOException;
import java.io.InputStream;

/**
 * 下载解析
 */
class ProgressInputStream extends InputStream {
    private final InputStream stream;
    private final ProgressCallback listener;
    private long total;
    private long totalRead;

    ProgressInputStream(InputStream stream, ProgressCallback listener, long total) {
        this.stream = stream;
        this.listener = listener;
        this.total = total;
    }

    @Override
    public int read() throws IOException {
        int read = stream.read();

        // A negative total means the size is unknown, so every read reports -1 for all three
        // values, even at end of stream.
        if (total < 0) {
            listener.onProgressChanged(-1, -1, -1);
            return read;
        }

        // End of stream (-1) is neither counted nor reported; for example, after 50 of 200 bytes
        // the callback gets 50, 200 and 0.25.
        if (read >= 0) {
            totalRead++;
            listener.onProgressChanged(totalRead, total, (totalRead * 1.0f) / total);
        }
        return read;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int bytesRead = stream.read(b, off, len);

        if (total < 0) {
            listener.onProgressChanged(-1, -1, -1);
            return bytesRead;
        }
        if (bytesRead >= 0) {
            totalRead += bytesRead;
            listener.onProgressChanged(totalRead, total, (totalRead * 1.0f) / total);
        }
        return bytesRead;
    }

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }
}
