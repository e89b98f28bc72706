/*
 * Resolves a drawable name to its resource id in the app package, 0 if absent.
 */
package com.melretec.utils;

import android.content.Context;

public class MelretecResourseUtil {

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
