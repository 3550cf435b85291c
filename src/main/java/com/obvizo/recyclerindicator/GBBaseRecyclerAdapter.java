package com.obvizo.recyclerindicator;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of indicators: each position is one indicator, which creates, sets up and
 * fills its own cell. Subclasses turn their data into indicators in addListData.
 *
 * @param <T> the type of the data items the subclass receives
 */
public abstract class GBBaseRecyclerAdapter<T> extends RecyclerView.Adapter<GBRecyclerViewHolder> {

    public enum GBRecyclerLayoutManagerType {
        LINEAR_LAYOUT,
        GRID_LAYOUT
    }

    public enum ActivityLifeCycleMethod {
        ONCREATE,
        ONSTART,
        ONRESUME,
        ONPAUSE,
        ONSTOP,
        ONDESTROY,
        ONSAVEINSTANCESTATE,
        ONLOWMEMORY
    }

    public interface OnClickRecyclerAdapterViewListener {
        void onItemClick(View view, GBRecyclerViewIndicator indicator, int position);
    }

    /**
     * Implemented by indicators whose cells must follow the host screen's lifecycle.
     */
    public interface OnActivityLifeCycleMethodListener {
        void onActivityLifeCycleMethod(ActivityLifeCycleMethod method, Bundle bundle);
    }

    protected final Context mContext;
    protected final String mSectionId;
    private final GBBaseAdapterConfigs mAdapterConfigs;
    private final List<GBRecyclerViewIndicator> mIndicators = new ArrayList<>();
    private OnClickRecyclerAdapterViewListener mOnClickListener;

    // View type of each indicator class (or of each indicator whose view can't be reused), and
    // the indicator last asked for each type, which builds the cells of that type.
    private final Map<Object, Integer> mViewTypes = new IdentityHashMap<>();
    private final Map<Integer, GBRecyclerViewIndicator> mViewTypeIndicators = new HashMap<>();
    private int mNextViewType = 0;

    private final GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            int columns = getGBColumnsCount();
            int span = Math.round(mIndicators.get(position).getViewWidth() * columns);
            return Math.max(1, Math.min(columns, span));
        }
    };

    public GBBaseRecyclerAdapter(Context context, String sectionId) {
        this(context, new GBBaseAdapterConfigs.Builder().build(), sectionId);
    }

    public GBBaseRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String sectionId) {
        mContext = context;
        mAdapterConfigs = configs;
        mSectionId = sectionId;
    }

    /**
     * Turns the data into indicators and hands them to addGBListIndicators.
     */
    public abstract void addListData(List<T> listData, boolean cleanListBefore);

    public abstract int getGBColumnsCount();

    public abstract GBRecyclerLayoutManagerType getLayoutManagerType();

    /**
     * Appends the indicators, or replaces the whole list with them when cleanListBefore is true.
     */
    public void addGBListIndicators(List<? extends GBRecyclerViewIndicator> indicators, boolean cleanListBefore) {
        if (cleanListBefore) {
            mIndicators.clear();
            // Types of single-use cells die with their indicators; class types stay stable.
            mViewTypes.keySet().removeIf(key -> !(key instanceof Class));
            if (indicators != null) {
                mIndicators.addAll(indicators);
            }
            notifyDataSetChanged();
        } else if (indicators != null && !indicators.isEmpty()) {
            int start = mIndicators.size();
            mIndicators.addAll(indicators);
            notifyItemRangeInserted(start, indicators.size());
        }
    }

    public List<GBRecyclerViewIndicator> getGBListRecycleViewIndicatores() {
        return mIndicators;
    }

    public GBRecyclerViewIndicator getGBRecycleViewIndicator(int position) {
        return mIndicators.get(position);
    }

    public int getGBItemsCount() {
        return mIndicators.size();
    }

    /**
     * Index in the indicator list of the cell at this adapter position, or -1 when none is there.
     */
    public int getGBListIndicatorPosition(int adapterPosition) {
        return (adapterPosition >= 0 && adapterPosition < mIndicators.size()) ? adapterPosition : -1;
    }

    public GBBaseAdapterConfigs getAdapterConfigs() {
        return mAdapterConfigs;
    }

    public void setOnClickRecyclerAdapterViewListener(OnClickRecyclerAdapterViewListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Passes a lifecycle call of the host screen on to the indicators that listen to it.
     */
    public void callActivityLifecycleMethodListeners(ActivityLifeCycleMethod method, Bundle bundle) {
        for (GBRecyclerViewIndicator indicator : mIndicators) {
            if (indicator instanceof OnActivityLifeCycleMethodListener) {
                ((OnActivityLifeCycleMethodListener) indicator).onActivityLifeCycleMethod(method, bundle);
            }
        }
    }

    GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    @Override
    public int getItemCount() {
        return mIndicators.size();
    }

    @Override
    public int getItemViewType(int position) {
        GBRecyclerViewIndicator indicator = mIndicators.get(position);
        Object key = indicator.isViewAllowedReuse() ? indicator.getClass() : indicator;
        Integer viewType = mViewTypes.get(key);
        if (viewType == null) {
            viewType = mNextViewType++;
            mViewTypes.put(key, viewType);
        }
        // RecyclerView asks the type of a position right before it creates a cell for it.
        mViewTypeIndicators.put(viewType, indicator);
        return viewType;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public GBRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        GBRecyclerViewIndicator indicator = mViewTypeIndicators.get(viewType);
        View view = indicator.getViewCell(parent.getContext(), parent);
        if (view.getLayoutParams() == null) {
            boolean vertical = mAdapterConfigs.getLayoutManagerOrientation() == RecyclerView.VERTICAL;
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    vertical ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        GBRecyclerViewHolder holder = new GBRecyclerViewHolder(view);
        holder.setIsRecyclable(indicator.isViewAllowedReuse());
        indicator.initCell(holder, indicator.getUIParametersOnce(mSectionId));
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull final GBRecyclerViewHolder holder, int position) {
        final GBRecyclerViewIndicator indicator = mIndicators.get(position);
        holder.setCurrentRecyclerViewIndicator(indicator);
        // Set before the refresh, so a click listener the indicator puts on the cell comes first.
        if (mOnClickListener != null) {
            holder.itemView.setOnClickListener(view -> {
                int clickedPosition = holder.getBindingAdapterPosition();
                if (mOnClickListener != null && clickedPosition != RecyclerView.NO_POSITION) {
                    mOnClickListener.onItemClick(view, holder.getCurrentRecyclerViewIndicator(), clickedPosition);
                }
            });
        }
        int columnPosition = getLayoutManagerType() == GBRecyclerLayoutManagerType.GRID_LAYOUT
                ? mSpanSizeLookup.getSpanIndex(position, getGBColumnsCount()) : 0;
        indicator.refreshCell(holder, this, indicator.getUIParametersOnce(mSectionId), position, columnPosition);
    }
}
