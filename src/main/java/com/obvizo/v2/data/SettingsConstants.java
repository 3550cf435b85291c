/*
 * Holds the enums and small types that stand for the display, layout and behaviour options read
 * from the app's settings. A few enums also turn a settings string into a constant, and each of
 * these falls back to a fixed constant when the string is not recognised. Others turn a constant
 * into Android Gravity flags that a view can use directly. The only shared state is the static,
 * reassignable defaultButtonV2ShapeRule. There are no instances to build and no calls that must
 * come in a set order.
 */
package com.obvizo.v2.data;

import android.view.Gravity;

import com.obvizo.v2.core.common.utils.Utils;

/**
 * Only a namespace: it has no fields or methods of its own apart from the nested types and the
 * static shape rule, so nothing here needs an instance.
 */
public class SettingsConstants {

    public enum SeparatorType {
        PLAIN,
        DASHED,
        POINT
    }

    public enum ThumbFormat {
        SQUARE,
        WIDE,
        PORTRAIT,
        CIRCLE,
        ORIGINAL_RATIO,
        RATIO_43,
        GOLDEN_RATIO
    }

    public enum ThumbPosition {
        LEFT,
        RIGHT
    }

    public enum ContentPosition {
        LEFT_OF_IMAGE,
        RIGHT_OF_IMAGE,
        BOTTOM_OF_IMAGE,
        NONE
    }

    /** Layout of an article's page in the detail pager ("GBArticleContentTemplateType<Name>"). */
    public enum ContentTemplateType {
        UNKNOWN,
        CLASSIC,
        BANNER,
        BANNER_INFOS,
        BANNER_NO_NAVBAR,
        CLASSIC_GRENADINE
    }

