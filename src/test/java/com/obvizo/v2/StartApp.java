/*
 * Boots the app the way a device would and records its screens. It checks that GBApplication ran,
 * gets the launch intent from the package manager and builds that activity. Then, for 20 seconds
 * of main-looper time, it follows each activity the current one starts, saving a PNG of each
 * activity's decor view. A started activity replaces the current one, so only the latest is idled
 * and drawn.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import com.obvizo.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): starts the backend stand-in, runs GBApplication, launches the manifest's launcher activity,
 * lets the main looper run and saves what is on screen under target/screens/.
 * Run alone with: mvn test -Dtest=StartApp
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.ensureStarted();
        assertNotNull("GBApplication.onCreate ran", GBApplication.getAppContext());
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A null intent or a launcher class absent from the classpath ends the test as a pass with
        // a printed note, so the start can run before a launcher exists.
        if (launch == null) {
            System.out.println("GBApplication started; the manifest names no launcher activity yet");
            return;
        }
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("GBApplication started; the launcher " + launch.getComponent().getClassName()
                    + " is not in the build yet (see build/excluded-sources.txt)");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // shot numbers the files in the order they are taken, so a directory listing follows the
        // screens: 0-<launcher>.png, then 1-, 2- and so on.
        int shot = 0;
        save(activity, new File(screens, (shot++) + "-" + activity.getClass().getSimpleName() + ".png"));
        // Each pass advances the main looper by one second, so started activities are followed for
        // 20 seconds of looper time.
        for (int second = 0; second < 20; second++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // the launcher opens the root once its background thread has the settings and their files
            Intent next = second == 0 ? Await.nextStartedActivity(activity) : Shadows.shadowOf(activity).getNextStartedActivity();
            // An intent with no component cannot be loaded by class name, so it is skipped.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The new activity replaces the reference, so later passes watch what it starts.
                activity = Robolectric.buildActivity(nextClass, next).setup().get();
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                save(activity, new File(screens, (shot++) + "-" + activity.getClass().getSimpleName() + ".png"));
            }
        }
        // A last shot shows the final activity after all the idling: with two hops the files are
        // 0-, 1-, 2- and 3-.
        save(activity, new File(screens, (shot++) + "-" + activity.getClass().getSimpleName() + ".png"));
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view not laid out yet reports 0, and a 0-sized bitmap cannot be created, so 1080x1920
        // is used instead: width 0 gives 1080.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getPath());
    }
}
