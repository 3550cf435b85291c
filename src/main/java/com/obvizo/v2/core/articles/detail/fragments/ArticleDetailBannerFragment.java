package com.obvizo.v2.core.articles.detail.fragments;

import android.graphics.Bitmap;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.content.GBArticle;

/**
 * One article of the detail pager, banner layout: the article's image spans the top of the page as a
 * banner, with the title and infos under it. defaultThumb is shown until the image is loaded (null:
 * none).
 */
public class ArticleDetailBannerFragment extends ArticleDetailClassicFragment {

    public static ArticleDetailBannerFragment newInstance(String sectionId, GBArticle article, int textSize, Bitmap defaultThumb, int position) {
        ArticleDetailBannerFragment fragment = withArguments(new ArticleDetailBannerFragment(), sectionId, article, textSize, position);
        fragment.mDefaultThumb = defaultThumb;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_detail_banner_fragment;
    }
}
