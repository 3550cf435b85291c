package com.obvizo.v2.core.common.views.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Base list cell: subclasses inflate their layout into {@link #mContent}; the cell draws the
 * borders around it (shown per side with {@link #showBorders}) and a divider under it, plain,
 * dashed or dotted.
 */
public class CommonCell2 extends FrameLayout {

    protected ViewGroup mContent;
    protected View mTopBorder, mLeftBorder, mRightBorder, mBottomBorder;
    protected View mDivider;

    public CommonCell2(Context context) {
        super(context);
        init(context);
    }

    public CommonCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.common_cell2, this, true);
        mContent = findViewById(R.id.cell_content);
        mTopBorder = findViewById(R.id.cell_border_top);
        mLeftBorder = findViewById(R.id.cell_border_left);
        mRightBorder = findViewById(R.id.cell_border_right);
        mBottomBorder = findViewById(R.id.cell_border_bottom);
        mDivider = findViewById(R.id.cell_divider);
    }

    /** Colours the borders and draws the divider with the given type and colour. */
    public void initUI(int borderColor, SettingsConstants.SeparatorType separatorType, int dividerColor) {
        for (View border : new View[]{mTopBorder, mLeftBorder, mRightBorder, mBottomBorder}) {
            border.setBackgroundColor(borderColor);
        }
        int thickness = getResources().getDimensionPixelSize(R.dimen.common_cell_divider_height);
        GradientDrawable line = new GradientDrawable();
        line.setShape(GradientDrawable.LINE);
        if (separatorType == SettingsConstants.SeparatorType.DASHED) {
            line.setStroke(thickness, dividerColor, thickness * 4f, thickness * 2f);
        } else if (separatorType == SettingsConstants.SeparatorType.POINT) {
            line.setStroke(thickness, dividerColor, thickness, thickness);
        } else {
            line.setStroke(thickness, dividerColor);
        }
        mDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mDivider.setBackground(line);
    }

    /** As {@link #initUI(int, SettingsConstants.SeparatorType, int)}, on the given cell background. */
    public void initUI(int borderColor, SettingsConstants.SeparatorType separatorType, int dividerColor,
                       String sectionId, int backgroundColor) {
        initUI(borderColor, separatorType, dividerColor);
        setBackgroundColor(backgroundColor);
    }

    /** Styles the cell from its section's list parameters: background and reading direction. */
    public void initUI(CommonListCellBaseUIParameters params) {
        initUI(Color.TRANSPARENT, SettingsConstants.SeparatorType.PLAIN, Color.TRANSPARENT);
        setBackgroundColor(params.mCellBackgroundColor);
        setLayoutDirection(params.mIsRtl ? LAYOUT_DIRECTION_RTL : LAYOUT_DIRECTION_LTR);
    }

    /** Pads the content with the list cells' common inner spacing. */
    public void addCommonPadding() {
        int padding = getResources().getDimensionPixelSize(R.dimen.common_cell_padding);
        mContent.setPadding(padding, padding, padding, padding);
    }

    /** Pads the content with the given inner spacing (pixels), for cells laid out their own way. */
    public void setCustomPadding(int left, int top, int right, int bottom) {
        mContent.setPadding(left, top, right, bottom);
    }

    public void showBorders(boolean left, boolean top, boolean right, boolean bottom) {
        mLeftBorder.setVisibility(left ? VISIBLE : GONE);
        mTopBorder.setVisibility(top ? VISIBLE : GONE);
        mRightBorder.setVisibility(right ? VISIBLE : GONE);
        mBottomBorder.setVisibility(bottom ? VISIBLE : GONE);
    }

    public void showDivider(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Rounds the cell to shape: its top corners when roundTop, its bottom ones when roundBottom (a
     * list rounds the top of its first cell and the bottom of its last one).
     */
    public void manageCorners(GBSettingsShape shape, boolean roundTop, boolean roundBottom) {
        manageCorners(shape, roundTop, roundBottom, true);
    }

    /**
     * As above, for a cell that may stand apart as a card: it is rounded only when detached, and
     * stays square when it runs from edge to edge.
     */
    public void manageCorners(GBSettingsShape shape, boolean roundTop, boolean roundBottom, boolean detached) {
        if (shape == null || !detached) {
            setClipToOutline(false);
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            return;
        }
        setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(),
                GBUISettingsHelper.INSTANCE.buildGBUIShape(shape), true, roundTop, true, roundBottom));
        setClipToOutline(true);
    }

    /**
     * Fills the cell with item (icon shows until the item's own picture loads; position is its
     * place in the list). The base only names the cell after the item for accessibility; cells
     * showing an item override it.
     */
    public void refresh(GBItem item, Bitmap icon, int position) {
        setContentDescription(item != null ? item.getTitle() : null);
    }
}
