package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Detail pager over the items of a list: the extras give the section ("sectionIndex"), the ids of
 * the list's items ("items_ids", read back from the items cache into mItems) and the index the
 * pager opens at ("selectedItem"). Subclasses inflate their layout into mRootContainer, give the
 * pager mPagerAdapter and build one page per item with newFragment.
 */
public abstract class DetailSwipeActivity extends AppCompatActivity {

    public static final String EXTRA_SECTION_ID = "sectionIndex";
    public static final String EXTRA_ITEMS_IDS = "items_ids";
    public static final String EXTRA_SELECTED_ITEM = "selectedItem";

    private static final long DRAG_CLOSE_DURATION_MS = 300;

    protected String mSectionId;
    /** Id of the list the items were taken from, when it is not the section's own. */
    protected String mExpectedId;
    protected List<GBItem> mItems = new ArrayList<>();
    protected ViewGroup mRootContainer;
    protected CommonNavbar mNavbar;
    protected ViewPager mPager;
    protected PagerAdapter mPagerAdapter;
    /** The pages alive, by position. */
    protected final SparseArray<WeakReference<Fragment>> mFragList = new SparseArray<>();
    protected DetailsViewModel mViewModel;
    protected VerticalDragLayout mDragLayout;

    private ArrayList<String> mItemsIds;

    /** The page shown at position. */
    protected abstract Fragment newFragment(int position);

    /** Number of pages. */
    protected abstract int nbFragments();

