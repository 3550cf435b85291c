/*
 * Inflates the row layout into itself and keeps the thumbnail, title and date views for the
 * indicator to fill. initUI applies the fonts and separator colour, and the nested parameters
 * class only narrows the return type of the base generator.
 */
package com.obvizo.v2.core.bookmarks.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;

/** A favourite's row: thumbnail on the left, title and date beside it, a separator under it. */
public class BookmarkListClassicCell extends LinearLayout {

    private final ImageView mThumbnail;
    private final GBTextView mTitle;
    private final GBTextView mDate;

    public BookmarkListClassicCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the inflated views become children of this LinearLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.bookmark_list_classic_cell, this, true);
        mThumbnail = findViewById(R.id.bookmark_cell_thumbnail);
        mTitle = findViewById(R.id.bookmark_cell_title);
        mDate = findViewById(R.id.bookmark_cell_date);
    }

    public void initUI(BookmarkListClassicCellUIParams params) {
        mTitle.setGBSettingsFont(params.mTitleFont);
        mDate.setGBSettingsFont(params.mSubtitleFont);
        // The separator is looked up at the moment it is coloured rather than kept in a field,
        // because nothing else touches it.
        findViewById(R.id.bookmark_cell_separator).setBackgroundColor(params.mBorderColor);
    }

    public ImageView getThumbnailView() {
        return mThumbnail;
    }

    public GBTextView getTitleView() {
        return mTitle;
    }

    public GBTextView getDateView() {
        return mDate;
    }

    public static class BookmarkListClassicCellUIParams extends CommonListCellBaseUIParameters {
        @Override
        public BookmarkListClassicCellUIParams generateParameters(String sectionId) {
            // The base class fills the fields, and returning this lets the adapter's constructor
            // chain keep the subclass type.
            super.generateParameters(sectionId);
            return this;
        }
    }
}
