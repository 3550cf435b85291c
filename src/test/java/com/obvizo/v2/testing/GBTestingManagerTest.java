/*
 * Checks that a GET through GBNetworkManager hands back the very HttpResult put under its URL in
 * GBTestingManager's injector map, and that the Espresso counting idling resource is idle again
 * after both that injected request and a real one that fails.
 */
package com.obvizo.v2.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class GBTestingManagerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void inTheTestBuildRequestsGetInjectedResultsAndTheIdlingResourceFollowsThem() throws Exception {
        String url = "http://127.0.0.1:9/injected";
        Map<String, List<String>> headers = Collections.singletonMap("Content-Type", Collections.singletonList("application/json"));
        HttpResult injected = new HttpResult(url, 200, headers,
                new ByteArrayInputStream("{\"ok\":true}".getBytes(StandardCharsets.UTF_8)));
        // UI tests inject results into the manager's map, as Espresso tests of the app do
        Field field = GBTestingManager.class.getDeclaredField("mapHttpResultsInjector");
        // The map field is private, so it is opened by reflection and filled on the INSTANCE
        // singleton, keyed by the exact URL string that get receives below.
        field.setAccessible(true);
        ((Map<String, HttpResult>) field.get(GBTestingManager.INSTANCE)).put(url, injected);

        HttpResult result = GBNetworkManager.instance().get(url, null);
        assertSame(injected, result);
        assertEquals("{\"ok\":true}", result.getBody());
        assertTrue(EspressoIdlingResource.countingIdlingResource.isIdleNow());

        // a real request (nothing listens on port 9) is counted too, and uncounted when it fails
        HttpResult failed = GBNetworkManager.instance().get("http://127.0.0.1:9/other", null);
        // With nothing listening on port 9 the connection fails, and the result carries -1 where
        // an HTTP status would be.
        assertEquals(-1, failed.getHTTPCode());
        assertTrue(EspressoIdlingResource.countingIdlingResource.isIdleNow());
    }
}
