/*
 * Receives upload progress, as a whole percentage, for the given id.
 */
package com.ixlevel.http.fileupload;

public interface ProgressListener {
    void transferred(long id, long progress);
}
