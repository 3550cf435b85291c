package com.obvizo.v2.core.articles.detail.fragments;

import android.os.Bundle;
import android.view.View;

import com.obvizo.v2.core.data.models.content.GBArticle;

/**
 * Banner layout for a transparent navbar (the activity makes it so for this template): the banner
 * starts at the very top of the screen, under the navbar, so the page has no top padding.
 */
public class ArticleDetailBannerNoNavbarFragment extends ArticleDetailBannerFragment {

    public static ArticleDetailBannerNoNavbarFragment newInstance(String sectionId, GBArticle article, int textSize, int position) {
        return withArguments(new ArticleDetailBannerNoNavbarFragment(), sectionId, article, textSize, position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
    }
}
