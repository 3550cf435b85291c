package com.obvizo.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Waits for the work the app does in the background, running the main looper meanwhile (20 s at the most); reads a
 * section's items so.
 */
public final class Await {

    private Await() {
    }

    public static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError(what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        idleUntil("the condition never held", condition);
    }

    /** The intent the activity starts once its background work is done (the launcher's root, after the settings). */
    public static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(activity.getClass().getSimpleName() + " starts an activity",
                () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The items of a section's first page, as its list gets them from DataManager. */
    public static List<GBItem> sectionItems(String sectionId) throws InterruptedException {
        List<GBItem> items = new ArrayList<>();
        DataManager.instance().getItems(new IDataManager.ItemsListener() {
            @Override
            public void itemsRetrieved(IDataManager.ItemsContainer container) {
                items.addAll(container.items);
            }

            @Override
            public void itemsNotRetrieved() {
            }
        }, sectionId, -1, false);
        idleUntil("the items of " + sectionId + " load", () -> !items.isEmpty());
        return items;
    }
}
