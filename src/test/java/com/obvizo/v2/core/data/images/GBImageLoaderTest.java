/*
 * Tests DataManager.loadItemImage drawing a served image into an ImageView, both after a download
 * and from the disk cache once the memory cache is emptied, and tests the memory cache's eviction
 * by size. shownIn starts a load over a 2×2 placeholder bitmap and polls until the view shows a
 * different bitmap. assertShowsTheServedImage compares that result with the stub file decoded
 * directly. The disk-cache test relies on its first shownIn call having stored the file.
 */
package com.obvizo.v2.core.data.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.cache.GBImageCache;
import com.obvizo.v2.core.data.images.cache.ImageCacheManager;
import com.obvizo.v2.core.data.images.models.GBImageData;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GBImageLoaderTest {

    private static final String URL = "https://api.appbuilder.example/media/placeholder-orange.png";

    @Test
    public void anItemImageIsDownloadedAndDrawnInTheView() throws Exception {
        assertShowsTheServedImage(shownIn(URL));
    }

    @Test
    public void anImageOfTheDiskCacheIsDrawnInTheView() throws Exception {
        shownIn(URL);
        // Out of memory, the image is read back from its file in the disk cache.
        ImageCacheManager.INSTANCE.getMMemCache().clearCache();
        assertShowsTheServedImage(shownIn(URL));
    }

    /** The memory cache's size is in kilobytes of images: of two 4 MB images, 5 MB keep the last one. */
    @Test
    public void theMemoryCacheHoldsItsSizeInKilobytesOfImages() {
        // With default params, each 1024×1024 ARGB_8888 bitmap below takes 1024 × 1024 × 4 =
        // 4,194,304 bytes, which is 4096 KB. Two of them make 8192 KB, so adding the second one
        // must push the first one out.
        GBImageCache cache = new GBImageCache(new GBImageCache.ImageCacheParams());
        for (String name : new String[] {"first", "second"}) {
            GBImageData data = new GBImageData();
            data.setMBitmap(Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888));
            cache.addImageDataToCache(name, data, false);
        }
        assertNull(cache.getImageDataFromCache("first", 0, 0, false));
        assertNotNull(cache.getImageDataFromCache("second", 0, 0, false));
    }

    /**
     * The view's drawable is cast to BitmapDrawable on each round, so a drawable of another kind
     * fails with a ClassCastException rather than a timeout. The loop compares identity, so any
     * new bitmap ends it.
     */
    private static Bitmap shownIn(String url) throws InterruptedException {
        Bitmap placeholder = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ImageView view = new ImageView(GBApplication.getAppContext());
        DataManager.instance().loadItemImage(url, view, placeholder);
        Bitmap shown = placeholder;
        // Up to 400 rounds of 20 ms each; the looper is idled before every read so the load's
        // posted work can set the drawable.
        for (int i = 0; i < 400 && shown == placeholder; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        }
        assertNotSame(placeholder, shown);
        return shown;
    }

    private static void assertShowsTheServedImage(Bitmap shown) throws Exception {
        // The expected image is the stub file with the URL's file name, decoded without any cache.
        Bitmap served = BitmapFactory.decodeStream(new FileInputStream("stubs/data/media/placeholder-orange.png"));
        assertEquals(served.getWidth(), shown.getWidth());
        // Only the width and the centre pixel are compared, so a change in height or at the edges
        // would not fail this check.
        assertEquals(served.getPixel(served.getWidth() / 2, served.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
