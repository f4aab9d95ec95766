/*
 * Keeps one process-wide stack of activities: addActivity pushes, currentActivity reads the
 * newest, and finishActivity removes one and finishes it. The instance is created lazily under the
 * class lock, so concurrent first calls share one stack.
 */
package com.calrinex.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理: the SDK's activities (and the game's, through QyApi.onCreate/onDestroy) in the
 * order they were added.
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 当前Activity: the last one added that is still in the stack, or null when it is empty.
	 */
	public Activity currentActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	/**
	 * 结束指定的Activity: removes it from the stack and finishes it unless it is finishing already
	 * (onDestroy calls this too).
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			// Removing before finishing keeps currentActivity from returning this activity
			// afterwards; remove does nothing for an activity that is not in the stack.
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
