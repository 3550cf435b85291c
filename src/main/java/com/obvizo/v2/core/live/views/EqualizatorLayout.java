package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Random;

/**
 * Decorative equalizer of the sound players: a row of bars that bounce while a sound plays. Each
 * bar loops through its own sequence of heights (percent of the bar's drawable, see
 * EqualizatorColumnLayout).
 */
public class EqualizatorLayout extends LinearLayout {

    private static final int COLUMN_COUNT = 12;
    private static final int HEIGHTS_PER_COLUMN = 16;
    private static final int MAX_HEIGHT_PERCENT = 200;

    private final ArrayList<EqualizatorColumnLayout> mColumns = new ArrayList<>();

    public EqualizatorLayout(Context context) {
        this(context, null);
    }

    public EqualizatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Random random = new Random();
        for (int i = 0; i < COLUMN_COUNT; i++) {
            ArrayList<String> heights = new ArrayList<>();
            for (int j = 0; j < HEIGHTS_PER_COLUMN; j++) {
                heights.add(String.valueOf(random.nextInt(MAX_HEIGHT_PERCENT + 1)));
            }
            EqualizatorColumnLayout column = new EqualizatorColumnLayout(context, heights, new ArrayList<>());
            mColumns.add(column);
            addView(column);
        }
    }

    /** Colours the bars (and lays them out at their first height). */
    public void setColorEqualizator(int color) {
        for (EqualizatorColumnLayout column : mColumns) column.setColorColumn(color);
    }

    public void start() {
        for (EqualizatorColumnLayout column : mColumns) column.startAnimation();
    }

    public void stop() {
        for (EqualizatorColumnLayout column : mColumns) column.stopAnimation();
    }
}
