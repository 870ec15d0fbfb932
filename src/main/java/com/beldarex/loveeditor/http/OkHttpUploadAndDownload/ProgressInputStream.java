/*
 * Wraps a download input stream and reports cumulative progress to a ProgressCallback after every
 * read, comparing the running byte count with a total fixed at construction.
 */
package com.beldarex.loveeditor.http.OkHttpUploadAndDownload;

import java.io.IOException;
import java.io.InputStream;

/**
 * 文件下载时的输入流
 *
 */
class ProgressInputStream extends InputStream {
    private final InputStream stream;
    private final ProgressCallback listener;
    private long total;
    private long totalRead;

    ProgressInputStream(InputStream stream, ProgressCallback listener, long
            total) {
        this.stream = stream;
        this.listener = listener;
        this.total = total;
    }

    @Override
    public int read() throws IOException {
        final int read;
        read = stream.read();
        // A negative total means the length is unknown, so every read reports -1 for all three
        // values and nothing is counted.
        if (total < 0) {
            listener.onProgressChanged(-1, -1, -1);
            return read;
        }

        // A result of -1 marks end of stream and is neither counted nor reported.
        if (read >= 0) {
            totalRead += 1;
            // With a total of 200 and 50 bytes read so far, progress is 50 / 200 = 0.25.
            listener.onProgressChanged(totalRead, total, totalRead * 1.0f / total);
        }
        return read;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        final int read;
        read = stream.read(buffer, offset, length);
        if (total < 0) {
            listener.onProgressChanged(-1, -1, -1);
            return read;
        }
        if (read >= 0) {
            totalRead += read;
            listener.onProgressChanged(totalRead, total, totalRead * 1.0f / total);
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }
}
