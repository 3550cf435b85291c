/*
 * A row view for a classic-style settings list, built from an inflated layout holding a title, a
 * checkbox and a container. The constructor caches those three child views, and the caller then
 * runs one of the two init methods. Both init methods style the title through initTextViewText,
 * set a minimum height and full-width layout params, and install a background that darkens while
 * pressed. The no-checkbox variant hides the checkbox. The checkbox variant leaves it visible, and
 * the caller reaches it through getServiceCheckBox to wire its state.
 */
package com.obvizo.v2.core.settings.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class SettingsListClassicCell extends RelativeLayout {

    private GBTextView mTextView;
    private GBRelativeLayout mSettingsContainer;
    private CheckBox mCheckBox;

    /**
     * Layout inflated into every cell. It must contain the three ids looked up in the constructor,
     * or those fields stay null and the init methods fail on first use.
     */
    private static final int ID = R.layout.settings_list_classic_extern_services_cell;

    /**
     * Inflating with attachToRoot true makes this cell the parent of the layout's views, which is
     * why findViewById on this finds them. One of the init methods must still be called before the
     * cell is shown.
     */
    public SettingsListClassicCell(Context context, Activity activity) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);

        mTextView = findViewById(R.id.settings_classic_textview);
        mCheckBox = findViewById(R.id.settings_classic_checkbox);
        mSettingsContainer = findViewById(R.id.settings_classic_container);
    }

    public void initUIWithoutCheckBox(String title, GBSettingsFont gbSettingsFont, int backgroundColor, Boolean isRtl) {
        Resources resources = getResources();
        mSettingsContainer.setIsRtl(isRtl);

        mTextView = initTextViewText(mTextView, title, gbSettingsFont);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float heightDimension = resources.getDimension(R.dimen.settings_list_classic_buttons_height);
        // The minimum height is a floor only: with WRAP_CONTENT height the row can grow taller for
        // larger content.
        setMinimumHeight((int) heightDimension);
        setLayoutParams(params);

        StateListDrawable selector = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match. The "not pressed" entry
        // therefore wins whenever the row is idle, and the empty catch-all entry only applies
        // while pressed, giving the darker colour. Swapping the two entries would make the
        // catch-all match every time.
        selector.addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(backgroundColor));
        selector.addState(new int[]{}, new ColorDrawable(UiUtils.getDarkenColor(backgroundColor)));
        setBackground(selector);

        setGravity(Gravity.CENTER_VERTICAL);
        // GONE rather than INVISIBLE, so the checkbox takes no room in the row.
        mCheckBox.setVisibility(View.GONE);
    }

    /**
     * Same styling as the no-checkbox variant, but the checkbox keeps the visibility it was
     * inflated with.
     */
    public void initUIForSimpleCheckBoxes(String title, GBSettingsFont gbSettingsFont, int backgroundColor, boolean isRtl) {
        Resources resources = getResources();
        mSettingsContainer.setIsRtl(isRtl);

        mTextView = initTextViewText(mTextView, title, gbSettingsFont);

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{-android.R.attr.state_pressed}, new ColorDrawable(backgroundColor));
        selector.addState(new int[]{}, new ColorDrawable(UiUtils.getDarkenColor(backgroundColor)));
        setBackground(selector);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        float heightDimension = resources.getDimension(R.dimen.settings_list_classic_buttons_height);
        setMinimumHeight((int) heightDimension);

        setLayoutParams(params);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * The cast requires the title's layout params to be RelativeLayout.LayoutParams, otherwise it
     * throws ClassCastException. The same instance is returned, so the callers' assignment leaves
     * the field unchanged. Long titles are kept to one line and cut with an ellipsis at the end.
     */
    private GBTextView initTextViewText(GBTextView textView, String title, GBSettingsFont gbSettingsFont) {
        Resources resources = getResources();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.setMargins(resources.getDimensionPixelSize(R.dimen.settings_title_left_padding), 0, 0, 0);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(params);
        textView.setText(title);
        textView.setGBSettingsFont(gbSettingsFont);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);

        return textView;
    }

    public CheckBox getServiceCheckBox() {
        return mCheckBox;
    }
}
