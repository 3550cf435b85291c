/*
 * Shows a colored banner with an icon and a message, fed by a LiveData that BannerMessageManager
 * hands out for this view's banner id. A non-null value slides the banner in with a color and icon
 * chosen by message type and can start a timeout; null slides it out. An optional navbar link
 * offsets the top padding below that navbar whenever the navbar's animation state changes. The id
 * should be set before the view is attached, because onAttachedToWindow requests the LiveData with
 * it. The hosting Context must be a LifecycleOwner, since it is cast to one for every observer.
 */
package com.obvizo.v2.core.common.banner_message;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

public class BannerMessageView extends RelativeLayout implements View.OnClickListener {

    /**
     * A WeakReference does not keep the navbar reachable, so each use checks get() for null.
     */
    private WeakReference<CommonNavbar> mNavbarAttachment;
    //Listen for CommonNavbar animation state to update its UI accordingly
    private LiveData<Boolean> mNavbarAnimationStateChanged;
    //Listen for any message update
    private MutableLiveData<BannerMessageManager.BannerMessageData> mBannerLiveData;

    /**
     * The message now on screen. An equal incoming message skips the animation, and hideView
     * clears this field.
     */
    private BannerMessageManager.BannerMessageData mDisplayedBannerMessage;
    /**
     * Posts the timeout on the main thread; every newly displayed message removes any pending
     * callback first.
     */
    private Handler mHandler;
    private String mBannerId = "";
    private boolean mIsStaticBannerId = false;

    private final UIParams uiParams = new UIParams();

    public BannerMessageView(Context context) {
        super(context);
        initUI();
    }

