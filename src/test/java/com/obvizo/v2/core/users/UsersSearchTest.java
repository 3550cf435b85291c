package com.obvizo.v2.core.users;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;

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


/** Members search: the keywords typed list the matching members of the directory. */
@RunWith(AppTestRunner.class)
public class UsersSearchTest {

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
