/*
 * Turns the login screens' terms sentence into clickable text. Bracketed parts are rewritten as
 * HTML links to a private marker target, and the result is parsed as HTML. Each link with that
 * marker target is then replaced with a click handler that finds the Activity behind the clicked
 * view and opens the terms page from it. Links with other targets keep their URL spans.
 */
package com.obvizo.v2.core.users.v1.login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;

import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;

/**
 * Helpers of the classic login screens.
 */
public class LoginUtils {

    /**
     * Marker target for the bracket links; it is only compared against and never opened as an
     * address.
     */
    private static final String TERMS_LINK = "gbapp-terms:";

    private LoginUtils() {
    }

    /**
     * The terms sentence of the login screens, as text with links: HTML links keep their target,
     * and a part written between brackets ("I accept the [terms of use]") opens the app's terms page.
     */
    public static Spannable getSpannableTerms(String terms) {
        String text = terms == null ? "" : terms.replaceAll("\\[([^\\]]+)\\]", "<a href=\"" + TERMS_LINK + "\">$1</a>");
        SpannableStringBuilder spannable = new SpannableStringBuilder(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        for (URLSpan link : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            if (!TERMS_LINK.equals(link.getURL())) {
                continue;
            }
            int start = spannable.getSpanStart(link);
            int end = spannable.getSpanEnd(link);
            // The click span takes the marker link's exact start and end, so the linked words stay
            // the same.
            spannable.removeSpan(link);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Activity activity = activityOf(widget.getContext());
                    if (activity != null) {
                        TermsDetailClassicActivity.startActivity(activity);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Unwraps nested context wrappers until one of them is an Activity. It returns null when the
     * chain ends without one, and then the click does nothing.
     */
    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
