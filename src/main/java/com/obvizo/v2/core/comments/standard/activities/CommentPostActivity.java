/*
 * Sends one comment and closes on success. send checks the trimmed text, builds the form from both
 * fields and the item id extra, disables the send button and posts on GBThreadPoolExecutor. The
 * result comes back to the UI thread, which re-enables the button and either shows an error text
 * or finishes with RESULT_OK. Extras are read with CommentListActivity's keys, so both screens
 * must agree on them.
 */
package com.obvizo.v2.core.comments.standard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes a comment on an item: the author and the text are posted as a form (author, content,
 * itemId) to the item's commentsPostUrl. An empty text is refused here, before anything is sent;
 * the screen closes with RESULT_OK once the server took the comment.
 */
public class CommentPostActivity extends AppCompatActivity {

    private static final String TAG = CommentPostActivity.class.getSimpleName();

    private EditText mAuthor;
    private EditText mContent;
    private TextView mError;
    private Button mSend;

    /**
     * Same intent shape as CommentListActivity.startActivity without the comments URL; the section
     * id is carried, but send never reads it.
     */
    public static void startActivity(Context context, String sectionId, String commentsPostUrl, String itemId, String title) {
        Intent intent = new Intent(context, CommentPostActivity.class);
        intent.putExtra(CommentListActivity.EXTRA_SECTION_ID, sectionId);
        intent.putExtra(CommentListActivity.EXTRA_COMMENTS_POST_URL, commentsPostUrl);
        intent.putExtra(CommentListActivity.EXTRA_ITEM_ID, itemId);
        intent.putExtra(CommentListActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_post_activity);
        ((TextView) findViewById(R.id.comment_post_title)).setText(getIntent().getStringExtra(CommentListActivity.EXTRA_TITLE));
        mAuthor = findViewById(R.id.comment_post_author);
        mContent = findViewById(R.id.comment_post_content);
        mError = findViewById(R.id.comment_post_error);
        mSend = findViewById(R.id.comment_post_send);
        mSend.setOnClickListener(v -> send());
    }

    private void send() {
        // Trimming means whitespace-only text counts as empty and is refused. The author is
        // trimmed too, but it may be empty and is still sent.
        final String content = mContent.getText().toString().trim();
        if (content.isEmpty()) {
            showError(getString(R.string.comments_post_empty));
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("author", mAuthor.getText().toString().trim());
        params.put("content", content);
        params.put("itemId", getIntent().getStringExtra(CommentListActivity.EXTRA_ITEM_ID));
        final String url = getIntent().getStringExtra(CommentListActivity.EXTRA_COMMENTS_POST_URL);
        // Disabled while the request runs so that repeated taps cannot send the same comment
        // twice; both outcomes enable it again.
        mSend.setEnabled(false);
        // Hides the previous attempt's error while the new one is in flight.
        mError.setVisibility(View.GONE);
        GBThreadPoolExecutor.instance().execute(() -> {
            HttpResult result = GBNetworkManager.instance().post(url, params, -1, true);
            String error = null;
            // The error text starts as the generic string and is replaced by the body's
            // "error_description" when the body is JSON that has it. A body
            // {"error_description":"too long"} shows "too long", and a body {} keeps the generic
            // text. A non-JSON body throws, is logged with the HTTP code, and also keeps the
            // generic text.
            if (!result.is2XX()) {
                error = getString(R.string.comments_post_error);
                try {
                    error = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())).optString("error_description", error);
                } catch (Exception e) {
                    GBLog.w(TAG, "Comment refused with HTTP " + result.getHTTPCode());
                }
            }
            // A 2XX answer leaves error null, which the UI thread reads as success.
            final String message = error;
            runOnUiThread(() -> {
                mSend.setEnabled(true);
                if (message != null) {
                    showError(message);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        });
    }

    private void showError(String message) {
        mError.setText(message);
        mError.setVisibility(View.VISIBLE);
    }
}
