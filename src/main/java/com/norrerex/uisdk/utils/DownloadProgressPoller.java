package com.norrerex.uisdk.utils;

import android.app.DownloadManager;
import android.database.Cursor;

import com.norrerex.uisdk.interfaces.SelectionListener;

/**
 * Blocks in a loop while querying DownloadManager, so run it off the main thread.
 */
public final class DownloadProgressPoller implements Runnable {

    public final long downloadId;
    public final DownloadManager downloadManager;
    public final int bytesTotal;
    public final SelectionListener listener;
    public final int taskId;

    public DownloadProgressPoller(final long downloadId, final DownloadManager downloadManager, final int bytesTotal, final SelectionListener listener, final int taskId) {
        this.downloadId = downloadId;
        this.downloadManager = downloadManager;
        this.bytesTotal = bytesTotal;
        this.listener = listener;
        this.taskId = taskId;
    }

    // Polls the download until it ends, reporting the progress percentage on each pass.
    @Override
    public void run() {
        boolean downloading = true;
        boolean succeeded = false;
        // The loop ends when the status is STATUS_SUCCESSFUL or STATUS_FAILED, or when the download
        // is gone from DownloadManager. The final pass still reports its progress before
        // completion is signalled, which happens only on success.
        while (downloading) {
            final DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            final Cursor cursor = downloadManager.query(query);
            if (!cursor.moveToFirst()) {
                cursor.close();
                break;
            }
            final int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // The size DownloadManager reports once known (-1 before), else the size given.
            final long totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                downloading = false;
                succeeded = true;
            } else if (status == DownloadManager.STATUS_FAILED) {
                downloading = false;
            }
            // Multiplies in long so large files don't overflow int. For example, 15,000,000 of
            // 30,000,000 bytes gives 50. A bytesTotal of 0 throws ArithmeticException while the
            // total size is still unknown.
            final int progress = (int) (bytesDownloaded * 100L / (totalSize > 0 ? totalSize : bytesTotal));
            if (listener != null) {
                listener.onRangeSelected(taskId, progress);
            }
            cursor.close();
        }
        if (succeeded && listener != null) {
            // Completion is reported through onPageSelected, after the last progress update.
            listener.onPageSelected(taskId);
        }
    }

}
