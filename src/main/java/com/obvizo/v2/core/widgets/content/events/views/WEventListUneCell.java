/*
 * Shows one event as a list cell with a background image, tinted overlay, title, text, address
 * with icon, and a date bullet. Each constructor inflates the cell layout into the inherited
 * mContent container. findViews stores the child views, and initUI styles them from a
 * WEventListUneUIParameters built by its generateWidgetParameters, so initUI depends on findViews
 * having run. setDateText picks which bullet views are visible. notifyDataSetChanged resets the
 * address width and raises a flag, and onPreDraw, registered in initUI, then shrinks a two-line
 * address to its widest line.
 */
package com.obvizo.v2.core.widgets.content.events.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Also acts as its own pre-draw listener so it can measure the laid-out address text before it is
 * drawn.
 */
public class WEventListUneCell extends WidgetUnderNavbarCommonCell
                               implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell
{

   // ======================================================================
   // region Constants/Variables
   // ================================

   private static final int LAYOUT_ID = R.layout.widget_event_list_une_layout;

   /**
    * Raised by notifyDataSetChanged and cleared by the first onPreDraw that runs afterwards, so
    * the address width is adjusted once per data change rather than on every frame.
    */
   private boolean isDataChanged = false;

   //Views: Check the attributes in the layout to know the names/types of each of them
   private ViewGroup viewCellContainer;

   /**
    * Clipped in initUI to the same outline as viewImageBackground, so the overlay tint follows the
    * image's shape.
    */
   private ViewGroup viewFrameImageOverlay;
   private GBImageView viewImageBackground;

   private GBTextView viewTextTexts;
   private ItemTitleView mItemTitleView;

   private GBTextView viewTextAddress;
   private ImageView viewImageAddessIcon;
   private ViewGroup viewAddressContainer;

   private ConstraintLayout viewDateContainer;
   private GBTextView viewTextDateDay;
   private GBTextView viewTextDateMonth;
   /**
    * Styled with the secondary bullet font, like the month text.
    */
   private GBTextView viewTextDateTodayBullet;
   private ImageView viewImageAllDayIcon;

   // ================================
   // endregion Constants/Variables
   // ======================================================================

   // ======================================================================
   // region Constructors
   // ================================

   public WEventListUneCell(Context context)
   {
      super(context);

      final LayoutInflater inflater = LayoutInflater.from(context);
      // Inflation happens after super returns and uses attachToRoot true, so the layout's views
      // are added straight into mContent; the other two constructors do the same.
      inflater.inflate(LAYOUT_ID, mContent, true);
   }

   public WEventListUneCell(Context context, @Nullable AttributeSet attrs)
   {
      super(context, attrs);

      final LayoutInflater inflater = LayoutInflater.from(context);
      inflater.inflate(LAYOUT_ID, mContent, true);
   }

   public WEventListUneCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
   {
      super(context, attrs, defStyleAttr);

      final LayoutInflater inflater = LayoutInflater.from(context);
      inflater.inflate(LAYOUT_ID, mContent, true);
   }

   // ================================
   // endregion Constructors
   // ======================================================================

   // ======================================================================
   // region Overriden Methods
   // ================================

   @Override
   protected void findViews()
   {
      // Resolves every view field from the inflated layout; until this runs, initUI, setDateText
      // and the getters would see null fields.
      viewCellContainer = findViewById(R.id.layoutWEventListUneContainer);

      viewImageBackground = findViewById(R.id.ivWEventListUneBackgroundImage);
      viewFrameImageOverlay = findViewById(R.id.frameWEventListUneOverlay);

      viewTextTexts = findViewById(R.id.tvWEventListUneTexts);
      mItemTitleView = findViewById(R.id.tvWEventListUneTitle);

      viewImageAddessIcon = findViewById(R.id.ivWEventListUneAddressIcon);
      viewTextAddress = findViewById(R.id.tvWEventListUneAddress);
      viewAddressContainer = findViewById(R.id.layoutWEventListUneAddressContainer);

      viewDateContainer = findViewById(R.id.layoutWEventListUneDateContainer);
      viewTextDateDay = findViewById(R.id.tvWEventListUneDateDay);
      viewTextDateMonth = findViewById(R.id.tvWEventListUneDateMonth);
      viewTextDateTodayBullet = findViewById(R.id.tvWEventListUneDateTodayBullet);
      viewImageAllDayIcon = findViewById(R.id.ivWEventListUneDateAllDayIcon);
   }

