/*
 * Renders one profile field either as a read-only title and value or as an editable GBTextField.
 * The layout, input type, styling and validators come from the field type and the section settings
 * loaded by the base class. initField must run first: it calls the base initField, which fills
 * mFieldType, mIsRequired, mIsLast and the fonts, then inflates the layout for the mode and wires
 * the views. In edit mode, setFieldSettings and setEditTextInput style the text field; in view
 * mode, the text view is styled and aligned. The base class then calls isFieldFilled and isRegexOK
 * to decide readiness, and getFieldDataAsSimpleString supplies the value that is sent.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBWebsiteInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

public class GBProfileFieldBasic extends GBProfileFieldCommon {
    /**
     * Layout inflated for view mode; ID_EDITMODE is used instead when initField receives
     * isEditMode true.
     */
    private static final int ID = R.layout.profile_field_basic;
   private static final int ID_EDITMODE = R.layout.profile_field_basic_editmode;

   /**
    * Title label, used only in view mode, where it shows the settings name or the getSpecificName
    * fallback.
    */
   private GBTextView mEndtitle;

   /**
    * Assigned in both modes from the inflated layout; edit-mode setup, validation and the value
    * getters all read it.
    */
   protected GBTextField mInfoEditText;
   /**
    * Assigned only in view mode, so it stays null in edit mode; initFieldWithData and
    * setupLayoutDirection depend on that split.
    */
   protected GBTextView mInfoTextView;

   public GBProfileFieldBasic(Context context) {
      super(context);
   }

   public GBProfileFieldBasic(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public GBProfileFieldBasic(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   public void initField(String sectionId, int fieldIdx, boolean isEditMode, GBProfileFieldBaseUIParemeters fieldParameters) {
      // The base call must come first because it loads mFieldType, mIsRequired, mIsLast,
      // mSectionId and the fonts that every branch below reads.
      super.initField(sectionId, fieldIdx, isEditMode, fieldParameters);
      // Inflates with attachToRoot true, so the views found below are children of this layout.
      LayoutInflater.from(getContext()).inflate(isEditMode ? ID_EDITMODE : ID, this, true);
      mEndtitle = findViewById(R.id.profile_field_endtitle);
      mInfoEditText = findViewById(R.id.profile_field_infos_title_edittext);

      if (isEditMode) {
         // Applies the section's edit style for this field type before the title and validators
         // are set.
         setFieldSettings(fieldParameters.mFieldisRtl);

         String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIdx);
         // Falls back to a type-based label when the settings name is not valid; for types without
         // such a label, getSpecificName gives an empty string.
         fieldName = Utils.isStringValid(fieldName) ? fieldName : getSpecificName();

         // Required fields get a star suffix, so "Phone" becomes "Phone *".
         if (mIsRequired) fieldName = fieldName + " *";
         mInfoEditText.setTitle(fieldName);

         if (mIsRequired) {
            // Required link fields get the website validator in place of the mandatory-field
            // validator.
            if (mFieldType == ProfileFieldType.EXTERNAL_LINK) {
               mInfoEditText.getInputValidators().add(new GBWebsiteInputValidator());
            } else {
               mInfoEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());
            }
         }

         // The last field of the section gets no trailing spacing.
         mInfoEditText.setSpacingEnabled(!mIsLast);
         setEditTextInput();
      } else {
         mInfoTextView = findViewById(R.id.profile_field_infos_title);
         mEndtitle.setGBSettingsFont(mFieldEntitledFont);

         String titleName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldIdx);
         titleName = Utils.isStringValid(titleName) ? titleName : getSpecificName();
         mEndtitle.setText(titleName);

         mInfoTextView.setGBSettingsFont(mFieldInfosFont);

         // The separator colour comes from the profile section settings, not from the passed
         // sectionId.
         findViewById(R.id.profile_field_infos_separator).setBackgroundColor(
               Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId())
         );

         setGravity(CENTER_VERTICAL);

         // Only link fields are clickable; a click passes the displayed text and sectionId to
         // GBLinksManager.
         if (mFieldType == ProfileFieldType.EXTERNAL_LINK) {
            mInfoTextView.setOnClickListener(new OnClickListener() {
               @Override
               public void onClick(View view) {
                  GBLinksManager.instance().processLink(getContext(), mInfoTextView.getText().toString(), sectionId);
               }
            });
         }
      }

      // Called in both modes, but it changes nothing in edit mode.
      setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId), isEditMode);
   }

   /**
    * Sets the keyboard type and line limits per field type; types not listed here, such as DATE,
    * DROPDOWN and LOCATION, keep the layout defaults.
    */
   private void setEditTextInput() {
      switch (mFieldType) {
         case PHONE:
            mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_PHONE);
            mInfoEditText.setMaxLines(1);
            mInfoEditText.setSingleLine(true);
            break;
         case MAIL:
            mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            mInfoEditText.setMaxLines(1);
            mInfoEditText.setSingleLine(true);
            break;
         case NAME:
            mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            mInfoEditText.setMaxLines(1);
            mInfoEditText.setSingleLine(true);
            break;
         case NUMBER:
            // Signed decimal keyboard, so a value like -3.5 can be typed; isRegexOK also accepts a
            // comma as the decimal separator.
            mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
            mInfoEditText.setMaxLines(1);
            mInfoEditText.setSingleLine(true);
            break;
         // Plain text keeps the layout's input type and is only limited to one line.
         case TEXT:
            mInfoEditText.setMaxLines(1);
            mInfoEditText.setSingleLine(true);
            break;
         case DESCRIPTION:
            mInfoEditText.setSingleLine(false);
            // Multi-line fields grow from 2 up to 6 lines.
            mInfoEditText.setMinLines(2);
            mInfoEditText.setMaxLines(6);;
            // Keep scrolling inside the focused multi-line field instead of the parent
            mInfoEditText.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View v, MotionEvent event) {
                  // While the field is focused, the parent is told not to intercept, so drags move
                  // the field's own text. An ACTION_SCROLL event turns parent interception back on
                  // and is consumed. Every other event returns false, which leaves it to the
                  // field's normal handling.
                  if (mInfoEditText.hasFocus()) {
                     v.getParent().requestDisallowInterceptTouchEvent(true);
                     switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_SCROLL:
                           v.getParent().requestDisallowInterceptTouchEvent(false);
                           return true;
                     }
                  }
                  return false;
               }
            });
            break;
         case PARAGRAPH:
            mInfoEditText.setSingleLine(false);
            // IME_FLAG_NO_ENTER_ACTION makes the enter key insert a line break instead of running
            // an editor action; apart from this, PARAGRAPH behaves like DESCRIPTION.
            mInfoEditText.getSimpleEditText().setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            mInfoEditText.setMinLines(2);
            mInfoEditText.setMaxLines(6);;
            mInfoEditText.setOnTouchListener(new View.OnTouchListener() {
               @Override
               public boolean onTouch(View v, MotionEvent event) {
                  if (mInfoEditText.hasFocus()) {
                     v.getParent().requestDisallowInterceptTouchEvent(true);
                     switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_SCROLL:
                           v.getParent().requestDisallowInterceptTouchEvent(false);
                           return true;
                     }
                  }
                  return false;
               }
            });
            break;
         case EXTERNAL_LINK:
            // The hint shows the scheme prefix that the link pattern in isRegexOK accepts.
            mInfoEditText.setHint("https://");
            mInfoEditText.setMaxLines(1);
            mInfoEditText.setSingleLine(true);
            break;
         default:
            break;

      }
   }

   /**
    * Chooses the section's edit styling by field type: text-like types share the edit-field style,
    * DROPDOWN and DATE each have their own, and any other type leaves the field unstyled.
    */
   private void setFieldSettings(boolean rtl) {
      GBSettingsField gbSettingsField = null;
      switch (mFieldType) {
         case MAIL:
         case PHONE:
         case NAME:
         case NUMBER:
         case PARAGRAPH:
         case DESCRIPTION:
         case LOCATION:
         case EXTERNAL_LINK:
         case TEXT:
            gbSettingsField = Settings.getGbsettingsSectionsEditField(mSectionId);
            break;
         case DROPDOWN:
            gbSettingsField = Settings.getGbsettingsSectionsEditDropdown(mSectionId);
            break;
         case DATE:
            gbSettingsField = Settings.getGbsettingsSectionsEditDatePicker(mSectionId);
            // Date fields show a calendar icon in the default, focus and complete states.
            gbSettingsField.setIconsKey("","calendar");
            gbSettingsField.getFocus().setIconsKey("","calendar");
            gbSettingsField.getComplete().setIconsKey("","calendar");
            break;
         default:
            break;
      }
      // rtl is the flag from the UI parameters passed to initField.
      if (gbSettingsField != null) mInfoEditText.setGBSettingsField(gbSettingsField, rtl);
   }

   @Override
   protected boolean isRegexOK() {
      // Reached only for filled content through isFieldReadyToBeSent, so empty text never gets to
      // these checks; types not listed always pass.
      String fieldContent = mInfoEditText.getText().toString();
      boolean regexOK = false;

      switch (mFieldType) {
         default:
            regexOK = true;
            break;
         case MAIL:
            // MAIL and PHONE content must match their patterns through Utils.isRegexValid.
            regexOK = Utils.isRegexValid(fieldContent, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");
            break;
         case PHONE:
            regexOK = Utils.isRegexValid(fieldContent, "^[0-9,. \\-()+*#]+$");
            break;
         case NUMBER:
            // A comma counts as the decimal separator: "3,5" becomes "3.5" and parses, while "abc"
            // throws and fails.
            fieldContent = fieldContent.replace(",", ".");
            try {
               Float.parseFloat(fieldContent);
               regexOK = true;
            } catch (Exception e) {
               regexOK = false;
            }
            break;
         case EXTERNAL_LINK:
            // Link content must be non-null, pass Utils.isStringNonNull and match a pattern built
            // on an http, https or www start.
            regexOK = fieldContent != null &&
                  Utils.isStringNonNull(fieldContent) &&
                  Utils.isRegexValid(fieldContent,
                        "(([hH][tT][tT][pP][sS]?):\\/\\/|[wW][wW][wW])[^ ,'\">\\]\\)<>?\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*[^\\. ,'\">\\]\\)\u00ab\u00bb\u201c\u201d\u2018\u2019\\n\\r]*");
            break;
      }
      return regexOK;
   }

   @Override
   protected boolean isFieldFilled() {
      String fieldContent = mInfoEditText.getText().toString();
      // The field counts as filled when Utils.isStringValid accepts its text; isFieldReadyToBeSent
      // branches on this.
      return Utils.isStringValid(fieldContent);
   }

   @Override
   public void animateFieldError() {
      // Feedback plays only when no error is already shown, so repeated failed submits do not
      // replay it; validation is forced either way so the validator's message appears.
      if (!mInfoEditText.isError()) {
         ImmersiveFeedbackManager.INSTANCE.performFeedback(
               FeedbackConstants.FeedbackName.FIELDWARNING,
               mInfoEditText
         );
      }
      mInfoEditText.forceInputValidation();

      // Link fields also show a short invalid-URL toast.
      switch (mFieldType) {
         case EXTERNAL_LINK:
            Toast.makeText(
                  getContext(),
                  Languages.getInvalidUrl(),
                  Toast.LENGTH_SHORT
            )
                  .show();
            break;
         default:
            break;
      }
   }

   @Override
   public String getFieldDataAsSimpleString() {
      // NUMBER values are sent with commas turned into dots, the same form isRegexOK parsed, so
      // "2,75" is sent as "2.75".
      switch (mFieldType) {
         case NUMBER:
            return mInfoEditText.getText().toString().replace(",", ".");
         default:
            return mInfoEditText.getText().toString();
      }
   }

   @Override
   public void initFieldWithData(String value, boolean edit) {
      // edit chooses the editable field, otherwise the text view; the text view is null in edit
      // mode, so a call with edit false then does nothing.
      if (edit && mInfoEditText != null) mInfoEditText.setText(value);
      else if (mInfoTextView != null) mInfoTextView.setText(value);
   }

   /**
    * Fallback label for NAME, DESCRIPTION and LOCATION; every other type returns an empty string.
    */
   public String getSpecificName() {
      String name = "";
      switch (mFieldType) {
         case NAME:
            name = Languages.getName();
            break;
         case DESCRIPTION:
            name = Languages.getEventDescriptionTitle();
            break;
         case LOCATION:
            name = Languages.getLocation();
            break;
      }
      return name;
   }

   private void setupLayoutDirection(boolean rtl, boolean edit) {
      // Only view mode aligns: the text view goes to the parent's end when rtl, otherwise to its
      // start, and the title's gravity follows the same side.
      if (!edit) {
         LayoutParams params = (LayoutParams) mInfoTextView.getLayoutParams();
         params.addRule(rtl ? ALIGN_PARENT_END : ALIGN_PARENT_START);
         mInfoTextView.setLayoutParams(params);
         mEndtitle.setGravity(rtl ? Gravity.RIGHT : Gravity.LEFT);
      }
   }
}
