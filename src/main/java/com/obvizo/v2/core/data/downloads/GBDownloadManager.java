package com.obvizo.v2.core.data.downloads;

import android.net.Uri;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.content.GBSound;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads podcasts to the app's storage so they play offline, one at a time. A sound's file is
 * named after its id; while it downloads it is written to a ".part" file, renamed when complete.
 */
public class GBDownloadManager {

    private static final String TAG = "GBDownloadManager";

    private static GBDownloadManager sInstance;

    /** Id of the sound being downloaded, null when none is. */
    private String mDownloadingId;
    private String mDownloadingUrl;

    public static synchronized GBDownloadManager instance() {
        if (sInstance == null) {
            sInstance = new GBDownloadManager();
        }
        return sInstance;
    }

    /**
     * Starts downloading the sound's file in the background. False, and nothing starts, when
     * another download is in progress or the sound has no download URL.
     */
    public synchronized boolean beginDownload(final GBSound sound, final String sectionId) {
        final String url = sound.getDownloadUrl();
        if (mDownloadingId != null || url == null || url.isEmpty()) {
            return false;
        }
        mDownloadingId = sound.getId();
        mDownloadingUrl = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(sound, url, sectionId);
            }
        }, TAG).start();
        return true;
    }

    /** Stops the sound's download if it is running, and removes its file. */
    public void deleteItemFromDownloadsDirectory(GBSound sound) {
        String url = null;
        synchronized (this) {
            if (sound.getId().equals(mDownloadingId)) {
                url = mDownloadingUrl;
                mDownloadingId = null;
                mDownloadingUrl = null;
            }
        }
        if (url != null) {
            GBNetworkManager.instance().disconnectHTTPConnection(url);
        }
        partFile(sound).delete();
        if (getFile(sound).delete()) {
            GBLog.d(TAG, "Deleted the download of " + sound.getId());
        }
    }

    /** The downloaded file's URI when the sound is on the device, otherwise its stream URL. */
    public String getDataSource(GBSound sound) {
        File file = getFile(sound);
        return file.exists() ? Uri.fromFile(file).toString() : sound.getStreamUrl();
    }

    public synchronized boolean isItemDownloadedOrDownloading(GBSound sound) {
        return sound.getId().equals(mDownloadingId) || getFile(sound).exists();
    }

    private void download(GBSound sound, String url, String sectionId) {
        File part = partFile(sound);
        boolean complete = false;
        try {
            HttpResult result = GBNetworkManager.instance().get(url, null);
            if (result.is2XX() && result.getDownloadStream() != null) {
                part.getParentFile().mkdirs();
                try (InputStream in = result.getDownloadStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                complete = true;
            } else {
                GBLog.w(TAG, "Download of " + url + " failed with HTTP " + result.getHTTPCode());
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Download of " + url + " failed", e);
        }
        synchronized (this) {
            // A download deleted meanwhile is no longer the current one: its part is dropped.
            if (complete && sound.getId().equals(mDownloadingId) && part.renameTo(getFile(sound))) {
                GBLog.d(TAG, "Downloaded " + sound.getId() + " of section " + sectionId);
            } else {
                part.delete();
            }
            if (sound.getId().equals(mDownloadingId)) {
                mDownloadingId = null;
                mDownloadingUrl = null;
            }
        }
    }

    private static File getFile(GBSound sound) {
        String url = sound.getDownloadUrl() == null ? "" : Uri.parse(sound.getDownloadUrl()).getLastPathSegment();
        int dot = url == null ? -1 : url.lastIndexOf('.');
        String extension = dot >= 0 ? url.substring(dot) : "";
        return new File(directory(), sound.getUnformattedId().replaceAll("[^\\w.-]", "_") + extension);
    }

    private static File partFile(GBSound sound) {
        File file = getFile(sound);
        return new File(file.getParentFile(), file.getName() + ".part");
    }

    private static File directory() {
        return new File(GBApplication.getAppContext().getFilesDir(), GBApplication.getSandboxDirPrefix() + "downloads");
    }
}
