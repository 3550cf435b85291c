/*
 * Renders a newsletter sign-up widget cell in a recycler list: it builds the cell view, can attach
 * a header made by a nested header indicator, wires the subscribe button and the keyboard send
 * action, and shows a terms line with a tappable link. initCell sets up the header and container
 * styling from the UI parameters, and refreshCell applies borders, margins, corners, listeners and
 * the terms text each time the cell binds. A subscription validates the email, sends a GET request
 * from an AsyncTask, reads a JSON reply and shows a toast. The field is cleared unless the message
 * equals the failure text.
 */
package com.obvizo.v2.core.widgets.content.newsletter.indicators;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.indicators.GBWidgetHeaderListIndicator;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;
import com.obvizo.v2.core.widgets.content.newsletter.GBWidgetNewsletter;
import com.obvizo.v2.core.widgets.content.newsletter.views.WNewsletterClassicCell;
import com.obvizo.v2.core.widgets.content.newsletter.views.WNewsletterClassicCell.WNewsletterCellUIparams;

import org.json.JSONException;
import org.json.JSONObject;

public class GBWidgetNewsletterClassicIndicator extends WidgetBaseIndicator {

    private static final String TAG = GBWidgetNewsletterClassicIndicator.class.getSimpleName();
    /**
     * Created once in the constructor and reused for every cell this indicator initialises;
     * initCell resets its padding flags from the widget data each time.
     */
    private GBWidgetHeaderListIndicator mWidgetHeaderListIndicator;

    public GBWidgetNewsletterClassicIndicator(GBWidgetItem item) {
        super(item);
        // The header takes its title from the widget settings for this widget id, spans one
        // column, has no top border and gets the id "Header_" plus the widget id.
        mWidgetHeaderListIndicator = new GBWidgetHeaderListIndicator(new GBWidgetHeader.Builder(item.getWidgetId(), 1)
                .setTitle(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(item.getWidgetId()))
                .setOnlyVerticalMargins(true)
                .setSpanWidth(1)
                .setShowBorderTop(false)
                .setId("Header_" + item.getWidgetId())
                .build());
    }

    @Override
    public View getViewCell(Context mContext, ViewGroup mViewGroup) {
        final WNewsletterClassicCell cell = new WNewsletterClassicCell(mContext);
        // Whatever height the content's layout params held, it is replaced with WRAP_CONTENT, so
        // the content takes the height its children need.
        ViewGroup.LayoutParams layoutParams = cell.getContent().getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cell.getContent().setLayoutParams(layoutParams);
        return cell;
    }