    /**
     * UNKNOWN is declared first, so it has ordinal 0. Any code that stores or compares ordinals
     * depends on that position and on the order of the constants after it.
     */
    public enum TemplateType {
        UNKNOWN,
        ABOUT_LIST_CLASSIC,
        ABOUT_LIST_BANNER,
        ABOUT_LIST_BANNER_TITLE,
        ARTICLE_LIST_CLASSIC,
        ARTICLE_LIST_CLASSIC_UNE,
        ARTICLE_LIST_UNEGRID,
        ARTICLE_LIST_GRID_CLASSIC,
        ARTICLE_LIST_VISUELS,
        ARTICLE_LIST_SLIDESHOW,
        ARTICLE_LIST_MINIMAL_COLOR,
        ARTICLE_LIST_MINIMAL_PHOTOS,
        ARTICLE_LIST_CHECKERBOARD,
        ARTICLE_LIST_IMMERSIVE,
        ARTICLE_LIST_ENRICHED,
        ARTICLE_LIST_CONDENSED,
        ARTICLE_DETAIL_CLASSIC,
        ARTICLE_DETAIL_TOOLBARUP,
        ARTICLE_DETAIL_TOOLBAR_SWIPE,
        ARTICLE_DETAIL_TOOLBAR_ANDROID,
        ARTICLE_DETAIL_TOOLBAR_SLIDE_GRENADINE,
        PHOTO_LIST_INSTAGRAM,
        PHOTO_LIST_CLASSIC,
        PHOTO_LIST_PINTEREST,
        PHOTO_LIST_SQUARE,
        PHOTO_LIST_EDGETOEDGE,
        VIDEO_LIST_CLASSIC,
        VIDEO_LIST_CLASSIC_UNE,
        VIDEO_LIST_UNEGRID,
        VIDEO_LIST_GRID_CLASSIC,
        VIDEO_LIST_VISUELS,
        VIDEO_LIST_SLIDESHOW,
        VIDEO_LIST_MINIMAL_COLOR,
        VIDEO_LIST_MINIMAL_PHOTOS,
        VIDEO_DETAIL_CLASSIC,
        VIDEO_DETAIL_TOOLBARUP,
        VIDEO_DETAIL_TOOLBAR_SWIPE,
        VIDEO_DETAIL_TOOLBAR_ANDROID,
        TWITTER_DETAIL_CLASSIC,
        TWITTER_LIST_CLASSIC,
        TWITTER_LIST_PROFILE,
        TWITTER_LIST_BANNER,
        FACEBOOK_LIST_COVER,
        FORM_LIST_CLASSIC,
        AGENDA_LIST_MAP_EXPANDABLE,
        AGENDA_LIST_EXPANDABLE,
        AGENDA_DETAIL_CLASSIC,
        AGENDA_DETAIL_BANNER,
        EVENT_LIST_CONDENSED,
        EVENT_DETAIL_CLASSIC,
        EVENT_DETAIL_BANNER,
        EVENT_DETAIL_COVER,
        SOUND_DETAIL_CLASSIC,
        SOUND_DETAIL_TOOLBAR_SWIPE,
        SOUND_DETAIL_TOOLBAR_SLIDE,
        SOUND_DETAIL_TOOLBARUP,
        SOUND_DETAIL_TOOLBARUP_BANNER,
        SOUND_DETAIL_TOOLBAR_SLIDE_GRENADINE,
        SOUND_LIST_CLASSIC,
        SOUND_LIST_GRENADINE,
        MAP_LIST_CLASSIC,
        MAP_LIST_GRID,
        MAP_LIST_VISUAL,
        MAP_LIST_SPLIT,
        MAP_DETAIL_CLASSIC,
        CONTACT_LIST_CLASSIC,
        CONTACT_LIST_BUTTON,
        SUBMIT_DETAIL_CLASSIC,
        SUBMIT_LIST_CLASSIC,
        SETTINGS_DETAIL_CLASSIC,
        SETTINGS_LIST_CLASSIC,
        BOOKMARK_LIST_CLASSIC,
        PROFILE_CLASSIC,
        PROFILE_COMMERCE_CLASSIC,
        PROFILE_ADVANCED_CLASSIC,
        SHOP_LIST_CLASSIC,
        LIVE_LIST_CLASSIC,
        LIVE_LIST_PLUS,
        NODE_LIST_VISUELS,
        NODE_LIST_VISUELS_COLOR,
        NODE_LIST_UNE_GRID,
        NODE_LIST_UNE_GRID_COLOR,
        NODE_LIST_GRID,
        NODE_LIST_GRID_COLOR,
        NODE_LIST_CLASSIC,
        NODE_LIST_CLASSIC_COLOR,
        NODE_LIST_SLIDESHOW,
        NODE_LIST_SCRATCH,
        USER_LIST_CLASSIC,
        USER_LIST_GRID,
        CHAT_LIST_SQUARE,
        CHAT_LIST_ROUNDED,
        CHAT_LIST_NO_PIC,
        CHAT_DETAIL_SQUARE,
        CHAT_DETAIL_ROUNDED,
        CHAT_DETAIL_NO_PIC,
        COUPONING_LIST_VISUAL,
        COUPONING_LIST_CLASSIC,
        COUPONING_LIST_MINIMAL,
        COUPONING_DETAIL_BANNER,
        COUPONING_DETAIL_MINIMAL,
        LOYALTY_LIST_ROUNDED,
        LOYALTY_LIST_SQUARE,
        LOYALTY_LIST_PROGRESS,
        CATALOG_LIST_CARD,
        CATALOG_LIST_GRID,
        CATALOG_LIST_GRENADINE_CLASSIC,
        COMMERCE_SEARCH,
        COMMERCE_BAG,
        COMMERCE_TOS_TOS,
        COMMERCE_TOS_PRIVACY,
        COMMERCE_TOS_REFUND,
        COMMERCE_COLLECTIONS_VISUAL,
        COMMERCE_COLLECTIONS_CLASSIC,
        COMMERCE_COLLECTIONS_SWIPE
    }

    public enum LoginTemplate {
        LONG,
        SHORT,
        SOCIAL
    }

    public enum CategoryTemplate {
        NONE,
        CIRCLEBAND,
        GHOST,
        PAGER,
        ICON_CIRCLEBAND,
        DROPDOWN,
        TAGS,
        LABELS,
        FILTERS
    }

