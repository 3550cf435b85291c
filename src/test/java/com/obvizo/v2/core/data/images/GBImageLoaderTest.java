package com.obvizo.v2.core.data.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.content.DataManager;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileInputStream;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GBImageLoaderTest {

    @Test
    public void anItemImageIsDownloadedAndDrawnInTheView() throws Exception {
        Bitmap served = BitmapFactory.decodeStream(new FileInputStream("stubs/data/media/placeholder-orange.png"));
        Bitmap placeholder = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ImageView view = new ImageView(GBApplication.getAppContext());

        DataManager.instance().loadItemImage("https://api.appbuilder.example/media/placeholder-orange.png", view, placeholder);

        Bitmap shown = placeholder;
        for (int i = 0; i < 400 && shown == placeholder; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        }
        assertNotSame(placeholder, shown);
        assertEquals(served.getWidth(), shown.getWidth());
        assertEquals(served.getPixel(served.getWidth() / 2, served.getHeight() / 2), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
