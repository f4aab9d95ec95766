/*
 * Example: 16 dp at density 2.75 is 44 px; Math.round rounds halves up, so 1 dp at density 1.5
 * gives 2 px.
 */
package com.calrinex.utils;

import android.content.Context;

/**
 * dp to px with the density of the context's resources.
 */
public class ScreenUtils {

	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return Math.round(dp * density);
	}

	public static int dp2px(Context context, int dp) {
		return dp2px(context, (float) dp);
	}
}
