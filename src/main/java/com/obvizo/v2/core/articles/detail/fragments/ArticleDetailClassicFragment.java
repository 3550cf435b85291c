/*
 * Builds one article page of the detail pager. A factory packs the section id, article, text size
 * and position into the fragment's arguments, and onCreate reads them back. onCreateView then
 * binds the title, the author and date line, the image and an HTML WebView. The WebView is filled
 * by showContent, which both the first layout and updateFontSize use, so a font change only
 * rewrites the page's HTML with the new size. Vertical scrolls are forwarded to an
 * ArticleDetailActivity host.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;

/**
 * One article of the detail pager, classic layout: its image, title, author and date above the
 * HTML content, whose text size the pager's font buttons change (updateFontSize). Scrolling is
 * reported to the article activity so its navbar follows.
 */
public class ArticleDetailClassicFragment extends Fragment {

    protected static final String ARG_SECTION_ID = "sectionIndex";
    protected static final String ARG_ARTICLE = "article";
    protected static final String ARG_TEXT_SIZE = "textSize";
    protected static final String ARG_POSITION = "position";

    protected String mSectionId;
    protected GBArticle mArticle;
    protected int mTextSize;
    protected WebView mContentView;
    protected Bitmap mDefaultThumb;

    public static ArticleDetailClassicFragment newInstance(String sectionId, GBArticle article, int textSize, int position) {
        return withArguments(new ArticleDetailClassicFragment(), sectionId, article, textSize, position);
    }

    /**
     * Generic so that a subclass's own factory can reuse the same argument keys and get its own
     * type back; position is stored here, but onCreate does not read it.
     */
    protected static <F extends ArticleDetailClassicFragment> F withArguments(F fragment, String sectionId, GBArticle article, int textSize, int position) {
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        args.putParcelable(ARG_ARTICLE, article);
        args.putInt(ARG_TEXT_SIZE, textSize);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without a bundle from the factory.
        Bundle args = requireArguments();
        mSectionId = args.getString(ARG_SECTION_ID);
        mArticle = args.getParcelable(ARG_ARTICLE);
        mTextSize = args.getInt(ARG_TEXT_SIZE);
    }

    /** The layout of this template; it holds the views bound in onCreateView. */
    protected int getLayoutId() {
        return R.layout.article_detail_classic_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        view.setBackgroundColor(Settings.getGbsettingsSectionDetailBackgroundcolor(mSectionId, 0));
        // An opaque navbar sits above the page, which then starts below it.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            view.setPadding(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
        }

        ((TextView) view.findViewById(R.id.article_title)).setText(mArticle.getTitle());
        TextView infos = view.findViewById(R.id.article_infos);
        // With an author A the line reads "A · <date>"; an invalid author leaves only the
        // formatted date.
        String author = Utils.isStringValid(mArticle.getAuthor()) ? mArticle.getAuthor() + " · " : "";
        infos.setText(author + mArticle.getFormattedDate());

        ImageView image = view.findViewById(R.id.article_image);
        String imageUrl = mArticle.getLargeThumbnailByDensity();
        // With no usable large thumbnail the image is removed from the layout, so the title moves
        // up instead of leaving a blank area.
        if (Utils.isStringValid(imageUrl)) {
            DataManager.instance().loadItemImage(imageUrl, image, mDefaultThumb);
        } else {
            image.setVisibility(View.GONE);
        }

        mContentView = view.findViewById(R.id.article_content);
        showContent();

        final ScrollView scroll = view.findViewById(R.id.article_scroll);
        scroll.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Scrolls are forwarded only when the host is the article activity; any other host
            // gets no scroll events.
            if (getActivity() instanceof ArticleDetailActivity) {
                ((ArticleDetailActivity) getActivity()).onScroll(scrollY, oldScrollY);
            }
        });
        return view;
    }

    /** The pager's font buttons changed the text size: the content is laid out again with it. */
    public void updateFontSize(int textSize) {
        mTextSize = textSize;
        // Writing the size into the arguments means a fragment recreated from them starts at the
        // last chosen size.
        requireArguments().putInt(ARG_TEXT_SIZE, textSize);
        // If this is called before the view exists, mContentView is null: the size is only stored,
        // and showContent picks it up when onCreateView runs.
        if (mContentView != null) {
            showContent();
        }
    }

    private void showContent() {
        // Null content becomes an empty body rather than the text "null".
        String content = mArticle.getContent() != null ? mArticle.getContent() : "";
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<style>body{font-size:" + mTextSize + "px;margin:16px;word-wrap:break-word}img{max-width:100%;height:auto}</style>"
                + "</head><body>" + content + "</body></html>";
        // The article URL is the base, so relative links and images resolve against it; for
        // example, mTextSize 18 gives body{font-size:18px}.
        mContentView.loadDataWithBaseURL(mArticle.getUrl(), html, "text/html", "UTF-8", null);
    }
}
