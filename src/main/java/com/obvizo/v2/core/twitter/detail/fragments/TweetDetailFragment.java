/*
 * Shows one tweet in a detail screen: a WebView renders the tweet text inside an HTML template,
 * surrounded by recoloured icons, reply and retweet buttons and a date label, all styled from the
 * section's settings. The tweet and section id travel in the fragment arguments set by newInstance
 * and are read back in onCreate. onCreate builds the HTML once and keeps it in htmlContent.
 * onCreateView styles the views, and onStart loads that HTML and the date. formatHtml fills the
 * template's placeholders from the section's fonts and margins and inserts the tweet text after
 * linkify has turned it into escaped markup.
 */
package com.obvizo.v2.core.twitter.detail.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TweetDetailFragment extends Fragment
{
    static final String TAG = "TweetDetailFragment";
    static final int ID = R.layout.tweet_detail_classic_fragment;

    private GBTwitter mTweet;
    private String mSectionId;
    private boolean mIsRtl = false;
    private String htmlContent;
    private ObservableWebView mWebView;
    private GBTextView date;

    public TweetDetailFragment()
    {
        recoverBundle(getArguments());
    }

    /**
     * Leaves both fields untouched when no arguments are present, so mTweet stays null and
     * onCreate falls into its navigate-to-root branch.
     */
    private void recoverBundle(Bundle bundle)
    {
        if (bundle != null)
        {
            mSectionId = bundle.getString("section_id");
            mTweet = bundle.getParcelable("tweet");
        }
    }

    /**
     * Keys used here must match those read in recoverBundle.
     */
    public static TweetDetailFragment newInstance(String sectionId, GBTwitter tweet)
    {
        TweetDetailFragment fragment = new TweetDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        bundle.putParcelable("tweet", tweet);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        recoverBundle(getArguments());

        // Without a tweet, navigation to the root is started and nothing is built.
        if (mTweet == null)
        {
            GBLinksManager.instance().navigateToRoot(getActivity());
            return;
        }

        // Read before formatHtml, which uses the flag to choose the text direction in the CSS.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        htmlContent = formatHtml();
        // Only logs the generated page; the same string is loaded later in onStart.
        GBLog.bigString(TAG, new StringBuilder(htmlContent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(ID, container, false);

        // Section margins become the root view's padding, so all content sits inside them.
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        view.setPadding(left, top, right, bottom);

        ViewGroup tweetContainer = (ViewGroup) view.findViewById(R.id.tweet_main_container);
        // The arrow nine-patch is tinted with the section's list background colour after the
        // opacity setting has been applied to that colour.
        tweetContainer.setBackground(UiUtils.getNinePatchColored(DataManager.instance().getBitmapFromResources(R.drawable.block_arrow2),
                UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))));

        mWebView = (ObservableWebView) view.findViewById(R.id.tweet_webview);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Almost fully transparent black background
        mWebView.setBackgroundColor(0x01000000);
        // File access and mixed content are enabled on the WebView, so the page loaded from the
        // template can mix content loaded over different schemes.
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        ImageView quoteIcon1 = (ImageView) view.findViewById(R.id.tweet_detail_quote1_icon);
        // The three decorative icons and the two buttons below follow one pattern: a bitmap named
        // by a settings URL, tinted with that icon's normal colour.
        quoteIcon1.setImageBitmap(UiUtils.createColoredBitmap(
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon1ImageImageUrl(mSectionId)),
                Settings.getGbsettingsSectionsDetailQuoteicon1Normalcolor(mSectionId)));

        ImageView quoteIcon2 = (ImageView) view.findViewById(R.id.tweet_detail_quote2_icon);
        quoteIcon2.setImageBitmap(UiUtils.createColoredBitmap(
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsQuoteicon2ImageImageUrl(mSectionId)),
                Settings.getGbsettingsSectionsDetailQuoteicon2Normalcolor(mSectionId)));

        ImageView twitterIcon = (ImageView) view.findViewById(R.id.tweet_detail_twitter_icon);
        twitterIcon.setImageBitmap(UiUtils.createColoredBitmap(
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsTwittericonImageImageUrl(mSectionId)),
                Settings.getGbsettingsSectionsDetailTwittericonNormalcolor(mSectionId)));

        ImageButton replyButton = (ImageButton) view.findViewById(R.id.tweet_detail_reply_button);
        replyButton.setImageBitmap(UiUtils.createColoredBitmap(
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsReplyiconImageImageUrl(mSectionId)),
                Settings.getGbsettingsSectionsDetailReplyiconNormalcolor(mSectionId)));
        replyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads mTweet when tapped. The view only exists when onCreate found a tweet and
                // did not return early.
                IntentUtils.doActionView(v.getContext(), TwitterSharer.getReplyUrlForActionView(mTweet.getUnformattedId()));
            }
        });

        ImageButton retweetButton = (ImageButton) view.findViewById(R.id.tweet_detail_retweet_button);
        retweetButton.setImageBitmap(UiUtils.createColoredBitmap(
                DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsRetweeticon2ImageImageUrl(mSectionId)),
                Settings.getGbsettingsSectionsDetailRetweeticon2Normalcolor(mSectionId)));
        retweetButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                IntentUtils.doActionView(v.getContext(), TwitterSharer.getRetweetUrlForActionView(mTweet.getUnformattedId()));
            }
        });

        date = (GBTextView) view.findViewById(R.id.tweet_date);
        GBSettingsFont tweetDateFont = Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId);
        date.setGBSettingsFont(tweetDateFont);
        // Only RTL sections change the date's gravity; otherwise the layout's own gravity stays.
        if (mIsRtl)
        {
            date.setGravity(Gravity.RIGHT);
        }

        return view;
    }

    /**
     * Clients are set on every start, replacing the previous ones. mWebView comes from
     * onCreateView, which runs before onStart.
     */
    @Override
    public void onStart()
    {
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient()
        {
            @Override
            protected String[] getJavascriptInterfaceNames()
            {
                // No JavaScript interface names are given to the base client.
                return new String[0];
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Links the app knows are routed internally with this section as context. Any
                // other URL is handed to the system as a view action. Returning true in every
                // branch, including after a logged exception, means the WebView itself never
                // navigates away from the tweet.
                try
                {
                    if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId)))
                    {
                        return true;
                    }
                    else
                    {
                        IntentUtils.doActionView(getActivity(), url);
                    }
                }
                catch (Exception e)
                {
                    GBLog.w(TAG, e.getMessage());
                }
                return true;
            }
        });

        // Without a tweet, onCreate returned before building htmlContent, so nothing is loaded.
        if (mTweet != null)
        {
            // The app base URL lets relative references in the template resolve against it.
            mWebView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), htmlContent, "text/html", "UTF-8", null);
            date.setText(mTweet.getAgoString());
        }
        super.onStart();
    }

    /**
     * Builds the page from the raw tweet_html resource by substituting the viewport, font-face
     * rules, title and link font CSS, link colour, global margin and content placeholders in turn.
     */
    private String formatHtml()
    {
        // RECUPERATION DU HTML DE BASE
        String raw = DataManager.instance().getStringFromResources(R.raw.tweet_html);
        // GESTION DU VIEWPORT
        String vw = "device-width";
        String vp = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", vw);
        raw = raw.replace("[VIEWPORT]",vp);
        // GESTION DE LA POLICE DE TITRE
        GBSettingsFont font = Settings.getGbsettingsSectionDetailTitlefont(mSectionId);
        // "right" for RTL sections, otherwise an empty direction is passed to the font CSS helper.
        String direction = mIsRtl ? "right" : "";
        String textCSS = Utils.fontCss(font, direction);
        String textFaceCss = Utils.fontFaceCss(font.getFontType(), DataManager.instance().getItemsAbsoluteUrl(font.getUrlFont()));
        // GESTION DE LA POLICE DE LIEN
        GBSettingsFont linkFont = Settings.getGbsettingsSectionsDetailLinkfont(mSectionId);
        int linkColor = linkFont.getColor();
        direction = mIsRtl ? "right" : "";
        String linkCSS = Utils.fontCss(linkFont, direction);
        // The face rules of both fonts are joined with a newline so both fonts are declared in the
        // one [FONT-FACE] slot.
        textFaceCss += String.format("\n%s", Utils.fontFaceCss(linkFont.getFontType(), DataManager.instance().getItemsAbsoluteUrl(linkFont.getUrlFont())));
        raw = raw.replace("[FONT-FACE]", textFaceCss);
        // SUBSTITUTION DANS LE HTML DU CSS POUR LA POLICE
        raw = raw.replaceAll(Pattern.quote("[TEXTFONT]"), textCSS);
        raw = raw.replaceAll(Pattern.quote("[LINKFONT]"), linkCSS);
        raw = raw.replaceAll(Pattern.quote("[LINKCOLOR]"),UiUtils.colorForCss(linkColor));

        // GESTION DES MARGES COTE
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId))
        {
            raw = raw.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"),"");
        }
        else
        {
            raw = raw.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"),"0 !important");
        }

        // The tweet text goes through linkify so its markup characters arrive escaped.
        raw = raw.replace("[CONTENT]", linkify(mTweet.getContent()));

        return raw;
    }

    /**
     * Null becomes an empty string. The four characters that could open a tag or end an attribute
     * value are replaced with entities, for example a<b becomes a&lt;b.
     */
    private static String escapeMarkup(String text)
    {
        if (text == null)
        {
            return "";
        }
        return text.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Turns URLs, hashtags and mentions into links in one pass over the raw text, escaping the rest.
     */
    private static String linkify(String text)
    {
        // The first alternative (group 1) matches a domain-like run ending in a dot and 2 to 4
        // lowercase letters, with an optional path. Group 3 matches a hashtag body and group 4 a
        // mention name. Because the URL alternative is tried first, text such as @ann.com is
        // linked as a URL rather than a mention. Example: "Hi @ann #x" gives escaped "Hi ", a link
        // to the @ann profile, a space, and a search link for #x.
        if (text == null)
        {
            return "";
        }
        Matcher m = Pattern.compile("([-a-zA-Z0-9@:%_\\+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b(\\/?[-a-zA-Z0-9@:%_\\+.~#?&//=]*)?)|#([a-zA-Z0-9_-]+)|@([a-zA-Z0-9_]+)").matcher(text);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find())
        {
            // Text between the previous match and this one is escaped before the link is appended,
            // so no input character bypasses escapeMarkup.
            sb.append(escapeMarkup(text.substring(last, m.start())));
            if (m.group(1) != null)
            {
                String url = escapeMarkup(m.group(1));
                sb.append("<a href=\"").append(url).append("\">").append(url).append("</a>");
            }
            else if (m.group(3) != null)
            {
                // Hashtag and mention captures are limited to letters, digits, underscores and,
                // for hashtags, hyphens. %23 is the encoded '#' for the search URL.
                sb.append("<a href=\"https://twitter.com/#!/search/%23").append(m.group(3)).append("\">#").append(m.group(3)).append("</a>");
            }
            else
            {
                sb.append("<a href=\"https://twitter.com/#!/").append(m.group(4)).append("\">@").append(m.group(4)).append("</a>");
            }
            // Advances past the match so the final append adds only the trailing unmatched text.
            last = m.end();
        }
        sb.append(escapeMarkup(text.substring(last)));
        return sb.toString();
    }
}
