package com.obvizo.v2.core.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.users.v1.search.activities.UsersSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Members search: the keywords typed list the matching members of the directory. */
@RunWith(AppTestRunner.class)
public class UsersSearchTest {

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void keywordsListTheMatchingMembers() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsersSearchActivity.class).putExtra("sectionId", "users");
        UsersSearchActivity search = Robolectric.buildActivity(UsersSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.users_search_keywords)).setText("ann");
        search.findViewById(R.id.users_search_button).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(() -> search.findViewById(R.id.list) != null);
        RecyclerView results = search.findViewById(R.id.list);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 1);
        assertEquals(1, results.getAdapter().getItemCount());
    }
}
