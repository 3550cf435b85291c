/*
 * Binds one favourite to a BookmarkListClassicCell. initCell applies the fonts and separator
 * colour from the parameters. refreshCell writes the title and date and then shows or hides the
 * thumbnail depending on whether the item has one. The parameters come from the adapter and
 * getUIParameters returns them unchanged, so nothing is looked up per section here.
 */
package com.obvizo.v2.core.bookmarks.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.bookmarks.views.BookmarkListClassicCell;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

/** One favourite in the classic bookmark list: its thumbnail, title and date. */
public class BookmarkListClassicIndicator extends GBRecyclerViewIndicator<BookmarkListClassicCell, GBItem, BookmarkListClassicCell.BookmarkListClassicCellUIParams> {

    /**
     * The same instance that every other row of the adapter holds.
     */
    private final BookmarkListClassicCell.BookmarkListClassicCellUIParams mUiParams;

    public BookmarkListClassicIndicator(GBItem item, BookmarkListClassicCell.BookmarkListClassicCellUIParams uiParams) {
        super(item);
        mUiParams = uiParams;
    }

    @Override
    public BookmarkListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new BookmarkListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<BookmarkListClassicCell> holder, BookmarkListClassicCell.BookmarkListClassicCellUIParams uiParameters) {
        // Only styling is applied here; nothing in it depends on the item.
        holder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<BookmarkListClassicCell> holder, GBBaseRecyclerAdapter adapter,
                            BookmarkListClassicCell.BookmarkListClassicCellUIParams uiParameters, int position, int cellType) {
        GBItem item = getObjectData();
        BookmarkListClassicCell cell = holder.getView();
        cell.getTitleView().setText(item.getTitle());
        cell.getDateView().setText(item.getFormattedDate());
        // Items without a picture take the whole row for their texts.
        if (Utils.isStringValid(item.getThumbnail())) {
            // VISIBLE is set every time because the else branch hides this view, and the same cell
            // can later show another item.
            cell.getThumbnailView().setVisibility(View.VISIBLE);
            // Loads the item's thumbnail, not a density-specific one, with the shared default
            // bitmap passed along.
            DataManager.instance().loadItemImage(item.getThumbnail(), cell.getThumbnailView(), uiParameters.mDefaultBitmap);
        } else {
            cell.getThumbnailView().setVisibility(View.GONE);
        }
    }

    @Override
    public BookmarkListClassicCell.BookmarkListClassicCellUIParams getUIParameters(String sectionId) {
        // The sectionId argument is ignored because the adapter already generated these parameters
        // for its section.
        return mUiParams;
    }
}
