/*
 * Extends the basic field so that a DATE-type field opens a calendar picker instead of the
 * keyboard. The date is shown in a settings-defined display format but loaded and exported as
 * yyyy-MM-dd, with conversion done by GBProfileUtils in both directions. On a tap, the picker is
 * seeded from the parsed displayed text; a selection writes formatted text back, and a cancel
 * restores the visual state.
 */
package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.gbuikit.components.calendar.GBUICalendar;
import com.obvizo.gbuikit.components.textfield.states.GBUITextFieldState;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDate;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GBNextstepFieldDate extends GBNextstepFieldBasic {

    private static final String TAG = GBProfileFieldDate.class.getSimpleName();

    public GBNextstepFieldDate(Context context) {
        super(context);
    }

    public GBNextstepFieldDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldDate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initField(final String key, int index, boolean isLastField, GBProfileFieldBaseUIParemeters desiredFieldUI) {
        super.initField(key, index, false, desiredFieldUI);

        // Only DATE fields get the picker; any other type behaves exactly like the basic field.
        if (mFieldType == SettingsConstants.ProfileFieldType.DATE) {
            mInfoEditText.setFocusable(false);
            mInfoEditText.setFocusableInTouchMode(false);
            // With the text field non-focusable and its editor disabled, taps reach the overlay
            // view, which opens the picker.
            mInfoEditText.disableSimpleEditText();

            mInfoEditText.getOverlayView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GBUiUtils.INSTANCE.removeAllParentsFocus(GBNextstepFieldDate.this);
                    // The field cannot take real focus, so the FOCUS look is set by hand through
                    // the state controller.
                    mInfoEditText.getStateController().setState(GBUITextFieldState.States.FOCUS.ordinal());
                    GBUICalendar calendar = new GBUICalendar();
                    if (Utils.isStringValid(mInfoEditText.getText())){
                        // An empty field leaves the calendar at its own default date; otherwise
                        // the current text is parsed to preselect the date.
                        calendar.setDate(getDisplayedDate().getTimeInMillis());
                    }
                    // The cast requires this view's context to be an AppCompatActivity itself; a
                    // wrapped context would throw ClassCastException.
                    calendar.showCalendar(((AppCompatActivity) GBNextstepFieldDate.this.getContext()).getSupportFragmentManager(), -1);
                    calendar.setCalendarListener(new GBUICalendar.GBUICalendarListener() {
                        @Override
                        public void onDateSelected(Long timeInMillis) {
                            if (mInfoEditText.isError()){
                                mInfoEditText.setError(false);
                            }
                            final Date selectedDate = new Date(timeInMillis);
                            // The selected millis are read in UTC rather than in the device zone
                            // before being formatted with the display pattern.
                            final LocalDateTime dateTime = LocalDateTime.ofInstant(selectedDate.toInstant(), ZoneOffset.UTC);

                            String date = DateTimeFormatter.ofPattern(getDisplayDateFormat()).format(dateTime);
                            mInfoEditText.setText(date);
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling undoes the manual FOCUS state: INACTIVE when empty,
                            // COMPLETE when a date is already shown.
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
    }

    private Calendar getDisplayedDate() {
        final String currentValue = mInfoEditText.getText().toString();
        final Calendar calendar = Calendar.getInstance();
        if (Utils.isStringValid(currentValue)) {
            try {
                // SimpleDateFormat parses the text as local midnight, and adding the zone offset
                // moves it to UTC midnight of the same day; at UTC+2 the parse gives 22:00 UTC of
                // the previous day, and adding 2 hours gives 00:00 UTC of the shown day, matching
                // the UTC reading in onDateSelected.
                final long parsedMillis = new SimpleDateFormat(getDisplayDateFormat(), Locale.getDefault()).parse(currentValue).getTime();
                calendar.setTimeInMillis(parsedMillis + calendar.getTimeZone().getOffset(parsedMillis));
            } catch (Exception exception) {
                // On a parse failure the calendar keeps the current time, so the picker opens on
                // now.
                GBLog.e(TAG, "Impossible to parse displayed date", exception);
            }
        }

        return calendar;
    }

    private String getDisplayDateFormat() {
        // One settings value drives display, parsing and both conversions, so changing it affects
        // all of them together.
        return Settings.getGbsettingsDatelocalisationFormattxt4();
    }

    @Override
    public void initFieldWithData(String data, boolean isRtl) {
        // Stored values are read as yyyy-MM-dd and rewritten in the display format.
        mInfoEditText.setText(GBProfileUtils.getDateFormattedString(data, "yyyy-MM-dd", getDisplayDateFormat()));
    }

    @Override
    public String getFieldDataAsSimpleString() {
        // Converts back from the display format to yyyy-MM-dd, the reverse of initFieldWithData.
        return GBProfileUtils.getDateFormattedString(mInfoEditText.getText().toString(), getDisplayDateFormat(), "yyyy-MM-dd");
    }
}
