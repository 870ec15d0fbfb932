/*
 * Wraps an output stream and reports progress to a ProgressCallback after each write, counting
 * bytes against a total fixed at construction; used for uploads.
 */
package com.library.http.OkHttpUploadAndDownload;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 上传解析
 */

class ProgressOutputStream extends OutputStream {
    private final OutputStream stream;
    private final ProgressCallback listener;
    private long total;
    private long totalWritten;

    ProgressOutputStream(OutputStream stream, ProgressCallback listener, long total) {
        this.stream = stream;
        this.listener = listener;
        this.total = total;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // The write happens first, so if it throws, nothing is counted or reported.
        stream.write(buffer, offset, count);

        // A negative total means the size is unknown, so every write reports -1 for all three
        // values.
        if (total < 0) {
            listener.onProgressChanged(-1, -1, -1);
            return;
        }

        // Adds the smaller of count and the buffer length; for example, writing 100 bytes from an
        // 8192-byte buffer adds 100.
        if (count < buffer.length) {
            totalWritten += count;
        } else {
            totalWritten += buffer.length;
        }

        listener.onProgressChanged(totalWritten, total, (totalWritten * 1.0f) / total);
    }

    @Override
    public void write(int oneByte) throws IOException {
        stream.write(oneByte);

        if (total < 0) {
            listener.onProgressChanged(-1, -1, -1);
            return;
        }

        totalWritten++;
        listener.onProgressChanged(totalWritten, total, (totalWritten * 1.0f) / total);
    }

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }

    @Override
    public void flush() throws IOException {
        if (stream != null) {
            stream.flush();
        }
    }
}
