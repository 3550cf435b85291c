/*
 * Reads each widget's display and behaviour settings from the app's settings JSON tree, where the
 * root object "widgets" holds one node per widget uid. Each public getter starts at
 * Settings.getGbsettings(), walks down to that widget's node, then to a key or nested object, and
 * returns a fixed default when the value is absent. Private helpers turn string enumerations such
 * as widget type, template and ad format into integer codes, and fall back to 0 on no match or on
 * an exception. Some getters fall back to global settings (separator, shape, shadow, text field,
 * RTL) or to sibling values (pause icon from play icon, date bullet colours from dateColor).
 * Composite settings are wrapped in model objects such as GBSettingsFont, GBSettingsButton and
 * GBSettingsShape.
 */
package com.obvizo.v2.core.widgets;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground;
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsMargin;
import com.obvizo.v2.core.data.models.settings.GBSettingsPadding;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields and every method is static, so it keeps no state between calls. Each getter
 * walks the settings tree again from the root, so a value always reflects whatever
 * Settings.getGbsettings() returns at the moment of the call.
 */
public class WidgetsSettings {

    /******************************************************************************
     * PRIVATE
     ******************************************************************************/

    private static int getWidgetType(JsonNode _object, String _key) {
        // The comparisons below put the literal on the left, so a null keyValue simply matches
        // nothing and reaches the final return 0. The catch only covers exceptions thrown by
        // Settings.getString itself.
        try {
            String keyValue = Settings.getString(_object, _key, null);
            // The integer codes do not follow the order of the branches. For example
            // "GBWidgetTypeMap" returns 4 but "GBWidgetTypeLive", tested after it, returns 3. When
            // adding a type, check the whole chain so that no code is reused by accident.
            if ("GBWidgetTypeArticle".equals(keyValue)) {
                return 1;
            } else if ("GBWidgetTypeVideo".equals(keyValue)) {
                return 2;
            } else if ("GBWidgetTypeMap".equals(keyValue)) {
                return 4;
            } else if ("GBWidgetTypeLive".equals(keyValue)) {
                return 3;
            } else if ("GBWidgetTypeEvent".equals(keyValue)) {
                return 5;
            } else if ("GBWidgetTypeSound".equals(keyValue)) {
                return 7;
            } else if ("GBWidgetTypePhoto".equals(keyValue)) {
                return 6;
            } else if ("GBWidgetTypeUsers".equals(keyValue)) {
                return 8;
            } else if ("GBWidgetTypeNavigation".equals(keyValue)) {
                return 9;
            } else if ("GBWidgetTypeAds".equals(keyValue)) {
                return 11;
            } else if ("GBWidgetTypeNewsletter".equals(keyValue)) {
                return 10;
            } else if ("GBWidgetTypeSearch".equals(keyValue)) {
                return 17;
            } else if ("GBWidgetTypeCommerceproducts".equals(keyValue)) {
                return 14;
            } else if ("GBWidgetTypeCommercelegal".equals(keyValue)) {
                return 12;
            } else if ("GBWidgetTypeCommercesearch".equals(keyValue)) {
                return 13;
            } else if ("GBWidgetTypeCommercepromo".equals(keyValue)) {
                return 15;
            } else if ("GBWidgetTypeCommercecollectionslist".equals(keyValue) || "GBWidgetTypeCommercecategories".equals(keyValue)) {
                return 16;
            } else if ("GBWidgetTypeSocial".equals(keyValue)) {
                return 19;
            } else if ("GBWidgetTypeSeparator".equals(keyValue)) {
                return 18;
            } else if ("GBWidgetTypeCustom".equals(keyValue)) {
                return 20;
            } else if ("GBWidgetTypePromosubscription".equals(keyValue)) {
                return 21;
            } else if ("GBWidgetTypeLegal".equals(keyValue)) {
                return 22;
            } else if ("GBWidgetTypeAbout".equals(keyValue)) {
                return 23;
            }
        } catch (Exception e) {
            return 0;
        }

        // An unknown string, a missing key and an exception all end up as 0. Callers therefore
        // cannot distinguish "not configured" from "unrecognised".
        return 0;
    }

