/*
 * Renders one push-notification setting row: a title label beside an on/off switch inside a
 * CommonCell2. The constructor inflates the layout and records which section, subsection and push
 * id the row stands for. initUI must run next, because it looks up the label and switch, styles
 * the cell from the section's settings and mirrors the layout for right-to-left sections. After
 * that, callers read and change the switch through isChecked, setChecked and toggle, and identify
 * the row through the target getters.
 */
package com.obvizo.v2.core.users.v1.profile.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.feedback.ImmersiveFeedbackManager;
import com.obvizo.v2.core.common.feedback.data.FeedbackConstants;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBProfilePushSwitch extends CommonCell2 {

    private static final int ID = R.layout.profile_push_switch;

    protected GBTextView mLabel;
    protected Switch mSwitch;

    private boolean mIsHeader;
    private String mTargetSectionId;
    /**
     * -1 marks a section-level row labelled with the section title; any index above -1 is a
     * subsection row with extra start padding and the subsection title.
     */
    private int mTargetSubsectionIndex;
    private String mPushId;

    public GBProfilePushSwitch(Context context, boolean isHeader, final String sectionId, int subsectionIndex, String pushId) {
        super(context);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ID, mContent, true);

        mIsHeader = isHeader;
        mTargetSectionId = sectionId;
        mTargetSubsectionIndex = subsectionIndex;
        mPushId = pushId;
    }

    public void initUI(final String sectionId, final OnClickListener listener, final boolean switchActive, final boolean switchValue,
                       final boolean showBottomBorder,  final boolean indentBottomBorder, final String pushId) {

        // The sectionId argument drives separator, font, padding and direction, while the label
        // text comes from the section id given to the constructor.
        final SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(sectionId);
        super.initUI(Color.parseColor("#DDDDDD"), separatorType, 0, sectionId, -1);

        final GBSettingsFont font = Settings.getGbsettingsSectionsInfosfont(sectionId);
        final int size = font.getSize();
        int left = 0;
        int right = 0;
        final int gap = getResources().getDimensionPixelOffset(R.dimen.common_padding);

        // Subsection rows put the subsection padding on the start side (left for left-to-right,
        // right for right-to-left) and the common gap on the other side; section rows get the gap
        // on both sides.
        if(mTargetSubsectionIndex > -1){

            final boolean isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);
            left = isRtl ? gap : getResources().getDimensionPixelOffset(R.dimen.userprofile_push_settings_subsection_padding);
            right = isRtl ? getResources().getDimensionPixelOffset(R.dimen.userprofile_push_settings_subsection_padding) : gap;
        }
        else{

            left = gap;
            right = gap;
        }
        setCustomPadding(left, gap, right, gap);

        final boolean showTopBorder = false;
        final boolean showMidBorder = false;
        final boolean showBoderBottom = showBottomBorder;
        // Only the bottom border can show; the other three arguments are false.
        showBorders(showTopBorder, showMidBorder, showTopBorder, showBoderBottom);

        if(indentBottomBorder){
            ((ViewGroup.MarginLayoutParams)mBottomBorder.getLayoutParams()).leftMargin = UiUtils.convertDpToPixel(16f, GBApplication.getAppContext());
        }

        // The views are looked up only here, so isChecked, setChecked and toggle need initUI to
        // have run first.
        mLabel = (GBTextView) findViewById(R.id.setting_label);
        mSwitch = (Switch) findViewById(R.id.setting_switch);

        mLabel.setTextColor(Color.BLACK);
        mLabel.setTextSize(size);

        if(mTargetSubsectionIndex == -1){
            mLabel.setText(Settings.getGbsettingsSectionsTitle(mTargetSectionId));
        }
        else{
            mLabel.setText(Settings.getGbsettingsSectionsSubsectionsTitle(mTargetSectionId, mTargetSubsectionIndex));
        }

        if (switchActive) {
            setOnClickListener(listener);

            // The initial value is set before the change listener is attached, so filling the row
            // does not trigger toggle feedback. Later changes only play feedback and store
            // nothing, so callers read the state with isChecked.
            mSwitch.setChecked(switchValue);
            mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    ImmersiveFeedbackManager.INSTANCE.performFeedback(
                            FeedbackConstants.FeedbackName.SELECTTOGGLE, mSwitch);
                }
            });
        }
        else{
            // Inactive rows hide the switch but keep it, so the accessors still work on its hidden
            // state.
            mSwitch.setVisibility(View.GONE);
        }
        boolean isRtl = Settings.getGbsettingsSectionsIsrtl(sectionId);

        setupLayoutDirection(isRtl);
    }

    private void setupLayoutDirection(boolean isRtl) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLabel.getLayoutParams();
        // RelativeLayout.LEFT_OF equals 0, so for left-to-right this places the label left of the
        // switch, and the next line clears RIGHT_OF by giving it anchor 0. For right-to-left the
        // label goes right of the switch and LEFT_OF is cleared.
        layoutParams.addRule(isRtl ? RelativeLayout.RIGHT_OF : 0, R.id.setting_switch);
        layoutParams.addRule(!isRtl ? RelativeLayout.RIGHT_OF : 0, 0);
        layoutParams.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        mLabel.setLayoutParams(layoutParams);
        mLabel.setGravity((isRtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);

        layoutParams = (RelativeLayout.LayoutParams) mSwitch.getLayoutParams();
        // The switch aligns to the parent edge opposite the label, and the opposite alignment rule
        // is removed by passing anchor 0.
        layoutParams.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(isRtl ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, 0);
        mSwitch.setLayoutParams(layoutParams);
    }

    public boolean isChecked(){
        return mSwitch.isChecked();
    }

    public void setChecked(boolean checked){
        mSwitch.setChecked(checked);
    }

    public String getTargetSectionId() {
        return mTargetSectionId;
    }

    public int getTargetSubsectionIndex() {
        return mTargetSubsectionIndex;
    }

    public String getPushId() {
        return mPushId;
    }

    /**
     * Flips the switch; when the row is active this also fires the change listener and its
     * feedback.
     */
    public void toggle(){

        mSwitch.toggle();
    }
}