    public enum ModuleType {
        UNKNOWN,
        ARTICLE,
        VIDEO,
        PHOTO,
        TWITTER,
        MAP,
        MAPS_DISTANT,
        SUBMIT,
        SETTINGS,
        BOOKMARK,
        CUSTOM,
        SOUND,
        EVENT,
        PROFILE,
        PROFILE_COMMERCE,
        PROFILE_ADVANCED,
        PLUGIN,
        LIVE,
        NODE,
        CONTACT,
        ABOUT,
        SHOP,
        CLICKTO,
        FORM,
        QRCODE,
        USERLIST,
        CHAT,
        LOYALTY,
        COUPONING,
        HOME,
        SEARCH,
        TOS,
        COMMERCE,
        COMMERCE_SEARCH,
        COMMERCE_TOS,
        COMMERCE_BAG,
        COMMERCE_COLLECTIONS
    }

    public enum WalkthoughTemplateType {
        IMMERSIVE,
        POLAROID
    }

    public enum WalkthroughContentAlign {
        TOP_LEFT,
        TOP_CENTER,
        CENTER_LEFT,
        CENTER_CENTER,
        BOTTOM_LEFT,
        BOTTOM_CENTER;

        /**
         * Matching is exact and case-sensitive, and "top_left" has no case of its own. It reaches
         * TOP_LEFT through default, along with every unrecognised value: "Center_Left" and "" both
         * give TOP_LEFT. A null argument throws NullPointerException, because Java's switch on a
         * String dereferences it.
         */
        public static WalkthroughContentAlign getType(String align) {
            switch (align) {
                case "center_left" :
                    return CENTER_LEFT;
                case "center_center" :
                    return CENTER_CENTER;
                case "bottom_left" :
                    return BOTTOM_LEFT;
                case "bottom_center" :
                    return BOTTOM_CENTER;
                case "top_center" :
                    return TOP_CENTER;
                default :
                    return TOP_LEFT;
            }
        }

        /**
         * Gives the vertical half of the alignment, and getHorizontalGravity gives the other half.
         * Android Gravity values are bit flags, so a caller can OR the two results into one
         * gravity. For example, BOTTOM_CENTER yields Gravity.BOTTOM here and
         * Gravity.CENTER_HORIZONTAL there.
         */
        public int getVerticalGravity() {
            switch (this) {
                case TOP_LEFT:
                case TOP_CENTER:
                // The default label shares the TOP branch, so every path returns and no trailing
                // return is needed after the switch.
                default:
                    return Gravity.TOP;
                case CENTER_LEFT:
                case CENTER_CENTER:
                    return Gravity.CENTER_VERTICAL;
                case BOTTOM_LEFT:
                case BOTTOM_CENTER:
                    return Gravity.BOTTOM;
            }
        }

        /**
         * The left-hand values return START rather than LEFT, so content follows the layout
         * direction and moves to the right edge in right-to-left locales.
         */
        public int getHorizontalGravity() {
            switch (this) {
                case TOP_LEFT:
                case CENTER_LEFT:
                case BOTTOM_LEFT:
                default:
                    return Gravity.START;
                case TOP_CENTER:
                case CENTER_CENTER:
                case BOTTOM_CENTER:
                    return Gravity.CENTER_HORIZONTAL;
            }
        }

    }

    public enum ToolbarButtonType {
        UNKNOWN,
        COMMENT,
        SHARE,
        FONTSIZE,
        FAVORITE,
        ADD,
        PURCHASE
    }

    public enum VideoItem {
        PLAY,
        CAMERA,
        DURATION
    }

    public enum Service {
        SOUNDCLOUD,
        FLICKR,
        FACEBOOK,
        TWITTER,
        YOUTUBE,
        FACEBOOK_EVENTS,
        PODCAST,
        WMARTICLE,
        LIVERADIO,
        LIVEVIDEO,
        LIVEPLUS,
        TOS_TOS,
        TOS_PRIVACY,
        TOS_REFUND,
        CLASSIC_TOS,
        CLASSIC_PRIVACY
    }

    public enum ScheduleFrequency {
        SINGLE,
        DAILY,
        WEEKLY,
        MONTHLY
    }

    public enum AdType {
        INTERNAL,
        ADMOB,
        DFP,
        FACEBOOK,
        UNKNOWN
    }

    public enum NavbarTitleType {
        LOGO_CATEGORIES,
        CATEGORIES_ONLY,
        LOGO_ONLY
    }

