/*
 * Builds rounded-rectangle drawables: a plain filled shape, or a two-layer shape whose lower layer
 * shows as a border around the upper fill.
 */
package com.melretec.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

public class DrawableUtils {

	public static LayerDrawable createLayerDrawable(Context cxt,
			float[] borderRadii, int bgColor, int borderColor) {

		// The border width defaults to 1.0 when not given.
		return createLayerDrawable(cxt, borderRadii, 1.0f, bgColor, borderColor);
	}

	public static LayerDrawable createLayerDrawable(Context cxt,
			float[] borderRadii, float borderWidthDip, int bgColor,
			int borderColor) {

		ShapeDrawable bgDrawable = new ShapeDrawable(new RoundRectShape(
				borderRadii, null, null));

		bgDrawable.getPaint().setColor(bgColor);

		ShapeDrawable borderDrawable = new ShapeDrawable(new RoundRectShape(
				borderRadii, null, null));
		borderDrawable.getPaint().setColor(borderColor);

		// The border layer's padding, taken from the toDip result, insets the next LayerDrawable
		// layer by that many pixels on each side. The border colour therefore shows as a ring of
		// that width around the fill.
		int strokeWidthPx = MelretecSdkUtils.toDip(cxt, borderWidthDip);
		borderDrawable.setPadding(strokeWidthPx, strokeWidthPx, strokeWidthPx, strokeWidthPx);

		// The first layer is drawn underneath, so swapping them would hide the border under the
		// fill. Both shapes use the same radii.
		Drawable[] drawables = new Drawable[]{ borderDrawable, bgDrawable};

		LayerDrawable layerDrawable = new LayerDrawable(drawables);

		return layerDrawable;
	}

	public static ShapeDrawable createRoundRectDrawable(Context cxt,
			float[] borderRadii, int bgColor) {

		// borderRadii needs at least eight values, an x and y pair per corner starting at
		// top-left. Null inset and inner radii give a solid fill.
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(
				borderRadii, null, null));

		drawable.getPaint().setColor(bgColor);

		return drawable;
	}

}
