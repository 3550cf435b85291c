/*
 * Builds a row of a place list. The constructor inflates the row layout into mContent, findViews
 * stores the thumbnail, distance, title, address and icon views, and initUI applies the widget's
 * fonts, thumbnail shape and location icon, then decides whether the thumbnail area shows. The
 * nested parameters class adds the header background colour to the common widget settings.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A row of a place list: the place's thumbnail (with its distance over it), its title and address;
 * without thumbnail the distance is shown under the address.
 */
public class WMapListClassicCell extends WidgetCommonCell {

    private static final int LAYOUT_ID = R.layout.widget_map_list_classic_layout;

    public ItemTitleView mItemTitleView;
    public ViewGroup mAddressContainer;
    public GBTextView mSubtitle;
    public GBImageView mImage;
    public GBTextView mImageDistance;
    public GBTextView mNoImageDistance;
    private ViewGroup mImageContainer;
    private ImageView mAddressIcon;

    /** The list's settings, with the header background (a coloured header needs inner padding). */
    public static class WMapListClassicUIParameters extends WidgetCommonBaseUIParameters {
        public int mHeaderBackgroundColor;

        @Override
        public WMapListClassicUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            // The colour is read by widget id after the common settings are filled, and the method
            // returns this so a call chain keeps the subclass type.
            mHeaderBackgroundColor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);
            return this;
        }
    }

    public WMapListClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        mImageContainer = findViewById(R.id.frameWMapListClassicImageContainer);
        mImage = findViewById(R.id.ivWMapListClassicImage);
        mImageDistance = findViewById(R.id.tvWMapListClassicImageDistance);
        mItemTitleView = findViewById(R.id.tvWMapListClassicTitle);
        mAddressContainer = findViewById(R.id.layoutWMapListClassicAddressContainer);
        mAddressIcon = findViewById(R.id.ivWMapListClassicAddressIcon);
        mSubtitle = findViewById(R.id.tvWMapListClassicAddress);
        mNoImageDistance = findViewById(R.id.tvWMapListClassicDistance);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        mItemTitleView.initWidgetUI(uiParams.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mSubtitleFont);
        // The distance shown under the address uses the texts font, not the subtitle font that the
        // address uses.
        mNoImageDistance.setGBSettingsFont(uiParams.mTextsFont);
        mImage.setGBSettingsShape(uiParams.mBackgroundShape);
        // The location icon is requested in the subtitle font's colour, so it matches the address
        // text next to it.
        mAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(new GBIcon("location", uiParams.mSubtitleFont.getColor())));
        // Only the case with thumbnails off changes mImageDistance here; with thumbnails on, its
        // visibility is left as the layout or an earlier call set it.
        mImageContainer.setVisibility(uiParams.mShowThumb ? VISIBLE : GONE);
        if (!uiParams.mShowThumb) {
            mImageDistance.setVisibility(GONE);
        }
    }
}
