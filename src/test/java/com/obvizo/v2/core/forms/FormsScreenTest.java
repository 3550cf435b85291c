/*
 * Hosts the forms list fragment in a plain AppCompat activity against settings patched to hold two
 * fields. Whether a send went through is judged by the number of answers the server has stored for
 * the section. The settings JSON is rewritten before the fragment is created and restored in a
 * finally block, so later tests see the bundled settings again. Views are found by a recursive
 * search by class, so the test relies only on widget classes and their order in the layout. A
 * second test checks that the preview activity finishes when the shared current form data is null.
 */
package com.obvizo.v2.core.forms;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2;
import com.obvizo.v2.core.forms.FormFieldsDataManager;
import com.obvizo.v2.core.forms.fragments.FormsListClassicFragment;
import com.obvizo.v2.core.forms.preview.activity.FormPreviewClassicActivity;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Filling in the form section and sending it: a required field left empty is refused, the answers reach the server. */
@RunWith(AppTestRunner.class)
public class FormsScreenTest {

    /**
     * Walks the tree depth-first, parent before children, so matches come out in layout order. The
     * starting view itself is included when it matches.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /**
     * Fetches the section's sendForm path and counts its answers. A body with no answers array
     * counts as 0, so the baseline works before anything has been sent.
     */
    private static int answers(String sectionId) throws Exception {
        JSONObject body = GBNetworkManager.instance().get("https://api.appbuilder.example/apiv3/sendForm/" + sectionId, new HashMap<>()).getJsonBody();
        JSONArray answers = body.optJSONArray("answers");
        return answers == null ? 0 : answers.length();
    }

    @Test
    public void requiredFieldIsCheckedThenTheAnswersAreSent() throws Exception {
        // The bundled JSON is kept so the finally block can restore it.
        String original = BundledSettings.json();
        JSONObject document = new JSONObject(original);
        JSONObject form = document.getJSONObject("gbsettings").getJSONObject("sections").getJSONObject("forms");
        // fieldsorder fixes the display order (name, then mail). Only name is required, so leaving
        // it empty must block sending.
        form.put("fieldsorder", new JSONArray().put("name").put("mail"));
        form.put("fields", new JSONObject()
                .put("name", new JSONObject().put("type", "GBFormsFieldTypeSingleLine").put("title", "Name").put("required", true))
                .put("mail", new JSONObject().put("type", "GBFormsFieldTypeMail").put("title", "Email")));
        Settings.setSettingsJson(document.toString());
        try {
            // Later counts are compared with this baseline rather than with zero, so answers
            // already stored for "forms" do not affect the result.
            int before = answers("forms");
            ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
            // AppCompatActivity needs an AppCompat theme, and it must be set before setup creates
            // the activity.
            host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            host.setup();
            // commitNow attaches the fragment synchronously, so its views exist on the next line.
            host.get().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, FormsListClassicFragment.newInstance("forms")).commitNow();
            View root = host.get().findViewById(android.R.id.content);
            List<RecyclerView> lists = new ArrayList<>();
            collect(root, RecyclerView.class, lists);
            RecyclerView list = lists.get(0);
            // The RecyclerView is measured and laid out by hand at 1080x4000 px, because it
            // creates its row views only during a layout pass; without this, the searches below
            // would find nothing.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            ShadowLooper.idleMainLooper();
            // Three adapter items for the two configured fields. The text fields are then checked
            // to be exactly two.
            assertEquals(3, list.getAdapter().getItemCount());

            List<GBTextFieldV2> fields = new ArrayList<>();
            collect(list, GBTextFieldV2.class, fields);
            List<GBButtonIcon> buttons = new ArrayList<>();
            collect(list, GBButtonIcon.class, buttons);
            assertEquals(2, fields.size());
            // The send button is taken to be the last GBButtonIcon in layout order.
            GBButtonIcon send = buttons.get(buttons.size() - 1);

            // With the required name empty, the click must not send: after idling and a 300 ms
            // wait, the count still equals the baseline.
            send.performClick();
            ShadowLooper.idleMainLooper();
            Thread.sleep(300);
            assertEquals(before, answers("forms"));

            // Text is set in fieldsorder order: the first text field is name, the second is mail.
            fields.get(0).setText("Ana");
            fields.get(1).setText("ana@harbour.example");
            send.performClick();
            // Polls until exactly one new answer is stored; a failed request is logged and treated
            // as "not yet".
            waitFor(() -> {
                try {
                    return answers("forms") == before + 1;
                } catch (Exception e) {
                    GBLog.w("FormsScreenTest", e.getMessage());
                    return false;
                }
            });
            JSONArray all = GBNetworkManager.instance().get("https://api.appbuilder.example/apiv3/sendForm/forms", new HashMap<>())
                    .getJsonBody().getJSONArray("answers");
            // The newest answer is last in the array, and its data is keyed by the field titles.
            JSONObject data = all.getJSONObject(all.length() - 1).getJSONObject("data");
            assertEquals("Ana", data.getString("Name"));
            assertEquals("ana@harbour.example", data.getString("Email"));
        } finally {
            // Runs even when an assertion fails, so the patched fields never leak into other
            // tests.
            Settings.setSettingsJson(original);
        }
    }

    /** The answers' preview opened (or restored) with no form data left closes at once. */
    @Test
    public void previewWithoutFormDataCloses() {
        // Setting the shared current form data to null is the precondition: with nothing to
        // preview, the activity must finish during setup or right after it.
        FormFieldsDataManager.INSTANCE.setMCurrentFormData(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FormPreviewClassicActivity.class)
                .putExtra(FormPreviewClassicActivity.Companion.getEXTRA_SECTION_ID(), "forms");
        FormPreviewClassicActivity preview = Robolectric.buildActivity(FormPreviewClassicActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(preview.isFinishing());
    }
}
