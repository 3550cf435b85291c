package com.obvizo.v2;

import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Constants shared by the whole application: backend hosts, application keys, date formats and
 * the names of the shared preferences files and keys.
 */
public class CommonConstants {

    /** Host of the application's backend; GBApplication.getAppBaseUrl adds the https scheme. */
    public static final String BASE_URL = "api.appbuilder.example";

    /**
     * A date pattern. Input formats read the backend's dates (English names); output formats
     * write in the app's language. Each call of getDateFormat gives a new SimpleDateFormat, as
     * those are not thread safe.
     */
    public static class CommonFormater {
        public final String mPattern;
        private final TimeZone mTimeZone;
        private final boolean mIsOutput;

        CommonFormater(String pattern, TimeZone timeZone, boolean isOutput) {
            mPattern = pattern;
            mTimeZone = timeZone;
            mIsOutput = isOutput;
        }

        public SimpleDateFormat getDateFormat() {
            SimpleDateFormat format = new SimpleDateFormat(mPattern, mIsOutput ? getAppLocale() : Locale.US);
            if (mTimeZone != null) format.setTimeZone(mTimeZone);
            return format;
        }
    }

    /** Key, in the current player's preferences, of the params file of the live playing now. */
    public static final String CURRENT_PLAYING_SHARED_PREFERENCES = "currentPlayingParamsFilename";

    /** Where the application's custom settings document is published. */
    public static final String CUSTOM_SETTINGS_URL = "https://api.appbuilder.example/front/settings/";

    /** The backend's date with its offset, written in the GMT+1 zone (events are grouped by it). */
    public static final CommonFormater DATE_INPUT_FORMATTER_GMT1 = new CommonFormater("yyyy-MM-dd'T'HH:mm:ssZ", TimeZone.getTimeZone("GMT+01:00"), false);
    public static final CommonFormater DATE_OUTPUT_FORMATTER_EEEE = output("EEEE");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT7 = output("MMMM yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_dd = output("dd");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr = output("dd. MMMM yyyy, HH:mm 'Uhr'");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_ddMMyyyy = output("dd/MM/yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd = output("yyyy/MM/dd");

    /** Which date of an item a tag shows: its date or its end date. */
    public enum DATE_TYPE {
        START, END
    }

    /** Tags of an item's date in the settings' templates ("[DATETXT4]"…) and their formats. */
    public enum DateTag {
        DATETXT1(DATE_OUTPUT_FORMATTER_ddMMyyyy),
        DATETXT2(output("dd/MM/yyyy HH:mm")),
        DATETXT3(output("d MMM yyyy")),
        DATETXT4(output("d MMMM yyyy")),
        DATETXT5(output("EEEE d MMMM yyyy")),
        DATETXT6(output("HH:mm")),
        DATETXT7(DATE_OUTPUT_FORMATTER_GB_DATETXT7);

        public final String tag;
        public final CommonFormater formater;

        DateTag(CommonFormater formater) {
            this.tag = "[" + name() + "]";
            this.formater = formater;
        }
    }

    /**
     * The date tags for each date of an item: "[DATETXT4]" shows its date, "[END_DATETXT4]" its
     * end date, in the same format.
     */
    public enum DateTagFormatter {
        DATETXT1(DateTag.DATETXT1, DATE_TYPE.START), END_DATETXT1(DateTag.DATETXT1, DATE_TYPE.END),
        DATETXT2(DateTag.DATETXT2, DATE_TYPE.START), END_DATETXT2(DateTag.DATETXT2, DATE_TYPE.END),
        DATETXT3(DateTag.DATETXT3, DATE_TYPE.START), END_DATETXT3(DateTag.DATETXT3, DATE_TYPE.END),
        DATETXT4(DateTag.DATETXT4, DATE_TYPE.START), END_DATETXT4(DateTag.DATETXT4, DATE_TYPE.END),
        DATETXT5(DateTag.DATETXT5, DATE_TYPE.START), END_DATETXT5(DateTag.DATETXT5, DATE_TYPE.END),
        DATETXT6(DateTag.DATETXT6, DATE_TYPE.START), END_DATETXT6(DateTag.DATETXT6, DATE_TYPE.END),
        DATETXT7(DateTag.DATETXT7, DATE_TYPE.START), END_DATETXT7(DateTag.DATETXT7, DATE_TYPE.END);

        public final String tag;
        public final CommonFormater formater;
        public final DATE_TYPE dateType;

        DateTagFormatter(DateTag dateTag, DATE_TYPE dateType) {
            this.tag = "[" + name() + "]";
            this.formater = dateTag.formater;
            this.dateType = dateType;
        }
    }

    /** Start of the app's own links: section=ID[&cat=N], or #!section=ID&item=ID. */
    public static final String DEEP_LINKING_CUSTOM_SCHEME = "gbapp://";

    /** The date formats the backend writes, longest first, tried in this order. */
    public static final CommonFormater[] FORMATERS = {
            new CommonFormater("EEE, dd MMM yyyy HH:mm:ss Z", null, false),
            new CommonFormater("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", null, false),
            new CommonFormater("yyyy-MM-dd'T'HH:mm:ssXXX", null, false),
            DATE_INPUT_FORMATTER_GMT1,
            new CommonFormater("yyyy-MM-dd HH:mm:ss", null, false),
            new CommonFormater("yyyy-MM-dd", null, false)
    };

    /**
     * The locale of the settings' language ("fr", "de", "us", "jp"…); "us" and "jp" are the
     * settings' names of American English and Japanese.
     */
    public static Locale getAppLocale() {
        String lang = Settings.getLang();
        if (lang.isEmpty()) return Locale.getDefault();
        if (lang.equals("us")) return Locale.US;
        if (lang.equals("jp")) return Locale.JAPANESE;
        return Locale.forLanguageTag(lang);
    }

    /** Widths of an image, as a share of the screen's width. */
    public enum ImageSize {
        QUARTERSCREEN_WIDTH(0.25f);

        private final float mScreenShare;

        ImageSize(float screenShare) {
            mScreenShare = screenShare;
        }

        public int getWidthInPixels() {
            return Math.round(GBApplication.getAppResources().getDisplayMetrics().widthPixels * mScreenShare);
        }
    }

    /** Keys, in the statistics preferences, of the last signed-in login and of its time. */
    public static final String LOGIN_LAST_CONNECTION_TIMESTAMP = "loginLastConnectionTimestamp";
    public static final String LOGIN_LAST_VALID_SHARED_PREFERENCES = "loginLastValid";

    /** What the minimal list templates show: a colour or a picture behind each item. */
    public enum MinimalMode {
        COLOR, PICTURE
    }

    public static final String WM_API_KEY = "obvizo-app-key";
    public static final String WM_API_SECRET = "obvizo-app-secret";
    public static final String APP_NAME = "Obvizo";

    public static final String APP_GENERAL_SHARED_PREFERENCES = "GBGeneralSharedPreferences";
    /** Flags of the app's start (popups already shown…). */
    public static final String APP_START_SHARED_PREFERENCES = "GBAppStartSharedPreferences";
    /** Social network sessions (the twitter one…). */
    public static final String SOCIAL_NETWORK_SHARED_PREFERENCES = "GBSocialNetworkSharedPreferences";
    /** Statistics of the device (push device token…). */
    public static final String STAT_SHARED_PREFERENCES = "GBStatSharedPreferences";
    /** Key, in the social network preferences: the user signed in to twitter. */
    public static final String TWITTER_SHARED_PREFERENCES = "twitterLoggedIn";

    private static CommonFormater output(String pattern) {
        return new CommonFormater(pattern, null, true);
    }
}