    private static int getWidgetTemplate(JsonNode _object, String _key) {

        try {
            // Each test is an independent if that returns at once. The strings are all distinct,
            // so the order of the tests does not change the result, and an unmatched value falls
            // through to 0.
            String keyValue = Settings.getString(_object, _key, null);
            if ("GBWidgetContentTemplateTypeListUneClassic".equals(keyValue)) {
                return 1;
            }
            if ("GBWidgetContentTemplateTypeListSplit".equals(keyValue)) {
                return 3;
            }
            if ("GBWidgetContentTemplateTypeListCard".equals(keyValue)) {
                return 4;
            }
            if ("GBWidgetContentTemplateTypeListClassic".equals(keyValue)) {
                return 2;
            }
            if ("GBWidgetContentTemplateTypeListEdgeToEdge".equals(keyValue)) {
                return 5;
            }
            if ("GBWidgetContentTemplateTypeListVisual".equals(keyValue)) {
                return 6;
            }
            if ("GBWidgetContentTemplateTypeListVisualicon".equals(keyValue)) {
                return 7;
            }
            if ("GBWidgetContentTemplateTypeListGrid".equals(keyValue)) {
                return 8;
            }
            if ("GBWidgetContentTemplateTypeListGridicon".equals(keyValue)) {
                return 9;
            }
            if ("GBWidgetContentTemplateTypeBannerVisual".equals(keyValue)) {
                return 10;
            }
            if ("GBWidgetContentTemplateTypeBannerClassic".equals(keyValue)) {
                return 13;
            }
            if ("GBWidgetContentTemplateTypeBannerMinimal".equals(keyValue)) {
                return 11;
            }
            if ("GBWidgetContentTemplateTypeBannerPolaroid".equals(keyValue)) {
                return 12;
            }
            if ("GBWidgetContentTemplateTypeHighlightGrid".equals(keyValue)) {
                return 19;
            }
            if ("GBWidgetContentTemplateTypeHighlightUneGrid".equals(keyValue)) {
                return 18;
            }
            if ("GBWidgetContentTemplateTypeMapView".equals(keyValue)) {
                return 21;
            }
            // The navigation visual and grid templates reuse the codes 6, 7, 8 and 9 of the
            // content list templates above. For example, both
            // "GBWidgetContentTemplateTypeListVisual" and
            // "GBWidgetNavigationTemplateTypeListVisual" yield 6, so the widget type is needed to
            // tell them apart.
            if ("GBWidgetNavigationTemplateTypeListVisual".equals(keyValue)) {
                return 6;
            }
            if ("GBWidgetNavigationTemplateTypeListVisualIcon".equals(keyValue)) {
                return 7;
            }
            if ("GBWidgetNavigationTemplateTypeListGrid".equals(keyValue)) {
                return 8;
            }
            if ("GBWidgetNavigationTemplateTypeListGridIcon".equals(keyValue)) {
                return 9;
            }
            // The carousel and slideshow codes are not in the order of the tests. Small carousel
            // returns 16 and big carousel 17, while small slideshow returns 14 and big slideshow
            // 15.
            if ("GBWidgetNavigationTemplateTypeBannerSmallCarousel".equals(keyValue)) {
                return 16;
            }
            if ("GBWidgetNavigationTemplateTypeBannerBigCarousel".equals(keyValue)) {
                return 17;
            }
            if ("GBWidgetNavigationTemplateTypeBannerSmallSlideshow".equals(keyValue)) {
                return 14;
            }
            if ("GBWidgetNavigationTemplateTypeBannerBigSlideshow".equals(keyValue)) {
                return 15;
            }


            if ("GBWidgetNavigationTemplateTypeRemoteGrid".equals(keyValue)) {
                return 20;
            }
            if ("GBWidgetNewsletterTemplateTypeClassic".equals(keyValue)) {
                return 22;
            }


            if ("GBWidgetContentTemplateTypeListGridBanner".equals(keyValue)) {
                return 23;
            }
            if ("GBWidgetNavigationTemplateTypeShortcuts".equals(keyValue)) {
                return 25;
            }
            if ("GBWidgetCustomTemplateTypeHTML".equals(keyValue)) {
                return 26;
            }
            if ("GBWidgetContentTemplateTypeGrenadineVisual".equals(keyValue)) {
                return 27;
            }
            if ("GBWidgetContentTemplateTypeCardGrenadine".equals(keyValue)) {
                return 28;
            }
            if ("GBWidgetContentTemplateTypeImmersiveCardGrenadine".equals(keyValue)) {
                return 29;
            }
            if ("GBWidgetContentTemplateTypeListGrenadine".equals(keyValue)) {
                return 30;
            }
            if ("GBWidgetNavigationTemplateTypeVisualShortcut".equals(keyValue)) {
                return 31;
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;

    }

    private static int getWidgetSlideshowBannerheight(JsonNode _object, String _key) {
        try {
            // Only the exact string "small" gives 1. Any other value, including a missing key,
            // gives 0.
            String keyValue = Settings.getString(_object, _key, null);
            if ("small".equals(keyValue)) {
                return 1;
            }
        } catch (Exception e) {
            return 0;
        }

        return 0;
    }

    /**
     * Unlike its siblings, this helper takes an already extracted string rather than a node and
     * key. The literal-first equals calls are null-safe, so a null or empty input returns 0: for
     * example "admob" gives 2, "dfp" gives 3 and "" gives 0.
     */
    private static int getWidgetAdNetwork(String _keyValue) {
        try {
            if ("admob".equals(_keyValue)) {
                return 2;
            } else if ("dfp".equals(_keyValue)) {
                return 3;
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    private static int getWidgetAdsFormat(JsonNode _object, String _key) {
        try {
            // The null default matters here. If Settings.getString returns it, contentEquals(null)
            // throws NullPointerException, and the catch below turns that into 0.
            String keyValue = Settings.getString(_object, _key, null);

            // For example "rectangle" gives 2 and "banner" gives 1. The match is exact and
            // case-sensitive.
            if ("rectangle".contentEquals(keyValue)) {
                return 2;
            }

            if ("banner".contentEquals(keyValue)) {
                return 1;
            }
        } catch (Exception e) {
            return 0;
        }

        return 0;
    }

    private static int getWidgetAdsType(JsonNode _object, String _key) {
        try {
            // As in the ad format helper, a null value makes contentEquals throw, and the catch
            // returns 0. Otherwise "external" gives 2 and "internal" gives 1.
            String keyValue = Settings.getString(_object, _key, null);
            if ("external".contentEquals(keyValue)) {
                return 2;
            }
            if ("internal".contentEquals(keyValue)) {
                return 1;
            }
        } catch (Exception e) {
            return 0;
        }

        return 0;
    }

    /**
     * Convert the JSON entry at the provided key in the provided object to an horizontal align.
     *
     * @param _object The JSON object from which to get the value
     * @param _key    The key of the value to get
     * @return the horizontal align found at the key, LEFT by default.
     */
    private static WidgetsSettingsConstants.HorizontalAlign getHorizontalAlign(JsonNode _object, String _key) {
        // Every value other than "right" or "center", including null, lands in the else branch, so
        // the catch only handles failures inside Settings.getString. The result type is
        // WidgetsSettingsConstants.HorizontalAlign, which is a different enum from the
        // SettingsConstants.HorizontalAlign used by getGbsettingsWidgetsHorizontalalign.
        try {
            String keyValue = Settings.getString(_object, _key, null);
            if ("right".equals(keyValue)) {
                return WidgetsSettingsConstants.HorizontalAlign.RIGHT;
            } else if ("center".equals(keyValue)) {
                return WidgetsSettingsConstants.HorizontalAlign.CENTER;
            } else {
                return WidgetsSettingsConstants.HorizontalAlign.LEFT;
            }
        } catch (Exception e) {
            return WidgetsSettingsConstants.HorizontalAlign.LEFT;
        }
    }

    /******************************************************************************
     * PUBLIC
     ******************************************************************************/
    private static JsonNode getGbsettingsWidgets() {
        // Shared root of every per-widget lookup. It is private, so callers always go through the
        // uid overload below.
        return Settings.getObject(Settings.getGbsettings(), "widgets");
    }

    public static JsonNode getGbsettingsWidgets(String _widgetuid) {
        // Base node for nearly every getter in this class. If the uid has no entry, the result is
        // whatever Settings.getObject returns for a missing key, and every later lookup receives
        // that value as its parent.
        return Settings.getObject(getGbsettingsWidgets(), _widgetuid);
    }

    public static int getGbsettingsWidgetsType(String _widgetuid) {
        // The code comes from getWidgetType, so an unknown or absent "type" yields 0.
        return getWidgetType(getGbsettingsWidgets(_widgetuid), "type");
    }

    public static int getGbsettingsWidgetsTemplate(String _widgetuid) {
        // The code comes from getWidgetTemplate, where content and navigation list templates can
        // share the same number.
        return getWidgetTemplate(getGbsettingsWidgets(_widgetuid), "template");
    }

    public static int getGbsettingsWidgetsBannerheight(String _widgetuid) {
        // Yields 1 only for "small", otherwise 0.
        return getWidgetSlideshowBannerheight(getGbsettingsWidgets(_widgetuid), "bannerHeight");
    }

    public static String getGbsettingsWidgetsMaintitle(String _widgetuid) {
        // Text getters here default to an empty string, while sectionId and contentAlign default
        // to null. Callers must null-check those two.
        return Settings.getString(getGbsettingsWidgets(_widgetuid), "mainTitle", "");
    }

    public static String getGbsettingsWidgetsText(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgets(_widgetuid), "text", "");
    }

    public static String getGbsettingsWidgetsPromotitle(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgets(_widgetuid), "promoTitle", "");
    }

    public static String getGbsettingsWidgetsPromobannerSubtitle(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgets(_widgetuid), "promoSubtitle", "");
    }

    public static boolean getGbsettingsWidgetsDistancedisabled(String _widgetuid) {
        // Defaults to false, so distance display stays enabled unless the key is set.
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "distanceDisabled", false);
    }

    public static String getGbsettingsWidgetsSectionid(String _widgetuid) {
        // Returns null, not "", when the key is absent.
        return Settings.getString(getGbsettingsWidgets(_widgetuid), "sectionId", null);
    }

    public static GBSettingsFont getGbsettingsWidgetsTitlefont(String _widgetuid) {
        // The widget-level fonts (title, subtitle, text and their "une" variants) all hand the
        // builder a default colour of black and a default size of 0. How those defaults combine
        // with the JSON is decided inside GBSettingsFont.Builder.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(_widgetuid), "titleFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(0)
                .build();

    }

    public static GBSettingsFont getGbsettingsWidgetsSubtitlefont(String _widgetuid) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(_widgetuid), "subtitleFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(0)
                .build();
    }

