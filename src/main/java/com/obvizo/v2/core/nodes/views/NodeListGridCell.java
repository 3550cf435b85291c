/*
 * Builds one list row holding two side-by-side node cells for the grid node list, separated by a
 * spacer and surrounded by padding. initUI must run first: it creates both inner cells and sets
 * their layout. Then refresh or refreshColorMode fills the cells for each row bound. Each tap on a
 * cell reports that cell's target section id through the NodeGridUneListener. When a row has only
 * one target, the right cell stays in the layout but is invisible, so the left cell keeps half the
 * width. InnerCell inflates the per-cell layout, builds a rounded background with an optional
 * border and clips the image to the inner corner radius.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListGridCell extends LinearLayout{

    private InnerCell leftCell;
    private InnerCell rightCell;

    /**
     * Set in initUI and used by every click listener installed by the refresh methods, so initUI
     * must come before them.
     */
    private NodeListUneGridAdapter.NodeGridUneListener mClickListener;

    public NodeListGridCell(Context context) {
        super(context);
    }

    public NodeListGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NodeListGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the row structure once. Calling it again on the same row would add a second pair of
     * cells, because views are appended and never removed.
     */
    public void initUI(final String templateType, boolean isColorMode, final NodeListUneGridAdapter.NodeGridUneListener clickListener, GBSettingsFont titleFont, boolean showIcon, boolean showTitle, int padding, boolean showDescriptionView){
        int cellHeight = getResources().getDimensionPixelSize(R.dimen.node_list_grid_cell_h);
        // AbsListView.LayoutParams are used because the row is placed directly in a ListView, and
        // the row height is fixed from a dimension resource.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));

        mClickListener = clickListener;

        setOrientation(LinearLayout.HORIZONTAL);

        leftCell = new InnerCell(getContext());
        leftCell.initUI(templateType, isColorMode, titleFont, showIcon, showTitle, showDescriptionView);
        // A width of 0 with weight 1 on both cells splits the space left after the spacer equally
        // between them.
        LayoutParams leftParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        leftParams.weight = 1;
        leftCell.setLayoutParams(leftParams);
        addView(leftCell);

        View spacing = new View(getContext());
        // The spacer between the cells is as wide as the outer horizontal padding.
        LayoutParams spacingParams = new LayoutParams(padding, LayoutParams.MATCH_PARENT);
        spacing.setLayoutParams(spacingParams);
        addView(spacing);

        rightCell = new InnerCell(getContext());
        rightCell.initUI(templateType, isColorMode, titleFont, showIcon, showTitle, showDescriptionView);
        LayoutParams rightParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        rightParams.weight = 1;
        rightCell.setLayoutParams(rightParams);
        addView(rightCell);

        setBackgroundColor(Color.TRANSPARENT);
        int verticalPadding = padding / 2;
        // Vertical padding is half the horizontal padding. For example, padding 20 gives 20 px on
        // the left, right and between the cells, and 10 px at the top and bottom. Between stacked
        // rows this adds up to 10 + 10 = 20 px.
        setPadding(padding, verticalPadding, padding, verticalPadding);

    }

    /**
     * Fills the row from ready drawables. The parameters are paired: the first value of each pair
     * goes to the left cell, the second to the right cell. borderWidth and shape are shared by
     * both cells.
     */
    public void refreshColorMode(final String target1,final String target2,
            final String title1, final String title2,
            final int color1, final int color2,
            int cellColor1, int cellColor2,
            float opacity1, float opacity2,
            final Drawable icon1, final Drawable icon2,
            int borderWidth, GBSettingsShape shape){
        leftCell.refreshColorMode(title1,
                color1,
                cellColor1,
                opacity1,
                icon1,
                borderWidth,
                shape);
        // A new listener replaces the old one on every bind. This is how a recycled row reports
        // its current target rather than the one it showed before.
        leftCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickItem(target1);
            }
        });

        // A null second target means the row has only one item. INVISIBLE, unlike GONE, keeps the
        // right cell's weighted space, so the left cell does not stretch across the row.
        if(target2 == null){
            rightCell.setVisibility(View.INVISIBLE);
        }
        else{
            rightCell.setVisibility(View.VISIBLE);
            rightCell.refreshColorMode(title2,
                    color2,
                    cellColor2,
                    opacity2,
                    icon2,
                    borderWidth,
                    shape);
            rightCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClickItem(target2);
                }
            });
        }
    }

    /**
     * Same as refreshColorMode, but each icon is a name that InnerCell resolves through
     * DataManager at half the screen width.
     */
    public void refresh(final String target1,final String target2,
            final String title1, final String title2,
            final int color1, final int color2,
            int cellColor1, int cellColor2,
            float opacity1, float opacity2,
            final String icon1, final String icon2,
            int borderWidth, GBSettingsShape shape){
        leftCell.refresh(title1,
                color1,
                cellColor1,
                opacity1,
                icon1,
                borderWidth,
                shape);
        leftCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickListener.onClickItem(target1);
            }
        });

        // The right cell is hidden but keeps its space, as in refreshColorMode; a visible cell
        // gets a fresh listener for target2.
        if(target2 == null){
            rightCell.setVisibility(View.INVISIBLE);
        }
        else{
            rightCell.setVisibility(View.VISIBLE);
            rightCell.refresh(title2,
                    color2,
                    cellColor2,
                    opacity2,
                    icon2,
                    borderWidth,
                    shape);
            rightCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClickItem(target2);
                }
            });
        }
    }

    /**
     * A single grid tile: the inflated cell layout with a title, an image view and a description
     * block. Its background shape is rebuilt on every refresh.
     */
    public class InnerCell extends RelativeLayout {

        private final int ID = R.layout.node_list_grid_cell;

        /**
         * Points to either the icon view or the background image view, depending on the color mode
         * passed to initUI.
         */
        public ImageView mIcon;

        private GBTextView mTitle;
        private LinearLayout mDescriptionLayout;

        private boolean mShowIcon;
        private boolean mShowTitle;

        /**
         * Target size for decoding icons in refresh, set in initUI to a square half the screen
         * width.
         */
        private int mImageViewWidth = 0;
        private int mImageViewHeight = 0;

        public InnerCell(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(ID,this,true);
        }

        public void initUI(final String templateType, boolean isColorMode, GBSettingsFont titleFont, boolean showIcon, boolean showTitle, boolean showDescription){

            mTitle = (GBTextView) findViewById(R.id.node_list_grid_title);
            // In colour mode the image is a separate icon view; otherwise the cell's
            // background image serves as the icon.
            mIcon = (ImageView) findViewById(isColorMode ? R.id.node_list_grid_icon : R.id.node_list_grid_cell_background);
            mDescriptionLayout = (LinearLayout) findViewById(R.id.node_list_grid_desc_layout);

            mShowIcon = showIcon;
            mShowTitle = showTitle;

            mTitle.setGBSettingsFont(titleFont);

            // With the icon hidden, the title is centered both ways in the tile.
            if (!showIcon) {
                mIcon.setVisibility(View.GONE);
                mTitle.setGravity(getTitleAlign(SettingsConstants.VerticalAlign.CENTER, SettingsConstants.HorizontalAlign.CENTER));
            }

            if (!showTitle)
                mTitle.setVisibility(View.GONE);

            // For the grid template type, the description block moves from the center of the tile
            // to its bottom edge.
            if (templateType != null && templateType.equals("GBNodeListTemplateTypeGrid")){
                ((RelativeLayout.LayoutParams)mDescriptionLayout.getLayoutParams()).removeRule(RelativeLayout.CENTER_IN_PARENT);
                ((RelativeLayout.LayoutParams)mDescriptionLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

            // For example, a 1080 px wide screen gives icons decoded at 540 × 540.
            mImageViewWidth = UiUtils.getScreenWidth(mTitle.getContext()) / 2;
            mImageViewHeight = mImageViewWidth;
        }

        public void refreshColorMode(final String title,
                final int titleColor,
                int cellColor,
                float opacity,
                final Drawable icon,
                int borderWidth,
                GBSettingsShape shape){

            // A tile with neither a title nor an icon is made invisible and keeps its previous
            // background.
            if (title==null && icon==null)
                setVisibility(View.INVISIBLE);
            else {
                manageCellShape(cellColor, opacity, borderWidth, shape);

                setVisibility(View.VISIBLE);

                if (mShowTitle) {
                    mTitle.setTextColor(titleColor);
                    mTitle.setTextWithMaxAvailableLines(title);
                }

                if (mShowIcon) {
                    // The drawable is applied as given, so a null icon with a non-null title
                    // clears the image.
                    mIcon.setImageDrawable(icon);
                }
            }
        }

        public void refresh(final String title,
                final int titleColor,
                int cellColor,
                float opacity,
                final String icon,
                int borderWidth,
                GBSettingsShape shape){

            // The tile is hidden only when both values are null; otherwise it shows whatever the
            // flags allow.
            if (title==null && icon==null)
                setVisibility(View.INVISIBLE);
            else {
                manageCellShape(cellColor, opacity, borderWidth, shape);

                setVisibility(View.VISIBLE);

                if (mShowTitle) {
                    mTitle.setTextColor(titleColor);
                    mTitle.setTextWithMaxAvailableLines(title);
                }

                if (mShowIcon) {
                    // The icon name is resolved at the size computed in initUI, half the screen
                    // width square.
                    mIcon.setImageDrawable(DataManager.instance().getSettingsDrawable(icon, mImageViewWidth, mImageViewHeight));
                }
            }
        }

        /**
         * Paints the tile background from the settings shape, color, opacity and border. It then
         * clips the image to the smaller inner radius, so the image corners follow the inside of
         * the border.
         */
        private void manageCellShape(int cellColor, float opacity, int borderWidth, GBSettingsShape shape ) {

            float cornerRadius = GBUiUtils.INSTANCE.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape));

            // The shape's radius in pixels is converted to dp for createRectangleBackground, and
            // the cell color gets the given opacity mixed in first.
            Drawable cellBackground = UiUtils.createRectangleBackground(UiUtils.addOpacity(cellColor, opacity), (int) UiUtils.convertPixelsToDp(cornerRadius), borderWidth);
            setBackground(cellBackground);
            // Any non-zero border width gives 1 dp of padding on every side, so the content sits
            // inside the border. A zero width gives no padding.
            int borderWidthPixels = UiUtils.convertDpToPixel(borderWidth != 0 ? 1F : 0F);
            setPadding(borderWidthPixels, borderWidthPixels, borderWidthPixels, borderWidthPixels);

            // The inner radius is computed with the same 1 dp or 0 inset as the padding. It is
            // converted to dp because the custom shape stores its radius in dp.
            float innerCornerRadius = GBUiUtils.INSTANCE.getInnerRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), borderWidth != 0 ? 1F : 0F);
            float innerCornerRadiusDp = UiUtils.convertPixelsToDp((int)innerCornerRadius);


            GBSettingsShape gbSettingsShape = new GBSettingsShape();
            gbSettingsShape.setType(GBUIShape.ShapeType.CUSTOM);
            gbSettingsShape.setRadius((int)innerCornerRadiusDp);


            // Outline clipping is enabled, then all four corners of the image are rounded with the
            // custom inner-radius shape.
            mIcon.setClipToOutline(true);
            mIcon.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(gbSettingsShape),true,true,true,true));
        }

        /**
         * Combines one vertical and one horizontal gravity flag. For example, CENTER and CENTER
         * give CENTER_VERTICAL | CENTER_HORIZONTAL. Any vertical value other than CENTER or TOP
         * falls back to BOTTOM, and any horizontal value other than RIGHT or CENTER falls back to
         * LEFT.
         */
        private int getTitleAlign(final SettingsConstants.VerticalAlign verticalAlign,
                final SettingsConstants.HorizontalAlign horizontalAlign) {
            int align;

            switch (verticalAlign) {
                case CENTER:
                    align = Gravity.CENTER_VERTICAL;
                    break;
                case TOP:
                    align = Gravity.TOP;
                    break;
                default:
                    align = Gravity.BOTTOM;
            }

            switch (horizontalAlign) {
                case RIGHT:
                    align = align | Gravity.RIGHT;
                    break;
                case CENTER:
                    align = align | Gravity.CENTER_HORIZONTAL;
                    break;
                default:
                    align = align | Gravity.LEFT;
            }

            return align;
        }
    }
}
