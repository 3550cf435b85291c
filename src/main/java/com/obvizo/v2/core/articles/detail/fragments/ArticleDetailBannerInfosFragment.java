package com.obvizo.v2.core.articles.detail.fragments;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.content.GBArticle;

/** Banner layout whose title and infos are written over the bottom of the banner image. */
public class ArticleDetailBannerInfosFragment extends ArticleDetailBannerFragment {

    public static ArticleDetailBannerInfosFragment newInstance(String sectionId, GBArticle article, int textSize, int position) {
        return withArguments(new ArticleDetailBannerInfosFragment(), sectionId, article, textSize, position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.article_detail_banner_infos_fragment;
    }
}
