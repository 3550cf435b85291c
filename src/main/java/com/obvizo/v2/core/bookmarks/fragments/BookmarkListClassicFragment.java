/*
 * Shows a section's bookmarks as a list, or an empty-state panel when there are none. Tapping a
 * row opens a detail screen with the ids of all bookmarks, and swiping a row left deletes it.
 * onCreateView builds and styles the view tree only once and caches it in mMainContainer. On every
 * call it then refreshes the content and installs the swipe handler. The bookmark map, recycler
 * view, navbar, deletion flag and deleteBookmark are shared with the base list fragment, and
 * refreshLayoutComponents keeps the list and empty panel in step with that map.
 */
package com.obvizo.v2.core.bookmarks.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.bookmarks.adapters.BookmarkListClassicRecyclerAdapter;
import com.obvizo.v2.core.bookmarks.indicators.BookmarkListClassicIndicator;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;

import java.util.ArrayList;

public class BookmarkListClassicFragment extends BookmarkBaseListFragment {

    private static final String TAG = BookmarkListClassicFragment.class.getSimpleName();
    private static final int LAYOUT_ID = R.layout.bookmark_base_fragment;
    // Views
    protected ViewGroup mEmptyContainer;
    protected View mMainContainer;

    /**
     * Creates the fragment and hands the section id and index to the base class's createBundle
     * before it is returned.
     */
    public static BookmarkListClassicFragment newInstance(final String sectionId, final int index) {
        BookmarkListClassicFragment bookmarkListClassicFragment = new BookmarkListClassicFragment();

        bookmarkListClassicFragment.createBundle(sectionId, index);
        return bookmarkListClassicFragment;
    }

