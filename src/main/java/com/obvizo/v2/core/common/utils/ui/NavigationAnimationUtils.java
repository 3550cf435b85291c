package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Transitions of screens opened from a section: lateral (the new screen slides in from the side)
 * or cover (it rises from the bottom over the current one).
 */
public class NavigationAnimationUtils {

    public enum NavigationAnimationType {
        LATERAL,
        COVER
    }

    /** Plays the forward transition of type for the activity just started from activity. */
    public static void overrideForwardAnimation(Activity activity, NavigationAnimationType type) {
        if (activity == null) {
            return;
        }
        if (type == NavigationAnimationType.COVER) {
            activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
        } else {
            activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation,
                    R.anim.activity_forward_exit_lateral_animation);
        }
    }

    /** The forward transition that the section's detail opening animation setting names. */
    public static void overrideForwardAnimation(Activity activity, String sectionId) {
        overrideForwardAnimation(activity, getAnimationType(sectionId));
    }

    /**
     * Transition of the screen a link opens: the detail opening animation of the section it was
     * clicked in; lateral when it comes from outside any section (browsing mode, another app).
     */
    public static NavigationAnimationType getAnimationType(GBLinkContextBundle linkContext) {
        if (linkContext == null || linkContext.isFromBrowsingMode() || linkContext.isFromOtherApp()
                || !Utils.isStringValid(linkContext.getSectionId())) {
            return NavigationAnimationType.LATERAL;
        }
        return getAnimationType(linkContext.getSectionId());
    }

    private static NavigationAnimationType getAnimationType(String sectionId) {
        return Settings.getGbsettingsSectionsDetailopeninganimation(sectionId) == SettingsConstants.DetailOpeningAnimationType.COVER
                ? NavigationAnimationType.COVER : NavigationAnimationType.LATERAL;
    }
}
