/*
 * Local stand-in for the analytics SDK's AppLog: it records the calls it gets (public static
 * fields a run or test can read) and sends nothing.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    /** The config passed to the last init call, null before. */
    public static volatile InitConfig config;
    public static volatile boolean encryptAndCompress;
    /** "resume:&lt;ActivitySimpleName&gt;" / "pause:&lt;ActivitySimpleName&gt;", in call order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void onResume(Activity activity) {
        events.add("resume:" + (activity == null ? "null" : activity.getClass().getSimpleName()));
    }

    public static void onPause(Activity activity) {
        events.add("pause:" + (activity == null ? "null" : activity.getClass().getSimpleName()));
    }
}