   @Override
   public void initUI(WidgetCommonBaseUIParameters uiParams)
   {
      super.initUI(uiParams);
      // Throws ClassCastException if the caller passes any other parameter type.
      WEventListUneUIParameters uiParameters = (WEventListUneUIParameters) uiParams;

      // The background takes its shape from the settings, and the overlay reuses that outline
      // provider, so both clip to identical corners.
      viewImageBackground.setGBSettingsShapeWithRules(uiParameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
      viewFrameImageOverlay.setClipToOutline(true);
      viewFrameImageOverlay.setOutlineProvider(viewImageBackground.getOutlineProvider());


      //Text Title
      // InitWidgetUI called first, don't change order

      mItemTitleView.initWidgetUI(uiParams.mWidgetId);
      // These title overrides come after initWidgetUI: at most two lines, centred, ending in an
      // ellipsis, bold, size 30, and then the title font from the settings.
      mItemTitleView.getTitleView().setMaxLines(2);
      mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
      mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
      mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
      mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
      mItemTitleView.getTitleView().setTextSize(30);
      mItemTitleView.getTitleView().setGBSettingsFont(uiParameters.mUneTitleFont);

      viewTextTexts.setGBSettingsFont(uiParameters.mUneTextsFont);

      //Bullet
      viewTextDateDay.setGBSettingsFont(uiParameters.mBulletMainFont.resetLineHeight().resetLetterSpacing());
      // Both bullet fonts are applied with line height and letter spacing reset, while the title,
      // text and subtitle fonts keep theirs.
      viewTextDateMonth.setGBSettingsFont(uiParameters.mBulletSecondaryFont.resetLineHeight().resetLetterSpacing());
      viewTextDateTodayBullet.setGBSettingsFont(uiParameters.mBulletSecondaryFont.resetLineHeight().resetLetterSpacing());

      // The all-day icon bitmap comes from DataManager, tinted with the bullet icon colour.
      GBIcon gbIcon = new GBIcon("all_day", uiParameters.mBulletIconColor);
      viewImageAllDayIcon.setImageBitmap(DataManager.instance().getSettingsIcon(gbIcon));

      // Sets the corner radius for the bullet background, used for both the gradient and the plain
      // rectangle.
      final float radius;
      if (uiParameters.mBulletShape.getType() == GBUIShape.ShapeType.ROUND) {
         // A ROUND shape gets the largest float, so a drawable that clamps its corner radius to
         // the view size draws fully rounded ends.
         radius = Float.MAX_VALUE;
      } else {
         radius = GBUiUtils.INSTANCE.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(uiParameters.mBulletShape));
      }

      // set background
      GBSettingsGradient gbSettingsGradient = uiParameters.mBulletBackgroundColorGradient;
      if (gbSettingsGradient.isEnabled()) {
         viewDateContainer.setBackground(gbSettingsGradient.generateDrawable(radius));
      } else {
         // The narrowing cast turns Float.MAX_VALUE into Integer.MAX_VALUE under Java rules, so a
         // round bullet stays round on this path too.
         viewDateContainer.setBackground(UiUtils.createRectangleBackground(uiParameters.mBulletBackgroundColor, (int) radius));
      }
      // The default outline comes from the background drawable, so this clips the date texts and
      // icon to the rounded bullet.
      viewDateContainer.setClipToOutline(true);

      //Sub title (address)
      viewTextAddress.setGBSettingsFont(uiParameters.mUneSubtitleFont);
      // The location icon takes the subtitle font colour, so it matches the address text next to
      // it.
      GBIcon addressIcon = new GBIcon("location", uiParameters.mUneSubtitleFont.getColor());
      viewImageAddessIcon.setImageBitmap(DataManager.instance().getSettingsIcon(addressIcon));

      viewFrameImageOverlay.setBackgroundColor(uiParameters.mOverlayColor);

      // The listener is added here and not removed in this class, so onPreDraw fires before every
      // draw; isDataChanged keeps the work to one pass per data change.
      viewTextAddress.getViewTreeObserver().addOnPreDrawListener(this);
      setIsRtl(false);
   }

