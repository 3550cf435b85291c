/*
 * Holds the state shared by every profile field view and decides whether a field may be sent.
 * initField loads the field's id, type, name, required flag, state and position from Settings for
 * a section and index. It also takes the fonts and border colour from the UI parameters.
 * Subclasses call it first, then supply the abstract checks and value accessors.
 * isFieldReadyToBeSent combines isFieldFilled with isRegexOK, and getFieldDataAsJson wraps
 * getFieldDataAsSimpleString with the type and name.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import org.json.JSONObject;

public abstract class GBProfileFieldCommon extends RelativeLayout {
   private static final String TAG = "GBProfileFieldCommon";

   public static enum IconPosition {LEFT, TOP, RIGHT, BOTTOM}

   protected String mId;
   protected String mName;
   protected String mFieldTypeString;
   protected String mSectionId;
   /**
    * Stays UNKNOWN until initField reads the type from Settings.
    */
   protected ProfileFieldType mFieldType = ProfileFieldType.UNKNOWN;
   protected boolean mIsRequired;
   protected boolean mIsLast;
   protected GBSettingsFont mFieldEntitledFont;
   protected GBSettingsFont mFieldInfosFont;
   protected int mFieldBorderColor;
   /**
    * Stays PUBLIC until initField replaces it with the configured state.
    */
   private ProfileFieldState mFieldState = ProfileFieldState.PUBLIC;

   public GBProfileFieldCommon(Context context) {
      super(context);

      // Each constructor gives the field full width and a height that wraps its content.
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
         RelativeLayout.LayoutParams.MATCH_PARENT,
         LayoutParams.WRAP_CONTENT
      );
      setLayoutParams(params);
   }

   public GBProfileFieldCommon(Context context, AttributeSet attrs) {
      super(context, attrs);

      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
         RelativeLayout.LayoutParams.MATCH_PARENT,
         LayoutParams.WRAP_CONTENT
      );
      setLayoutParams(params);
   }

   public GBProfileFieldCommon(Context context, AttributeSet attrs, int defstyle) {
      super(context, attrs, defstyle);

      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
         RelativeLayout.LayoutParams.MATCH_PARENT,
         LayoutParams.WRAP_CONTENT
      );
      setLayoutParams(params);
   }

   public void initField(String sectionId, int itemIdx, boolean edit, GBProfileFieldBaseUIParemeters profileFieldBasicUIParameters) {
      mId = Settings.getGbsettingsSectionsFieldsId(sectionId, itemIdx);
      mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, itemIdx);
      mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(sectionId, itemIdx);
      mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, itemIdx);
      mFieldEntitledFont = profileFieldBasicUIParameters.mFieldEntitledFont;
      mFieldInfosFont = profileFieldBasicUIParameters.mFieldInfosFont;
      // A zero colour in the parameters is treated as unset and replaced by a light grey.
      mFieldBorderColor = profileFieldBasicUIParameters.mFieldBorderColor == 0
         ? Color.parseColor("#DDDDDD")
         : profileFieldBasicUIParameters.mFieldBorderColor;
      this.mName = Settings.getGbsettingsSectionsFieldsName(sectionId, itemIdx);
      this.mFieldState = Settings.getGbsettingsSectionsFieldsState(sectionId, itemIdx);
      mSectionId = sectionId;
      // True only for the final index, for example index 3 in a section with 4 fields.
      mIsLast = itemIdx == Settings.getGbsettingsSectionsFieldsCount(sectionId) - 1;
   }

   protected abstract boolean isRegexOK();

   protected abstract boolean isFieldFilled();

   public abstract void animateFieldError();

   public abstract String getFieldDataAsSimpleString();

   public abstract void initFieldWithData(String value, boolean edit);

   public String getFieldId() {
      return mId;
   }

   public ProfileFieldType getFieldType() {
      return mFieldType;
   }

   /**
    * A failing put is logged, and the partly built object is still returned rather than null.
    */
   public JSONObject getFieldDataAsJson() {
      JSONObject fieldData = new JSONObject();
      try {
         fieldData.put("type", mFieldTypeString);
         fieldData.put("value", getFieldDataAsSimpleString());
         fieldData.put("name", mName);
      } catch (Exception e) {
         GBLog.e(TAG, "error on building field data json");
      }
      return fieldData;
   }

   /**
    * Filled content must also pass isRegexOK; empty content is acceptable only when the field is
    * not required, so an empty optional field is ready but an empty required one is not.
    */
   public boolean isFieldReadyToBeSent() {
      return (isFieldFilled()
         ? isRegexOK()
         : !mIsRequired);
   }

   public ProfileFieldState getFieldState() {
      return mFieldState;
   }
}
