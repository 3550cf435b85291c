/*
 * Shows one event as a cell the width of the screen and as tall as the screen minus the system
 * bars and the navbar. Every constructor inflates the same layout into mContent; findViews binds
 * its child views, and initUI uses those fields, so the views must be found before it runs. initUI
 * styles the title, time, date badge and address from a UIParameters filled by
 * generateWidgetParameters for one widget id. setDateText then chooses which single form of the
 * date badge is shown, or hides the badge.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WEventBannerPolaroidCell extends WidgetCommonCell {

    // ---------------------------------------------
    // region fields
    // ---------------------------------------------

    private GBImageView mImage;

    private GBTextView mTime;
    private ItemTitleView mItemTitleView;

    private ImageView mAddressIcon;
    private GBTextView mAddressText;
    private ViewGroup mAddressContainer;

    /**
     * Badge holding the day and month, the today bullet and the all-day icon; setDateText toggles
     * these children.
     */
    private ViewGroup mDateContainer;
    private GBTextView mDateDay;
    private GBTextView mDateMonth;
    private GBTextView mDateTodayBullet;
    private ImageView mDateAllDayIcon;

    // ---------------------------------------------
    // region constructors
    // ---------------------------------------------

    public WEventBannerPolaroidCell(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing true attaches the inflated views to mContent, so findViewById on this cell can
        // reach them.
        inflater.inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);
    }

    public WEventBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);
    }

    public WEventBannerPolaroidCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.widget_event_banner_polaroid_cell, mContent, true);
    }

    // ---------------------------------------------
    // region getters and setters
    // ---------------------------------------------

    public GBImageView getImage() { return mImage; }

    public GBTextView getTime() { return mTime; }
    public ItemTitleView getItemTitleView() { return mItemTitleView; }

    public GBTextView getAddressText() { return mAddressText; }
    public ViewGroup getAddressContainer() { return mAddressContainer; }

    // ---------------------------------------------
    // region public methods
    // ---------------------------------------------

    @Override
    protected void findViews() {
        // Each cast throws ClassCastException if the layout puts a different view type under that
        // id.
        mImage = (GBImageView) this.findViewById(R.id.cell_image);

        mTime = (GBTextView) this.findViewById(R.id.cell_time);
        mItemTitleView = (ItemTitleView) this.findViewById(R.id.cell_title);

        mAddressIcon = (ImageView) this.findViewById(R.id.cell_address_icon);
        mAddressText = (GBTextView) this.findViewById(R.id.cell_address_text);
        mAddressContainer = (ViewGroup) this.findViewById(R.id.cell_address_container);

        mDateContainer = (ViewGroup) this.findViewById(R.id.cell_date_container);
        mDateDay = (GBTextView) this.findViewById(R.id.cell_date_day);
        // The month text is bound to the cell_date_day_month id.
        mDateMonth = (GBTextView) this.findViewById(R.id.cell_date_day_month);
        mDateTodayBullet = (GBTextView) this.findViewById(R.id.cell_date_today_bullet);
        mDateAllDayIcon = (ImageView) this.findViewById(R.id.cell_date_allday_icon);
    }

    public void initUI(UIParameters uiParams) {
        // The base styling runs first, so the settings below override it wherever they touch the
        // same properties.
        super.initUI(uiParams);

        // The cast requires mContent's layout params to be FrameLayout.LayoutParams, which means
        // its parent is a FrameLayout.
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        contentLayoutParams.height = UiUtils.getScreenHeightWithoutSystemBarsAndNavbar(getContext(), false, true, uiParams.mSectionId);
        contentLayoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(contentLayoutParams);
        // Requests a redraw after the content size changes.
        invalidate();

        // title
        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        // Applied after initWidgetUI, so these title settings override whatever it set for the
        // same properties.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(30f);
        mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        // The font is set last, so any property it carries takes precedence over the bold typeface
        // and the 30f size set above.
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mUneTitleFont);

        // time
        mTime.setGBSettingsFont(uiParams.mUneTextsFont);

        // date
        mDateDay.setTextColor(uiParams.mUneDateColor);
        mDateMonth.setTextColor(uiParams.mUneDateColor);
        mDateTodayBullet.setTextColor(uiParams.mUneDateColor);
        // The all-day icon is drawn in the date color so it matches the day and month text.
        GBIcon eventDateIcon = new GBIcon("all_day", uiParams.mUneDateColor);
        mDateAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(eventDateIcon));
        // Passes the date background color for both arguments, giving one uniform oval behind the
        // badge.
        mDateContainer.setBackground(UiUtils.createOvalBackground(uiParams.mUneDateBackgroundColor, uiParams.mUneDateBackgroundColor));

        // address
        mAddressText.setGBSettingsFont(uiParams.mUneSubtitleFont);
        // The location icon takes the subtitle font's color so it matches the address text;
        // mUneSubtitleFont must be non-null here.
        GBIcon addressIcon = new GBIcon("location", uiParams.mUneSubtitleFont.getColor());
        mAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(addressIcon));
    }

    /**
     * Priority is all-day, then bullet, then both date parts, then hidden. For example, with
     * isAllDay false, no accepted bullet, and date1 and date2 both accepted, the day and month
     * show and the bullet and icon hide.
     */
    public void setDateText(String date1, String date2, String bullet, boolean isAllDay){

        // Every visible branch sets all four children and the container, so the previous call's
        // state never leaks through.
        if(isAllDay){
            mDateContainer.setVisibility(VISIBLE);
            mDateDay.setVisibility(GONE);
            mDateMonth.setVisibility(GONE);
            mDateTodayBullet.setVisibility(GONE);
            mDateAllDayIcon.setVisibility(VISIBLE);
        }
        else if(Utils.isStringNonNull(bullet)){
            mDateContainer.setVisibility(VISIBLE);
            mDateDay.setVisibility(GONE);
            mDateMonth.setVisibility(GONE);
            mDateTodayBullet.setVisibility(VISIBLE);
            mDateAllDayIcon.setVisibility(GONE);
            mDateTodayBullet.setText(bullet);
        }
        else if(Utils.isStringNonNull(date1) && Utils.isStringNonNull(date2)){
            mDateDay.setVisibility(VISIBLE);
            mDateMonth.setVisibility(VISIBLE);
            mDateTodayBullet.setVisibility(GONE);
            mDateAllDayIcon.setVisibility(GONE);
            mDateContainer.setVisibility(VISIBLE);

            mDateDay.setText(date1);
            mDateMonth.setText(date2);
        }
        else {
            // Only the container is hidden; its children keep their last visibility and text until
            // a later call resets them.
            mDateContainer.setVisibility(GONE);
        }
    }

    // ---------------------------------------------
    // region inner and anonymous classes
    // ---------------------------------------------

    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextsFont;
        public int mUneDateColor;
        public int mUneDateBackgroundColor;
        public int mEffectImage;
        public SettingsConstants.BulletDisplayType mBulletDisplay;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // Base parameters are generated first, then the widget-specific fonts and colors are
            // read from WidgetsSettings for widgetId.
            super.generateWidgetParameters(sectionId, widgetId);

            this.mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            this.mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            this.mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            this.mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(widgetId);
            this.mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(widgetId);
            this.mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            this.mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetId);
            // Overwrites the inherited mShowInfos with this widget's setting.
            this.mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetId);

            // Returns the same instance so a caller can chain from the constructor.
            return this;
        }
    }
}
