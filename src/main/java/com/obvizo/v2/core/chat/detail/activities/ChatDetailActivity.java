/*
 * Keeps one list of messages, shared with the adapter, that every read and send rewrites and then
 * hands back to the adapter. Each read goes through getOne2OneMessages, and the URL it gets
 * decides the result: the first-page URL replaces the list, while any other URL adds an older page
 * above it. mLoadedPages, mLoading and hasMoreMessages together decide whether the scroll listener
 * and the periodic refresh may start a read. A chat token must exist before the first read, so
 * onCreate asks for one when it is missing. The refresh loop and the notification receiver run
 * only between onResume and onPause.
 */
package com.obvizo.v2.core.chat.detail.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.chat.detail.adapters.ChatDetailAdapter;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.data.models.content.GBUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one member, oldest at the top: older pages load when the list is
 * scrolled to its top, the latest page is read again every few seconds and when a chat
 * notification arrives, and a message is written and sent from the bottom bar. A message that
 * could not be sent stays in the list in error; tapping it sends it again.
 */
public class ChatDetailActivity extends GBNavbarActivity implements GBChatApiManager.GBChatOne2OneResendMessageClickListener {

    private static final String TAG = "ChatDetailActivity";
    public static final String CHAT_NOTIFICATION_ACTION = "gb_chat_notification_broadcast";
    private static final String EXTRA_OTHER_USER_ID = "otherUserId";
    private static final String EXTRA_OTHER_USER_NAME = "otherUserName";
    private static final String EXTRA_OTHER_USER_PICTURE = "otherUserPicture";
    /**
     * Ten seconds between two reads of the latest page, counted from onResume and then from each
     * run.
     */
    private static final long REFRESH_DELAY_MILLIS = 10000L;

    protected String mOtherUserId;
    /**
     * Built once in onCreate; getOne2OneMessages compares URLs against it to tell a reload of the
     * latest page from a read of an older one.
     */
    protected String firstPage;
    /**
     * Starts true so scrolling to the top can ask for page 2 before any page has come back; each
     * reply then sets it from isLastPage.
     */
    protected boolean hasMoreMessages = true;
    protected boolean isDisplayingActivity;

    private final List<GBChatMessage> mMessages = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRefreshRunnable;
    /**
     * How many pages the list holds, 1 meaning only the latest; the next older page to ask for is
     * this plus one.
     */
    private int mLoadedPages = 1;
    /**
     * Set while a read is running, so the scroll listener and the refresh loop do not stack more
     * requests on top of it.
     */
    private boolean mLoading;
    private ChatDetailAdapter mAdapter;
    private ListView mList;
    private EditText mInput;

