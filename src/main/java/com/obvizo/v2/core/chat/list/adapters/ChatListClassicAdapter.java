/*
 * Feeds ChatListClassicCell rows for a list of conversations and keeps swipe-open state per
 * conversation id so that at most one row is tracked as open. The constructor resolves section
 * styling once, with fallbacks for unset colors, and getView passes those values to each newly
 * created cell and registers the adapter as that cell's swipe callback. Cells report swipe changes
 * through onCellSwipeChange and ask isTouchEventAllowed before handling a touch; the latter closes
 * any other open row, redraws the list and swallows that touch. updateListItems ignores new data
 * while the dragging flag is set.
 */
package com.obvizo.v2.core.chat.list.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.chat.list.views.ChatListClassicCell;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatListClassicAdapter extends BaseAdapter implements ChatListClassicCell.OnMessageCellSwipe
{
    /**
     * These callbacks are only handed to each cell through initUI; the adapter itself never
     * invokes them.
     */
    public interface OnMessageClickedListener
    {
        void onMessageClicked( int position );

        void onDeleteClicked( int position, View cell );

        void onBlockUserClicked( int position );

        void onMarkAsRead( int position );

        /*
         * Called when swipe state change: swiping or not swiping
         */
        void onSwipeStateChange( boolean isSwiping );
    }

    private List<GBChatConversation>                        items;
    /**
     * Swipe state keyed by conversation id, created lazily in onCellSwipeChange and never removed,
     * so a row's state survives view recycling, removeItem and list updates.
     */
    private Map<Integer, ChatListClassicCell.MessageListCellState>    mMapCellStates;
    /**
     * The row last reported as opened, or null once a close is reported or another row is closed
     * from isTouchEventAllowed.
     */
    private ChatListClassicCell.MessageListCellState                  mCurrentCellOpened;
    private OnMessageClickedListener                        mClickListener;
    private String                                          mSectionId;
    private GBSettingsFont mNameFont;
    private GBSettingsFont mMessageFont;
    private GBSettingsFont mDateFont;
    private int mCellBackgroundColor;
    private Bitmap mDefaultIcon;
    private int     mCesureOffset;
    private int     mBorderColor;
    /**
     * Set from outside; while true, updateListItems drops the lists it is given.
     */
    private boolean isListItemDragging = false;
    private SettingsConstants.SeparatorType mDividerType;
    private int                             mDividerColor;
    private SettingsConstants.TemplateType  mTemplateType;
    private int                             mActionButtonOneBackgroundColor;
    private int                             mActionButtonTwoBackgroundColor;
    private int                             mActionButtonThreeBackgroundColor;
    private int                             mActionButtonIconOneColor;

    public ChatListClassicAdapter( final String sectionId, List<GBChatConversation> items, OnMessageClickedListener itemClickListener)
    {
        mSectionId = sectionId;
        mMapCellStates = new HashMap<>();
        mClickListener = itemClickListener;
        mNameFont = Settings.getGbsettingsSectionsNamefont( sectionId );
        mMessageFont = Settings.getGbsettingsSectionsTextfont( sectionId );
        mDateFont = Settings.getGbsettingsSectionsInfosfont( sectionId );

        // A value of 0 counts as unset: the list background color falls back to the section
        // background and then to white, so a configured transparent color (also 0) ends up white.
        mCellBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor( sectionId );
        if ( mCellBackgroundColor == 0 )
            mCellBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor( sectionId );
        if ( mCellBackgroundColor == 0 )
            mCellBackgroundColor = Color.WHITE;
        mDefaultIcon = ChatUtils.INSTANCE.getDefaultIcon( sectionId );

        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary( sectionId );
        mBorderColor = Settings.getGbsettingsSectionsBordercolor( sectionId );
        mDividerType = Settings.getGbsettingsSectionsSeparatortype( sectionId );
        mDividerColor = Settings.getGbsettingsSectionsSeparatorcolor( sectionId );
        mTemplateType = Settings.getGbsettingsSectionsTemplate( sectionId );
        mActionButtonOneBackgroundColor = Settings.getGbsettingsSectionsActionButtonbackgroundcolor( sectionId );
        mActionButtonTwoBackgroundColor = Settings.getGbsettingsSectionsActionButtonSecondbackgroundcolor( sectionId );

        // Unset second and third button colors are derived from the first one via addOpacity with
        // factors 0.7 and 0.4, so the three buttons share one hue.
        if ( mActionButtonTwoBackgroundColor == 0 )
            mActionButtonTwoBackgroundColor = UiUtils.addOpacity( mActionButtonOneBackgroundColor, .7f );

        mActionButtonThreeBackgroundColor = Settings.getGbsettingsSectionsActionButtonThirdbackgroundcolor( sectionId );
        if ( mActionButtonThreeBackgroundColor == 0 )
            mActionButtonThreeBackgroundColor = UiUtils.addOpacity( mActionButtonOneBackgroundColor, .4f );

        mActionButtonIconOneColor = Settings.getGbsettingsSectionsActioniconcolor( sectionId );

        this.items = items;
        notifyDataSetChanged();
    }

    public void updateListItems( List<GBChatConversation> list )
    {
        // While a row is being dragged the update is dropped, not queued; the caller must send the
        // list again after clearing the flag.
        if ( !isListItemDragging() )
        {
            if ( list != null )
            {
                // Clear all list item without companion
                Iterator<GBChatConversation> iterator = list.iterator();
                while ( iterator.hasNext() )
                {
                    GBChatConversation conversation = iterator.next();
                    if ( conversation.getOtherUser() == null )
                        iterator.remove();
                }
            }
            // A null list is accepted and simply makes getCount return 0.
            this.items = list;
            notifyDataSetChanged();
        }
    }

    public List<GBChatConversation> removeItem( int position )
    {
        // No bounds check: an out-of-range position throws IndexOutOfBoundsException, and the
        // removed conversation's swipe state stays in mMapCellStates.
        items.remove( position );
        notifyDataSetChanged();
        return items;
    }

    @Override
    public int getCount()
    {
        // Both a null and an empty list give 0, so the list view never calls getView on a null
        // list.
        return ( items == null || items.isEmpty() ) ? 0 : items.size();
    }

    @Override
    public Object getItem( int i )
    {
        // Always null; rows are reached through position and the list held here, never through
        // getItem.
        return null;
    }

    @Override
    public long getItemId( int i )
    {
        // With hasStableIds returning true, these conversation ids must be unique within the list
        // for the list view to match rows correctly.
        return items.get(i).getId();
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public int getViewTypeCount()
    {
        return 1;
    }

    @Override
    public int getItemViewType( final int position )
    {
        // Only one view type exists, so any convertView handed back is a ChatListClassicCell and
        // the casts below hold.
        return 0;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup viewGroup )
    {
        View v = convertView;
        // initUI and the swipe callback are set only when a new cell is created; recycled cells
        // keep their styling and only get refresh.
        if ( v == null )
        {
            v = new ChatListClassicCell( viewGroup.getContext() );
            ( (ChatListClassicCell) v ).initUI( mClickListener,
                    mNameFont,
                    mMessageFont,
                    mDateFont,
                    mCellBackgroundColor,
                    mCesureOffset,
                    mBorderColor,
                    mDividerType,
                    mDividerColor,
                    mSectionId,
                    mTemplateType,
                    mActionButtonOneBackgroundColor,
                    mActionButtonTwoBackgroundColor,
                    mActionButtonThreeBackgroundColor,
                    mActionButtonIconOneColor );
            ( (ChatListClassicCell) v ).setOnMessageCellSwipe( this );
        }

        GBChatConversation item = items.get( position );
        ( (ChatListClassicCell) v ).refresh( position, item, mDefaultIcon, mMapCellStates.get( item.getId() ) );
        ( (ChatListClassicCell) v ).showDivider( true );
        return v;
    }

    @Override
    public void onCellSwipeChange( boolean opened, boolean onTouch, GBChatConversation message )
    {
        // The first report for a conversation creates its state; a later report with the same
        // opened value returns early, so its onTouch flag is not recorded.
        ChatListClassicCell.MessageListCellState cellState = mMapCellStates.get( message.getId() );
        if ( cellState == null )
        {
            cellState = new ChatListClassicCell.MessageListCellState( message );
            mMapCellStates.put( message.getId(), cellState );
        }
        else if ( cellState.isCellOpened() == opened )
            return;

        cellState.setIsOnAnim( onTouch );
        cellState.setIsCellOpened( opened );

        // Example: row 5 opens, so it becomes the current open row; a later close report from any
        // row clears the field to null.
        if ( opened )
            mCurrentCellOpened = cellState;
        else
            mCurrentCellOpened = null;
    }

    @Override
    public boolean isTouchEventAllowed( MotionEvent motionEvent, GBChatConversation messageRefTouch )
    {
        // If the another cell is opened
        // Close the opened cell and do not send the touch event
        if ( mCurrentCellOpened != null && mCurrentCellOpened.getGbChatConversation().getId() != messageRefTouch.getId() && mCurrentCellOpened.isCellOpened() )
        {
            mCurrentCellOpened.setIsOnAnim( true );
            mCurrentCellOpened.setIsCellOpened( false );
            mCurrentCellOpened = null;
            notifyDataSetChanged();
            return false;
        }
        return true;
    }

    public boolean isListItemDragging()
    {
        return isListItemDragging;
    }

    public void setIsListItemDragging( boolean listItemDragging )
    {
        isListItemDragging = listItemDragging;
    }
}