    public static GBSettingsFont getGbsettingsWidgetsTextfont(String _widgetuid) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(_widgetuid), "textFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(0)
                .build();
    }

    public static GBSettingsFont getGbsettingsWidgetsUnetitlefont(String _widgetuid) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(_widgetuid), "uneTitleFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(0)
                .build();
    }

    public static GBSettingsFont getGbsettingsWidgetsUnesubtitlefont(String _widgetuid) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(_widgetuid), "uneSubtitleFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(0)
                .build();
    }

    public static GBSettingsFont getGbsettingsWidgetsUnedistancefont(String _widgetuid) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(_widgetuid), "uneDistanceFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(0)
                .build();
    }


    public static GBSettingsFont getGbsettingsWidgetsUnetextfont(String _widgetuid) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(_widgetuid), "uneTextFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(0)
                .build();
    }

    public static boolean getGbsettingsWidgetsShowthumb(String _widgetuid) {
        // The show flags default to true, so an element is displayed unless the widget explicitly
        // disables it.
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "showThumb", true);
    }

    public static boolean getGbsettingsWidgetsShowinfos(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "showInfos", true);
    }

    public static int getGbsettingsWidgetsEffectimage(String _widgetuid) {
        // Settings.getImageEffect decides both the conversion and the default. This class adds no
        // fallback of its own.
        return Settings.getImageEffect(getGbsettingsWidgets(_widgetuid), "effectImage");
    }

    public static boolean getGbsettingsWidgetsShowtext(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "showText", true);
    }

    public static float getGbsettingsWidgetsEffectimageopacity(String _widgetuid) {
        // The opacity defaults to 0.4 when the key is absent.
        return Settings.getFloat(getGbsettingsWidgets(_widgetuid), "effectImageOpacity", 0.4F);
    }

    public static int getGbsettingsWidgetsCesuresummary(String _widgetuid) {
        // The summary cesure value defaults to 100 when absent.
        return Settings.getInt(getGbsettingsWidgets(_widgetuid), "cesureSummary", 100);
    }

    public static int getGbsettingsWidgetsWidgetbackgroundcolor(String _widgetuid) {
        // The colour and its opacity are read separately (transparent and 1.0 by default). The
        // caller is responsible for combining them.
        return Settings.getColor(getGbsettingsWidgets(_widgetuid), "widgetBackgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsWidgetsWidgetbackgroundopacity(String _widgetuid) {
        return Settings.getFloat(getGbsettingsWidgets(_widgetuid), "widgetBackgroundOpacity", 1.0F);
    }

    public static int getGbsettingsWidgetsCellbackgroundcolor(String _widgetuid) {
        return Settings.getColor(getGbsettingsWidgets(_widgetuid), "cellBackgroundColor", Color.TRANSPARENT);
    }

    public static float getGbsettingsWidgetsCellbackgroundopacity(String _widgetuid) {
        return Settings.getFloat(getGbsettingsWidgets(_widgetuid), "cellBackgroundOpacity", 1.0F);
    }

    public static String getGbsettingsWidgetsActionbuttonTitle(String _widgetuid) {
        // The title is read from inside the "actionButton" object and defaults to the string "-1".
        // The same object is wrapped whole by getGbsettingsWidgetsActionbutton.
        JsonNode obj = Settings.getObject(getGbsettingsWidgets(_widgetuid), "actionButton");
        return Settings.getString(obj, "title", "-1");

    }

    public static String getGbsettingsWidgetsActionbuttontext(String _widgetuid) {
        // Languages.getRegister() is evaluated on every call, even when "actionButtonText" is
        // present, because Java evaluates the argument before the lookup.
        return Settings.getString(getGbsettingsWidgets(_widgetuid), "actionButtonText", Languages.getRegister());

    }

    public static GBSettingsGradient getGbsettingsWidgetsWidgetBackgroundcolorgradient(String _widgetuid) {
        JsonNode obj = Settings.getObject(getGbsettingsWidgets(_widgetuid), "widgetBackgroundColorGradient");
        // GBSettingsGradient receives the node as-is, including when the key is absent.
        return new GBSettingsGradient(obj);
    }

    public static int getGbsettingsWidgetsBordercolor(String _widgetuid) {
        return Settings.getColor(getGbsettingsWidgets(_widgetuid), "borderColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsWidgetsSeparatorcolor(String _widgetuid) {
        // Falls back to the app-wide separator colour rather than a constant. The widget value
        // overrides the global one only when present.
        return Settings.getColor(getGbsettingsWidgets(_widgetuid), "separatorColor", Settings.getGbsettingsSeparatorcolor());
    }

    public static int getGbsettingsWidgetsSeparatorHeight(String _widgetuid) {
        // Separator height defaults to 1.
        return Settings.getInt(getGbsettingsWidgets(_widgetuid), "separatorHeight", 1);
    }

    public static SettingsConstants.SeparatorType getGbsettingsWidgetsSeparatortype(String _widgetuid) {
        // Falls back to the global separator type, whereas the header separator type defaults to
        // PLAIN.
        return Settings.getSeparatorType(getGbsettingsWidgets(_widgetuid), "separatorType", Settings.getGbsettingsSeparatortype());
    }

    public static String getGbsettingsWidgetsInfoContentType(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgets(_widgetuid), "infosContentType", "");
    }

    public static String getGbsettingsWidgetsTextcontenttype(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgets(_widgetuid), "textContentType", "");
    }

    public static JsonNode getGbsettingsWidgetsDefaultthumb(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "defaultThumb");
    }

    public static String getGbsettingsWidgetsDefaultthumbImageurl(String _widgetuid) {
        // The URL is taken from the "defaultThumb" image object through Settings.getImage3x.
        // getGbsettingsWidgetsLivedefaultthumbImageurl reads the same key.
        return Settings.getImage3x(getGbsettingsWidgetsDefaultthumb(_widgetuid));

    }

    public static int getGbsettingsWidgetsDefaultThumbColor(String _widgetuid) {
        // The fallback colour is parsed by Color.parseColor on every call.
        return Settings.getColor(getGbsettingsWidgets(_widgetuid), "defaultThumbColor",
                Color.parseColor("#F1F1F1"));
    }

    public static SettingsConstants.ThumbFormat getGbsettingsWidgetsThumbformat(String _widgetuid) {
        // Reads "thumbFormat" on the widget node with default WIDE.
        // getGbsettingsWidgetsThumbFormat, whose name differs only in case, reads "format" inside
        // "thumb" with default RATIO_43. Use the one that matches the JSON layout.
        return Settings.getThumbFormat(getGbsettingsWidgets(_widgetuid), "thumbFormat", SettingsConstants.ThumbFormat.WIDE);
    }

    public static int getGbsettingsWidgetsNbitems(String _widgetuid) {
        // Defaults to 0 when "nbItems" is absent.
        return Settings.getInt(getGbsettingsWidgets(_widgetuid), "nbItems", 0);
    }

    public static JsonNode getGbsettingsWidgetsContentSource(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "contentSource");
    }


    public static GBContentSource getGbsettingsWidgetsContentSourceObject(String _widgetUid, String _sectionUid) {
        // The section's content source is resolved first and handed to GBContentSource together
        // with the widget's raw "contentSource" node. How the two are merged is decided by
        // GBContentSource.
        GBContentSource sectionContentSource = Settings.getGbsettingsSectionsContentsourceObject(_sectionUid);
        JsonNode widgetContentSource = Settings.getObject(getGbsettingsWidgets(_widgetUid), "contentSource");
        return new GBContentSource(widgetContentSource, sectionContentSource);
    }

    public static JsonNode getGbsettingsWidgetsContentSourceParams(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgetsContentSource(_widgetuid), "params");
    }

    public static String getGbsettingsWidgetsContentSourceParamsCategoryindex(String _widgetuid) {
        // The category index is returned as a string, and a missing value gives "-1" rather than
        // null.
        return Settings.getString(getGbsettingsWidgetsContentSourceParams(_widgetuid), "category_index", "-1");
    }

    private static JsonNode getGbsettingsWidgetsMargin(String _widgetUid) {
        // The widget's own margin node. It is combined with the global mobile margins in
        // getGbsettingsWidgetsMargin.
        return Settings.getObject(getGbsettingsWidgets(_widgetUid), "margin");
    }

    private static JsonNode getGbsettingsMarginsWidget() {
        // The app-wide "marginsWidget" object, read from the root settings rather than from a
        // widget.
        return Settings.getObject(Settings.getGbsettings(), "marginsWidget");
    }

    private static JsonNode getGbsettingsMarginsWidgetMobile() {
        return Settings.getObject(getGbsettingsMarginsWidget(), "mobile");
    }


    public static int getGbsettingsWidgetsPlayColor(String _widgetUid) {
        // Play colour defaults to black.
        return Settings.getColor(getGbsettingsWidgets(_widgetUid), "playColor", Color.BLACK);

    }

    public static int getGbsettingsWidgetsDateColor(String _widgetUid) {
        return Settings.getColor(getGbsettingsWidgets(_widgetUid), "dateColor", Color.BLACK);

    }

    public static int getGbsettingsWidgetsDateBackgroundColor(String _widgetUid) {
        // The date background defaults to white while the date text defaults to black.
        return Settings.getColor(getGbsettingsWidgets(_widgetUid), "dateBackgroundColor", Color.WHITE);

    }


    public static int getGbsettingsWidgetsUneDateColor(String _widgetUid) {
        return Settings.getColor(getGbsettingsWidgets(_widgetUid), "uneDateColor", Color.BLACK);

    }


    public static int getGbsettingsWidgetsUneDateBackgroundColor(String _widgetUid) {
        return Settings.getColor(getGbsettingsWidgets(_widgetUid), "uneDateBackgroundColor", Color.WHITE);

    }


    public static int getGbsettingsWidgetsOverlayColor(String _widgetUid) {
        // The fallback colour is parsed on every call.
        return Settings.getColor(getGbsettingsWidgets(_widgetUid), "overlayColor",
                Color.parseColor("#99000000"));

    }

    public static GBSettingsFont getGbsettingsWidgetsDistancefont(String _widgetuid) {
        // Unlike the other widget fonts, the distance font defaults to white.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(_widgetuid), "distanceFont"))
                .setDefaultColor(Color.WHITE)
                .setDefaultSize(0)
                .build();
    }


    public static GBSettingsGradient getGbsettingsWidgetsEffectimagebackgroundcolorgradient(String _widgetUid) {
        JsonNode obj = Settings.getObject(getGbsettingsWidgets(_widgetUid), "effectImageBackgroundColorGradient");
        return new GBSettingsGradient(obj);
    }

    public static JsonNode getGbsettingsWidgetsPagerObject(String _widgetUid) {
        // The pager getters below read from this nested "pager" object.
        return Settings.getObject(getGbsettingsWidgets(_widgetUid), "pager");
    }

    public static int getGbsettingsWidgetsPagerOnColor(String _widgetUid) {
        return Settings.getColor(getGbsettingsWidgetsPagerObject(_widgetUid), "onColor", Color.WHITE);

    }

    public static int getGbsettingsWidgetsPagerBackgroundColor(String _widgetUid) {
        return Settings.getColor(getGbsettingsWidgetsPagerObject(_widgetUid), "backgroundColor", Color.TRANSPARENT);

    }

    public static float getGbsettingsWidgetsPagerBackgroundOpacity(String _widgetUid) {
        return Settings.getFloat(getGbsettingsWidgetsPagerObject(_widgetUid), "backgroundOpacity", 1.0F);

    }

    public static String getGbsettingsWidgetsContentAlign(String _widgetUid) {
        // Raw alignment string, null when absent. getGbsettingsWidgetsContentAlignGravity and
        // getGbsettingsWidgetsTextAlign parse it.
        return Settings.getString(getGbsettingsWidgets(_widgetUid), "contentAlign", null);

    }

    public static SettingsConstants.HorizontalAlign getGbsettingsWidgetsHorizontalalign(String _widgetUid) {
        // Reads the same "horizontalAlign" key as the method below, but returns the enum instead
        // of an Android text alignment.
        return Settings.getHorizontalAlign(getGbsettingsWidgets(_widgetUid), "horizontalAlign", SettingsConstants.HorizontalAlign.LEFT);

    }

    public static int getGbsettingsWidgetsTextHorizontalalign(String _widgetUid, int defaultValue) {
        SettingsConstants.HorizontalAlign align = Settings.getHorizontalAlign(getGbsettingsWidgets(_widgetUid),
                "horizontalAlign", SettingsConstants.HorizontalAlign.LEFT);

        // Maps the enum to Android View text alignment constants. For example RIGHT gives
        // TEXT_ALIGNMENT_VIEW_END, which follows layout direction rather than the absolute right
        // side.
        switch (align) {
            case CENTER:
                return View.TEXT_ALIGNMENT_CENTER;

            case LEFT:
                return View.TEXT_ALIGNMENT_VIEW_START;

            case RIGHT:
                return View.TEXT_ALIGNMENT_VIEW_END;


        }
        // Reached only when the enum value matches none of the three cases.
        return defaultValue;

    }

    public static int getGbsettingsWidgetsContentAlignGravity(final String _widgetuid, int defaultValue) {
        String contentalign = getGbsettingsWidgetsContentAlign(_widgetuid);
        // An absent or rejected contentAlign returns the caller's default untouched, without any
        // parsing.
        if (!Utils.isStringNonNull(contentalign)) {
            return defaultValue;
        }
        // These defaults apply when the string has no underscore. For example "center" alone gives
        // TOP | START, because the whole string is ignored.
        String vAlign = "top";
        String hAlign = "left";

        // The string is split at the first underscore only. "bottom_center" gives vAlign "bottom"
        // and hAlign "center", while "a_b_c" gives hAlign "b_c", which matches no case and stays
        // START.
        if (contentalign.contains("_")) {
            vAlign = contentalign.substring(0, contentalign.indexOf("_"));
            hAlign = contentalign.substring(contentalign.indexOf("_") + 1);
        }

        // Any horizontal part other than "center" or "right" keeps START.
        int horizontalGravity = Gravity.START;
        switch (hAlign) {
            case "center":
                horizontalGravity = Gravity.CENTER_HORIZONTAL;
                break;
            case "right":
                horizontalGravity = Gravity.END;
                break;
        }

        // Any vertical part other than "center" or "bottom" keeps TOP.
        int verticalGravity = Gravity.TOP;
        switch (vAlign) {
            case "center":
                verticalGravity = Gravity.CENTER_VERTICAL;
                break;

            case "bottom":
                verticalGravity = Gravity.BOTTOM;
                break;
        }

        // Combines both axes into one Gravity value. For example "center_right" gives
        // CENTER_VERTICAL | END.
        return verticalGravity | horizontalGravity;
    }

    public static int getGbsettingsWidgetsTextAlign(final String _widgetuid, int defaultValue) {
        String contentalign = getGbsettingsWidgetsContentAlign(_widgetuid);
        // Only an absent or rejected contentAlign returns defaultValue. Every parsed string
        // returns one of the three constants.
        if (!Utils.isStringNonNull(contentalign)) {
            return defaultValue;
        }
        String hAlign = "left";

        // Only the part after the first underscore matters. For example "top_center" gives
        // TEXT_ALIGNMENT_CENTER, and a value with no underscore keeps "left".
        if (contentalign.contains("_")) {
            hAlign = contentalign.substring(contentalign.indexOf("_") + 1);
        }

        switch (hAlign) {
            // "left" shares the default branch, so any unknown horizontal part gives
            // TEXT_ALIGNMENT_VIEW_START.
            case "left":
            default:
                return View.TEXT_ALIGNMENT_VIEW_START;
            case "center":
                return View.TEXT_ALIGNMENT_CENTER;
            case "right":
                return View.TEXT_ALIGNMENT_VIEW_END;
        }

    }

    private static JsonNode getGbsettingsWidgetsHighlight(String _widgetUid) {
        // Parent node for the highlight title, description, fonts and cell background image.
        return Settings.getObject(getGbsettingsWidgets(_widgetUid), "highlight");
    }

    public static String getGbsettingsWidgetsHighlightTitle(String _widgetUid) {
        return Settings.getString(getGbsettingsWidgetsHighlight(_widgetUid), "title", "");
    }

    public static String getGbsettingsWidgetsHighlightDescription(String _widgetUid) {
        return Settings.getString(getGbsettingsWidgetsHighlight(_widgetUid), "description", "");
    }

    public static GBSettingsFont getGbsettingsWidgetsHighlightUnetitlefont(String _widgetuid) {
        // The highlight and bannerMinimal fonts use the plain constructor, so no default colour or
        // size is supplied, unlike the builder-based widget fonts.
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsHighlight(_widgetuid), "uneTitleFont"));
    }

    public static GBSettingsFont getGbsettingsWidgetsHighlightUnesubtitlefont(String _widgetuid) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsHighlight(_widgetuid), "uneSubtitleFont"));
    }

    public static GBSettingsFont getGbsettingsWidgetsHighlightTitlefont(String _widgetuid) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsHighlight(_widgetuid), "titleFont"));
    }

    public static GBSettingsFont getGbsettingsWidgetsHighlightSubtitlefont(String _widgetuid) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsHighlight(_widgetuid), "subtitleFont"));
    }

    private static JsonNode getGbsettingsWidgetsBannerminimal(String _widgetSectionUid) {
        // The parameter is named as a section uid, but it is used as a widget uid in the widget
        // lookup.
        return Settings.getObject(getGbsettingsWidgets(_widgetSectionUid), "bannerMinimal");
    }

    public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnetitlefont(String _widgetSectionUid) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsBannerminimal(_widgetSectionUid), "uneTitleFont"));
    }

    public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnesubtitlefont(String _widgetSectionUid) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsBannerminimal(_widgetSectionUid), "uneSubtitleFont"));
    }

    public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnetextfont(String _widgetSectionUid) {
        return new GBSettingsFont(Settings.getObject(getGbsettingsWidgetsBannerminimal(_widgetSectionUid), "uneTextFont"));
    }

    public static SettingsConstants.BulletDisplayType getGbsettingsWidgetsBulletdisplay(String _widgetSectionUid) {
        // Settings.getEventBulletDisplay decides the default. No fallback is passed here.
        return Settings.getEventBulletDisplay(getGbsettingsWidgets(_widgetSectionUid), "bulletDisplay");
    }

    public static GBSettingsMargin getGbsettingsWidgetsMargin(final String _widgetuid, boolean isBackgroundImageDisplayed) {
        // Passes both the widget's own margin node and the global mobile widget margins, plus the
        // background-image flag. GBSettingsMargin decides how they combine.
        return new GBSettingsMargin(getGbsettingsWidgetsMargin(_widgetuid), getGbsettingsMarginsWidgetMobile(), isBackgroundImageDisplayed);
    }

    public static int getGbsettingsWidgetsPlayertintcolor(String _widgetuid) {
        return Settings.getColor(getGbsettingsWidgets(_widgetuid), "playerTintColor", Color.TRANSPARENT);
    }

    private static JsonNode getGbsettingsWidgetsLivedefaultthumb(String _widgetuid) {
        // Reads the same "defaultThumb" key as getGbsettingsWidgetsDefaultthumb, so live and
        // regular widgets share one thumbnail setting.
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "defaultThumb");
    }

    public static String getGbsettingsWidgetsLivedefaultthumbImageurl(String _widgetuid) {
        return Settings.getImage3x(getGbsettingsWidgetsLivedefaultthumb(_widgetuid));
    }

    public static String getGbsettingsWidgetsLiveoffdescription(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgets(_widgetuid), "liveOffDescription", "");
    }

    private static JsonNode getGbsettingsWidgetsLiveoff(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "liveOff");
    }

    private static JsonNode getGbsettingsWidgetsLiveoffBackgroundimage(String _widgetuid) {
        // Nested path liveOff.backgroundImage. The URL getter below then resolves it through
        // getImage3x.
        return Settings.getObject(getGbsettingsWidgetsLiveoff(_widgetuid), "backgroundImage");
    }

    public static String getGbsettingsWidgetsLiveoffBackgroundImageurl(String _widgetuid) {
        return Settings.getImage3x(getGbsettingsWidgetsLiveoffBackgroundimage(_widgetuid));
    }

    public static JsonNode getGbsettingsWidgetsHighlightCellBackgroundImage(String _widgetUid) {
        // Reads "cellBackgroundImage" inside "highlight", while
        // getGbsettingsWidgetsCellBackgroundImageUrl reads the same key on the widget node itself.
        return Settings.getObject(getGbsettingsWidgetsHighlight(_widgetUid), "cellBackgroundImage");
    }

    public static String getGbsettingsWidgetsHighlightCellBackgroundImageUrl(String _widgetUid) {
        return Settings.getImage3x(getGbsettingsWidgetsHighlightCellBackgroundImage(_widgetUid));
    }

    public static String getGbsettingsWidgetsCellBackgroundImageUrl(String _widgetUid) {
        return Settings.getImage3x(Settings.getObject(getGbsettingsWidgets(_widgetUid), "cellBackgroundImage"));
    }


    public static List<GBLinkNavigationElement> getGbsettingsWidgetsElements(String _widgetSectionUid) {
        List<GBLinkNavigationElement> elements = new ArrayList<>();
        // The order comes from the separate "elementsOrder" array. The list follows that order,
        // not the key order of "elements".
        String[] orderedArray = WidgetsSettings.getGbsettingsWidgetListNavigationElements(_widgetSectionUid);
        JsonNode elementNode = Settings.getObject(getGbsettingsWidgets(_widgetSectionUid), "elements");
        // Without an "elements" object the result is an empty list. It is never null.
        if (elementNode != null) {
            // Each ordered key adds one element, so duplicate keys in "elementsOrder" produce
            // duplicate entries. A key with no matching entry still adds an element, built from
            // the result of the missing lookup.
            for (String elementKey : orderedArray) {
                elements.add(new GBLinkNavigationElement(Settings.getObject(elementNode, elementKey)));
            }
        }
        return elements;

    }

    private static String[] getGbsettingsWidgetListNavigationElements(String _widgetSectionUid) {
        // Settings.getStringArray supplies the order used by getGbsettingsWidgetsElements.
        return Settings.getStringArray(getGbsettingsWidgets(_widgetSectionUid), "elementsOrder");
    }

    @Deprecated
    public static int getGbsettingsWidgetsActionButtonColor(String _widgetUid) {
        return Settings.getColor(getGbsettingsWidgets(_widgetUid), "actionButtonColor", Color.BLACK);
    }

    public static GBSettingsButton getGbsettingsWidgetsActionbutton(String _widgetUid) {
        JsonNode obj = Settings.getObject(getGbsettingsWidgets(_widgetUid), "actionButton");
        // Wraps the whole "actionButton" object. Its title alone is also available through
        // getGbsettingsWidgetsActionbuttonTitle.
        return new GBSettingsButton(obj);
    }

    public static GBSettingsButton getGbsettingsWidgetsSubscribebutton(String _widgetUid) {
        JsonNode obj = Settings.getObject(getGbsettingsWidgets(_widgetUid), "subscribeButton");
        return new GBSettingsButton(obj);
    }

    public static int getGbsettingsWidgetsIconColor(String _widgetUid) {
        return Settings.getColor(getGbsettingsWidgets(_widgetUid), "iconColor", Color.WHITE);
    }

    public static boolean getGbsettingsWidgetsNotvalid(String _widgetUid) {
        // Defaults to false, so a widget counts as valid unless flagged.
        return Settings.getBool(getGbsettingsWidgets(_widgetUid), "notValid", false);
    }


    public static boolean getGbsettingsWidgetsShowAddress(final String _widgetSectionUid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetSectionUid), "showAddress", true);
    }

    public static boolean getGbsettingsWidgetsShowToolbar(final String _widgetSectionUid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetSectionUid), "showToolbar", true);
    }

    public static boolean getGbsettingsWidgetsNotaggregate(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "notAggregate", false);
    }

    public static int getGbsettingsWidgetsLinkColor(String _widgetUid) {
        // Falls back to the title font's colour, which is black when no title font colour is set.
        // The font object is built on every call, even when "linkColor" is present.
        return Settings.getColor(getGbsettingsWidgets(_widgetUid), "linkColor",
                getGbsettingsWidgetsTitlefont(_widgetUid).getColor());
    }

    public static GBSettingsButton getGbsettingsWidgetsButton(String _widgetuid) {
        // The button object, its title and its enabled flag live under three separate keys:
        // "button", "buttonTitle" and "buttonEnabled".
        return new GBSettingsButton(Settings.getObject(getGbsettingsWidgets(_widgetuid), "button"));
    }

    public static String getGbsettingsWidgetsButtontitle(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgets(_widgetuid), "buttonTitle", "");
    }

    public static boolean getGbsettingsWidgetsButtonenabled(String _widgetuid) {
        // Defaults to false, so the button stays off unless enabled explicitly.
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "buttonEnabled", false);
    }

    private static JsonNode getGbsettingsWidgetsButtonlink(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "buttonLink");
    }

    public static GBLinkNavigation getGbsettingsWidgetsButtonlinkLink(String _widgetuid) {
        // Nested path buttonLink.link, wrapped in GBLinkNavigation.
        return new GBLinkNavigation(Settings.getObject(getGbsettingsWidgetsButtonlink(_widgetuid), "link"));

    }

    public static JsonNode getGbsettingsWidgetsTerms(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "terms");
    }

    public static boolean getGbsettingsWidgetsTermsLinkEnabled(String _widgetuid) {
        // The terms link defaults to disabled.
        return Settings.getBool(getGbsettingsWidgetsTerms(_widgetuid), "linkEnabled", false);
    }

    public static GBLinkNavigation getGbsettingsWidgetsTermsNavigationLink(String _widgetuid) {
        return new GBLinkNavigation(Settings.getObject(getGbsettingsWidgetsTerms(_widgetuid), "link"));
    }

    public static JsonNode getGbsettingsWidgetsInfos(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "infos");
    }

    public static boolean getGbsettingsWidgetsInfosEnabled(String _widgetuid) {
        // Defaults to true, so info lines show unless disabled.
        return Settings.getBool(getGbsettingsWidgetsInfos(_widgetuid), "enabled", true);
    }

    public static String getGbsettingsWidgetsInfosTemplate(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgetsInfos(_widgetuid), "template", "");
    }

    public static JsonNode getGbsettingsWidgetsThumb(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "thumb");
    }

    public static GBSettingsBackground getGbsettingsWidgetsThumbBackground(String _widgetuid) {
        // Returns null when "thumb" has no "background" object, so callers must null-check. The
        // lookup runs twice: once for the test and once for the constructor.
        return Settings.getObject(getGbsettingsWidgetsThumb(_widgetuid), "background") != null
                ? new GBSettingsBackground(Settings.getObject(getGbsettingsWidgetsThumb(_widgetuid), "background")) : null;
    }


    public static JsonNode getGbsettingsWidgetsHeader(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "header");
    }

    public static boolean getGbsettingsWidgetsHeaderEnabled(String _widgetuid) {
        // The header is off by default, while its click handling defaults to on once the header is
        // enabled.
        return Settings.getBool(getGbsettingsWidgetsHeader(_widgetuid), "enabled", false);
    }

    public static boolean getGbsettingsWidgetsHeaderClickenabled(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgetsHeader(_widgetuid), "clickEnabled", true);
    }

    public static String getGbsettingsWidgetsHeaderTitle(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgetsHeader(_widgetuid), "title", "");
    }

    public static GBSettingsFont getGbsettingsWidgetsHeaderFont(String _widgetuid) {
        // Header font defaults match the widget fonts: black with size 0.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsHeader(_widgetuid), "font"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(0)
                .build();
    }

    public static WidgetsSettingsConstants.HorizontalAlign getGbsettingsWidgetsHeaderAlign(String _widgetuid) {
        // Uses this class's own alignment parser, so an unknown value becomes LEFT.
        return getHorizontalAlign(getGbsettingsWidgetsHeader(_widgetuid), "align");
    }

    public static int getGbsettingsWidgetsHeaderBackgroundcolor(String _widgetuid) {
        return Settings.getColor(getGbsettingsWidgetsHeader(_widgetuid), "backgroundColor", Color.TRANSPARENT);
    }

    public static int getGbsettingsWidgetsHeaderSeparatorcolor(String _widgetuid) {
        // The header separator defaults to transparent, unlike the widget separator, which falls
        // back to the global colour.
        return Settings.getColor(getGbsettingsWidgetsHeader(_widgetuid), "separatorColor", Color.TRANSPARENT);
    }

    public static SettingsConstants.SeparatorType getGbsettingsWidgetsHeaderSeparatortype(String _widgetuid) {
        return Settings.getSeparatorType(getGbsettingsWidgetsHeader(_widgetuid),
                "separatorType", SettingsConstants.SeparatorType.PLAIN);
    }

    public static boolean getGbsettingsWidgetsEnableauthoravatar(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "enableAuthorAvatar", false);
    }

    public static boolean getGbsettingsWidgetsSpacingenabled(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "spacingEnabled", true);
    }

    private static JsonNode getGbsettingsWidgetsCampain(String _widgetuid) {
        // The key is spelled "campain" in the JSON, and lookups must use that exact spelling.
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "campain");
    }

    private static JsonNode getGbsettingsWidgetsCampainAndroid(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgetsCampain(_widgetuid), "android");
    }

    public static int getGbsettingsWidgetsCampainAndroidFormat(String _widgetuid) {
        // Path campain.android.format. A missing format gives 0 through the exception path in
        // getWidgetAdsFormat.
        return getWidgetAdsFormat(getGbsettingsWidgetsCampainAndroid(_widgetuid), "format");
    }

    public static int getGbsettingsWidgetsCampainIdasexternalAdnetwork(String _widgetuid) {
        // The ad network is derived from the android campaign "id" string, not from a dedicated
        // key. The id must equal "admob" or "dfp" to give a non-zero code.
        return getWidgetAdNetwork(getGbsettingsWidgetsCampainAndroidId(_widgetuid));
    }

    public static String getGbsettingsWidgetsCampainAndroidId(String _widgetuid) {
        // Returns "" rather than null when absent, which getWidgetAdNetwork maps to 0.
        return Settings.getString(getGbsettingsWidgetsCampainAndroid(_widgetuid), "id", "");
    }

    public static int getGbsettingsWidgetsCampainAndroidType(String _widgetuid) {
        // A missing type gives 0 through the exception path in getWidgetAdsType.
        return getWidgetAdsType(getGbsettingsWidgetsCampainAndroid(_widgetuid), "type");
    }

    private static JsonNode getGbsettingsWidgetsDefaultmaparea(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "defaultMapArea");
    }

    public static float getGbsettingsWidgetsDefaultmapareaLat(String _widgetuid) {
        // Latitude and longitude both default to -180 when the default map area is absent.
        return Settings.getFloat(getGbsettingsWidgetsDefaultmaparea(_widgetuid), "lat", -180.0F);
    }

    public static float getGbsettingsWidgetsDefaultmapareaLon(String _widgetuid) {
        return Settings.getFloat(getGbsettingsWidgetsDefaultmaparea(_widgetuid), "lon", -180.0F);
    }

    public static int getGbsettingsWidgetsDefaultmapareaZoom(String _widgetuid) {
        // Zoom defaults to 17.
        return Settings.getInt(getGbsettingsWidgetsDefaultmaparea(_widgetuid), "zoom", 17);
    }

    public static int getGbsettingsWidgetsFieldbordercolor(String _widgetuid) {
        // The fallback border colour is parsed on every call.
        return Settings.getColor(getGbsettingsWidgets(_widgetuid), "fieldBorderColor",
                Color.parseColor("#a2a2a2"));
    }

    public static String getGbsettingsSectionsSectionurl(String _widgetSectionUid) {
        // Despite the Sections name, it reads "sectionUrl" from the widget node, and returns null
        // when absent.
        return Settings.getString(getGbsettingsWidgets(_widgetSectionUid), "sectionUrl", null);
    }

    public static int getGbsettingsWidgetsHeight(String _widgetuid) {
        // Height defaults to 120. The unit is not set here.
        return Settings.getInt(getGbsettingsWidgets(_widgetuid), "height", 120);
    }

    public static boolean getGbsettingsWidgetsheightBasedOnImage(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "heightBasedOnImage", false);
    }

    public static boolean getGbsettingsWidgetsiframeDisabled(String _widgetUid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetUid), "iframeDisabled", false);
    }

    public static boolean getGbsettingsWidgetsScriptDisabled(String _widgetUid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetUid), "scriptDisabled", false);
    }

    public static boolean getGbsettingsWidgetsScrollEnabled(String _widgetUid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetUid), "scrollEnabled", false);
    }

    private static JsonNode getGbsettingsWidgetsAutoscroll(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "autoScroll");
    }

    public static boolean getGbsettingsWidgetsAutoscrollEnabled(String _widgetuid) {
        // Auto-scroll is off by default. Its duration defaults to 5.
        return Settings.getBool(getGbsettingsWidgetsAutoscroll(_widgetuid), "enabled", false);
    }

    public static int getGbsettingsWidgetsAutoscrollDuration(String _widgetuid) {
        return Settings.getInt(getGbsettingsWidgetsAutoscroll(_widgetuid), "duration", 5);
    }

    public static GBSettingsButton getGbsettingsWidgetsWidgetsactionlevel1button(String _widgetuid) {
        // The level-1 and level-2 action buttons are independent objects, with no fallback between
        // them.
        return new GBSettingsButton(Settings.getObject(getGbsettingsWidgets(_widgetuid), "widgetsActionLevel1Button"));
    }

    public static GBSettingsButton getGbsettingsWidgetsWidgetsactionlevel2button(String _widgetuid) {
        return new GBSettingsButton(Settings.getObject(getGbsettingsWidgets(_widgetuid), "widgetsActionLevel2Button"));
    }

    public static GBSettingsImage getGbsettingsWidgetsWidgetbackgroundimage(String _widgetuid) {
        return new GBSettingsImage(Settings.getObject(getGbsettingsWidgets(_widgetuid), "widgetBackgroundImage"));
    }

    public static boolean getGbsettingsWidgetsOpenExternal(String _widgetuid) {
        // Defaults to true, so links open externally unless disabled.
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "openExternal", true);
    }

    public static boolean getGbsettingsWidgetsIsrtl(String _widgetuid) {
        // The widget's "isRTL" overrides the app-wide RTL setting, which is used when the key is
        // absent.
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "isRTL",
                Settings.getGbsettingsIsrtl());
    }

    public static JsonNode getGbsettingsWidgetsFieldNode(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "field");
    }

    public static GBSettingsField getGbsettingsWidgetsField(String _widgetuid) {

        // With no widget "field", the design-system text field node is used instead, so
        // GBSettingsField always gets a node from one of the two sources.
        JsonNode field = getGbsettingsWidgetsFieldNode(_widgetuid);
        if (field == null) {
            field = Settings.getGbsettingsDesignComponentsTextFieldNode();
        }
        return new GBSettingsField(field);
    }

    public static JsonNode getGbsettingsWidgetsShapeNode(String _widgetuid) {
        // Falls back to the global shape node. Use getGbsettingsWidgetsShapeNodeNoDefault to tell
        // whether the widget defines its own shape.
        JsonNode shapeNode = Settings.getObject(getGbsettingsWidgets(_widgetuid), "shape");
        return shapeNode == null ? Settings.getGbsettingsShape() : shapeNode;
    }

    public static GBSettingsShape getGbsettingsWidgetsShape(String _widgetuid) {
        // SHARP is passed as the fallback shape type alongside the node. The date bullet shapes
        // instead default to ROUND.
        return new GBSettingsShape(getGbsettingsWidgetsShapeNode(_widgetuid), GBUIShape.ShapeType.SHARP);
    }

    public static GBSettingsShadow getGbsettingsWidgetsShadow(String _widgetuid) {
        // Falls back to the global shadow node when the widget defines none.
        JsonNode shadowNode = Settings.getObject(getGbsettingsWidgets(_widgetuid), "shadow");
        return new GBSettingsShadow(shadowNode == null ?
                Settings.getGbsettingsShadow() :
                shadowNode);
    }

    private static JsonNode getGbsettingsWidgetsPaddingNode(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "padding");
    }

    public static GBSettingsPadding getGbsettingsWidgetsPadding(final String _widgetuid, boolean isForced) {
        // Unlike margins, no global padding is supplied. The second argument is null and isForced
        // is passed through.
        return new GBSettingsPadding(getGbsettingsWidgetsPaddingNode(_widgetuid), null, isForced);
    }

    public static int getGbsettingsWidgetsCellSpacing(String _widgetuid) {
        // Cell spacing and cell padding both default to 0.
        return Settings.getInt(getGbsettingsWidgets(_widgetuid), "cellSpacing", 0);
    }

    public static int getGbsettingsWidgetsCellPadding(String _widgetuid) {
        return Settings.getInt(getGbsettingsWidgets(_widgetuid), "cellPadding", 0);
    }

    private static JsonNode getGbsettingsWidgetsHeaderPaddingNode(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgetsHeader(_widgetuid), "padding");
    }

    public static GBSettingsPadding getGbsettingsWidgetsHeaderPadding(final String _widgetuid, boolean isForced) {
        // Header padding, like widget padding, has no global fallback node.
        return new GBSettingsPadding(getGbsettingsWidgetsHeaderPaddingNode(_widgetuid), null, isForced);
    }

    public static boolean getGbsettingsWidgetsShapeOnWidget(String _widgetuid) {
        // The shape and shadow application flags all default to false. Whether the shape or shadow
        // is used on widget, cell, header or thumbnail depends on these flags.
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "shapeOnWidget", false);
    }

    public static boolean getGbsettingsWidgetsShapeOnCell(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "shapeOnCell", false);
    }

    public static boolean getGbsettingsWidgetsShapeOnHeader(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "shapeOnHeader", false);
    }

    public static boolean getGbsettingsWidgetsShadowOnWidget(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "shadowOnWidget", false);
    }

    public static boolean getGbsettingsWidgetsShadowOnCell(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "shadowOnCell", false);
    }

    public static boolean getGbsettingsWidgetsShadowOnThumbnail(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "shadowOnThumbnail", false);
    }

    public static boolean getGbsettingsWidgetsShadowOnHeader(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "shadowOnHeader", false);
    }

    public static GBSettingsBorder getGbsettingsWidgetsHeaderBorder(String _widgetuid) {
        // The header border is read from inside "header", separate from the widget border and the
        // cell border.
        return new GBSettingsBorder(Settings.getObject(getGbsettingsWidgetsHeader(_widgetuid),
                "border"));
    }

    private static JsonNode getGbsettingsWidgetsHeaderMoreButton(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgetsHeader(_widgetuid), "moreButton");
    }

    public static boolean getGbsettingsWidgetsHeaderMoreButtonDisplay(String _widgetuid) {
        // The more button is hidden by default.
        return Settings.getBool(getGbsettingsWidgetsHeaderMoreButton(_widgetuid), "display",
                false);
    }

    public static GBSettingsFont getGbsettingsWidgetsHeaderMoreButtonTitleFont(String _widgetuid) {
        // No defaults are passed to the builder, unlike the header font.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsHeaderMoreButton(_widgetuid), "titleFont"))
                .build();
    }

    public static GBSettingsBorder getGbsettingsWidgetsBorder(String _widgetuid) {
        return new GBSettingsBorder(Settings.getObject(getGbsettingsWidgets(_widgetuid),
                "border"));
    }

    public static GBSettingsBorder getGbsettingsWidgetsCellBorder(String _widgetuid) {
        return new GBSettingsBorder(Settings.getObject(getGbsettingsWidgets(_widgetuid),
                "cellBorder"));
    }

    private static JsonNode getGbsettingsWidgetsNativeads(String _widgetuid) {
        // The native ads settings below default to enabled false, frequency 0 and index 2.
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "nativeAds");
    }

    public static boolean getGbsettingsWidgetsNativeadsEnabled(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgetsNativeads(_widgetuid), "enabled", false);
    }

    public static int getGbsettingsWidgetsNativeadsFrequency(String _widgetuid) {
        return Settings.getInt(getGbsettingsWidgetsNativeads(_widgetuid), "frequency", 0);
    }


    public static int getGbsettingsWidgetsNativeadsIndex(String _widgetuid) {
        return Settings.getInt(getGbsettingsWidgetsNativeads(_widgetuid), "index", 2);
    }

    public static GBSettingsFont getGbsettingsWidgetsInfosfont(String _widgetuid) {

        // The infos and author fonts use the builder with no defaults.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(_widgetuid), "infosFont")).build();
    }

    public static GBSettingsFont getGbsettingsWidgetsAuthorfont(String _widgetuid) {

        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(_widgetuid), "authorFont")).build();
    }

    private static JsonNode getGbsettingsWidgetsActionicon(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "actionIcon");
    }

    public static int getGbsettingsWidgetsActioniconColor(String _widgetuid) {
        // The action icon colour and selected colour both default to white.
        return Settings.getColor(getGbsettingsWidgetsActionicon(_widgetuid), "color", Color.WHITE);
    }

    public static int getGbsettingsWidgetsActioniconSelectedcolor(String _widgetuid) {
        return Settings.getColor(getGbsettingsWidgetsActionicon(_widgetuid), "selectedColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsWidgetsInfostop(String _widgetuid) {
        // The top info line. It defaults to enabled with an empty template, like bottom1, bottom2
        // and bottom.
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "infosTop");
    }

    public static boolean getGbsettingsWidgetsInfostopEnabled(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgetsInfostop(_widgetuid), "enabled", true);
    }

    public static String getGbsettingsWidgetsInfostopTemplate(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgetsInfostop(_widgetuid), "template", "");
    }

    private static JsonNode getGbsettingsWidgetsInfosbottom1(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "infosBottom1");
    }

    public static boolean getGbsettingsWidgetsInfosbottom1Enabled(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgetsInfosbottom1(_widgetuid), "enabled", true);
    }

    public static String getGbsettingsWidgetsInfosbottom1Template(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgetsInfosbottom1(_widgetuid), "template", "");
    }

    private static JsonNode getGbsettingsWidgetsInfosbottom2(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "infosBottom2");
    }

    public static boolean getGbsettingsWidgetsInfosbottom2Enabled(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgetsInfosbottom2(_widgetuid), "enabled", true);
    }

    public static String getGbsettingsWidgetsInfosbottom2Template(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgetsInfosbottom2(_widgetuid), "template", "");
    }

    public static boolean getGbsettingsWidgetsShowAuthor(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "showAuthor", true);
    }

    public static boolean getGbsettingsWidgetsAuthoravatarenabled(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgets(_widgetuid), "authorAvatarEnabled", true);
    }

    public static String getGbsettingsWidgetsService(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgets(_widgetuid), "service", "");
    }

    public static JsonNode getGbsettingsWidgetsShapeNodeNoDefault(String _widgetuid) {
        // Raw widget shape, without the global fallback applied by getGbsettingsWidgetsShapeNode.
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "shape");
    }


    public static JsonNode getGbsettingsWidgetsImmersivecard(String _widgetuid) {
        // Parent node for the immersive card fonts, action icon, effect image and play and pause
        // icons. These are separate from the widget-level keys of the same names.
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "immersiveCard");
    }

    public static GBSettingsFont getGbsettingsWidgetsImmersivecardInfosfont(String _widgetuid) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsImmersivecard(_widgetuid), "infosFont")).build();
    }

    public static GBSettingsFont getGbsettingsWidgetsImmersivecardTitlefont(String _widgetuid) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsImmersivecard(_widgetuid), "titleFont")).build();
    }

    public static GBSettingsFont getGbsettingsWidgetsImmersivecardSubtitlefont(String _widgetuid) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsImmersivecard(_widgetuid), "subtitleFont")).build();
    }

    public static GBSettingsFont getGbsettingsWidgetsImmersivecardTextfont(String _widgetuid) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsImmersivecard(_widgetuid), "textFont")).build();
    }

    public static GBSettingsFont getGbsettingsWidgetsImmersivecardAuthorfont(String _widgetuid) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsImmersivecard(_widgetuid), "authorFont")).build();
    }

    private static JsonNode getGbsettingsWidgetsImmersivecardActionicon(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgetsImmersivecard(_widgetuid), "actionIcon");
    }

    public static int getGbsettingsWidgetsImmersivecardActioniconColor(String _widgetuid) {
        // The immersive card action icon colours default to white, like the widget-level action
        // icon.
        return Settings.getColor(getGbsettingsWidgetsImmersivecardActionicon(_widgetuid), "color", Color.WHITE);
    }

    public static int getGbsettingsWidgetsImmersivecardActioniconSelectedcolor(String _widgetuid) {
        return Settings.getColor(getGbsettingsWidgetsImmersivecardActionicon(_widgetuid),
                "selectedColor",
                Color.WHITE);
    }

    public static GBSettingsEffectImage getGbsettingsWidgetsImmersivecardEffectimage(String _widgetuid) {
        // Wraps immersiveCard.effectImage. This is separate from the widget-level "effectImage",
        // which getGbsettingsWidgetsEffectimage reads as an int.
        return new GBSettingsEffectImage(Settings.getObject(getGbsettingsWidgetsImmersivecard(_widgetuid), "effectImage"));
    }


    public static JsonNode getGbsettingsWidgetsImmersivecardPlayicon(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgetsImmersivecard(_widgetuid), "playIcon");
    }

    public static GBSettingsBackground getGbsettingsWidgetsImmersivecardPlayiconBackground(String _widgetuid) {
        // The play icon background defaults to black at opacity 0.5 when not configured.
        return GBSettingsBackground.Builder(Settings.getObject(getGbsettingsWidgetsImmersivecardPlayicon(_widgetuid), "background"))
                .setDefaultColor(Color.BLACK)
                .setDefaultOpacity(0.5F)
                .build();
    }

    public static int getGbsettingsWidgetsImmersivecardPlayiconColor(String _widgetuid) {
        return Settings.getColor(getGbsettingsWidgetsImmersivecardPlayicon(_widgetuid), "color", Color.WHITE);
    }


    public static JsonNode getGbsettingsWidgetsImmersivecardPauseicon(String _widgetuid) {
        return Settings.getObject(getGbsettingsWidgetsImmersivecard(_widgetuid), "pauseIcon");
    }

    public static GBSettingsBackground getGbsettingsWidgetsImmersivecardPauseiconBackground(String _widgetuid) {

        // The pause background falls back to the whole resolved play icon background, including
        // its black and 0.5 defaults, so configuring only the play icon styles both.
        return GBSettingsBackground.Builder(Settings.getObject(getGbsettingsWidgetsImmersivecardPauseicon(_widgetuid), "background"))
                .setDefaultBackgroundObject(getGbsettingsWidgetsImmersivecardPlayiconBackground(_widgetuid))
                .build();
    }

    public static int getGbsettingsWidgetsImmersivecardPauseiconColor(String _widgetuid) {
        // The pause colour falls back to the play icon colour, and from there to white.
        return Settings.getColor(getGbsettingsWidgetsImmersivecardPauseicon(_widgetuid), "color",
                getGbsettingsWidgetsImmersivecardPlayiconColor(_widgetuid));
    }

    public static JsonNode getGbsettingsWidgetsInfosbottom(String _widgetuid) {
        // The "infosBottom" object, distinct from "infosBottom1" and "infosBottom2".
        return Settings.getObject(getGbsettingsWidgets(_widgetuid), "infosBottom");
    }

    public static boolean getGbsettingsWidgetsInfosbottomEnabled(String _widgetuid) {
        return Settings.getBool(getGbsettingsWidgetsInfosbottom(_widgetuid), "enabled", true);
    }

    public static String getGbsettingsWidgetsInfosbottomTemplate(String _widgetuid) {
        return Settings.getString(getGbsettingsWidgetsInfosbottom(_widgetuid), "template", "");
    }

    public static GBSettingsFont getGbsettingsWidgetsTimerfont(String mWidgetUid) {

        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgets(mWidgetUid), "timerFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(0)
                .build();
    }

    public static JsonNode getGbsettingsWidgetsPlayicon(String mWidgetUid) {

        // The widget-level play icon, separate from immersiveCard.playIcon. Here the colours
        // default to transparent and the background colour to black.
        return Settings.getObject(getGbsettingsWidgets(mWidgetUid), "playIcon");
    }

    public static int getGbsettingsWidgetsPlayiconBackgroundcolor(String mWidgetUid) {

        return Settings.getColor(getGbsettingsWidgetsPlayicon(mWidgetUid), "backgroundColor", Color.BLACK);
    }

    public static JsonNode getGbsettingsWidgetsPlayiconBackgroundNode(String _widgetuid) {
        // Raw background node of the play icon. No builder defaults are applied.
        return Settings.getObject(getGbsettingsWidgetsPlayicon(_widgetuid), "background");
    }

    public static int getGbsettingsWidgetsPlayiconColor(String mWidgetUid) {

        return Settings.getColor(getGbsettingsWidgetsPlayicon(mWidgetUid), "color", Color.TRANSPARENT);
    }

    public static JsonNode getGbsettingsWidgetsPauseicon(String mWidgetUid) {
        return Settings.getObject(getGbsettingsWidgets(mWidgetUid), "pauseIcon");
    }

    public static int getGbsettingsWidgetsPauseiconBackgroundcolor(String mWidgetUid) {
        return Settings.getColor(getGbsettingsWidgetsPauseicon(mWidgetUid), "backgroundColor", Color.BLACK);
    }

    public static int getGbsettingsWidgetsPauseiconColor(String mWidgetUid) {
        // The pause icon colour defaults to transparent, independent of the play icon at this
        // level.
        return Settings.getColor(getGbsettingsWidgetsPauseicon(mWidgetUid), "color", Color.TRANSPARENT);
    }

    public static boolean getGbsettingsWidgetsShowduration(String mWidgetUid) {
        return Settings.getBool(getGbsettingsWidgets(mWidgetUid), "showDuration", true);
    }

    public static boolean getGbsettingsWidgetsShowplayicon(String mWidgetUid) {
        return Settings.getBool(getGbsettingsWidgets(mWidgetUid), "showPlayIcon", true);
    }

    public static JsonNode getGbsettingsWidgetsDatebullet(String mWidgetUid) {

        // Parent of the date bullet background, fonts, icon colour and shape.
        return Settings.getObject(getGbsettingsWidgets(mWidgetUid), "dateBullet");
    }


    public static JsonNode getGbsettingsWidgetsDatebulletBackgroundNode(String mWidgetUid) {
        return Settings.getObject(getGbsettingsWidgetsDatebullet(mWidgetUid), "background");
    }

    public static int getGbsettingsWidgetsDatebulletBackgroundColor(String mWidgetUid) {

        // Falls back to the widget's "dateColor" (black by default), not to "dateBackgroundColor".
        return Settings.getColor(getGbsettingsWidgetsDatebulletBackgroundNode(mWidgetUid), "color",
                getGbsettingsWidgetsDateColor(mWidgetUid));
    }

    public static GBSettingsGradient getGbsettingsWidgetsDatebulletBackgroundColorgradient(String mWidgetUid) {

        return new GBSettingsGradient(Settings.getObject(getGbsettingsWidgetsDatebulletBackgroundNode(mWidgetUid), "colorGradient"));
    }

    public static GBSettingsFont getGbsettingsWidgetsDatebulletMainfont(String mWidgetUid) {

        // The main date font defaults only the size, to 28. No default colour is given.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsDatebullet(mWidgetUid), "mainFont"))
                .setDefaultSize(28)
                .build();
    }

    public static int getGbsettingsWidgetsDatebulletIconcolor(String mWidgetUid) {

        // The icon colour also falls back to the widget's "dateColor".
        return Settings.getColor(getGbsettingsWidgetsDatebullet(mWidgetUid), "iconColor",
                getGbsettingsWidgetsDateColor(mWidgetUid));
    }

    public static GBSettingsFont getGbsettingsWidgetsDatebulletSecondaryfont(String mWidgetUid) {

        // The secondary font defaults to black, size 18.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsDatebullet(mWidgetUid), "secondaryFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(18)
                .build();
    }

    public static JsonNode getGbsettingsWidgetsDatebulletShapeNode(String mWidgetUid) {
        return Settings.getObject(getGbsettingsWidgetsDatebullet(mWidgetUid), "shape");
    }

    public static GBSettingsShape getGbsettingsWidgetsDatebulletShape(String mWidgetUid) {

        JsonNode shapeNode = getGbsettingsWidgetsDatebulletShapeNode(mWidgetUid);
        if (shapeNode == null) {
            //If no shape settings : Default is Round
            GBSettingsShape shape = new GBSettingsShape();
            shape.setType(GBUIShape.ShapeType.ROUND);
            return shape;
        }
        // When a shape node exists, the constructor gets no default type. The ROUND default above
        // applies only when the whole node is absent.
        return new GBSettingsShape(shapeNode);
    }

    public static JsonNode getGbsettingsWidgetsUnedatebullet(String mWidgetUid) {
        return Settings.getObject(getGbsettingsWidgets(mWidgetUid), "uneDateBullet");
    }


    public static JsonNode getGbsettingsWidgetsUnedatebulletBackground(String mWidgetUid) {
        return Settings.getObject(getGbsettingsWidgetsUnedatebullet(mWidgetUid), "background");
    }

    public static int getGbsettingsWidgetsUnedatebulletBackgroundColor(String mWidgetUid) {

        // Even for the "une" bullet, the fallback is the plain "dateColor", not "uneDateColor".
        return Settings.getColor(getGbsettingsWidgetsUnedatebulletBackground(mWidgetUid), "color",
                getGbsettingsWidgetsDateColor(mWidgetUid));
    }

    public static GBSettingsGradient getGbsettingsWidgetsUnedatebulletBackgroundColorgradient(String mWidgetUid) {
        return new GBSettingsGradient(Settings.getObject(getGbsettingsWidgetsUnedatebulletBackground(mWidgetUid), "colorGradient"));
    }

    public static GBSettingsFont getGbsettingsWidgetsUnedatebulletMainfont(String mWidgetUid) {
        // Same defaults as the regular date bullet fonts: main size 28, and secondary black with
        // size 18.
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsUnedatebullet(mWidgetUid), "mainFont"))
                .setDefaultSize(28)
                .build();
    }

    public static int getGbsettingsWidgetsUnedatebulletIconcolor(String mWidgetUid) {
        // The icon colour falls back to the plain "dateColor".
        return Settings.getColor(getGbsettingsWidgetsUnedatebullet(mWidgetUid), "iconColor",
                getGbsettingsWidgetsDateColor(mWidgetUid));
    }

    public static GBSettingsFont getGbsettingsWidgetsUnedatebulletSecondaryfont(String mWidgetUid) {
        return GBSettingsFont.Builder(Settings.getObject(getGbsettingsWidgetsUnedatebullet(mWidgetUid), "secondaryFont"))
                .setDefaultColor(Color.BLACK)
                .setDefaultSize(18)
                .build();
    }

    public static GBSettingsShape getGbsettingsWidgetsUnedatebulletShape(String mWidgetUid) {
        // Reads the shape directly from "uneDateBullet". The ROUND default applies only when the
        // node is absent.
        JsonNode shapeNode = Settings.getObject(getGbsettingsWidgetsUnedatebullet(mWidgetUid), "shape");
        if (shapeNode == null) {
            //If no shape settings : Default is Round
            GBSettingsShape shape = new GBSettingsShape();
            shape.setType(GBUIShape.ShapeType.ROUND);
            return shape;
        }
        return new GBSettingsShape(shapeNode);
    }

    public static GBSettingsBackground getGbsettingsWidgetsDatebulletBackground(String mWidgetUid) {
        // Wraps the date bullet background node directly. There is no builder and no defaults,
        // unlike the immersive card icon backgrounds.
        return new GBSettingsBackground(getGbsettingsWidgetsDatebulletBackgroundNode(mWidgetUid));
    }

    public static boolean getGbsettingsWidgetsShowdate(String mWidgetUid) {
        return Settings.getBool(getGbsettingsWidgets(mWidgetUid), "showDate", true);
    }

    public static SettingsConstants.ThumbFormat getGbsettingsWidgetsThumbFormat(String mWidgetUid) {
        // Reads "format" inside "thumb" with default RATIO_43. It is distinct from
        // getGbsettingsWidgetsThumbformat, which reads the widget's "thumbFormat".
        return Settings.getThumbFormat(getGbsettingsWidgetsThumb(mWidgetUid), "format", SettingsConstants.ThumbFormat.RATIO_43);
    }

    public static SettingsConstants.ThumbPosition getGbsettingsSectionsThumbposition(String _widgetSectionUid) {
        // Despite the Sections name, it reads "thumbPosition" from the widget node, defaulting to
        // LEFT.
        return Settings.getThumbPosition(getGbsettingsWidgets(_widgetSectionUid), "thumbPosition", SettingsConstants.ThumbPosition.LEFT);
    }

    public static boolean getGbsettingsWidgetsThumbnailpaddingenabled(String _widgetSectionUid) {
        // Thumbnail padding defaults to enabled.
        return Settings.getBool(getGbsettingsWidgets(_widgetSectionUid), "thumbnailPaddingEnabled", true);
    }

    public static boolean getGbsettingsWidgetsShapeonthumbnail(String _widgetSectionUid) {
        // Defaults to false, like the other shape flags.
        return Settings.getBool(getGbsettingsWidgets(_widgetSectionUid), "shapeOnThumbnail", false);
    }
}
