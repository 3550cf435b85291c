/*
 * Builds one row of a form from the field's settings node and keeps it bound to the answer that
 * the form's view model holds. The constructor reads the node into a GBFieldObjectSettings and
 * registers the holder that createFieldData makes. getViewCell picks the view from the type,
 * initCell attaches listeners that write typed or picked answers into the holder, and refreshCell
 * copies the holder's answer and error flag back into the view. A row built with the no-argument
 * constructor has a null settings object and holder, so it must not use the base versions of these
 * three view methods.
 */
package com.obvizo.v2.core.forms.indicators;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.gbuikit.components.dropdown.v2.GBUIDropdown;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.forms.FormUIParameters;
import com.obvizo.v2.core.forms.FormViewModel;
import com.obvizo.v2.core.forms.fields.GBFieldBasic;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldDatePicker;
import com.obvizo.v2.core.forms.fields.GBFieldDropdown;
import com.obvizo.v2.core.forms.fields.GBFieldEmpty;
import com.obvizo.v2.core.forms.fields.GBFieldPrice;
import com.obvizo.v2.core.forms.fields.GBFieldTimePicker;
import com.obvizo.v2.core.forms.models.GBFieldDataCommon;
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.FormsFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * One field of a form, named by its id in the section's "fields" (type, title, instructions,
 * placeholder, required, choices): the field view of its type, whose answer goes into the form's
 * view model as it is typed or picked, and which shows its error once the form was checked.
 */
public class GBFieldCommonIndicator extends GBRecyclerViewIndicator<View, String, GBFieldCommonIndicator.FormFieldUIParameters> {

    private static final String TAG = GBFieldCommonIndicator.class.getSimpleName();

    /** The form's look, shared by its fields. */
    public static class FormFieldUIParameters extends BaseUIParameters {
        /**
         * Built on each call of getUIParameters from the section's RTL flag, and handed to the
         * field view in initCell.
         */
        public final FormUIParameters mFormUIParameters;

        public FormFieldUIParameters(String sectionId) {
            mFormUIParameters = new FormUIParameters(Settings.getGbsettingsSectionsIsrtl(sectionId));
        }
    }

    protected final GBFieldObjectSettings mFieldSettings;
    /**
     * Kept from the view model's addFieldData, so this row and the view model work on the same
     * holder: the listeners set in initCell write into it and refreshCell reads it back.
     */
    protected final GBFieldDataCommon mFieldData;
    /**
     * The choices listed by dropdown-like fields, matched against the answer in refreshCell to
     * restore the selection.
     */
    private final String[] mChoices;
    /**
     * Null for file fields and for the send row; watchFocus then asks for no scroll.
     */
    private final ScrollRequestListener mScrollRequestListener;

    /** Told how far a field that got the focus lies down the form, to bring it into view. */
    public interface ScrollRequestListener {
        void onScrollRequested(int toScroll);
    }

    public GBFieldCommonIndicator(String sectionId, String fieldId, FormViewModel viewModel, ScrollRequestListener scrollRequestListener) {
        super(fieldId);
        JsonNode field = fieldNode(sectionId, fieldId);
        // An empty or missing title falls back to the field's "name", so a field with only "name"
        // set still shows a label.
        String title = Settings.getString(field, "title", "");
        mFieldSettings = new GBFieldObjectSettings(sectionId, fieldId, fieldType(Settings.getString(field, "type", "")),
                title.isEmpty() ? Settings.getString(field, "name", "") : title,
                Settings.getString(field, "instructions", ""), Settings.getString(field, "placeholder", ""),
                Settings.getBool(field, "required", false));
        mChoices = Settings.getStringArray(field, "choices");
        // createFieldData runs here, inside the constructor, so a subclass override sees only the
        // settings passed in, not its own fields.
        mFieldData = viewModel.addFieldData(createFieldData(mFieldSettings));
        mScrollRequestListener = scrollRequestListener;
    }

    /** A row of the form that is no field (the send button): no data, nothing to check. */
    protected GBFieldCommonIndicator() {
        // The send row has no field id, so getFieldId gives null for it.
        super(null);
        mFieldSettings = null;
        mFieldData = null;
        mChoices = new String[0];
        mScrollRequestListener = null;
    }

