// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): progress of an export.
package com.rd.vecore.listener;

public interface ExportListener {
    void onExportStart();

    /** @return false to cancel the export */
    boolean onExporting(int progress, int max);

    /** @param result VirtualVideo.RESULT_SUCCESS (0) or more on success, below it on failure */
    void onExportEnd(int result);
}
