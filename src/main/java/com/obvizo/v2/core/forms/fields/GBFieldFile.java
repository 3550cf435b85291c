/*
 * Form field view that lets a user attach a file: every constructor inflates the same layout, then
 * initField finds the child views and styles the send button, title, subtitle and filename label
 * from settings for the section and field. After setup, callers show either an image preview
 * through refreshMediaPreview or a filename row through refreshPdfPreview, clear them with
 * cleanFieldPreview, and hook the send button with setButtonClickListener. animateFieldError
 * paints the visible headers in the section error color, shakes them and the button, then restores
 * the header font colors 2.5 seconds later. initField must run before any other method, because
 * every view field and settingsField stay null until it does.
 */
package com.obvizo.v2.core.forms.fields;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvizo.gbuikit.animations.GBUIViewAnimator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.forms.FormUIParameters;
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings;
import com.obvizo.v2.data.Settings;

public class GBFieldFile extends GBFieldCommon {

    /**
     * Layout resource inflated into this view by each of the three constructors.
     */
    private static final int ID = R.layout.form_field_file;

    private GBTextView mFieldTitle;

    private GBTextView mFieldSubtitle;

    private GBTextView mTVPdfFilename;

    private LinearLayout mContainerPdfFilename;

    private RoundedImageView mFilePreview;

    private GBButtonIcon mSendButton;

    private GBSettingsField settingsField;

    /**
     * Set from the section settings in initField, so the 0 default only holds before that call.
     */
    private int errorColor = 0;

