package com.obvizo.v2.core.common.utils.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shares a budget of text lines between several text views of a cell: in priority order (0 first)
 * each view takes the lines its text needs, up to its own maximum and to what is left of the
 * budget, and ends with an ellipsis when cut. Applied once the observed view is laid out.
 */
public class TextLinesLimiterHandler {

    private static class Rule {
        final TextView textView;
        final int priority;
        final int maxLines;

        Rule(TextView textView, int priority, int maxLines) {
            this.textView = textView;
            this.priority = priority;
            this.maxLines = maxLines;
        }
    }

    private final View mObservedView;
    private final List<Rule> mRules;
    private final int mMaxLines;

    private TextLinesLimiterHandler(View observedView, List<Rule> rules, int maxLines) {
        mObservedView = observedView;
        mRules = rules;
        mMaxLines = maxLines;
    }

    /** Gives each view its share of the budget, from the line counts of their laid-out texts. */
    void applyRules() {
        int remaining = mMaxLines;
        for (Rule rule : mRules) {
            int needed = Math.max(1, rule.textView.getLineCount());
            int lines = Math.max(1, Math.min(needed, Math.min(rule.maxLines, remaining)));
            rule.textView.setMaxLines(lines);
            rule.textView.setEllipsize(TextUtils.TruncateAt.END);
            remaining -= lines;
        }
    }

    private void start() {
        // Each view may first show its own maximum, so its line count tells what its text needs.
        for (Rule rule : mRules) {
            rule.textView.setMaxLines(rule.maxLines);
        }
        mObservedView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mObservedView.getViewTreeObserver().removeOnPreDrawListener(this);
                applyRules();
                return true;
            }
        });
    }

    public static class TextLinesLimiterBuilder {
        private View mObservedView;
        private final List<Rule> mRules = new ArrayList<>();
        private int mMaxLines = Integer.MAX_VALUE;

        /** textView takes at most maxLines lines; lower priorities are served first. */
        public TextLinesLimiterBuilder addRule(TextView textView, int priority, int maxLines) {
            mRules.add(new Rule(textView, priority, maxLines));
            return this;
        }

        public TextLinesLimiterHandler build() {
            List<Rule> rules = new ArrayList<>(mRules);
            Collections.sort(rules, Comparator.comparingInt(rule -> rule.priority));
            TextLinesLimiterHandler handler = new TextLinesLimiterHandler(mObservedView, rules, mMaxLines);
            handler.start();
            return handler;
        }

        /** The lines all rules share. */
        public TextLinesLimiterBuilder setMaxLines(int maxLines) {
            mMaxLines = maxLines;
            return this;
        }

        /** The view whose layout triggers the sharing (the cell holding the texts). */
        public TextLinesLimiterBuilder setObservedView(View observedView) {
            mObservedView = observedView;
            return this;
        }
    }
}
