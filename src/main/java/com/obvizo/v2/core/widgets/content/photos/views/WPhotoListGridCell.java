/*
 * A cell of the photo grid. The constructor inflates the grid cell layout into mContent, findViews
 * stores its image view, and getImageView hands that view out so a photo can be loaded into it.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * A cell of the photo grid: the photo, square, cropped to fill the cell.
 */
public class WPhotoListGridCell extends WidgetCommonCell {

    private GBImageView mImageView;

    public WPhotoListGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_photo_list_grid_cell, mContent, true);
    }

    @Override
    protected void findViews() {
        mImageView = findViewById(R.id.cell_image);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters uiParams) {
        super.initUI(uiParams);
        // The image view is set to the default bitmap from the parameters, which stays shown until
        // something else sets the image through getImageView.
        mImageView.setImageBitmap(uiParams.mDefaultBitmap);
    }

    public GBImageView getImageView() {
        return mImageView;
    }
}
