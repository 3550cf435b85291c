/*
 * Hosts the saved-coupons list for one section. The static startActivity helpers write the section
 * id and a cover-animation flag as intent extras, and onCreate reads them back. With a section id,
 * onCreate sets the layout and adds the list fragment; for a cover animation it also makes the
 * window transparent and fades in the player placeholder. Without a section id the activity
 * finishes at once. The onStart/onStop pair updates a shared GBApplication counter and
 * StatsManager tracking, and the exit paths apply the backward lateral transition.
 */
package com.obvizo.v2.core.couponing.favorites.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.CoverAnimationActivityInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.InsetPosition;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.couponing.favorites.fragments.CouponingFavoritesListFragment;
import com.obvizo.v2.core.data.stats.StatsManager;

public class CouponingFavoritesSavedActivity extends AppCompatActivity implements CoverAnimationActivityInterface {

    private final static int LAYOUT_ID = R.layout.couponing_favorites_activity_layout;

    private String mSectionId;
    private RelativeLayout mTransversalPlayer;
    private RelativeLayout mRootBackground;
    /**
     * Set from the IS_COVER_ANIMATION extra in onCreate, then read by finish and returned through
     * isCoverAnimation for the cover animation interface.
     */
    private boolean isCoverAnimation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSectionId = getIntent().getStringExtra("EXTRA_SECTION_ID");
        isCoverAnimation = getIntent().getBooleanExtra("IS_COVER_ANIMATION", false);

        // Without a section id the screen has nothing to show, so it finishes without inflating a
        // layout or adding the fragment.
        if (mSectionId != null) {
            Utils.startingLoggedinUsersActivity(this, mSectionId);
            setContentView(LAYOUT_ID);

            // Added only on a fresh start; a recreation with saved state restores it.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.frameCouponingFavoritesActivityContainer, CouponingFavoritesListFragment.newInstance(mSectionId)).commit();
            }

            mTransversalPlayer = (RelativeLayout) findViewById(R.id.view_transversal_player_placeholder);
            mRootBackground = (RelativeLayout) findViewById(R.id.root_background);

            // For a cover animation the root and window become transparent and the player
            // placeholder fades from alpha 0 to 1 over 300 ms.
            if (isCoverAnimation) {
                mRootBackground.setBackgroundColor(Color.TRANSPARENT);
                UiUtils.setActivityTransparent(this);
                mTransversalPlayer.setAlpha(0f);
                mTransversalPlayer.animate().alpha(1f).setDuration(300);
            }

            UiUtilsExtKt.applySystemInsetAsMargin(mTransversalPlayer, InsetPosition.BOTTOM);

        } else {
            finish();
        }
    }

    public static void startActivity(Context context, String sectionId) {
        startActivity(context, sectionId, false);
    }

    /**
     * Nothing starts when the context or the section id is null. The transition can only be
     * overridden on an Activity context, and a cover animation uses the stay animation for both
     * enter and exit.
     */
    public static void startActivity(Context context, String sectionId, boolean isCoverAnimation) {
        if (context != null && sectionId != null) {
            Intent intent = new Intent(context, CouponingFavoritesSavedActivity.class);
            intent.putExtra("EXTRA_SECTION_ID", sectionId);
            intent.putExtra("IS_COVER_ANIMATION", isCoverAnimation);

            context.startActivity(intent);

            if (context instanceof Activity) {
                if (!isCoverAnimation) {
                    ((Activity)context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                } else {
                    ((Activity)context).overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void finish() {
        // When the cover animation was used, the player placeholder is hidden just before
        // finishing.
        if(isCoverAnimation){
            mTransversalPlayer.setAlpha(0f);
        }

        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void onResume() {
        // Records the CouponsSaved page view on every resume, before the superclass call.
        StatsManager.getInstance().trackPageView("CouponsSaved");
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Increments a shared GBApplication counter that onStop decrements, and starts global
        // tracking only if StatsManager reports it is not already tracking.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // Global tracking stops only when GBApplication reports a counter state of zero, while
        // extern stats tracking for this activity stops on every onStop.
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public boolean isCoverAnimation() {
        return isCoverAnimation;
    }
}
