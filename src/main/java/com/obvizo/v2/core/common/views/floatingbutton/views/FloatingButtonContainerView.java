/*
 * Stacks a hidden menu list above a round main button at the container's bottom end, and routes
 * the main button's taps. While the menu adapter holds any action, a tap shows or hides the menu;
 * otherwise it goes to the main listener. A screen builds the actions through a
 * FloatingSecondaryEditor, whose cleanAndCommit hands them to MenuAdapter. The adapter wraps each
 * action in a SecondaryIndicator, which creates and fills one FloatingButtonSecondaryContainerView
 * row. closeMenu hides the list again.
 */
package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen's floating buttons: the main button and, when the screen gives secondary actions
 * ({@link #getFloatingSecondaryEditor()}), a menu of them the main button opens and closes.
 * A pick in the menu goes to the menu click listener with the action's indicator, whose
 * UI parameters id is the action's unique id.
 */
public class FloatingButtonContainerView extends LinearLayout {

    /** Builds the menu's actions: add them, then commit to show them in place of the old ones. */
    public class FloatingSecondaryEditor {
        /**
         * Actions added since the last commit; each getFloatingSecondaryEditor call returns a new
         * editor with an empty list, so editors never share pending actions.
         */
        private final List<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> mPending = new ArrayList<>();

        public void addSecondaryFloatingButton(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params) {
            mPending.add(params);
        }

        public void cleanAndCommit() {
            // Passes a copy, since mPending is cleared on the next line so the same editor can
            // build a later set; cleanListBefore is true.
            mMenuAdapter.addListData(new ArrayList<>(mPending), true);
            mPending.clear();
        }
    }

    private final GBRecyclerView mMenu;
    private final FloatingButtonView mMainButton;
    private final MenuAdapter mMenuAdapter;
    private OnClickListener mMainListener;

    public FloatingButtonContainerView(Context context) {
        this(context, null);
    }

    public FloatingButtonContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.END);
        // Added before the main button, so in this vertical, bottom-end layout the menu sits
        // directly above it; it stays GONE until the main button opens it.
        mMenu = new GBRecyclerView(context);
        mMenu.setVisibility(GONE);
        addView(mMenu, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mMainButton = new FloatingButtonView(context);
        // The main button is a fixed square of floating_button_size, with floating_button_spacing
        // on every side, kept at the end edge.
        int size = getResources().getDimensionPixelSize(R.dimen.floating_button_size);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.END;
        int spacing = getResources().getDimensionPixelSize(R.dimen.floating_button_spacing);
        params.setMargins(spacing, spacing, spacing, spacing);
        addView(mMainButton, params);
        mMenuAdapter = new MenuAdapter(context);
        mMenu.setGBAdapter(mMenuAdapter);
        // With actions committed, taps only toggle the menu and never reach mMainListener. For
        // example, with two actions the first tap shows the rows and the second hides them; with
        // none, the tap goes to the listener if one is set.
        mMainButton.setOnClickListener(view -> {
            if (mMenuAdapter.getItemCount() > 0) {
                mMenu.setVisibility(mMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            } else if (mMainListener != null) {
                mMainListener.onClick(view);
            }
        });
    }

    public void initUI(String sectionId, FloatingButtonView.FloatingButtonUIParameters mainParams) {
        mMainButton.initUI(mainParams);
    }

    public void setOnMainFloatingButtonListener(OnClickListener listener) {
        mMainListener = listener;
    }

    public void setOnMenuClickListener(GBBaseRecyclerAdapter.OnClickRecyclerAdapterViewListener listener) {
        mMenuAdapter.setOnClickRecyclerAdapterViewListener(listener);
    }

    public FloatingSecondaryEditor getFloatingSecondaryEditor() {
        return new FloatingSecondaryEditor();
    }

    /**
     * Hides the menu but keeps its actions; the next main-button tap shows it again while any
     * remain.
     */
    public void closeMenu() {
        mMenu.setVisibility(GONE);
    }

    /**
     * The menu's adapter has one column in a linear layout, so actions stack one per row.
     */
    private static class MenuAdapter extends GBBaseRecyclerAdapter<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> {

        MenuAdapter(Context context) {
            super(context, null);
        }

        @Override
        public void addListData(List<FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters> listData, boolean cleanListBefore) {
            // Each parameter set becomes its own SecondaryIndicator, in list order, and the
            // indicators are passed on with the same cleanListBefore flag.
            List<SecondaryIndicator> indicators = new ArrayList<>();
            for (FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params : listData) {
                indicators.add(new SecondaryIndicator(params));
            }
            addGBListIndicators(indicators, cleanListBefore);
        }

        @Override
        public int getGBColumnsCount() {
            return 1;
        }

        @Override
        public GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }
    }

    private static class SecondaryIndicator extends GBRecyclerViewIndicator<FloatingButtonSecondaryContainerView,
            FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters, BaseUIParameters> {

        SecondaryIndicator(FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters params) {
            super(params);
        }

        @Override
        public FloatingButtonSecondaryContainerView getViewCell(Context context, ViewGroup parent) {
            // The row wraps its content, so it is only as wide as its button, which the row places
            // at its end.
            FloatingButtonSecondaryContainerView cell = new FloatingButtonSecondaryContainerView(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return cell;
        }

        @Override
        public void initCell(GBRecyclerViewHolder<FloatingButtonSecondaryContainerView> holder, BaseUIParameters uiParameters) {
            // First binding and rebinding both fill the row from this indicator's own action, so a
            // recycled row takes on the look and description of its new action.
            holder.getView().initUI(getObjectData());
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder<FloatingButtonSecondaryContainerView> holder, GBBaseRecyclerAdapter adapter,
                                BaseUIParameters uiParameters, int position, int columnPosition) {
            holder.getView().initUI(getObjectData());
        }

        @Override
        public BaseUIParameters getUIParameters(String sectionId) {
            // The action's parameters serve as the UI parameters, whatever sectionId is given.
            return getObjectData();
        }

        /** The action's unique id: what the menu click listener reads (GBRecyclerViewIndicator.getUIParamsId). */
        public String getUIParamsId() {
            // For example, an action built with uniqueId 7 yields "7".
            return String.valueOf(getObjectData().mFloatingButtonUIParams.mUniqueId);
        }
    }
}
