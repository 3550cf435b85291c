/*
 * Displays one row of a chat detail list for a message sent by the user, in the same way as the
 * received cell but with an error marker and a resend action. initUI must run once first: it finds
 * the child views, applies fonts, the bubble background, the icon shape and the styling of the
 * error bullet, and stores the template type and resend listener. refreshUI then binds one message
 * and, when that message is flagged as failed, shows the bullet and makes the whole cell clickable
 * to hand the message to the resend listener. Because refreshUI resets every field it touches, one
 * cell can be rebound to different messages.
 */
package com.obvizo.v2.core.chat.detail.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ChatDetailClassicSentMessageCell extends GBRelativeLayout
{

    private static final int ID = R.layout.chat_message_detail_sent;

    private RoundedImageView                                            mProfileIcon;
    private GBTextView                                                  mMessage;
    private GBTextView                                                  mMessageDate;
    private GBTextView                                                  mErrorBullet;
    private GBTextView                                                  mDateSeparator;
    private SettingsConstants.TemplateType                              mTemplateType;
    /**
     * Stored from initUI and may be null; the click handler checks it before use.
     */
    private GBChatApiManager.GBChatOne2OneResendMessageClickListener    mResendMessageListener;


    public ChatDetailClassicSentMessageCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public ChatDetailClassicSentMessageCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public void initUI( final String sectionId, GBSettingsFont messageFont, GBSettingsFont messageDateFont, GBSettingsFont dateSeparatorFont, int cellBackgroundColor, SettingsConstants.TemplateType templateType, GBChatApiManager.GBChatOne2OneResendMessageClickListener resendMessageListener )
    {
        final int padding = getResources().getDimensionPixelOffset( R.dimen.common_padding );
        final boolean isRTL = Settings.getGbsettingsSectionsIsrtl( sectionId );
        setIsRtl( isRTL );

        mTemplateType = templateType;
        mResendMessageListener = resendMessageListener;


        mDateSeparator =  (GBTextView) findViewById( R.id.textview_date_messages );
        mProfileIcon = (RoundedImageView) findViewById( R.id.user_icon_round );
        LinearLayout messageLayout = (LinearLayout) findViewById( R.id.message_layout );
        mMessage = (GBTextView) findViewById( R.id.message_textView );
        mMessageDate = (GBTextView) findViewById( R.id.message_date_textview );
        mErrorBullet = (GBTextView) findViewById( R.id.error_bullet );
        // The bullet acts as the resend control, so it gets a localized accessibility description
        // rather than relying on its text.
        mErrorBullet.setContentDescription( Languages.getAccessibilityChatResentMessageButton() );

        //set font and field state
        mMessage.setGBSettingsFont( messageFont );
        mMessageDate.setGBSettingsFont( messageDateFont );
        mDateSeparator.setGBSettingsFont( dateSeparatorFont );

        // The bullet is drawn as a filled oval of this fixed color with white text, independent of
        // the section's color settings.
        GradientDrawable redOval = UiUtils.createOvalBackground( Color.parseColor( "#c0392b" ) );
        mErrorBullet.setBackground( redOval );
        mErrorBullet.setTextColor( Color.WHITE );

        GradientDrawable cellBackground = null;
        // Same rule as the received cell: 0 dp corners for the square template, 3 dp for every
        // other template.
        if ( templateType == SettingsConstants.TemplateType.CHAT_DETAIL_SQUARE )
            cellBackground = UiUtils.createRectangleBackground( cellBackgroundColor, UiUtils.convertDpToPixel( 0f, getContext() ) );
        else
            cellBackground = UiUtils.createRectangleBackground( cellBackgroundColor, UiUtils.convertDpToPixel( 3f, getContext() ) );
        messageLayout.setBackground( cellBackground );

        switch( templateType )
        {
            case CHAT_DETAIL_SQUARE:
                mProfileIcon.setImageRadius( 0f );
                break;
            case CHAT_DETAIL_ROUNDED:
                mProfileIcon.setImageRadius( 1f );
                break;
            // Besides hiding the icon, the container's minimum width is cleared, otherwise the
            // empty container would still reserve horizontal space beside the bubble.
            case CHAT_DETAIL_NO_PIC:
                mProfileIcon.setVisibility( View.GONE );
                ViewGroup layoutChatMessageSentIcon = (ViewGroup) findViewById( R.id.layoutChatMessageSentIconContainer );
                layoutChatMessageSentIcon.setMinimumWidth( 0 );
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
                mProfileIcon.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage( sectionId, mProfileIcon, defaultIcon );
            }
            else
                mProfileIcon.setVisibility(View.GONE);
        }

        // Separator text comes from getTimeSeparator and is only set when shown; a hidden
        // separator is GONE.
        if ( showDate )
        {
            mDateSeparator.setVisibility( View.VISIBLE );
            mDateSeparator.setText( chatMessage.getTimeSeparator() );
        }
        else
            mDateSeparator.setVisibility( View.GONE );

        // The click listener is reset on every refresh: the anonymous listener captures this
        // chatMessage, so setting null when the message is not in error keeps a cell rebound from
        // a failed message from resending that old message.
        if ( chatMessage.isMessageInError() )
        {
            mErrorBullet.setVisibility( View.VISIBLE );
            setOnClickListener( new OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    // Skipped when initUI was given a null listener, so a tap on a failed message
                    // then does nothing.
                    if ( mResendMessageListener != null )
                        mResendMessageListener.onErrorMessageClicked( chatMessage );
                }
            } );
        }
        else
        {
            mErrorBullet.setVisibility( View.GONE );
            setOnClickListener( null );
        }
    }
}