   @Override
   public void notifyDataSetChanged()
   {
      // The width goes back to WRAP_CONTENT so the next layout measures the new address at its
      // natural width; otherwise the width narrowed for a previous address would stay in place.
      // The null checks allow calls before findViews.
      isDataChanged = true;
      if (viewTextAddress != null && viewTextAddress.getLayoutParams() != null
          && viewTextAddress.getLayoutParams().width != ViewGroup.LayoutParams.WRAP_CONTENT)
      {
         final ViewGroup.LayoutParams addressParams = viewTextAddress.getLayoutParams();
         addressParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
         viewTextAddress.setLayoutParams(addressParams);
      }
   }

   @Override
   public void initUnderNavbarMode()
   {
      // Uses the common visual cell height for the container, the same call initStandardMode
      // makes, so both modes lay out alike.
      setupUnderNavbar(viewCellContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), true);
   }

   @Override
   public void initStandardMode()
   {
      setupUnderNavbar(viewCellContainer, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_common_visual_cell_height), true);
   }

   /**
    * Priority is all-day, then the today bullet, then day plus month, and otherwise the bullet is
    * hidden. For example, isAllDay true with a todayBullet given still shows only the all-day
    * icon.
    */
   public void setDateText(String day, String month, String todayBullet, boolean isAllDay)
   {
      if (isAllDay)
      {
         //All day mode
         viewDateContainer.setVisibility(View.VISIBLE);
         viewTextDateDay.setVisibility(View.GONE);
         viewTextDateMonth.setVisibility(View.GONE);
         viewTextDateTodayBullet.setVisibility(View.GONE);
         viewImageAllDayIcon.setVisibility(View.VISIBLE);
      }
      else if (Utils.isStringNonNull(todayBullet))
      {
         //Today bullet
         viewDateContainer.setVisibility(View.VISIBLE);
         viewTextDateDay.setVisibility(View.GONE);
         viewTextDateMonth.setVisibility(View.GONE);
         viewTextDateTodayBullet.setVisibility(View.VISIBLE);
         viewTextDateTodayBullet.setText(todayBullet);

         viewImageAllDayIcon.setVisibility(View.GONE);
      }
      else if (Utils.isStringNonNull(day) && Utils.isStringNonNull(month))
      {
         //Normal date
         viewTextDateDay.setVisibility(View.VISIBLE);
         viewTextDateMonth.setVisibility(View.VISIBLE);
         viewTextDateTodayBullet.setVisibility(View.GONE);
         // Sets every view explicitly, because an earlier call may have left any of them hidden or
         // shown.
         viewDateContainer.setVisibility(View.VISIBLE);
         viewImageAllDayIcon.setVisibility(View.GONE);

         viewTextDateDay.setText(day);
         viewTextDateMonth.setText(month);
      }
      else
      {
         // Only the container is hidden, and the children keep their previous visibility; the next
         // call that shows the bullet sets each child again.
         viewDateContainer.setVisibility(View.GONE);
      }
   }

   // ================================
   // endregion Overriden Methods
   // ======================================================================

   // ======================================================================
   // region Public Methods
   // ================================

   public GBImageView getViewImageBackground()
   {
      // The getters hand out the bound views so that code outside this class can fill in the
      // image, texts and address for each event.
      return viewImageBackground;
   }

   public ViewGroup getViewFrameImageOverlay()
   {
      return viewFrameImageOverlay;
   }

   public GBTextView getViewTextTexts()
   {
      return viewTextTexts;
   }

   public ItemTitleView getItemTitleView() { return mItemTitleView; }

   public GBTextView getViewTextAddress()
   {
      return viewTextAddress;
   }

   public ImageView getViewImageAddessIcon()
   {
      return viewImageAddessIcon;
   }

   public ViewGroup getViewAddressContainer()
   {
      return viewAddressContainer;
   }

   public ViewGroup getViewDateContainer()
   {
      return viewDateContainer;
   }

   public GBTextView getViewTextDateDay()
   {
      return viewTextDateDay;
   }

   public GBTextView getViewTextDateMonth()
   {
      return viewTextDateMonth;
   }

   // ================================
   // endregion Public Methods
   // ======================================================================

   // ======================================================================
   // region Public Classes
   // ================================

   public static class WEventListUneUIParameters extends WidgetCommonBaseUIParameters
   {
      /**
       * Per-widget styling read by initUI; every field is filled in generateWidgetParameters.
       */
      public GBSettingsFont mUneTitleFont;
      public GBSettingsFont mUneSubtitleFont;
      public GBSettingsFont mUneTextsFont;

      public int mUneDateColor;
      public int mUneDateBackgroundColor;

      public int mOverlayColor;

      public SettingsConstants.BulletDisplayType mBulletDisplay;
      public GBSettingsShape mBulletShape;
      public GBSettingsFont mBulletMainFont;
      public GBSettingsFont mBulletSecondaryFont;
      public int mBulletBackgroundColor;
      public int mBulletIconColor;
      public GBSettingsGradient mBulletBackgroundColorGradient;

      @Override
      public WEventListUneUIParameters generateWidgetParameters(String settingsSectionName, String settingsSubSectionName)
      {
         // The superclass runs first; its fields, mWidgetId among them, are read below.
         super.generateWidgetParameters(settingsSectionName, settingsSubSectionName);

         // These fonts and colours are looked up by subsection name, while the bullet settings
         // further down are looked up by widget id.
         mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(settingsSubSectionName);
         mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(settingsSubSectionName);
         mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(settingsSubSectionName);

         mUneDateColor = WidgetsSettings.getGbsettingsWidgetsUneDateColor(settingsSubSectionName);
         mUneDateBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUneDateBackgroundColor(settingsSubSectionName);

         mOverlayColor = WidgetsSettings.getGbsettingsWidgetsOverlayColor(settingsSubSectionName);


         mBulletDisplay = WidgetsSettings.getGbsettingsWidgetsBulletdisplay(settingsSubSectionName);
         // Fills the inherited mShowInfos field from the same subsection.
         mShowInfos = WidgetsSettings.getGbsettingsWidgetsShowinfos(settingsSubSectionName);

         // Keyed by mWidgetId, so the bullet shape, colours, fonts and gradient can differ per
         // widget instance.
         mBulletShape = WidgetsSettings.getGbsettingsWidgetsUnedatebulletShape(mWidgetId);
         mBulletBackgroundColor = WidgetsSettings.getGbsettingsWidgetsUnedatebulletBackgroundColor(mWidgetId);
         mBulletMainFont = WidgetsSettings.getGbsettingsWidgetsUnedatebulletMainfont(mWidgetId);
         mBulletSecondaryFont = WidgetsSettings.getGbsettingsWidgetsUnedatebulletSecondaryfont(mWidgetId);
         mBulletIconColor = WidgetsSettings.getGbsettingsWidgetsUnedatebulletIconcolor(mWidgetId);
         mBulletBackgroundColorGradient = WidgetsSettings.getGbsettingsWidgetsUnedatebulletBackgroundColorgradient(mWidgetId);

         // Returns this so a caller can build and use the parameters in a single expression.
         return this;
      }
   }

   // ================================
   // endregion Public Classes
   // ======================================================================

   // ======================================================================
   // region Listeners Methods
   // ================================

   @Override
   public boolean onPreDraw()
   {
      // A two-line TextView set to wrap content takes its parent's full width, so the width is
      // recomputed from the laid-out lines.
      if (isDataChanged && viewTextAddress != null)
      {
         //Manage address bullet that should be as large as the string but no maxLine ellipsize works in this case -> using Layout element
         final int linesCount = viewTextAddress.getLineCount();
         // Only exactly two lines are handled: a single line already wraps tightly, and other
         // counts are left as they are.
         if (linesCount == 2)
         {
            int maxWidth = 0;
            for (int i = 0; i < linesCount; i++)
            {
               // Each line width is truncated to int and then increased by one, so the result is
               // never below the real width. For example, 180.4 and 142.9 give 181 and 143, and
               // the width becomes 181.
               maxWidth = Math.max(maxWidth, (int) viewTextAddress.getLayout().getLineWidth(i) + 1);
            }

            // Assumes the address view sits in a RelativeLayout; any other parent's params would
            // throw ClassCastException.
            final RelativeLayout.LayoutParams viewTextAddressLayout = (RelativeLayout.LayoutParams) viewTextAddress.getLayoutParams();
            viewTextAddressLayout.width = maxWidth;
            viewTextAddress.setLayoutParams(viewTextAddressLayout);
         }

         // The flag is cleared even when no change was made, so later frames skip the measurement
         // until the next notifyDataSetChanged.
         isDataChanged = false;
      }

      // Returning true lets this frame draw; setLayoutParams above requests another layout, which
      // applies the narrower width.
      return true;
   }

   // ================================
   // endregion Listeners Methods
   // ======================================================================

}
