/*
 * A login row for the little swipe menu: each constructor inflates the login layout into this
 * view, and initUI must then be called to find the container, profile image and title and to set
 * the background colour for the header or footer. The getters return null until initUI has run.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem.BrowsingElementLocation;

public class LittleSwipeMenuELoginView extends RelativeLayout {

    private static final int LAYOUT_ID = R.layout.browsing_little_swipe_login_layout;

    private LinearLayout viewRootContainer;
    private RoundedImageView viewImageProfile;
    private GBTextView viewTextTitle;

    public LittleSwipeMenuELoginView(Context context) {
        super(context);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // is what lets findViewById in initUI find them.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public LittleSwipeMenuELoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public LittleSwipeMenuELoginView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    }

    public void initUI(LittleSwipeBaseElementUIParams mUIParams, BrowsingElementLocation location){
        viewRootContainer = findViewById(R.id.layout_browsing_element_container);
        viewImageProfile = findViewById(R.id.iv_browsing_element_user_photo);
        viewTextTitle = findViewById(R.id.tv_browsing_element_title);

        // Only HEADER and FOOTER change the colour; any other location keeps the inherited
        // background.
        if(location == BrowsingElementLocation.HEADER) setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
        if(location == BrowsingElementLocation.FOOTER) setBackgroundColor(mUIParams.mFooterBackgroundcolor);
    }

    public LinearLayout getViewRootContainer() {
        return viewRootContainer;
    }

    public RoundedImageView getViewImageProfile() {
        return viewImageProfile;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }
}
