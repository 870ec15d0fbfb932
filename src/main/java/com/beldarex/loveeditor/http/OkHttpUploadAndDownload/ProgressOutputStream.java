/*
 * Wraps an upload output stream, passing each write straight through to it and then reporting
 * cumulative bytes written and the fraction of a fixed total to a ProgressCallback, so the wrapped
 * stream always receives the data before the callback fires.
 */
package com.beldarex.loveeditor.http.OkHttpUploadAndDownload;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件上传时的输出流
 * 1.这个类是用于进度改变回调的输出流,不可独立使用
 * 2.需要配合其他输出流一起使用 比如BufferedOutputStream 或ByteArrayOutputStream等
 * eg: BufferedOutputStream(new ProgressOutputStream())
 *
 */
class ProgressOutputStream extends OutputStream {

    private final OutputStream stream;//输出流
    private final ProgressCallback listener;//文件上传进度监听器
    private long total;//总得大小
    private long totalWritten;//已经写入的数据大小

    ProgressOutputStream(OutputStream stream, ProgressCallback listener,
                         long total) {
        this.stream = stream;
        this.listener = listener;
        this.total = total;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws
            IOException {
        stream.write(buffer, offset, count);
        // When total is negative no count is kept and each write reports -1 for bytes, total and
        // progress.
        if (total < 0) {
            listener.onProgressChanged(-1, -1, -1);
            return;
        }
        // The added amount is the smaller of count and the buffer length, so writing 30 bytes from
        // a 100-byte buffer adds 30.
        if (count < buffer.length) {
            totalWritten += count;
        } else {
            totalWritten += buffer.length;
        }
        // Progress is totalWritten divided by total as a float, so 300 of 1200 bytes gives 0.25.
        listener.onProgressChanged(totalWritten, total, totalWritten * 1.0f / total);
    }

    @Override
    public void write(int oneByte) throws IOException {
        stream.write(oneByte);
        if (total < 0) {
            listener.onProgressChanged(-1, -1, -1);
            return;
        }
        totalWritten += 1;
        //当前进度回调
        listener.onProgressChanged(totalWritten, total, totalWritten * 1.0f / total);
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
