/*
 * A Robolectric test of a photo submission from end to end. The submit section fragment is hosted
 * in a bare activity, its photo row is clicked, and the detail activity the row starts is built
 * from the recorded intent. A generated PNG is returned through the screen's pending picker
 * request, the email and text fields are filled, and the last navbar button sends. After the
 * screen finishes, the messages of all ProgressDialogs Robolectric recorded are collected. The
 * first must be the 0 percent text, there must be more than two including 100 percent, and no
 * dialog may still be showing.
 */
package com.obvizo.v2.core.submit;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.core.submit.list.views.SubmitListClassicCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Sending a photo from the submit section: the upload's progress shows from its start to its end. */
@RunWith(AppTestRunner.class)
public class SubmitProgressTest {

    @Test
    public void theUploadOfAPhotoShowsItsProgressUntilItIsSent() throws Exception {
        AppCompatActivity root = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        root.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NavigationAndDetailsFactory.instance().getFragment("submit")).commitNow();
        // Views.all collects cells of that class under the content view; the row whose service
        // type is photo is the one clicked, and get() throws if there is no such row.
        SubmitListClassicCell photoRow = Views.all(root.findViewById(android.R.id.content), SubmitListClassicCell.class).stream().filter(row -> "photo".equals(row.getServiceType())).findFirst().get();
        photoRow.performClick();
        // Robolectric records the started activity instead of launching it, so the test builds the
        // detail screen itself from that intent.
        Intent opened = Shadows.shadowOf(root).getNextStartedActivity();

        SubmitDetailClassicActivity screen = Robolectric.buildActivity(SubmitDetailClassicActivity.class, opened).setup().get();
        File photo = new File(screen.getCacheDir(), "harbour.png");
        // 400 by 400 pixels of seeded random colour with full alpha keep the PNG large and the
        // same on every run; the final assertion needs more than two progress messages.
        Bitmap pixels = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) pixels.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            pixels.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker request the screen started is answered with RESULT_OK and a file: URI to the
        // PNG.
        Intent picker = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((GBTextField) screen.findViewById(R.id.submit_detail_classic_email_edittext)).setText("ana@example.org");
        ((GBTextField) screen.findViewById(R.id.submit_detail_classic_text_edittext)).setText("The harbour at dawn");
        // Idling lets the picked-photo result and the text changes be handled before send is
        // pressed.
        ShadowLooper.idleMainLooper();

        List<CommonNavbarButton> buttons = Views.all(screen.findViewById(R.id.navbar_container), CommonNavbarButton.class);
        // The last navbar button is taken as send, as in the text screen test.
        buttons.get(buttons.size() - 1).performClick();
        waitFor(screen::isFinishing);

        List<String> shown = new ArrayList<>();
        // getShownDialogs keeps every dialog shown during the test, including ones already
        // dismissed, so each progress dialog the upload opened is seen here.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) {
                // String.valueOf turns a null message into the text null instead of throwing.
                shown.add(String.valueOf(Shadows.shadowOf((ProgressDialog) dialog).getMessage()));
                assertFalse("the progress stays after the end of the upload", dialog.isShowing());
            }
        }
        // The first progress dialog must read 0, formatted from the submit_progress string
        // resource.
        assertEquals(screen.getString(R.string.submit_progress, 0), shown.get(0));
        // The list itself is the failure message, so a failing run shows every progress text that
        // was seen.
        assertTrue(shown.toString(), shown.size() > 2 && shown.contains(screen.getString(R.string.submit_progress, 100)));
    }
}
