/*
 * A full-screen live banner cell. Each constructor inflates the same layout into the base cell's
 * mContent container, and findViews binds the header, the texts, the background, the image and the
 * progress circle. initUI then applies a UIParameters instance: it stretches the background and
 * its overlay to the usable screen height, sets fonts and image roundness, paints a tinted overlay
 * bitmap and styles the progress circle from the player tint color.
 * UIParameters.generateWidgetParameters fills those values from per-widget settings. initUI
 * dereferences the view fields, so findViews must have run before it is called.
 */
package com.obvizo.v2.core.widgets.content.live.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WLiveBannerMinimalCell extends WidgetCommonCell {

    /* ----------  Members ---------- */

    //### Views
    public GBTextView mHeader;
    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBImageView mBackground;
    public RoundedImageView mImage;
    public SCProgressCircle mProgressCircle;

    /**
     * Layout resource that all three constructors inflate.
     */
    private static final int ID = R.layout.widget_live_banner_minimal_cell;


    /* ---------  Constructor --------- */

    public WLiveBannerMinimalCell(Context context) {
        super(context);
        // Inflating with attachToRoot set to true places the layout inside the base cell's content
        // container and returns that container.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WLiveBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WLiveBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }


    /* -------------  Views ------------- */

    @Override
    protected void findViews() {
        mHeader = (GBTextView) findViewById(R.id.cell_header);
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mBackground = (GBImageView) findViewById(R.id.cell_background);
        mImage = (RoundedImageView) findViewById(R.id.cell_image);
        mProgressCircle = (SCProgressCircle) findViewById(R.id.cell_progress);
    }


    /* -------------  Init UI  ------------- */

    public void initUI(UIParameters uiParams){
        super.initUI(uiParams);

        // Set minimum height so that the cell takes all the screen height
        Resources res = getResources();
        // Height left after the navigation bar, the collapsed navbar of this section and the
        // widget padding. For example 1800 - 150 - 2*16 = 1618 pixels.
        int screenHeight = UiUtils.getScreenHeightMinusNavigationBar(getContext());
        screenHeight -= NavbarUtils.getCollapsedNavbarHeight(uiParams.mSectionId);
        // Padding is subtracted twice, once for the top edge and once for the bottom edge.
        screenHeight -= 2*res.getDimensionPixelOffset(R.dimen.widget_common_padding);
        mBackground.setMinimumHeight(screenHeight);
        // The overlay gets the same minimum height so that it covers the whole stretched
        // background.
        findViewById(R.id.cell_background_overlay).setMinimumHeight(screenHeight);

        // Set fonts
        mHeader.setGBSettingsFont(uiParams.mSubtitleFont);
        // The header uses the subtitle font, the title uses the title font and the subtitle uses
        // the text font.
        mTitle.setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mTextFont);

        // Set roundness
        mImage.setImageRadius(1f);
        // Set color overlay
        createCoverOverlay(uiParams);


        // The progress circle gets the tint at 15% opacity for the inner part and 40% for the
        // outer part, plus the full tint color and the configured stroke width.
        int innerColor = UiUtils.addOpacity(uiParams.mPlayerTintColor, .15f);
        int outerColor = UiUtils.addOpacity(uiParams.mPlayerTintColor, .4f);

        mProgressCircle.initUI(innerColor, outerColor, uiParams.mPlayerTintColor, getResources().getDimensionPixelSize(R.dimen.live_progress_width));
    }

    /**
     * Draws a filled disc centered on the top-left corner of a 100x100 ARGB bitmap, so only the
     * quarter disc inside the bitmap is painted. The radius is the overlay view's measured height
     * at call time, in bitmap pixels, and the color is the tint at 60% opacity. The rounded
     * overlay view then displays the bitmap.
     */
    private void createCoverOverlay(UIParameters uiParam) {

        RoundedImageView overlay = (RoundedImageView)findViewById(R.id.cell_overlay);
        overlay.setImageRadius(1f);

        Bitmap cellOverlayBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cellOverlayBitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(UiUtils.addOpacity(uiParam.mPlayerTintColor, .6f));
        canvas.drawCircle(0, 0, overlay.getMeasuredHeight(), paint);
        overlay.setImageBitmap(cellOverlayBitmap);

    }

    /* -------------  Ui Parameters ------------ */

    public static class UIParameters extends WidgetCommonBaseUIParameters {

        /**
         * Tint shared by the cover overlay and the progress circle.
         */
        public int mPlayerTintColor;
        /**
         * Image URLs read from settings. This cell's own code does not read them.
         */
        public String mLiveDefaultThumb;
        public String mLiveOffBackgroundImage;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId){
            // The base values are filled first, so the assignments below replace whatever the base
            // call set for margins and fonts.
            super.generateWidgetParameters(sectionId, widgetId);
            // Zero horizontal margins let the banner span the full width.
            mMarginLeft =  0;
            mMarginRight = 0;

            mTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
            mTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);

            mPlayerTintColor = WidgetsSettings.getGbsettingsWidgetsPlayertintcolor(widgetId);
            mLiveDefaultThumb = WidgetsSettings.getGbsettingsWidgetsLivedefaultthumbImageurl(widgetId);
            mLiveOffBackgroundImage = WidgetsSettings.getGbsettingsWidgetsLiveoffBackgroundImageurl(widgetId);

            // Returns this so that the call can be chained or assigned directly.
            return this;
        }
    }
}
