package com.obvizo.v2.core.forms.fields;

import android.animation.AnimatorSet;
import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.gbuikit.animations.GBUIViewAnimator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextFieldV2;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.forms.FormUIParameters;
import com.obvizo.v2.core.forms.models.GBFieldObjectSettings;
import com.obvizo.v2.data.Settings;

/**
 * Price input field with a currency glyph and code beside the text field. The title and helper
 * text are separate views above it.
 */
public class GBFieldPrice extends GBFieldCommon {

    private static final int ID = R.layout.form_field_price;

    private GBTextFieldV2 mBasicEditText;

    private GBSettingsField gbSettingsField;

    private GBTextView mFieldTitle;

    private GBTextView mFieldSubtitle;

    private LinearLayout mPriceContainer;

    private GBSettingsFont helperFont;

    private GBSettingsFont titleFont;

    private int errorColor = 0;

    /**
     * Provides programmatic creation of the View by inflating the field layout
     *
     * @param context Basic container for a resource and classes
     */
    public GBFieldPrice(Context context) {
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
    public GBFieldPrice(Context context, AttributeSet attrs) {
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
    public GBFieldPrice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, this, true);
    }

    @Override
    public void initField(final GBFieldObjectSettings fieldObjectSettings, FormUIParameters uiParams) {
        super.initField(fieldObjectSettings, uiParams);

        mFieldTitle = findViewById(R.id.field_instructions_title);
        mFieldSubtitle = findViewById(R.id.field_instructions_subtitle);

        mPriceContainer = findViewById(R.id.form_field_price_container);
        mPriceContainer.setGravity(mIsRtl ? Gravity.END : Gravity.START);

        mBasicEditText = findViewById(R.id.form_field_price_edittext);
        gbSettingsField = Settings.getGbsettingsSectionsField(fieldObjectSettings.getSectionId());
        errorColor = gbSettingsField.getErrorColor();
        mBasicEditText.setGBSettingsField(gbSettingsField, mIsRtl, true);

        // A numeric keyboard that allows a decimal separator. Signed values are not enabled.
        mBasicEditText.getViewEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        titleFont = gbSettingsField.getHeaderTitleFont();
        helperFont = gbSettingsField.getHeaderHelperFont();

        if (fieldObjectSettings.isRequired()) {
            mBasicEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());
        }
        // The text field's own title is blanked because the title is shown in mFieldTitle instead.
        mBasicEditText.setTitle("");
        // Any state change that leaves the field in error recolors the header. Leaving the error
        // state does not restore the colors here.
        mBasicEditText.setOnStateChangeListener((oldState, newState) -> {
            if (mBasicEditText.isError()) {
                setErrorState();
            }
        });

