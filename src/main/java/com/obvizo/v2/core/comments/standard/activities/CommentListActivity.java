/*
 * Shows an item's comments in a list whose empty view doubles as the status line. loadComments
 * sets it to a loading text and fetches the comments URL on GBThreadPoolExecutor, parsing each
 * entry of "items" into a JSONObject. Back on the UI thread it replaces the adapter's rows and
 * sets the empty view to an empty or error text. Loading starts from onResume, so it runs on first
 * display and again on every return. The post button only hands the section, post URL, item id and
 * title on to CommentPostActivity, which reads them with the same extra keys.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of an item, read from the item's commentsUrl ({"items":[{author, content, date}]},
 * oldest first); a button opens CommentPostActivity on the item's commentsPostUrl when it has one.
 * The list is read again each time the screen comes back (after a post).
 */
public class CommentListActivity extends AppCompatActivity {

    private static final String TAG = CommentListActivity.class.getSimpleName();
    /**
     * Package-visible so that CommentPostActivity writes and reads its own extras with these same
     * keys.
     */
    static final String EXTRA_SECTION_ID = "sectionIndex";
    static final String EXTRA_COMMENTS_URL = "commentsUrl";
    static final String EXTRA_COMMENTS_POST_URL = "commentsPostUrl";
    static final String EXTRA_ITEM_ID = "itemId";
    static final String EXTRA_TITLE = "title";

    private ArrayAdapter<JSONObject> mAdapter;
    private TextView mEmptyView;

    public static void startActivity(Context context, String sectionId, String commentsUrl, String commentsPostUrl, String itemId, String title) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra(EXTRA_SECTION_ID, sectionId);
        intent.putExtra(EXTRA_COMMENTS_URL, commentsUrl);
        intent.putExtra(EXTRA_COMMENTS_POST_URL, commentsPostUrl);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a context that is not an Activity (an application or service
        // context) requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_activity);
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.comments_title)).setText(intent.getStringExtra(EXTRA_TITLE));
        mEmptyView = findViewById(R.id.comments_empty);

        // ArrayAdapter's own getView inflates or reuses comment_list_cell and fills
        // comment_cell_content with the JSONObject's toString. The override then writes the real
        // text over it. Missing keys come back from optString as empty strings, so a comment with
        // author "x" and no date shows "x · ".
        mAdapter = new ArrayAdapter<JSONObject>(this, R.layout.comment_list_cell, R.id.comment_cell_content, new ArrayList<>()) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View cell = super.getView(position, convertView, parent);
                JSONObject comment = getItem(position);
                ((TextView) cell.findViewById(R.id.comment_cell_author)).setText(comment.optString("author") + " · " + comment.optString("date"));
                ((TextView) cell.findViewById(R.id.comment_cell_content)).setText(comment.optString("content"));
                return cell;
            }
        };
        ListView list = findViewById(R.id.comments_list);
        list.setAdapter(mAdapter);
        // The list shows mEmptyView only while the adapter has no rows, so the status texts set on
        // it are visible only when there are no comments.
        list.setEmptyView(mEmptyView);

        // Posting needs the item's post URL: without one the list is read-only.
        Button post = findViewById(R.id.comments_post_button);
        final String postUrl = intent.getStringExtra(EXTRA_COMMENTS_POST_URL);
        // GONE rather than INVISIBLE, so the hidden button takes no space, whenever
        // Utils.isStringValid rejects the post URL.
        post.setVisibility(Utils.isStringValid(postUrl) ? View.VISIBLE : View.GONE);
        post.setOnClickListener(v -> CommentPostActivity.startActivity(this, intent.getStringExtra(EXTRA_SECTION_ID), postUrl,
                intent.getStringExtra(EXTRA_ITEM_ID), intent.getStringExtra(EXTRA_TITLE)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here and onCreate
        // never loads.
        loadComments();
    }

    private void loadComments() {
        final String url = getIntent().getStringExtra(EXTRA_COMMENTS_URL);
        // Set before the request so that an empty list reads as loading until the result arrives.
        mEmptyView.setText(R.string.comments_loading);
        GBThreadPoolExecutor.instance().execute(() -> {
            final List<JSONObject> comments = new ArrayList<>();
            boolean ok = false;
            // With no usable URL nothing is fetched: ok stays false, the list is cleared and the
            // error text is shown.
            if (Utils.isStringValid(url)) {
                HttpResult result = GBNetworkManager.instance().get(url, null);
                try {
                    // A non-2XX answer throws nothing; ok simply stays false and the error text is
                    // shown.
                    if (result.is2XX()) {
                        JSONArray items = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())).optJSONArray("items");
                        // A body without an "items" array still counts as loaded, giving zero rows
                        // and the empty text. If an entry is not an object, getJSONObject throws:
                        // the entries before it stay in comments, and ok stays false.
                        for (int i = 0; items != null && i < items.length(); i++) {
                            comments.add(items.getJSONObject(i));
                        }
                        ok = true;
                    }
                } catch (Exception e) {
                    GBLog.e(TAG, "Comments of " + url + " unreadable: " + e.getMessage());
                }
            }
            final boolean loaded = ok;
            // Adapter changes must run on the UI thread, so the parsed list is handed back through
            // runOnUiThread.
            runOnUiThread(() -> {
                // Clearing first makes each load replace the rows instead of appending to those of
                // the previous load.
                mAdapter.clear();
                mAdapter.addAll(comments);
                mEmptyView.setText(loaded ? R.string.comments_empty : R.string.comments_error);
            });
        });
    }
}
