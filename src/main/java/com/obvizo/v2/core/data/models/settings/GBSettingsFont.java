package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text style settings. A line height of -1 and a letter spacing of 0 mean "use the font's
 * default".
 */
public class GBSettingsFont implements Serializable {

    /** Fonttype name */
    private String                  mFontType;

    /** path to the file that defines the font */
    private String                  mUrlFont;

    /** int that represents the color */
    private int                     mColor;

    /** size of the font */
    private int                     mSize;

    /** color used when selected */
    private int                     mSelectedColor;

    private float                   mLineHeight         = -1;       // Default font's lineheight flag

    private int                     mLetterSpacingPx    = 0;        // Default letterSpacing is off

    /**
     * The size stays 0, meaning unset. The font file and type come from the app-wide default font,
     * when one exists.
     */
    public GBSettingsFont() {
        setColor(Color.BLACK);
        setSize(0);
        setSelectedColor(0);
        GBSettingsFont defaultFont = Settings.getDefaultfont();
        if (defaultFont != null) {
            setUrlFont(defaultFont.getUrlFont());
            setFontType(defaultFont.getFontType());
        }
    }

    public GBSettingsFont(JsonNode font) {
        if (font != null) {
            mFontType = Settings.getString(font, "fontType", null);
            mUrlFont = Settings.getStringOrFallback(font, "urlFont",
                                           "localFont", null);
            mColor = Settings.getColor(font, "color", Color.BLACK);
            // The selected color defaults to the color just read, so mColor must be parsed first.
            mSelectedColor = Settings.getColor(font, "selectedColor", mColor);
            mSize = Settings.getInt(font, "size", 0);
            mLineHeight = Settings.getFloat(font, "lineHeight", -1);
            mLetterSpacingPx = Settings.getInt(font, "letterSpacing", 0);
        } else {
            mColor = Color.BLACK;
            mSelectedColor = Color.BLACK;
            mSize = 0;
            mLineHeight = -1;
            mLetterSpacingPx = 0;
        }
    }

    /**
     * Overloaded constructor;
     * Create an instance of a font, and apply specific settings
     * @param font
     * @param defaultValues
     */
    public GBSettingsFont(JsonNode font, GBSettingsFont defaultValues) {
        // Merge rule: each JSON value wins, and the defaults fill only the values that are missing
        // or empty. With a null JSON node and null defaults, every field keeps its Java zero
        // value, including a line height of 0 rather than -1.
        if (font != null) {

            if (!Utils.isStringValid(mFontType = Settings.getString(font, "fontType", null))
                    && (defaultValues != null)
                    && Utils.isStringValid(defaultValues.getFontType()))
                    mFontType = defaultValues.getFontType();

            if (!Utils.isStringValid(mUrlFont = Settings.getStringOrFallback(font, "urlFont",
                    "localFont", null))
                && defaultValues != null
                && Utils.isStringValid(defaultValues.getUrlFont()))
                mUrlFont = defaultValues.getUrlFont();

            if (defaultValues != null) {
                mColor = Settings.getColor(font, "color", defaultValues.getColor());
            } else {
                mColor = Settings.getColor(font, "color", Color.BLACK);
            }

            if (defaultValues != null)
                mSelectedColor = Settings.getColor(font, "selectedColor", defaultValues.getSelectedColor());
            else
                mSelectedColor = Settings.getColor(font, "selectedColor", mColor);

            // A size of 0 means unset, so only a positive default replaces it.
            if ((mSize = Settings.getInt(font, "size", 0)) == 0
                    && defaultValues != null
                    && defaultValues.getSize() > 0) {
                mSize = defaultValues.getSize();
            }

            // -1 is the "unset" flag, so an explicit -1 in the JSON also takes the default.
            if ((mLineHeight = Settings.getFloat(font, "lineHeight", -1)) == -1 && defaultValues != null) {
                mLineHeight = defaultValues.getLineHeight();
            }

            // -1000 is used as the sentinel because 0 is a legitimate spacing. Defaults replace
            // only a truly absent value.
            if ((mLetterSpacingPx = Settings.getInt(font, "letterSpacing", -1000)) == -1000) {
                mLetterSpacingPx = defaultValues != null ? defaultValues.getLetterSpacingPx() : 0;
            }
        } else if (defaultValues != null) {
            mFontType = defaultValues.getFontType();
            mUrlFont = defaultValues.getUrlFont();
            mColor = defaultValues.getColor();
            mSelectedColor = defaultValues.getSelectedColor();
            mSize = defaultValues.getSize();
            mLineHeight = defaultValues.getLineHeight();
            mLetterSpacingPx = defaultValues.getLetterSpacingPx();
        }
    }

    /**
     * Copies every field, reading letter spacing directly. A null argument throws.
     */
    public GBSettingsFont(GBSettingsFont clonedObject) {
        setSize(clonedObject.getSize());
        setColor(clonedObject.getColor());
        setFontType(clonedObject.getFontType());
        setUrlFont(clonedObject.getUrlFont());
        setSelectedColor(clonedObject.getSelectedColor());
        setLineHeight(clonedObject.getLineHeight());
        setLetterSpacingPx(clonedObject.mLetterSpacingPx);
    }