    private final BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateChatMessages(context, intent);
        }
    };

    /** Opens the conversation of the chat list. */
    public static void startActivity(Activity activity, String sectionId, GBChatConversation conversation) {
        // A conversation without its other user opens with null name and picture, and onCreate
        // then shows an empty title.
        GBUserChat user = conversation.getOtherUser();
        start(activity, sectionId, conversation.getOtherUserId(), user != null ? user.getName() : null, user != null ? user.getPictureUrl() : null);
    }

    /** Opens the conversation with a member of the directory. */
    public static void startActivity(Activity activity, String sectionId, GBUser user) {
        start(activity, sectionId, user.getUnformattedId(), user.getDisplayName(), user.getProfilePictureUrl());
    }

    /** Opens the conversation with a chat member. */
    public static void startActivity(Activity activity, String sectionId, GBUserChat user) {
        start(activity, sectionId, user.getId(), user.getName(), user.getPictureUrl());
    }

    private static void start(Activity activity, String sectionId, String otherUserId, String name, String picture) {
        Intent intent = new Intent(activity, ChatDetailActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra(EXTRA_OTHER_USER_ID, otherUserId);
        intent.putExtra(EXTRA_OTHER_USER_NAME, name);
        intent.putExtra(EXTRA_OTHER_USER_PICTURE, picture);
        activity.startActivity(intent);
        // The lateral forward animation; finish plays the matching back animation.
        activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOtherUserId = getIntent().getStringExtra(EXTRA_OTHER_USER_ID);
        firstPage = GBChatApiRequestUtils.getOneToOneFirstPageUrl(mOtherUserId);
        getLayoutInflater().inflate(R.layout.chat_detail_activity, findViewById(R.id.main_content), true);

        String name = getIntent().getStringExtra(EXTRA_OTHER_USER_NAME);
        // The passed name is only a first title, which a reply carrying the member's name
        // replaces.
        mNavBar.setTitle(name != null ? name : "", true);
        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), v -> finish());

        mList = findViewById(R.id.chat_detail_list);
        mInput = findViewById(R.id.chat_detail_input);
        Button send = findViewById(R.id.chat_detail_send);
        mAdapter = new ChatDetailAdapter(mSectionId, mMessages, getIntent().getStringExtra(EXTRA_OTHER_USER_PICTURE), this);
        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires many times while the top row shows; mLoading keeps this to one
                // request, and totalItemCount > 0 waits until the first page has filled the list.
                if (firstVisibleItem == 0 && totalItemCount > 0 && hasMoreMessages && !mLoading) {
                    getOne2OneMessages(GBChatApiRequestUtils.getOneToOnePageUrl(mOtherUserId, mLoadedPages + 1));
                }
            }
        });
        send.setOnClickListener(v -> {
            // The input is cleared before the send, so the text survives only in the new message.
            String text = mInput.getText().toString().trim();
            mInput.setText("");
            sendMessage(new GBChatMessage(text));
        });

        initializeRunnable();
        // Without a chat token the first page is read only once a token has been created; if that
        // fails the list stays empty.
        if (GBChatApiManager.instance().getChatToken() == null) {
            GBChatApiManager.instance().generateAuthTokenAsync(new GBChatApiManager.GBChatApiSimpleListener() {
                @Override
                public void onRequestSuccess() {
                    getOne2OneMessages(firstPage);
                }

                @Override
                public void onRequestFailed() {
                    GBLog.e(TAG, "No chat token");
                }
            });
        } else {
            getOne2OneMessages(firstPage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isDisplayingActivity = true;
        // Registered here and unregistered in onPause, so the two calls stay paired; unregistering
        // a receiver that is not registered throws.
        ContextCompat.registerReceiver(this, mNotificationReceiver, new IntentFilter(CHAT_NOTIFICATION_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        cancelNotif(this);
        // Starts the refresh loop, which posts itself again on each run until onPause removes it.
        mHandler.postDelayed(mRefreshRunnable, REFRESH_DELAY_MILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isDisplayingActivity = false;
        mHandler.removeCallbacks(mRefreshRunnable);
        unregisterReceiver(mNotificationReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    /** Sets up the periodic read of the latest page (while the older pages are not shown). */
    protected void initializeRunnable() {
        // Drops the earlier runnable's pending post before replacing it, so a second call cannot
        // leave two loops running.
        if (mRefreshRunnable != null) {
            mHandler.removeCallbacks(mRefreshRunnable);
        }
        mRefreshRunnable = () -> {
            // The first page replaces the whole list, so while older pages are shown the loop
            // skips the read and keeps them in place.
            if (mLoadedPages == 1 && !mLoading) {
                getOne2OneMessages(firstPage);
            }
            mHandler.postDelayed(mRefreshRunnable, REFRESH_DELAY_MILLIS);
        };
    }

    /** A chat notification came: the latest page is read again while the screen shows. */
    protected void updateChatMessages(Context context, Intent intent) {
        if (isDisplayingActivity) {
            // Set back to 1 so the page count matches the list once the latest page has replaced
            // it.
            mLoadedPages = 1;
            getOne2OneMessages(firstPage);
        }
    }

    /** Removes the chat notifications, this conversation being read. */
    protected void cancelNotif(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && mOtherUserId != null) {
            // Cancels the notification posted with the other member's id as tag and 0 as id.
            manager.cancel(mOtherUserId, 0);
        }
    }

    /** Reads a page of messages: the first page replaces the list, an older one goes above it. */
    protected void getOne2OneMessages(String url) {
        // Any URL other than firstPage counts as an older page, so the refresh, the notification
        // and the send paths must all pass firstPage itself.
        boolean olderPage = !url.equals(firstPage);
        mLoading = true;
        // A snapshot of the list when the request starts, passed to the manager and used to
        // measure how many rows the reply added.
        List<GBChatMessage> current = new ArrayList<>(mMessages);
        GBChatApiManager.instance().getOneToOneMessageAsync(url, mOtherUserId, new GBChatApiManager.GBChatOne2OneApiListener() {
            @Override
            public void onRequestSuccess(List<GBChatMessage> messages, String userName, String userPic, boolean isLastPage) {
                mLoading = false;
                // mLoading is cleared before this check, so a reply that comes back during finish
                // still ends the loading state.
                if (isFinishing()) return;
                // For example, 20 rows before and a reply of 40 gives 20; selecting row 20 then
                // keeps the row that was at the top in view when the older messages sit above it.
                int added = messages.size() - current.size();
                // messages the API does not know yet (being sent, or in error) stay under the ones it knows
                List<GBChatMessage> unsent = new ArrayList<>();
                for (GBChatMessage message : mMessages) {
                    if (message.getId().isEmpty()) unsent.add(message);
                }
                mMessages.clear();
                mMessages.addAll(messages);
                // Local messages are put back only on a reload of the latest page, so they stay at
                // the bottom under the messages the server knows.
                if (!olderPage) mMessages.addAll(unsent);
                mAdapter.updateListItems(mMessages, true);
                if (olderPage) {
                    mLoadedPages++;
                    mList.setSelection(Math.max(added, 0));
                } else {
                    mLoadedPages = 1;
                    // A reload of the latest page jumps to the last row, the newest message.
                    mList.setSelection(mMessages.size() - 1);
                }
                hasMoreMessages = !isLastPage;
                // The name the API returns replaces the title set in onCreate; a null or empty
                // name keeps the old one.
                if (userName != null && !userName.isEmpty()) mNavBar.setTitle(userName, true);
            }

            @Override
            public void onRequestFailed(List<GBChatMessage> messages, boolean isLastPage) {
                mLoading = false;
                GBLog.e(TAG, "Messages of " + mOtherUserId + " not read");
            }
        }, olderPage, current);
    }

    private void sendMessage(GBChatMessage message) {
        // A message sent again after an error is already in the list, so it is not added a second
        // time.
        if (!mMessages.contains(message)) {
            mMessages.add(message);
        }
        mAdapter.updateListItems(mMessages, true);
        mList.setSelection(mMessages.size() - 1);
        GBChatApiManager.instance().sendMessageAsync(mOtherUserId, message, new GBChatApiManager.GBChatApiSimpleListener() {
            @Override
            public void onRequestSuccess() {
                mLoadedPages = 1;
                // The local copy is removed before the reload, which then brings back the stored
                // message with its id.
                mMessages.remove(message);
                getOne2OneMessages(firstPage);
            }

            @Override
            public void onRequestFailed() {
                // The message stays in the list, and the adapter is redrawn so its row matches the
                // failed send.
                mAdapter.updateListItems(mMessages, true);
                Toast.makeText(ChatDetailActivity.this, R.string.chat_detail_send_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onErrorMessageClicked(GBChatMessage message) {
        sendMessage(message);
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }
}
