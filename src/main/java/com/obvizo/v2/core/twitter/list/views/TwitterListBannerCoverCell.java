/*
 * A RelativeLayout banner that inflates its own layout and, in initUI, fills in a Twitter profile
 * header from per-section settings. The header holds a name, tweet, follower and following counts
 * with localized labels, a rounded picture and a follow button. An optional blurred background
 * image and an overlay effect complete it. The accessors at the end expose the top spacing view
 * and the container's top margin, so a host can shift content below a nav bar. They work only
 * after initUI has run.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListBannerCoverCell extends RelativeLayout {

    public TwitterListBannerCoverCell(Context context) {
        super(context);
        // Each constructor inflates the same layout into this view, so the child views exist right
        // after construction.
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public TwitterListBannerCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public TwitterListBannerCoverCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    /**
     * Static, so it is already set when the constructors above use it, even though it is declared
     * after them.
     */
    private static final int ID = R.layout.twitter_list_banner_cover_cell;
    /**
     * These stay null until initUI runs, and getTopViewSpacing and setTopMargin read them.
     */
    private FrameLayout topViewSpacing;
    private RelativeLayout viewBannerContainer;
    private GBButtonIcon followButton;

    /**
     * bannerInfosFont must not be null, since its size is read for the count text.
     */
    public void initUI(String bannerImageUrl,
                       float profilePicRadius, String fullName, GBSettingsFont bannerTitleFont,
                       String tweetsNb, String followersNb, String followingNb,
                       GBSettingsFont bannerInfosFont, String screenName, String userId, GBSettingsButton followButtonSettings,
                       String sectionId, GBTwitterPageInfos pageInfos) {

        final boolean showBannerBackgroundImage = Settings.getGbsettingsSectionsShowBannerBackgroundImage(sectionId);
        final int bgColor = Settings.getGbsettingsSectionsBannerBackgroundColor(sectionId);
        SettingsConstants.EffectImage bannerEffect = Settings.getGbsettingsSectionsEffectImage(sectionId);
        final boolean isBlurActivated = Settings.getGbsettingsSectionsBlurEnabled(sectionId);

        RoundedImageView profilePic = findViewById(R.id.profile_pic);
        GBTextView userNameTv = findViewById(R.id.user_name);

        GBTextView tweetsNbTv = findViewById(R.id.tweets_nb);
        GBTextView tweetsStrTv = findViewById(R.id.tweets_str);
        GBTextView followersNbTv = findViewById(R.id.followers_nb);
        GBTextView followersStrTv = findViewById(R.id.followers_str);
        GBTextView followingNbTv = findViewById(R.id.following_nb);
        GBTextView followingStrTv = findViewById(R.id.following_str);
        ImageView backgroundImage = findViewById(R.id.image_background);
        View overlayView = findViewById(R.id.view_overlay_effect);
        topViewSpacing = findViewById(R.id.layout_top_spacing);
        viewBannerContainer = findViewById(R.id.twitter_banner_container);

        setBackgroundColor(bgColor);

        followButton = findViewById(R.id.follow_button);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        GBButtonGlobalStyleHelper buttonStyleHelper = GBButtonGlobalStyleHelper.startHelperButton(followButton);
        followButton.setText(Languages.getFollow());
        buttonStyleHelper.styleButtonWithLevelAndIcon(1, followButtonSettings, "twitter", iconSize);
        // The follow URL is built from userId and screenName and opened with a view action.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.doActionView(getContext(),
                        TwitterSharer.getFollowUrlForActionView(userId, screenName));
            }
        });

        userNameTv.setText(fullName);
        userNameTv.setGBSettingsFont(bannerTitleFont);

        tweetsNbTv.setText(tweetsNb);
        tweetsNbTv.setGBSettingsFont(bannerInfosFont);
        // Counts are drawn 5 larger than their labels: a font size of 12 gives counts at 17 and
        // labels at 12.
        tweetsNbTv.setTextSize(bannerInfosFont.getSize() + 5);

        tweetsStrTv.setText(Languages.getTweetsString());
        tweetsStrTv.setGBSettingsFont(bannerInfosFont);

        followersNbTv.setText(followersNb);
        followersNbTv.setGBSettingsFont(bannerInfosFont);
        followersNbTv.setTextSize(bannerInfosFont.getSize() + 5);
        followersStrTv.setText(Languages.getFollowers());
        followersStrTv.setGBSettingsFont(bannerInfosFont);

        followingNbTv.setText(followingNb);
        followingNbTv.setGBSettingsFont(bannerInfosFont);
        followingNbTv.setTextSize(bannerInfosFont.getSize() + 5);
        followingStrTv.setText(Languages.getFollowing());
        followingStrTv.setGBSettingsFont(bannerInfosFont);

        profilePic.setImageRadius(profilePicRadius);

        // The profile picture is loaded from bannerImageUrl, while the background image uses the
        // page info's banner image.
        DataManager.instance().loadItemImage(bannerImageUrl, profilePic, null);

        int padding = getResources().getDimensionPixelSize(R.dimen.twitter_banner_padding_cover);
        // Left, top and right get the padding; the bottom gets 0.
        viewBannerContainer.setPadding(padding, padding, padding, 0);

        if (showBannerBackgroundImage) {
            backgroundImage.setVisibility(VISIBLE);
            // With a null pageInfos the background view is shown but nothing is loaded into it.
            // The blur setting affects only this load.
            if (pageInfos != null) {
                DataManager.instance().loadItemImage(pageInfos.getBannerImage(), backgroundImage, null,
                        false, true, isBlurActivated);
            }
        } else {
            backgroundImage.setVisibility(GONE);
        }

        // bannerEffect must not be null, because a switch on a null enum throws
        // NullPointerException. Any effect other than OPACITY and GRADIENT hides the overlay.
        switch (bannerEffect) {
            case OPACITY:
                overlayView.setBackgroundColor(getResources().getColor(R.color.overlay_effect_opacity_color));
                overlayView.setVisibility(View.VISIBLE);
                break;

            case GRADIENT:
                overlayView.setBackgroundResource(R.drawable.twitter_list_photo_cover_gradient);
                overlayView.setVisibility(View.VISIBLE);
                break;

            default:
                // The background is cleared as well as hidden, which drops any colour or drawable
                // set by an earlier call.
                overlayView.setBackground(null);
                overlayView.setVisibility(View.GONE);
                break;
        }

    }

    public FrameLayout getTopViewSpacing() {
        return topViewSpacing;
    }

    public void setTopMargin(int value) {
        // The cast needs the container's layout params to be RelativeLayout.LayoutParams, since
        // LayoutParams here is the nested type inherited from RelativeLayout. Setting them again
        // makes the new margin trigger a layout.
        LayoutParams params = (LayoutParams) getPersonalInfoContainer().getLayoutParams();
        params.topMargin = value;
        getPersonalInfoContainer().setLayoutParams(params);
    }

    public View getPersonalInfoContainer() {
        return viewBannerContainer;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
