package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.SwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementInset;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.indicators.swipe.SwipeBrowsingEInsetIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * this view class will define the UI for the ROOT MENU slider of Swipe Browsing mode
 */

public class SwipeRootMenuView extends AbsRootMenuView {

    // this attribute will specify the layout that will be used to generate this UI
    private static final int LAYOUT_ID = R.layout.browsing_root_swipe_menu;

    // these fields will make a refrence of all UI views in the layout

    // this field will make a refrence to the recyclerview adapter that will display indicators in body
    private SwipeMenuRecyclerAdapter mGBRecyclerAdapter;
    private GBRecyclerView mRecycleViewBody;

    // this field will make a reference to the background view that will show all indicator views
    private ViewGroup mViewBackground;
    // this field will make a refrence to the background image of the background view
    private ImageView mViewBackgroundImage;
    // this field will make a refrence to the header container that will display heade Indicators
    private LinearLayout mViewHeaderContainer;
    // this field will make a refrence to the footer container that will displya footers indicators
    private LinearLayout mViewFooterContainer;

    // this field will make a reference to the UI params generated from UI settings parameters
    // it contain user preferences on this UI
    private SwipeBaseElementUIParams mUIParams;

    public SwipeRootMenuView(@NonNull Context context) {
        super(context);
    }

    public SwipeRootMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRootMenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initUI() {

        // get UI parameters from user settings to show this UI
        mUIParams = new SwipeBaseElementUIParams().generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        // inflate layout and add the view to parent
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID,this,true);

        // fetch all UI views from layout
        mViewBackgroundImage = findViewById(R.id.root_menu_background_image);
        mViewBackground = findViewById(R.id.root_menu_background);
        mViewHeaderContainer = findViewById(R.id.root_menu_header_container);
        mViewFooterContainer = findViewById(R.id.root_menu_footer_container);
        mRecycleViewBody = findViewById(R.id.root_menu_recyclerview);

