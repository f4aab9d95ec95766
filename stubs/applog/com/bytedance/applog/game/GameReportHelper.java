/*
 * Local stand-in for the analytics SDK's GameReportHelper: it records each reported event as a
 * readable string in a public list and sends nothing.
 */
package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    /** "register:&lt;method&gt;:&lt;isSuccess&gt;" / "purchase:&lt;contentName&gt;:&lt;currencyAmount&gt;:&lt;paymentChannel&gt;". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEventRegister(String method, boolean isSuccess) {
        events.add("register:" + method + ":" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        // Keeps only name, amount and channel; the real helper also reports the other five
        // arguments.
        events.add("purchase:" + contentName + ":" + currencyAmount + ":" + paymentChannel);
    }
}
