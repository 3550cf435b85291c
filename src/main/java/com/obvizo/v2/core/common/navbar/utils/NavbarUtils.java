/*
 * Builds the navbar for a section and answers questions about its height and transparency from the
 * section's settings. generateNavbar adds a status bar background to the container and picks a
 * navbar class from the template id, root rules and the collapsed flag. It then links the two
 * views and initializes the navbar before adding it. The height methods map the same template ids
 * to a share of the screen height or a fixed dimension, adding the top system and cutout inset.
 * The transparency checks combine the navbar effect, background colour, image URL and gradient.
 */
package com.obvizo.v2.core.common.navbar.utils;

import static com.obvizo.v2.core.common.navbar.NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor;
import static com.obvizo.v2.core.common.navbar.NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient;
import static com.obvizo.v2.core.common.navbar.NavbarSettings.getGbsettingsSectionsNavbarBackgroundimageImageUrl;
import static com.obvizo.v2.core.common.navbar.NavbarSettings.getGbsettingsSectionsNavbarEffect;
import static com.obvizo.v2.core.common.navbar.NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.common.navbar.templates.NavbarClassic;
import com.obvizo.v2.core.common.navbar.templates.NavbarCollapsed;
import com.obvizo.v2.core.common.navbar.templates.NavbarMedium;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.GBStatusBarBackground;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class NavbarUtils {
	/**
	 * Fractions of the screen height for templates 2, 3 and 1: a 2000 px screen gives 760, 1540
	 * and 380 px before the inset.
	 */
	private static float NAVBAR_BIG_PERCENTAGE = 0.38f;
	private static float NAVBAR_HUGE_PERCENTAGE = 0.77f;
	private static float NAVBAR_MEDIUM_PERCENTAGE = 0.19f;

	/**
	 * Section types in this list always get the collapsed height, whatever their template.
	 */
	private static List<SettingsConstants.ModuleType> mCollapsedModuletypeList = new ArrayList<SettingsConstants.ModuleType>(){{
		add(SettingsConstants.ModuleType.MAPS_DISTANT);
	}};

	/***
	 *
	 * @param context
	 * @param sectionUid
	 * @return a CommonNavbar with uis initialized and ready to use.
	 */
	public static CommonNavbar generateNavbar(Context context, String sectionUid, int position, boolean collapsed, boolean isPreviewMode, ViewGroup container){
		// Passes false for the root flag, but the section may still count as root through
		// isSectionOnRootNavigation.
		return generateNavbar(context, sectionUid, position, collapsed, isPreviewMode, container, false);
	}
	public static CommonNavbar generateNavbar(Context context, String sectionUid, int position, boolean collapsed, boolean isPreviewMode, ViewGroup container, boolean isRootSection){

		CommonNavbar mNavbar = null;

		// Added before the navbar, so it comes first in the container's child order.
		GBStatusBarBackground gbStatusBarBackground = new GBStatusBarBackground(context);
		container.addView(gbStatusBarBackground, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));


		// Template ids: 2 is big, 3 huge, 1 medium, 4 is always collapsed, and anything else is
		// classic. Collapsed only affects 1 to 3.
		int template = getGbsettingsSectionsNavbarTemplateWithRules(sectionUid, isRootSection || isSectionOnRootNavigation(sectionUid));
		switch (template) {
			case 2:
				if (collapsed)
					mNavbar = new NavbarCollapsed(context);
				else
					mNavbar = new NavbarBig(context);
				break;
			case 1:
				if (collapsed)
					mNavbar = new NavbarCollapsed(context);
				else
					mNavbar = new NavbarMedium(context);
				break;
			case 3: // huge: the big navbar, at the huge height
				if (collapsed)
					mNavbar = new NavbarCollapsed(context);
				else
					mNavbar = new NavbarBig(context);
				break;
			case 4:
				mNavbar = new NavbarCollapsed(context);
				break;
			default: //smalls
				mNavbar = new NavbarClassic(context);
				break;
		}

		// Linked before initUI and before the navbar is added, so the navbar already has its
		// status bar background during setup.
		mNavbar.setStatusBarBackground(gbStatusBarBackground);

		mNavbar.initUI(sectionUid, position, isPreviewMode);
		container.addView(mNavbar);
		return mNavbar;
	}

	public static int getNavbarHeight(String sectionUid){
		return getNavbarHeight(sectionUid, false);
	}

	public static int getNavbarHeight(String sectionUid, boolean isRootSection){
		// Section types in the collapsed list skip the template lookup entirely.
		if(mCollapsedModuletypeList.contains(Settings.getGbsettingsSectionsType(sectionUid))){
			return getCollapsedNavbarHeight(sectionUid);
		}

		return getNavbarHeight(getGbsettingsSectionsNavbarTemplateWithRules(sectionUid, isRootSection || isSectionOnRootNavigation(sectionUid)));
	}

	public static int getNavbarHeight(int navbarType){
		Context context = GBApplication.getAppContext();
		int height = 0;

		switch (navbarType) {
			case 2:
				height = (int) (UiUtils.getScreenHeight(context) * NAVBAR_BIG_PERCENTAGE);
				break;
			case 1:
				height = (int) (UiUtils.getScreenHeight(context) * NAVBAR_MEDIUM_PERCENTAGE);
				// The medium height has a floor: on a 1000 px screen, 190 px is raised to
				// navbar_template_medium_height if that dimension is larger.
				if(height < context.getResources().getDimensionPixelSize(R.dimen.navbar_template_medium_height))
					height = context.getResources().getDimensionPixelSize(R.dimen.navbar_template_medium_height);
				break;
			case 3:
				height = (int) (UiUtils.getScreenHeight(context) * NAVBAR_HUGE_PERCENTAGE);
				break;
			// Template 4 and any unknown id fall through to here and get the small height.
			default: //smalls
				height = context.getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height);
				break;
		}

		// Every template adds the current top system and cutout inset; a small height of 56 px
		// with a 24 px inset returns 80.
		return height + GBApplication.getCurrentSystemAndCutoutInsetsValue().getTop();
	}

	public static int getCollapsedNavbarHeight(int navbarType){
		// Always the small template height plus the top inset, for any template id.
		return GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.navbar_template_small_height)
				+
				GBApplication.getCurrentSystemAndCutoutInsetsValue().getTop();
	}

	public static int getCollapsedNavbarHeight(String sectionUid){
		return getCollapsedNavbarHeight(getGbsettingsSectionsNavbarTemplateWithRules(sectionUid));
	}

	public static boolean isNavbarTransparent(String sectionUid){
		int template = getGbsettingsSectionsNavbarEffect(sectionUid);
		int backgroundColor = getGbsettingsSectionsNavbarBackgroundcolor(sectionUid);
		String backgroundUrl = getGbsettingsSectionsNavbarBackgroundimageImageUrl(sectionUid);
		// Transparent when the effect value is 2, or when the colour is fully transparent and no
		// background image URL is set; a transparent colour with an image does not count.
		return template == 2 || (backgroundColor == Color.TRANSPARENT && !Utils.isStringNonNull(backgroundUrl));
	}

	public static boolean isNavbarTransparentOrHasHideEffect(String sectionUid){
		// Also true for effect 1 whatever the background; a transparent navbar with an enabled
		// gradient does not count.
		return (isNavbarTransparent(sectionUid) && !getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionUid).isEnabled()) || getGbsettingsSectionsNavbarEffect(sectionUid) == 1;
	}

	public static boolean isNavbarNotTransparentAndHasHideEffect(String sectionUid){
		return !isNavbarBackgroundTransparent(sectionUid) && getGbsettingsSectionsNavbarEffect(sectionUid) == 1;
	}

	public static boolean isNavbarBackgroundTransparent(String sectionUid){
		// An enabled gradient makes this false even when isNavbarTransparent is true.
		return isNavbarTransparent(sectionUid) && !getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionUid).isEnabled();
	}

	/**
	 * True for the home section, a null section id, or a section present in the navigation elements.
	 */
	public static boolean isSectionOnRootNavigation(String sectionId){
		// The type is looked up before the null check, so a null id reaches
		// getGbsettingsSectionsType first.
		return Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.HOME || sectionId == null || BrowsingUtils.hasSectionOnNavigationElements(sectionId);
	}
}
