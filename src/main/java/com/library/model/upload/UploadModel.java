/*
 * Uploads a video, cover or audio file through a new OpusFileUpload aimed at the UPLOAD_SINGLE
 * path. That path is resolved through UploadUtil.getUrl rather than the UrlUtil the other models
 * use. Each method passes params, id, file and the progress listener straight to the matching
 * OpusFileUpload method and returns the String it gives back.
 */
package com.library.model.upload;

import com.ixlevel.http.fileupload.OpusFileUpload;
import com.ixlevel.http.fileupload.ProgressListener;
import com.ixlevel.http.fileupload.UploadUtil;

import java.io.File;
import java.util.Map;

public class UploadModel {

    public static String uploadVideo(Map<String, String> params, long id, File file, ProgressListener progressListener) {

        OpusFileUpload opusFileUpload = new OpusFileUpload(UploadUtil.getUrl(UploadApi.UPLOAD_SINGLE));
        return opusFileUpload.uploadVideo(params, id, file, progressListener);
    }

    public static String uploadCover(Map<String, String> params, long id, File file, ProgressListener progressListener) {

        OpusFileUpload opusFileUpload = new OpusFileUpload(UploadUtil.getUrl(UploadApi.UPLOAD_SINGLE));
        return opusFileUpload.uploadCover(params, id, file, progressListener);
    }

    public static String uploadAudio(Map<String, String> params, long id, File file, ProgressListener progressListener) {

        OpusFileUpload opusFileUpload = new OpusFileUpload(UploadUtil.getUrl(UploadApi.UPLOAD_SINGLE));
        return opusFileUpload.uploadAudio(params, id, file, progressListener);
    }
}
