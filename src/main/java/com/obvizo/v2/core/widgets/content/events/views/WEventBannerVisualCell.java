/*
 * Builds and styles one event banner cell: a picture sized from the screen width, a one-line
 * title, a text line, a date bullet and an address row with a location icon. The constructors
 * inflate the layout into mContent, findViews binds its child views, and initUI styles those views
 * from a UIParameters object. The nested UIParameters class fills its fields from WidgetsSettings,
 * partly by position and partly by mWidgetId. setDateText chooses which date elements the bullet
 * shows, and the getters hand out the title, text and address views for data binding.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WEventBannerVisualCell extends WidgetCommonCell {

    public GBImageView mImage;
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextTexts;

    private GBTextView viewTextDateDay;
    private GBTextView viewTextDateMonth;
    private GBTextView viewTextDateTodayBullet;
    private ImageView viewImageAllDayIcon;
    private ConstraintLayout viewDateContainer;
    private ImageView viewImageAddessIcon;
    private GBTextView viewTextAddress;

    private ViewGroup viewInfosContainer;
    private ViewGroup viewAddressContainer;


    /**
     * Each constructor inflates the same layout with attachToRoot true, so its views become
     * children of mContent, the container inherited from WidgetCommonCell.
     */
    public WEventBannerVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
    }

    public WEventBannerVisualCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
    }

    public WEventBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_event_banner_visual_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mItemTitleView = findViewById(R.id.cell_title);
        viewTextTexts = findViewById(R.id.cell_hour);

        viewImageAddessIcon = findViewById(R.id.cell_address_icon);
        mImage = findViewById(R.id.cell_image);
        viewTextAddress = findViewById(R.id.cell_address_text);
        viewAddressContainer = findViewById(R.id.cell_address_container);

        viewDateContainer = findViewById(R.id.cell_date_container);
        viewTextDateDay = findViewById(R.id.cell_date_day);
        viewTextDateMonth = findViewById(R.id.cell_date_month);
        viewTextDateTodayBullet = findViewById(R.id.cell_date_mention);
        viewImageAllDayIcon = findViewById(R.id.cell_date_all_day_icon);
        viewInfosContainer = findViewById(R.id.cell_infos_container);
    }

    public void initUI(UIParameters parameters) {
        super.initUI(parameters);

        // Content width: 90% of the screen
        int screenWidth = (int) (UiUtils.getScreenWidth(getContext()) * 0.9);
        // The cast assumes mContent's layout params are FrameLayout.LayoutParams; any other parent
        // type would throw ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.width = screenWidth;
        mContent.setLayoutParams(layoutParams);
        invalidate();

        // Background Ui
        applyContentBackgroundShape(parameters);

        // Image Ui
        mImage.setGBSettingsShapeWithRules(parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        // The picture keeps a 4:3 ratio against the content width, not the screen width. For a
        // 1080 px screen the content is 972 px, so the height is 972 * 3 / 4 = 729. Multiplying
        // before dividing keeps integer precision.
        mImage.getLayoutParams().height = screenWidth * 3 / 4;
        mImage.requestLayout();

        // Title Ui
        mItemTitleView.initWidgetUI(parameters.mWidgetId);
        // The title is forced to one ellipsized line, 18 sp and bold, and the configured title
        // font is applied after these calls.
        mItemTitleView.getTitleView().setMaxLines(1);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(18);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);

        // Texts Ui
        viewTextTexts.setGBSettingsFont(parameters.mTextsFont);

        // Date Ui
        viewTextDateDay.setGBSettingsFont(parameters.mBulletMainFont.resetLineHeight().resetLetterSpacing());
        // The month text and the "today" mention share the same secondary bullet font.
        viewTextDateMonth.setGBSettingsFont(parameters.mBulletSecondaryFont.resetLineHeight().resetLetterSpacing());
        viewTextDateTodayBullet.setGBSettingsFont(parameters.mBulletSecondaryFont.resetLineHeight().resetLetterSpacing());
        // The all-day icon bitmap comes from DataManager and is tinted with the configured bullet
        // icon color.
        GBIcon allDayIcon = new GBIcon("all_day", parameters.mBulletIconColor);
        viewImageAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(allDayIcon));

        // Bullet Ui
        float bulletCornerRadius;
        // A ROUND bullet uses Float.MAX_VALUE as its radius so the corners round as far as the
        // view allows. In the flat-color branch the (int) cast saturates this to
        // Integer.MAX_VALUE. Other shapes get their radius from the shape helpers.
        if (parameters.mBulletShape.getType() == GBUIShape.ShapeType.ROUND) {
            bulletCornerRadius = Float.MAX_VALUE;
        } else {
            GBUIShape bulletShape = GBUISettingsHelper.INSTANCE.buildGBUIShape(parameters.mBulletShape);
            bulletCornerRadius = GBUiUtils.INSTANCE.getRadiusForShape(getContext(), bulletShape);
        }

        GBSettingsGradient gradient = parameters.mBulletBackgroundColorGradient;
        // An enabled gradient takes priority over the flat bullet background color, and both
        // backgrounds use the same corner radius.
        if (gradient.isEnabled()) {
            viewDateContainer.setBackground(gradient.generateDrawable(bulletCornerRadius));
        } else {
            viewDateContainer.setBackground(UiUtils.createRectangleBackground(parameters.mBulletBackgroundColor, (int) bulletCornerRadius));
        }

        // Clipping to the outline keeps the bullet's children inside its rounded background.
        viewDateContainer.setClipToOutline(true);

        // Address Ui
        viewTextAddress.setGBSettingsFont(parameters.mSubtitleFont);
        // The location icon takes the subtitle font's color, so it matches the address text beside
        // it.
        GBIcon locationIcon = new GBIcon("location", parameters.mSubtitleFont.getColor());
        viewImageAddessIcon.setImageBitmap(DataManager.instance().getSettingsIcon(locationIcon));

        // Padding
        int defaultPadding = getResources().getDimensionPixelSize(R.dimen.common_gutter);
        // With a transparent cell background, the info block gets only vertical gutter padding and
        // its text lines up with the content edges. With any other color, the gutter goes on all
        // four sides.
        if (parameters.mCellBackgroundColor == Color.TRANSPARENT) {
            viewInfosContainer.setPadding(0, defaultPadding, 0, defaultPadding);
        } else {
            viewInfosContainer.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        }
    }

    /**
     * Branches are checked in priority order: all-day shows only the icon; a valid bottom text
     * shows only the "today" mention; a valid top and middle pair shows day and month; otherwise
     * the whole bullet is hidden. The first two branches set no day or month text, and the hidden
     * branch leaves the child visibilities unchanged.
     */
    public void setDateText(String texteTop, String texteMiddle, String texteBottom, boolean isAllDay) {
        if (isAllDay) {
            viewDateContainer.setVisibility(VISIBLE);
            viewTextDateDay.setVisibility(GONE);
            viewTextDateMonth.setVisibility(GONE);
            viewTextDateTodayBullet.setVisibility(GONE);
            viewImageAllDayIcon.setVisibility(VISIBLE);
        } else if (Utils.isStringValid(texteBottom)) {
            viewDateContainer.setVisibility(VISIBLE);
            viewTextDateDay.setVisibility(GONE);
            viewTextDateMonth.setVisibility(GONE);
            viewTextDateTodayBullet.setVisibility(VISIBLE);
            viewImageAllDayIcon.setVisibility(GONE);
            viewTextDateTodayBullet.setText(texteBottom);
        } else if (Utils.isStringValid(texteTop) && Utils.isStringValid(texteMiddle)) {
            // Only this branch writes the day and month texts, so they show whatever this branch
            // last set.
            viewTextDateDay.setVisibility(VISIBLE);
            viewTextDateMonth.setVisibility(VISIBLE);
            viewTextDateTodayBullet.setVisibility(GONE);
            viewImageAllDayIcon.setVisibility(GONE);
            viewDateContainer.setVisibility(VISIBLE);
            viewTextDateDay.setText(texteTop);
            viewTextDateMonth.setText(texteMiddle);
        } else {
            viewDateContainer.setVisibility(GONE);
        }
    }

    /**
     * These getters hand the views to the code that binds event data; this cell sets no title,
     * text or address content itself.
     */
    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public GBTextView getViewTextTexts() {
        return viewTextTexts;
    }

    public GBTextView getViewTextAddress() {
        return viewTextAddress;
    }

    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    /**
     * Carries the style settings initUI reads: fonts, colors, bullet shape and gradient, on top of
     * the common fields from WidgetCommonBaseUIParameters.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {

        public GBSettingsFont mTitleFont;
        public GBSettingsFont mSubtitleFont;
        public int mDateColor;
        public int mDateBackgroundColor;
        public int mOverlayColor;
        public SettingsConstants.BulletDisplayType mBulletDisplay;

        public GBSettingsShape mBulletShape;
        public int mBulletBackgroundColor;
        public GBSettingsFont mBulletMainFont;
        public GBSettingsFont mBulletSecondaryFont;
        public int mBulletIconColor;
        public GBSettingsGradient mBulletBackgroundColorGradient;

        @Override
        public UIParameters generateWidgetParameters(String data, String position) {
            // The superclass fills its common fields first. The fonts and colors that follow are
            // looked up by position, and the bullet settings below by mWidgetId as it stands after
            // the super call.
            super.generateWidgetParameters(data, position);

            mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(position);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsSubtitlefont(position);
            mTextFont = WidgetsSettings.getGbsettingsWidgetsTextfont(position);

            mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(position);
            mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(position);
            mOverlayColor = WidgetsSettings.getGbsettingsWidgetsOverlayColor(position);
            mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(position);
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(position);

            // The bullet shape, colors, fonts and gradient all come from the widget id rather than
            // the position.
            mBulletShape = WidgetsSettings.getGbsettingsWidgetsDatebulletShape(mWidgetId);
            mBulletBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDatebulletBackgroundColor(mWidgetId);
            mBulletMainFont = WidgetsSettings.getGbsettingsWidgetsDatebulletMainfont(mWidgetId);
            mBulletSecondaryFont = WidgetsSettings.getGbsettingsWidgetsDatebulletSecondaryfont(mWidgetId);
            mBulletIconColor = WidgetsSettings.getGbsettingsWidgetsDatebulletIconcolor(mWidgetId);
            mBulletBackgroundColorGradient = WidgetsSettings.getGbsettingsWidgetsDatebulletBackgroundColorgradient(mWidgetId);

            // Returning this lets a caller build and fill the parameters in one expression.
            return this;
        }

        @Override
        public boolean hasHorizontalMargins() {
            // Every instance reports horizontal margins.
            return true;
        }
    }
}
