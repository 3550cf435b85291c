/*
 * Lays out a chat-list row as a foreground, holding picture, name, last message and unread dot,
 * over a strip of three actions that slides into view when the foreground moves left.
 * onInterceptTouchEvent takes over a horizontal drag past the touch slop, onTouchEvent follows the
 * finger within the strip's width, and on release the row snaps open or shut at half that width.
 * open and close report the new state through OnMessageCellSwipe, and refresh reads it back from a
 * MessageListCellState, so a reused view shows the state of the row it now holds. initUI must run
 * before refresh or any touch, because it looks up the views and sets the click listener that both
 * use.
 */
package com.obvizo.v2.core.chat.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.list.adapters.ChatListClassicAdapter;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.SettingsConstants;

/**
 * One conversation of the chat list: the other member's picture and name, the last message (cut
 * after the section's summary length) and a dot while it is unread. Swiping the row to the start
 * uncovers its actions: mark read, block the member, delete the conversation. Whether a row is
 * open is kept by the adapter (MessageListCellState), so recycled rows show their own state.
 */
public class ChatListClassicCell extends CommonCell2 {

    /** Told when a row opens or closes, and asked whether a touch may start on a row. */
    public interface OnMessageCellSwipe {
        /**
         * opened tells whether the row is now open; open and close in this class always pass false
         * for onTouch.
         */
        void onCellSwipeChange(boolean opened, boolean onTouch, GBChatConversation message);

        /**
         * Returning false at ACTION_DOWN makes the row take the whole touch stream, so its
         * foreground and actions get no click.
         */
        boolean isTouchEventAllowed(MotionEvent motionEvent, GBChatConversation messageRefTouch);
    }

    /** Whether a conversation's row is open, and whether it moves there animated. */
    public static class MessageListCellState {
        private final GBChatConversation mGbChatConversation;
        private boolean mIsCellOpened;
        /**
         * A one-shot flag: the next refresh animates to the stored state and then clears it, while
         * other refreshes jump there directly.
         */
        private boolean mIsOnAnim;

        public MessageListCellState(GBChatConversation conversation) {
            mGbChatConversation = conversation;
        }

        public GBChatConversation getGbChatConversation() {
            return mGbChatConversation;
        }

        public boolean isCellOpened() {
            return mIsCellOpened;
        }

        public void setIsCellOpened(boolean opened) {
            mIsCellOpened = opened;
        }

        public boolean isOnAnim() {
            return mIsOnAnim;
        }

        public void setIsOnAnim(boolean onAnim) {
            mIsOnAnim = onAnim;
        }
    }

    private View mForeground;
    private View mActions;
    private RoundedImageView mIcon;
    private GBTextView mName;
    private GBTextView mMessage;
    private View mUnreadDot;
    /**
     * The longest last message shown before it is cut; 0 or less shows it whole.
     */
    private int mCesureOffset;
    private ChatListClassicAdapter.OnMessageClickedListener mClickListener;
    private OnMessageCellSwipe mSwipeListener;
    private GBChatConversation mConversation;
    /**
     * The adapter position given to every listener call; refresh updates it when the view is
     * reused for another row.
     */
    private int mPosition;
    private float mDownX;
    /**
     * The foreground offset when the finger went down, so a drag on an open row continues from
     * -actionsWidth() rather than from 0.
     */
    private float mStartTranslation;
    private boolean mDragging;
    /**
     * The smallest move, in pixels, the platform treats as a scroll rather than a tap.
     */
    private final int mTouchSlop;

