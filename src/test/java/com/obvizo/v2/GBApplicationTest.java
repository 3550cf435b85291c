/*
 * Checks, under AppTestRunner, that the running application is GBApplication with its context,
 * application and inset value set. It then takes one plain Activity through setup and pause/stop
 * to see the foreground tracking follow it.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class GBApplicationTest {

    @Test
    public void appStartsAndTracksTheForegroundActivity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GBApplication);
        assertNotNull(GBApplication.getAppContext());
        assertSame(RuntimeEnvironment.getApplication(), GBApplication.getApplication());
        assertNotNull(GBApplication.getSystemAndCutoutInsetsLiveData().getValue());

        // The counter is read first so the test compares changes, not values: setup must raise it
        // by one and stop must lower it back, whatever it was before.
        int counter = GBApplication.getCounterStateForBackground();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertSame(controller.get(), GBApplication.getForegroundActivity());
        assertEquals(counter + 1, GBApplication.getCounterStateForBackground());

        controller.pause().stop();
        assertEquals(counter, GBApplication.getCounterStateForBackground());
    }
}
