/*
 * Drives the standard comment screens and the Disqus page through Robolectric against the stub
 * server. The post screen comes first. An empty send must show its error view and leave the stub's
 * comment count for item 101 unchanged. A filled send must finish the screen and add exactly one
 * comment, which the list screen opened afterwards must show as its last row. The Disqus test only
 * inspects the HTML the activity hands to its WebView, checking that the forum and the item's
 * identifier are written into the script as JSON-quoted strings.
 */
package com.obvizo.v2.core.comments;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentPostActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(AppTestRunner.class)
public class CommentsTest {

    /**
     * Base URL of item 101's comments. The post screen gets it with "post/" appended, and the list
     * screen gets both forms, so the two screens address the same stub thread.
     */
    private static final String LIST_URL = "https://api.appbuilder.example/front/comments/101/";

    /**
     * Every starter here launches through the application context, so the started intent is read
     * from the application's shadow, not from an activity's. setup() then brings the screen to the
     * resumed state before it is inspected.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type, Runnable starter) {
        starter.run();
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void postedCommentIsListedAndEmptyOneIsRefused() throws Exception {
        // Counted first because the stub may already hold comments for 101, so every later check
        // is relative. For example, with 2 stored comments the new one must appear at index 2.
        int before = StubServer.commentsOf("101").size();
        CommentPostActivity post = open(CommentPostActivity.class, () -> CommentPostActivity.startActivity(
                RuntimeEnvironment.getApplication(), "articles", LIST_URL + "post/", "101", "Harbour festival opens")).get();

        // No author or content has been typed yet, so this is the empty case. Idling the main
        // looper lets any posted UI work run before the error view is checked.
        post.findViewById(R.id.comment_post_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, post.findViewById(R.id.comment_post_error).getVisibility());
        assertEquals(before, StubServer.commentsOf("101").size());

        ((EditText) post.findViewById(R.id.comment_post_author)).setText("Ann");
        ((EditText) post.findViewById(R.id.comment_post_content)).setText("See you at the harbour");
        post.findViewById(R.id.comment_post_send).performClick();
        // The successful post completes asynchronously. The screen finishing marks the end of that
        // round trip, and only then is the stub's count read.
        waitFor(post::isFinishing);
        assertEquals(before + 1, StubServer.commentsOf("101").size());

        CommentListActivity list = open(CommentListActivity.class, () -> CommentListActivity.startActivity(
                RuntimeEnvironment.getApplication(), "articles", LIST_URL, LIST_URL + "post/", "101", "Harbour festival opens")).get();
        ListView comments = list.findViewById(R.id.comments_list);
        // Rows load asynchronously. With before comments already stored, the new one is expected
        // at index before, the last row.
        waitFor(() -> comments.getAdapter().getCount() == before + 1);
        View cell = comments.getAdapter().getView(before, null, comments);
        assertEquals("See you at the harbour", ((TextView) cell.findViewById(R.id.comment_cell_content)).getText().toString());
        // Only the prefix is compared, so the cell may show more text after the author's name.
        assertTrue(((TextView) cell.findViewById(R.id.comment_cell_author)).getText().toString().startsWith("Ann"));
    }

    @Test
    public void disqusPageLoadsTheForumThreadOfTheItem() {
        DisqusCommentsActivity disqus = open(DisqusCommentsActivity.class, () -> DisqusCommentsActivity.startActivity(
                RuntimeEnvironment.getApplication(), "articles", "harbournews", "https://example.org/a/101", "Harbour", null)).get();
        // The activity loads its page as data with a base URL rather than by navigating, so the
        // generated HTML is read back from the WebView's shadow.
        String page = Shadows.shadowOf((WebView) disqus.findViewById(R.id.disqus_webview)).getLastLoadDataWithBaseURL().data;
        // strings go into the script JSON-quoted (JavaScript reads "\/" as "/")
        assertTrue(page.contains("s.src = " + JSONObject.quote("https://harbournews.disqus.com/embed.js")));
        // The item URL passed at start becomes the thread identifier, quoted the same way as the
        // script source. The forum name passed at start becomes the subdomain of that script's
        // source URL.
        assertTrue(page.contains("this.page.identifier = " + JSONObject.quote("https://example.org/a/101")));
    }
}