    /**
     * Constructor with all parameters
     *
     * @param fontType
     * @param urlFont
     * @param color
     * @param size
     */
    public GBSettingsFont(String fontType, String urlFont, int color, int size) {
        setFontType(fontType);
        setUrlFont(urlFont);
        setSize(size);
        setColor(color);
    }

    /**
     * Converts to em by dividing by the font size and rounding to three decimals, for example 2px
     * at size 16 gives 0.125. A non-positive size yields 0 instead of dividing by zero.
     */
    private float convertLetterSpacingPxToEm(float letterSpacing, int fontSize) {
        if(fontSize>0){
            return BigDecimal.valueOf(letterSpacing/fontSize).setScale(3, RoundingMode.HALF_UP).floatValue();
        }
        return 0;
    }

    /**
     * Get fontType's name
     *
     * @return string fontType's name
     */
    public String getFontType() {
        return mFontType;
    }

    /**
     * Set fontType
     *
     * @param fontType string fontType's name
     */
    public void setFontType(String fontType) {
        mFontType = fontType;
    }

    /**
     * Get url that represents the path to the file with the font inside
     *
     * @return string that represents the path to the file with the font inside
     */
    public String getUrlFont() {
        return mUrlFont;
    }

    /**
     * Set url that represents the path to the file with the font inside
     *
     * @param urlFont string that represents the path to the file with the font inside
     */
    public void setUrlFont(String urlFont) {
        mUrlFont = urlFont;
    }

    /**
     * Get color
     * @return int that represent the color
     */
    public int getColor() {
        return mColor;
    }

    /**
     * Set color
     *
     * @param color int that represent the color
     *
     */
    public void setColor(int color) {
        mColor = color;
    }

    /**
     * Get font size
     *
     * @return size of the font
     */
    public int getSize() {
        return mSize;
    }

    /**
     * Set font size
     *
     * @param size of the font
     */
    public void setSize(int size) {
        mSize = size;
    }

    /**
     * Get selected color
     *
     * @return int selected color
     */
    public int getSelectedColor() {
        return mSelectedColor;
    }

