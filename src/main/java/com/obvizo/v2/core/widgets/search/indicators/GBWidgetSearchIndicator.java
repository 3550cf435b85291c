/*
 * Adapts a search widget item to a recycler list. It creates a WSearchCell and styles it from the
 * item's stored UI parameters. On every refresh it applies borders, margins and corners and wires
 * the search field. Both tapping the field's left indicator and triggering the search input action
 * call openSearchSection. That method opens the classic search activity for the cell's section,
 * passing the current text as the keyword.
 */
package com.obvizo.v2.core.widgets.search.indicators;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.searchv4.activities.SearchActivityClassic;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.search.views.WSearchCell;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class GBWidgetSearchIndicator extends WidgetBaseIndicator {
    public GBWidgetSearchIndicator(GBWidgetItem data) {
        super(data);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WSearchCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters viewCellUI) {
        ((WSearchCell) (holder.itemView)).initUI((WSearchCell.WSearchUIParameters) viewCellUI);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int cellsForRow) {
        super.refreshCell(holder, adapter, params, position, cellsForRow);
        // The holder's view is always a WSearchCell, because getViewCell creates only that type.
        final WSearchCell cell = (WSearchCell) holder.itemView;
        manageBorders(cell, params);
        manageMargins(cell, params, cellsForRow, 1, false);
        manageWidgetCorners(cell, params);
        // The right indicator appears only when the field has text. INVISIBLE keeps its space, so
        // the layout of the field does not shift as text comes and goes.
        cell.getSearchField().getRightIndicator().setVisibility(cell.getSearchField().getText().isEmpty() ? View.INVISIBLE : View.VISIBLE);
        // The listeners are set again on each refresh because holders are reused. Each closure
        // captures the cell bound in this call.
        cell.getSearchField().getLeftIndicator().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchSection(cell);
            }
        });
        // The callback passed with the SEARCH input type runs the same open action as the left
        // indicator. It returns Unit.INSTANCE because it implements Kotlin's Function0.
        cell.getSearchField().setInputType(GBTextField.InputType.SEARCH, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                openSearchSection(cell);
                return Unit.INSTANCE;
            }
        });
    }

    private void openSearchSection(WSearchCell cell) {
        // Focus is cleared before any check, so the field loses focus even when no activity is
        // opened.
        cell.getSearchField().clearFocus();
        // Nothing happens unless the context is an Activity and the section id is valid. The
        // extras "sectionId" and "keyword" carry the section and the typed text to the search
        // screen.
        if (cell.getContext() instanceof Activity) {
            if (Utils.isStringValid(cell.getSectionId())) {
                String text = cell.getSearchField().getText().toString();
                Intent searchIntent = new Intent(cell.getContext(), SearchActivityClassic.class);
                searchIntent.putExtra("sectionId", cell.getSectionId());
                searchIntent.putExtra("keyword", text);
                startActivityWithAnim(cell.getContext(), searchIntent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
            }
        }
    }
    /**
     * A null context returns at once. Any other context starts the intent, but only an Activity
     * gets the lateral enter and exit transition.
     */
    private static void startActivityWithAnim(Context context, Intent intent, int in , int out){
        if (context == null) return;
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity)context).overridePendingTransition(in,out);
    }

    @Override
    public WSearchCell.WSearchUIParameters getUIParameters(String sectionId) {
        // The sectionId argument is not used. The parameters come from the widget item itself, and
        // the cast fails if the item holds another parameters type.
        return (WSearchCell.WSearchUIParameters)getObjectData().getWidgetUiParameters();
    }
}
