/*
 * A single-line text input under the shared field title; the value read back is trimmed, so blank
 * input counts as an unused filter.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * A text filter of the members search: members whose field contains the text match.
 */
public class GBSearchBasic extends GBSearch {

    private final EditText mInput;

    public GBSearchBasic(Context context, String fieldId, String title) {
        super(context, fieldId, title);
        mInput = new EditText(context);
        mInput.setInputType(InputType.TYPE_CLASS_TEXT);
        mInput.setSingleLine(true);
        addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public String getFieldDataAsSimpleString() {
        return mInput.getText().toString().trim();
    }

    @Override
    public void setFieldData(String value) {
        // Null clears the box instead of failing.
        mInput.setText(value == null ? "" : value);
    }
}
