/*
 * A photo banner cell that shows a single image inside the base cell's content container. Each
 * constructor inflates the same layout into mContent, findViews binds the image view, and initUI
 * shapes both the content background and the image from the given parameters.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WPhotoBannerClassicCell extends WidgetCommonCell
{
    /**
     * Layout inflated by every constructor and attached as a child of mContent.
     */
    private static final int LAYOUT_ID = R.layout.widget_photo_banner_classic_layout;

    // Ui Elements
    private GBImageView viewImage;

    public WPhotoBannerClassicCell(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, mContent, true);
    }

    public WPhotoBannerClassicCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, mContent, true);
    }

    public WPhotoBannerClassicCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews()
    {
        viewImage = findViewById(R.id.ivWPhotoBannerClassicImage);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params)
    {
        // Base initialization runs first. The image is then shaped with ContentPosition.NONE,
        // because this cell binds no text around the image.
        super.initUI(params);

        applyContentBackgroundShape(params);
        viewImage.setGBSettingsShapeWithRules(params, SettingsConstants.ContentPosition.NONE);
    }

    public GBImageView getViewImage()
    {
        return viewImage;
    }

    /**
     * Differs from the base parameters only in reporting horizontal margins, which it returns true
     * for unconditionally.
     */
    public static class WidgetPhotoBannerClassicCellUIParams extends WidgetCommonBaseUIParameters
    {
        @Override
        public boolean hasHorizontalMargins()
        {
            return true;
        }
    }
}
