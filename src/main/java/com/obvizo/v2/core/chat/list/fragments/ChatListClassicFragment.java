/*
 * Shows the chat conversations of one section, loaded through GBChatApiManager, and handles
 * opening, deleting, marking read and blocking them from the rows. onCreateView fills the list
 * from the conversation cache and asks for page 1. Results arrive in onRequestSuccess, which
 * attaches the other users' profiles through getInfoUsers and fetches any that are missing; when
 * those arrive, onUserListDownload rebuilds the list from the cache. A missing chat token or a
 * failed request goes through getNewToken, which renews the token and repeats the fetch. While the
 * fragment is started, mHandler polls by posting mRunnable, and a local broadcast received while
 * resumed reloads page 1.
 */
package com.obvizo.v2.core.chat.list.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.data.GBChatApiRequestUtils;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.list.adapters.ChatListClassicAdapter;
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarListFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own listener for chat API results, adapter row actions, touches and swipe-layout
 * callbacks; its IDataManager item callbacks do nothing.
 */
public class ChatListClassicFragment extends SimpleNavbarListFragment implements GBChatApiManager.GBChatListApiListener, ChatListClassicAdapter.OnMessageClickedListener, View.OnTouchListener, SwipeRefreshLayout.Callbacks, IDataManager.ItemsListener {

    private static final String TAG = "ChatListClassicFragment";
    private ListView messagesList;
    private SwipeRefreshLayout mSwipeLayout;
    private ChatListClassicAdapter mAdapter;
    /**
     * Current conversations; each API result, cache reload, block or deletion replaces this list,
     * and the positions the adapter reports are indexes into it.
     */
    private List<GBChatConversation> listItems;
    private ProgressBar progressBar;
    /**
     * Set by onSwipeStateChange; while true, onTouch consumes touches on the list.
     */
    private boolean isListItemDragging = false;
    private View emptyView;
    /**
     * Consecutive token renewals; getNewToken stops once this reaches 3 and resets it to 0.
     */
    private int number_tries = 0;
    /**
     * Number of 40-row pages loaded so far, starting at 1; onLoadMore increments it and
     * getAllMessagesInTheScreen sizes its reload from it.
     */
    private int mCurrentPage = 1;
    private final Handler mHandler = new Handler();
    /**
     * Cancels every pending handler item first, so the refresh marker is gone and the next
     * prepareNextRefresh can schedule again.
     */
    private final Runnable mRunnable = new Runnable() {
        public void run() {
            removeNextRefresh();
            getAllMessagesInTheScreen();
        }
    };
    /**
     * Read once in onCreateView; while true, polling only happens when prepareNextRefresh is
     * forced.
     */
    private boolean isNotifEnabled = false;
    /**
     * True between onStart and onStop; prepareNextRefresh schedules nothing otherwise.
     */
    private boolean mIsStarted = false;
    /**
     * Set to true when a block request is sent and back to false on its success.
     */
    boolean is_block_user = false;
    /**
     * Row being blocked; the block success callback reads this field rather than the method
     * parameter, and resets it to -1.
     */
    int position_to_block = -1;

    ImageButton new_message_button;

    /**
     * The arguments come from the base class's createBundle, so the base class reads the section
     * id and subsection index back.
     */
    public static ChatListClassicFragment newInstance(String sectionId, int subsectionIndex){
        ChatListClassicFragment chatListClassicFragment = new ChatListClassicFragment();
        Bundle bundle = chatListClassicFragment.createBundle(sectionId, subsectionIndex);
        chatListClassicFragment.setArguments(bundle);
        return chatListClassicFragment;
    }

