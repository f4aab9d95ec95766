/*
 * Soft keyboard helpers for SDK activities: assistActivity sets the window mode once,
 * isSoftShowing measures whether the keyboard covers the window, and showORhideSoftKeyboard
 * toggles it.
 */
package com.calrinex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyBoardUtil {

	/**
	 * Keeps the input fields above the soft keyboard: the window resizes when it opens, and it
	 * starts hidden.
	 */
	@SuppressWarnings("deprecation")
	public static void assistActivity(Activity activity) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * 软键盘是否显示: the visible part of the window is more than a third shorter than the root
	 * view.
	 */
	public static boolean isSoftShowing(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		int rootHeight = decorView.getRootView().getHeight();
		// Example: a 2340 px root with a 1400 px visible frame differs by 940, more than 780, so
		// the keyboard counts as shown; smaller gaps count as hidden.
		return rootHeight - rect.height() > rootHeight / 3;
	}

	/**
	 * 显示或隐藏软键盘 (toggle): callers check isSoftShowing first to hide it.
	 */
	@SuppressWarnings("deprecation")
	public static void showORhideSoftKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// With flag 0 the toggle shows a hidden keyboard; HIDE_NOT_ALWAYS skips hiding when
			// the keyboard was forced open.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
