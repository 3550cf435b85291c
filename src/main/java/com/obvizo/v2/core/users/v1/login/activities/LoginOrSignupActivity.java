/*
 * Hosts the login or signup flow as fragments in one container: a first step for credentials and,
 * when the profile section has required fields, a second step for profile data. Callers open it
 * through startActivity with an isSignup extra, and it slides up on entry and down on finish. As a
 * GBApiUserManager listener it reacts to results: during signup with a next step, it takes name,
 * login and password from the first fragment and replaces that fragment with
 * LoginNextStepFragment, and otherwise it closes. It also forwards activity results to the
 * Facebook login module and starts or stops stats tracking through the application counter in
 * onStart and onStop.
 */
package com.obvizo.v2.core.users.v1.login.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.InsetPosition;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.login.fragments.LoginNextStepFragment;
import com.obvizo.v2.core.users.v1.login.fragments.LoginOrSignupFirstStepFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.facebooklogin.GBFacebookLoginModuleManager;
import com.obvizo.v2.modules.facebooklogin.interfaces.IFacebookLoginModuleInterface;

public class LoginOrSignupActivity extends AppCompatActivity implements GBApiUserManager.GBApiUserListener, GBApiUserManager.GBSocialLoginApiUserListener {

    private static final int ID = R.layout.login_second_step_login_or_register;

    /**
     * Read from the intent extra in onCreate. It selects the signup path in onRequestSuccess and
     * in the failure dialog.
     */
    private boolean mIsSignup;
    /**
     * Read once in onCreate. hasNextStep and both second-step fragments depend on it.
     */
    private String mProfileSectionId;

