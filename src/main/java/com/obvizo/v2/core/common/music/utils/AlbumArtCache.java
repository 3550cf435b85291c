/*
 * Downloads album art in the background and decodes it. For each URL it keeps a big version (at
 * most 800 x 480) and an icon (at most 128 x 128) in an LRU cache bounded by bytes. fetch answers
 * at once from the cache on the caller's thread, or else queues a download on a single worker
 * thread. That thread fills the cache and posts the images or the error to the main thread.
 * getBigImage only reads the cache, and getInstance hands out one shared instance.
 */
package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Album art of the player (media session, notification): each image is downloaded once, scaled
 * to a big image and an icon, and kept in memory.
 */
public class AlbumArtCache {

    private static final String TAG = "AlbumArtCache";

    /**
     * This is 12 MiB, counted in the byte sizes that sizeOf reports; once the total goes past it,
     * the least recently used URLs are evicted.
     */
    private static final int MAX_ALBUM_ART_CACHE_SIZE = 12 * 1024 * 1024;
    private static final int MAX_ART_WIDTH = 800;
    private static final int MAX_ART_HEIGHT = 480;
    private static final int MAX_ART_WIDTH_ICON = 128;
    private static final int MAX_ART_HEIGHT_ICON = 128;

    /**
     * These are the positions in each two-element cached array; download builds the array in this
     * order.
     */
    private static final int BIG_BITMAP_INDEX = 0;
    private static final int ICON_BITMAP_INDEX = 1;

    private static AlbumArtCache sInstance;

    /** Per URL: the big image and the icon, sized by their bytes. */
    private final LruCache<String, Bitmap[]> mCache = new LruCache<String, Bitmap[]>(MAX_ALBUM_ART_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap[] value) {
            // An entry weighs the bytes of both its bitmaps together.
            return value[BIG_BITMAP_INDEX].getByteCount() + value[ICON_BITMAP_INDEX].getByteCount();
        }
    };

    /**
     * With one worker thread, downloads run one after another in the order fetch queued them.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface FetchListener {

        void onFetched(String artUrl, Bitmap bitmap, Bitmap icon);

        void onError(String artUrl, Exception e);
    }

    /**
     * Synchronized, so that concurrent first calls still create a single instance.
     */
    public static synchronized AlbumArtCache getInstance() {
        if (sInstance == null) {
            sInstance = new AlbumArtCache();
        }
        return sInstance;
    }

    /** The big image of a URL already fetched, or null. */
    public Bitmap getBigImage(String artUrl) {
        Bitmap[] result = mCache.get(artUrl);
        return result == null ? null : result[BIG_BITMAP_INDEX];
    }

    /**
     * Hands the images of artUrl to the listener on the main thread: at once when cached, else
     * after downloading them in the background.
     */
    public void fetch(final String artUrl, final FetchListener listener) {
        Bitmap[] cached = mCache.get(artUrl);
        // On a hit the listener is called synchronously on the caller's thread, before fetch
        // returns, not posted to the main thread.
        if (cached != null) {
            listener.onFetched(artUrl, cached[BIG_BITMAP_INDEX], cached[ICON_BITMAP_INDEX]);
            return;
        }
        // The cache is checked before queuing, so a URL fetched again while its first download is
        // pending is downloaded again; the later put replaces the entry.
        mExecutor.execute(() -> {
            try {
                Bitmap[] bitmaps = download(artUrl);
                mCache.put(artUrl, bitmaps);
                mMainHandler.post(() -> listener.onFetched(artUrl, bitmaps[BIG_BITMAP_INDEX], bitmaps[ICON_BITMAP_INDEX]));
            } catch (IOException e) {
                GBLog.e(TAG, "Album art not fetched: " + artUrl, e);
                mMainHandler.post(() -> listener.onError(artUrl, e));
            }
        });
    }

    private Bitmap[] download(String artUrl) throws IOException {
        HttpResult result = GBNetworkManager.instance().get(artUrl, null);
        Bitmap bitmap = null;
        // A non-2XX answer or one without a stream leaves bitmap null, which leads to the
        // IOException below.
        if (result.is2XX() && result.getDownloadStream() != null) {
            try (InputStream in = result.getDownloadStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        }
        // The connection is closed before the null check, so it is closed even when the image
        // failed to decode.
        GBNetworkManager.instance().disconnectHTTPConnection(artUrl);
        if (bitmap == null) {
            throw new IOException("No image at " + artUrl + " (HTTP " + result.getHTTPCode() + ")");
        }
        // For example, a 1600 x 1200 image gives a big scale of min(0.5, 0.4) = 0.4, so 640 x 480,
        // and an icon scale of min(0.08, 0.107) = 0.08, so 128 x 96.
        return new Bitmap[]{
                BitmapHelper.scaleBitmap(bitmap, MAX_ART_WIDTH, MAX_ART_HEIGHT),
                BitmapHelper.scaleBitmap(bitmap, MAX_ART_WIDTH_ICON, MAX_ART_HEIGHT_ICON)
        };
    }
}
