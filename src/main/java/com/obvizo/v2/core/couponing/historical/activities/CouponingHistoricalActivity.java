/*
 * Shows the redeemed-coupon history for one section, named by the intent extra "EXTRA_SECTION_ID";
 * without that extra the activity finishes at once. startActivity builds that intent and plays a
 * lateral forward animation, while back presses and finish play the matching back animation.
 * onStart and onStop pair an application-wide counter with StatsManager tracking calls, and
 * onResume records a page view for the section.
 */
package com.obvizo.v2.core.couponing.historical.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.InsetPosition;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.couponing.historical.fragments.CouponingHistoricalListFragment;
import com.obvizo.v2.core.data.stats.StatsManager;

public class CouponingHistoricalActivity extends AppCompatActivity {
    private static final int LAYOUT_ID = R.layout.couponing_historical_activity_layout;

    private String mSectionId;
    @Nullable private GBAdBannerContainerView mAdsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing section id ends the activity before setContentView, so no views or ad banner
        // are set up; finish here also plays the back animation from the override below.
        mSectionId = getIntent().getStringExtra("EXTRA_SECTION_ID");
        if (mSectionId == null) {
            finish();
            return;
        }

        Utils.startingLoggedinUsersActivity(this, mSectionId);

        setContentView(LAYOUT_ID);
        mAdsView = findViewById(R.id.ad_view);
        // The inset id is the section id plus "couponHistory", the same string the list fragment
        // returns from getInsetsId, so both use one inset entry.
        mAdsView.setInsetId(this.mSectionId + "couponHistory");
        mAdsView.initializeAdBanner(this.mSectionId);


        // The fragment is added only on a fresh start; a recreation with saved state restores it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameCouponingHistoricalActivityContainer,
                            CouponingHistoricalListFragment.newInstance(mSectionId)
                    ).commit();
        }

        // The player placeholder takes the bottom system inset as its bottom margin, keeping it
        // clear of the navigation bar.
        final View placeHolderView  = findViewById(R.id.view_transversal_player_placeholder);
        UiUtilsExtKt.applySystemInsetAsMargin(placeHolderView, InsetPosition.BOTTOM);

    }

    public static void startActivity(Context context, String sectionId) {
        // A null context or section id makes the call do nothing, with no error reported.
        if (context == null || sectionId == null) {
            return;
        }

        Intent intent = new Intent(context, CouponingHistoricalActivity.class);
        intent.putExtra("EXTRA_SECTION_ID", sectionId);
        context.startActivity(intent);

        // Only an Activity context can override the transition; other contexts start the screen
        // with the default animation.
        if (context instanceof Activity) {
            ((Activity)context).overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
        }
    }

    @Override
    public void onResume() {
        // Uses the section id read in onCreate to log the page view before the superclass resumes.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each onStart increments the shared counter and onStop decrements it, so the counter
        // tracks how many such screens are started.
        GBApplication.incrementCounter();

        // Tracking is started only when it is not already running, so coming back from another
        // started screen does not restart it.
        if(!StatsManager.getInstance().getIfStatManagerIsTracking())
            StatsManager.getInstance().startTracking();

        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {

        GBApplication.decrementCounter();
        // Global tracking stops only when the decrement brings the counter to zero; per-activity
        // extern stats stop on every onStop.
        if(GBApplication.getCounterStateForBackground() == 0)
            StatsManager.getInstance().stopTracking();
        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the superclass call so the back transition replaces the default one.
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
    }

}
