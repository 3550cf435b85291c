package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDropdown;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;

/**
 * Dropdown field of the sign-up's next step: the profile dropdown, always asking its value (its
 * edit form); the value stored is the chosen entry's index among the field's choices.
 */
public class GBNextstepFieldDropdown extends GBProfileFieldDropdown {

    public GBNextstepFieldDropdown(Context context) {
        super(context);
    }

    public GBNextstepFieldDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBNextstepFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The next-step factory passes whether the field is the last one; the field always edits. */
    @Override
    public void initField(String sectionId, int fieldIndex, boolean isLastField, GBProfileFieldBaseUIParemeters uiParemeters) {
        super.initField(sectionId, fieldIndex, true, uiParemeters);
    }
}
