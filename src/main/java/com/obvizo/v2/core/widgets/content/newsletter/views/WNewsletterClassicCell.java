/*
 * A newsletter signup cell: it inflates its layout into the base cell's mContent and holds a
 * header slot, an email field, a subscribe button and a terms text. initUI styles these views from
 * a WNewsletterCellUIparams. The nested class fills that object from per-widget settings, so
 * generateWidgetParameters must run before initUI reads it. setHeader puts an external header view
 * into the header container. The getters expose the child views so other code can attach behavior,
 * such as reading the email or handling the button tap.
 */
package com.obvizo.v2.core.widgets.content.newsletter.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.gbuikit.components.edittext.validators.GBUIInputValidator;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBEmailInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WNewsletterClassicCell extends WidgetCommonCell {

    /**
     * Layout resource that every constructor inflates into mContent.
     */
    private static final int ID = R.layout.widget_newsletter_classic;

    private LinearLayout mNewsLetterContainer;
    private FrameLayout mHeaderContainer;
    private WHeaderCell mWHeaderCell;
    private GBTextField mEmailEditText;
    private GBButton mSubscribeButton;
    private GBTextView mTosTextView;

    public WNewsletterClassicCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after super, so mContent is the base cell's container. The true argument
        // attaches the inflated views to it straight away.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WNewsletterClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(ID, mContent, true);
    }

    public WNewsletterClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    /**
     * super.initUI runs first, then this cell styles its own views. The button is styled at level
     * 1 from the widget's button settings and given its text. The email field receives the field
     * settings and an email validator, then its placeholder hint. The terms text gets its font,
     * and the container gets the cell background color.
     */
    public void initUI(WNewsletterCellUIparams uiParams) {
        super.initUI(uiParams);

        GBButtonGlobalStyleHelper.startHelperButton(mSubscribeButton).styleButtonWithLevel(1, uiParams.subscribeButtonSettings);

        mSubscribeButton.setText(uiParams.mActionButtonText);

        GBSettingsField fields = WidgetsSettings.getGbsettingsWidgetsField(uiParams.mWidgetId);
        mEmailEditText.setGBSettingsField(fields, uiParams.mIsRtl, true);
        // The validator is appended to the field's existing validator list, with the localized
        // email error message.
        GBUIInputValidator emailValidator = new GBEmailInputValidator();
        emailValidator.setErrorMessage(Languages.getFieldErrorEmail());
        mEmailEditText.getInputValidators().add(emailValidator);
        mEmailEditText.setHint(uiParams.mPlaceholder);

        mTosTextView.setGBSettingsFont(uiParams.mTosTextFont);
        mNewsLetterContainer.setBackgroundColor(uiParams.mCellBackgroundColor);
        // This is set after super.initUI, so it overrides any background the base applied to
        // mContent. The visible color then comes from mNewsLetterContainer alone.
        mContent.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Outline clipping must be enabled for the outline provider's shape to trim the container's
     * drawing. The shape is turned into a UI shape through GBUISettingsHelper before the provider
     * is built.
     */
    @SuppressLint("NewApi")
    public void applyNewsLetterContainerCorner(GBSettingsShape shape) {
            mNewsLetterContainer.setClipToOutline(true);
            mNewsLetterContainer.setOutlineProvider(
                    GBUiUtils.INSTANCE.createShapeOutlineProvider(
                            getContext(),
                            GBUISettingsHelper.INSTANCE.buildGBUIShape(shape),
                            true,
                            true,
                            true,
                            false
                    )
            );
    }

    /**
     * Each ID must exist in widget_newsletter_classic. If one is missing, its field stays null and
     * the later calls on it throw.
     */
    @Override
    protected void findViews() {
        mEmailEditText = findViewById(R.id.email_edit);
        mSubscribeButton = findViewById(R.id.btn_newsletter_subscribe);
        mHeaderContainer = findViewById(R.id.widget_header_container);
        mTosTextView = findViewById(R.id.tv_tos_text);
        mNewsLetterContainer = findViewById(R.id.widget_newsletter_container);
    }

    public FrameLayout getHeaderContainer() {
        return mHeaderContainer;
    }

    /**
     * Any earlier header view is removed before the new one is added, so the container holds at
     * most one header. The reference is kept for getWHeaderCell.
     */
    public void setHeader(WHeaderCell header) {
        mWHeaderCell = header;
        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(header);
    }

    public WHeaderCell getWHeaderCell() {
        return mWHeaderCell;
    }

    public GBTextField getEmailTextField() {
        return mEmailEditText;
    }

    /**
     * Unwraps two levels of the text field to reach the plain Android EditText.
     */
    public EditText getEmailEditText() {
        return mEmailEditText.getEditText().getEditText();
    }

    public GBButton getSubscribeButton() {
        return mSubscribeButton;
    }

    public GBTextView getTosTextView() {
        return mTosTextView;
    }

    /**
     * Holds the per-widget values that initUI applies to the cell.
     */
    public static class WNewsletterCellUIparams extends WidgetCommonBaseUIParameters {
        public GBSettingsButton subscribeButtonSettings;
        public String mActionButtonText;
        public String mPlaceholder;
        public int mTosLinkColor;
        public GBSettingsFont mTosTextFont;
        public boolean mTosLinkEnabled;

        @Override
        public WNewsletterCellUIparams generateWidgetParameters(String parentSectionId, String widgetId) {
            super.generateWidgetParameters(parentSectionId, widgetId);

            this.subscribeButtonSettings = WidgetsSettings.getGbsettingsWidgetsSubscribebutton(widgetId);
            this.mActionButtonText = WidgetsSettings.getGbsettingsWidgetsActionbuttontext(widgetId);
            if (GBApiUserManager.isCommerceAPI()) {
                this.mPlaceholder = Languages.getCommerceWidgetNewsLetterPlaceholder();
            } else {
                this.mPlaceholder = Languages.getWidgetNewsLetterPlaceholder();
            }

            this.mTosTextFont = WidgetsSettings.getGbsettingsWidgetsTextfont(widgetId);
            this.mTosLinkEnabled = WidgetsSettings.getGbsettingsWidgetsTermsLinkEnabled(widgetId);
            this.mTosLinkColor = WidgetsSettings.getGbsettingsWidgetsLinkColor(widgetId);
            return this;
        }

    }
}