    @Override
    public void initCell(GBRecyclerViewHolder<View> viewHolder, CommonListCellBaseUIParameters uiParams) {
        WNewsletterClassicCell cell = (WNewsletterClassicCell) viewHolder.itemView;

        WNewsletterCellUIparams uiParamsLocal = (WNewsletterCellUIparams) uiParams;

        // The header's padding flags are copied from the widget data before the header view is
        // created and refreshed below.
        mWidgetHeaderListIndicator.setShouldApplyPaddingTop(getObjectData().shouldApplyHeaderPaddingTop());
        mWidgetHeaderListIndicator.setShouldApplyPaddingBottom(getObjectData().shouldApplyHeaderPaddingBottom());
        mWidgetHeaderListIndicator.setShouldApplyHorizontalsPadding(getObjectData().shouldApplyHeaderHorizontalsPadding());

        cell.initUI(uiParamsLocal);

        // Header initialisation
        if (WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(uiParamsLocal.mWidgetId)) {
            cell.setHeader((WHeaderCell) mWidgetHeaderListIndicator.getViewCell(cell.getContext(), cell));
            WidgetCommonBaseUIParameters headerParams = (WidgetCommonBaseUIParameters) mWidgetHeaderListIndicator
                    .getUIParameters(null);

            // A transparent cell clears the header gradient and sets its colour to 0, which equals
            // Color.TRANSPARENT; otherwise the header inherits the widget gradient.
            if (uiParams.mCellBackgroundColor == Color.TRANSPARENT) {
                headerParams.mWidgetBackgroundGradient = null;
                headerParams.mWidgetBackgroundColor = 0;
            }
            else {
                headerParams.mWidgetBackgroundGradient = uiParamsLocal.mWidgetBackgroundGradient;
            }

            // The container gets the cell's corner shape only when the header colour is
            // transparent and the widget has no enabled gradient. After the branch above, this
            // always holds for a transparent cell without an enabled gradient.
            if(headerParams.mWidgetBackgroundColor == Color.TRANSPARENT &&
                    (uiParamsLocal.mWidgetBackgroundGradient == null || !uiParamsLocal.mWidgetBackgroundGradient
                            .isEnabled())) {
                cell.applyNewsLetterContainerCorner(uiParams.mBackgroundShape);
            }

            cell.getWHeaderCell().initUI(headerParams);
            cell.getHeaderContainer().setVisibility(View.VISIBLE);

            // The header is refreshed through a new holder that wraps its view, with no adapter
            // and position and shadow index both 0.
            mWidgetHeaderListIndicator.refreshCell(new GBRecyclerViewHolder(cell.getWHeaderCell()),
                                                   null, headerParams, 0, 0);

            // A transparent header over a coloured or gradient widget gets its title inset on both
            // sides by the common gutter, while its top and bottom padding are kept.
            if (headerParams.mCellBackgroundColor == Color.TRANSPARENT && (uiParamsLocal.mWidgetBackgroundColor != Color.TRANSPARENT
                                                                           || (uiParamsLocal.mWidgetBackgroundGradient != null && uiParamsLocal.mWidgetBackgroundGradient.isEnabled()))) {

                int padding = GBApplication.getAppResources().getDimensionPixelOffset(R.dimen.common_gutter);
                cell.getWHeaderCell().mTitle.setPadding(padding, cell.getWHeaderCell().mTitle.getPaddingTop(), padding,
                                                        cell.getWHeaderCell().mTitle.getPaddingBottom());
            }
        }
        else {
            cell.getHeaderContainer().setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParams,
                            int position, int shadowIndex) {
        // The base refresh runs first, and then borders, margins and corners are applied from the
        // same parameters.
        super.refreshCell(viewHolder, adapter, uiParams, position, shadowIndex);
        WNewsletterClassicCell cell = (WNewsletterClassicCell) viewHolder.itemView;

        manageBorders(cell, uiParams);
        manageMargins(cell, uiParams);
        manageWidgetCorners(cell, uiParams);
        
        // A view holds one click listener, so setting it on each refresh replaces the one from the
        // previous bind. The button and the send action below both call subscribeMail on the same
        // field.
        cell.getSubscribeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeMail(cell.getEmailTextField());

            }
        });
        cell.getEmailEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the send action is consumed (returns true); any other action returns false,
                // so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEND){

                    subscribeMail(cell.getEmailTextField());

                    return true;
                }

                return false;
            }
        });

        WNewsletterCellUIparams uiParamsLocal = (WNewsletterCellUIparams) uiParams;
        if (uiParamsLocal.mTosLinkEnabled) {
            cell.getTosTextView().setVisibility(View.VISIBLE);
            GBLinkNavigation navigation = WidgetsSettings.getGbsettingsWidgetsTermsNavigationLink(uiParamsLocal.mWidgetId);
            // LinkMovementMethod is required for the ClickableSpan built below to receive taps.
            cell.getTosTextView().setMovementMethod(LinkMovementMethod.getInstance());
            cell.getTosTextView().setText(getSpannableTerms(Languages.getWidgetNewsletterTerms(),
                                                            uiParamsLocal.mTosLinkColor, cell.getContext(), navigation),
                                          TextView.BufferType.SPANNABLE);
        }
        else {
            cell.getTosTextView().setVisibility(View.GONE);
        }
    }

    private SpannableStringBuilder getSpannableTerms(String terms, int linkColor, final Context context,
                                                     final GBLinkNavigation linkNavigation) {

        final String replacementKey = Languages.getShopLoginTos();

        // The check runs before the replacement, because the placeholder is gone afterwards.
        final boolean hasReplacementKey = terms.contains("[TOS]");
        terms = terms.replace("[TOS]", replacementKey);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(terms);

        if (hasReplacementKey) {
            //replace start index
            int replacementKeyIndex = terms.indexOf(replacementKey);

            //link and color on the replaced text
            if (replacementKeyIndex >= 0) {
                spannableStringBuilder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // A tap passes the url and section id of the navigation captured when the
                        // text was built to the links manager.
                        GBLinksManager.instance().processLink(context, linkNavigation.getUrl(),
                                                              linkNavigation.getSectionid());
                    }

                }, replacementKeyIndex, replacementKeyIndex + replacementKey.length(), 0);

                spannableStringBuilder.setSpan(new ForegroundColorSpan(linkColor), replacementKeyIndex,
                                               replacementKeyIndex + replacementKey.length(), 0);
            }

        }
        return spannableStringBuilder;
    }

    private void subscribeMail(final GBTextField editText){
        // Validation runs on the trimmed text, so surrounding spaces never count as errors and are
        // not sent.
        final String emailStr = editText.getText().toString().trim();
        if (!editText.getInputValidators().hasError(emailStr)) {
            // The network request runs in doInBackground off the main thread, and onPostExecute
            // shows the result on the main thread.
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    // ret stays null after a non-2xx status, an empty body or a JSON error, and
                    // the response then stays the failure message.
                    String ret = null;
                    boolean isAlreadySubscribed = false;

                    String url = getSubscribeEmailURL(emailStr);
                    HttpResult result = GBNetworkManager.instance().get(url, null);
                    String response = Languages.getNewsletterSubscriptionFailed();

                    try {
                        if(result.is2XX()) {

                            String json = Utils.getTextFromStream(result.getDownloadStream());
                            if (Utils.isStringNonNull(json)) {
                                JSONObject obj = new JSONObject(json);
                                ret = obj.optString("stat");
                                // A missing "alreadyRegistered" counts as "0"; only the exact
                                // string "1" marks an existing subscription.
                                isAlreadySubscribed = obj.optString("alreadyRegistered", "0").contentEquals("1");

                                GBLog.d(TAG, "Newsletter response: " + obj.toString());
                            }
                        }


                        if (Utils.isStringNonNull(ret)) {
                            // Success needs "stat" equal to "ok". For example,
                            // {"stat":"ok","alreadyRegistered":"1"} gives the already-subscribed
                            // message, {"stat":"ok"} gives the success message, and any other stat
                            // keeps the failure message.
                            if (ret.equals("ok")) {
                                response = isAlreadySubscribed ?
                                        Languages.getNewsletterAlreadySubscribed() :
                                        Languages.getNewsletterSubscriptionSuccess();
                            }
                        }
                    } catch (JSONException e) {
                        // Only JSON parse errors are caught here; they are logged and the failure
                        // message is returned.
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                    return response;

                }

                @Override
                protected void onPostExecute(String response){
                    super.onPostExecute(response);
                    // The message is compared with the failure text ignoring case, so the field is
                    // cleared on both the success and the already-subscribed messages.
                    if (!response.equalsIgnoreCase(Languages.getNewsletterSubscriptionFailed())) {
                        editText.clearTextField();
                    }
                    Toast.makeText(editText.getContext(), response, Toast.LENGTH_LONG).show();
                }
            }.execute();
        }
        else {
            // Feedback is played only if the field is not already showing an error, so repeated
            // invalid submissions do not repeat it. Validation is then forced to display and focus
            // is cleared.
            if (!editText.isError()) {
                ImmersiveFeedbackManager.INSTANCE.performFeedback(FeedbackConstants.FeedbackName.FIELDWARNING, editText);
            }
            editText.forceInputValidation();
            editText.clearEditTextFocus();
        }

    }
    /**
     * This function returns the url to subscribe to the newsletter with a specific email
     * @param email the address to subscribe
     * @return the subscription url
     */
    public String getSubscribeEmailURL(String email) {

        return GBLinksManager.getAppBaseURL() + "/apiv3/newsletter/savemail/?email=" + Uri.encode(email);
    }

    @Override
    public WNewsletterCellUIparams getUIParameters(String sectionId) {

        // sectionId is ignored; the parameters always come from the widget data.
        return (WNewsletterCellUIparams) (getObjectData()).getWidgetUiParameters();
    }

    @Override
    public GBWidgetNewsletter getObjectData() {
        // Narrows the base data to the newsletter type; the cast throws if the item holds any
        // other type.
        return (GBWidgetNewsletter) super.getObjectData();
    }

}