    /** The type of a form field, as its settings name it. */
    public static FormsFieldType fieldTypeOf(String sectionId, String fieldId) {
        return fieldType(Settings.getString(fieldNode(sectionId, fieldId), "type", ""));
    }

    /** The settings node of a form field: "fields" → its id. */
    protected static JsonNode fieldNode(String sectionId, String fieldId) {
        return Settings.getObject(Settings.getObject(Settings.getGbsettingsSections(sectionId), "fields"), fieldId);
    }

    /**
     * The field type named by the settings, "GBFormsFieldType&lt;Name&gt;" or the bare name
     * ("SingleLine", "singleline", "single_line" give SINGLE_LINE); UNKNOWN for any other.
     */
    static FormsFieldType fieldType(String value) {
        String name = value == null ? "" : value;
        // For "GBFormsFieldTypeSingleLine", "Type" starts at 12, so the name is cut to
        // "SingleLine". Only the last, case-sensitive "Type" counts, so a lowercase "type" stays
        // in the name.
        int typeWord = name.lastIndexOf("Type");
        if (typeWord >= 0) name = name.substring(typeWord + 4);
        // Non-letters are dropped here and underscores are dropped from the enum names, so
        // "single_line", "Single Line" and "SINGLELINE" all compare as SINGLELINE and give
        // SINGLE_LINE.
        name = name.replaceAll("[^A-Za-z]", "").toUpperCase(Locale.ROOT);
        for (FormsFieldType type : FormsFieldType.values()) {
            if (type.name().replace("_", "").equals(name)) return type;
        }
        return FormsFieldType.UNKNOWN;
    }

    /** The holder of this field's answer (a file field keeps its file). */
    protected GBFieldDataCommon createFieldData(GBFieldObjectSettings settings) {
        return new GBFieldDataCommon(settings);
    }

    public String getFieldId() {
        return getObjectData();
    }

    public FormsFieldType getFieldType() {
        return mFieldSettings.getFieldType();
    }

