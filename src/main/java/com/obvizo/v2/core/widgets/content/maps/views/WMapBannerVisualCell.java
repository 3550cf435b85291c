/*
 * Lays out a place card for a carousel. The constructor inflates the card layout into mContent,
 * findViews stores the image, distance, title and address views, and initUI sizes and styles them,
 * so initUI depends on the fields findViews sets. The card is nine tenths of the screen wide, the
 * image is three quarters of that width tall, and the padding of the text block depends on whether
 * a cell background colour is set.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A card of a place carousel, 90% of the screen wide: the place's image (4:3, its distance over
 * it), then its title and address.
 */
public class WMapBannerVisualCell extends WidgetCommonCell {

    private static final int LAYOUT_ID = R.layout.widget_map_banner_visual_layout;

    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mDistance;
    public GBImageView mImage;
    private ViewGroup mInfosContainer;

    /** Settings of a place card in the carousel, which always stands off the screen's sides. */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }
    }

    public WMapBannerVisualCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        mImage = findViewById(R.id.ivWMapBannerVisualImage);
        mDistance = findViewById(R.id.tvWMapBannerVisualDistance);
        mInfosContainer = findViewById(R.id.layoutWMapBannerVisualInfosContainer);
        mItemTitleView = findViewById(R.id.tvWMapBannerVisualTitle);
        mSubtitle = findViewById(R.id.tvWMapBannerVisualAddress);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        // The card width in pixels, truncated to int; on a 1080 px wide screen it is 1080 * 0.9 =
        // 972.
        int width = (int) (UiUtils.getScreenWidth(getContext()) * 0.9);
        // The cast assumes mContent sits in a FrameLayout; with any other parent type this line
        // throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        layoutParams.width = width;
        mContent.setLayoutParams(layoutParams);

        applyContentBackgroundShape(uiParams);
        mImage.setGBSettingsShapeWithRules(uiParams, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        // Integer math gives the image a 4:3 shape, so a 972 px card gets a 972 * 3 / 4 = 729 px
        // tall image; requestLayout makes the new height take effect.
        mImage.getLayoutParams().height = width * 3 / 4;
        mImage.requestLayout();

        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);

        // Without a cell background the texts line up with the image's edges.
        int padding = getResources().getDimensionPixelSize(R.dimen.common_gutter);
        // Only a colour value of exactly 0 takes the no-background branch, which pads only top and
        // bottom with the gutter; any other value pads all four sides.
        if (uiParams.mCellBackgroundColor == 0) {
            mInfosContainer.setPadding(0, padding, 0, padding);
        } else {
            mInfosContainer.setPadding(padding, padding, padding, padding);
        }
    }
}
