package com.obvizo.v2.core.roots;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;

import java.io.File;
import java.util.Arrays;

/**
 * Helpers shared by the root menus.
 */
public class BrowsingUtils {

    /** True when the section is one of the root menu's entries (gbsettings → root → sections). */
    public static boolean hasSectionOnNavigationElements(String sectionId) {
        return sectionId != null && Arrays.asList(Settings.getGbsettingsRootSections()).contains(sectionId);
    }

    /**
     * Fills the menu's background: the colour, the gradient (GRADIENT, when enabled) or the
     * settings image over the colour (IMAGE, when the image was downloaded with the settings).
     */
    public static void setMenuBackgroundEffect(Context context, View background, ImageView backgroundImage, int color,
                                               String imageUrl, GBSettingsGradient gradient, BrowsingSettings.BrowsingBgEffectType effectType) {
        boolean withGradient = effectType == BrowsingSettings.BrowsingBgEffectType.GRADIENT;
        background.setBackground(UiUtils.getGradientOrColorDrawable(withGradient ? gradient : null, color));

        Drawable image = null;
        if (effectType == BrowsingSettings.BrowsingBgEffectType.IMAGE && imageUrl != null && !imageUrl.isEmpty()) {
            // The image is a file downloaded with the settings (the settings cache).
            File file = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings").getFile(imageUrl, false);
            image = file.exists() ? Drawable.createFromPath(file.getAbsolutePath()) : null;
        }
        backgroundImage.setImageDrawable(image);
        backgroundImage.setVisibility(image != null ? View.VISIBLE : View.GONE);
    }
}
