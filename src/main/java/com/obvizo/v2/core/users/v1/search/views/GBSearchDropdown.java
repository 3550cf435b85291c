/*
 * A spinner whose first entry is the any label, followed by the field's choices. Positions are
 * shifted by one to turn spinner positions into choice indexes and back.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A choice filter of the members search: the first entry means "any"; a chosen entry sends its
 * index among the field's choices (as profiles store dropdown values).
 */
public class GBSearchDropdown extends GBSearch {

    private final Spinner mSpinner;

    public GBSearchDropdown(Context context, String fieldId, String title, String[] choices, String anyLabel) {
        super(context, fieldId, title);
        List<String> entries = new ArrayList<>();
        entries.add(anyLabel);
        if (choices != null) {
            entries.addAll(Arrays.asList(choices));
        }
        mSpinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);
        addView(mSpinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public String getFieldDataAsSimpleString() {
        int position = mSpinner.getSelectedItemPosition();
        // Position 0 (the any entry) or -1 (nothing selected) gives an empty value; with choices
        // Red and Blue, picking Blue at position 2 sends "1".
        return position <= 0 ? "" : String.valueOf(position - 1);
    }

    @Override
    public void setFieldData(String value) {
        int position = 0;
        try {
            // The reverse shift: "1" selects position 2, while empty, null or non-numeric text
            // selects the any entry.
            position = value == null || value.isEmpty() ? 0 : Integer.parseInt(value) + 1;
        } catch (NumberFormatException e) {
            position = 0;
        }
        // Clamps to the last entry, so an index beyond the choices, such as "7" with two choices,
        // selects the last choice.
        mSpinner.setSelection(Math.min(position, mSpinner.getCount() - 1));
    }
}