    @Override
    protected void recoverBundle(Bundle savedState) {
        super.recoverBundle(savedState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the outer view, and the chat layout is inflated into its content
        // view and attached there.
        View result = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(R.layout.chat_list_fragment, getContentView(), true);
        mSwipeLayout = result.findViewById(R.id.swipe_layout);
        mSwipeLayout.initUI(mSectionId, mCategoryTemplate, NavbarSettings.getGbsettingsNavbarPulltorefresh(), Settings.getGbsettingsLoadmoreTextcolor());
        mSwipeLayout.setCallbacks(this);

        messagesList = result.findViewById(R.id.list);
        UiUtils.reinitListView(messagesList);
        // The list gets the navbar height as top padding, and with clipping to padding off its
        // rows scroll under the navbar.
        UiUtilsExtKt.applyNavbarHeightAsPaddingTop(messagesList, mNavbar);
        messagesList.setClipToPadding(false);
        messagesList.invalidate();
        mSwipeLayout.setRefreshEnabled(false);
        isNotifEnabled = isNotificationsEnabled();

        emptyView = result.findViewById(R.id.empty_chat_list);
        UiUtilsExtKt.applyUnderNavbarHeightAsPaddingTop(emptyView, this);

        final ImageView noMessageIcon = (ImageView) emptyView.findViewById(R.id.no_message_icon);
        final GBSettingsImage placeholderImage = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
        // A valid placeholder image is rendered in the section name font color; otherwise the
        // built-in vector icon is tinted with that same color.
        if (placeholderImage.isValid()) {
            Bitmap bitmap = UiUtils.generateSettingsImageBitmap(placeholderImage, Settings.getGbsettingsSectionsNamefont(mSectionId).getColor());
            noMessageIcon.setImageBitmap(bitmap);
        } else {
            noMessageIcon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.chat_list_no_message_icon));
            noMessageIcon.setColorFilter(Settings.getGbsettingsSectionsNamefont(mSectionId).getColor(), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        final GBTextView noMessage = (GBTextView) emptyView.findViewById(R.id.no_message_textview);
        noMessage.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(mSectionId));
        noMessage.setText(Languages.getNoMessageYet());
        noMessage.setTextSize(26);

        final GBTextView compose = (GBTextView) emptyView.findViewById(R.id.no_message_compose_textview);
        compose.setGBSettingsFont(Settings.getGbsettingsSectionsInfosfont(mSectionId));
        compose.setText(Languages.getComposeNow());
        compose.setTextSize(22);

        progressBar = result.findViewById(R.id.progress_bar_chat);

        // The progress bar acts as the empty view at first, so an empty adapter reads as loading;
        // once a result or a give-up shows the list is really empty, emptyView takes its place.
        messagesList.setEmptyView(progressBar);

        // Both views route touches to onTouch, which consumes them only for the list while a row
        // is being dragged.
        messagesList.setOnTouchListener(this);
        mSwipeLayout.setOnTouchListener(this);

        // The list is filled from the conversation cache before any network reply; getInfoUsers
        // with fromCache true only attaches users that are already cached and sends no request.
        listItems = GBChatApiManager.instance().initConversationsCache();
        mAdapter = new ChatListClassicAdapter(mSectionId, listItems, this);
        getInfoUsers(listItems, true);
        attachNavbarToScroll(messagesList);

        messagesList.setAdapter(mAdapter);
        getMessagesByPage(1);

        new_message_button = result.findViewById(R.id.new_message_button);
        new_message_button.setContentDescription(Languages.getAccessibilityChatCreateConversationButton());

        // The layout's button background has to be a GradientDrawable for this cast; it is
        // recolored only when the gradient setting is off.
        GradientDrawable drawable = (GradientDrawable) new_message_button.getBackground();

        final GBSettingsGradient gradient = Settings.getGbsettingsSectionswritingButtonBackgroundColorGradient(mSectionId);
        if (gradient.isEnabled()) {
            new_message_button.setBackground(gradient.generateOvalDrawable());
        } else {
            drawable.setColor(Settings.getGbsettingsSectionsWritingButtonbackgroundcolor(mSectionId));
            UiUtils.setTintDrawable(new_message_button.getDrawable(), Settings.getGbsettingsSectionsWritingIconcolor(mSectionId));
        }


        new_message_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open the new message screen with the cached chat users
                ArrayList<GBUserChat> userList = new ArrayList<>(GBChatApiManager.instance().getChatListUsersCache().values());
                ChatNewMessageActivity.startActivity(getActivity(), mSectionId,userList);
            }
        });


        // Only the navbar effect value 2 keeps the effect; every other value disables it.
        if (NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) != 2) {
            mNavbar.forceDisableEffect();
        }
        return result;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        super.onScreenStateChanged(onScreenState);
        // The bottom inset is added to the list's bottom padding and to the compose button's
        // margin. For example, with a 48 px inset and a density of 2, the button margin is 20 + 48
        // = 68 px.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true,true,true, false);
        mSwipeLayout.setmBottomInset(bottomInset);
        int paddingList = getResources().getDimensionPixelSize(R.dimen.chat_messages_list_bottom_inset)+bottomInset;
        messagesList.setPadding(messagesList.getPaddingLeft(), messagesList.getPaddingTop(), messagesList.getPaddingRight(), paddingList);
        int composeButtonBottomPadding = GBUiUtils.INSTANCE.convertDpToPixel(10, getContext())+bottomInset;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) new_message_button.getLayoutParams();
        params.bottomMargin = composeButtonBottomPadding;
        new_message_button.setLayoutParams(params);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is set before the fetch so that its result can schedule polling.
        mIsStarted = true;
        getAllMessagesInTheScreen();
    }

    @Override
    public void onStop() {
        // The flag is cleared before cancelling, so a callback that arrives later cannot schedule
        // polling again.
        mIsStarted = false;
        removeNextRefresh();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        GBLog.d(TAG, "destroying view " + mSubsectionIndex);
        super.onDestroyView();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Asks for one 40-row page, and only page 1 re-initialises the manager's list. Without a token
     * it renews one with usePagination true, so that success resumes at mCurrentPage.
     */
    private void getMessagesByPage(int page) {
        if (GBChatApiManager.instance().getChatToken() != null) {
            int limit = 40;
            boolean should_init = false;
            if (page == 1) {
                should_init = true;
            }
            GBChatApiManager.instance().getOpenChatListAsync(page, limit, this, should_init);

        } else {
            getNewToken(true);
        }


    }


    /**
     * Reloads everything shown so far as a single page-1 request of 40 × mCurrentPage rows; after
     * two load-mores, mCurrentPage is 3 and the limit is 120. Without a token it renews one and
     * comes back here.
     */
    private void getAllMessagesInTheScreen() {
        if (GBChatApiManager.instance().getChatToken() != null) {
            int limit = 40 * mCurrentPage;
            GBChatApiManager.instance().getOpenChatListAsync(1, limit, this, true);
        } else {
            getNewToken(false);
        }
    }


    /**
     * Joins the ids with "/", so ["12", "34"] gives "12/34".
     */
    private String getInfosFromUsers(List<String> users) {
        return TextUtils.join("/", users);
    }


    /**
     * Attaches a cached profile to each conversation that has a numeric other-user id and no user
     * yet, collecting the ids not found in the cache. Those ids are requested only when fromCache
     * is false. A non-empty input then becomes listItems and is pushed to the adapter; an empty
     * one leaves the list unchanged.
     */
    private void getInfoUsers(List<GBChatConversation> conversations, boolean fromCache) {
        Map<String, GBUserChat> chatListUsersCache = GBChatApiManager.instance().getChatListUsersCache(!fromCache);
        List<String> list_to_api = new ArrayList<>();
        for (GBChatConversation conversation : conversations) {
            // Ids that are not all digits are skipped, as are conversations that already have a
            // user.
            if (StringUtils.isNumeric(conversation.getOtherUserId()) && conversation.getOtherUser() == null) {
                if (chatListUsersCache.containsKey(conversation.getOtherUserId())) {
                    GBUserChat user = chatListUsersCache.get(conversation.getOtherUserId());
                    conversation.setUser(user);
                } else {
                    list_to_api.add(conversation.getOtherUserId());
                }

            }
        }

        if (!fromCache) {
            if (list_to_api.size() > 0) {
                GBChatApiManager.instance().getInfoChatUsersListAsync(getInfosFromUsers(list_to_api), this);

            }
        }

        if (conversations.size() > 0) {
            GBLog.e("update_conversations", "1  update conversations :   " + conversations );
            listItems = conversations;
            mAdapter.updateListItems(listItems);
        }
    }


    @Override
    public void onRequestSuccess(List<GBChatConversation> conversations) {

        // When this reply answers a load-more and has as many rows as before (for example 80 and
        // 80), there are no more pages, so load-more is turned off.
        if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
            if (conversations.size() == listItems.size()) {
                mSwipeLayout.setLoadMoreEnabled(false);
            }
        }
        listItems = conversations;
        // An empty result hides the loader and puts emptyView in its place.
        if (conversations == null || conversations.isEmpty()) {
            mAdapter.updateListItems(conversations);
            progressBar.setVisibility(View.GONE);
            messagesList.setEmptyView(emptyView);
        } else {
            getInfoUsers(conversations, false);
        }
        // Unforced: the next poll is scheduled only when push notifications are not enabled.
        prepareNextRefresh(false);

    }

    @Override
    public void onRequestFailed() {
        // Polling stops on failure. A pending load-more renews the token with pagination, so the
        // same page is asked for again.
        removeNextRefresh();
        if (mSwipeLayout.isLoadingMore()) {
            mSwipeLayout.setLoadingMore(false);
            getNewToken(true);
        } else {
            getNewToken(false);
        }
    }

    @Override
    public void onUserListDownload(Map<String, GBUserChat> infosUsers)
    {

        // The map passed in is not used; the list is rebuilt from the manager's conversation cache
        // and redrawn.
        listItems = GBChatApiManager.instance().initConversationsCache();
        mAdapter.updateListItems(listItems);
        messagesList.setEmptyView(emptyView);



    }




    /**
     * Renew token method
     */
    public void getNewToken(final boolean usePagination){
        // Gives up when the user is logged out or after three attempts: the counter is reset and a
        // forced refresh is scheduled, so polling continues even with push enabled. With tries at
        // 0, 1 and 2, three requests go out, and the fourth call stops.
        if ((!GBApiUserManager.instance().isLoggedIn()) || number_tries >= 3 ) {
            // show the empty view instead of the loader
            if (messagesList != null) {
                messagesList.setEmptyView(emptyView);
            }

            number_tries = 0;
            prepareNextRefresh(true);
            return;
        }
        number_tries++;
        // On success, the counter resets and the requested kind of fetch runs if a token now
        // exists. On failure, this method is called again, which counts toward the limit of three.
        GBChatApiManager.instance().generateAuthTokenAsync(new GBChatApiManager.GBChatApiSimpleListener() {
            @Override
            public void onRequestSuccess() {
                String token = GBChatApiManager.instance().getChatToken();
                // The counter resets on success, and also once the limit of three is reached, so
                // failure callbacks that call back in here add up toward that limit.
                number_tries = 0;

                if (token != null)
                {
                    if (usePagination) {
                        getMessagesByPage(mCurrentPage);
                    } else {
                        getAllMessagesInTheScreen();
                    }

                }

            }

            @Override
            public void onRequestFailed() {
                getNewToken(usePagination);
            }
        });
    }

    /**
     * Schedules a single reload after the section's refresh delay, and only while started and
     * either forced or with push off.
     */
    private void prepareNextRefresh(boolean force) {
        if (mIsStarted && (force || !isNotifEnabled)) {
            // message 1234 marks a refresh as already scheduled
            if (!mHandler.hasMessages(1234)){
                mHandler.sendEmptyMessage(1234);
                mHandler.postDelayed(mRunnable, Settings.getGbsettingsSectionsOpenChatListRefreshDelay(mSectionId));
            }

        }

    }

    private void removeNextRefresh() {
        // A null token removes every callback and message on this handler, which covers both the
        // posted runnable and the 1234 marker.
        mHandler.removeCallbacksAndMessages(null);
    }

    private boolean isNotificationsEnabled() {
        // Push counts as enabled when the chat push setting is on and a non-empty deviceToken is
        // stored in the sandbox-prefixed stats preferences.
        SharedPreferences settings = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
        String deviceToken = settings.getString("deviceToken", "");
        return (Settings.getGbsettingsChatpushenabled() && !deviceToken.contentEquals(""));
    }

    @Override
    public void onMessageClicked(int position) {
        // Negative positions are ignored, and blacklisted conversations do not open. An unread
        // conversation is marked read through the manager and redrawn before the detail screen
        // starts.
        if (position < 0) return;
        GBChatConversation conversation = listItems.get(position);

        if (conversation.isBlacklisted()) {
            return;
        }

        if (!listItems.get(position).isLastMessageRead()) {
            GBChatApiManager.instance().processMessageRead(listItems.get(position));
            mAdapter.updateListItems(listItems);
        }

        ChatDetailActivity.startActivity(getActivity(),mSectionId, conversation);
    }


    @Override
    public void onDeleteClicked(int position, final View viewToDelete) {
        // Polling stops during the request. With an invalid user id nothing is sent and polling is
        // not restarted here. Either reply restarts polling, but only success animates the row
        // away.
        removeNextRefresh();
        String otherUserId = listItems.get(position).getOtherUserId();
        if (Utils.isStringValid(otherUserId)) {
            final int itemPosition = position;
            GBChatApiManager.instance().deleteConversation(otherUserId, new GBChatApiManager.GBChatApiSimpleListener() {
                @Override
                public void onRequestSuccess() {
                    animateDeletion(viewToDelete, itemPosition);
                    messagesList.setEmptyView(emptyView);
                    prepareNextRefresh(false);
                }

                @Override
                public void onRequestFailed() {
                    Toast.makeText(getActivity(), Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                    messagesList.setEmptyView(emptyView);
                    prepareNextRefresh(false);
                }
            });
        }

    }

    @Override
    public void onMarkAsRead(int messagePosition) {
        // The conversation is first marked read locally. Then the first page of that one-to-one
        // conversation is requested, with a listener that ignores both replies.
        String otherUserId = listItems.get(messagePosition).getOtherUserId();
        if (!listItems.get(messagePosition).isLastMessageRead()) {
            GBChatApiManager.instance().processMessageRead(listItems.get(messagePosition));
            mAdapter.updateListItems(listItems);
        }
        GBChatApiManager.instance().getOneToOneMessageAsync(GBChatApiRequestUtils.getOneToOneFirstPageUrl(otherUserId), otherUserId, new GBChatApiManager.GBChatOne2OneApiListener() {
            @Override
            public void onRequestSuccess(List<GBChatMessage> gbChatMessages, String userName, String userPic, boolean isLastPage) {

            }

            @Override
            public void onRequestFailed(List<GBChatMessage> gbChatMessages, boolean isLastPage) {

            }
        },false , new ArrayList<>());
    }

    @Override
    public void onBlockUserClicked(int position_to_block) {
        // Polling stops during the request, and no request is sent without an activity. The
        // parameter has the same name as the field, so the callbacks use
        // ChatListClassicFragment.this to read the field.
        removeNextRefresh();
        String otherUserId = listItems.get(position_to_block).getOtherUserId();
        GBLog.d(TAG, "onBlockUserClicked user: " + otherUserId);
        if (Utils.isStringValid(otherUserId)) {
            if (getActivity() == null)
            {
                return;
            }

            is_block_user = true;
            this.position_to_block = position_to_block;

            GBChatApiManager.instance().blockUserAsync(otherUserId, new GBChatApiManager.GBChatApiSimpleListener() {
                @Override
                public void onRequestSuccess() {

                    // The manager receives the stored row and the current list and returns the
                    // list to show.
                    listItems = GBChatApiManager.instance().processBlockedUser( ChatListClassicFragment.this.position_to_block, listItems);
                    mAdapter.updateListItems(listItems);
                    GBLog.d(TAG, " onBlockUserClicked sucesso ");
                    is_block_user = false;
                    ChatListClassicFragment.this.position_to_block = -1;
                    prepareNextRefresh(false);
                }

                @Override
                public void onRequestFailed() {
                    GBLog.d(TAG, " onBlockUserClicked fail ");
                    // On failure the token is renewed and the whole list is reloaded; the block
                    // itself is not sent again.
                    getNewToken(false);
                }
            });
        }

    }


    @Override
    public void onSwipeStateChange(boolean isDraggingListItem) {
        // While a row is swiped, the swipe layout is asked not to intercept touches, so the drag
        // is not taken as a pull.
        isListItemDragging = isDraggingListItem;
        mAdapter.setIsListItemDragging(isDraggingListItem);
        mSwipeLayout.requestDisallowInterceptTouchEvent(isListItemDragging);
    }

    @Override
    protected boolean isDragEnabled() {
        return false;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer items) {
    }

    @Override
    public void itemsNotRetrieved() {

    }

    /**
     * The list is disabled while the row fades for 150 ms; touches come back when the first
     * shifted row finishes moving, or at once when no row shifts.
     */
    private void animateDeletion(final View deletedView, final int positionIndexInContent){
        //disable touch events on list view during animation
        messagesList.setEnabled(false);

        //start animation
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(150);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationStart(Animation animation) {}
            public void onAnimationEnd(Animation instance) {
                animateOtherViews(messagesList, deletedView, positionIndexInContent);
            }
        });

        deletedView.startAnimation(fadeOut);
    }

    private void animateOtherViews(final ListView listView,final View deletedView, int positionIndex){
        // Records the top of each visible row by adapter item id, leaving out the deleted row,
        // before the item is removed.
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        final Map<Long,Integer> itemIdTopMap = new HashMap<Long, Integer>();
        for (int i = 0; i < listView.getChildCount(); ++i) {
            View child = listView.getChildAt(i);
            long itemId = mAdapter.getItemId(firstVisiblePosition + i);
            if(child != deletedView) {
                itemIdTopMap.put(itemId, child.getTop());
            }
        }

        final ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                // The listener removes itself, so the comparison runs on the first pre-draw after
                // the removal only.
                observer.removeOnPreDrawListener(this);
                boolean first = true;
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                for (int i = 0; i < listView.getChildCount(); ++i) {
                    View child = listView.getChildAt(i);
                    long itemId = mAdapter.getItemId(firstVisiblePosition + i);
                    Integer top = itemIdTopMap.get(itemId);
                    int newTop = child.getTop();
                    // A row with no recorded top has just come into view; it is assumed to come
                    // from one row height plus a divider below, or above when it is the first
                    // child.
                    if (top == null) {
                        int childHeight = child.getHeight() + listView.getDividerHeight();
                        top = ((i > 0) ? childHeight : -childHeight) + newTop;
                    }
                    // The row is shifted back by its old top minus its new top and slid to 0. For
                    // example, a row once at 300 and now at 180 starts at +120 and moves up. Only
                    // the first moving row re-enables the list when it ends.
                    int delta = top - newTop;
                    if (delta != 0) {
                        Runnable action = null;
                        if (first) {
                            action = new Runnable() {
                                public void run() {
                                    messagesList.setEnabled(true);
                                }
                            };
                        }
                        moveView(child, 0, 0, delta, 0, action);
                        first = false;
                    }
                }
                // If no row moved, delta is zero everywhere and no end action runs, so the list
                // is enabled here.
                if (first) {
                    messagesList.setEnabled(true);
                }
                itemIdTopMap.clear();
                // Returning true lets this frame draw with the rows already shifted.
                return true;
            }
        });
        // The item is removed after the listener is registered, so the next layout, and that
        // pre-draw, already lack the row; listItems then becomes the adapter's list.
        listItems = mAdapter.removeItem(positionIndex);
    }

    /**
     * Animates the translation on each axis whose from and to values differ, over 150 ms. The end
     * action is attached to the X animator when X moves, otherwise to the Y one, so it runs once.
     */
    private void moveView(View view, float fromX, float toX, float fromY, float toY, Runnable endAction) {
        view.animate().setDuration(150);
        if (fromX != toX) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fromX, toX);
            objectAnimator.setDuration(150);
            objectAnimator.start();
            setAnimatorEndAction(objectAnimator, endAction);
            endAction = null;
        }
        if(fromY != toY) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY);
            objectAnimator.setDuration(150);
            objectAnimator.start();
            setAnimatorEndAction(objectAnimator, endAction);
        }
    }

    private void setAnimatorEndAction(Animator animator, final Runnable endAction) {
        // With no end action, no listener is added.
        if (endAction != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Loads page 1 again with re-initialisation; mCurrentPage keeps its value.
        getMessagesByPage(1);
    }

    @Override
    public void onLoadMore() {

        // Polling stops while the next page loads; onRequestSuccess or onRequestFailed decides
        // what runs next.
        removeNextRefresh();
        mCurrentPage++;
        getMessagesByPage(mCurrentPage);


    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Returning true consumes the event, so the list does not scroll while a row is being
        // dragged.
        if (v == messagesList) {
            return isListItemDragging;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("gb_chat_notification_broadcast");

        // Registered in onResume and unregistered in onPause, so broadcasts are handled only while
        // resumed. As the receiver is not exported, other apps cannot deliver to it.
        ContextCompat.registerReceiver(requireActivity(), mMessageReceiver
               , filter,ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mMessageReceiver);
    }

    /**
     * Any broadcast with the matching action reloads page 1; the intent's contents are not read.
     */
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getMessagesByPage(1);
        }
    };

}
