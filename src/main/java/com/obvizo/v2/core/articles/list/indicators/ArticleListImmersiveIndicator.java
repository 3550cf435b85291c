/*
 * Binds one article to a full-page immersive cell of the minimal pager and answers that cell's
 * action buttons. refreshCell fills the background, texts and action row each time the page is
 * bound, using visibility switches from UI parameters that getUIParameters generates per section.
 * The indicator is itself the toolbar listener, so a button tap acts on the article this indicator
 * holds. Comments open the comment list, share starts sharing, and favourite toggles the stored
 * favourite.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

/**
 * One article as a full page of the minimal/immersive pager: its picture behind (PICTURE mode) or
 * the section's colour (COLOR mode), title, summary, infos and author over it, and an action row
 * (comments, favourite, share) when the section shows it.
 */
public class ArticleListImmersiveIndicator extends GBRecyclerViewIndicator<ArticleListImmersiveCell, GBArticle, ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters>
        implements AbstractToolbar.CommonToolbarListener {

    private final Activity mActivity;
    private final String mSectionId;
    private final CommonConstants.MinimalMode mMinimalMode;

    /**
     * The activity is kept so that button taps can start the comment and share screens.
     */
    public ArticleListImmersiveIndicator(GBArticle article, Activity activity, String sectionId, CommonConstants.MinimalMode minimalMode) {
        super(article);
        mActivity = activity;
        mSectionId = sectionId;
        mMinimalMode = minimalMode;
    }

    @Override
    public ArticleListImmersiveCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListImmersiveCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<ArticleListImmersiveCell> holder, ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters uiParameters) {
        // Sets up the cell from the section parameters; per-article content is set in refreshCell.
        holder.getView().initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<ArticleListImmersiveCell> holder, GBBaseRecyclerAdapter adapter,
                            ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters uiParameters, int position, int cellType) {
        ArticleListImmersiveCell cell = holder.getView();
        GBArticle article = getObjectData();
        // The picture loads only in PICTURE mode with a valid large thumbnail; COLOR mode, or a
        // missing thumbnail, falls back to the section colour.
        if (mMinimalMode == CommonConstants.MinimalMode.PICTURE && Utils.isStringValid(article.getLargeThumbnailByDensity())) {
            DataManager.instance().loadItemImage(article.getLargeThumbnailByDensity(), cell.mBackgroundImage, uiParameters.mDefaultBitmap);
        } else {
            // Clearing the drawable matters on a recycled cell, which could otherwise still show
            // the previous article's picture over the colour.
            cell.mBackgroundImage.setImageDrawable(null);
            cell.mBackgroundImage.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
        }
        cell.mItemTitleView.getTitleView().setText(article.getTitle());
        cell.mSubtitleView.setText(article.getSummary());
        // The summary shows only when the section enables bottom infos and the summary is valid;
        // an empty summary hides the line rather than leaving a gap.
        cell.mSubtitleView.setVisibility(uiParameters.getMShowInfosBottom() && Utils.isStringValid(article.getSummary()) ? View.VISIBLE : View.GONE);
        cell.mTopInfoTextView.setText(article.getFormattedDate());
        cell.mTopInfoTextView.setVisibility(uiParameters.getMShowInfosTop() ? View.VISIBLE : View.GONE);
        cell.mAuthorNameView.setText(article.getAuthor());
        // The author row needs both the setting and a valid author name.
        cell.mAuthorContainer.setVisibility(uiParameters.getMShowAuthor() && Utils.isStringValid(article.getAuthor()) ? View.VISIBLE : View.GONE);

        cell.mIconContainer.setVisibility(uiParameters.getMShowToolbar() ? View.VISIBLE : View.GONE);
        // A recycled page serves another article: the actions follow this one.
        cell.mIconContainer.initUI(mSectionId, uiParameters.getMIconColor().toInt(), uiParameters.getMSelectedIconColor().toInt(), this);
        // The comment button shows only when comments are enabled for the article and a comments
        // URL exists; otherwise it is hidden.
        cell.mIconContainer.showCommentButton(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), article.getNbComments());
        // The selected state comes from the stored favourites, so it is correct even on a recycled
        // cell.
        cell.mIconContainer.setFavoriteSelected(DataManager.instance().isFavorite(article));
        // Share needs a non-null URL, which is what IntentUtils.share receives.
        cell.mIconContainer.setShareEnabled(Utils.isStringNonNull(article.getUrl()));
    }

    @Override
    public ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters getUIParameters(String sectionId) {
        return new ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters().generateParameters(sectionId);
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem button) {
        GBArticle article = getObjectData();
        switch (button.getType()) {
            case COMMENT:
                CommentListActivity.startActivity(mActivity, mSectionId, article.getCommentsUrl(), article.getCommentsPostUrl(), article.getId(), article.getTitle());
                break;
            case SHARE:
                IntentUtils.share(mActivity, article.getTitle(), article.getUrl(), article.getId(), mSectionId);
                break;
            case FAVORITE:
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, button);
                // The state before the tap decides; the button then follows what was stored.
                if (button.isSelected()) {
                    DataManager.instance().deleteFavorite(article);
                } else {
                    DataManager.instance().addFavorite(article, mSectionId);
                    // The stat is tracked only when a favourite is added, never on removal.
                    StatsManager.getInstance().trackItemFavorite(article, mSectionId, article.getThumbnail());
                }
                // Reading isFavorite back, instead of flipping the flag, keeps the button true to
                // storage if the add or delete did not take effect.
                button.setSelected(DataManager.instance().isFavorite(article));
                break;
            default:
                break;
        }
    }
}
