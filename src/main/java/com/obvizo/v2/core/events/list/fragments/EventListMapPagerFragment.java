/*
 * Shows a section's events as a pager of subsection lists beside a map fragment the width of the
 * screen, all in one horizontally scrolled container, and switches between them by scrolling that
 * container. Pages report their event lists through mMapsListListener; the fragment caches each
 * list by page position and sends the current page's list to the map, both when a page reports and
 * when the user changes page. A button animates the container between scroll 0 (list) and the
 * device width (map) and hides the category selector while the map shows.
 */
package com.obvizo.v2.core.events.list.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.GBViewPager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.adapters.EventListMapPagerAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class EventListMapPagerFragment  extends SimpleNavbarPagerFragment
{
    private final static String TAG = "EventListMapPagerFragment";
    private ImageButton mMapButton;
    private LinearLayout mFragmentContainer;
    private EventMapListFragment mEventMapListFragment;
    private SettingsConstants.TemplateType mTemplateType;

    /**
     * Filled only by mMapsListListener, so a page that has not reported yet has no entry.
     */
    private SparseArray<List<GBEvent>> mMapsListItemsBySubsection = new SparseArray<>();

    private int mDeviceWidth;

    public static EventListMapPagerFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        EventListMapPagerFragment pagerFragment = new EventListMapPagerFragment();
        Bundle bundle = pagerFragment.createBundle(sectionId, subsectionIndex);
        bundle.putSerializable("templateType", templateType);
        pagerFragment.setArguments(bundle);
        // Kept in the arguments for recoverBundle after re-creation, and in the field for this
        // instance.
        pagerFragment.mTemplateType = templateType;
        return pagerFragment;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if(bundle != null){
            try{
                // A failed read or cast is only logged and leaves mTemplateType unchanged.
                mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
            }catch (Exception e){
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }

    private MapsListListener mMapsListListener = new MapsListListener()
    {
        @Override
        public void refreshMapPlaces(ArrayList<GBEvent> gbplaceslist, int position)
        {
            // Position -1 is cached under page 0 and always sent to the map; other pages reach the
            // map only when they are the current page, otherwise they only update the cache.
            int index = position == -1 ? 0 : position;
            mMapsListItemsBySubsection.put(index, gbplaceslist);

            if(position == -1 || getPager().getCurrentItem() == position)
            {
                mEventMapListFragment.refreshEventPoints(gbplaceslist, position);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        GBLog.i(TAG, "onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);


        inflater.inflate(R.layout.event_list_map_pager_fragment, getContentView(), true);
        mFragmentContainer = view.findViewById(R.id.horizontal_scroll_content);
        FrameLayout mapContainer = view.findViewById(R.id.map_container);
        mMapButton = (ImageButton) view.findViewById(R.id.map_button);
        mDeviceWidth = getResources().getDisplayMetrics().widthPixels;

        setPager((GBViewPager) view.findViewById(R.id.multicat_pager));
        GBFragmentStatePagerAdapter adapter = new EventListMapPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType, mMapsListListener);
        getPager().setAdapter(adapter);

        adapter.getCreatedFragmentIndexLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer fragmentIndex) {
                // Each newly created page has its navbar scroll offset reset to 0.
                mNavbar.updateSubsectionScrolledY(fragmentIndex, 0);
            }
        });

        // Making the map container the width of the device means a scroll of mDeviceWidth shows
        // exactly the map.
        mapContainer.setLayoutParams(new LinearLayout.LayoutParams(mDeviceWidth, LinearLayout.LayoutParams.MATCH_PARENT));

        //Map
        FragmentManager manager = getChildFragmentManager();
        // The child manager may still hold the map fragment from an earlier instance, so a new one
        // is added only when none is found.
        mEventMapListFragment = (EventMapListFragment) manager.findFragmentById(mapContainer.getId());
        if (mEventMapListFragment == null)
        {
            mEventMapListFragment = new EventMapListFragment(mSectionId);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(mapContainer.getId(), mEventMapListFragment, "map"+this.hashCode());
            transaction.commit();
        }

        // If the list is enabled but not shown first, the fragment opens on the map and hides the
        // button. If the list is disabled, it opens on the map and sets no click handler.
        if (Settings.getGbsettingsSectionsDisplaylist(mSectionId))
        {
            if(!Settings.getGbsettingsSectionsDisplaylistfirst(mSectionId))
            {
                scrollToMapWithoutAnim();
                mMapButton.setVisibility(View.GONE);
            }

            mMapButton.setImageResource(R.drawable.byajaccio_map_icon);
            mMapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    toggleButtonBackground();
                    toggleMapAndList();
                }
            });
        }
        else
        {
            scrollToMapWithoutAnim();
        }

        initPagerBehaviour();
        return view;
    }

    private void toggleButtonBackground()
    {
        // Reads the scroll before the toggle animates it: when scrolled away from 0 the map is
        // about to close, so the map icon is shown; at 0 the list icon is shown.
        int resource = mFragmentContainer.getScrollX() != 0
            ? R.drawable.byajaccio_map_icon
            : R.drawable.byajaccio_list_icon;
        mMapButton.setImageResource(resource);
    }

    @Override
    protected void initPagerBehaviour()
    {
        super.initPagerBehaviour();
        getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i)
            {
                setSelection(i);

                // Send a feedback
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.CLICKCATEGORIES, getCurrentCategoryView());

                //Refresh map places
                refreshMarkersOnMap(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    private void toggleMapAndList()
    {
        Animation hideAnim;

        // Going back to the list shows the category selector again only after the animation ends;
        // going to the map hides it right away. Either change happens only when there is more than
        // one subsection.
        if(mFragmentContainer.getScrollX() != 0)
        {
            hideAnim = new ScrollAnim(mFragmentContainer.getScrollX(), 0);

            if(Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)
            {
                hideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showOrHideCategorie(true);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
            }
        }
        else
        {
            hideAnim = new ScrollAnim(0, mDeviceWidth);
            if(Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) showOrHideCategorie(false);
        }

        hideAnim.setDuration(300);
        hideAnim.setInterpolator(new DecelerateInterpolator());
        hideAnim.setStartOffset(0);
        mFragmentContainer.startAnimation(hideAnim);
    }

    private class ScrollAnim extends Animation
    {
        private int mInitialX, mTargetedX;

        public ScrollAnim(int _initialX, int _targetedX)
        {
            mInitialX = _initialX;
            mTargetedX = _targetedX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t)
        {
            // Scrolls the container directly instead of using the Transformation; for example, 0
            // to 1080 at time 0.5 gives 540.
            int newScrollX = (int) (mInitialX + (mTargetedX - mInitialX)*interpolatedTime);
            mFragmentContainer.scrollTo(newScrollX, 0);
        }
    }

    private void showOrHideCategorie(boolean _show)
    {
        // Other template values change nothing.
        switch(mCategoryTemplate)
        {
            case CIRCLEBAND:
                mCircleBand.setVisibility( _show ? View.VISIBLE : View.GONE);
                break;

            case PAGER:
                mViewPagerIndicatorDots.setVisibility(_show ? View.VISIBLE : View.GONE);
                break;

            case DROPDOWN:
                mCategorieDropdown.setVisibility( _show ? View.VISIBLE : View.GONE);
                break;
        }
    }

    private void scrollToMapWithoutAnim()
    {
        // The selector is hidden 1200 ms later on the current thread's looper, with no check of
        // the subsection count.
        mFragmentContainer.scrollTo(mDeviceWidth, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showOrHideCategorie(false);
            }
        }, 1200);
    }

    private void refreshMarkersOnMap(int position)
    {
        // SparseArray.get gives null for a page with no cached list, and that null goes to the
        // map.
        mEventMapListFragment.refreshEventPoints(mMapsListItemsBySubsection.get(position), position);
    }

    public interface MapsListListener
    {
        public void refreshMapPlaces(ArrayList<GBEvent> gbplaceslist, int position);
    }
}