    public ChatListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chat_list_classic_cell, mContent, true);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void initUI(ChatListClassicAdapter.OnMessageClickedListener clickListener, GBSettingsFont nameFont, GBSettingsFont messageFont,
                       GBSettingsFont dateFont, int cellBackgroundColor, int cesureOffset, int borderColor,
                       SettingsConstants.SeparatorType dividerType, int dividerColor, String sectionId,
                       SettingsConstants.TemplateType templateType, int actionOneBackgroundColor, int actionTwoBackgroundColor,
                       int actionThreeBackgroundColor, int actionIconColor) {
        initUI(borderColor, dividerType, dividerColor, sectionId, cellBackgroundColor);
        // Rows show no borders of their own.
        showBorders(false, false, false, false);
        mClickListener = clickListener;
        mCesureOffset = cesureOffset;
        mForeground = findViewById(R.id.chat_list_cell_foreground);
        mActions = findViewById(R.id.chat_list_cell_actions);
        mIcon = findViewById(R.id.chat_list_cell_icon);
        mName = findViewById(R.id.chat_list_cell_name);
        mMessage = findViewById(R.id.chat_list_cell_message);
        mUnreadDot = findViewById(R.id.chat_list_cell_unread);
        mForeground.setBackgroundColor(cellBackgroundColor);
        mName.setGBSettingsFont(nameFont);
        mMessage.setGBSettingsFont(messageFont);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // The dot takes the date font's colour, or the first action's colour when no date font is
        // set.
        dot.setColor(dateFont != null ? dateFont.getColor() : actionOneBackgroundColor);
        mUnreadDot.setBackground(dot);
        // a rounded template shows round pictures
        mIcon.setImageRadius(templateType == SettingsConstants.TemplateType.CHAT_LIST_ROUNDED ? 1f : 0f);

        TextView read = findViewById(R.id.chat_list_cell_action_read);
        TextView block = findViewById(R.id.chat_list_cell_action_block);
        TextView delete = findViewById(R.id.chat_list_cell_action_delete);
        read.setBackgroundColor(actionThreeBackgroundColor);
        block.setBackgroundColor(actionTwoBackgroundColor);
        // The colours go in reverse order of the actions: delete gets the first, block the second
        // and read the third.
        delete.setBackgroundColor(actionOneBackgroundColor);
        for (TextView action : new TextView[]{read, block, delete}) {
            action.setTextColor(actionIconColor);
        }
        read.setOnClickListener(v -> {
            close(true);
            mClickListener.onMarkAsRead(mPosition);
        });
        block.setOnClickListener(v -> {
            close(true);
            mClickListener.onBlockUserClicked(mPosition);
        });
        // Delete leaves the row open and passes the cell along, so the listener decides when and
        // how it closes.
        delete.setOnClickListener(v -> mClickListener.onDeleteClicked(mPosition, this));
        mForeground.setOnClickListener(v -> {
            // A tap on an open row only closes it, and a tap on a closed row opens the
            // conversation.
            if (mForeground.getTranslationX() != 0) {
                close(true);
            } else {
                mClickListener.onMessageClicked(mPosition);
            }
        });
    }

    public void setOnMessageCellSwipe(OnMessageCellSwipe listener) {
        mSwipeListener = listener;
    }

    public void refresh(int position, GBChatConversation conversation, Bitmap defaultIcon, MessageListCellState state) {
        mPosition = position;
        mConversation = conversation;
        mName.setText(conversation.getOtherUser() != null ? conversation.getOtherUser().getName() : "");
        String message = conversation.getLastMessage();
        // For example, an offset of 10 turns "Hello there, friend" into "Hello ther…"; text with
        // no more than 10 characters stays as it is.
        if (mCesureOffset > 0 && message.length() > mCesureOffset) {
            message = message.substring(0, mCesureOffset).trim() + "…";
        }
        mMessage.setText(message);
        mUnreadDot.setVisibility(conversation.isLastMessageRead() ? View.GONE : View.VISIBLE);
        String picture = conversation.getOtherUser() != null ? conversation.getOtherUser().getPictureUrl() : null;
        if (picture != null && !picture.isEmpty()) {
            DataManager.instance().loadItemImage(picture, mIcon, defaultIcon);
        } else {
            mIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIcon.setImageBitmap(defaultIcon);
        }
        // With no state, or a state that is closed, the foreground goes back to 0, so a reused
        // view never keeps the previous row's offset.
        boolean opened = state != null && state.isCellOpened();
        float target = opened ? -actionsWidth() : 0;
        if (state != null && state.isOnAnim()) {
            state.setIsOnAnim(false);
            mForeground.animate().translationX(target).setDuration(200).start();
        } else {
            // Cancels any slide still running from the row this view showed before, which would
            // otherwise end at the old offset.
            mForeground.animate().cancel();
            mForeground.setTranslationX(target);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSwipeListener != null && mConversation != null && !mSwipeListener.isTouchEventAllowed(event, mConversation)) {
                    // Intercepting here sends this ACTION_DOWN and the rest of the gesture to
                    // onTouchEvent.
                    return true;
                }
                mDownX = event.getX();
                mStartTranslation = mForeground.getTranslationX();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal movement counts: with a slop of 8 px, a move of 9 px starts the
                // drag, while 8 px or any vertical move leaves the touch to the children.
                if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mClickListener.onSwipeStateChange(true);
                }
                // Once dragging, returning true takes the gesture from the children, and the
                // following moves arrive in onTouchEvent.
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The offset is clamped to the range from -actionsWidth() to 0; with a 300 px
                // strip, starting closed, a move of -120 gives -120, +50 gives 0 and -400 gives
                // -300.
                float translation = Math.max(-actionsWidth(), Math.min(0, mStartTranslation + event.getX() - mDownX));
                mForeground.setTranslationX(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mClickListener.onSwipeStateChange(false);
                    // Past half the strip the row snaps open: with 300 px, a release at -160 opens
                    // it and one at -140 closes it.
                    if (mForeground.getTranslationX() < -actionsWidth() / 2f) {
                        open();
                    } else {
                        close(true);
                    }
                }
                return true;
            default:
                // Consuming every event keeps the gesture in this view until it ends.
                return true;
        }
    }

    private void open() {
        mForeground.animate().translationX(-actionsWidth()).setDuration(150).start();
        if (mSwipeListener != null && mConversation != null) {
            mSwipeListener.onCellSwipeChange(true, false, mConversation);
        }
    }

    private void close(boolean animated) {
        if (animated) {
            mForeground.animate().translationX(0).setDuration(150).start();
        } else {
            mForeground.setTranslationX(0);
        }
        if (mSwipeListener != null && mConversation != null) {
            mSwipeListener.onCellSwipeChange(false, false, mConversation);
        }
    }

    private int actionsWidth() {
        int width = mActions.getWidth();
        // Before layout the strip is 0 wide, so its width is taken as three action widths, one per
        // action.
        return width > 0 ? width : getResources().getDimensionPixelSize(R.dimen.chat_list_cell_action_width) * 3;
    }
}
