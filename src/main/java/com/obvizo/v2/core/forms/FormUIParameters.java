package com.obvizo.v2.core.forms;

/**
 * How a form's field rows are laid out; for now whether the section reads right to left.
 */
public class FormUIParameters {

    private final boolean mIsRtl;

    public FormUIParameters(boolean isRtl) {
        mIsRtl = isRtl;
    }

    public boolean isRtl() {
        return mIsRtl;
    }
}
