/*
 * Binds one GBTwitter to a TwitterListTweetCell. getViewCell makes the cell, initCell sets it up
 * from the section's UI parameters, and refreshCell writes the tweet's author, age, text, avatar
 * and picture into it. The wide-or-small picture choice travels from the constructor through
 * getUIParameters into the cell's initUI.
 */
package com.obvizo.v2.core.twitter.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.twitter.list.views.TwitterListTweetCell;

/**
 * Binds one tweet to a tweet cell.
 */
public class TwitterListTweetIndicator extends GBRecyclerViewIndicator<TwitterListTweetCell, GBTwitter, TwitterListTweetCell.TwitterListTweetCellUIParameters> {

    /**
     * True in the photo adapter and false in the banner adapter.
     */
    private final boolean mWidePicture;

    public TwitterListTweetIndicator(GBTwitter tweet, boolean widePicture) {
        super(tweet);
        mWidePicture = widePicture;
    }

    @Override
    public TwitterListTweetCell getViewCell(Context context, ViewGroup parent) {
        return new TwitterListTweetCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<TwitterListTweetCell> holder, TwitterListTweetCell.TwitterListTweetCellUIParameters uiParameters) {
        holder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<TwitterListTweetCell> holder, GBBaseRecyclerAdapter adapter,
                            TwitterListTweetCell.TwitterListTweetCellUIParameters uiParameters, int position, int viewType) {
        TwitterListTweetCell cell = holder.getView();
        GBTwitter tweet = getObjectData();
        // Falls back to the tweet's title when the author string is not valid, so a tweet with no
        // author shows its title in the name slot.
        cell.getAuthorView().setText(Utils.isStringValid(tweet.getAuthor()) ? tweet.getAuthor() : tweet.getTitle());
        cell.getDateView().setText(tweet.getAgoString());
        cell.getTextView().setText(tweet.getContent());
        DataManager.instance().loadItemImage(tweet.getAuthorAvatarUrl(), cell.getAvatarView(), uiParameters.mDefaultBitmap);
        // The first attached image is used; with no image list, or an empty one, the thumbnail is
        // used instead.
        String picture = tweet.getImages() != null && !tweet.getImages().isEmpty() ? tweet.getImages().get(0).getUrl() : tweet.getThumbnail();
        // Visibility is set in both branches because a cell may be reused from an earlier tweet.
        // GONE removes the picture's space when thumbs are off or there is no valid picture.
        if (uiParameters.mShowThumb && Utils.isStringValid(picture)) {
            cell.getPictureView().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(picture, cell.getPictureView(), uiParameters.mDefaultBitmap);
        } else {
            cell.getPictureView().setVisibility(View.GONE);
        }
    }

    @Override
    public TwitterListTweetCell.TwitterListTweetCellUIParameters getUIParameters(String sectionId) {
        return new TwitterListTweetCell.TwitterListTweetCellUIParameters().generateParameters(sectionId, mWidePicture);
    }
}