    public BookmarkListClassicFragment() {
        super();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The views are built and styled only on the first call; later calls reuse the cached tree
        // and run only the refresh and the swipe-handler setup below.
        if (mMainContainer == null) {

            mMainContainer = super.onCreateView(inflater, container, savedInstanceState);

            // Attaches the bookmark layout into the base content view at once, so the findViewById
            // calls on mMainContainer below can reach the list and the empty container.
            inflater.inflate(LAYOUT_ID, getContentView(), true);

            // Classic V3 users get an observer on their subscriptions, tied to the view lifecycle;
            // other users get an ad banner for this section instead.
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation().getSubscriptionsManager().getUserSubscriptionsLiveData().observe(getViewLifecycleOwner(), onSubscriptionChanged());
            } else {
                mAdView.initializeAdBanner(mSectionId);
            }

            // These margins serve twice: each nonzero side gets a colored border strip below, and
            // all four are reapplied as template margins whenever the under-navbar height changes.
            int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
            int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
            int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
            int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

            // Main content
            mRecyclerView = (GBRecyclerView) mMainContainer.findViewById(R.id.boorkmarks_list);
            mRecyclerAdapter = getRecyclerAdapter();
            // Registers this fragment as the click listener for the adapter's cells.
            mRecyclerAdapter.setOnClickRecyclerAdapterViewListener(this);
            mRecyclerView.setGBAdapter(mRecyclerAdapter);
            attachNavbarToScroll(mRecyclerView);
            mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

            UiUtils.reinitRecyclerView(mRecyclerView);

            // Empty container
            mEmptyContainer = (ViewGroup) mMainContainer.findViewById(R.id.bookmarks_empty);
            float listBgOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
            // Folds the configured opacity into the list background color before it is applied to
            // the empty panel.
            int listBgColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), listBgOpacity);
            mEmptyContainer.setBackgroundColor(listBgColor);
            // Pushes the empty panel below the navbar so its text and icon are not hidden behind
            // it.
            UiUtilsExtKt.applyNavbarHeightAsMarginTop(mEmptyContainer, mNavbar);
            GBTextView text = (GBTextView) mEmptyContainer.findViewById(R.id.bookmark_nocontent_text);
            text.setGBSettingsFont(Settings.getGbsettingsSectionsSubtitlefont(mSectionId));
            text.setText(Settings.getGbsettingsSectionsEmptytext(mSectionId));

            final ImageView icon = (ImageView) mEmptyContainer.findViewById(R.id.bookmark_nocontent_icon);
            final GBSettingsImage emptyLgImage = Settings.getGbsettingsSectionsPlaceholderImage(mSectionId);
            // A valid placeholder image is rendered as a bitmap tinted with the subtitle font
            // color. Otherwise the bundled vector icon is used, and SRC_IN keeps its shape but
            // replaces its color with that same font color.
            if (emptyLgImage.isValid()) {
                int iconColor = Settings.getGbsettingsSectionsSubtitlefont(mSectionId).getColor();
                icon.setImageBitmap(UiUtils.generateSettingsImageBitmap(emptyLgImage, iconColor));
            } else {
                icon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.bookmark_nocontent));
                icon.setColorFilter(Settings.getGbsettingsSectionsSubtitlefont(mSectionId).getColor(), PorterDuff.Mode.SRC_IN);
            }

            int bordercolor = Settings.getGbsettingsSectionsBordercolor(mSectionId);

            // Only sides with a nonzero margin get the border color; a zero margin leaves that
            // strip's background as the layout defines it.
            if (top != 0) {
                mMainContainer.findViewById(R.id.cell_border_top).setBackgroundColor(bordercolor);
            }

            if (left != 0) {
                mMainContainer.findViewById(R.id.cell_border_left).setBackgroundColor(bordercolor);
            }

            if (right != 0) {
                mMainContainer.findViewById(R.id.cell_border_right).setBackgroundColor(bordercolor);
            }

            if (bottom != 0) {
                mMainContainer.findViewById(R.id.cell_border_bottom).setBackgroundColor(bordercolor);
            }

            // The emitted height is ignored; each change simply reapplies the four margins
            // captured above.
            getUnderNavbarHeightLiveData().observe(getViewLifecycleOwner(), integer ->
                    setTemplateMargins(left, top, right, bottom, true)
            );
        }

        // These two run on every call, including when the cached view tree is returned.
        refreshScreen();

        setUpItemTouchHelper();

        return mMainContainer;
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position) {

        final FragmentActivity context = getActivity();
        final Intent intent = new Intent(context, BookmarkDetailActivity.class);
        // Bookmark ids are collected in the iteration order of the map's key set, and position
        // indexes into that list.
        ArrayList<GBItem> helperMap = new ArrayList<>();
        ArrayList<String> helperList = new ArrayList<>();
        helperMap.addAll(mFavoritesMap.keySet());

        for (GBItem item : helperMap) {
            helperList.add(item.getId());
        }

        // Nothing opens when there are no bookmarks or the position is out of range; for example,
        // with 3 bookmarks, position 3 returns here.
        if (helperList.isEmpty() || (position < 0 || position >= helperList.size())) {
            return;
        }

        // The detail screen receives all ids plus the selected index, so it can page through every
        // bookmark from the tapped one.
        intent.putStringArrayListExtra("items_ids", helperList);
        intent.putExtra("selectedItem", position);
        intent.putExtra("sectionIndex", mSectionId);

        final Activity activity = getActivity();

        GBLog.w(TAG, activity.getClass().getName());

        activity.startActivity(intent);

        // The forward transition for this section is set after startActivity, since it replaces
        // the animation of the launch that was just made.
        NavigationAnimationUtils.overrideForwardAnimation(activity, mSectionId);
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(String sectionId) {
        return new BookmarkListClassicRecyclerAdapter(getActivity(), sectionId);
    }

    /**
     * Exactly one of the list and the empty panel is visible. INVISIBLE rather than GONE keeps the
     * hidden one's layout space.
     */
    @Override
    protected void refreshLayoutComponents() {
        mRecyclerView.setVisibility(mFavoritesMap.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        mEmptyContainer.setVisibility(!mFavoritesMap.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    private void setUpItemTouchHelper() {

        // Zero drag flags and LEFT swipe only: rows cannot be reordered and can be dismissed only
        // toward the left.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                  @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Swipes are ignored while a deletion is in progress, so one deletion cannot
                // overlap another.
                if (!mIsDeleting) {
                    ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.ACTIONTOOLBAR, viewHolder.itemView);
                    BookmarkListClassicIndicator indicator = (BookmarkListClassicIndicator) ((GBRecyclerViewHolder) viewHolder).getCurrentRecyclerViewIndicator();

                    // The adapter position is mapped to the list's indicator position; only a
                    // non-negative result deletes, and that position is passed along with the
                    // bookmark item.
                    if (getRecyclerAdapter().getGBListIndicatorPosition(viewHolder.getAdapterPosition()) >= 0) {
                        GBLog.i(TAG, "position " + getRecyclerAdapter().getGBListIndicatorPosition(viewHolder.getAdapterPosition()));
                        deleteBookmark((GBItem) indicator.getObjectData(),
                                getRecyclerAdapter().getGBListIndicatorPosition(viewHolder.getAdapterPosition()));
                    }
                }
            }

            @Override
            public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // Drawn only while swiping. dX is negative for a left swipe, so the red rectangle
                // covers the gap from right+dX to the row's right edge.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon box is one third of the row height. For a 90px row, width is 30,
                    // and the icon fills right-60 to right-30 horizontally and top+30 to bottom-30
                    // vertically: a 30x30 square.
                    float width = height / 3;

                    Paint p = new Paint();
                    p.setColor(Color.parseColor("#D32F2F"));
                    RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                    c.drawRect(background, p);

                    Bitmap icon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.ic_delete));
                    RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                    c.drawBitmap(icon, null, icon_dest, p);

                }
                // The superclass then moves the row by dX, uncovering the red background drawn
                // underneath.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(getRecyclerView());
    }
}
