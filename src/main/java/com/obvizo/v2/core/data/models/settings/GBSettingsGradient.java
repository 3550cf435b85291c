/*
 * Holds the gradient background settings read from a JSON settings node (an enabled flag, a color
 * list, start and end points given as fractions of the drawn area, and an axial or radial type)
 * and turns them into Android shaders and drawables. Every constructor path other than copying
 * starts from the defaults, a horizontal axial gradient from left-middle to right-middle, and then
 * overrides fields from JSON. The shader builders scale the fractional points either to a width
 * and height or to a rectangle. getShaderFactory wraps the first pair so a ShapeDrawable rebuilds
 * the shader on each resize. Both isEnabled and isValid require at least two colors, the minimum
 * the Android gradient constructors accept.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;
import java.util.Arrays;

public class GBSettingsGradient implements Serializable {

	public static final String GRADIENT_TYPE_AXIAL = "axial";
	public static final String GRADIENT_TYPE_RADIAL = "radial";

	private static final String TAG = Settings.class.getSimpleName();

	/**
	 * Parsed ARGB colors; an entry whose string failed to parse stays 0 (see getColorsInt).
	 */
	private int[] colors;
	private boolean isEnabled;
	/**
	 * Points are fractions of the drawn size, so (0, 0.5) to (1, 0.5) runs from the left edge's
	 * middle to the right edge's middle.
	 */
	private float startPointX;
	private float startPointY;
	private float endPointX;
	private float endPointY;
	private GradientType gradientType;

	private final float DEFAULT_START_POINT_X = 0;
	private final float DEFAULT_START_POINT_Y = 0.5f;
	private final float DEFAULT_END_POINT_X = 1;
	private final float DEFAULT_END_POINT_Y = 0.5f;
	private final GradientType DEFAULT_GRADIENT_TYPE = GradientType.TYPE_AXIAL;

	public static enum GradientType {
		TYPE_AXIAL, TYPE_RADIAL
	}

	public GBSettingsGradient() {
		setDefaultValues();
	}

	public GBSettingsGradient(JsonNode obj) {
		setDefaultValues();
		if (obj != null) {
			isEnabled = Settings.getBool(obj, "enabled", false);
			colors = getColorsInt(Settings.getStringArray(obj, "colors"));
			// An absent or unrecognised type string keeps the axial default.
			gradientType = getGradientType(obj, "type", DEFAULT_GRADIENT_TYPE);

			JsonNode start = Settings.getObject(obj, "startPoint");
			if (start != null) {
				// A present point object that lacks x or y falls back to 0, not to the default, so
				// {"x":1} alone gives (1, 0).
				startPointX = Settings.getFloat(start, "x", 0);
				startPointY = Settings.getFloat(start, "y", 0);
			} else {
				startPointX = DEFAULT_START_POINT_X;
				startPointY = DEFAULT_START_POINT_Y;
			}

			JsonNode end = Settings.getObject(obj, "endPoint");
			if (end != null) {
				endPointX = Settings.getFloat(end, "x", 0);
				endPointY = Settings.getFloat(end, "y", 0);

			} else {
				endPointX = DEFAULT_END_POINT_X;
				endPointY = DEFAULT_END_POINT_Y;
			}
		} else {
			setDefaultValues();
		}
	}

	public GBSettingsGradient(GBSettingsGradient gradient) {
		this.isEnabled = gradient.isEnabled();
		// This copies the array reference, so both instances share one colors array and an element
		// change in one shows in the other.
		this.colors = gradient.getColors();
		this.startPointX = gradient.getStartPointX();
		this.startPointY = gradient.getStartPointY();
		this.endPointX = gradient.getEndPointX();
		this.endPointY = gradient.getEndPointY();
		this.gradientType = gradient.getGradientType();
	}

	private void setDefaultValues() {
		isEnabled = false;
		colors = new int[0];
		startPointX = DEFAULT_START_POINT_X;
		startPointY = DEFAULT_START_POINT_Y;
		endPointX = DEFAULT_END_POINT_X;
		endPointY = DEFAULT_END_POINT_Y;
		gradientType = DEFAULT_GRADIENT_TYPE;
	}

	public boolean isEnabled() {
		// Stays false when fewer than two colors are set, even if the flag is true.
		return (isEnabled && (colors.length > 1));
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public int[] getColors() {
		return colors;
	}

	/**
	 * The result has the input's length. An entry that Color.parseColor rejects is skipped and
	 * stays 0, so ["#FF0000", "bad"] yields {0xFFFF0000, 0}.
	 */
	public int[] getColorsInt(String[] gradient_colors) {
		int[] intGradient_colors = new int[gradient_colors.length];

		for (int i = 0; i < gradient_colors.length; i++) {
			try {
				intGradient_colors[i] = Color.parseColor(gradient_colors[i]);
			} catch (Exception e) {
			}
		}
		return intGradient_colors;

	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	public float getStartPointX() {
		return startPointX;
	}

	public void setStartPointX(float startPointX) {
		this.startPointX = startPointX;
	}

	public float getStartPointY() {
		return startPointY;
	}

	public void setStartPointY(float startPointY) {
		this.startPointY = startPointY;
	}

	public float getEndPointX() {
		return endPointX;
	}

	public void setEndPointX(float endPointX) {
		this.endPointX = endPointX;
	}

	public float getEndPointY() {
		return endPointY;
	}

	public void setEndPointY(float endPointY) {
		this.endPointY = endPointY;
	}

	public GradientType getGradientType() {
		return gradientType;
	}

	/**
	 * Only exact lowercase matches are recognised; any other value, or an exception while reading,
	 * yields defaultValue.
	 */
	public GradientType getGradientType(JsonNode node, String key, GradientType defaultValue) {
		String gradientTypeString = null;

		try {
			gradientTypeString = Settings.getString(node, key, null);

			if (GRADIENT_TYPE_RADIAL.equals(gradientTypeString)) {
				return GradientType.TYPE_RADIAL;
			} else if (GRADIENT_TYPE_AXIAL.equals(gradientTypeString)) {
				return GradientType.TYPE_AXIAL;
			}
		} catch (Exception e) {
			GBLog.v(TAG, "Gradient type impossible to get " + gradientTypeString);
		}

		return defaultValue;
	}

	public void setGradientType(GradientType gradientType) {
		this.gradientType = gradientType;

	}

	// This is used to redraw the gradient on view resize.
	public LinearGradient getLinearGradient(float width, float height) {
		// With width 200 and height 100, the default points give a line from (0, 50) to (200, 50);
		// MIRROR tiling reflects the colors beyond both ends.
		float gradX1 = getStartPointX() * width;
		float gradY1 = getStartPointY() * height;

		float gradX2 = getEndPointX() * width;
		float gradY2 = getEndPointY() * height;

		LinearGradient gradient = new LinearGradient(gradX1, gradY1, gradX2, gradY2, getColors(), null,
				Shader.TileMode.MIRROR);

		return gradient;
	}

	// This is used to redraw the gradient on view resize.
	public RadialGradient getRadialGradient(float width, float height) {
		float gradX = getStartPointX() * width;
		float gradY = getStartPointY() * height;
		// The radius reaches the corner on the far side of the center on each axis. Start (0.25,
		// 0.5) on 200x100 gives center (50, 50) and far corner (200, 100), so r = sqrt(150² + 50²)
		// ≈ 158.1.
		float otherY = (getStartPointY() <= 0.5) ? height : 0;
		float otherX = (getStartPointX() <= 0.5) ? width : 0;

		float r = (float) Math.sqrt(Math.pow(gradX - otherX, 2) + Math.pow(gradY - otherY, 2));

		// RadialGradient rejects a radius that is not positive, so a zero distance is replaced by
		// 0.1.
		RadialGradient gradient = new RadialGradient(gradX, gradY, (r <= 0 ? 0.1f : r), getColors(), null,
				Shader.TileMode.CLAMP);

		return gradient;
	}

	public LinearGradient getLinearGradientForCoordinates(float left, float top, float right, float bottom) {

		float startX = 0;
		float endX = 0;
		float startY = 0;
		float endY = 0;

		// Each coordinate snaps to one of three cases: an exact edge value, exactly 0.5, or
		// anything else. The 0.5 case is half the span measured from 0, not offset by left, so
		// left 10 and right 110 give 50. Any other start value such as 0.3 maps to left.
		if (getStartPointX() == 1)
			startX = right;
		else if (getStartPointX() == 0.5)
			startX = (right - left) * getStartPointX();
		else
			startX = left;

		// For end points the edge test is inverted: only exactly 0 maps to left, and any other
		// value apart from 0.5 maps to right.
		if (getEndPointX() == 0)
			endX = left;
		else if (getEndPointX() == 0.5)
			endX = (right - left) * getEndPointX();
		else
			endX = right;

		if (getStartPointY() == 1)
			startY = bottom;
		else if (getStartPointY() == 0.5)
			startY = (bottom - top) * getStartPointY();
		else
			startY = top;

		if (getEndPointY() == 0)
			endY = top;
		else if (getEndPointY() == 0.5)
			endY = (bottom - top) * getEndPointY();
		else
			endY = bottom;

		LinearGradient gradient = new LinearGradient(startX, startY, endX, endY, getColors(), null, Shader.TileMode.MIRROR);

		return gradient;
	}

	public RadialGradient getRadialGradientForCoordinates(float left, float top, float right, float bottom) {

		RadialGradient gradient = null;

		float cx = 0;
		float cy = 0;

		float otherY = (getStartPointY() <= 0.5) ? bottom : top;
		float otherX = (getStartPointX() <= 0.5) ? right : left;

		// The center is offset by left and top. With left 10, top 20, right 110, bottom 70 and
		// start (0.5, 0.5), the center is (60, 45), the far corner is (110, 70), and r ≈ 55.9.
		cx = (right - left) * getStartPointX() + left;
		cy = (bottom - top) * getStartPointY() + top;

		float r = (float) Math.sqrt(Math.pow(cx - otherX, 2) + Math.pow(cy - otherY, 2));

		gradient = new RadialGradient(cx, cy, (r <= 0 ? 0.1f : r), colors, null, Shader.TileMode.CLAMP);

		return gradient;
	}

	// This is used to create a shader image for a shape.
	public ShapeDrawable.ShaderFactory getShaderFactory() {
		// Returns null when fewer than two colors are set, so callers must handle a null factory.
		// The enabled flag is not checked here.
		if (isValid()) {
			ShapeDrawable.ShaderFactory gradientFactory = new ShapeDrawable.ShaderFactory() {
				@Override
				public Shader resize(int width, int height) {
					Shader gradient;
					// Any type other than TYPE_RADIAL draws linearly.
					switch (gradientType) {
						case TYPE_RADIAL:
							gradient = getRadialGradient(width, height);
							break;
						default:
							gradient = getLinearGradient(width, height);
							break;
					}
					return gradient;
				}
			};

			return gradientFactory;
		} else {
			return null;
		}
	}

	public Drawable generateDrawable() {
		return UiUtils.generateGradientBackground(this);
	}

	public Drawable generateDrawable(float cornerRadius) {
		// The cast requires UiUtils to return a PaintDrawable; any other type throws
		// ClassCastException.
		PaintDrawable d = (PaintDrawable) UiUtils.generateGradientBackground(this);
		d.setCornerRadius(cornerRadius);
		return d;
	}

	public Drawable generateDrawable(float cornerRadius, int stroke) {
		PaintDrawable d = (PaintDrawable) UiUtils.generateGradientBackground(this);
		d.setCornerRadius(cornerRadius);
		// A stroke of 0 means no outline. Otherwise the paint draws only a one-dp outline in the
		// given color instead of a fill.
		if (stroke != 0) {
			d.getPaint().setStyle(Paint.Style.STROKE);
			d.getPaint().setColor(stroke);
			d.getPaint().setStrokeWidth(UiUtils.convertDpToPixel(1));
		}
		return d;
	}

	public Drawable generateOvalDrawable() {
		return UiUtils.generateOvalGradientBackground(this);
	}

	public boolean isValid() {
		return (getColors() != null && getColors().length > 1);
	}

	@Override
	public boolean equals(Object o)
	{
		// Colors are compared by content and point coordinates by exact float equality.
		if (o instanceof GBSettingsGradient == false)
			return false;

		GBSettingsGradient gradient = (GBSettingsGradient) o;

		return (isEnabled == gradient.isEnabled) &&
				Arrays.equals(colors, gradient.colors) &&
				(startPointX == gradient.startPointX) &&
				(startPointY == gradient.startPointY) &&
				(endPointX == gradient.endPointX) &&
				(endPointY == gradient.endPointY) &&
				(gradientType == gradient.gradientType);
	}
}