    /** mItems was read again (e.g. after the user's access changed): pages follow it. */
    protected abstract void refreshContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_swipe_activity);
        mRootContainer = findViewById(R.id.detail_swipe_root_container);

        mItemsIds = getIntent().getStringArrayListExtra(EXTRA_ITEMS_IDS);
        readItems();

        // The section's insets exist before a subclass's onCreate adds its toolbar's height to them.
        InsetsManager.INSTANCE.getScreenState(getIntent().getStringExtra(EXTRA_SECTION_ID));
        mViewModel = new ViewModelProvider(this).get(DetailsViewModel.class);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());

        if (observeSubscriptionUpdates()) {
            // Logging in or out changes which items come in full: pages are rebuilt from the cache.
            LiveData<GBApiUserHelper.UserEventType> userEvents = GBApiUserHelper.INSTANCE.getUserEventLiveData();
            final GBApiUserHelper.UserEventType[] lastEvent = {GBApiUserHelper.INSTANCE.getUserEventType()};
            userEvents.observe(this, event -> {
                // The event already there when the screen opened is no change.
                if (event == lastEvent[0]) return;
                lastEvent[0] = event;
                // The pages are rebuilt where the user is (a subclass may give the pager a new adapter).
                int current = mPager != null ? mPager.getCurrentItem() : 0;
                readItems();
                refreshContent();
                mPagerAdapter.notifyDataSetChanged();
                if (mPager != null) mPager.setCurrentItem(Math.min(current, Math.max(nbFragments() - 1, 0)), false);
            });
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Subclasses know their section only once their onCreate ran.
        InsetsManager.INSTANCE.getScreenState(getInsetsId()).observe(this, this::onScreenStateChanged);
        GBApplication.getSystemAndCutoutInsetsLiveData().observe(this, this::updateTransversalPlayerBottomMarginWithSystemInsets);
    }

    private void readItems() {
        mItems.clear();
        if (mItemsIds != null) {
            mItems.addAll(DataManager.instance().getItemsFromCacheForDetails(mItemsIds));
        }
    }

    /** Items the pager has a page for (set by setUpItemsPager); the others are left out. */
    private Predicate<GBItem> mHasPage;

    /**
     * The plain pager screen (bookmark_detail_activity): the section's navbar with a back button, the
     * dismissable layout, the pages of the items hasPage accepts, at the item the intent selected.
     */
    protected void setUpItemsPager(Predicate<GBItem> hasPage) {
        mSectionId = getIntent().getStringExtra(EXTRA_SECTION_ID);
        int selected = getIntent().getIntExtra(EXTRA_SELECTED_ITEM, 0);
        String selectedId = selected >= 0 && selected < mItems.size() ? mItems.get(selected).getId() : null;
        mHasPage = hasPage;
        removeItemsWithoutPage();

        getLayoutInflater().inflate(R.layout.bookmark_detail_activity, mRootContainer, true);
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        mDragLayout = findViewById(R.id.main_content);
        if (isDragEnabled()) {
            manageDragLayout();
        } else {
            mDragLayout.setIsDragEnabled(false);
        }

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        int current = 0;
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getId().equals(selectedId)) current = i;
        }
        mPager.setCurrentItem(current);
        mViewModel.setSelectedItemIndex(mPager.getCurrentItem());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mNavbar.refreshNavbarState(0);
                mViewModel.setSelectedItemIndex(position);
            }
        });
    }

    /** The items were read again: the pager of setUpItemsPager shows them. */
    protected void refreshItemsPager() {
        removeItemsWithoutPage();
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
    }

    private void removeItemsWithoutPage() {
        for (Iterator<GBItem> it = mItems.iterator(); it.hasNext(); ) {
            GBItem item = it.next();
            if (!mHasPage.test(item)) {
                GBLog.w(getClass().getSimpleName(), "No page for " + item.getClass().getSimpleName() + " " + item.getId());
                it.remove();
            }
        }
    }

    /** The item of the page at position. */
    public GBItem getItem(int position) {
        return mItems.get(position);
    }

    /** A page scrolled: the navbar follows. */
    public void onScroll(float currentY, float previousY) {
        mNavbar.notifyScrollChanged((int) previousY, (int) currentY, 0);
    }

    /** Pages follow the user's access to the items unless a subclass says otherwise. */
    protected boolean observeSubscriptionUpdates() {
        return true;
    }

    /** Key of the bottom insets (ad banner, player) this screen follows. */
    protected String getInsetsId() {
        return mSectionId;
    }

    /** The bottom insets changed. */
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        if (mPager != null) {
            mPager.setPadding(mPager.getPaddingLeft(), mPager.getPaddingTop(), mPager.getPaddingRight(),
                    InsetsManager.INSTANCE.getInsetValue(getInsetsId(), true, true, true, true, false));
        }
    }

    /**
     * The system bars changed: the mini player's place (view_transversal_player_placeholder, when
     * the layout has one) stays above them.
     */
    protected void updateTransversalPlayerBottomMarginWithSystemInsets(GBWindowInsets insets) {
        View transversalPlayerContainer = findViewById(R.id.view_transversal_player_placeholder);
        if (transversalPlayerContainer != null) {
            UiUtilsExtKt.setBottomMargin(transversalPlayerContainer, insets.getBottom());
        }
    }

    /** The detail opened as a cover (sliding up) can be dragged down to close. */
    protected boolean isDragEnabled() {
        return Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER;
    }

    /** Makes mDragLayout close the screen at the end of a drag. */
    protected void manageDragLayout() {
        mDragLayout.setIsDragEnabled(true);
        mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
            @Override
            public void onDrag(@NonNull VerticalDragLayout.DragType dragType) {
            }

            @Override
            public void onDragCancel(@NonNull VerticalDragLayout.DragType dragType) {
            }

            @Override
            public void onDragEnd(@NonNull VerticalDragLayout.DragType dragType) {
                mDragLayout.postDelayed(() -> {
                    finish();
                    overridePendingTransition(0, 0);
                }, DRAG_CLOSE_DURATION_MS);
            }
        });
    }

    /** Back button on the left of mNavbar: closes the detail. */
    protected void addBackButtonToNavbar() {
        CommonNavbarButton backButton = isDragEnabled()
                ? CommonNavbarButton.createDetailsBackButton(this, mSectionId)
                : CommonNavbarButton.createBackButton(this, mSectionId);
        mNavbar.addLeftButton(backButton, v -> finish());
    }

    /** One page per item, built by newFragment; the live pages are kept in mFragList. */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return newFragment(position);
        }

        @Override
        public int getCount() {
            return nbFragments();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragList.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            mFragList.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Rebuilt pages replace the old ones after a refresh.
            return POSITION_NONE;
        }
    }
}
