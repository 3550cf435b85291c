/*
 * Displays one row of a chat detail list for a received message, inflating a fixed layout into
 * itself from each constructor. initUI must run once before refreshUI: it looks up the child
 * views, applies fonts, the bubble background and the profile icon shape, and stores the template
 * type that refreshUI reads. refreshUI binds one message's text, date, icon and date separator,
 * and can run again on the same cell for another message.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ChatDetailClassicReceivedMessageCell extends GBRelativeLayout
{
    /**
     * Layout inflated by every constructor; initUI later finds its children by these resource ids.
     */
    private static final int ID = com.obvizo.v2.R.layout.chat_message_detail_received;

    private RoundedImageView        mProfileIcon;
    private GBTextView mMessage;
    private GBTextView mMessageDate;
    private GBTextView  mDateSeparator;
    private SettingsConstants.TemplateType    mTemplateType;

    public ChatDetailClassicReceivedMessageCell(Context context)
    {
        super(context);
        // Passing this with attachToRoot true makes the inflated views children of the cell, which
        // is what lets findViewById in initUI reach them.
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ChatDetailClassicReceivedMessageCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * Must be called before refreshUI, which dereferences the views looked up here and reads
     * mTemplateType; calling refreshUI first throws NullPointerException on mMessageDate.
     */
    public void initUI( final String sectionId, GBSettingsFont messageFont, GBSettingsFont messageDateFont, GBSettingsFont dateSeparatorFont, int cellBackgroundColor, SettingsConstants.TemplateType templateType )
    {
        final int padding = getResources().getDimensionPixelOffset( R.dimen.common_padding );
        // Text direction comes from the section settings keyed by sectionId, not from the device
        // locale.
        final boolean isRTL = Settings.getGbsettingsSectionsIsrtl( sectionId );
        setIsRtl( isRTL );
        setPadding( padding, padding, padding, padding );

        mTemplateType = templateType;

        mDateSeparator =  (GBTextView) findViewById( R.id.textview_date_messages );
        mProfileIcon = (RoundedImageView) findViewById( R.id.user_icon_round );
        LinearLayout messageLayout = (LinearLayout) findViewById( R.id.message_layout );
        mMessage = (GBTextView) findViewById( R.id.message_textView );
        mMessageDate = (GBTextView) findViewById( R.id.message_date_textview );

        //set font and field state
        mMessage.setGBSettingsFont( messageFont );
        mMessageDate.setGBSettingsFont( messageDateFont );
        mDateSeparator.setGBSettingsFont( dateSeparatorFont );

        GradientDrawable cellBackground = null;
        // Square template gets a 0 dp corner radius; every other template, including the
        // no-picture one, gets 3 dp corners converted to pixels for this context.
        if ( templateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE )
            cellBackground = UiUtils.createRectangleBackground( cellBackgroundColor, UiUtils.convertDpToPixel( 0f, getContext() ) );
        else
            cellBackground = UiUtils.createRectangleBackground( cellBackgroundColor, UiUtils.convertDpToPixel( 3f, getContext() ) );
        messageLayout.setBackground( cellBackground );

        // Square uses image radius 0f, rounded and any other template use 1f; the no-picture
        // template hides the icon with GONE so it takes no room in the row.
        switch( templateType )
        {
            case CHAT_DETAIL_SQUARE:
                mProfileIcon.setImageRadius( 0f );
                break;
            case CHAT_DETAIL_ROUNDED:
                mProfileIcon.setImageRadius( 1f );
                break;
            case CHAT_DETAIL_NO_PIC:
                mProfileIcon.setVisibility( View.GONE );
                break;
            default:
                mProfileIcon.setImageRadius( 1f );
                break;
        }
    }

    public void refreshUI( final GBChatMessage chatMessage, final String sectionId, boolean showTinyIcon, boolean showDate, Bitmap defaultIcon )
    {
        mMessageDate.setText( chatMessage.getDateMsg() );
        mMessage.setText( chatMessage.getMessage() );

        /*
          Check if the icon must be displayed
        */
        if ( mTemplateType != SettingsConstants.TemplateType.CHAT_DETAIL_NO_PIC )
        {
            if ( showTinyIcon )
            {
                mProfileIcon.setVisibility( View.VISIBLE );
                DataManager.instance().loadItemImage( sectionId, mProfileIcon, defaultIcon );
            }
            else
                mProfileIcon.setVisibility( View.INVISIBLE );
        }

        // The caller decides which rows carry a date separator; when hidden it is GONE, so it adds
        // no height to the row.
        if ( showDate )
        {
            mDateSeparator.setVisibility( View.VISIBLE );
            mDateSeparator.setText( chatMessage.getTimeSeparator() );
        }
        else
            mDateSeparator.setVisibility( View.GONE );
    }
}
