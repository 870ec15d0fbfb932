/*
 * A RequestBody that streams a file to the sink in reads of up to 10 KiB and flushes after each
 * one. Each time the upload reaches a new multiple of 20 percent, it tells a ProgressListener,
 * keyed by the caller's id.
 */
package com.ixlevel.http.fileupload;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileBody extends RequestBody {

    private static final String TAG = FileBody.class.getSimpleName();
    private static final int SEGMENT_SIZE = 1024 * 10;

    private long id;
    private File file;
    private String mediaType;
    private ProgressListener progressListener;

    public FileBody(long id, File file, String mediaType, ProgressListener progressListener) {
        this.id = id;
        this.file = file;
        this.mediaType = mediaType;
        this.progressListener = progressListener;
    }

    public File getFile() {
        return file;
    }

    @Override
    public long contentLength() throws IOException {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(this.mediaType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        float completionLength = 0;
        long preProgress = 0;
        try {
            source = Okio.source(this.file);
            long readLen = 0;
            while ((readLen = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                completionLength = completionLength + readLen;
                sink.flush();
                // Example: for a 50,000-byte file, one 10,240-byte read gives (long) 20.48 = 20,
                // followed by 40, 60, 80 and 100, each reported once. An empty file reads -1 at
                // once, so this division never runs.
                long progress = (long) (completionLength / contentLength() * 100);
                Log.d(TAG, String.format("%s, upload %s", file.getAbsolutePath(), progress));
                // report only every 20 percent, and each step once
                if (progress % 20 == 0 && this.progressListener != null) {
                    // preProgress starts at 0, so a 0 percent step is never reported.
                    if (progress != preProgress) {
                        this.progressListener.transferred(id, progress);
                        preProgress = progress;
                    }
                }
            }
        } finally {
            Util.closeQuietly(source);
            // With the listener cleared, a second writeTo on the same body still sends the bytes
            // but reports no progress.
            this.progressListener = null;
        }
    }
}