    /**
     * The transition is applied on the calling activity right after startActivity, so the new
     * screen slides in from the bottom.
     */
    public static void startActivity(final Activity a, boolean isSignup) {
        final Intent i = new Intent(a, LoginOrSignupActivity.class);
        i.putExtra("isSignup", isSignup);

        a.startActivity(i);
        a.overridePendingTransition(R.anim.swipe_in_bottom_to_top,
                R.anim.stay_animation);
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish so the screen slides down as it closes.
        overridePendingTransition(0,
                R.anim.swipe_out_top_to_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ID);

        mProfileSectionId = Settings.getProfileSectionId();

        ImageView cross = findViewById(R.id.login_cross);
        cross.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big", Settings.getGbsettingsLoginTitlefont().getColor()));
        cross.setOnClickListener(v -> finish());
        UiUtilsExtKt.applySystemInsetAsMargin(cross, InsetPosition.TOP);

        ImageView background = findViewById(R.id.login_background);

        int backgroundColor = Settings.getGbsettingsLoginBackgroundcolor();

        // A colour of 0 is treated as unset, so it is replaced with white before the gradient or
        // colour drawable is built.
        if (backgroundColor == 0) {
            backgroundColor = Color.WHITE;
        }

        background.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings
                .getGbsettingsLoginEffectbackgroundimageImageurl()));

        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(),
                backgroundColor));

        // If the extra is missing, the default of false opens the login path.
        mIsSignup = getIntent().getBooleanExtra("isSignup", false);
        cross.setContentDescription(mIsSignup ? Languages.getAccessibilitySignupCloseButton() : Languages.getAccessibilityLoginBoxCloseButton());

        if (savedInstanceState != null) {
            // The fragment manager restores the step that was already shown.
        } else if (mIsSignup && GBAppUser.instance().isValid()) {
            goToSecondStepFragmentForSocialLogin();
        } else {
            goToFirstStepFragment(mIsSignup, hasNextStep());
        }
    }

    /**
     * Returns true only when the profile section id is valid, the section is not a commerce
     * profile, and at least one field needs user input.
     */
    private boolean hasNextStep() {
        return (Utils.isStringValid(mProfileSectionId)
                && Settings.getGbsettingsSectionsType(mProfileSectionId) != SettingsConstants.ModuleType.PROFILE_COMMERCE
                && hasRequiredFields(mProfileSectionId));
    }

    private boolean hasRequiredFields(String sectionId) {
        int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(sectionId);

        for (int i = 0; i < fieldsCount; i++) {
            // A field counts only if it is required, is not the NAME type and is not HIDDEN. For
            // example, fields of a required NAME and a required hidden phone give false.
            if (Settings.getGbsettingsSectionsFieldsRequired(sectionId, i)
                    && Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, i) != SettingsConstants.ProfileFieldType.NAME
                    && Settings.getGbsettingsSectionsFieldsState(sectionId, i) != SettingsConstants.ProfileFieldState.HIDDEN) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The counter pairs with the decrement in onStop. Tracking starts only if it is not
        // already running.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsManager.getInstance().trackPageView(Settings.getGbsettingsLoginTitle());
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // When the counter drops to 0, no tracked activity is started, so general tracking stops.
        if ((GBApplication.getCounterStateForBackground() == 0)) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    public void onRequestSuccess() {
        // The tag is the one set in goToFirstStepFragment. The fragment is null if the first step
        // is not in the fragment manager.
        final Fragment fragment = this.getSupportFragmentManager().
                findFragmentByTag("firstStepSignUpTag");

        if (mIsSignup && fragment != null && hasNextStep()) {
            // The array holds name, login and password in that order, matching the parameters of
            // goToSecondStepFragment.
            String[] creds = new String[3];
            LoginOrSignupFirstStepFragment firstFragment = (LoginOrSignupFirstStepFragment) fragment;

            try {
                creds[0] = firstFragment.getName();
                creds[1] = firstFragment.getLogin();
                creds[2] = firstFragment.getPassword();

                // If any credential is invalid the activity closes instead of opening the second
                // step.
                if (Utils.areStringValid(creds)) {
                    goToSecondStepFragment(creds[0], creds[1], creds[2]);
                } else {
                    finish();
                }
            } catch (Exception e) {
                // If reading the fields throws, a generic error toast is shown and the screen
                // closes.
                Toast.makeText(this, Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onRequestFailed(String reason) {
        // Only this reason string is handled. Any other failure, including a null reason, shows
        // nothing here.
        if (Utils.isStringValid(reason) && reason.equalsIgnoreCase("GB_TXT_USER_DO_NEEDED")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(Languages.getUserDoNeeded());
            builder.setPositiveButton(Languages.getOk(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The dialog closes the activity only in signup mode, so the login form stays
                    // open for another attempt.
                    if (mIsSignup) {
                        finish();
                    }
                }
            });

            builder.show();
        }
    }

    private void goToSecondStepFragment(String name, String login, String password) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.swipe_in_right_to_left,
                R.anim.swipe_out_right_to_left,
                R.anim.swipe_in_left_to_right,
                R.anim.swipe_out_left_to_right);
        // replace removes the first-step fragment. No back-stack entry is added in this method.
        ft.replace(R.id.login_or_register_fragment_container,
                LoginNextStepFragment.newInstance(mProfileSectionId, name, login, password),
                "secondStepSignUpTag");
        ft.commit();
    }

    private void goToSecondStepFragmentForSocialLogin() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.swipe_in_right_to_left,
                R.anim.swipe_out_right_to_left,
                R.anim.swipe_in_left_to_right,
                R.anim.swipe_out_left_to_right);
        // This passes the current app user instead of typed credentials. Both onCreate and
        // onSocialRequestSuccess use it.
        ft.replace(R.id.login_or_register_fragment_container,
                LoginNextStepFragment.newInstance(mProfileSectionId, GBAppUser.instance()),
                "secondStepSignUpTag");
        ft.commit();
    }

    private void goToFirstStepFragment(boolean isSignup, boolean showNextPage) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment frag = new LoginOrSignupFirstStepFragment(isSignup, showNextPage);
        // The first step is added rather than replaced, since onCreate calls this only on a fresh
        // start with an empty container.
        ft.add(R.id.login_or_register_fragment_container, frag, "firstStepSignUpTag");
        ft.commit();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AbsBaseModuleManager facebook = GBFacebookLoginModuleManager.INSTANCE;

        // Results go to the Facebook bridge only when that module is activated. The cast assumes
        // its bridge implements IFacebookLoginModuleInterface.
        if (facebook.isModuleActivated()) {
            final IFacebookLoginModuleInterface bridge = (IFacebookLoginModuleInterface) facebook
                    .getBridgeImplementation();
            bridge.manageOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSocialRequestSuccess(final boolean isValid) {

        final Fragment fragment = this.getSupportFragmentManager().findFragmentByTag("firstStepSignUpTag");


        // Four conditions must all hold for the second step: the first fragment exists, a next
        // step is configured, the app user is valid, and the request reported isValid. Otherwise
        // the screen closes.
        if (fragment != null && hasNextStep() && GBAppUser.instance().isValid() && isValid) {
            goToSecondStepFragmentForSocialLogin();
        } else {
            finish();
        }
    }

    @Override
    public void onSocialRequestFailed() {
    }

}
