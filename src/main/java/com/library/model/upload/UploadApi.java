/*
 * Relative path of the single-file upload endpoint that every upload kind shares.
 */
package com.library.model.upload;

public interface UploadApi {

    String UPLOAD_SINGLE = "/Upload/SingleAsync";

}