    public BannerMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public BannerMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    /**
     * The LiveData created here is only a placeholder until setBannerId or onAttachedToWindow
     * swaps in the manager's instance.
     */
    private void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_navbar_error_banner, this, true);
        final GBLinearLayout bannerContainer = findViewById(R.id.view_banner_container);
        bannerContainer.setIsRtl(Settings.getGbsettingsIsrtl());

        setOnClickListener(this);
        mHandler = new Handler(Looper.getMainLooper());
        mBannerId = "";
        mBannerLiveData = new MutableLiveData<>();
    }

    /**
     * The banner sits just below the navbar. For example, topMargin 24 and height 56 give a top
     * padding of 80, while topMargin -56 gives 0.
     */
    private void refreshMargins() {
        if (mNavbarAttachment != null && mNavbarAttachment.get() != null) {
            final CommonNavbar navbar = mNavbarAttachment.get();
            final ViewGroup.MarginLayoutParams navbarParams = (ViewGroup.MarginLayoutParams) navbar.getLayoutParams();
            int topMargin = navbarParams.topMargin;
            int navbarHeight = navbarParams.height;
            //A negative top margin means the navbar is moved out, so no padding is needed
            setPadding(0, topMargin < 0 ? 0 : topMargin + navbarHeight, 0, 0);
        }
    }

    /**
     * Display a new banner message to the user
     */
    private void displayMessage(BannerMessageManager.BannerMessageData data) {
        //If we display an existing message (likely in case of configuration changed), prevent from
        //running again the animation. Just display the message as it is
        if (mDisplayedBannerMessage != null && !mDisplayedBannerMessage.isDifferentMessage(data)) {
            // Showing it again without animation avoids replaying the slide-in for a message
            // already displayed; it is still announced below.
            setVisibility(VISIBLE);
        } else {
            mDisplayedBannerMessage = data;
            // Only runs when attachNavbar has set up the LiveData, which is the only point where
            // the navbar reference is stored.
            if (mNavbarAnimationStateChanged != null) {
                refreshMargins();
            }

            // A type not listed here keeps the background and icon from the previous message.
            switch (data.getType()) {
                case SUCCESS:
                findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.successBgColor);
                ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_success));
                    break;
                case WARNING:
                findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.warningBgColor);
                ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_info));
                    break;
                case ORANGE_WARNING:
                findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.orangeWarningBgColor);
                ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_info));
                    break;
                case ERROR:
                findViewById(R.id.view_banner_container).setBackgroundColor(uiParams.errorBgColor);
                ((ImageView) findViewById(R.id.view_iv_icon)).setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.ic_mat_error_outline));
                    break;

            }
            ((ImageView) findViewById(R.id.view_iv_icon)).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            ((GBTextView) findViewById(R.id.view_tv_title)).setText(data.getMessage());
            ((GBTextView) findViewById(R.id.view_tv_title)).setTextColor(uiParams.textColor);

            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_in_top_to_bottom_minimal_searchbar);
            // Clearing first makes sure a slide-in or slide-out still running is replaced instead
            // of mixed with the new one.
            clearAnimation();
            setVisibility(VISIBLE);
            startAnimation(animation);

            // Cancels the timer of the previous message so it cannot hide this one early. For
            // example, a timeout of 3000 hides after 3000 ms, and 0 or less leaves the banner up
            // until hidden some other way.
            mHandler.removeCallbacksAndMessages(null);
            //Anchor the timeout when decorating the view
            if (data.getTimeout() > 0) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //On timer completion, let's notify BannerMessageManager that we want to hide all the linked messages
                        BannerMessageManager.getInstance().hideMessage(getBannerId());
                    }
                }, data.getTimeout());
            }
        }

        // Runs in both branches, so a message shown again is still announced.
        if (data.getMessage() != null) {
            announceForAccessibility(data.getMessage());
        }
    }


    /**
     * Hide the entire view
     */
    private void hideView() {
        // Cleared before the visibility check so the next message always animates in, even when
        // the view was already hidden.
        mDisplayedBannerMessage = null;
        if (getVisibility() == VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_out_bottom_to_top_minimal_searchbar);
            clearAnimation();
            setVisibility(GONE);
            startAnimation(animation);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requests the LiveData for the current id on each attach and adds a new observer bound to
        // the host's lifecycle.
        mBannerLiveData = BannerMessageManager.getInstance().attachBannerView(getBannerId(), mIsStaticBannerId);
        mBannerLiveData.observe((LifecycleOwner) getContext(), new Observer<BannerMessageManager.BannerMessageData>() {
            @Override
            public void onChanged(BannerMessageManager.BannerMessageData data) {
                if (data != null) {
                    displayMessage(data);
                } else {
                    hideView();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Skipped when Utils.isStringValid rejects the id, matching a view that never had one set.
        if (Utils.isStringValid(mBannerId)) {
            BannerMessageManager.getInstance().detachBannerView(mBannerId);
        }
    }

    public void attachNavbar(CommonNavbar navbar) {
        if (navbar != null) {
            mNavbarAttachment = new WeakReference<>(navbar);
            mNavbarAnimationStateChanged = mNavbarAttachment.get().getNavbarAnimationStateChangedLiveData();
            // The emitted value is ignored; every emission simply recomputes the padding from the
            // navbar's current layout params.
            mNavbarAnimationStateChanged.observe((LifecycleOwner) getContext(), bannerShown -> refreshMargins());
        }
    }

    /**
     * Hide the full banner when clicking the body of the banner
     */
    @Override
    public void onClick(View v) {
        // Calls hideBanner on the manager instead of hiding by this view's id.
        BannerMessageManager.getInstance().hideBanner();
    }

    public String getBannerId() {
        return mBannerId;
    }

    public void setBannerId(String bannerId) {
        setBannerId(bannerId, false);
    }

    public void setBannerId(String bannerId, boolean isStaticBannerId) {
        this.mBannerId = bannerId;
        this.mIsStaticBannerId = isStaticBannerId;
        // Attaches right away as well; onAttachedToWindow attaches again with the same id and
        // static flag.
        this.mBannerLiveData = BannerMessageManager.getInstance().attachBannerView(getBannerId(), mIsStaticBannerId);
    }

    public MutableLiveData<BannerMessageManager.BannerMessageData> getBannerLiveData() {
        return mBannerLiveData;
    }

    public void setBannerLiveData(MutableLiveData<BannerMessageManager.BannerMessageData> bannerLivedata) {
        // A null argument is ignored, and the next onAttachedToWindow overwrites this value
        // anyway.
        if (bannerLivedata != null) {
            this.mBannerLiveData = bannerLivedata;
        }
    }

    /**
     * Background colors for each message type, plus the title color; displayMessage reads them
     * through the uiParams field.
     */
    public class UIParams{
        public int errorBgColor = Color.parseColor("#D80101");
        public int warningBgColor = Color.parseColor("#F6C244");
        public int orangeWarningBgColor = Color.parseColor("#E78437");
        public int successBgColor = Color.parseColor("#53A351");
        public int textColor = Color.WHITE;
    }

}
