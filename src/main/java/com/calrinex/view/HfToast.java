/*
 * Shows text as a short toast; call it on a thread with a Looper, such as the main thread.
 */
package com.calrinex.view;

import android.content.Context;
import android.widget.Toast;

/**
 * SDK提示: a short Toast.
 */
public class HfToast {

	public static void showText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
