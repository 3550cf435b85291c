/*
 * Lays out one tweet row: the constructor inflates the layout, initUI looks up its views and
 * applies the section's fonts, and the getters hand those views to the indicator that fills them.
 * The layout holds two picture views; the wide-picture flag of the UI parameters decides which one
 * is used.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

/**
 * One tweet of a timeline: the author's picture and name, when it was posted, its text and its
 * picture (small beside the text, or wide under it in the photo template).
 */
public class TwitterListTweetCell extends CommonCell2 {

    private RoundedImageView mAvatar;
    private GBTextView mAuthor;
    private GBTextView mDate;
    private GBTextView mText;
    private ImageView mPicture;

    public TwitterListTweetCell(Context context) {
        super(context);
        // Inflates into the inherited mContent container rather than into this view itself.
        LayoutInflater.from(context).inflate(R.layout.twitter_list_tweet_cell, mContent, true);
    }

    /**
     * Must run before any getter is used, because the view fields stay null until this method
     * looks them up.
     */
    public void initUI(TwitterListTweetCellUIParameters params) {
        super.initUI(params);
        addCommonPadding();
        mAvatar = findViewById(R.id.twitter_tweet_cell_avatar);
        mAuthor = findViewById(R.id.twitter_tweet_cell_author);
        mDate = findViewById(R.id.twitter_tweet_cell_date);
        mText = findViewById(R.id.twitter_tweet_cell_text);
        // With mWidePicture true, the wide view becomes mPicture and the small one is hidden; when
        // false, it is the other way round. Later refreshes then only toggle the chosen view.
        mPicture = findViewById(params.mWidePicture ? R.id.twitter_tweet_cell_picture_wide : R.id.twitter_tweet_cell_picture_small);
        findViewById(params.mWidePicture ? R.id.twitter_tweet_cell_picture_small : R.id.twitter_tweet_cell_picture_wide).setVisibility(View.GONE);
        mAvatar.setImageRadius(1.0f);
        mAuthor.setGBSettingsFont(params.mTitleFont);
        mDate.setGBSettingsFont(params.mSubtitleFont);
        mText.setGBSettingsFont(params.mTextFont);
        showDivider(true);
    }

    public RoundedImageView getAvatarView() {
        return mAvatar;
    }

    public GBTextView getAuthorView() {
        return mAuthor;
    }

    public GBTextView getDateView() {
        return mDate;
    }

    public GBTextView getTextView() {
        return mText;
    }

    public ImageView getPictureView() {
        return mPicture;
    }

    /** The section's list settings; wide: the tweet's picture shows under its text, full width. */
    public static class TwitterListTweetCellUIParameters extends CommonListCellBaseUIParameters {
        public boolean mWidePicture;

        /**
         * Fills the section's base settings first and then the flag. It returns this, so the call
         * can be chained right after construction.
         */
        public TwitterListTweetCellUIParameters generateParameters(String sectionId, boolean widePicture) {
            super.generateParameters(sectionId);
            mWidePicture = widePicture;
            return this;
        }
    }
}