    public enum VerticalAlign {
        TOP,
        CENTER,
        BOTTOM
    }

    public enum HorizontalAlign {
        LEFT,
        CENTER,
        RIGHT;

        /**
         * Returns absolute LEFT and RIGHT, which stay on the same physical side whatever the
         * layout direction. getGravityRTL below gives the relative START/END form of the same
         * mapping.
         */
        @Deprecated
        public int getGravity() {
            switch (this) {
                case CENTER   : return Gravity.CENTER_HORIZONTAL;
                case RIGHT    : return Gravity.RIGHT;
                case LEFT     :
                default       : return Gravity.LEFT;
            }
        }

        /**
         * Same as getGravity except for the side values: RIGHT becomes END and LEFT becomes START,
         * so they mirror in right-to-left layouts. CENTER is the same in both methods.
         */
        public int getGravityRTL() {
            switch (this) {
                case CENTER   : return Gravity.CENTER_HORIZONTAL;
                case RIGHT    : return Gravity.END;
                case LEFT     :
                default       : return Gravity.START;
            }
        }
    }

    public enum EffectImage {
        NONE,
        BLUR,
        GRADIENT,
        OPACITY;

        /**
         * The returned code does not follow the declaration order. GRADIENT has ordinal 2 but
         * returns 1, and BLUR and OPACITY both return 2. Replacing this switch with ordinal()
         * would therefore change the results.
         */
        public int getIntImageEffect() {
            switch (this) {
                case NONE: return 0;
                case BLUR: return 2;
                case GRADIENT: return 1;
                case OPACITY: return 2;
            }
            // Needed because the switch has no default branch, and the compiler cannot treat a
            // switch without one as returning on every path.
            return 0;
        }
    }

    /**
     * A mutable holder whose three int fields start at 0 and are read and written directly, with
     * no accessors or validation.
     */
    public static class MinimalArticlesParams {
        public int mBackgroundColor = 0;
        public int mSubtitleColor = 0;
        public int mTitleColor = 0;
    }

    public enum ClickToLinkType {
        EMAIL,
        TEL,
        INTERN,
        EXTERN
    }

    /**
     * Form settings
     */

    public enum FormsFieldType {
        SINGLE_LINE,
        NUMBER,
        PARAGRAPH,
        RADIO,
        CHECKBOXES,
        DROPDOWN,
        NAME,
        ADDRESS,
        DATE,
        TIME,
        MAIL,
        PHONE,
        WEBSITE,
        PRICE,
        SECTIONBREAK,
        FILES,
        UNKNOWN
    }

    public enum FormsFieldFileType {
        PHOTO,
        VIDEO,
        PDF
    }

    public enum FormsConfirmationType {
        NONE,
        POPUP,
        PREVIEW
    }

    public enum ProfileFieldType {
        TEXT,
        NUMBER,
        LOCATION,
        DROPDOWN,
        PHONE,
        DESCRIPTION,
        PARAGRAPH,
        MAIL,
        NAME,
        DATE,
        EXTERNAL_LINK,
        UNKNOWN
    }

    public enum ProfileFieldState {
        PUBLIC,
        PRIVATE,
        HIDDEN
    }

    public enum BulletDisplayType {
        START_DATE,
        CURRENT_DATE,
        NOW_MENTION,
        HOUR
    }

    public enum ButtonStyle {
        SQUARE_NORMAL,
        SQUARE_ROUNDED_NORMAL,
        ROUNDED_NORMAL,
        SQUARE_LIGHT,
        SQUARE_ROUNDED_LIGHT,
        ROUNDED_LIGHT,
        NONE
    }

    public enum ButtonStyleV2 {
        SQUARE,
        SQUARE_ROUNDED,
        ROUNDED
    }

    public enum FieldStyle {
        SQUARE,
        SQUARE_ROUNDED,
        ROUNDED
    }

    public enum RestrictedContentShape {
        SHARP,
        ROUNDED,
        ROUND,
        CUSTOM
    }

    public enum PremiumStickerShape {
        SHARP,
        ROUND,
        ROUNDED
    }

    public enum SubscriptionShape {
        SHARP,
        ROUND,
        ROUNDED
    }

    public enum FilterTemplate {
        FLOATING,
        CIRCLEBAND
    }

