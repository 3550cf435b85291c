/*
 * Renders a social links widget as rows of tappable icons. It creates a WSocialCell and its UI
 * parameters, then on each refresh rebuilds the cell's container from the GBWidgetSocial
 * navigation elements. Only elements whose icon has a non-empty image URL take a slot, and they
 * fill rows of five. Each icon shows a bitmap from DataManager, tinted unless marked colored. A
 * click opens the link externally or through GBLinkNavigationController, according to the
 * parameters' mOpenExternal flag. Margins and corners are applied after the rows are built.
 */
package com.obvizo.v2.core.widgets.social.indicators;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.social.data.GBWidgetSocial;
import com.obvizo.v2.core.widgets.social.views.WSocialCell;

import java.util.List;

public class GBWidgetSocialClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetSocialClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public WSocialCell getViewCell(Context context, ViewGroup parent) {
        return new WSocialCell(context);
    }

    /**
     * This casts the holder's view to WSocialCell, so it only works with holders created by
     * getViewCell.
     */
    @Override
    public void initCell(GBRecyclerViewHolder<View> holder, CommonListCellBaseUIParameters parameters) {
        ((WSocialCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public WSocialCell.WSocialUIParameters getUIParameters(String sectionWidgetId) {
        return new WSocialCell.WSocialUIParameters()
                .generateWidgetParameters(sectionWidgetId, widgetItem.getWidgetId());
    }

    @Override
    public GBWidgetSocial getObjectData() {
        // This assumes the item's data object is a GBWidgetSocial; any other type fails the cast.
        return (GBWidgetSocial) super.getObjectData();
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int viewType) {
        super.refreshCell(holder, adapter, uiParameters, position, viewType);
        WSocialCell socialCell = (WSocialCell) holder.itemView;
        // Old rows are removed first, so a refresh on a reused holder does not stack new rows on
        // top of earlier ones.
        socialCell.getContainer().removeAllViews();
        List<GBLinkNavigationElement> navigationElements = getObjectData().getGbLinkNavigationElements();
        LinearLayout socialCurrentLine = null;
        int iconCount = 0;
        // Icons are laid out in rows of five; the column comes from the number of icons already
        // shown, so elements without an image take no slot.
        for (int index = 0; index < navigationElements.size(); index++) {
            GBSettingsImage socialIcon = navigationElements.get(index).getIcon().getImage();
            if (socialIcon != null && Utils.isStringNonNull(socialIcon.getImageUrl())) {
                // The counter is read before it is incremented. With seven shown icons the columns
                // run 0, 1, 2, 3, 4, 0, 1, giving two rows.
                int columnIndex = iconCount++ % 5;
                if (columnIndex == 0) {
                    //Manage the creation of a new line
                    if(socialCurrentLine != null) {
                        // A finished row is attached only when the next row starts. The last row
                        // is attached by the check at the end of the loop.
                        socialCell.getContainer().addView(socialCurrentLine);
                    }
                    socialCurrentLine = new LinearLayout(socialCell.getContext());
                    // A fixed left-to-right direction keeps icons in list order whatever the
                    // layout direction is.
                    socialCurrentLine.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                    LinearLayout.LayoutParams socialLinesParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // iconCount was already incremented, so the sixth icon sees 6 here. Only rows
                    // after the first get the extra top spacing.
                    if (iconCount > 5) {
                        //Apply margin to all lines except the first
                        socialLinesParams.topMargin = (int) socialCell.getContext().getResources().getDimension(R.dimen.widget_social_space_between_icon_lines);
                    }
                    socialCurrentLine.setLayoutParams(socialLinesParams);
                    socialCurrentLine.setOrientation(LinearLayout.HORIZONTAL);
                    socialCurrentLine.setGravity(Gravity.CENTER);
                }
                // Always set by this point, since the first shown icon starts a row.
                if (socialCurrentLine != null) {
                    // There is no end margin after the fifth column or after the final list
                    // element. The index used is the element's position, not the count of shown
                    // icons.
                    boolean marginEnd = !(columnIndex == 4 || index == (navigationElements.size() -1));
                    GBImageView socialIconImageView = generateSocialIcon(socialCell.getContext(), socialIcon, navigationElements.get(index), marginEnd, ((WidgetCommonBaseUIParameters) uiParameters).mOpenExternal);
                    socialCurrentLine.addView(socialIconImageView);
                }
            }
            // On the last element the open row is attached whether or not that element had an
            // image. If no element has an image the row stays null and the container stays empty.
            if (index == getObjectData().getGbLinkNavigationElements().size() - 1 && socialCurrentLine != null) {
                //Manage the last social linear layout
                socialCell.getContainer().addView(socialCurrentLine);
            }
        }
        // These run after the rows are built, including when the list is empty.
        manageMargins(socialCell, uiParameters);
        manageWidgetCorners(socialCell, uiParameters);
    }

    private GBImageView generateSocialIcon(Context context,
                                           GBSettingsImage socialIcon,
                                           GBLinkNavigationElement navigationElement,
                                           boolean manageEndMargin,
                                           boolean openExternal) {
        GBImageView socialIconImageView = new GBImageView(context);
        // The pixel dimension is truncated to an int, and the same size is used for width and
        // height.
        int iconSize = (int) context.getResources().getDimension(R.dimen.widget_social_icon_size);
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        if (manageEndMargin) {
            imageViewParams.setMarginEnd((int) context.getResources().getDimension(R.dimen.widget_social_margin_social_icon));
        }
        socialIconImageView.setLayoutParams(imageViewParams);
        socialIconImageView.setImageBitmap(DataManager.instance().getSettingsBitmap(socialIcon.getImageUrl()));
        // SRC_IN keeps the icon's alpha shape and replaces its pixels with the element's icon
        // color. Colored icons keep their own pixels.
        if (!socialIcon.isColored()) {
            socialIconImageView.setColorFilter(navigationElement.getIconColor(), PorterDuff.Mode.SRC_IN);
        }
        socialIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openExternal is captured when the icon is built, so a later parameter change
                // takes effect only on the next refresh.
                if (openExternal) {
                    IntentUtils.doActionView(context, navigationElement.getLink().getUrl());
                } else {
                    GBLinkNavigationController.openLinkNavigation(context, navigationElement.getLink(), false);
                }
            }
        });
        return socialIconImageView;
    }
}
