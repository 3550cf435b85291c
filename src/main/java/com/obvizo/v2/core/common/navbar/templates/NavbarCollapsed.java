package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The small navbar a tall template (medium, big) collapses to on screens that ask for a collapsed
 * navbar, and the navbar of template 4. It draws like the classic one.
 */
public class NavbarCollapsed extends NavbarClassic {

    public NavbarCollapsed(Context context) {
        super(context);
    }

    public NavbarCollapsed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavbarCollapsed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTemplate() {
        return 4;
    }
}
