/*
 * A Robolectric test of the classic submit detail screen for a text item. It opens the activity
 * with the extras the submit list's text row gives, presses the last navbar button as the send
 * action, and compares the section's stored submissions before and after. collectButtons walks the
 * navbar's view tree to find its buttons in layout order, and stored reads the submissions array
 * back from the submitItem endpoint. A send with only the email set must keep the screen open and
 * add nothing. A send with text must finish the activity and add exactly one entry carrying that
 * text, the email and the item type.
 */
package com.obvizo.v2.core.submit;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Sending a text to the app's owner from the submit screen a submit list row opens. */
@RunWith(AppTestRunner.class)
public class SubmitDetailClassicActivityTest {

    /**
     * The same read-back as in the manager test: a GET on the section's submitItem endpoint with
     * an empty header map, returning its submissions array.
     */
    private static JSONArray stored(String sectionId) throws Exception {
        return new JSONObject(Utils.getTextFromStream(GBNetworkManager.instance()
                .get("https://api.appbuilder.example/apiv3/submitItem/" + sectionId, new HashMap<>()).getDownloadStream()))
                .getJSONArray("submissions");
    }

    /**
     * Depth-first, with each parent before its children, so buttons are added in layout order;
     * that order is what lets the caller take the last one as send.
     */
    private static void collectButtons(View view, List<CommonNavbarButton> buttons) {
        if (view instanceof CommonNavbarButton) buttons.add((CommonNavbarButton) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectButtons(((ViewGroup) view).getChildAt(i), buttons);
        }
    }

    @Test
    public void textIsSentToTheOwnerAndAnEmptyOneIsNot() throws Exception {
        // The count is taken before the screen opens because the section may already hold entries;
        // both later checks compare against this baseline.
        int before = stored("submit").length();
        // As the submit list's text row opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitDetailClassicActivity.class)
                .putExtra("submitServiceType", "article")
                .putExtra("serviceIndex", 0)
                .putExtra("sectionId", "submit");
        SubmitDetailClassicActivity activity = Robolectric.buildActivity(SubmitDetailClassicActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        List<CommonNavbarButton> buttons = new ArrayList<>();
        collectButtons(activity.findViewById(R.id.navbar_container), buttons);
        // Send is taken as the last navbar button found, so a change in the navbar's button order
        // would change which button is pressed.
        CommonNavbarButton send = buttons.get(buttons.size() - 1);

        ((GBTextField) activity.findViewById(R.id.submit_detail_classic_email_edittext)).setText("ana@example.org");
        send.performClick();
        ShadowLooper.idleMainLooper();
        // With the text empty, the screen stays open and the stored count is unchanged, so the
        // empty text was not stored.
        assertFalse(activity.isFinishing());
        assertEquals(before, stored("submit").length());

        ((GBTextField) activity.findViewById(R.id.submit_detail_classic_text_edittext)).setText("The lighthouse lamp is out tonight");
        send.performClick();
        // The activity finishing is the signal that the send completed; waitFor polls for it.
        waitFor(activity::isFinishing);

        JSONArray submissions = stored("submit");
        assertEquals(before + 1, submissions.length());
        JSONObject sent = submissions.getJSONObject(submissions.length() - 1);
        assertEquals("The lighthouse lamp is out tonight", sent.getString("text"));
        // The email typed in the form is stored as the entry's user, and the submitServiceType
        // extra becomes its item.
        assertEquals("ana@example.org", sent.optString("user"));
        assertEquals("article", sent.optString("item"));
    }
}
