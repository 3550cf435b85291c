/*
 * Hosts a section's push notifications, showing either the push settings fragment or the push list
 * fragment depending on EXTRA_OPEN_PUSH_SETTINGS. A fragment is added only when the container is
 * empty, so after recreation the restored fragment is kept. In cover mode the window is
 * transparent and the player placeholder fades in. finish hides the placeholder and plays the
 * lateral back animation.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.InsetPosition;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushSettingsFragment;
import com.obvizo.v2.core.users.v1.push.fragments.ProfilePushsListClassicFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ProfilePushsListActivity extends AppCompatActivity {

	/**
	 * The extra key is prefixed with the full class name so it cannot clash with other extras.
	 */
	public static final String EXTRA_OPEN_PUSH_SETTINGS = ProfilePushsListActivity.class.getName() + ".EXTRA_OPEN_PUSH_SETTINGS";

	private RelativeLayout mTransversalPlayer;
	private String mSectionId;
	private RelativeLayout mRootBackground;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_pushs_list_activity);

		mSectionId = getIntent().getStringExtra("sectionId");

		FragmentManager fm = getSupportFragmentManager();
		// This is true only on first creation. After recreation the fragment manager has already
		// restored the container's fragment.
		if (fm.findFragmentById(R.id.container) == null) {
			boolean openPushSettings = getIntent().getBooleanExtra(EXTRA_OPEN_PUSH_SETTINGS, false);
			if (openPushSettings)
				getSupportFragmentManager().beginTransaction().replace(R.id.container, ProfilePushSettingsFragment.newInstance(mSectionId)).commit();
			else
				fm.beginTransaction().add(R.id.container, ProfilePushsListClassicFragment.newInstance(mSectionId)).commit();
		}

		mTransversalPlayer = findViewById(R.id.view_transversal_player_placeholder);
		// The bottom system inset is applied as a margin, so the placeholder sits above the system
		// navigation bar.
		UiUtilsExtKt.applySystemInsetAsMargin(findViewById(R.id.view_transversal_player_placeholder), InsetPosition.BOTTOM);

		mRootBackground = findViewById(R.id.root_background);

		if(Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER) {
			mRootBackground.setBackgroundColor(Color.TRANSPARENT);
			UiUtils.setActivityTransparent(this);

			mTransversalPlayer.setAlpha(0);
			mTransversalPlayer.animate().alpha(1).setDuration(300);
		}

		// Hands this activity and the section id to Utils.startActivityOnlyIfLoggedIn after the
		// fragments and views are set up.
		Utils.startActivityOnlyIfLoggedIn(this, mSectionId);
	}

	@Override
	public void finish() {
		// In cover mode the placeholder is hidden at once, so it does not linger during the back
		// transition.
		if(Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER)
			mTransversalPlayer.setAlpha(0);

		super.finish();
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}

	public static void startActivity(Context context, String sectionId, boolean openPushSettings) {
		Intent intent = new Intent(context, ProfilePushsListActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra(EXTRA_OPEN_PUSH_SETTINGS, openPushSettings);
		context.startActivity(intent);

		// The forward transition can be overridden only when the caller is an Activity. Other
		// contexts launch with the default animation.
		if(context instanceof Activity)
			NavigationAnimationUtils.overrideForwardAnimation((Activity)context, sectionId);
	}
}
