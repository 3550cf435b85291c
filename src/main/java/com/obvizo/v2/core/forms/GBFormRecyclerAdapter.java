/*
 * Turns a list of field ids into the form's rows, shown in one column. Each id becomes an
 * indicator built from the section id and the field id, and every indicator shares the
 * FormViewModel that holds the answers. A FILES field gets a GBFieldFileIndicator with the file
 * listener; every other field gets a GBFieldCommonIndicator with the scroll listener. addListData
 * ends the rows it adds with a SendButtonIndicator. The listeners come from the constructor and go
 * straight to the rows, so the screen that builds the adapter handles file picking, sending and
 * scroll requests.
 */
package com.obvizo.v2.core.forms;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.forms.indicators.GBFieldCommonIndicator.FormFieldUIParameters;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.forms.indicators.GBFieldCommonIndicator;
import com.obvizo.v2.core.forms.indicators.GBFieldFileIndicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a form: one per field id, in the section's field order (a file field gets the file
 * picker row), then the send button.
 */
public class GBFormRecyclerAdapter extends GBBaseRecyclerAdapter<String> {

    /**
     * Shared with every field row, so the answers outlive the recycling of their rows.
     */
    private final FormViewModel mViewModel;
    private final GBFieldFileIndicator.FormFileFieldListener mFileFieldListener;
    private final View.OnClickListener mSendListener;
    private final GBFieldCommonIndicator.ScrollRequestListener mScrollRequestListener;

    public GBFormRecyclerAdapter(Context context, String sectionId, FormViewModel viewModel,
                                 GBFieldFileIndicator.FormFileFieldListener fileFieldListener,
                                 View.OnClickListener sendListener,
                                 GBFieldCommonIndicator.ScrollRequestListener scrollRequestListener) {
        super(context, sectionId);
        mViewModel = viewModel;
        mFileFieldListener = fileFieldListener;
        mSendListener = sendListener;
        mScrollRequestListener = scrollRequestListener;
    }

    @Override
    public void addListData(List<String> fieldIds, boolean cleanListBefore) {
        List<GBRecyclerViewIndicator> rows = new ArrayList<>();
        for (String fieldId : fieldIds) {
            // The row type is decided from the field's type as the section's settings give it, not
            // from the id itself.
            if (GBFieldCommonIndicator.fieldTypeOf(mSectionId, fieldId) == SettingsConstants.FormsFieldType.FILES) {
                rows.add(new GBFieldFileIndicator(mSectionId, fieldId, mViewModel, mFileFieldListener));
            } else {
                rows.add(new GBFieldCommonIndicator(mSectionId, fieldId, mViewModel, mScrollRequestListener));
            }
        }
        // Appended after the fields, so the send button is the last row of each batch that
        // addListData adds.
        rows.add(new SendButtonIndicator(mSectionId, mSendListener));
        addGBListIndicators(rows, cleanListBefore);
    }

    @Override
    public int getGBColumnsCount() {
        // One column in a linear layout gives one full-width row per field.
        return 1;
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    /**
     * The form's send button, styled as the first button level, titled by the section. A row of
     * the list like the fields, without field data, so the form's checks pass it by.
     */
    static class SendButtonIndicator extends GBFieldCommonIndicator {

        /**
         * The section id is kept for refreshCell, which reads the button's text from the section's
         * settings.
         */
        private final String mSectionId;
        private final View.OnClickListener mListener;

        /**
         * Built without a field id or view model, which is why the form's checks find no field
         * data on this row.
         */
        SendButtonIndicator(String sectionId, View.OnClickListener listener) {
            mSectionId = sectionId;
            mListener = listener;
        }

        @Override
        public View getViewCell(Context context, ViewGroup parent) {
            // The button is created in code, with no layout file.
            GBButtonIcon button = new GBButtonIcon(context);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.forms_padding);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, margin);
            // RecyclerView needs its own LayoutParams type on its item views; wrapping the margin
            // parameters keeps the forms_padding space above and below the button.
            button.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(params));
            return button;
        }

        @Override
        public void initCell(GBRecyclerViewHolder<View> holder, FormFieldUIParameters uiParameters) {
            GBButtonIcon button = (GBButtonIcon) holder.itemView;
            // Styling is applied once, when the cell is set up, from the settings of button level
            // 1.
            GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevel(1, Settings.getGbsettingsButtonLevelObject(1));
            // The click runs the send listener that the screen passed to the adapter.
            button.setOnClickListener(mListener);
        }

        /**
         * The text is read from Settings on every refresh, so the button always shows the
         * section's current confirmation text.
         */
        @Override
        public void refreshCell(GBRecyclerViewHolder<View> holder, GBBaseRecyclerAdapter adapter, FormFieldUIParameters uiParameters,
                                int position, int columnPosition) {
            ((GBButtonIcon) holder.itemView).setText(Settings.getGbsettingsSectionsConfirmationbuttontext(mSectionId));
        }
    }
}
