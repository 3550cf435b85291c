/*
 * Drives the form model and the send task end to end. Fields are registered on a FormViewModel,
 * and each field's readiness to be sent is checked as its value is set. The fields' JSON fragments
 * are joined into one request body. The body and a map of uploads go through FormSendAsyncTask,
 * whose callback is polled while the main looper is idled. The stored answer and the uploaded file
 * are then read back through GBNetworkManager, and clearing the model resets the fields before an
 * empty body is refused.
 */
package com.obvizo.v2.core.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.forms.models.GBFieldDataCommon;
import com.obvizo.v2.core.forms.models.GBFieldFileData;
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(AppTestRunner.class)
public class FormSendTest {

    /**
     * Builds one field's settings under form id f1 and registers them with the model. FILES fields
     * get the file-data subclass, which the test later casts to, and every other type gets the
     * common one. The test keeps whatever addFieldData returns.
     */
    private static GBFieldDataCommon field(FormViewModel model, String id, FormsFieldType type, String title, boolean required) {
        GBFieldObjectSettings settings = new GBFieldObjectSettings("f1", id, type, title, "", "", required);
        return model.addFieldData(type == FormsFieldType.FILES ? new GBFieldFileData(settings) : new GBFieldDataCommon(settings));
    }

    /**
     * Runs the send task for form f1 with a null first argument and folds its callback into one
     * string: "ok" on success, otherwise the message it was given. AsyncTask delivers its result
     * on the main thread, so each round sleeps 25 ms and idles the main looper. After 400 rounds
     * (about 10 s) with no callback, null is returned.
     */
    private static String send(String body, Map<String, GBFileToUpload> files) throws InterruptedException {
        AtomicReference<String> outcome = new AtomicReference<>();
        new FormSendAsyncTask(null, "f1", files, (ok, message) -> outcome.set(ok ? "ok" : message)).execute(body);
        for (int i = 0; i < 400 && outcome.get() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return outcome.get();
    }

    @Test
    public void requiredAndEmailRulesThenAnswersAndFileAreStored() throws Exception {
        FormViewModel model = new FormViewModel();
        GBFieldDataCommon name = field(model, "name", FormsFieldType.SINGLE_LINE, "Name", true);
        GBFieldDataCommon mail = field(model, "mail", FormsFieldType.MAIL, "Email", false);
        GBFieldDataCommon age = field(model, "age", FormsFieldType.NUMBER, "", false);
        GBFieldFileData photo = (GBFieldFileData) field(model, "photo", FormsFieldType.FILES, "Photo", true);

        // A required field starts not ready; once it holds a value, even one with embedded quotes,
        // it is ready.
        assertFalse(name.isFieldReadyToBeSent());
        name.setFieldValue("Ana \"Quay\"");
        assertTrue(name.isFieldReadyToBeSent());
        // The mail field is optional but still validated once filled: here an address with a bare
        // host is refused and one with a dotted domain is accepted.
        mail.setFieldValue("ana@harbour");
        assertFalse(mail.isFieldReadyToBeSent());
        mail.setFieldValue("ana@harbour.example");
        assertTrue(mail.isFieldReadyToBeSent());
        // The required file field becomes ready only when a file is attached; writing 2048 bytes
        // gives the later download check a known length.
        assertFalse(photo.isFieldReadyToBeSent());
        File file = File.createTempFile("boat", ".png");
        Files.write(file.toPath(), new byte[2048]);
        photo.setFieldDataToUpload(new GBFileToUpload(Uri.fromFile(file)));
        assertTrue(photo.isFieldReadyToBeSent());
        age.setFieldValue("42");

        // The fragments are joined with commas and wrapped in braces to make one JSON object. The
        // photo is not in the body; it travels separately in the files map.
        String body = "{" + name.getFieldData() + "," + mail.getFieldData() + "," + age.getFieldData() + "}";
        // The preview parses a single fragment back: its label is the field's title and its
        // content is the value with the quotes intact after the JSON round trip.
        GBFormFieldPreviewData preview = new GBFormFieldPreviewData("f1", FormsFieldType.SINGLE_LINE, "{" + name.getFieldData() + "}");
        assertEquals("Name", preview.getLabel());
        assertEquals("Ana \"Quay\"", preview.getContent());

        Map<String, GBFileToUpload> files = new HashMap<>();
        files.put("photo", photo.getFieldDataToUpload());
        // The map key is the field id, which is also the key the server uses in the answer's files
        // object for the stored file name.
        assertEquals("ok", send(body, files));

        JSONObject answer = GBNetworkManager.instance().get("https://api.appbuilder.example/apiv3/sendForm/f1", new HashMap<>())
                .getJsonBody().getJSONArray("answers").getJSONObject(0);
        // Data keys differ by field: the titled field is stored under its title "Name", while the
        // untitled age field falls back to its id "age".
        assertEquals("Ana \"Quay\"", answer.getJSONObject("data").getString("Name"));
        assertEquals("42", answer.getJSONObject("data").getString("age"));
        String url = "https://api.appbuilder.example/apiv3/uploads/" + answer.getJSONObject("files").getString("photo");
        // The stored file name is appended to the uploads path and the file is downloaded; its
        // size must equal the 2048 bytes written.
        assertEquals(2048, GBNetworkManager.instance().get(url, new HashMap<>()).getDownloadStream().readAllBytes().length);

        // Clearing the model empties the values, so the required field is not ready again. An
        // empty object sent afterwards fails with the message "empty form" instead of "ok".
        model.cleanFieldsData();
        assertFalse(name.isFieldReadyToBeSent());
        assertEquals("empty form", send("{}", new HashMap<>()));
    }
}
