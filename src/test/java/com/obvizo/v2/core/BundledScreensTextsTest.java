/*
 * Tests that the bundled app's submit and form screens show non-blank text. `openSection` builds a
 * host activity and adds the fragment that `NavigationAndDetailsFactory` gives for a section id,
 * then returns the content view. `assertShowsWords` checks every shown text view under a view. The
 * test walks three submit services and the last navbar button of the first service's detail
 * screen. It then fills the form's three fields, sends, and requires a non-blank toast.
 */
package com.obvizo.v2.core;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.core.submit.list.views.SubmitListClassicCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The bundled app's submit and form screens show words on their rows, buttons and messages. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class BundledScreensTextsTest {

    /**
     * Views hidden by themselves or by an ancestor are skipped. Blank means empty after trimming
     * spaces.
     */
    private static void assertShowsWords(View view) {
        for (TextView text : Views.all(view, TextView.class)) {
            if (text.isShown()) {
                assertFalse("a blank text in " + view, text.getText().toString().trim().isEmpty());
            }
        }
    }

    private static View openSection(String sectionId) {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The AppCompat theme is set before `setup`, because the activity is created during
        // `setup`.
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        host.setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NavigationAndDetailsFactory.instance().getFragment(sectionId)).commitNow();
        return host.get().findViewById(android.R.id.content);
    }

    @Test
    public void submitAndFormScreensShowTheirWords() throws Exception {
        List<SubmitListClassicCell> services = Views.all(openSection("submit"), SubmitListClassicCell.class);
        // The bundled submit section lists exactly three services.
        assertEquals(3, services.size());
        services.forEach(BundledScreensTextsTest::assertShowsWords);
        services.get(0).performClick();
        // The cell's context is the host activity, whose shadow recorded the intent that the click
        // started.
        Intent opened = Shadows.shadowOf((android.app.Activity) services.get(0).getContext()).getNextStartedActivity();
        SubmitDetailClassicActivity submit = Robolectric.buildActivity(SubmitDetailClassicActivity.class, opened).setup().get();
        List<CommonNavbarButton> navbar = Views.all(submit.findViewById(R.id.navbar_container), CommonNavbarButton.class);
        // Only the last navbar button of the detail screen is checked for words.
        assertShowsWords(navbar.get(navbar.size() - 1));

        View form = openSection("forms");
        RecyclerView list = Views.all(form, RecyclerView.class).get(0);
        // Draining the main looper lets the RecyclerView bind its rows before they are searched.
        ShadowLooper.idleMainLooper();
        List<GBButtonIcon> buttons = Views.all(list, GBButtonIcon.class);
        assertEquals(1, buttons.size());
        GBButtonIcon send = buttons.get(0);
        assertShowsWords(send);
        List<GBTextFieldV2> fields = Views.all(list, GBTextFieldV2.class);
        // The three text fields are filled in list order, matching the order they appear in the
        // form.
        fields.get(0).setText("Ana");
        fields.get(1).setText("ana@harbour.example");
        fields.get(2).setText("When does the ferry leave?");
        send.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The message after sending must hold visible words, not only spaces.
        assertFalse(ShadowToast.getTextOfLatestToast().trim().isEmpty());
    }
}
