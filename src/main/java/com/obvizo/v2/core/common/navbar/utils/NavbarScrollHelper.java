/*
 * Turns scroll movement of a recycler, list, web or scroll view into scroll positions for a
 * CommonNavbar, which reacts using an animation threshold. The Builder creates the helper and
 * attaches one of its listeners to each view passed in, and every listener reports through
 * notifyScrollChanged. Recycler and list listeners keep a running scroll Y per subsection inside
 * the navbar by adding each delta to the stored value. The web, scroll and about views report
 * their own offsets directly.
 */
package com.obvizo.v2.core.common.navbar.utils;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;

public class NavbarScrollHelper {
    private CommonNavbar mNavbar;
    private ListViewScrollTracker mListViewScrollTracker;

    /**
     * Read by every listener at scroll time, so a threshold set after the views are attached still
     * applies; it is 0 until set.
     */
    private int mThreshold = 0;

    private NavbarScrollHelper(CommonNavbar navbar){
        mNavbar = navbar;
    }

    public void setThreshold(int threshold){
        mThreshold = threshold;
    }

    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        // True from the start of a drag until the list goes idle. A fling that settles after a
        // drag still counts, while scrolls that start without a drag are ignored.
        boolean mUserScrolled = false;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    mUserScrolled = false;
                    break;

                case RecyclerView.SCROLL_STATE_DRAGGING:
                    mUserScrolled = true;
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if(mNavbar == null)
                return;

            if (mUserScrolled) {
                int subsectionPosition;

                // A recyclerTag holding a position other than -1 ties this recycler to that
                // subsection; a missing tag or -1 means the current subsection.
                if(recyclerView.getTag(R.id.recyclerTag) == null || ((Integer)recyclerView.getTag(R.id.recyclerTag)) == -1)
                    subsectionPosition = mNavbar.getCurrentSubsectionIndex();
                else
                    subsectionPosition = ((Integer)recyclerView.getTag(R.id.recyclerTag));

                // Accumulates deltas: a stored Y of 120 and a dy of 30 give 150.
                int newScrollY = mNavbar.getCurrentSubsectionScrollYForPosition(subsectionPosition) + dy;

                // At the very top the recycler's own offset is 0, so the total is reset to 0,
                // clearing any drift from summed deltas.
                if (recyclerView.computeVerticalScrollOffset() == 0 && newScrollY != 0)
                    newScrollY = 0;

                // Only the visible subsection notifies the navbar, passing the new and the
                // previous Y; other subsections just keep their stored Y.
                if (subsectionPosition == mNavbar.getCurrentSubsectionIndex()) {
                    mNavbar.notifyScrollChanged(newScrollY,
                            mNavbar.getCurrentSubsectionScrollYForPosition(subsectionPosition),
                            mThreshold);
                }
                mNavbar.updateSubsectionScrolledY(subsectionPosition, newScrollY);
            }
        }
    };

    private AbsListView.OnScrollListener listviewScrollListener = new AbsListView.OnScrollListener() {

        boolean mUserScrolled = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    mUserScrolled = true;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(mNavbar == null)
                return;

            // Adds the tracker's offset change for the current visible items to the current
            // subsection's stored Y. This listener is only set together with the tracker, so the
            // tracker exists here.
            int newScrollY = getCurrentSubsectionScrollY() + mListViewScrollTracker.calculateIncrementalOffset(firstVisibleItem, visibleItemCount);
            // Unlike the recycler listener, this always targets the current subsection and does
            // not wait for a touch scroll.
            mNavbar.notifyScrollChanged(newScrollY,
                    getCurrentSubsectionScrollY(),
                    mThreshold);
            updateCurrentSubsectionScrolledY(newScrollY);
        }
    };

    private AboutScrollView.OnScrollChangedCallback aboutScrollViewScrollChangeListener = new AboutScrollView.OnScrollChangedCallback() {
        @Override
        public void onScroll(int l, int t) {
            if(mNavbar == null)
                return;

            mNavbar.notifyScrollChanged(t, l, mThreshold);
        }
    };

    private ObservableWebView.OnScrollChangedCallback webviewScrollChangeListener = new ObservableWebView.OnScrollChangedCallback() {
        @Override
        public void onScroll(int l, int t) {
            if(mNavbar == null)
                return;

            mNavbar.notifyScrollChanged(t, l, mThreshold);
        }
    };

    private void listenToRecyclerScroll(RecyclerView view) {
        view.addOnScrollListener(recyclerScrollListener);
    }

    private void listenToObsevableWebviewScroll(ObservableWebView view) {
        view.addOnScrollChangedCallback(webviewScrollChangeListener);
    }

    private void listenToObsevableScrollViewScroll(ObservableScrollView view) {
        // Scroll views share the web view callback, so both kinds of view report the same way.
        view.addOnScrollChangedCallback(webviewScrollChangeListener);
    }

    private void listenToAboutScrollView(AboutScrollView view){
        view.addOnScrollChangedCallback(aboutScrollViewScrollChangeListener);
    }

    private void listenToListviewScroll(ListView view){
        // A new tracker is made per call, so passing a second list view moves tracking to it;
        // setOnScrollListener also replaces any listener the list already had.
        mListViewScrollTracker = new ListViewScrollTracker(view);
        view. setOnScrollListener(listviewScrollListener);
    }

    private void updateCurrentSubsectionScrolledY(int newScrollY) {
        mNavbar.updateCurrentSubsectionScrolledY(newScrollY);
    }

    private int getCurrentSubsectionScrollY(){
        return mNavbar.getCurrentSubsectionScrollY();
    }

    /**
     * Each setter attaches its listener at once and returns the builder, so setters can come in
     * any order; build returns the same helper.
     */
    public static class Builder{
        NavbarScrollHelper helper;

        public Builder (CommonNavbar navbar){
            helper = new NavbarScrollHelper(navbar);
        }

        public Builder setAnimThreshold(int threshold){
            helper.setThreshold(threshold);
            return this;
        }

        public Builder setRecycler(RecyclerView view){
            helper.listenToRecyclerScroll(view);
            return this;
        }

        public Builder setListview(ListView view){
            helper.listenToListviewScroll(view);
            return this;
        }

        public Builder setWebview(ObservableWebView webview){
            helper.listenToObsevableWebviewScroll(webview);
            return this;
        }

        public Builder setScrollView(ObservableScrollView scrollView) {
            helper.listenToObsevableScrollViewScroll(scrollView);
            return this;
        }

        public Builder setAboutScrollView(AboutScrollView view){
            helper.listenToAboutScrollView(view);
            return this;
        }

        public NavbarScrollHelper build(){
            return helper;
        }
    }
}
