/*
 * Provides a recycler row view for one event card, inflated into the content container inherited
 * from CommonCell2. initUI must run before any other method that touches child views, because it
 * alone looks them up. It then applies section-wide styling from EventsListCellUIParameters, such
 * as the date bullet background, fonts, thumbnail shape, title limits, info visibility, buy-button
 * style, right-to-left alignment and the divider drawable. Per-row content is written afterwards
 * through the getters and the show and toggle methods, and generateParameters gathers every
 * styling value from the section's settings.
 */
package com.obvizo.v2.core.events.list.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class EventListCardCell extends CommonCell2 {

    //region PROPERTIES
    private static final int ID = R.layout.event_list_card_cell;
    private static final String TAG = EventListCardCell.class.getSimpleName();

    /**
     * Every view field below stays null until initUI assigns it; only toggleDateContainer and
     * setOnActionButtonClickListener check for null.
     */
    private GBTextView mDateMonth;
    private GBTextView mDateDay;
    private ViewGroup mDateContainer;
    private GBImageView mImage;
    private GBTextView mInfos;
    private GBTextView mSubtitle;
    private GBLinearLayout mSubTitleContainer;
    private ImageView mSubTitleIcon;
    private ItemTitleView mItemTitleView;
    private GBButton mBuyButton;
    private ImageView mCustomDivider;
    private AppCompatImageView mAllDayIcon;
    private GBTextView mTimeText;
    private GBRelativeLayout mCellContainer;
    //endregion

    //region CONSTRUCTOR
    public EventListCardCell(Context context) {
        super(context);
        // The layout is attached to mContent from the base class, not to this view directly; all
        // three constructors do the same.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public EventListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public EventListCardCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }
    //endregion

    //region INIT UI
    public void initUI(final EventsListCellUIParameters param) {

        // The base class's initUI runs first, then this cell's own lookups and styling.
        super.initUI(param);

        getResources();

        //region FIND VIEWS
        mDateContainer = findViewById(R.id.event_date_indicator);
        mImage = findViewById(R.id.event_image);
        mItemTitleView = findViewById(R.id.event_title);
        mSubTitleContainer = findViewById(R.id.event_subtitle_container);
        mSubTitleIcon = findViewById(R.id.event_subtitle_icon);
        mSubtitle = findViewById(R.id.event_subtitle);
        mInfos = findViewById(R.id.event_infos);
        mBuyButton = findViewById(R.id.event_action_button);
        mCustomDivider = findViewById(R.id.custom_cell_divider);
        mCellContainer = findViewById(R.id.event_list_cell_container);
        // The all-day icon and the day, month and time texts are looked up inside the date
        // container, so the layout must nest them there.
        mAllDayIcon = mDateContainer.findViewById(R.id.event_date_all_day_icon);
        mDateDay = mDateContainer.findViewById(R.id.event_date_day);
        mDateMonth = mDateContainer.findViewById(R.id.event_date_month);
        mTimeText = mDateContainer.findViewById(R.id.event_date_today_bullet);
        //endregion

        //region DATE INDICATOR
        setBackgroundColor(param.mCellBackgroundColor);

        float radius;
        // A ROUND bullet skips the shape helper and uses Float.MAX_VALUE as its radius; the
        // solid-color branch casts it to int, which in Java saturates to Integer.MAX_VALUE,
        // 2147483647.
        if (param.mBulletShape.getType() == GBUIShape.ShapeType.ROUND)
            radius = Float.MAX_VALUE;
        else
            radius = GBUiUtils.INSTANCE.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(param.mBulletShape));

        GBSettingsGradient backgroundGradient = param.mBulletBackgroundColorGradient;
        // An enabled gradient takes precedence over the plain bullet background color; both
        // receive the same radius.
        if (backgroundGradient.isEnabled())
            mDateContainer.setBackground(backgroundGradient.generateDrawable(radius));
        else
            mDateContainer.setBackground(UiUtils.createRectangleBackground(param.mBulletBackgroundColor, (int) radius));

        // Clipping to the outline, which by default follows the background, keeps the icon and
        // texts inside the bullet's rounded shape.
        mDateContainer.setClipToOutline(true);

        // The day uses the main bullet font, while the month and the time share the secondary
        // font.
        mDateDay.setGBSettingsFont(param.mBulletMainFont.resetLineHeight().resetLetterSpacing());
        mDateMonth.setGBSettingsFont(param.mBulletSecondaryFont.resetLineHeight().resetLetterSpacing());
        mTimeText.setGBSettingsFont(param.mBulletSecondaryFont.resetLineHeight().resetLetterSpacing());
        mAllDayIcon.setColorFilter(param.mBulletIconColor);
        //endregion

        if (param.mShowThumb) {
            // The image is only made visible here; this method never hides it when thumbnails are
            // off.
            mImage.setVisibility(View.VISIBLE);
        }
        mImage.setGBSettingsShape(Settings.getGbsettingsSectionsShape(param.mSectionId));

        mItemTitleView.initUI(param.mSectionId);
        mItemTitleView.getTitleView().setGBSettingsFont(param.mTitleFont);
        // Titles wrap to at most three lines and are cut with an ellipsis at the end.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // With infos on, the hour text and address become visible and the address gets a location
        // icon tinted with the subtitle font color; with infos off, the hour text and the whole
        // address container are removed from layout.
        if (param.mShowInfos) {
            mInfos.setGBSettingsFont(param.mInfosFont);
            mInfos.setVisibility(View.VISIBLE);

            mSubtitle.setGBSettingsFont(param.mSubtitleFont);
            GBIcon iconSubtitle = new GBIcon();
            iconSubtitle.setIconKey("location");
            iconSubtitle.setColor(param.mSubtitleFont.getColor());
            mSubTitleIcon.setImageBitmap(DataManager.instance().getSettingsIcon(iconSubtitle));

            mSubtitle.setVisibility(View.VISIBLE);

        } else {
            mInfos.setVisibility(View.GONE);
            mSubTitleContainer.setVisibility(View.GONE);
        }

        // The buy button takes its look from the section's buy-button settings at style level 1.
        GBButtonGlobalStyleHelper.startHelperButton(mBuyButton).styleButtonWithLevel(1, param.mBuyButtonSettings);

        mSubTitleContainer.setIsRtl(param.mIsRtl);
        mCellContainer.setIsRtl(param.mIsRtl);

        // In right-to-left mode the title, address and hour texts are right-aligned, and both
        // containers get the flag through setIsRtl; no branch resets gravity for left-to-right.
        if (param.mIsRtl) {
            mItemTitleView.getTitleView().setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);
            mInfos.setGravity(Gravity.RIGHT);
        }

        //region CUSTOM LIST DIVIDER
        Drawable separator = UiUtils.getListSeparator(getContext(), param.mDividerType, param.mDividerColor);
        // The divider draws through a software layer, and its drawable is built from the section's
        // divider type and color.
        mCustomDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mCustomDivider.setImageDrawable(separator);
        //endregion
    }
    //endregion

    //region DIVIDER
    @Override
    public void showDivider(boolean show) {
        // GONE removes the divider's space as well as hiding it.
        mCustomDivider.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    //endregion

    //region GETTERS / SETTERS
    public ViewGroup getDateContainer() {
        return mDateContainer;
    }

    public ImageView getImageV() {
        return mImage;
    }

    /**
     * Returns the text view inside ItemTitleView, the same one styled in initUI.
     */
    public GBTextView getTitleV() {
        return mItemTitleView.getTitleView();
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getSubtitleV() {
        return mSubtitle;
    }

    public ViewGroup getSubtitleContainerV() {
        return mSubTitleContainer;
    }

    public GBTextView getInfosV() {
        return mInfos;
    }

    public GBButton getBuyButton() {
        return mBuyButton;
    }

    public AppCompatImageView getAllDayIcon() {
        return mAllDayIcon;
    }

    public void showAllDayIcon() {
        // The three texts are looked up again by id; they are the same views held in mDateDay,
        // mDateMonth and mTimeText. hideAllDayIcon hides only the icon.
        mDateContainer.findViewById(R.id.event_date_day).setVisibility(View.GONE);
        mDateContainer.findViewById(R.id.event_date_month).setVisibility(View.GONE);
        mDateContainer.findViewById(R.id.event_date_today_bullet).setVisibility(View.GONE);
        mAllDayIcon.setVisibility(View.VISIBLE);
    }

    public void hideAllDayIcon() {
        mAllDayIcon.setVisibility(View.GONE);
    }
    //endregion

    //region CLICK ACTIONS
    public void setOnActionButtonClickListener(View.OnClickListener listener) {
        // Before initUI the button is null and the call does nothing.
        if (mBuyButton != null) mBuyButton.setOnClickListener(listener);
    }
    //endregion

    public void toggleDateContainer(boolean show) {
        if (mDateContainer != null) {
            // INVISIBLE keeps the bullet's space in the layout, so rows with and without a bullet
            // stay aligned; before initUI the call does nothing.
            mDateContainer.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    public void toggleMoveDateContainerToBottom(boolean useCompactMode) {
        // Requires the date container's parent to be a RelativeLayout, or the cast throws. Compact
        // mode only pins the bullet to the parent's bottom; standard mode clears that rule with 0,
        // restores width and height from dimension resources and sets only a right margin, zeroing
        // the others.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDateContainer.getLayoutParams();
        if (useCompactMode) {
            // The compact mode
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            // The standard mode
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen.event_date_indicator_width);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.event_date_indicator_height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.setMargins(
                    0,
                    0,
                    getResources().getDimensionPixelSize(R.dimen.event_date_indicator_margin_right),
                    0);
        }
        // Setting the edited params back makes the view request a new layout; editing them in
        // place alone would not.
        mDateContainer.setLayoutParams(layoutParams);
    }

    /**
     * Public fields that the cell's initUI and the indicator's refreshCell read directly;
     * generateParameters fills them all.
     */
    public static class EventsListCellUIParameters extends CommonListCellBaseUIParameters {
        public GBSettingsButton mBuyButtonSettings;
        public int mBulletIconColor;
        public SettingsConstants.BulletDisplayType mBulletDisplay;
        public int mDateColor, mDateBackgroundColor;
        public int mMarginLeft, mMarginTop, mMarginRight, mMarginBottom;
        public GBSettingsFont mBulletMainFont, mBulletSecondaryFont;
        public GBSettingsFont mInfosFont;
        public int mBulletBackgroundColor;
        public GBSettingsShape mBulletShape;
        public GBSettingsGradient mBulletBackgroundColorGradient;

        //region INIT FROM CURRENT SETTINGS
        @Override
        public EventsListCellUIParameters generateParameters(String sectionId) {
            // The base call fills the shared fields first; the bullet settings further down read
            // the inherited mSectionId rather than the sectionId argument.
            super.generateParameters(sectionId);
            mBuyButtonSettings = Settings.getGbsettingsSectionsBuyButton(sectionId);
            mBulletDisplay = Settings.getGbsettingsSectionsBulletDisplay(sectionId);
            mInfosFont = Settings.getGbsettingsSectionsInfosfont(sectionId);
            mDateColor = Settings.getGbsettingsSectionsDateColor(sectionId);
            mDateBackgroundColor = Settings.getGbsettingsSectionsDatebackgroundcolor(sectionId);
            mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
            mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
            mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
            mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);
            mBulletShape = Settings.getGbsettingsSectionsDatebulletShape(mSectionId);
            mBulletBackgroundColor = Settings.getGbsettingsSectionsDatebulletBackgroundColor(mSectionId);
            mBulletMainFont = Settings.getGbsettingsSectionsDatebulletMainfont(mSectionId);
            mBulletSecondaryFont = Settings.getGbsettingsSectionsDatebulletSecondaryFont(mSectionId);
            mBulletIconColor = Settings.getGbsettingsSectionsDatebulletIconcolor(mSectionId);
            mBulletBackgroundColorGradient = Settings.getGbsettingsSectionsDatebulletBackgroundColorgradient(mSectionId);
            // Returns this so a new instance can be created and filled in one expression.
            return this;
        }
        //endregion
    }
}