    public enum UserApiType {
        CLASSIC,
        COMMERCE,
        CLASSICV3
    }

    /**
     * A public static field that is not final, so any code can replace the rule, and every later
     * reader of the field gets the replacement. The default rule answers getRound with 25 and
     * getRounded with 5.
     */
    public static ButtonShapeRule defaultButtonV2ShapeRule = new ButtonShapeRule() {
        @Override
        public int getRound() {
            return 25;
        }

        @Override
        public int getRounded() {
            return 5;
        }
    };

    /**
     * Supplies one int for each of the two shape kinds. The static default above is declared
     * before this interface, which Java allows because the order of member declarations does not
     * matter.
     */
    public interface ButtonShapeRule {
        int getRound();
        int getRounded();
    }

    public enum FilterType {
        TAG,
        OPTIONS,
        SORT,
        PRICE,
        COLLECTION,
        UNKNOWN
    }

    public enum FilterSortType {
        LAST_ADDED,
        PRICE_ASC,
        PRICE_DESC
    }

    public enum DisplayMode {
        COVER,
        CONTAIN;

        /**
         * Only the exact lowercase "contain" selects CONTAIN. Any other string, including
         * "Contain" or "cover", gives COVER. A null argument throws NullPointerException at the
         * switch.
         */
        public static DisplayMode getDisplayMode(String displayMode) {
            switch (displayMode) {
                case "contain" :
                    return CONTAIN;
                default :
                    return COVER;
            }
        }

    }

    public enum PayButtonType {
        DARK,
        LIGHT;

        /**
         * Only the exact lowercase "light" selects LIGHT. Every other non-null string, such as
         * "LIGHT" or "", gives DARK. A null argument throws NullPointerException at the switch.
         */
        public static PayButtonType getType(String type) {
            switch (type) {
                case "light" :
                    return LIGHT;
                default :
                    return DARK;
            }
        }
    }

    public enum AppleButtonStyle {
        DARK("dark"),
        LIGHT("light");

        /**
         * The lowercase token that getAppleButtonStyle compares the input against. It is
         * package-private and set once by the constructor.
         */
        String value;

        AppleButtonStyle(String value) {
            this.value = value;
        }

        /**
         * Unlike the switch-based parsers in this file, this lookup ignores case, so "LIGHT" and
         * "Light" both give LIGHT. Input that fails Utils.isStringValid, or that matches neither
         * token, gives DARK. DARK is tested before LIGHT, but the two tokens differ, so at most
         * one of them can match.
         */
        public static AppleButtonStyle getAppleButtonStyle(String value) {
            if (Utils.isStringValid(value)) {
                if (DARK.value.equalsIgnoreCase(value)) {
                    return DARK;
                } else if (LIGHT.value.equalsIgnoreCase(value)) {
                    return LIGHT;
                }
            }
            return DARK;
        }
    }

    public enum ExpandableMode {
        OPENING_ONE_CLOSES_NONE,
        OPENING_ONE_CLOSE_OTHERS,
        OPENING_ONE_OPENS_ALL
    }

    public enum StartExpandableMode {
        NONE_OPENED,
        FIRST_OPENED,
        ALL_OPENED
    }

    public enum TabTemplate {
        CAPSULE,
        BLOCK,
        MATERIAL
    }

    public enum LoyaltyPunchesTemplate {
        NUMBERS,
        ICON,
        IMAGE
    }

    public enum LoyaltyProgressTemplate {
        ICON,
        IMAGE
    }

    public enum LoyaltyRewardsTemplate {
        LIST,
        MINIMAL
    }

    public enum AddToCartButtonType {
        FLOATING,
        FIXED
    }

    public enum DetailOpeningAnimationType {
        HORIZONTAL,
        COVER;

        /**
         * The "horizontal" case falls through to default, so only the exact string "cover" gives
         * COVER. Everything else, including "Cover" and "", gives HORIZONTAL. A null argument
         * throws NullPointerException at the switch.
         */
        public static DetailOpeningAnimationType getType(String type) {
            switch (type) {
                case "cover" :
                    return COVER;
                case "horizontal" :
                default :
                    return HORIZONTAL;
            }
        }
    }

}
