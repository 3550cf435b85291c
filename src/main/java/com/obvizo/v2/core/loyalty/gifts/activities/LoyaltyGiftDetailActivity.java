/*
 * Shows one loyalty gift in a LoyaltyGiftDetailsFragment, under a collapsed navigation bar with a
 * back button. The static startActivity methods build the launching Intent with the extras that
 * onCreate reads, and show a toast instead when the section or gift id is missing. When the screen
 * was opened from a notification, closing it through back or finish starts the navigation intent
 * for the gift's section, and mCloseProcessed keeps this to a single time. startActivityFromList
 * instead opens the gift list on a given gift with the minimal template.
 */
package com.obvizo.v2.core.loyalty.gifts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.NavigationBarManager;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class LoyaltyGiftDetailActivity extends GBNavbarActivity {
    private String mSectionId;
    private GBGiftDetail mGBGbGiftDetail;
    private boolean mOpenedFromNotif;
    private String mGiftId;
    private boolean mCloseProcessed;
    /**
     * These keys are built from the class name and read back in onCreate, while "sectionId" and
     * "isNotification" are plain literals shared by the senders, onCreate and
     * processActivityClose.
     */
    public static final String EXTRA_GIFT_DETAIL_OBJ = LoyaltyGiftDetailActivity.class.getSimpleName() + ".EXTRA_GIFT_DETAIL_OBJ";
    public static final String EXTRA_GIFT_DETAIL_ID = LoyaltyGiftDetailActivity.class.getSimpleName() + ".EXTRA_GIFT_DETAIL_ID";
    public static final String EXTRA_OPENED_FRAGMENT_TYPE = LoyaltyGiftDetailActivity.class.getName() + ".EXTRA_OPENED_FRAGMENT_TYPE";

    private LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType mOpenedFromFragmentType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are used without a null check, so the activity must be started with extras,
        // as the helpers below do. Those helpers never put EXTRA_GIFT_DETAIL_OBJ, so on that path
        // mGBGbGiftDetail is null and mGiftId is the only gift reference passed on.
        Bundle extra = getIntent().getExtras();
        mSectionId = extra.getString("sectionId");
        mGBGbGiftDetail = (GBGiftDetail) extra.getSerializable(EXTRA_GIFT_DETAIL_OBJ);
        mOpenedFromNotif = extra.getBoolean("isNotification", false);
        mGiftId = extra.getString(EXTRA_GIFT_DETAIL_ID, null);
        mOpenedFromFragmentType = (LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType) extra.getSerializable(EXTRA_OPENED_FRAGMENT_TYPE);

        // The fragment is added on first create only; after a configuration change the restored
        // one is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    add(R.id.main_content,
                            LoyaltyGiftDetailsFragment.newInstance(mSectionId, mGBGbGiftDetail, mOpenedFromNotif, mGiftId, mOpenedFromFragmentType, 0)).commit();
        }
        mNavBar.setTitle(Languages.getMyGifts(), false);

        // The back button goes through onBackPressed, so the notification redirect and the back
        // transition apply to it as well.
        CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getBaseContext(), mSectionId);
        mNavBar.addLeftButton(backButton, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        String key = mSectionId + "details";
        // The navigation bar color follows the screen state stored under this section's details
        // key, observed with this activity as the lifecycle owner.
        InsetsManager
                .INSTANCE
                .getScreenState(key)
                .observe(this, screenState ->
                        NavigationBarManager.INSTANCE.manageNavigationBarColor(this, screenState));
    }

    @Override
    public void onBackPressed() {
        // This runs before super closes the activity, so the section intent starts first; the back
        // transition is set after super so that it applies to this close.
        processActivityClose();
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    /**
     * finish also calls processActivityClose, and the default back handling may call finish as
     * well; processActivityClose acts only once, so the section is started a single time.
     */
    @Override
    public void finish() {
        processActivityClose();
        super.finish();
    }

    /**
     * Process the actions to do when the activity is closed.
     */
    private void processActivityClose() {
        if (mCloseProcessed)
            return;
        mCloseProcessed = true;
        /* If we are open on a notification,  redirect to the logic like if we click on the section */
        if (getIntent().getBooleanExtra("isNotification", false)) {
            String sectionId = getIntent().getStringExtra("sectionId");
            // No redirect happens when the section id is missing or when the factory returns no
            // intent for it.
            Intent intent = null;
            if (sectionId != null)
                intent = NavigationAndDetailsFactory.getNavigationIntent(this, sectionId);

            if (intent != null)
                startActivity(intent);
        }
    }


    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    public static void startActivity(Context from, String sectionId, String giftId, boolean openedFromNotification) {
        // This is the origin type used when the caller gives none.
        LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType openedFrom = LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
        startActivity(from, sectionId, giftId, openedFromNotification, openedFrom);
    }

    public static void startActivity(Context from, String sectionId, String giftId, boolean openedFromNotification, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType openedFrom) {
        // Missing section or gift id: display error toast
        if (sectionId == null || giftId == null) {
            Toast.makeText(from, Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
        } else {
            Intent detailIntent = new Intent(from, LoyaltyGiftDetailActivity.class);
            detailIntent.putExtra("sectionId", sectionId);
            detailIntent.putExtra(EXTRA_GIFT_DETAIL_ID, giftId);
            detailIntent.putExtra("isNotification", openedFromNotification);
            // The enum goes in as a Serializable and is read back with getSerializable in
            // onCreate.
            detailIntent.putExtra(LoyaltyGiftDetailActivity.EXTRA_OPENED_FRAGMENT_TYPE, openedFrom);

            from.startActivity(detailIntent);

            // Overriding the transition needs an Activity; from any other Context the default
            // transition is used.
            if (from instanceof Activity) {
                ((Activity) from).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        }
    }

    /**
     * Starts the gift list with the minimal template, opened on the given gift
     */
    public static void startActivityFromList(Context from, String sectionId, int giftId, int carouselIndex) {
        // This opens the list screen rather than this activity, and giftId here is an int, unlike
        // the String id used by startActivity.
        Intent giftListIntent = new Intent(from, LoyaltyGiftListActivity.class);
        giftListIntent.putExtra("sectionId", sectionId);
        giftListIntent.putExtra(LoyaltyGiftListActivity.EXTRA_GIFTID_OPENED, giftId);

        // The MINIMAL template is forced whatever the section's own setting is, and the opened
        // type is fixed to classic details.
        giftListIntent.putExtra(LoyaltyGiftListActivity.EXTRA_FORCE_TEMPLATE, SettingsConstants.LoyaltyRewardsTemplate.MINIMAL);
        giftListIntent.putExtra(LoyaltyGiftListActivity.EXTRA_GIFT_OPENED_TYPE, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);
        giftListIntent.putExtra(LoyaltyGiftListActivity.EXTRA_GIFT_OPENED_TYPE, LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS);

        giftListIntent.putExtra("EXTRA_GIFT_INDEX", carouselIndex);

        // Drag is enabled only when the section's detail opening animation is COVER; any other
        // type sends false.
        boolean dragEnabled = Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.COVER;
        giftListIntent.putExtra("EXTRA_GIFT_DRAG_ENABLED", dragEnabled);

        from.startActivity(giftListIntent);
        if (from instanceof Activity) {
            // The forward animation here is chosen per section, unlike the fixed lateral animation
            // in startActivity.
            NavigationAnimationUtils.overrideForwardAnimation((Activity) from, sectionId);
        }
    }
}
