/*
 * A Robolectric test of SubmitContentManager on its own, without screens. A text, then a photo,
 * then an empty text are submitted to section s7, and each submission's end state is read from the
 * manager's live state. finish polls that state while idling the main looper. stored reads the
 * section's submissions back through the network manager, so the test can check what was kept,
 * down to the uploaded file's byte count. initManager is called before each submission.
 */
package com.obvizo.v2.core.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.submit.manager.SubmitContentManager;
import com.obvizo.v2.core.submit.manager.SubmitStateType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

@RunWith(AppTestRunner.class)
public class SubmitContentManagerTest {

    /**
     * Polls up to 400 times with a 25 ms sleep, about 10 s in all, and idles the main looper each
     * round so posted state updates reach the live value. It returns only on FINISH_SUCCESS or
     * FINISH_ERROR and throws otherwise.
     */
    private static SubmitStateType finish() throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            SubmitStateType state = SubmitContentManager.INSTANCE.getMSubmitStateLive().getValue().getState();
            if (state == SubmitStateType.FINISH_SUCCESS || state == SubmitStateType.FINISH_ERROR) return state;
            Thread.sleep(25);
        }
        throw new AssertionError("submit never finished");
    }

    /**
     * GETs the section's submitItem endpoint with an empty header map and returns its submissions
     * array; if that key is absent, getJSONArray throws JSONException.
     */
    private static JSONArray stored(String sectionId) throws Exception {
        return new JSONObject(Utils.getTextFromStream(GBNetworkManager.instance()
                .get("https://api.appbuilder.example/apiv3/submitItem/" + sectionId, new HashMap<>()).getDownloadStream()))
                .getJSONArray("submissions");
    }

    @Test
    public void textAndPhotoAreStoredAndEmptyTextIsRefused() throws Exception {
        SubmitContentManager.INSTANCE.initManager();
        SubmitContentManager.INSTANCE.doSubmitText("Lighthouse at dusk", "Ana", "s7");
        assertEquals(SubmitStateType.FINISH_SUCCESS, finish());

        File photo = File.createTempFile("harbour", ".png");
        // 4096 zero bytes are written so the stored file's length can be compared exactly further
        // down.
        Files.write(photo.toPath(), new byte[4096]);
        SubmitContentManager.INSTANCE.initManager();
        SubmitContentManager.INSTANCE.doSubmitPhoto(new GBFileToUpload(Uri.fromFile(photo)), "s7", "Harbour", "Ana");
        assertEquals(SubmitStateType.FINISH_SUCCESS, finish());
        // A progress above 0 shows that the photo path reported upload progress, not only an end
        // state.
        assertTrue(SubmitContentManager.INSTANCE.getMSubmitStateLive().getValue().getProgress() > 0);

        JSONArray stored = stored("s7");
        assertEquals(2, stored.length());
        // Entries are read by position: 0 is the text and 1 is the photo, so s7 must hold no
        // submissions when this test starts.
        assertEquals("Lighthouse at dusk", stored.getJSONObject(0).getString("text"));
        JSONObject file = stored.getJSONObject(1);
        assertEquals("Harbour", file.getString("text"));
        // The photo entry's url is fetched back, and its byte count must equal the 4096 written.
        assertEquals(4096, GBNetworkManager.instance().get(file.getString("url"), new HashMap<>()).getDownloadStream().readAllBytes().length);

        SubmitContentManager.INSTANCE.initManager();
        SubmitContentManager.INSTANCE.doSubmitText("", "Ana", "s7");
        // An empty text must end in FINISH_ERROR, and the stored count must stay at 2, so nothing
        // from it was kept.
        assertEquals(SubmitStateType.FINISH_ERROR, finish());
        assertTrue(stored("s7").length() == 2);
    }
}