        // init and prepare UI data
        mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());


        // set background colors and images in views where it should be
        if(mUIParams.mBackgroundgradient != null && mUIParams.mBackgroundgradient.isEnabled()) mViewBackground.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
        else mViewBackground.setBackgroundColor(mUIParams.mBackgroundcolor);
        mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
        mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);
        // The image is loaded only when a non-empty URL is configured; otherwise the image view
        // keeps its default content.
        if(mUIParams.mBackgroundimage != null && Utils.isStringNonNull(mUIParams.mBackgroundimage.getImageUrl())) mViewBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(mUIParams.mBackgroundimage.getImageUrl()));



        // set view parameters of recyclview layout height
        // the list takes the full height when aligned to top, otherwise it wraps its content

        if(mUIParams.mBodyVerticalAlignGravity == Gravity.TOP) {
            ViewGroup.LayoutParams recycleViewparams = mRecycleViewBody.getLayoutParams();
            recycleViewparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mRecycleViewBody.setLayoutParams(recycleViewparams);
        }
        else {
            ViewGroup.LayoutParams recycleViewparams = mRecycleViewBody.getLayoutParams();
            recycleViewparams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRecycleViewBody.setLayoutParams(recycleViewparams);
        }

        // set visibility of two containers header and footer
        mViewHeaderContainer.setVisibility(mUIParams.mHeaderEnabled? VISIBLE : GONE );
        mViewFooterContainer.setVisibility(mUIParams.mFooterEnabled? VISIBLE : GONE );


        // set width of the menu according to user settings
        ViewGroup.LayoutParams menuContainerParams = getLayoutParams();
        menuContainerParams.width = (int) Math.round(UiUtils.getScreenWidth(getContext())* BrowsingSettings.getGbsettingsRootBrowsingWidthPercentage(getGBBrowsingModeType()));
        setLayoutParams(menuContainerParams);

    }

    /**
     * The adapter is created lazily and kept, so every call returns the same instance and list
     * data survives repeated calls.
     */
    protected SwipeMenuRecyclerAdapter getRecyclerViewAdapter(){
        if(mGBRecyclerAdapter == null){
            GBBaseAdapterConfigs configs = new GBBaseAdapterConfigs.Builder()
                    .setLayoutManagerOrientation(RecyclerView.VERTICAL)
                    .build();
            mGBRecyclerAdapter = new SwipeMenuRecyclerAdapter(getContext(),configs,"");
        }
        return mGBRecyclerAdapter;
    }


    @Override
    public void onShowMenu() {
            refreshUIElements();
    }

    @Override
    public void onHiddingMenu() {
        refreshUIElements();
    }

    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> header, List<GBBaseBrowsingElementIndicator> body, List<GBBaseBrowsingElementIndicator> footer, List<GBBaseBrowsingElementIndicator> overlayindicators) {

        // The final order is header items or the top inset, then body, then footer items or the
        // bottom inset. applySystemInsets depends on the insets being at the two ends.
        List<GBBaseBrowsingElementIndicator> indicators = new ArrayList<>();


        //handle indicators for headers
        if(mUIParams.mHeaderEnabled){

            mViewHeaderContainer.removeAllViews();
            if(mUIParams.mHeaderFloating){

                // The filter works on a copy so that removing entries does not shift the indexes
                // of the list being iterated. remove(Object) drops only the first equal element,
                // so a duplicated hidden indicator keeps its other copies.
                ArrayList<GBBaseBrowsingElementIndicator> _header = new ArrayList<>(header);
                for(int i = 0 ; i < header.size(); i++)
                {
                    if(!GBLinksManager.shouldDisplayLink(header.get(i).getObjectData().getLinkNavigation())){
                        _header.remove(header.get(i));
                    }
                }

                // The inset takes the header color only when visible header items follow it, so
                // the status bar area matches the floating header. With no headers it stays
                // transparent over the menu background.
                int color = _header.isEmpty()? Color.TRANSPARENT : mUIParams.mHeaderBackgroundcolor;
                // In floating mode the header scrolls with the list, so the top inset goes in
                // front of it as the first list item.
                _header.add(0,  getInsetIndicator(color,GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER));
                indicators.addAll(_header);
                mViewHeaderContainer.setVisibility(GONE);
            }
            else {
                mViewHeaderContainer.setVisibility(VISIBLE);
                for(GBBaseBrowsingElementIndicator i : header)
                {
                    if(GBLinksManager.shouldDisplayLink(i.getObjectData().getLinkNavigation())){
                        mViewHeaderContainer.addView(i.getStaticView(getContext()));
                    }
                }

                // When the static header shows nothing, a transparent inset keeps list content out
                // from under the status bar.
                if(mViewHeaderContainer.getChildCount() == 0){
                    indicators.add(getInsetIndicator(Color.TRANSPARENT, GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER));
                }
            }
        }
        else {
            mViewHeaderContainer.setVisibility(GONE);
            // With the header disabled, the list itself must reserve the top system inset.
            indicators.add(getInsetIndicator(Color.TRANSPARENT, GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER));
        }

        //handle indicators for body

        ArrayList<GBBaseBrowsingElementIndicator> _body = new ArrayList<>(body);
        // The copy-and-remove pattern is the same as for the header: iterate the original and
        // remove from the copy.
        for(int i = 0 ; i < body.size(); i++)
        {
            if(!GBLinksManager.shouldDisplayLink(body.get(i).getObjectData().getLinkNavigation())){
                _body.remove(body.get(i));
            }
        }
        indicators.addAll(_body);


        //handle indicators for footers
        if(mUIParams.mFooterEnabled){
            mViewFooterContainer.removeAllViews();
            if(mUIParams.mFooterFloating){

                ArrayList<GBBaseBrowsingElementIndicator> _footer = new ArrayList<>(footer);
                for(int i = 0 ; i < footer.size(); i++)
                {
                    if(!GBLinksManager.shouldDisplayLink(footer.get(i).getObjectData().getLinkNavigation())){
                        _footer.remove(footer.get(i));
                    }
                }

                // Floating footer items scroll with the list, and the bottom inset is appended
                // after them so it is always the last item.
                indicators.addAll(_footer);
                mViewFooterContainer.setVisibility(GONE);
                int color = _footer.isEmpty()? Color.TRANSPARENT : mUIParams.mFooterBackgroundcolor;
                indicators.add(getInsetIndicator(color, GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER));
            }
            else {
                mViewFooterContainer.setVisibility(VISIBLE);
                for(GBBaseBrowsingElementIndicator i : footer)
                {
                    if(GBLinksManager.shouldDisplayLink(i.getObjectData().getLinkNavigation())) {
                        mViewFooterContainer.addView(i.getStaticView(getContext()));
                    }
                }

                if(mViewFooterContainer.getChildCount() == 0){
                    indicators.add(getInsetIndicator(Color.TRANSPARENT, GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER));
                }
            }
            // The static footer container is hidden when the source list is empty. It is not
            // hidden when every footer was filtered out, and that case is covered by the
            // transparent inset above.
            if(footer.isEmpty()) mViewFooterContainer.setVisibility(GONE);
        }
        else  {
            mViewFooterContainer.setVisibility(GONE);
            // With the footer disabled, the list reserves the bottom system inset.
            indicators.add(getInsetIndicator(Color.TRANSPARENT, GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER));
        }

        // set data to recyclerview adapter
        getRecyclerViewAdapter().addListData(indicators,true);

        refreshUIElements();
    }

    private SwipeBrowsingEInsetIndicator mTopInsetIndicator;
    private SwipeBrowsingEInsetIndicator mBottomInsetIndicator;
    /**
     * Both inset indicators are created once and then reused, so the color given on later calls is
     * ignored. The first color passed for each location stays for the lifetime of this view, even
     * if a later header or footer becomes empty or non-empty.
     */
    private SwipeBrowsingEInsetIndicator getInsetIndicator(int color, GBBaseBrowsingElementItem.BrowsingElementLocation location){

        if(location == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {
            if(mTopInsetIndicator == null) mTopInsetIndicator = new SwipeBrowsingEInsetIndicator(new SwipeBrowsingElementInset(GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER), color);

            return mTopInsetIndicator;
        } else {
            if (mBottomInsetIndicator == null)
                mBottomInsetIndicator = new SwipeBrowsingEInsetIndicator(new SwipeBrowsingElementInset(GBBaseBrowsingElementItem.BrowsingElementLocation.FOOTER), color);

            return mBottomInsetIndicator;
        }
    }


    @Override
    protected void onRefreshUIElements() {
        // getRecyclerViewAdapter never returns null here, so this check always passes.
        if(getRecyclerViewAdapter() != null) getRecyclerViewAdapter().notifyDataSetChanged();
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
    }

    public void applySystemInsets(@NotNull GBWindowInsets insets) {
        // Padding is only applied when the container holds views, because an empty container lets
        // the inset indicators inside the list absorb the system bars instead.
        if(mViewHeaderContainer != null && mViewHeaderContainer.getChildCount()!=0)
            UiUtilsExtKt.setPaddingTop(mViewHeaderContainer,insets.getTop());

        if(mViewFooterContainer != null && mViewFooterContainer.getChildCount()!=0) {
            UiUtilsExtKt.setPaddingBottom(mViewFooterContainer, insets.getBottom());
        }

        if (mTopInsetIndicator != null) {
            mTopInsetIndicator.setInsetHeight(insets.getTop());
            // This assumes the header inset is item 0. Floating headers insert it at index 0, and
            // the other header branches add it before any body item. With a non-empty static
            // header no inset is added, so position 0 is the first body item instead.
            getRecyclerViewAdapter().notifyItemChanged(0);
        }
        if (mBottomInsetIndicator != null) {
            mBottomInsetIndicator.setInsetHeight(insets.getBottom());
            // This assumes the footer inset is the last adapter item. That holds because
            // onAddingIndicators always appends a FOOTER inset last, except when a static footer
            // container has visible children. In that case the last item is a body indicator, and
            // it is refreshed without need.
            getRecyclerViewAdapter().notifyItemChanged(getRecyclerViewAdapter().getItemCount() - 1);
        }

    }
}
