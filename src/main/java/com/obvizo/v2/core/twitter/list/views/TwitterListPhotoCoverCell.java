/*
 * Builds a profile cover cell: each constructor inflates a fixed layout into this view, and initUI
 * then binds the user's name, description, three counts with their labels, a follow button and a
 * round profile picture. initUI also paints the stat boxes with the section's banner color. Sizing
 * the cover image, loading it and choosing the overlay effect wait for a pre-draw callback,
 * because they need the cell's measured height. The fields are looked up only in initUI, so
 * setTopMargin and both getters must not be used before it has run.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListPhotoCoverCell extends RelativeLayout {

    /**
     * Every constructor inflates this layout with the cell as an attached root, so the child views
     * exist right after construction.
     */
    private static final int        LAYOUT_ID            = R.layout.twiiter_list_photo_cover_cell;

    private ImageView               backgroundCover;

    private boolean                 isFirstTime          = true;
    private float                   currentOpacity       = 1.0f;
    private View                    overlayViewEffect;
    private FrameLayout             topViewSpacing;
    private GBButtonIcon 	followButton;
    private LinearLayout    personalInfoContainer;

    private RoundedImageView profileImage;

    public TwitterListPhotoCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public TwitterListPhotoCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public TwitterListPhotoCoverCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    /**
     * Section color, overlay effect and blur flag are all read by sectionId. Each call looks the
     * views up again and adds one more pre-draw listener.
     */
    public void initUI(final String bgPicUrl, String profilePicUrl, String name, GBSettingsFont nameFont, String description, GBSettingsFont descriptionFont, String tweetsNb, String followersNb,
                       String followingNb, GBSettingsFont statsFont, float imageRadius, final String userScreenName, final String userTwitterId, GBSettingsButton buttonSettings, String sectionId) {

        final int bgColor = Settings.getGbsettingsSectionsBannerBackgroundColor(sectionId);
        final SettingsConstants.EffectImage effectImage= Settings.getGbsettingsSectionsEffectImage(sectionId);
        final boolean isBlurEnabled = Settings.getGbsettingsSectionsBlurEnabled(sectionId);

        backgroundCover = (ImageView) findViewById(R.id.twitter_list_photo_cover_cell_cover_pic);
        profileImage = (RoundedImageView) findViewById(R.id.twitter_list_photo_cover_cell_profile_pic);

        GBTextView nameView = (GBTextView) findViewById(R.id.twitter_list_photo_cover_cell_user_name);
        GBTextView descriptionView = (GBTextView) findViewById(R.id.twitter_list_photo_cover_cell_user_description);
        GBTextView tweetsNbView = (GBTextView) findViewById(R.id.twitter_list_photo_cover_cell_tweets_nb);
        GBTextView tweetsStrView = (GBTextView) findViewById(R.id.twitter_list_photo_cover_cell_tweets_str);
        GBTextView followersNbView = (GBTextView) findViewById(R.id.twitter_list_photo_cover_cell_followers_nb);
        GBTextView followersStrView = (GBTextView) findViewById(R.id.twitter_list_photo_cover_cell_followers_str);
        GBTextView followingNbView = (GBTextView) findViewById(R.id.twitter_list_photo_cover_cell_following_nb);
        GBTextView followingStrView = (GBTextView) findViewById(R.id.twitter_list_photo_cover_cell_following_str);

        personalInfoContainer = (LinearLayout) findViewById(R.id.twitter_list_photo_cover_cell_perso_info_container);
        overlayViewEffect = findViewById(R.id.view_overlay_effect);
        topViewSpacing = (FrameLayout) findViewById(R.id.layout_top_spacing);

        profileImage.setImageRadius(imageRadius);

        followButton = (GBButtonIcon) findViewById(R.id.twitter_list_photo_cover_cell_follow_button);
        // The small-icon dimension is resolved to pixels here and given to the style helper as the
        // icon size.
        int iconSize = getResources().getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        GBButtonGlobalStyleHelper styleHelper = GBButtonGlobalStyleHelper.startHelperButton(followButton);
        followButton.setText(Languages.getFollow());
        styleHelper.styleButtonWithLevelAndIcon(2, buttonSettings, "twitter", iconSize);
        // The listener captures the final id and screen name, and the follow URL is built from
        // them only when the button is tapped.
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the follow URL for this user
                IntentUtils.doActionView(v.getContext(), TwitterSharer.getFollowUrlForActionView(userTwitterId, userScreenName));
            }
        });

        nameView.setText(name);
        nameView.setGBSettingsFont(nameFont);

        descriptionView.setText(description);
        descriptionView.setGBSettingsFont(descriptionFont);

        tweetsNbView.setText(tweetsNb);
        tweetsNbView.setGBSettingsFont(statsFont);
        // Count numbers are drawn 8 units larger than their labels, so a stats font of size 12
        // shows the number at 20 and the label at 12.
        tweetsNbView.setTextSize(statsFont.getSize()+8);  
        tweetsStrView.setText(Languages.getTweetsString());
        tweetsStrView.setGBSettingsFont(statsFont);

        followersNbView.setText(followersNb);
        followersNbView.setGBSettingsFont(statsFont);
        followersNbView.setTextSize(statsFont.getSize()+8);
        followersStrView.setText(Languages.getFollowers());
        followersStrView.setGBSettingsFont(statsFont);

        followingNbView.setText(followingNb);
        followingNbView.setGBSettingsFont(statsFont);
        followingNbView.setTextSize(statsFont.getSize()+8); 

        followingStrView.setText(Languages.getFollowing());
        followingStrView.setGBSettingsFont(statsFont);


        // The three stat containers share the section banner color. The cover view gets the same
        // color behind its image once it is sized.
        findViewById(R.id.twitter_list_newphoto_cover_cell_tweets_container).setBackgroundColor(bgColor);
        findViewById(R.id.twitter_list_newphoto_cover_cell_followers_container).setBackgroundColor(bgColor);
        findViewById(R.id.twitter_list_newphoto_cover_cell_following_container).setBackgroundColor(bgColor);
        
        // Load the profile picture
        DataManager.instance().loadItemImage(profilePicUrl, profileImage, null);



        // Before layout getHeight() is 0, so cover sizing and the effect overlay are put off until
        // the first draw with a real height.
        getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {

                        int h_device = getHeight();
                        // While the height is still 0, nothing changes and the listener stays
                        // registered, so it runs again before the next draw.
                        if (h_device > 0) {
                        	backgroundCover.setBackgroundColor(bgColor);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundCover.getLayoutParams();
                            // The cover is stretched to the cell's full height so the image sits
                            // behind all of the profile content.
                            params.height = getHeight();
                            backgroundCover.setLayoutParams(params);
                           
            				 //Load the file
                			backgroundCover.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);
                			// The last flag passes the section's blur setting through to the image
                			// loader.
                			DataManager.instance().loadItemImage(bgPicUrl, backgroundCover, null,false, true,isBlurEnabled);
                			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) overlayViewEffect.getLayoutParams();
			        		params1.height = getHeight();
			        		overlayViewEffect.setLayoutParams(params);
			        		// OPACITY uses a flat color and GRADIENT uses a drawable. Any other
			        		// effect clears the background and sets GONE, so the overlay takes no
			        		// space.
			        		switch (effectImage) {
								case OPACITY:overlayViewEffect.setBackgroundColor(getResources().getColor(R.color.overlay_effect_opacity_color));
			        					  overlayViewEffect.setVisibility(VISIBLE);
			        					  break;
			        			case GRADIENT: overlayViewEffect.setBackgroundResource(R.drawable.twitter_list_photo_cover_gradient);
					        			  overlayViewEffect.setVisibility(VISIBLE);
					        			  break;
			        			 default:overlayViewEffect.setBackground(null);
			        			 	  overlayViewEffect.setVisibility(GONE);
			        			 	  break;
							}

                            // The listener is removed only after the work is done, so each
                            // listener does the setup once and only once a height is known.
                            getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        // Returning false cancels this draw pass, so the cell is not drawn before
                        // the new cover and overlay sizes apply.
                        return false;
                    }
                });


    }
    
    /**
     * Moves the personal info block down by margin pixels. Setting the params again requests a new
     * layout.
     */
    public void setTopMargin(int margin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getPersonalInfoContainer().getLayoutParams();
        params.topMargin = margin;
        getPersonalInfoContainer().setLayoutParams(params);
    }

    /**
     * Returns the spacing frame found in initUI, or null before that call.
     */
    public FrameLayout getTopViewSpacing() {
        return topViewSpacing;
    }

    public View getPersonalInfoContainer() {
        return personalInfoContainer;
    }

 
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    
        return super.dispatchTouchEvent(event);
    } 
    
    
}
