/*
 * Builds one section's contact screen. On view creation it inflates the contact layout into the
 * navbar fragment's content view and reads the margins and fonts from Settings for mSectionId. It
 * then decides whether the padded background view or the scroll view paints the section color, and
 * fills in the logo, title, subtitle and one styled icon button per configured link. Each button's
 * style starts from a section or global button setting, and per-link template tokens override
 * parts of it. Tapping a button passes that link string to the links manager, and the scroll
 * view's bottom padding follows screen inset changes.
 */
package com.obvizo.v2.core.contact.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.background.GBBackgroundViewV2;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

public class ContactListButtonFragment extends SimpleNavbarFragment {
    
    /**
     * Assigned in onCreateView and read in onScreenStateChanged, so inset updates depend on the
     * view having been created first.
     */
    private ObservableScrollView contactScrollView;
    /**
     * The four margins stay 0 until generateParameters runs, so hasMargins and
     * hasHorizontalMargins report false before then.
     */
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    private GBSettingsFont mTitleFont;
    private GBSettingsFont mSubtitleFont;

    /**
     * Reads the section margins and the title and subtitle fonts from the settings.
     */
    public void generateParameters() {
        mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId,true);
        mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mMarginBottom =  Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        mTitleFont = Settings.getGbsettingsSectionsTitlefont(mSectionId);
        mSubtitleFont = Settings.getGbsettingsSectionsSubtitlefont(mSectionId);
    }
    
    
    public static ContactListButtonFragment newInstance(String sectionId) {
        ContactListButtonFragment fragment = new ContactListButtonFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the root with its navbar; with attachToRoot true, inflate returns
        // getContentView() itself, so lookups on innerView search the newly attached contact
        // layout.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        View innerView = inflater.inflate(R.layout.contact_fragment, getContentView(), true);


        LinearLayout containerLayout = (LinearLayout) rootView.findViewById(R.id.contact_container);
        contactScrollView = (ObservableScrollView) rootView.findViewById(R.id.contact_scroll_container);

        // The list background color with the configured opacity applied; it is used by exactly one
        // of the two branches below.
        int bgColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        // Must run before the padding and hasMargins calls below, which read the margin fields it
        // fills.
        generateParameters();

        GBBackgroundViewV2 bkgView = (GBBackgroundViewV2) rootView.findViewById(R.id.contact_bkg_view);
        // The navbar height is added to the top margin so the framed content starts below the
        // navbar rather than under it.
        bkgView.setPadding(mMarginLeft, mMarginTop + NavbarUtils.getNavbarHeight(mSectionId), mMarginRight, mMarginBottom);

        // With any positive margin the background view draws the colored shape and border inside
        // the margins; with all four margins at 0 the scroll view is tinted edge to edge instead.
        if(hasMargins()){
            bkgView.setBgColor(bgColor);
            bkgView.setSettingsShape(Settings.getGbsettingsSectionsShape(mSectionId));
            bkgView.setBorderColor(Settings.getGbsettingsSectionsBordercolor(mSectionId));
        }else{
            contactScrollView.setBackgroundColor(bgColor);
        }

        // Turning off clipping lets content scroll through the padding area, and the base class
        // ties its navbar to this scroll view.
        contactScrollView.setClipToPadding(false);
        attachNavbarToScroll(contactScrollView);

        // Retrieving fields values...
        Bitmap contactIcon = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsLogoImageurl(mSectionId));
        // When no logo bitmap is available the app icon is used, so the rounding step below always
        // has a bitmap.
        if (contactIcon == null) {
            contactIcon = GBApplication.getAppIcon();
        }
        
        float roundProportion = Settings.getGbsettingsSectionLogoCornerRadius(mSectionId);
        // The radius scales with the icon width, for example a proportion of 0.25 on a 200 px wide
        // icon gives 50 px, with the cast truncating any fraction.
        int roundRadius = (int) (roundProportion * (contactIcon.getWidth()));
        Bitmap contactRoundedIcon = ImageUtils.getRoundedCornerBitmap(contactIcon, roundRadius);
        
        String contactTitle = Settings.getGbsettingsSectionsContenttitle(mSectionId);
        String contactSubtitle = Settings.getGbsettingsSectionsContentsubtitle(mSectionId);

        // Displaying fields
        // Icon
        ImageView iconView = (ImageView) innerView.findViewById(R.id.contact_icon);
        // The rounded bitmap is built either way; when the logo is hidden the view is set to GONE
        // so it takes no layout space.
        if (Settings.getGbsettingsSectionShowLogo(mSectionId)) {
            iconView.setImageBitmap(contactRoundedIcon);
        }
        else {
            iconView.setVisibility(View.GONE);
        }

        // Title
        GBTextView titleView = (GBTextView) innerView.findViewById(R.id.contact_title);
        titleView.setGBSettingsFont(mTitleFont);
        titleView.setText(contactTitle);
        
        // Subtitle
        GBTextView subtitleView = (GBTextView) innerView.findViewById(R.id.contact_subtitle);
        subtitleView.setGBSettingsFont(mSubtitleFont);
        subtitleView.setText(contactSubtitle);

        // Buttons
        LinearLayout buttonsContainer = (LinearLayout) innerView.findViewById(R.id.contact_buttons_container);

        // The link count is read on every pass, and buttons are appended in link index order, each
        // taking the section's RTL flag.
        for (int i = 0; i < Settings.getGbsettingsSectionsLinksCount(mSectionId); i++) {
            GBLinearLayout button = createButton(i);
            button.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));

            buttonsContainer.addView(button);
        }

        return rootView;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        // Only the bottom padding follows the inset; the other three sides keep their current
        // values.
        int paddingBottom = InsetsManager.INSTANCE.getInsetValue(
                mSectionId, true, true, false, true);
        contactScrollView.setPadding(
                contactScrollView.getPaddingLeft(),
                contactScrollView.getPaddingTop(),
                contactScrollView.getPaddingRight(),
                paddingBottom
        );
    }

    /**
     * Builds a full-width button with side and bottom margins and a level 1 style from
     * createSettingsButton, with its icon drawn at iconDim.
     */
    private GBButtonIcon createButton(int buttonIndex) {
        GBButtonIcon button = new GBButtonIcon(getActivity());
        
        int sideMargins = getResources().getDimensionPixelSize(R.dimen.contact_buttons_side_margins);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = sideMargins;
        layoutParams.rightMargin = sideMargins;
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.contact_buttons_bottom_margin);
        button.setLayoutParams(layoutParams);

        String buttonTitle = Settings.getGbsettingsSectionsLinksTitle(mSectionId, buttonIndex);
        button.setText(buttonTitle);

        Bitmap buttonImage = DataManager.instance().getSettingsBitmap(Settings
                .getGbsettingsSectionsLinksIconImageurl(mSectionId, buttonIndex));
        BitmapDrawable buttonDrawable = new BitmapDrawable(GBApplication.getAppResources(), buttonImage);
        int iconDim = getResources().getDimensionPixelSize(R.dimen.contact_buttons_icon_size);
        // Long titles stay on one line and are cut with an ellipsis at the end.
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);

        GBButtonGlobalStyleHelper.startHelperButton(button)
                .styleButtonWithLevelAndIcon(1, createSettingsButton( buttonIndex), buttonDrawable, iconDim);


        // Declared final so the anonymous click listener can capture it.
        final String buttonLink = Settings.getGbsettingsSectionsLinksLink(mSectionId, buttonIndex);
        
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GBLinksManager.instance().manageContactLink(getActivity(), buttonLink);
            }
        });
        
        return button;
    }

    /**
     * Builds the button settings for the given link, applying the template token overrides.
     */
    private GBSettingsButton createSettingsButton(final Integer buttonIndex) {
        // Starts from the section's button settings and falls back to the global level 1 button
        // when they are missing or invalid; the token overrides below are written into whichever
        // object was chosen.
        GBSettingsButton gbsettingsSectionsTemplatetokenButtons = Settings.getGbsettingsSectionsTypebuttonbutton(mSectionId);

        if (gbsettingsSectionsTemplatetokenButtons == null || !gbsettingsSectionsTemplatetokenButtons.isSettingsValid()) {
            gbsettingsSectionsTemplatetokenButtons = Settings.getGbsettingsButtonLevelObject(1);
        }

        JsonNode templateToken = Settings.getGbsettingsSectionsTemplatetokenButtons(mSectionId, "typebutton", buttonIndex);

        if (templateToken != null) {
            int cellBackgroundColor = Settings.getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(mSectionId, "typebutton", buttonIndex);
            JsonNode titleFontToken = Settings.getGbsettingsSectionsTemplatetokenButtonsTextfontNode(mSectionId, "typebutton", buttonIndex);

            // The color override applies only when the token has a non-empty cellBackgroundColor,
            // and the gradient is disabled so the flat color shows.
            if (templateToken.has("cellBackgroundColor") && Utils.isStringValid(templateToken.get("cellBackgroundColor").asText())) {
                gbsettingsSectionsTemplatetokenButtons.getBackground().getGradient().setEnabled(false);
                gbsettingsSectionsTemplatetokenButtons.getBackground().setColor(cellBackgroundColor);
            }

            if (titleFontToken != null) {
                GBSettingsFont titleFont = new GBSettingsFont(titleFontToken);
                // The font URL, color and size are overridden separately, and only when present,
                // so any value left out of the token keeps the base font's setting.
                if (Utils.isStringValid(titleFont.getUrlFont())) {
                    gbsettingsSectionsTemplatetokenButtons.getTitleFont().setUrlFont(titleFont.getUrlFont());
                }

                if (titleFontToken.has("color")) {
                    gbsettingsSectionsTemplatetokenButtons.getTitleFont().setColor(titleFont.getColor());
                }
                if (titleFontToken.has("size")) {
                    gbsettingsSectionsTemplatetokenButtons.getTitleFont().setSize(titleFont.getSize());
                }
            }
        }

        return gbsettingsSectionsTemplatetokenButtons;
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