    /**
     * Provides programmatic creation of the View by inflating the field layout
     *
     * @param context Basic container for a resource and classes
     */
    public GBFieldFile(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    /**
     * Inflates the field layout
     *
     * @param context Basic container for a resource and classes
     * @param attrs   A collection of attributes used to configure the View in a layout.
     */
    public GBFieldFile(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    /**
     * Make a call to the super constructor, passing in the given arguments; inflate the layout as
     * well.
     *
     * @param context  Basic container for a resource and classes
     * @param attrs    A collection of attributes used to configure the View in a layout.
     * @param defStyle Class constant for any custom styles
     */
    public GBFieldFile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    /**
     * Resolves all child views and settingsField, which the state, preview and listener methods
     * below dereference, so it must run before them.
     */
    @Override
    public void initField(final GBFieldObjectSettings fieldObjectSettings, FormUIParameters uiParams) {
        super.initField(fieldObjectSettings, uiParams);
        // Leaves 24dp of space below the whole field.
        setPadding(0, 0, 0, UiUtils.convertDpToPixel(24));

        mFieldTitle = findViewById(R.id.field_instructions_title);
        mFieldSubtitle = findViewById(R.id.field_instructions_subtitle);
        mTVPdfFilename = findViewById(R.id.tv_pdf_filename);
        mContainerPdfFilename = findViewById(R.id.container_pdf_file_name);

        mSendButton = findViewById(R.id.form_field_file_button);
        mSendButton.setText(Settings.getGbsettingsSectionsFieldsSendbuttontext(fieldObjectSettings.getSectionId(), fieldObjectSettings.getFieldId()));
        GBSettingsButton settingsButton = Settings.getGbsettingsSectionsFieldsFieldSendfileButton(fieldObjectSettings.getSectionId(), fieldObjectSettings.getFieldId());
        // Styles the send button as level 2 using the button settings for this section and field.
        GBButtonGlobalStyleHelper.startHelperButton(mSendButton).styleButtonWithLevel(2, settingsButton);

        mFilePreview = findViewById(R.id.form_field_file_image);
        // Rounds the preview corners with a radius factor of 0.15.
        mFilePreview.setImageRadius(0.15f);

        // Looked up by section id only, so the error color and header fonts are shared by every
        // field in the section; kept so setNormalState can read the fonts again later.
        settingsField = Settings.getGbsettingsSectionsField(fieldObjectSettings.getSectionId());
        errorColor = settingsField.getErrorColor();

        mFieldTitle.setGBSettingsFont(settingsField.getHeaderTitleFont());
        mFieldSubtitle.setGBSettingsFont(settingsField.getHeaderHelperFont());

        String title = fieldObjectSettings.getDisplayTitle();
        if (Utils.isStringValid(title)) {
            mFieldTitle.setVisibility(VISIBLE);
            mFieldTitle.setText(title);
        } else {
            mFieldTitle.setVisibility(GONE);
        }
        if (Utils.isStringValid(fieldObjectSettings.getInstructions())) {
            mFieldSubtitle.setText(fieldObjectSettings.getInstructions());
            mFieldSubtitle.setVisibility(VISIBLE);
        } else {
            mFieldSubtitle.setVisibility(GONE);
        }
        // The 14dp gap goes under the lowest visible header: the subtitle if shown, otherwise the
        // title, and nowhere if both are gone.
        if (mFieldSubtitle.getVisibility() == VISIBLE) {
            mFieldSubtitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14));
        } else if (mFieldTitle.getVisibility() == VISIBLE) {
            mFieldTitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14));
        }
        mTVPdfFilename.setGBSettingsFont(Settings.getGbsettingsSectionsTextfont(fieldObjectSettings.getSectionId()));
        // Fixed size of 14 overrides whatever size the section text font applied on the line
        // before.
        mTVPdfFilename.setTextSize((float) 14);
    }

    public void refreshPdfPreview(String filename) {
        // A null or invalid filename changes nothing, so the previous preview state stays on
        // screen.
        if (Utils.isStringValid(filename)) {
            mFilePreview.setVisibility(GONE);
            mContainerPdfFilename.setVisibility(VISIBLE);
            mTVPdfFilename.setText(filename);
        }
    }

    public void refreshMediaPreview(Bitmap bitmap) {
        // A null bitmap still switches to the image preview, which keeps whatever image it held
        // before; the filename row is hidden either way.
        if (bitmap != null) {
            mFilePreview.setImageBitmap(bitmap);
        }
        mFilePreview.setVisibility(VISIBLE);
        mContainerPdfFilename.setVisibility(GONE);
    }

    @Override
    public void animateFieldError() {
        setErrorState();
        playErrorAnimation();
        processErrorTranslateAnimationWithView(mSendButton);
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, normally the main thread; colors reset 2500 ms after the error
        // starts.
        new Handler().postDelayed(this::setNormalState, 2500);
    }

    @Override
    public void setErrorState() {
        // Title and helper both take the same section error color.
        changeTitleBreakColors(errorColor, errorColor);
    }

    @Override
    public void setNormalState() {
        // Restores the colors from the section header title and helper fonts set in initField.
        changeTitleBreakColors(settingsField.getHeaderTitleFont().getColor(), settingsField.getHeaderHelperFont().getColor());
    }

    /**
     * This field has no spacing toggle for the last position, unlike the text-based fields.
     */
    @Override
    protected void manageLastField() {
        // Nothing
    }

    /**
     * Set the title and the helper breaks color
     *
     * @param titleColor  The title color
     * @param helperColor The helper color
     */
    private void changeTitleBreakColors(int titleColor, int helperColor) {
        // Hidden headers keep their color; only visible ones are recolored.
        if (mFieldTitle.getVisibility() == VISIBLE) {
            mFieldTitle.setTextColor(titleColor);
        }
        if (mFieldSubtitle.getVisibility() == VISIBLE) {
            mFieldSubtitle.setTextColor(helperColor);
        }

    }

    /**
     * Play the current field error animation
     */
    private void playErrorAnimation() {
        float shakeDirection = 1f;

        // In right-to-left layouts the 5dp bounce offset is negated so the shake starts in the
        // opposite direction.
        if (mIsRtl) {
            shakeDirection = -1f;
        }

        // Title animation
        GBUIViewAnimator title = GBUIViewAnimator.Companion.init(mFieldTitle).bounce(UiUtils.convertDpToPixel(5, getContext()) * shakeDirection, 0).duration(300).build(false);
        // Helper animation
        GBUIViewAnimator helper = GBUIViewAnimator.Companion.init(mFieldSubtitle).bounce(UiUtils.convertDpToPixel(5, getContext()) * shakeDirection, 0).duration(300).build(false);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(title.getAnimatorSet(), helper.getAnimatorSet());
        // A duration set on the AnimatorSet applies to both child animations, so title and helper
        // shake for 300 ms together.
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    public void cleanFieldPreview() {
        // Empties the image and hides the filename row but leaves the image view's visibility
        // unchanged.
        mFilePreview.setImageBitmap(null);
        mContainerPdfFilename.setVisibility(GONE);
    }

    public void setButtonClickListener(View.OnClickListener l) {
        // Replaces any listener set earlier on the send button.
        mSendButton.setOnClickListener(l);
    }
}
