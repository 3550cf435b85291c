/*
 * Lays out one grid row holding either two side-by-side subcells or a single subcell across the
 * row when joinColsImage is set. initUI creates image subcells and initUIColorMode creates colour
 * subcells, both inside the left and right FrameLayouts, sizing the columns and spacing them from
 * the side margins. refresh fills the image subcells and refreshColorMode fills the colour
 * subcells. Both wire clicks to the stored listener and clip each subcell to the configured shape.
 * Each refresh method uses only the subcell fields its own init method creates, so the two must be
 * paired, and init must run first.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Only one pair of subcell fields is filled, according to which init method ran. The right-hand
 * field stays null when the columns are joined.
 */
public class NodeListUneGridCell extends CommonCell2 {
    private static final int ID = R.layout.node_list_une_grid_cell;
    private NodeListUneGridSubCell leftCell;
    private NodeListUneGridColorSubCell colorLeftCell;
    private NodeListUneGridSubCell rightCell;
    private NodeListUneGridColorSubCell colorRightCell;
    private NodeListUneGridAdapter.NodeGridUneListener mClickListener;

    /**
     * The row layout is inflated into mContent, the content container from CommonCell2, instead of
     * into this view.
     */
    public NodeListUneGridCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public NodeListUneGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public NodeListUneGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    /**
     * Sets up the base cell with a PLAIN separator and no divider; the crossed grid separator gets
     * the separator colour instead. Each call adds new subcells to the columns, so it should run
     * once per cell.
     */
    public void initUI(final NodeListUneGridAdapter.NodeGridUneListener listener, GBSettingsFont gbSettingsFont, int separatorColor, SettingsConstants.EffectImage effectImage, boolean titleWithIcon, boolean displayTitle, SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean joinColsImage, boolean displaySubtitle, int marginLeft, int marginRight) {
        super.initUI(separatorColor, SettingsConstants.SeparatorType.PLAIN, 0);
        showDivider(false);
        mClickListener = listener;

        FrameLayout leftColumn = (FrameLayout) findViewById(R.id.sx);
        FrameLayout rightColumn = (FrameLayout) findViewById(R.id.dx);
        View separatorCrossed = findViewById(R.id.grid_separator);
        separatorCrossed.setBackgroundColor(separatorColor);

        leftCell = new NodeListUneGridSubCell(getContext());
        leftCell.initUI(gbSettingsFont, effectImage, titleWithIcon, displayTitle, verticalAlign, horizontalAlign, displaySubtitle);

        RelativeLayout.LayoutParams params;
        // Each column gets half the screen width minus its side margin. For example, on a 1080 px
        // screen with marginLeft 24, the left column is 540 - 24 = 516 px.
        if (!joinColsImage) {
            //Define parameters for the left cell
            params = (RelativeLayout.LayoutParams) leftColumn.getLayoutParams();
            params.width = (getResources().getDisplayMetrics().widthPixels / 2) - marginLeft;
            leftColumn.setLayoutParams(params);
            leftColumn.addView(leftCell);

            //Define parameters for the right cell
            rightCell = new NodeListUneGridSubCell(getContext());
            rightCell.initUI(gbSettingsFont, effectImage, titleWithIcon, displayTitle, verticalAlign, horizontalAlign, displaySubtitle);

            params = (RelativeLayout.LayoutParams) rightColumn.getLayoutParams();
            params.width = (getContext().getResources().getDisplayMetrics().widthPixels / 2) - marginRight;
            rightColumn.setLayoutParams(params);

            rightColumn.addView(rightCell);
        } else {
            leftColumn.addView(leftCell);
            rightColumn.setVisibility(View.GONE);
            separatorCrossed.setVisibility(View.GONE);
        }

        // The side margins become the row's own left and right padding.
        setPadding(marginLeft, 0, marginRight, 0);

        // Any margin hides the separator. Both columns gain marginLeft / 2 of inner padding, and
        // the content gains marginLeft of extra top padding. For example, marginLeft 24 gives a 12
        // + 12 = 24 px gap between the columns and 24 px above the row.
        if (marginLeft > 0 || marginRight > 0) {
            separatorCrossed.setVisibility(View.GONE);
            if (!joinColsImage) {
                leftColumn.setPadding(leftColumn.getPaddingLeft(), leftColumn.getPaddingTop(), leftColumn.getPaddingRight() + (marginLeft / 2), leftColumn.getPaddingBottom());
                rightColumn.setPadding(rightColumn.getPaddingLeft() + (marginLeft / 2), rightColumn.getPaddingTop(), rightColumn.getPaddingRight(), rightColumn.getPaddingBottom());
            }
            mContent.setPadding(mContent.getPaddingLeft(), mContent.getPaddingTop() + marginLeft, mContent.getPaddingRight(), mContent.getPaddingBottom());
        }


    }

