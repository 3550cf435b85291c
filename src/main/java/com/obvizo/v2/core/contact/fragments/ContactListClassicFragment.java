/*
 * Builds one section's contact screen with the same header and background flow as the button
 * variant, but shows each link as a list cell instead of a styled button. The view-creation pass
 * reads the margins, gives the container top padding and chooses which view paints the section
 * color. It then fills in the logo, title and subtitle, reading the fonts inline, and adds one
 * cell per link, each with a top divider in the shared separator color. Each cell gets its own
 * font, background color and tinted icon from the "typelist" template tokens, and a tap hands its
 * link to the links manager.
 */
package com.obvizo.v2.core.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2;
import com.obvizo.v2.core.contact.views.ContactBaseCell;
import com.obvizo.v2.core.contact.views.ContactClassicCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ContactListClassicFragment extends SimpleNavbarFragment {

    /**
     * Set in onCreateView and used by onScreenStateChanged for inset padding.
     */
    private ObservableScrollView contactScrollView;
    /**
     * The margins stay 0 until generateParameters runs, which makes hasMargins false until then.
     */
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;

    /**
     * Reads the section margins from the settings.
     */
    public void generateParameters() {
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId,true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom =  Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
    }

    public static ContactListClassicFragment newInstance(String sectionId) {
        ContactListClassicFragment fragment = new ContactListClassicFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true this returns the content view, which now holds the inflated
        // contact layout.
        View innerView = inflater.inflate(R.layout.contact_fragment, getContentView(), true);


        LinearLayout containerLayout = (LinearLayout) rootView.findViewById(R.id.contact_container);
        contactScrollView = (ObservableScrollView) rootView.findViewById(R.id.contact_scroll_container);

        int bgColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        generateParameters();

        GBBackgroundViewV2 bkgView = (GBBackgroundViewV2) rootView.findViewById(R.id.contact_bkg_view);
        // The top padding adds the navbar height so the framed area begins below the navbar.
        bkgView.setPadding(mMarginLeft, mMarginTop + NavbarUtils.getNavbarHeight(mSectionId), mMarginRight, mMarginBottom);

        contactScrollView.setClipToPadding(false);
        attachNavbarToScroll(contactScrollView);

        // Only the container's top padding is set here; its other sides are reset to 0.
        containerLayout.setPadding(
                0,
                getResources().getDimensionPixelSize(R.dimen.contact_form_padding),
                0,
                0);

        // Positive margins move the color, shape and border onto the background view; without
        // margins the scroll view takes the plain color.
        if(hasMargins()){
            bkgView.setBgColor(bgColor);
            bkgView.setSettingsShape(Settings.getGbsettingsSectionsShape(mSectionId));
            bkgView.setBorderColor(Settings.getGbsettingsSectionsBordercolor(mSectionId));
        }else{
            contactScrollView.setBackgroundColor(bgColor);
        }

        // Read once and shared by every cell's divider.
        int dvdColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(mSectionId, "typelist");

        // Retrieving fields values...
        Bitmap contactIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
        // Falls back to the app icon so the width-based rounding below always has a bitmap.
        if (contactIcon == null) {
            contactIcon = GBApplication.getAppIcon();
        }
        
        float roundProportion = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
        // For example, a proportion of 0.5 on a 120 px wide icon gives a 60 px radius.
        int roundRadius = (int) (roundProportion * (contactIcon.getWidth()));
        Bitmap contactRoundedIcon = ImageUtils.getRoundedCornerBitmap(contactIcon, roundRadius);
        
        String contactTitle = Settings.getGbsettingsSectionsContenttitle(mSectionId);
        String contactSubtitle = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);

        // Displaying fields
        // Icon
        ImageView iconView = (ImageView) innerView.findViewById(R.id.contact_icon);
        if (Settings.getGbsettingsSectionShowLogo(mSectionId)) {
            iconView.setImageBitmap(contactRoundedIcon);
        }
        else {
            iconView.setVisibility(View.GONE);
        }

        // Title
        GBTextView titleView = (GBTextView) innerView.findViewById(R.id.contact_title);
        titleView.setGBSettingsFont(Settings.getGbsettingsSectionsTitlefont(mSectionId));
        titleView.setText(contactTitle);

        // Subtitle
        GBTextView subtitleView = (GBTextView) innerView.findViewById(R.id.contact_subtitle);
        subtitleView.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId));
        subtitleView.setText(contactSubtitle);

        // Buttons
        LinearLayout buttonsContainer = (LinearLayout) innerView.findViewById(R.id.contact_buttons_container);

        // Every cell gets a TOP divider, and cells are appended in link index order.
        for (int i = 0; i < Settings.getGbsettingsSectionsLinksCount(mSectionId); i++) {
            ContactClassicCell.DividerPosition divPos = ContactClassicCell.DividerPosition.TOP;
            ContactBaseCell button = createButton(mSectionId, i);
            button.setDividers(divPos, dvdColor);

            buttonsContainer.addView(button);
        }

        return rootView;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        // Only the bottom padding tracks the screen insets.
        int paddingBottom = InsetsManager.INSTANCE.getInsetValue(
                mSectionId, true, true, false, true);
        contactScrollView.setPadding(
                contactScrollView.getPaddingLeft(),
                contactScrollView.getPaddingTop(),
                contactScrollView.getPaddingRight(),
                paddingBottom
        );
    }

    /*
     * Builds a list cell for the given link
     */
    protected ContactBaseCell createButton(String sectionId, int i) {
        // Font and background come from the sectionId argument, while the icon, title and link use
        // mSectionId.
        ContactClassicCell button = new ContactClassicCell(getActivity());

        GBSettingsFont buttonsTitleFont = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfont(sectionId, "typelist", i);

        button.titleView.setGBSettingsFont(buttonsTitleFont);

        int bgColor = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(sectionId, "typelist", i);
        // The same color is passed for both color arguments, together with the border width
        // dimension resource.
        button.setBackgroundColor(bgColor, bgColor, R.dimen.contacts_button_border_width);

        Bitmap itemImageBitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLinksIconImageurl(mSectionId, i));
        int tintingColor = Settings.getGbsettingsSectionsTemplatetokenButtonsIconcolor(mSectionId, "typelist", i);
        // The link icon is recolored with the token's icon color before it is wrapped in a
        // drawable.
        itemImageBitmap = UiUtils.createColoredBitmap(itemImageBitmap, tintingColor);
        BitmapDrawable layer2= new BitmapDrawable(GBApplication.getAppResources(), itemImageBitmap);
        button.setIcon(layer2);

        int buttonsTitleFontSize =  buttonsTitleFont.getSize();
        // A font size of 0 is replaced by 16.
        button.setTextSize(buttonsTitleFontSize == 0 ? 16 : buttonsTitleFontSize);
        
        String buttonTitle = Settings.getGbsettingsSectionsLinksTitle(mSectionId, i);
        button.setTitle(buttonTitle);
        
        // Final so the anonymous click listener can capture it.
        final String buttonLink = Settings.getGbsettingsSectionsLinksLink(mSectionId, i);
        
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GBLinksManager.instance().manageContactLink(getActivity(), buttonLink);
            }
        });
        
        return button;
    }

    /**
     * True when any margin is positive; zero or negative margins count as none.
     */
    public boolean hasMargins() {
        return hasHorizontalMargins() || mMarginTop > 0 || mMarginBottom > 0;
    }

    public boolean hasHorizontalMargins() {
        return (mMarginLeft > 0 || mMarginRight > 0);
    }

}