    /**
     * Set selected color
     *
     * @param selectedColor
     */
    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }


    /**
     * Get a {@link Typeface} object from Font's information
     *
     * @return {@link Typeface} built from {@code mUrlFont}
     */
    public Typeface getTypeFace() {
        return DataManager.instance().getTypeface(mUrlFont);
    }

    /**
     * Get the information about the letterSpacing
     * */
    public float getLetterSpacingEm() {
        return convertLetterSpacingPxToEm(mLetterSpacingPx, mSize);

    }

    /**
     * Get the letter spacing of the GBSettingsFont object
     * @return the letter spacing in pixels
     * */
    public int getLetterSpacingPx() {return mLetterSpacingPx;}

    /**
     * Set the letter spacing
     * @param lSpacingPx the letter spacing in pixels
     * */
    public void setLetterSpacingPx(int lSpacingPx){
        mLetterSpacingPx = lSpacingPx;
    }

    /**
     * Reset the letter spacing => the flag is 0 = disabled
     * @return the GBSettingsFont object with a letter spacing of 0
     * */
    public GBSettingsFont resetLetterSpacing() {
        mLetterSpacingPx = 0;
        return this;
    }

    /**
     * Get the lineheight
     * @return float lineHeight
     * */
    public float getLineHeight() {
        return mLineHeight;
    }

    /**
     * Define a lineheight to the GBSettingsFont object
     * @param lineHeight float that is weight linked to the size
     * */
    public void setLineHeight(float lineHeight){
        mLineHeight = lineHeight;
    }

    /**
     * Reset the lineHeight of the Font. The flag is -1 = disabled
     * @return the GBSettingsFont object with a lineHeight of -1
     * */
    public GBSettingsFont resetLineHeight() {
        mLineHeight = -1;
        return this;
    }

    // <editor-fold defaultState="collapsed" desc="Builder Zone">
    public static class Builder {

        private JsonNode        mJsonNode;
        private GBSettingsFont  mDefaultSettingsFont;

        // Overriding values => Highest Priority ////////////////////
        private String          mOverrideFontytpe;
        private String          mOverrideFontUrl;
        private Integer         mOverrideSize;
        private Integer         mOverrideColor;
        private Float           mOverrideLineHeight;
        private Integer         mOverrideLetterSpacingPx;
        ///////////////////////////////////////////////////////////

        private Builder() {
            mJsonNode = null;
            mDefaultSettingsFont = new GBSettingsFont();
        }

        private Builder(JsonNode jsonNode) {
            mJsonNode = jsonNode;
            // A fresh default font, so the build() result starts from the app default font file.
            mDefaultSettingsFont = new GBSettingsFont();
        }

        private Builder(JsonNode jsonNode, GBSettingsFont defaultFontSettings) {
            mJsonNode = jsonNode;
            mDefaultSettingsFont = defaultFontSettings;
        }

        /**
         * Set a JsonNode representing the default font settings => A related GBSettingsFont object will be built
         * according to those settings
         * @param jsonNode JsonNode font representation
         */
        public Builder setDefaultJsonNode(JsonNode jsonNode) {
            mDefaultSettingsFont = new GBSettingsFont(jsonNode);
            return this;
        }

        /**
         * Set the default font settings => current values will be merged with
         * @param defaultFontSettings
         */
        public Builder setDefaultFontObject(GBSettingsFont defaultFontSettings) {
            mDefaultSettingsFont = defaultFontSettings;
            return this;
        }

        /**
         * Recreates the defaults lazily in case a null object was passed in.
         */
        private GBSettingsFont getDefaultSettingsFont() {
            if (mDefaultSettingsFont == null) {
                mDefaultSettingsFont = new GBSettingsFont();
            }
            return mDefaultSettingsFont;
        }

        public Builder setDefaultColor(int argbIntColor) {
            getDefaultSettingsFont().setColor(argbIntColor);
            return this;
        }

        public Builder setDefaultColor(String sColor) {
            // Only "#"-prefixed strings are parsed. Anything else is ignored. Color.parseColor
            // throws on a malformed hex value.
            if (sColor != null && sColor.startsWith("#")) {
                setDefaultColor(Color.parseColor(sColor));
            }
            return this;
        }

        public Builder setDefaultSize(int fontSize) {
            getDefaultSettingsFont().setSize(fontSize);
            return this;
        }

        public Builder setDefaultUrlFont(String defaultUrlFont) {
            getDefaultSettingsFont().setUrlFont(defaultUrlFont);
            return this;
        }

        /**
         * Override merged values with current values
         */
        private GBSettingsFont mergeWithOverrideData(GBSettingsFont fontObjectToOverride) {
            if (Utils.isStringValid(mOverrideFontUrl)) {
                fontObjectToOverride.setUrlFont(mOverrideFontUrl);
            }
            if (Utils.isStringValid(mOverrideFontytpe)) {
                fontObjectToOverride.setFontType(mOverrideFontytpe);
            }
            // Negative override sizes are ignored, while 0 is applied.
            if (mOverrideSize != null && mOverrideSize >= 0) {
                fontObjectToOverride.setSize(mOverrideSize);
            }
            if (mOverrideColor != null) {
                fontObjectToOverride.setColor(mOverrideColor);
            }
            if (mOverrideLineHeight != null) {
                fontObjectToOverride.setLineHeight(mOverrideLineHeight);
            }
            if (mOverrideLetterSpacingPx != null) {
                fontObjectToOverride.setLetterSpacingPx(mOverrideLetterSpacingPx);
            }
            return fontObjectToOverride;
        }

        /**
         * Return the GBSettingsFont object built according to paramters set
         */
        public GBSettingsFont build() {
            // Without JSON, the default object itself is returned and then mutated by the
            // overrides, so a font passed to setDefaultFontObject is changed in place.
            GBSettingsFont font = mJsonNode != null
                                  ? new GBSettingsFont(mJsonNode, getDefaultSettingsFont())
                                  : getDefaultSettingsFont();

            mergeWithOverrideData(font);

            return font;
        }

    }
    /// </editor-fold>


    public static Builder Builder() {
        return new Builder();
    }
    public static Builder Builder(JsonNode jsonNode) {
        return new Builder(jsonNode);
    }
    public static Builder Builder(JsonNode jsonNode, JsonNode defaultFontParams) {
        return Builder(jsonNode).setDefaultJsonNode(defaultFontParams);
    }
    public static Builder Builder(JsonNode jsonNode, GBSettingsFont defaultFontParams) {
        return new Builder(jsonNode, defaultFontParams);
    }

    /**
     * Used to clone a GBSettinsFont object and to get rid of any reference pointer
     * @param fontToClone the GBSettingsFont we would like to clone
     * @return a fully cloned object (anti pointer)
     * */
    public static GBSettingsFont CloneGBSettinsFont(GBSettingsFont fontToClone){
        if(fontToClone != null){
            // Starts from the no-arg constructor and then overwrites every field, so the app
            // default font does not leak into the copy.
            GBSettingsFont newClonedFont = new GBSettingsFont();
            newClonedFont.setSize(fontToClone.getSize());
            newClonedFont.setColor(fontToClone.getColor());
            newClonedFont.setFontType(fontToClone.getFontType());
            newClonedFont.setUrlFont(fontToClone.getUrlFont());
            newClonedFont.setSelectedColor(fontToClone.getSelectedColor());
            newClonedFont.setLineHeight(fontToClone.getLineHeight());
            newClonedFont.setLetterSpacingPx(fontToClone.getLetterSpacingPx());

            return newClonedFont;
        }

        return null;
    }
}
