package com.obvizo.v2.core.data.content;

/**
 * Follows the download of the settings' files (GBJSTK, section HTML, plugins): each file fetched
 * or found in the cache moves the progress on; a failed step ends the download.
 */
public interface OnDownloadCallback {

    void onDownloadFileFailed();

    void progressIncrementation(int count);
}
