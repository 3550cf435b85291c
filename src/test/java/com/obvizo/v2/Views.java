package com.obvizo.v2;

import android.view.View;
import android.view.ViewGroup;

/** Looks up views on screen the way a test reads them. */
public final class Views {

    private Views() {
    }

    /** The first view of that type in the tree under view (view itself included), or null. */
    @SuppressWarnings("unchecked")
    public static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return (V) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
