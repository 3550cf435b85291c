package com.obvizo.v2.core.roots;

import static com.obvizo.v2.Views.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Photos → More → Home in the tab bar: the Photos navbar leaves the window before its first draw,
 * and the window still settles (drawn as the start command draws it).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutLoopTest {

    /** Runs the main looper's due tasks, 5000 at the most; true when it got idle. */
    private static boolean settles() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int task = 0; task < 5000 && !looper.isIdle(); task++) {
            looper.runOneTask();
        }
        return looper.isIdle();
    }

    @Test
    public void theWindowSettlesAfterPhotosMoreAndHome() {
        TabBarRootBrowsingActivity root = Robolectric.buildActivity(TabBarRootBrowsingActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) find(root.getWindow().getDecorView(), TabBarBottomRootMenuView.class).getChildAt(0);
        for (int tab : new int[]{3, 4, 0}) {
            tabs.getChildAt(tab).performClick();
            assertTrue("the window settles after tab " + tab, settles());
        }
    }
}
