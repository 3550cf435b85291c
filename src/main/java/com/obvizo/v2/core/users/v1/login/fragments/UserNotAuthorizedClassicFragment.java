/*
 * Shows a screen telling a logged-in user they lack access to a section, with a home button and a
 * logout link styled from login settings. newInstance stores the section key and navbar flag in
 * the fragment's arguments, while the logout listener is kept only on the instance. onCreateView
 * builds the background, texts and buttons on top of the parent's navbar layout. Logout always
 * ends in refreshViewsAfterLogout, which either calls the listener or asks a hosting RootActivity
 * to reopen the section.
 */
package com.obvizo.v2.core.users.v1.login.fragments;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

public class UserNotAuthorizedClassicFragment extends SimpleNavbarFragment {

    /**
     * Set only by newInstance and never written to the bundle, so it is null on any instance the
     * system recreates.
     */
    private NotAuthorizedLogoutListener mNotAuthorizedLogoutListener;

    /**
     * Decides whether the parent's navbar stays visible; persisted under "showFragmentNavbar" so
     * it can be read back by recoverBundle.
     */
    private boolean mShowFragmentNavbar = false;

    public interface NotAuthorizedLogoutListener {
        void onLogoutDone();
    }

    public UserNotAuthorizedClassicFragment() {
        recoverBundle(getArguments());
    }



    /**
     * Create a new UserNotAuthorizedClassicFragment
     *
     * @param contentKey
     * @param showFragmentNavbar
     * @param notAuthorizedLogoutListener
     */
    public static UserNotAuthorizedClassicFragment newInstance(String contentKey, boolean showFragmentNavbar,
                                                        NotAuthorizedLogoutListener notAuthorizedLogoutListener) {
        // The listener lives only in this instance and is not saved in the bundle, so after the
        // fragment is recreated by the system the root activity hosting it opens the section again.
        UserNotAuthorizedClassicFragment userNotAuthorizedFragment = new UserNotAuthorizedClassicFragment();
        userNotAuthorizedFragment.createBundle(contentKey, -1);
        userNotAuthorizedFragment.mShowFragmentNavbar = showFragmentNavbar;
        // Must run after mShowFragmentNavbar is assigned, because saveBundle copies the current
        // field value into the arguments.
        userNotAuthorizedFragment.saveBundle();
        userNotAuthorizedFragment.mNotAuthorizedLogoutListener = notAuthorizedLogoutListener;

        return userNotAuthorizedFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View returnedView = super.onCreateView(inflater, container, savedInstanceState);

        // Inflated into the parent's content container with attachToRoot true, so the returned
        // view already holds the new children and can be searched by id below.
        inflater.inflate(R.layout.user_not_authorized_fragment, getContentView(), true);

        ImageView background = mRootView.findViewById(R.id.main_background);

        int effectBackgroundColor = Settings.getGbsettingsLoginBackgroundcolor();

        // A transparent login color is replaced by white so the fallback fill behind the image is
        // never see-through.
        if (effectBackgroundColor == Color.TRANSPARENT) {
            effectBackgroundColor = Color.WHITE;
        }

        Drawable headerDrawable = DataManager.instance().getSettingsDrawable(Settings.getGbsettingsLoginEffectbackgroundimageImageurl());
        background.setImageDrawable(headerDrawable);
        // The settings image sits in the foreground, and the gradient (or the solid fallback color
        // when no gradient applies) is set as the background behind it.
        background.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsLoginBackgroundcolorgradient(), effectBackgroundColor));

        // texts
        GBSettingsFont titleFont = Settings.getGbsettingsLoginTitlefont();
        GBTextView errorTitle = returnedView.findViewById(R.id.unhauthorized_title);
        errorTitle.setGBSettingsFont(titleFont);
        errorTitle.setText(Settings.getGbsettingsLoginUnauthorizedtitle());

        GBSettingsFont baseline = Settings.getGbsettingsLoginBaselinefont();
        GBTextView errorDescription = returnedView.findViewById(R.id.unhauthorized_description);
        errorDescription.setGBSettingsFont(baseline);
        errorDescription.setText(Settings.getGbsettingsLoginUnauthorizedsubtitle());

        //buttons
        GBButtonIcon goHomeButton = returnedView.findViewById(R.id.unauthorized_home);
        GBButtonGlobalStyleHelper.startHelperButton(goHomeButton).styleButtonWithLevel(1, Settings.getGbsettingsLoginUnauthorizedhomebutton());
        goHomeButton.setText(Languages.getReturnToHomePage());
        goHomeButton.setOnClickListener(v -> GBLinksManager.instance().navigateToHome(getContext()));
        // The button is still wired even when hidden; visibility alone follows the settings flag.
        goHomeButton.setVisibility(Settings.getGbsettingsLoginUnauthorizedhomebuttonenabled() ? View.VISIBLE : View.GONE);

        GBTextView logout = returnedView.findViewById(R.id.unhauthorized_logout);
        logout.setGBSettingsFont(baseline);
        logout.setText(Languages.getLogout());
        // Both outcomes call refreshViewsAfterLogout, so the screen moves on even when the logout
        // request fails.
        logout.setOnClickListener(v -> GBApiUserManager.instance().doLogout(getActivity(), new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                refreshViewsAfterLogout();
            }

            @Override
            public void onRequestFailed(String error) {
                refreshViewsAfterLogout();
            }
        }));

        // Tied to the view lifecycle so the observer stops with the view; on each inset change the
        // bottom margin becomes common_padding plus the bottom inset, for example 16 + 48 = 64 px.
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(getViewLifecycleOwner(), systemAndCutoutInsets -> {
            UiUtilsExtKt.setBottomMargin(logout, getResources().getDimensionPixelOffset(R.dimen.common_padding) + systemAndCutoutInsets.getBottom());
        });

        if (!mShowFragmentNavbar) {
            // The parent creates the navbar; here it is only hidden, and it stays shown when the
            // flag is true.
            mNavbar.setVisibility(View.GONE);
        }

        // Prevent touches from passing through to the views behind
        returnedView.setClickable(true);

        return returnedView;
    }

    @Override
    protected void recoverBundle(@Nullable Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            // A bundle without the key yields true, so the navbar is shown by default when
            // recovering.
            mShowFragmentNavbar = bundle.getBoolean("showFragmentNavbar", true);
        }
    }

    protected void saveBundle() {
        Bundle savedBundle = createOrGetBundle();

        savedBundle.putBoolean("showFragmentNavbar", mShowFragmentNavbar);

        // Arguments are replaced with the updated bundle; setArguments throws if the fragment is
        // already added and its state saved, so this belongs to creation time.
        setArguments(savedBundle);
    }

    /**
     * Called on both logout outcomes. Without a listener (after a system recreation) a root
     * activity opens the section again, as the listener it gave would have.
     */
    private void refreshViewsAfterLogout() {
        if (mNotAuthorizedLogoutListener != null) {
            mNotAuthorizedLogoutListener.onLogoutDone();
        } else if (getActivity() instanceof RootActivity) {
            ((RootActivity) getActivity()).openSectionId(mSectionId);
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

}
