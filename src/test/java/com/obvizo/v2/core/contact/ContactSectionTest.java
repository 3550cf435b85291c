/*
 * Adds the classic contact list fragment to a bare AppCompatActivity, gathers every
 * ContactBaseCell in its view tree and taps each one. After each tap it reads the intent
 * Robolectric records as started. The assertions expect three rows in the order call, mail, web,
 * and they accept the mail address and the site either as intent data or as extras.
 */
package com.obvizo.v2.core.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.core.contact.fragments.ContactListClassicFragment;
import com.obvizo.v2.core.contact.views.ContactBaseCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The contact section's rows call, write and open the website of the app's owner. */
@RunWith(AppTestRunner.class)
public class ContactSectionTest {

    /**
     * Depth-first in child order, so cells are collected in view-tree order. A cell that is also a
     * ViewGroup is still searched for nested cells.
     */
    private static void collect(View view, List<ContactBaseCell> cells) {
        if (view instanceof ContactBaseCell) cells.add((ContactBaseCell) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), cells);
        }
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each tap is checked against its own
     * intent. A tap that starts nothing fails on the null check.
     */
    private static Intent tap(ContactBaseCell cell) {
        cell.performClick();
        ShadowLooper.idleMainLooper();
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    @Test
    public void rowsStartTheCallMailAndWebIntents() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup, so the activity's views are created with AppCompat
        // styling.
        host.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        host.setup();
        // commitNow adds the fragment synchronously, and idling afterwards runs anything the
        // fragment posted while being created.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ContactListClassicFragment.newInstance("contact")).commitNow();
        ShadowLooper.idleMainLooper();

        List<ContactBaseCell> cells = new ArrayList<>();
        collect(host.get().findViewById(android.R.id.content), cells);
        assertEquals(3, cells.size());

        Intent call = tap(cells.get(0));
        assertEquals("tel:+33123456789", call.getData().toString());
        Intent mail = tap(cells.get(1));
        // The mail row may start an intent with a mailto data URI or with an EXTRA_EMAIL array.
        // Both forms are turned into one string for the comparison; the web row is read the same
        // way from its data or a "url" extra.
        assertEquals("mailto:hello@example.org", mail.getData() != null ? mail.getData().toString()
                : "mailto:" + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent web = tap(cells.get(2));
        assertEquals("https://www.example.org/", web.getData() != null ? web.getData().toString() : web.getStringExtra("url"));
    }
}
