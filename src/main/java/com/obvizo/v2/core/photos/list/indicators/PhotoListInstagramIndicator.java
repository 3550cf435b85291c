/*
 * Binds one GBPhoto to a PhotoListInstagramCell in a recycler list and handles the buttons on that
 * cell's toolbar. The base indicator holds the photo and returns it from getObjectData.
 * getViewCell creates the cell, initCell applies the section's UI parameters built by
 * getUIParameters, and refreshCell fills the image, title, info line and toolbar state on every
 * bind. refreshCell also registers this indicator as the toolbar listener, so
 * notifyToolbarButtonClicked acts on the same photo to share it, open its comments or toggle it as
 * a favorite.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.list.adapters.PhotoListInstagramRecyclerAdapter;
import com.obvizo.v2.core.photos.list.views.PhotoListInstagramCell;
import com.obvizo.v2.data.Settings;

public class PhotoListInstagramIndicator extends GBRecyclerViewIndicator<PhotoListInstagramCell, GBPhoto, PhotoListInstagramCell.PhotoListInstagramCellUIParams> implements AbstractToolbar.CommonToolbarListener{

    /**
     * The activity is used to launch the share and comment screens; the section id selects
     * per-section settings and is passed on to those screens, favorites and stats.
     */
    Activity mActivity;
    String mSectionId;

    public PhotoListInstagramIndicator(GBPhoto objectData, Activity activity, String sectionId) {
        super(objectData);
        mActivity = activity;
        mSectionId = sectionId;
    }

    @Override
    public PhotoListInstagramCell getViewCell(Context context, ViewGroup parent) {
        return new PhotoListInstagramCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<PhotoListInstagramCell> holder, PhotoListInstagramCell.PhotoListInstagramCellUIParams uiParameters) {
        holder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<PhotoListInstagramCell> holder, GBBaseRecyclerAdapter adapter, PhotoListInstagramCell.PhotoListInstagramCellUIParams uiParameters, int position, int itemCount) {

        // Every row except the first gets top spacing, so position 0 starts flush and each later
        // row is separated from the one above.
        holder.getView().showTopSpace(position != 0);
        holder.getView().showBorders(true,true,true,true);

        DataManager.instance().loadItemImage(getObjectData().getPhotoImage().getUrl(), holder.getView().getIconView(), uiParameters.mDefaultBitmap, false, true, false);

        // A null or empty title hides the view with GONE, so the row takes no space for it.
        if(getObjectData().getTitle() != null && getObjectData().getTitle().length() != 0){
            holder.getView().getTitleView().setVisibility(View.VISIBLE);
            holder.getView().getTitleView().setText(getObjectData().getTitle());
        } else {
            holder.getView().getTitleView().setVisibility(View.GONE);
        }

        // The info line is a per-section template whose tags are replaced with this photo's
        // values.
        holder.getView().getDateView().setText(getObjectData().replaceTagsInString(Settings.getGbsettingsSectionsInstagramInfosContentType(mSectionId)));

        //Toolbar
        holder.getView().getToolbarView().refreshListener(this);
        // Cells are recycled across photos, so the listener is rebound on every bind to send
        // toolbar clicks to the photo now shown.
        holder.getView().getToolbarView().setCommentsNumber(getObjectData().getNbComments());
        holder.getView().getToolbarView().setFavoriteSelected(DataManager.instance().isFavorite(getObjectData()));
        // The adapter tracks one row index whose toolbar is open; only that row shows it and every
        // other row hides it. The cast requires the adapter to be a
        // PhotoListInstagramRecyclerAdapter.
        if (position == ((PhotoListInstagramRecyclerAdapter) adapter).getToolbarShownAtIndex())
            holder.getView().showToolbar(true);
        else
            holder.getView().hideToolbar(false);
    }

    @Override
    public PhotoListInstagramCell.PhotoListInstagramCellUIParams getUIParameters(String sectionId) {
        return new PhotoListInstagramCell.PhotoListInstagramCellUIParams().generateParameters(sectionId);
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem button) {
        switch (button.getType()) {
            case SHARE:
                IntentUtils.share(mActivity, getObjectData().getContent(), getObjectData().getUrl(), getObjectData().getId(), mSectionId);
                break;
            case COMMENT:
                CommentListActivity.startActivity(mActivity, mSectionId, getObjectData().getCommentsUrl(), getObjectData().getCommentsPostUrl(), getObjectData().getId(), getObjectData().getTitle());
                break;
            case FAVORITE:
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, button);
                // The button's selection still reflects the state before this click, so selected
                // means remove and unselected means add and record a favorite stat.
                if (button.isSelected()) {
                    DataManager.instance().deleteFavorite(getObjectData());
                } else {
                    DataManager.instance().addFavorite(getObjectData(), mSectionId);
                    StatsManager.getInstance().trackItemFavorite(getObjectData(), mSectionId, getObjectData().getUrlPhoto());
                }
                // The selection is read back from DataManager instead of being flipped, so the
                // button matches what was actually stored.
                button.setSelected(DataManager.instance().isFavorite(getObjectData()));
                break;
        }
    }
}