    /** Each field keeps its own view, with its own listeners. */
    @Override
    public boolean isViewAllowedReuse() {
        // initCell binds listeners to this row's own mFieldData, so a view reused by another row
        // would write its input into the wrong answer.
        return false;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // UNKNOWN and any type not listed here get an empty field, which initCell and refreshCell
        // leave with no listener and no answer.
        switch (mFieldSettings.getFieldType()) {
            case SINGLE_LINE: case NUMBER: case PARAGRAPH: case NAME: case ADDRESS: case MAIL: case PHONE: case WEBSITE:
                return new GBFieldBasic(context);
            case DATE:
                return new GBFieldDatePicker(context);
            case TIME:
                return new GBFieldTimePicker(context);
            case DROPDOWN: case RADIO: case CHECKBOXES:
                return new GBFieldDropdown(context);
            case PRICE:
                return new GBFieldPrice(context);
            default:
                return new GBFieldEmpty(context);
        }
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, FormFieldUIParameters uiParameters) {
        // The cast holds only because the view is the one getViewCell made for this type, so the
        // branches below must test the same classes that getViewCell builds.
        GBFieldCommon field = (GBFieldCommon) holder.itemView;
        field.initField(mFieldSettings, uiParameters.mFormUIParameters);
        // Each edit writes the whole text as the answer, so the holder matches what the box shows
        // after every keystroke.
        TextWatcher answerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mFieldData.setFieldValue(s.toString());
            }
        };
        // Only the text-entry fields get focus tracking, because only they take the keyboard focus
        // that watchFocus listens for.
        if (field instanceof GBFieldBasic) {
            ((GBFieldBasic) field).setTextWatcher(answerWatcher);
            watchFocus(field);
        } else if (field instanceof GBFieldPrice) {
            ((GBFieldPrice) field).setTextWatcher(answerWatcher);
            watchFocus(field);
        } else if (field instanceof GBFieldDropdown) {
            GBFieldDropdown dropdown = (GBFieldDropdown) field;
            // Each call hands the dropdown a new mutable list copied from the choices.
            dropdown.getDropdown().setDropdownItemList(new ArrayList<>(Arrays.asList(mChoices)));
            dropdown.setOnDropdownChoiceListener(new GBUIDropdown.OnItemSelectionListener() {
                @Override
                public void onItemSelected(int position, String item, View view) {
                    mFieldData.setFieldValue(item);
                }

                @Override
                public void onNothingSelected() {
                    // Clearing the selection clears the answer, so a required dropdown then fails
                    // its check.
                    mFieldData.setFieldValue("");
                }
            });
        } else if (field instanceof GBFieldDatePicker) {
            GBFieldDatePicker datePicker = (GBFieldDatePicker) field;
            // Date and time fields take no typing: their answer is set only by the dialog opened
            // on click.
            datePicker.getDateField().setOnClickListener(v -> pickDate(v.getContext(), datePicker));
        } else if (field instanceof GBFieldTimePicker) {
            GBFieldTimePicker timePicker = (GBFieldTimePicker) field;
            timePicker.getPickerDisplay().setOnClickListener(v -> pickTime(v.getContext(), timePicker));
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, FormFieldUIParameters uiParameters,
                            int position, int columnPosition) {
        GBFieldCommon field = (GBFieldCommon) holder.itemView;
        // The view is refilled from the holder on each refresh, so an answer given earlier comes
        // back when the row is bound again.
        String answer = mFieldData.getFieldValue();
        if (field instanceof GBFieldBasic) {
            ((GBFieldBasic) field).bindData(answer);
        } else if (field instanceof GBFieldPrice) {
            ((GBFieldPrice) field).bindData(answer);
        } else if (field instanceof GBFieldDatePicker) {
            ((GBFieldDatePicker) field).getDateField().setText(answer);
        } else if (field instanceof GBFieldTimePicker) {
            ((GBFieldTimePicker) field).getPickerDisplay().setText(answer);
        } else if (field instanceof GBFieldDropdown) {
            // An answer that is not among the choices, such as the starting empty one, gives -1
            // and leaves the selection as it is.
            int choice = Arrays.asList(mChoices).indexOf(answer);
            if (choice >= 0) ((GBFieldDropdown) field).getDropdown().setSelectedItem(choice);
        }
        // The last field before the send button has no spacing under it.
        field.setIsLastField(position == adapter.getItemCount() - 2);
        // The error flag is set outside this class; while it stays set, each refresh plays the
        // error animation again.
        if (mFieldData.isErrorState()) {
            field.setErrorState();
            field.animateFieldError();
        } else {
            field.setNormalState();
        }
    }

    @Override
    public FormFieldUIParameters getUIParameters(String sectionId) {
        return new FormFieldUIParameters(sectionId);
    }

    /** When the focus enters the field (its text box), the form is asked to bring it into view. */
    private void watchFocus(final View field) {
        // A global focus listener hears every focus change in the window, not only changes inside
        // this field.
        field.getViewTreeObserver().addOnGlobalFocusChangeListener((oldFocus, newFocus) -> {
            // Returning when the old focus was already inside the field stops a move between the
            // field's own child views from scrolling again. A null new focus is ignored.
            if (mScrollRequestListener == null || newFocus == null || isInside(oldFocus, field)) return;
            if (isInside(newFocus, field)) {
                // getTop is measured against the field's parent, and it is clamped at 0 for a
                // field that has scrolled partly above the top.
                mScrollRequestListener.onScrollRequested(Math.max(0, field.getTop()));
            }
        });
    }

    private static boolean isInside(View view, View ancestor) {
        // Walks up the parents until one is not a View, so a view outside this field, or null,
        // gives false.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) return true;
        }
        return false;
    }

    private void pickDate(Context context, GBFieldDatePicker field) {
        Calendar now = Calendar.getInstance();
        // The dialog opens on today's date, not on the answer already picked.
        new DatePickerDialog(context, (view, year, month, day) -> {
            // The picker's month is zero-based, so +1 writes the first month as 01. With Locale.US
            // the digits are ASCII, and the padding gives a fixed four-two-two shape.
            String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
            mFieldData.setFieldValue(date);
            // The text is set directly so it shows at once, without waiting for the next
            // refreshCell.
            field.getDateField().setText(date);
            GBLog.d(TAG, "Date picked for " + getFieldId() + ": " + date);
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime(Context context, GBFieldTimePicker field) {
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(context, (view, hour, minute) -> {
            // The dialog uses a 24-hour clock (its last argument is true), so hour 9 and minute 5
            // are written as 09:05.
            String time = String.format(Locale.US, "%02d:%02d", hour, minute);
            mFieldData.setFieldValue(time);
            field.getPickerDisplay().setText(time);
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }
}
