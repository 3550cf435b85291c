/*
 * Lays out one event in a widget's event list as a card: a thumbnail on top, then a block with the
 * title, a date bullet, hours and address. The constructors inflate the card layout into mContent,
 * and findViews fills the view fields. initUI then styles those views from a
 * WEventListCardUIParameters, which generateWidgetParameters builds from the per-widget settings
 * in WidgetsSettings. initUnderNavbarMode or initStandardMode sizes the card and applies the card
 * type stored earlier with setCurrentCardViewType. setDateText picks which form of the date bullet
 * is shown for each event.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WEventListCardCell extends WidgetUnderNavbarCommonCell {

    /**
     * Layout added under mContent by every constructor, so all of its views exist before findViews
     * looks them up.
     */
    private static final int LAYOUT_ID = R.layout.widget_event_list_card_layout;

    // Data members
    private CardViewType currentCardViewType = null;


    public WEventListCardCell(Context context) {
        super(context);
        // Inflates with attachToRoot true, so the card's views become children of mContent rather
        // than of this cell directly.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WEventListCardCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WEventListCardCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    /**
     * Looks up every view by its id in the inflated card layout and keeps it in a field; the other
     * methods and getters use these fields.
     */
    @Override
    protected void findViews() {
        viewContainerThumbnail = (ViewGroup) findViewById(R.id.frameWEventListCardThumbnailContainer);
        viewImageThumbnail = (GBImageView) findViewById(R.id.ivWEventListCardThumbnailImage);
        viewTriangleShape = (TriangleShapeView) findViewById(R.id.viewWEventListCardTriangleShape);
        viewInfosContainer = (ViewGroup) findViewById(R.id.layoutWEventListCardInfoContainer);
        viewListInfos = (ViewGroup) findViewById(R.id.layoutWEventListCardListInfos);
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWEventListCardInfosTitle);
        viewDateContainer = (ViewGroup) findViewById(R.id.layoutWEventListCardInfosDateContainer);
        viewDateDayMonthContainer = (ConstraintLayout) findViewById(R.id.layoutWEventListCardInfosDayMonthContainer);
        viewTextDateHours = (GBTextView) findViewById(R.id.tvWEventListCardInfosDateHours);
        viewTextDateDay = (GBTextView) findViewById(R.id.tvWEventListCardInfosDateDay);
        viewTextDateTodayBullet = (GBTextView) findViewById(R.id.tvWEventListCardDateTodayBullet);
        viewTextDateMonth = (GBTextView) findViewById(R.id.tvWEventListCardInfosDateMonth);
        viewAddressContainer = (ViewGroup) findViewById(R.id.layoutWEventListCardInfosAddressContainer);
        viewImageAddressIcon = (ImageView) findViewById(R.id.ivWEventListCardInfosAddressIcon);
        viewTextAddress = (GBTextView) findViewById(R.id.tvWEventListCardInfosAddress);
        viewImageAllDayIcon = (ImageView) findViewById(R.id.ivWEventListCardDateAllDayIcon);

    }

    /**
     * Styles the card once per widget configuration; the cast expects the parameters to be a
     * WEventListCardUIParameters and throws ClassCastException for any other subclass.
     */
    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParameters) {
        super.initUI(uiParameters);
        WEventListCardUIParameters params = (WEventListCardUIParameters)uiParameters;

        // Item title
        mItemTitleView.initWidgetUI(uiParameters.mWidgetId);
        // Fixed title look: up to two lines, start-aligned, cut with an ellipsis, 26 sp bold. The
        // settings title font is applied right after these calls.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(26.0f);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);

        // Settings fonts
        mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
        viewTextDateHours.setGBSettingsFont(params.mUneTextsFont);
        viewTextAddress.setGBSettingsFont(params.mUneSubtitleFont);

        // The location icon takes the subtitle font's color, so it matches the address text beside
        // it.
        Bitmap addressIconBitmap =
                UiUtils.generateSettingsColoredIconBitmap("location", params.mUneSubtitleFont.getColor());
        viewImageAddressIcon.setImageBitmap(addressIconBitmap);

        // Bullet date
        viewTextDateDay.setGBSettingsFont(params.mBulletMainFont.resetLineHeight().resetLetterSpacing());
        viewTextDateMonth.setGBSettingsFont(params.mBulletSecondaryFont.resetLineHeight().resetLetterSpacing());
        viewTextDateTodayBullet.setGBSettingsFont(params.mBulletSecondaryFont.resetLineHeight().resetLetterSpacing());

        // Bullet background
        float shapeRadius = Float.MAX_VALUE;
        if (params.mBulletShape.getType() != GBUIShape.ShapeType.ROUND) {
            shapeRadius = GBUiUtils.INSTANCE.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(params.mBulletShape));
        }

        GBSettingsGradient backgroundGradient = params.mBulletBackgroundColorGradient;
        // A gradient that is enabled wins over the plain bullet background color; both branches
        // use the same shapeRadius.
        if (backgroundGradient.isEnabled()) {
            viewDateDayMonthContainer.setBackground(backgroundGradient.generateDrawable(shapeRadius));
        } else {
            viewDateDayMonthContainer.setBackground(UiUtils.createRectangleBackground(params.mBulletBackgroundColor, (int)shapeRadius));
        }
        // Clips the day/month children to the background's outline, so their content stays inside
        // the rounded or round bullet shape.
        viewDateDayMonthContainer.setClipToOutline(true);

        // The all-day icon is fetched from DataManager in the bullet icon color. It stays hidden
        // until setDateText receives isAllDay true.
        final GBIcon iconAllDay = new GBIcon("all_day", params.mBulletIconColor);
        Bitmap allDayIconBitmap;

        allDayIconBitmap = DataManager.instance().getSettingsIcon(iconAllDay);
        viewImageAllDayIcon.setImageBitmap(allDayIconBitmap);

        // Hide address
        viewAddressContainer.setVisibility(params.mShowInfos ? View.VISIBLE : View.GONE);

        // Set background
        int color = getSplitCardColor(uiParameters);
        mContent.setBackgroundColor(color);
        viewTriangleShape.setColor(color);

        // Tells the triangle whether this widget is right-to-left, read from the widget's settings
        // by its id.
        viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(params.mWidgetId));
    }

    /**
     * Sets the card's minimum height from the screen height minus system bars, then reapplies the
     * stored card type with under-navbar thumbnail sizes. currentCardViewType must be set before
     * this; a switch on a null enum throws NullPointerException.
     */
    @Override
    public void initUnderNavbarMode() {
        mContent.setMinimumHeight(UiUtils.getScreenHeightWithoutSystemBarsAndNavbar(this.getContext(), false, false, mSectionId));
        switchCardViewType(currentCardViewType, true);
    }

    /**
     * Same as initUnderNavbarMode except for the third argument of the height call and the
     * standard-mode thumbnail sizes.
     */
    @Override
    public void initStandardMode() {
        mContent.setMinimumHeight(UiUtils.getScreenHeightWithoutSystemBarsAndNavbar(this.getContext(), false, true, mSectionId));
        switchCardViewType(currentCardViewType, false);
    }

    /**
     * Sets the texts of the date bullet
     * @param day ex. : 04
     * @param month ex. : JUI
     * @param todayText ex. : Tonight
     * @param isAllDay : Should we display the "all day" icon
     */
    public void setDateText(String day, String month, String todayText, boolean isAllDay) {
        // Check if we should show all day tag
        if (isAllDay) {
            viewDateContainer.setVisibility(View.VISIBLE);
            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.GONE);
            viewImageAllDayIcon.setVisibility(View.VISIBLE);
        }
        // Check if we should show today tag
        else if (Utils.isStringNonNull(todayText)) {
            viewDateContainer.setVisibility(View.VISIBLE);
            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.VISIBLE);
            viewTextDateTodayBullet.setText(todayText);
            viewImageAllDayIcon.setVisibility(View.GONE);
        }
        // Check if we should show date tag
        else if (Utils.isStringNonNull(day) && Utils.isStringNonNull(month)) {
            viewTextDateDay.setVisibility(View.VISIBLE);
            viewTextDateMonth.setVisibility(View.VISIBLE);
            viewTextDateTodayBullet.setVisibility(View.GONE);
            viewDateContainer.setVisibility(View.VISIBLE);
            viewImageAllDayIcon.setVisibility(View.GONE);
            viewTextDateDay.setText(day);
            viewTextDateMonth.setText(month);
        }
        // Hide date tag
        else {
            // Only the container is hidden here; the children keep whatever visibility the last
            // call gave them.
            viewDateContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Switch between card types and adjusts the container height according to underNavbar/standard mode
     */
    private void switchCardViewType(CardViewType cardViewType, boolean isUnderNavbar) {
        switch (cardViewType) {
            case CARD:
                getViewTriangleShape().setVisibility(View.GONE);
                RelativeLayout.LayoutParams infosContainerParams = (RelativeLayout.LayoutParams)viewInfosContainer.getLayoutParams();
                // CARD: the info block sits below the thumbnail with the card top margin, and the
                // triangle is hidden.
                infosContainerParams.addRule(RelativeLayout.BELOW, R.id.frameWEventListCardThumbnailContainer);
                infosContainerParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_event_list_card_top_margin);
                viewInfosContainer.setLayoutParams(infosContainerParams);
                ViewGroup.LayoutParams containerParams = viewContainerThumbnail.getLayoutParams();
                // The thumbnail height depends on the mode and the section, so switching modes
                // must go through this method again.
                containerParams.height = WidgetUtils.getWidgetCardThumbnailHeight(this.getContext(), isUnderNavbar, mSectionId);
                viewContainerThumbnail.setLayoutParams(containerParams);
                break;
            case SPLIT:
                getViewTriangleShape().setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams infosContainerSplitParams = (RelativeLayout.LayoutParams)viewInfosContainer.getLayoutParams();
                // SPLIT: the info block's top lines up with the triangle, plus the split top
                // margin; the triangle is visible and overlaps the thumbnail.
                infosContainerSplitParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWEventListCardTriangleShape);
                infosContainerSplitParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_event_list_split_top_margin);
                viewInfosContainer.setLayoutParams(infosContainerSplitParams);
                ViewGroup.LayoutParams containerSplitParams = viewContainerThumbnail.getLayoutParams();
                containerSplitParams.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(this.getContext(), isUnderNavbar, mSectionId);
                viewContainerThumbnail.setLayoutParams(containerSplitParams);
                break;
        }
        currentCardViewType = cardViewType;
    }

    // Card type definition
    // ----------------------------------------

    public enum CardViewType {
        CARD, SPLIT
    }

    public TriangleShapeView getViewTriangleShape() {
        return viewTriangleShape;
    }

    public ViewGroup getViewInfosContainer() {
        return viewInfosContainer;
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getViewTextDateHours() {
        return viewTextDateHours;
    }

    public GBTextView getViewTextDateDay() {
        return viewTextDateDay;
    }

    public GBTextView getViewTextDateMonth() {
        return viewTextDateMonth;
    }

    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    public ImageView getViewImageAddressIcon() {
        return viewImageAddressIcon;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    /**
     * Returns the last type set through setCurrentCardViewType or applied by switchCardViewType;
     * it is null until one of them runs.
     */
    public CardViewType getCurrentCardViewType() {
        return currentCardViewType;
    }

    /**
     * Only stores the type; the layout changes at the next initUnderNavbarMode or initStandardMode
     * call.
     */
    public void setCurrentCardViewType(CardViewType newCardViewType) {
        currentCardViewType = newCardViewType;
    }

    /**
     * View fields from findViews, null until it has run; initUI, setDateText and
     * switchCardViewType all use them.
     */
    private ImageView viewImageAddressIcon;
    private GBTextView viewTextAddress;
    private ConstraintLayout viewDateDayMonthContainer;
    private ImageView viewImageAllDayIcon;
    private ViewGroup viewAddressContainer;
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextDateHours;
    private GBTextView viewTextDateDay;
    private GBTextView viewTextDateTodayBullet;
    private GBTextView viewTextDateMonth;
    private ViewGroup viewListInfos;
    private ViewGroup viewDateContainer;
    private GBImageView viewImageThumbnail;
    private TriangleShapeView viewTriangleShape;
    private ViewGroup viewInfosContainer;
    private ViewGroup viewContainerThumbnail;

    /**
     * The getters below give callers the views that initUI does not fill with event data, such as
     * the thumbnail image and the date container.
     */
    public ViewGroup getViewListInfos() {
        return viewListInfos;
    }

    public ViewGroup getViewDateContainer() {
        return viewDateContainer;
    }

    public GBImageView getViewImageThumbnail() {
        return viewImageThumbnail;
    }

    // Specific UI parameters management
    // ----------------------------------------

    public static class WEventListCardUIParameters extends WidgetCommonBaseUIParameters {
        // Common parameters
        public int mUneDateColor;
        /**
         * Date, overlay and bullet-display values are filled here for the widget, although initUI
         * does not read them.
         */
        public int mUneDateBackgroundColor;
        public int mOverlayColor;
        /**
         * A ROUND shape gives the bullet a saturated radius in initUI; other shapes get a radius
         * from GBUiUtils.
         */
        public GBSettingsShape mBulletShape;
        public GBSettingsFont mBulletMainFont;
        public GBSettingsFont mBulletSecondaryFont;
        public int mBulletBackgroundColor;
        public int mBulletIconColor;
        /**
         * When this gradient is enabled, it replaces mBulletBackgroundColor as the bullet
         * background in initUI.
         */
        public GBSettingsGradient mBulletBackgroundColorGradient;

        public SettingsConstants.BulletDisplayType mBulletDisplay;
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextsFont;

        @Override
        public WEventListCardUIParameters generateWidgetParameters(String jsonSettings, String widgetId) {
            super.generateWidgetParameters(jsonSettings, widgetId);

            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(widgetId);
            mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(widgetId);
            mOverlayColor = WidgetsSettings.getGbsettingsWidgetsOverlayColor(widgetId);

            // The reads up to here use the widgetId argument; the date bullet reads below use the
            // mWidgetId field and so depend on its value after the super call.
            mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId);
            // mShowInfos belongs to the base parameters; initUI uses it to show or hide the
            // address row.
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);
            mBulletShape = WidgetsSettings.getGbsettingsWidgetsDatebulletShape(mWidgetId);
            mBulletBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDatebulletBackgroundColor(mWidgetId);
            mBulletMainFont = WidgetsSettings.getGbsettingsWidgetsDatebulletMainfont(mWidgetId);
            mBulletSecondaryFont = WidgetsSettings.getGbsettingsWidgetsDatebulletSecondaryfont(mWidgetId);
            mBulletIconColor = WidgetsSettings.getGbsettingsWidgetsDatebulletIconcolor(mWidgetId);
            mBulletBackgroundColorGradient = WidgetsSettings.getGbsettingsWidgetsDatebulletBackgroundColorgradient(mWidgetId);

            return this;
        }

    }
}
