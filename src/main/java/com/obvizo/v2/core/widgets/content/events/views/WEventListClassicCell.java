/*
 * A list cell for an event widget that inflates a classic layout into the inherited content
 * container and styles its title, info text, address row and a date bullet from a
 * WEventListClassicUIParameters object. The constructors inflate the layout, and findViews caches
 * the child views that initUI, setDateText, onPreDraw and the getters use, so it must run before
 * them. initUI applies fonts, icons and the bullet background once, while setDateText runs per
 * event and chooses one of three bullet forms or hides the bullet. When registered as a pre-draw
 * listener, onPreDraw shares three text lines between the title and the address.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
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

public class WEventListClassicCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener {
    
    /**
     * Layout inflated by every constructor; findViews looks up its ids.
     */
    private static final int LAYOUT_ID = R.layout.widget_event_list_classic_layout;


    private ItemTitleView mItemTitleView;
    private GBTextView viewTextTexts;
    private ImageView viewImageAddessIcon;
    private GBTextView viewTextAddress;
    private ViewGroup viewAddressContainer;
    private RelativeLayout viewLayoutContainer;
    private ConstraintLayout viewDateContainer;
    private GBTextView viewTextDateDay;
    private GBTextView viewTextDateMonth;
    private GBTextView viewTextDateTodayBullet;
    private ImageView viewImageAllDayIcon;


    /**
     * Instantiates a new WEventListClassicCell
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyle The default style to apply to this view. If 0, no style will be applied (beyond what is included in the theme). This may either be an attribute resource, whose value will be retrieved from the current theme, or an explicit style resource.
     */
    public WEventListClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaches the layout as children of the inherited mContent container, so the ids that
        // findViews reads live under it.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }


    /**
     * Instantiates a new WEventListClassicCell
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public WEventListClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }


    /**
     * Instantiates a new WEventListClassicCell
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    public WEventListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }


    @Override
    protected void findViews() {
        viewLayoutContainer = (RelativeLayout) findViewById(R.id.layoutEventListClassicContainer);
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWEventListClassicTitle);
        viewTextTexts = (GBTextView) findViewById(R.id.tvWEventListClassicTexts);
        viewImageAddessIcon = (ImageView) findViewById(R.id.ivWEventListClassicAddressIcon);
        viewTextAddress = (GBTextView) findViewById(R.id.tvWEventListClassicAddress);
        viewAddressContainer = (ViewGroup) findViewById(R.id.layoutWEventListClassicAddressContainer);
        viewDateContainer = (ConstraintLayout) findViewById(R.id.layoutWEventListClassicDateContainer);
        viewTextDateDay = (GBTextView) findViewById(R.id.tvWEventListClassicDateDay);
        viewTextDateMonth = (GBTextView) findViewById(R.id.tvWEventListClassicDateMonth);
        viewTextDateTodayBullet = (GBTextView) findViewById(R.id.tvWEventListClassicDateTodayBullet);
        viewImageAllDayIcon = (ImageView) findViewById(R.id.ivWEventListClassicDateAllDayIcon);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        // Any parameters object of another type makes this cast throw ClassCastException.
        WEventListClassicUIParameters uiParameters = (WEventListClassicUIParameters) parameters;

        //Common gutter
        int margin = getResources().getDimensionPixelOffset(R.dimen.common_gutter);
        viewLayoutContainer.setPadding(margin, margin, margin, margin);

        //Title
        mItemTitleView.initWidgetUI(uiParameters.mWidgetId);
        // The two-line title cap works with onPreDraw: a title of one or two lines leaves two or
        // one line for the address.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(18);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParameters.mTitleFont);

        // Infos
        viewTextTexts.setGBSettingsFont(uiParameters.mTextsFont);

        // Bullet Settings
        viewTextDateDay.setGBSettingsFont(uiParameters.mBulletMainFont.resetLineHeight().resetLetterSpacing());
        // The month and the today bullet both use the secondary bullet font, with line height and
        // letter spacing reset as for the day number.
        viewTextDateMonth.setGBSettingsFont(uiParameters.mBulletSecondaryFont.resetLineHeight().resetLetterSpacing());
        viewTextDateTodayBullet.setGBSettingsFont(uiParameters.mBulletSecondaryFont.resetLineHeight().resetLetterSpacing());

        // The all-day icon is tinted with the bullet icon colour and turned into a bitmap by
        // DataManager; setDateText only toggles its visibility.
        GBIcon allDayIcon = new GBIcon("all_day", uiParameters.mBulletIconColor);
        viewImageAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(allDayIcon));

        // Clipping to the outline keeps the day, month and icon children inside the rounded bullet
        // background.
        viewDateContainer.setClipToOutline(true);

        // A ROUND shape keeps this huge radius so the background corners round as far as the
        // bullet's size allows; any other shape gets a radius computed from its settings.
        float cornerRadius = Float.MAX_VALUE;
        if (uiParameters.mBulletShape.getType() != GBUIShape.ShapeType.ROUND) {
            cornerRadius = GBUiUtils.INSTANCE.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(uiParameters.mBulletShape));
        }

        GBSettingsGradient gradient = uiParameters.mBulletBackgroundColorGradient;
        // An enabled gradient takes priority over the plain bullet background colour, and both use
        // the same corner radius.
        if (gradient.isEnabled()) {
            viewDateContainer.setBackground(gradient.generateDrawable(cornerRadius));
        } else {
            // For a ROUND shape, casting Float.MAX_VALUE to int saturates to Integer.MAX_VALUE, so
            // the rectangle still gets the largest possible radius.
            viewDateContainer.setBackground(UiUtils.createRectangleBackground(uiParameters.mBulletBackgroundColor, (int)cornerRadius));
        }

        // Location
        viewTextAddress.setGBSettingsFont(uiParameters.mSubtitleFont);
        // The location icon uses the subtitle font colour so the pin matches the address text
        // beside it.
        GBIcon locationIcon = new GBIcon("location", uiParameters.mSubtitleFont.getColor());
        viewImageAddessIcon.setImageBitmap(DataManager.instance().getSettingsIcon(locationIcon));
    }

    /**
     * Branches are checked in priority order: all-day, then a today label, then a day and month
     * pair, and otherwise the bullet is hidden. For example, allDayEvent false, todayBullet
     * rejected by isStringValid, day "12" and month "Mar" shows the two texts and hides the icon
     * and the today label. In the all-day branch the existing texts are only hidden, not cleared.
     */
    public void setDateText(String day, String month, String todayBullet, boolean allDayEvent) {
        if (allDayEvent) {
            viewDateContainer.setVisibility(View.VISIBLE);
            viewTextDateDay.setVisibility(View.GONE);
            viewTextDateMonth.setVisibility(View.GONE);
            viewTextDateTodayBullet.setVisibility(View.GONE);
            viewImageAllDayIcon.setVisibility(View.VISIBLE);
        } else {
            if (Utils.isStringValid(todayBullet)) {
                viewDateContainer.setVisibility(View.VISIBLE);
                viewTextDateDay.setVisibility(View.GONE);
                viewTextDateMonth.setVisibility(View.GONE);
                viewTextDateTodayBullet.setVisibility(View.VISIBLE);
                viewTextDateTodayBullet.setText(todayBullet);

                viewImageAllDayIcon.setVisibility(View.GONE);
            } else if (Utils.isStringValid(day) && Utils.isStringValid(month)) {
                viewTextDateDay.setVisibility(View.VISIBLE);
                viewTextDateMonth.setVisibility(View.VISIBLE);
                viewTextDateTodayBullet.setVisibility(View.GONE);
                viewDateContainer.setVisibility(View.VISIBLE);

                viewImageAllDayIcon.setVisibility(View.GONE);

                viewTextDateDay.setText(day);
                viewTextDateMonth.setText(month);
            } else {
                // Only the container is hidden, and the children keep the visibility set by an
                // earlier call; each showing branch sets every child again, so reuse stays
                // consistent.
                viewDateContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The getters give callers the views that setDateText does not handle, so they can fill in the
     * title, texts and address.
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

    public ImageView getViewImageAddessIcon() {
        return viewImageAddessIcon;
    }

    public ViewGroup getViewAddressContainer() {
        return viewAddressContainer;
    }

    public RelativeLayout getViewLayoutContainer() {
        return viewLayoutContainer;
    }

    /**
     * Address lines are 3 minus the title's line count, with a minimum of 1. A one-line title
     * gives 2, a two-line title gives 1, and a title not yet laid out (0 lines) gives 3. Returning
     * true lets the current draw go ahead.
     */
    @Override
    public boolean onPreDraw() {
        // Guards against a callback that runs before findViews has filled these fields.
        if (mItemTitleView != null && viewTextAddress != null) {
            int nbMaxAddressLines = 3 - mItemTitleView.getTitleView().getLineCount();
            if (nbMaxAddressLines <= 0) {
                nbMaxAddressLines = 1;
            }
            // The max lines are set only when the value changes, which avoids invalidating on
            // every frame.
            if (nbMaxAddressLines != viewTextAddress.getMaxLines()) {
                viewTextAddress.setMaxLines(nbMaxAddressLines);
                viewTextAddress.invalidate();
            }
        }
        return true;
    }


    /**
     * Holds the style settings of one event widget instance, filled from WidgetsSettings by
     * generateWidgetParameters and read by initUI. Of these fields, initUI uses only the bullet
     * shape, colours, gradient and fonts.
     */
    public static class WEventListClassicUIParameters extends WidgetCommonBaseUIParameters {

        public int mDateColor;
        public int mDateBackgroundColor;
        public SettingsConstants.BulletDisplayType mBulletDisplay;
        public int mHeaderBackgroundColor;
        public GBSettingsShape mBulletShape;
        public int mBulletBackgroundColor;
        public GBSettingsGradient mBulletBackgroundColorGradient;
        public GBSettingsFont mBulletMainFont;
        public GBSettingsFont mBulletSecondaryFont;
        public int mBulletIconColor;

        @Override
        public WEventListClassicUIParameters generateWidgetParameters(String appVersion, String widgetKey) {
            // The base class fills the shared fields first. The next lookups use widgetKey, while
            // the bullet lookups use the inherited mWidgetId, so they read whatever the base call
            // left in it.
            super.generateWidgetParameters(appVersion, widgetKey);
            mDateColor = WidgetsSettings.getGbsettingsWidgetsDateColor(widgetKey);
            mDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDateBackgroundColor(widgetKey);
            mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(widgetKey);
            // Writes the inherited mShowInfos field, replacing any value the base call set.
            mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(widgetKey);
            mHeaderBackgroundColor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetKey);
            mBulletShape = WidgetsSettings.getGbsettingsWidgetsDatebulletShape(mWidgetId);
            mBulletBackgroundColor = WidgetsSettings.getGbsettingsWidgetsDatebulletBackgroundColor(mWidgetId);
            mBulletMainFont = WidgetsSettings.getGbsettingsWidgetsDatebulletMainfont(mWidgetId);
            mBulletSecondaryFont = WidgetsSettings.getGbsettingsWidgetsDatebulletSecondaryfont(mWidgetId);
            mBulletIconColor = WidgetsSettings.getGbsettingsWidgetsDatebulletIconcolor(mWidgetId);
            mBulletBackgroundColorGradient = WidgetsSettings.getGbsettingsWidgetsDatebulletBackgroundColorgradient(mWidgetId);
            // Returns this so construction and loading can be chained into one expression.
            return this;
        }


    }
}
