/*
 * Feeds one-to-one chat messages to a list view, using two row types: received messages (type 1)
 * and sent messages (type 0). The constructor resolves fonts, colors, the default icon and the
 * template from Settings once for the section. getView builds a new cell for each row and styles
 * it with those values. It then decides, by comparing the row with its neighbors, whether to show
 * a time separator above it and an avatar beside it.
 */
package com.obvizo.v2.core.chat.detail.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicReceivedMessageCell;
import com.obvizo.v2.core.chat.detail.views.ChatDetailClassicSentMessageCell;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class ChatDetailAdapter extends BaseAdapter {

    // Color
    private int mCesureOffset;
    private int mCellBackgroundColorSen;
    private int mCellBackgroundColorRec;
    private int mBorderColor;

    private List<GBChatMessage> items = null;

    // Font
    private GBSettingsFont mMessageFont;
    private GBSettingsFont mDateFont;
    private GBSettingsFont mMessageSenFont;
    private GBSettingsFont mDateSenFont;
    private GBSettingsFont mDateSeparatorFont;

    // Data
    private String other_user_urlpic;

    //Template
    private SettingsConstants.TemplateType mTemplateType;

    private String mSectionId;
    private Bitmap mDefaultIcon;
    private GBChatApiManager.GBChatOne2OneResendMessageClickListener mResendListener;

    /**
     * All styling is read here once; Settings changes made afterwards are not seen by this
     * adapter.
     */
    public ChatDetailAdapter(String sectionId, List<GBChatMessage> messages, String other_user_order_urlpic, GBChatApiManager.GBChatOne2OneResendMessageClickListener resendListener) {
        mSectionId = sectionId;

        other_user_urlpic = other_user_order_urlpic;

        mResendListener = resendListener;

        // init fonts
        mMessageFont = Settings.getGbsettingsSectionsDetailRecipientTextFont(sectionId);
        mMessageSenFont = Settings.getGbsettingsSectionsDetailSenderTextFont(sectionId);
        mDateFont = Settings.getGbsettingsSectionsDetailRecipientTextFont(sectionId);
        // Date labels reuse the message fonts at size 11, recolored with the recipient or sender
        // info color.
        mDateFont.setSize(11);
        mDateFont.setColor(Settings.getGbsettingsSectionsDetailRecipientInfosfontcolor(sectionId));
        mDateSenFont = Settings.getGbsettingsSectionsDetailSenderTextFont(sectionId);
        mDateSenFont.setSize(11);
        mDateSenFont.setColor(Settings.getGbsettingsSectionsDetailSenderInfosfontcolor(sectionId));
        mDateSeparatorFont = Settings.getGbsettingsSectionDetailDatefont(sectionId);

        // init receiver cell background color
        mCellBackgroundColorRec = Settings.getGbsettingsSectionsDetailRecipientBackgroundcolor(sectionId);
        // The configured opacity is folded into each bubble background color before it reaches the
        // cells.
        mCellBackgroundColorRec = UiUtils.addOpacity(mCellBackgroundColorRec, Settings.getGbsettingsSectionsDetailRecipientBackgroundopacity(sectionId));

        // init sender cell background color
        mCellBackgroundColorSen = Settings.getGbsettingsSectionsDetailSenderBackgroundcolor(sectionId);
        mCellBackgroundColorSen = UiUtils.addOpacity(mCellBackgroundColorSen, Settings.getGbsettingsSectionsDetailSenderBackgroundopacity(sectionId));

        // get default icon
        mDefaultIcon = ChatUtils.INSTANCE.getDefaultIcon(sectionId);

        // init misc info
        mCesureOffset = Settings.getGbsettingsSectionsCesuresummary(sectionId);
        mBorderColor = Settings.getGbsettingsSectionsBordercolor(sectionId);
        mTemplateType = Settings.getGbsettingsSectionDetailTemplate(sectionId);
        items = messages;
    }

    /**
     * Notifies the list only when messages is non-null and notifyChanged is true. The held list is
     * returned; the argument is used only for the null check.
     */
    public List<GBChatMessage> updateListItems(List<GBChatMessage> messages, boolean notifyChanged) {

        if (messages != null) {
            if (notifyChanged) {
                notifyDataSetChanged();
            }
        }

        return items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Incoming messages map to type 1 (received cell) and all others to type 0 (sent cell),
        // which matches the two types declared above.
        return items.get(position).isIncomingMessage() ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are never enabled, so the list view does not treat them as clickable or selectable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GBChatMessage msgObject = items.get(position);

        // Display a time separator only when necessary
        boolean displayTimeSeparator = true;
        if (position > 0) {
            GBChatMessage prevMsgObject = items.get(position - 1);
            displayTimeSeparator = !prevMsgObject.getTimeSeparator().equalsIgnoreCase(msgObject.getTimeSeparator());
        }

        View view;
        // A fresh cell is built for every call; convertView is not reused.
        if (getItemViewType(position) == 1) {
            view = initReceivedCell(parent.getContext());
            refreshReceivedCell((ChatDetailClassicReceivedMessageCell) view, msgObject, displayTimeSeparator, position);
        } else {
            view = initSentCell(parent.getContext());
            refreshSentCell((ChatDetailClassicSentMessageCell) view, msgObject, displayTimeSeparator, position);
        }

        return view;
    }

    private View initSentCell(Context context) {
        ChatDetailClassicSentMessageCell sentCell = new ChatDetailClassicSentMessageCell(context);
        sentCell.initUI(mSectionId, mMessageSenFont, mDateSenFont, mDateSeparatorFont, mCellBackgroundColorSen, mTemplateType, mResendListener);
        return sentCell;
    }

    private View initReceivedCell(Context context) {
        ChatDetailClassicReceivedMessageCell receivedCell = new ChatDetailClassicReceivedMessageCell(context);
        receivedCell.initUI(mSectionId, mMessageFont, mDateFont, mDateSeparatorFont, mCellBackgroundColorRec, mTemplateType);
        return receivedCell;
    }

    private void refreshSentCell(ChatDetailClassicSentMessageCell sentCell, GBChatMessage item, boolean showTimeSeparator, int position) {
        // Sent cells show the signed-in user's profile picture, while received cells use the URL
        // given to the constructor.
        String authorImage = GBAppUser.instance().getClassicUser().getProfilePictureUrl();
        sentCell.refreshUI(item, authorImage, showPicture(item, position), showTimeSeparator, mDefaultIcon);
    }

    private void refreshReceivedCell(ChatDetailClassicReceivedMessageCell receivedCell, GBChatMessage item, boolean showTimeSeparator, int position) {
        receivedCell.refreshUI(item, other_user_urlpic, showPicture(item, position), showTimeSeparator, mDefaultIcon);
    }

    /**
     * The avatar is shown only on the last message of a run of same-direction messages under the
     * same separator. For example, three incoming "Today" messages at positions 0, 1 and 2 give
     * false, false, true. The last message in the list always shows it.
     */
    private boolean showPicture(GBChatMessage item, int position) {
        boolean showPhoto = true;
        int nextPosition = position + 1;

        if (nextPosition < items.size()) {
            GBChatMessage nextItem = items.get(nextPosition);

            if (item.isIncomingMessage()) {
                if (nextItem.isIncomingMessage() && nextItem.getTimeSeparator().equalsIgnoreCase(item.getTimeSeparator())) {
                    showPhoto = false;
                }
            } else {
                // This double negation simply hides the picture when the next message is also
                // outgoing and shares this message's separator.
                if (!(!nextItem.isIncomingMessage() && nextItem.getTimeSeparator().equalsIgnoreCase(item.getTimeSeparator()))) {
                    showPhoto = true;
                } else {
                    showPhoto = false;
                }
            }
        }

        return showPhoto;
    }


}