        GBTextView glyph = findViewById(R.id.form_field_price_glyph);
        glyph.setGBSettingsFont(helperFont);
        GBTextView code = findViewById(R.id.form_field_price_code);
        code.setGBSettingsFont(helperFont);
        // Receive glyph/currency
        if (mIsRtl) {
            glyph.setText(Settings.getGbsettingsSectionsFieldsCurrencycode(fieldObjectSettings.getSectionId(), fieldObjectSettings.getFieldId()));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int) getContext().getResources().getDimension(R.dimen.forms_padding);
            glyph.setLayoutParams(lp);
            code.setText(Settings.getGbsettingsSectionsFieldsCurrencyglyph(fieldObjectSettings.getSectionId(), fieldObjectSettings.getFieldId()));
        } else {
            glyph.setText(Settings.getGbsettingsSectionsFieldsCurrencyglyph(fieldObjectSettings.getSectionId(), fieldObjectSettings.getFieldId()));
            code.setText(Settings.getGbsettingsSectionsFieldsCurrencycode(fieldObjectSettings.getSectionId(), fieldObjectSettings.getFieldId()));
        }

        mFieldTitle.setGBSettingsFont(titleFont);
        mFieldSubtitle.setGBSettingsFont(helperFont);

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
        if (mFieldSubtitle.getVisibility() == VISIBLE) {
            mFieldSubtitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14));
        } else if (mFieldTitle.getVisibility() == VISIBLE) {
            mFieldTitle.setPadding(0, 0, 0, UiUtils.convertDpToPixel(14));
        }

        // Posted so it runs after layout, when view heights and tops are known. For example, an
        // edit text 48px high at top 10 with a 20px glyph gives a top margin of 10 + 24 - 10 = 24.
        mBasicEditText.post(new Runnable() {
            @Override
            public void run() {
                // Trick to put the currency / code at the same vertical center of the text field
                int editTextVCenter = mBasicEditText.getViewEditText().getHeight() / 2;
                int offset = mBasicEditText.getViewEditText().getTop();
                // Set vertical centered glyph
                ViewGroup.MarginLayoutParams glyphParams = (ViewGroup.MarginLayoutParams) glyph.getLayoutParams();
                glyphParams.topMargin = offset + editTextVCenter - glyph.getHeight() / 2;
                glyph.setLayoutParams(glyphParams);
                // Set vertical centered currency code
                ViewGroup.MarginLayoutParams codeParams = (ViewGroup.MarginLayoutParams) code.getLayoutParams();
                codeParams.topMargin = offset + editTextVCenter - code.getHeight() / 2;
                code.setLayoutParams(codeParams);
            }
        });

        mBasicEditText.getViewEditText().setOnEditorActionListener(Utils.buildFormOnEditorAction());

        // Called before build(). It only changes colors if the field does not report an error.
        setNormalState();

        mBasicEditText.build();
    }

    /**
     * Bind the view with the data and update the ui
     *
     * @param data the data for this field
     */
    public void bindData(String data) {
        mBasicEditText.setText(data);
    }

    @Override
    public void animateFieldError() {
        playErrorAnimation();
    }

    @Override
    public void setErrorState() {
        // Show the validator error
        mBasicEditText.forceInputValidation();
        // Change the color of the field title and helper text
        changeTitleBreakColors(errorColor, errorColor);
    }

    /**
     * Play the current field error animation
     */
    private void playErrorAnimation() {
        float shakeDirection = 1f;
        if (mIsRtl) {
            shakeDirection = -1f;
        }

        // Title animation
        GBUIViewAnimator title = GBUIViewAnimator.Companion.init(mFieldTitle).bounce(UiUtils.convertDpToPixel(5, getContext()) * shakeDirection, 0).duration(300).build(false);
        // Helper animation
        GBUIViewAnimator helper = GBUIViewAnimator.Companion.init(mFieldSubtitle).bounce(UiUtils.convertDpToPixel(5, getContext()) * shakeDirection, 0).duration(300).build(false);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(title.getAnimatorSet(), helper.getAnimatorSet());
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Colors are reset only while the field is not in error. Otherwise they are left as they are.
     */
    @Override
    public void setNormalState() {
        if (!mBasicEditText.isError()) {
            changeTitleBreakColors(titleFont.getColor(), helperFont.getColor());
        }
    }

    @Override
    protected void manageLastField() {
        // The last field in the form drops its trailing spacing.
        mBasicEditText.setSpacingEnabled(!mIsLastField);
    }

    /**
     * Set the title and the helper breaks color
     *
     * @param titleColor  The title color
     * @param helperColor The helper color
     */
    private void changeTitleBreakColors(int titleColor, int helperColor) {
        if (mFieldTitle.getVisibility() == VISIBLE) {
            mFieldTitle.setTextColor(titleColor);
        }
        if (mFieldSubtitle.getVisibility() == VISIBLE) {
            mFieldSubtitle.setTextColor(helperColor);
        }

    }

    /**
     * Replaces rather than adds, so at most one watcher set through here is active. Any other
     * queued watchers are cleared too.
     */
    public void setTextWatcher(TextWatcher textWatcher) {
        clearTextWatcher();
        mBasicEditText.getTextWatcherQueue().add(textWatcher);
    }

    /**
     * Remove the previous textWatcher. This method should be called each time you need to update
     * the current textWatcher
     */
    public void clearTextWatcher() {
        mBasicEditText.getTextWatcherQueue().clear();
    }
}
