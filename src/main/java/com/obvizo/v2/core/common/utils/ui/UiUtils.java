package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBWindowInsets;
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.SettingsConstants;

import java.io.IOException;
import java.util.Locale;

/**
 * Screen and view helpers.
 */
public class UiUtils {

    private static final String TAG = UiUtils.class.getSimpleName();

    /** Corner radius (dp) of "rounded" shapes; "round" shapes are pills. */
    private static final float ROUNDED_RADIUS_DP = 8f;
    private static final float PILL_RADIUS = 10000f;
    private static final float DARKEN_FACTOR = 0.8f;
    private static final int TOUCH_AREA_EXTRA_DP = 12;
    private static final int COLOR_BITMAP_SIZE = 64;

    /** The colour with its alpha multiplied by opacity (0 to 1): a transparent colour stays so. */
    public static int addOpacity(int color, float opacity) {
        float clamped = Math.max(0f, Math.min(1f, opacity));
        int alpha = Math.round(Color.alpha(color) * clamped);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static Drawable bitmapToRoundedDrawable(Bitmap bitmap, Resources resources, float cornerRadius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /** CSS border style of a separator type: solid, dashed or dotted. */
    public static String borderTypeForCss(SettingsConstants.SeparatorType separatorType) {
        if (separatorType == SettingsConstants.SeparatorType.DASHED) {
            return "dashed";
        }
        if (separatorType == SettingsConstants.SeparatorType.POINT) {
            return "dotted";
        }
        return "solid";
    }

    /**
     * Lays the settings' image effect over a picture: a gradient (type 1), or the opacity colour
     * (type 2: opacity and blur); with no effect the overlay is hidden. radius rounds its corners
     * like the picture's.
     */
    public static void buildEffectImageOverlay(GBSettingsEffectImage effect, View overlay, int radius) {
        Drawable background = null;
        if (effect.getType() == 1 && isGradientUsable(effect.getGradient())) {
            background = effect.getGradient().generateDrawable(radius);
        } else if (effect.getType() == 2) {
            PaintDrawable colour = new PaintDrawable(addOpacity(effect.getOpacity().getColor().toInt(), effect.getOpacity().getValue()));
            colour.setCornerRadius(radius);
            background = colour;
        }
        overlay.setBackground(background);
        overlay.setVisibility(background == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Lays a plain image effect over a picture: a dark gradient from the bottom (GRADIENT) or a
     * translucent dark layer (OPACITY, BLUR); with NONE the overlay is hidden.
     */
    public static void generateEffectImageOverlay(SettingsConstants.EffectImage effect, View overlay) {
        Drawable background = null;
        if (effect == SettingsConstants.EffectImage.GRADIENT) {
            background = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0x99000000, Color.TRANSPARENT});
        } else if (effect == SettingsConstants.EffectImage.OPACITY || effect == SettingsConstants.EffectImage.BLUR) {
            background = new ColorDrawable(0x66000000);
        }
        overlay.setBackground(background);
        overlay.setVisibility(background == null ? View.GONE : View.VISIBLE);
    }

    /** How far (px) the bottom of the focused view lies below the visible part of its window. */
    public static int calculateOffsetToVisibleWindowBottom(View focusedView) {
        if (focusedView == null) {
            return 0;
        }
        Rect visible = new Rect();
        focusedView.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        focusedView.getLocationInWindow(location);
        int bottom = location[1] + focusedView.getHeight();
        return Math.max(0, bottom - visible.bottom);
    }

    /** A colour as CSS "rgba(r,g,b,a)". */
    public static String colorForCss(int color) {
        return String.format(Locale.US, "rgba(%d,%d,%d,%.2f)", Color.red(color), Color.green(color),
                Color.blue(color), Color.alpha(color) / 255f);
    }

    /** dp to pixels with the application's display density. */
    public static int convertDpToPixel(float dp) {
        return convertDpToPixel(dp, GBApplication.getAppContext());
    }

    /** Whole dp to pixels with the application's display density. */
    public static int convertDpToPixel(int dp) {
        return convertDpToPixel((float) dp);
    }

    /** dp to pixels with the display density of context. */
    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Pixels to dp with the application's display density. */
    public static float convertPixelsToDp(float px) {
        return px / GBApplication.getAppContext().getResources().getDisplayMetrics().density;
    }

    /** A copy of the bitmap whose visible pixels all take color; null for no bitmap (an icon not downloaded). */
    public static Bitmap createColoredBitmap(Bitmap source, int color) {
        if (source == null) return null;
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /** The settings icon icons/<iconName>.png, null when it is not there. */
    public static Bitmap generateSettingsIconBitmap(String iconName) {
        return DataManager.instance().getSettingsBitmap("icons/" + iconName + ".png");
    }

    /** The settings icon icons/<iconName>.png in color, null when it is not there. */
    public static Bitmap generateSettingsColoredIconBitmap(String iconName, int color) {
        Bitmap bitmap = generateSettingsIconBitmap(iconName);
        return bitmap == null ? null : createColoredBitmap(bitmap, color);
    }

    /** A settings image, in color when it is meant to be coloured; null when it is not there. */
    public static Bitmap generateSettingsImageBitmap(GBSettingsImage image, int color) {
        return generateSettingsImageBitmap(image, null, color);
    }

    /** A settings image coloured with the gradient when it is enabled, else with color. */
    public static Bitmap generateSettingsImageBitmap(GBSettingsImage image, GBSettingsGradient gradient, int color) {
        Bitmap bitmap = image == null ? null : DataManager.instance().getSettingsBitmap(image.getImageUrl());
        if (bitmap == null || !image.isColored()) return bitmap;
        if (gradient == null || !gradient.isEnabled()) return createColoredBitmap(bitmap, color);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(gradient.getLinearGradient(bitmap.getWidth(), bitmap.getHeight()));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        return result;
    }

    /** A copy of the drawable whose visible pixels all take color. */
    public static Drawable createColoredDrawable(Drawable drawable, int color) {
        Drawable colored = drawable.getConstantState() != null
                ? drawable.getConstantState().newDrawable().mutate() : drawable.mutate();
        colored.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return colored;
    }

    public static GradientDrawable createOvalBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /** An oval of color with a 1dp border of borderColor. */
    public static GradientDrawable createOvalBackground(int color, int borderColor) {
        GradientDrawable drawable = createOvalBackground(color);
        drawable.setStroke(convertDpToPixel(1), borderColor);
        return drawable;
    }

    /** A rectangle of color with corners of cornerRadius pixels. */
    public static GradientDrawable createRectangleBackground(int color, int cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /** The same with a 1dp border of borderColor (0: none). */
    public static GradientDrawable createRectangleBackground(int color, int cornerRadius, int borderColor) {
        GradientDrawable drawable = createRectangleBackground(color, cornerRadius);
        if (borderColor != 0) {
            drawable.setStroke(convertDpToPixel(1), borderColor);
        }
        return drawable;
    }

    /** A pill (fullyRounded) or rounded rectangle of color with a 1dp border of borderColor (0: none). */
    public static GradientDrawable createRoundedBackground(int color, int borderColor, boolean fullyRounded) {
        return createRectangleBackground(color, fullyRounded ? (int) PILL_RADIUS : convertDpToPixel(ROUNDED_RADIUS_DP), borderColor);
    }

    /**
     * A button background in style: square, rounded (8dp) or pill corners; "light" styles are an
     * outline of the colour, "normal" ones are filled (with the gradient when it is valid).
     * With pressedState, a pressed button shows the darker colour.
     */
    public static Drawable createStyledBackground(Context context, int color, GBSettingsGradient gradient,
                                                  boolean pressedState, SettingsConstants.ButtonStyle style) {
        if (style == SettingsConstants.ButtonStyle.NONE) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        float radius;
        switch (style) {
            case SQUARE_ROUNDED_NORMAL:
            case SQUARE_ROUNDED_LIGHT:
                radius = convertDpToPixel(ROUNDED_RADIUS_DP, context);
                break;
            case ROUNDED_NORMAL:
            case ROUNDED_LIGHT:
                radius = PILL_RADIUS;
                break;
            default:
                radius = 0;
        }
        boolean light = style == SettingsConstants.ButtonStyle.SQUARE_LIGHT
                || style == SettingsConstants.ButtonStyle.SQUARE_ROUNDED_LIGHT
                || style == SettingsConstants.ButtonStyle.ROUNDED_LIGHT;
        Drawable normal;
        if (light) {
            GradientDrawable outline = createRectangleBackground(Color.TRANSPARENT, (int) radius);
            outline.setStroke(convertDpToPixel(1, context), color);
            normal = outline;
        } else if (gradient != null && gradient.isEnabled() && gradient.isValid()) {
            normal = gradient.generateDrawable(radius);
        } else {
            normal = createRectangleBackground(color, (int) radius);
        }
        if (!pressedState) {
            return normal;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, createRectangleBackground(getDarkenColor(color), (int) radius));
        states.addState(new int[]{}, normal);
        return states;
    }

    /**
     * The icon drawn with the texture (the texture shows through the icon's shape), or coloured
     * with color when there is no texture.
     */
    public static Bitmap createTexturedOrColoredBitmap(Bitmap icon, Bitmap texture, int color) {
        if (texture == null) {
            return createColoredBitmap(icon, color);
        }
        Bitmap result = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(icon, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(texture, null, new Rect(0, 0, icon.getWidth(), icon.getHeight()), paint);
        return result;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** A square bitmap filled with color. */
    public static Bitmap generateColorBitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(COLOR_BITMAP_SIZE, COLOR_BITMAP_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** A rectangle painted with the gradient (a PaintDrawable: callers set its corners). */
    public static Drawable generateGradientBackground(GBSettingsGradient gradient) {
        PaintDrawable drawable = new PaintDrawable();
        drawable.setShape(new android.graphics.drawable.shapes.RectShape());
        drawable.setShaderFactory(gradient.getShaderFactory());
        return drawable;
    }

    /** An oval painted with the gradient. */
    public static Drawable generateOvalGradientBackground(GBSettingsGradient gradient) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.setShaderFactory(gradient.getShaderFactory());
        return drawable;
    }

    /** An oval of the gradient when it is on and valid, else of color. */
    public static Drawable generateOvalGradientOrPlainBackground(GBSettingsGradient gradient, int color) {
        if (isGradientUsable(gradient)) {
            return generateOvalGradientBackground(gradient);
        }
        return createOvalBackground(color);
    }

    /** A rectangle of the gradient (when on and valid) or of color, with corners of cornerRadius pixels. */
    public static Drawable generateRectangleGradientBackground(GBSettingsGradient gradient, int color, int cornerRadius) {
        if (isGradientUsable(gradient)) {
            return gradient.generateDrawable(cornerRadius);
        }
        return createRectangleBackground(color, cornerRadius);
    }

    /** The same with the 8dp corners of "rounded" shapes. */
    public static Drawable generateRoundedGradientBackground(GBSettingsGradient gradient, int color) {
        return generateRectangleGradientBackground(gradient, color, convertDpToPixel(ROUNDED_RADIUS_DP));
    }

    /** The bitmap cropped to the largest centred circle. */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /** The colour 20% darker, same alpha. */
    public static int getDarkenColor(int color) {
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * DARKEN_FACTOR),
                (int) (Color.green(color) * DARKEN_FACTOR), (int) (Color.blue(color) * DARKEN_FACTOR));
    }

    /** The gradient when it is on and valid, else a plain colour. */
    public static Drawable getGradientOrColorDrawable(GBSettingsGradient gradient, int color) {
        if (isGradientUsable(gradient)) {
            return gradient.generateDrawable();
        }
        return new ColorDrawable(color);
    }

    /** A 1dp horizontal list divider of color: plain, dashed or dotted. */
    public static Drawable getListSeparator(Context context, SettingsConstants.SeparatorType type, int color) {
        final int thickness = Math.max(1, convertDpToPixel(1, context));
        ShapeDrawable drawable = new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                float y = getHeight() / 2f;
                canvas.drawLine(0, y, getWidth(), y, paint);
            }
        });
        Paint paint = drawable.getPaint();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        if (type == SettingsConstants.SeparatorType.DASHED) {
            paint.setPathEffect(new DashPathEffect(new float[]{thickness * 4f, thickness * 2f}, 0));
        } else if (type == SettingsConstants.SeparatorType.POINT) {
            paint.setPathEffect(new DashPathEffect(new float[]{thickness, thickness * 2f}, 0));
        }
        drawable.setIntrinsicHeight(thickness);
        return drawable;
    }

    /** The nine-patch (or plain) bitmap as a drawable tinted with color. */
    public static Drawable getNinePatchColored(Bitmap bitmap, int color) {
        Resources resources = GBApplication.getAppContext().getResources();
        byte[] chunk = bitmap.getNinePatchChunk();
        Drawable drawable = chunk != null && NinePatch.isNinePatchChunk(chunk)
                ? new NinePatchDrawable(resources, bitmap, chunk, new Rect(), null)
                : new BitmapDrawable(resources, bitmap);
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return drawable;
    }

    /** Size of the whole display (system bars included). */
    public static Point getRealScreenDimensions(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = activity.getWindowManager();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen height less the bottom (navigation bar) inset. */
    public static int getScreenHeightMinusNavigationBar(Context context) {
        GBWindowInsets insets = GBApplication.getCurrentSystemAndCutoutInsetsValue();
        return getScreenHeight(context) - (insets == null ? 0 : insets.getBottom());
    }

    /** Screen height less the status bar and navigation bar insets. */
    public static int getScreenHeightMinusSystemBars(Context context) {
        GBWindowInsets insets = GBApplication.getCurrentSystemAndCutoutInsetsValue();
        return getScreenHeight(context) - (insets == null ? 0 : insets.getTop() + insets.getBottom());
    }

    /**
     * Screen height less the system bars, less the section's navbar when removeNavbar and less
     * what the app keeps at the bottom (tab bar, player, banner) when removeBottomInsets.
     */
    public static int getScreenHeightWithoutSystemBarsAndNavbar(Context context, boolean removeBottomInsets, boolean removeNavbar, String sectionId) {
        int height = getScreenHeightMinusSystemBars(context);
        if (removeNavbar) height -= NavbarUtils.getNavbarHeight(sectionId);
        if (removeBottomInsets) height -= InsetsManager.INSTANCE.getInsetValue(sectionId);
        return height;
    }

    /** The content is laid out from the top of the screen, under the navbar (a transparent or hiding one). */
    public static boolean shouldContentStartUnderNavbar(String sectionId, boolean forceUnderNavbar) {
        return forceUnderNavbar || NavbarUtils.isNavbarTransparentOrHasHideEffect(sectionId);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View target = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /** The photo at filePath turned upright as its EXIF orientation says. */
    public static Bitmap imageFileRotationFix(String filePath, Bitmap bitmap) {
        int degrees;
        try {
            int orientation = new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                default: degrees = 0;
            }
        } catch (IOException e) {
            GBLog.w(TAG, "No EXIF data in " + filePath, e);
            degrees = 0;
        }
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Makes the view answer touches 12dp around its bounds. */
    public static void increaseTouchArea(final View view) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(() -> {
            Rect area = new Rect();
            view.getHitRect(area);
            int extra = convertDpToPixel(TOUCH_AREA_EXTRA_DP, view.getContext());
            area.inset(-extra, -extra);
            parent.setTouchDelegate(new TouchDelegate(area, view));
        });
    }

    /** A list without dividers, selector, scroll bars or overscroll glow, its content under the padding. */
    public static void reinitListView(ListView listView) {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalScrollBarEnabled(false);
        listView.setOverScrollMode(AbsListView.OVER_SCROLL_NEVER);
        listView.setClipToPadding(false);
    }

    /** A recycler view without scroll bars or overscroll glow, its content under the padding. */
    public static void reinitRecyclerView(RecyclerView recyclerView) {
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setClipToPadding(false);
    }

    public static Bitmap resizeScaledBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }

    /** The activity's window shows what lies behind it. */
    public static void setActivityTransparent(Activity activity) {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    public static void setTintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            DrawableCompat.setTint(drawable.mutate(), color);
        }
    }

    private static boolean isGradientUsable(GBSettingsGradient gradient) {
        return gradient != null && gradient.isEnabled() && gradient.isValid();
    }
}
