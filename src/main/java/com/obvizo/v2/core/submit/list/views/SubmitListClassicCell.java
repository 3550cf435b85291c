/*
 * A cell showing one submit service of a section, with title, instructions and an optional icon,
 * which opens the submit detail screen when tapped. The constructor only inflates the content into
 * the base cell's container; initUI must then be called to set fonts, RTL alignment, icon and
 * texts and to store the section id, service index and type. Titles and descriptions start from
 * localized defaults picked by service type and are then resolved through per-service settings.
 * setUpTheRightOnClickListener sends the stored values to the detail activity.
 */
package com.obvizo.v2.core.submit.list.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.submit.detail.activities.SubmitDetailClassicActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SubmitListClassicCell extends CommonCell2 {

    /**
     * Content layout inflated into the cell_content container supplied by CommonCell2.
     */
    private static final int ID = R.layout.submit_list_cell;
    private String TAG = getClass().getSimpleName();
    private GBTextView mTitle;
    private GBTextView mInstructions;
    private ImageView mIcon;
    private String mSectionId;
    private int mServiceIndex;
    /**
     * After initUI this is never null: an invalid type becomes "article".
     */
    private String mServiceType;

    public SubmitListClassicCell(Context context) {
        super(context);
        // cell_content must already exist after the base constructor; the content is attached to
        // it directly.
        ViewGroup container = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, container, true);
    }

    public void initUI(GBSettingsFont titleFont, GBSettingsFont descriptionFont,
                       int backgroundColor, int borderColor,
                       String serviceType, SettingsConstants.SeparatorType type,
                       int dividerColor, String sectionId,
                       int serviceIndex, Bitmap normalTexture, int normalColor, boolean isRtl
    ) {
        super.initUI(borderColor, type, dividerColor);
        ((GBRelativeLayout)findViewById(R.id.submit_cell_container)).setIsRtl(isRtl);
        mTitle = findViewById(R.id.submit_action_title);
        mInstructions = findViewById(R.id.submit_action_instruction);
        mIcon = findViewById(R.id.submit_icon);
        //Set the background color and opacity.
        setBackgroundColor(backgroundColor);
        // title font
        mTitle.setGBSettingsFont(titleFont);
        // description font
        mInstructions.setGBSettingsFont(descriptionFont);

        mSectionId = sectionId;
        mServiceIndex = serviceIndex;
        // Right gravity is only applied, never cleared, so RTL is decided once per cell.
        if (isRtl) {
            mTitle.setGravity(Gravity.RIGHT);
            mInstructions.setGravity(Gravity.RIGHT);
            ((LinearLayout) findViewById(R.id.submit_text_container)).setGravity(Gravity.RIGHT);
        }

        //Getting the icon bitmap first.
        final String iconUrl = Settings.getGbsettingsSectionsServicesIconImageurl(sectionId, serviceIndex);
        // If no bitmap comes back for the icon URL, the icon is set to GONE, so it takes no space
        // and the text block uses the width.
        Bitmap iconImage = DataManager.instance().getSettingsBitmap(iconUrl);

        if (iconImage != null) {
            // The texture may be null here; both the texture and normalColor are passed, and the
            // processed bitmap replaces the raw icon.
            iconImage = UiUtils.createTexturedOrColoredBitmap(iconImage, normalTexture, normalColor);
            mIcon.setImageDrawable(new BitmapDrawable(GBApplication.getAppResources(), iconImage));
        } else {
            mIcon.setVisibility(View.GONE);
        }

        // Example: a null or invalid type becomes "article", so the cell shows the text submission
        // title and the write-in-app instructions.
        if (!Utils.isStringValid(serviceType)) {
            serviceType = "article";
        }

        mServiceType = serviceType;

        //Initializing variables used for the titleTextview and the descriptionTextview.
        String tempDescriptionString = "";
        String tempTitleString = "";
        // Types are matched exactly; an unknown type only logs a warning and keeps both strings
        // empty.
        if (mServiceType.contentEquals("photo")) {
            tempTitleString = Languages.getSubmitPhoto();
            tempDescriptionString = Languages.getUsePhotoInstructions();

        } else if (mServiceType.contentEquals("video")) {
            tempTitleString = Languages.getSubmitVideo();
            tempDescriptionString = Languages.getUseVideoInstructions();

        } else if (mServiceType.contentEquals("article")) {
            tempTitleString = Languages.getSubmitText();
            tempDescriptionString = Languages.getWriteTextInApp();

        } else {
            GBLog.w(TAG, "can't catch the submission type");
        }

        // The localized default is handed to the settings getter with the section and service
        // index, and its result replaces the text shown.
        tempTitleString = Settings.getGbsettingsSectionsServicesTitle(mSectionId, mServiceIndex, tempTitleString);
        tempDescriptionString = Settings.getGbsettingsSectionsServicesDescription(mSectionId, mServiceIndex, tempDescriptionString);

        //Setting the text for the title and the description.
        mTitle.setText(tempTitleString);
        mInstructions.setText(tempDescriptionString);

    }

    /**
     * Returns null if initUI has not been called yet.
     */
    public String getServiceType() {
        return mServiceType;
    }

    //Set up the intent.
    public void setUpTheRightOnClickListener() {

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //Intent.
                Intent i = new Intent(getContext(), SubmitDetailClassicActivity.class);
                // The detail activity receives the type, index and section id under these three
                // keys.
                i.putExtra("submitServiceType", mServiceType);
                i.putExtra("serviceIndex", mServiceIndex);
                i.putExtra("sectionId", mSectionId);
                getContext().startActivity(i);
                // Casts the context to Activity, so the cell must be created with an Activity
                // context, as the list fragment does with getActivity().
                NavigationAnimationUtils.overrideForwardAnimation((Activity)getContext(), mSectionId);
            }
        });
    }

}
