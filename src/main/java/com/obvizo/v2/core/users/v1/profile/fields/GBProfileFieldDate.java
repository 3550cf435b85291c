/*
 * Turns a DATE profile field into a calendar picker and converts between the stored yyyy-MM-dd
 * form and the display format from Settings. In edit mode the text field cannot be typed into. A
 * tap on its overlay opens GBUICalendar, preset to the shown date, and the chosen day is written
 * back in display format. initFieldWithData converts incoming yyyy-MM-dd values for display, and
 * getFieldDataAsSimpleString converts the shown text back for sending, both through the same
 * display format.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.gbuikit.components.calendar.GBUICalendar;
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GBProfileFieldDate extends GBProfileFieldBasic {
   private static final String TAG = "GBProfileFieldDate";

   public GBProfileFieldDate(Context context) {
      super(context);
   }

   public GBProfileFieldDate(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public GBProfileFieldDate(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   public void initField(String sectionId, int fieldIdx, boolean isEditMode, GBProfileFieldBaseUIParemeters fieldParameters) {
      super.initField(sectionId, fieldIdx, isEditMode, fieldParameters);

      // Other types, and view mode, keep the plain behaviour of the parent class.
      if (mFieldType != ProfileFieldType.DATE || !isEditMode) return;

      // Keyboard input is disabled, so taps go to the overlay instead.
      mInfoEditText.setFocusable(false);
      mInfoEditText.setFocusableInTouchMode(false);
      mInfoEditText.disableSimpleEditText();
      mInfoEditText.setSpacingEnabled(!mIsLast);
      mInfoEditText.getOverlayView().setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            // Focus is cleared from the parents and the field is shown as focused while the
            // calendar is open; onCancel sets the resting state afterwards.
            GBUiUtils.INSTANCE.removeAllParentsFocus(GBProfileFieldDate.this);
            mInfoEditText.getStateController().setState(GBUITextFieldState.States.FOCUS.ordinal());

            GBUICalendar fragment = new GBUICalendar();
            // The calendar is preset only when a date is already shown; otherwise it keeps its own
            // default.
            if (Utils.isStringValid(mInfoEditText.getText())) {
               fragment.setDate(getDisplayedDate().getTimeInMillis());
            }

            // The view's context must be an AppCompatActivity, because this cast is unchecked.
            fragment.showCalendar(((AppCompatActivity) getContext()).getSupportFragmentManager(), -1);
            fragment.setCalendarListener(new GBUICalendar.GBUICalendarListener() {
               @Override
               public void onDateSelected(Long date) {
                  Instant instant = new Date(date).toInstant();
                  // The picked millis are read as UTC, which matches getDisplayedDate handing the
                  // calendar UTC midnight of the shown day.
                  LocalDateTime ldt = LocalDateTime.ofInstant(instant, ZoneOffset.UTC);
                  String formattedDate = DateTimeFormatter.ofPattern(getDisplayDateFormat()).format(ldt);
                  mInfoEditText.setText(formattedDate);

                  // Revalidation runs only if an error is shown, on the new date, so that the error
                  // clears for it.
                  if (mInfoEditText.isError()) {
                     mInfoEditText.forceInputValidation();
                  }
               }

               @Override
               public void onCancel() {
                  // Cancelling restores INACTIVE for an empty field and COMPLETE for a filled one,
                  // replacing the FOCUS state set on tap.
                  if (!Utils.isStringValid(mInfoEditText.getText())) {
                     mInfoEditText.getStateController().setState(GBUITextFieldState.States.INACTIVE.ordinal());
                  } else {
                     mInfoEditText.getStateController().setState(GBUITextFieldState.States.COMPLETE.ordinal());
                  }
               }
            });
         }
      });
   }

   private Calendar getDisplayedDate() {
      String dateString = mInfoEditText.getText().toString();
      Calendar cal = Calendar.getInstance();

      if (Utils.isStringValid(dateString)) {
         try {
            SimpleDateFormat sdf = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault());
            Date date = sdf.parse(dateString);
            // The parsed time is local midnight, and adding the zone offset moves it to UTC
            // midnight of the same day. At UTC+2, local midnight is 22:00 UTC on the day before,
            // and adding 2 hours gives 00:00 UTC on the shown date.
            cal.setTimeInMillis(date.getTime() + cal.getTimeZone().getOffset(date.getTime()));
         } catch (Exception e) {
            // If parsing fails, the calendar keeps the current time.
            GBLog.e(TAG, "Impossible to parse displayed date", e);
         }
      }

      return cal;
   }

   private String getDisplayDateFormat() {
      return Settings.getGbsettingsDatelocalisationFormattxt4();
   }

   @Override
   public void initFieldWithData(String value, boolean edit) {
      if (edit && mInfoEditText != null) {
         // Stored values arrive as yyyy-MM-dd and are shown in the display format, whichever view
         // receives them.
         mInfoEditText.setText(GBProfileUtils.getDateFormattedString(value, "yyyy-MM-dd", getDisplayDateFormat()));
      } else if (mInfoTextView != null) {
         mInfoTextView.setText(GBProfileUtils.getDateFormattedString(value, "yyyy-MM-dd", getDisplayDateFormat()));
      }
   }

   @Override
   public String getFieldDataAsSimpleString() {
      // Converts the shown text back to yyyy-MM-dd, the reverse of the conversion in
      // initFieldWithData.
      return GBProfileUtils.getDateFormattedString(
         mInfoEditText.getText().toString(),
         getDisplayDateFormat(),
         "yyyy-MM-dd"
      );
   }
}