    /**
     * Same layout steps as initUI, but with colour subcells that take no image effect.
     */
    public void initUIColorMode(final NodeListUneGridAdapter.NodeGridUneListener listener, GBSettingsFont gbSettingsFont, int separatorColor, boolean titleWithIcon, boolean displayTitle,
                                SettingsConstants.VerticalAlign verticalAlign, SettingsConstants.HorizontalAlign horizontalAlign, boolean joinColsImage, boolean displaySubtitle, int marginLeft, int marginRight) {
        super.initUI(separatorColor, SettingsConstants.SeparatorType.PLAIN, 0);
        showDivider(false);
        mClickListener = listener;

        FrameLayout leftColumn = (FrameLayout) findViewById(R.id.sx);
        FrameLayout rightColumn = (FrameLayout) findViewById(R.id.dx);
        View separatorCrossed = findViewById(R.id.grid_separator);
        separatorCrossed.setBackgroundColor(separatorColor);

        colorLeftCell = new NodeListUneGridColorSubCell(getContext());
        colorLeftCell.initUI(gbSettingsFont, titleWithIcon, displayTitle, verticalAlign, horizontalAlign, displaySubtitle);

        RelativeLayout.LayoutParams params;
        if (!joinColsImage) {
            //Define parameters for the left cell
            params = (RelativeLayout.LayoutParams) leftColumn.getLayoutParams();
            params.width = (getResources().getDisplayMetrics().widthPixels / 2) - marginLeft;
            leftColumn.setLayoutParams(params);
            leftColumn.addView(colorLeftCell);

            //Define parameters for the right cell
            colorRightCell = new NodeListUneGridColorSubCell(getContext());
            colorRightCell.initUI(gbSettingsFont, titleWithIcon, displayTitle, verticalAlign, horizontalAlign, displaySubtitle);

            params = (RelativeLayout.LayoutParams) rightColumn.getLayoutParams();
            params.width = (getContext().getResources().getDisplayMetrics().widthPixels / 2) - marginRight;
            rightColumn.setLayoutParams(params);

            rightColumn.addView(colorRightCell);
        } else {
            leftColumn.addView(colorLeftCell);
            rightColumn.setVisibility(View.GONE);
            separatorCrossed.setVisibility(View.GONE);
        }

        setPadding(marginLeft, 0, marginRight, 0);

        if (marginLeft > 0 || marginRight > 0) {
            separatorCrossed.setVisibility(View.GONE);
            if (!joinColsImage) {
                leftColumn.setPadding(leftColumn.getPaddingLeft(), leftColumn.getPaddingTop(), leftColumn.getPaddingRight() + (marginLeft / 2), leftColumn.getPaddingBottom());
                rightColumn.setPadding(rightColumn.getPaddingLeft() + (marginLeft / 2), rightColumn.getPaddingTop(), rightColumn.getPaddingRight(), rightColumn.getPaddingBottom());
            }
            mContent.setPadding(mContent.getPaddingLeft(), mContent.getPaddingTop() + marginLeft, mContent.getPaddingRight(), mContent.getPaddingBottom());
        }
    }

    /**
     * The left subcell is always refreshed. The right one is refreshed and made clickable only
     * when targetrightCell is non-null, so a null target leaves its earlier content and listener
     * in place.
     */
    public void refreshColorMode(String titleGridLeft, int colorLeft, int colorCover, float coverOpacity, Drawable iconLeft, String titleGridRight, int colorRight, int colorCoverRight, float coverOpacityRight, Drawable iconRight, final String targetLeftCell, final String targetrightCell, GBSettingsShape shape) {

        colorLeftCell.refresh(titleGridLeft, colorLeft, colorCover, coverOpacity, iconLeft);
        colorLeftCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // mClickListener is read when the click happens, so the value from the last init
                // call is used, and it must be non-null.
                mClickListener.onClickItem(targetLeftCell);
            }
        });

        if (targetrightCell != null) {
            colorRightCell.refresh(titleGridRight, colorRight, colorCoverRight, coverOpacityRight, iconRight);
            colorRightCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickListener.onClickItem(targetrightCell);
                }
            });
        }

        // Each subcell is clipped to an outline built from the shape setting, with the four
        // boolean flags all passed as true.
        colorLeftCell.setClipToOutline(true);
        colorLeftCell.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true, true, true, true));

        // The null check covers joined mode, where no right colour subcell exists.
        if (colorRightCell != null) {
            colorRightCell.setClipToOutline(true);
            colorRightCell.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true, true, true, true));

        }
    }

    /**
     * The image-mode version of refreshColorMode: the left subcell is always filled, and the right
     * one only when idcellRight is non-null. Clicks report the matching id to the listener.
     */
    public void refresh(String titleGridLeft, int colorLeft, String urlImageLeft, Drawable iconLeft, String titleGridRight, int colorRight, String urlImageRight, Drawable iconRight, final String idcellLeft, final String idcellRight, GBSettingsShape shape) {

        leftCell.refresh(titleGridLeft, colorLeft, urlImageLeft, iconLeft);
        leftCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mClickListener.onClickItem(idcellLeft);
            }
        });

        if (idcellRight != null) {
            rightCell.refresh(titleGridRight, colorRight, urlImageRight, iconRight);
            rightCell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClickListener.onClickItem(idcellRight);
                }
            });
        }

        leftCell.setClipToOutline(true);
        leftCell.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true, true, true, true));

        // rightCell is null in joined mode, so clipping is skipped there.
        if (rightCell != null) {
            rightCell.setClipToOutline(true);
            rightCell.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true, true, true, true));

        }
    }
}
