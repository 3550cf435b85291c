/*
 * Draws a round social-account icon that either shows an account (view mode) or lets the user add
 * and remove one (edit mode). initUI must be called after construction: it styles the icon, stores
 * the mode and service, picks the click listener and then applies the initial account.
 * setAccountAndManageUI is the single place that stores mAccountUrl and switches the selected
 * state, visibility and accessibility text. In view mode a click passes the stored account to the
 * SocialButtonListener. In edit mode a click clears an account, or opens a dialog whose input is
 * checked and cleaned per service before it is stored.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GBSocialAccountButton extends FrameLayout {

    private static final int LAYOUT_ID = R.layout.profile_social_account_button;

    private ImageView mAccountIcon;
    private ImageView mAddOrDeleteAccountIcon;

    /**
     * Holds the initial accountUrl or the text accepted by the dialog; null, or a string
     * Utils.isStringValid rejects, means no account and the off state.
     */
    private String mAccountUrl;
    private boolean mIsEditMode;
    private String mSocialService;

    private SocialButtonListener mListener;

    /**
     * Edit-mode click acts as a toggle: an existing account is cleared at once with no
     * confirmation, and an empty one opens the input dialog.
     */
    private OnClickListener mEditModeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isStringValid(mAccountUrl)) {
                setAccountAndManageUI(null);
            } else {
                showFillAccountUrlAlertDialog();
            }
        }
    };

    /**
     * View-mode click does nothing unless an account is stored and a listener was passed to
     * initUI.
     */
    private OnClickListener mViewModeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isStringValid(mAccountUrl) && mListener != null) {
                mListener.onSocialButtonClick(mAccountUrl);
            }
        }
    };

    public GBSocialAccountButton(Context context) {
        super(context);
        inflateViews();
    }

    public GBSocialAccountButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews();
    }

    public GBSocialAccountButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateViews();
    }

    private void inflateViews() {
        // Inflates with this FrameLayout as parent, so the returned view is this button and the
        // lookups below search its new children.
        View content = View.inflate(getContext(), LAYOUT_ID, this);
        mAccountIcon = (ImageView) content.findViewById(R.id.social_icon);
        mAddOrDeleteAccountIcon = (ImageView) content.findViewById(R.id.social_add_or_remove_icon);
    }

    public void initUI(final String socialIconBitmapName, final String socialIconBgBitmapName,
                       final int onStateColor, final int offStateColor, final String accountUrl, final boolean isEditMode,
                       final String socialService, final SocialButtonListener callback) {
        mListener = callback;
        mAccountIcon.setImageBitmap(
                DataManager.instance().getSettingsBitmap(socialIconBitmapName));

        // Set the button background with the provided color or bitmap
        if (Utils.isStringNonNull(socialIconBgBitmapName)) {
            mAccountIcon.setBackground(createBackgroundButton(socialIconBgBitmapName, offStateColor));
        } else {
            mAccountIcon.setBackground(createBackgroundButton(onStateColor, offStateColor));
        }

        // The screen width is different depending on the device. Thus we can not hardcode width or
        // height for the icons (in the xml normally). We have to force the layout params to be square
        // so that icon background is drawn correctly
        mAccountIcon.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Add this here as we do not want to onPreDraw to be execute multiple times
                mAccountIcon.getViewTreeObserver().removeOnPreDrawListener(this);

                // Copies the measured height into both dimensions so the oval background becomes a
                // circle; a 48 px tall icon, for example, is forced to 48 x 48. Returning true
                // lets the current draw go ahead.
                ViewGroup.LayoutParams params = mAccountIcon.getLayoutParams();
                params.height = mAccountIcon.getHeight();
                params.width = params.height; // square
                mAccountIcon.setLayoutParams(params);
                return true;
            }
        });

        mIsEditMode = isEditMode;
        mSocialService = socialService;

        setRightClickListener();  // Depends on editMode being set
        // Must run after mIsEditMode and mSocialService are set, because the on/off update reads
        // both to choose visibility and the content description.
        setAccountAndManageUI(accountUrl);

        if (isEditMode) {
            mAddOrDeleteAccountIcon.setVisibility(View.VISIBLE);
        } else {
            // Set the content description if this button is on view mode
            setContentDescription(Languages.getAccessibilityUserProfileOpenSocialMediaButton(mSocialService != null ? mSocialService : ""));
        }
    }

    private void setAccountAndManageUI(String accountUrl) {
        // Stored before the check so that the null passed by the edit-mode click really clears the
        // account.
        mAccountUrl = accountUrl;
        if (Utils.isStringValid(accountUrl)) {
            updateUIWithOnColor();
        } else {
            updateUIWithOffColor();
        }
    }

    private void updateUIWithOnColor() {
        // Selected makes the icon's StateListDrawable show its on-state drawable; the add/remove
        // icon gets the same state.
        mAccountIcon.setSelected(true);
        mAddOrDeleteAccountIcon.setSelected(true);

        if (mIsEditMode) {
            // Set the content description if this button is on edit mode
            setContentDescription(Languages.getAccessibilityUserProfileRemoveSocialMediaButton(mSocialService != null ? mSocialService : ""));
        }
    }

    private void updateUIWithOffColor() {
        mAccountIcon.setSelected(false);
        mAddOrDeleteAccountIcon.setSelected(false);

        if (!mIsEditMode) {
            // Only the view-mode path hides the whole button, and no method here sets the button
            // back to VISIBLE.
            setVisibility(GONE);
        } else {
            // Set the content description if this button is on edit mode
            setContentDescription(Languages.getAccessibilityUserProfileAddSocialMediaButton(mSocialService != null ? mSocialService : ""));
        }
    }

    private void setRightClickListener() {
        // Chosen once from mIsEditMode, which is only assigned in initUI.
        setOnClickListener(mIsEditMode ? mEditModeOnClickListener : mViewModeOnClickListener);
    }

    /**
     * Builds a two-state oval: selected draws onStateColor and every other state draws
     * offStateColor. The selected entry is added first because StateListDrawable uses the first
     * matching state set, and the empty set matches any state.
     */
    private static StateListDrawable createBackgroundButton(final int onStateColor, final int offStateColor) {
        StateListDrawable states = new StateListDrawable();

        GradientDrawable onStateShape = new GradientDrawable();
        onStateShape.setShape(GradientDrawable.OVAL);
        onStateShape.setColor(onStateColor);
        states.addState(new int[]{android.R.attr.state_selected}, onStateShape);

        GradientDrawable offStateShape = new GradientDrawable();
        offStateShape.setShape(GradientDrawable.OVAL);
        offStateShape.setColor(offStateColor);
        states.addState(new int[]{}, offStateShape);

        return states;
    }

    /**
     * Same fallback order as the color version, but the selected state shows the named settings
     * bitmap as a rounded drawable built by UiUtils from the padding dimension.
     */
    private StateListDrawable createBackgroundButton(final String onBgImageName, final int offStateColor) {
        StateListDrawable states = new StateListDrawable();

        Bitmap onBgBitmap = DataManager.instance().getSettingsBitmap(onBgImageName);
        Drawable onBgDrawable = UiUtils.bitmapToRoundedDrawable(onBgBitmap, getResources(), UiUtils.convertDpToPixel(getResources().getDimension(R.dimen.userprofile_socialbutton_padding)));
        states.addState(new int[]{android.R.attr.state_selected}, onBgDrawable);

        GradientDrawable offStateShape = new GradientDrawable();
        offStateShape.setShape(GradientDrawable.OVAL);
        offStateShape.setColor(offStateColor);
        states.addState(new int[]{}, offStateShape);

        return states;
    }

    @SuppressLint("InflateParams")
    private void showFillAccountUrlAlertDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        // Four services have their own prompt strings; any other service name is passed into a
        // generic account-with-type message.
        String message;
        switch (mSocialService) {
            case "whatsapp": message = Languages.getProfileWhatsapp();
                break;
            case "snapchat": message = Languages.getProfileSnapchat();
                break;
            case "tiktok": message = Languages.getProfileTiktok();
                break;
            case "youtube": message = Languages.getProfileYoutube();
                break;
            default:  message = Languages.getProfileAccountWithType(mSocialService);
                break;
        }
        alert.setMessage(message);
        // Not cancelable, so the dialog closes only through Cancel or an accepted OK.
        alert.setCancelable(false);

        // The inflater comes from the context cast to Activity, so this button must sit in an
        // Activity context or the cast throws ClassCastException.
        LayoutInflater layoutInflater = ((Activity) getContext()).getLayoutInflater();
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.dialog_social_username, null);
        final EditText usernameInput = (EditText) layout.findViewById(R.id.username_input);

        // WhatsApp expects a phone number: the field switches to a phone keypad, is prefilled with
        // '+' and the cursor is put after it, which matches the leading '+' the validation asks
        // for.
        if (mSocialService.equals("whatsapp")) {
            usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
            usernameInput.setText("+");
            usernameInput.setSelection(usernameInput.getText().length());
        }

        // The error text is chosen now; each OK press only makes it visible or gone.
        final GBTextView errorMessage = (GBTextView) layout.findViewById(R.id.error_message);
        errorMessage.setTextColor(Color.RED);
        switch (mSocialService) {
            case "whatsapp": errorMessage.setText(Languages.getProfileWhatsappError());
                break;
            default: errorMessage.setText(Languages.getNoSpecialCharactersAndSpacesAllowed());
        }

        alert.setView(layout);
        // A null listener still creates the OK button. Its real handler is attached in onShow,
        // because AlertDialog's default button handling would dismiss the dialog even on invalid
        // input.
        alert.setPositiveButton(Languages.getOk(), null);
        alert.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final AlertDialog mDialog = alert.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
                // AlertDialog only builds its buttons when it is shown, so the button is fetched
                // here rather than before show().
                Button confirmButton = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Validation and cleaning both read the raw text. For Instagram, '@alice'
                        // passes as 'alice' and 'alice' is stored; other services store the text
                        // as typed. The stored value then switches the button to its on state
                        // through setAccountAndManageUI.
                        if (isInputValid(usernameInput.getText().toString())) {
                            setAccountAndManageUI(sanitizeInput(usernameInput.getText().toString()));
                            errorMessage.setVisibility(GONE);
                            mDialog.dismiss();
                        } else {
                            errorMessage.setVisibility(VISIBLE);
                        }
                    }
                });
            }
        });

        mDialog.show();
    }

    /**
     * A false result keeps the dialog open and shows the error text.
     */
    private boolean isInputValid(String input) {
        switch (mSocialService) {
            case "whatsapp":
                // Allow for '+' and numbers / white spaces / dashes / parentheses
                return Utils.isRegexValid(input, "[+]+[0-9 \\-()]+$");

            case "instagram":
                // Allow for @username or username input
                if (!input.isEmpty() && input.charAt(0) == '@') {
                    // Removes only the first '@', so '@@alice' becomes '@alice' and then fails the
                    // special-character check.
                    input = input.replaceFirst("@", "");
                }
                return hasNoSpecialChars(input);

            default:
                return hasNoSpecialChars(input);
        }
    }

    /**
     * Returns true when the given input contains no special chars and no spaces (meaning it is valid)
     */
    private boolean hasNoSpecialChars(String input) {
        try {
            // URLEncoder leaves letters, digits and '.', '-', '*', '_' unchanged and rewrites
            // everything else, so equality means only those were typed. 'john_doe' passes, while
            // 'john doe' becomes 'john+doe' and 'jo@hn' becomes 'jo%40hn', so both fail. An empty
            // input encodes to itself and passes.
            String encodedUrl = URLEncoder.encode(input, "UTF-8");// Check for special chars and white spaces
            return input.equals(encodedUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An encoding failure counts as invalid input.
            return false;
        }
    }

    /**
     * Mirrors the Instagram '@' stripping in isInputValid, so the stored value is exactly the
     * string that passed the check.
     */
    private String sanitizeInput(String input) {
        switch (mSocialService) {
            case "instagram":
                // Allow for @username or username input
                if (!input.isEmpty() && input.charAt(0) == '@') {
                    input = input.replaceFirst("@", "");
                }
                break;
        }
        return input;
    }

    public String getSocialService() {
        return mSocialService;
    }

    /**
     * Null after an edit-mode clear.
     */
    public String getAccountUrl() {
        return mAccountUrl;
    }

    /**
     * Gets the stored string unchanged when a view-mode button with an account is clicked.
     */
    public interface SocialButtonListener {
        void onSocialButtonClick(String url);
    }
}
