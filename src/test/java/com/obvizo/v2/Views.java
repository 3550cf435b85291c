package com.obvizo.v2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Looks up views on screen the way a test reads them. */
public final class Views {

    private Views() {
    }

    /** The first view of that type in the tree under view (view itself included), or null. */
    @SuppressWarnings("unchecked")
    public static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return (V) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every view of the type in the tree under root (root included), in drawing order. */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /**
     * Whether a text (or a control's title) reads on screen, in native graphics: its window is drawn on a phone's screen and, inside its bounds,
     * some pixels stand out (grey level 100 apart) from the commonest one, the background it is drawn on.
     */
    public static boolean reads(View text) {
        View screen = text.getRootView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        int[] at = new int[2];
        text.getLocationInWindow(at);
        int right = Math.min(shot.getWidth(), at[0] + text.getWidth());
        int bottom = Math.min(shot.getHeight(), at[1] + text.getHeight());
        int[] greys = new int[256];
        for (int x = at[0]; x < right; x++) for (int y = at[1]; y < bottom; y++) greys[grey(shot.getPixel(x, y))]++;
        int background = 0;
        for (int g = 0; g < 256; g++) if (greys[g] > greys[background]) background = g;
        for (int g = 0; g < 256; g++) if (greys[g] > 0 && Math.abs(g - background) > 100) return true;
        return false;
    }

    /** Whether the view reads (as {@link #reads} says, which lays the screen out) wholly below its screen's navbar. */
    public static boolean readsBelow(View navbar, View view) {
        boolean reads = reads(view);
        int[] bar = new int[2];
        int[] at = new int[2];
        navbar.getLocationInWindow(bar);
        view.getLocationInWindow(at);
        return reads && at[1] >= bar[1] + navbar.getHeight();
    }

    private static int grey(int color) {
        return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
    }
}
