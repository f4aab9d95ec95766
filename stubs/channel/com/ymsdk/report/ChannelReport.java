/*
 * Stand-in of the channel's report module (com.ymsdk.report.ChannelReport), for local runs and
 * tests only; it is NOT the channel's code. ChannelReportProxy loads it by name. It records the ids
 * it is initialised with and the ad shows and clicks it is given (a public static list a run or
 * test can read) and sends nothing.
 */
package com.ymsdk.report;

import android.app.Activity;
import android.content.Context;

import com.calrinex.model.PayResult;
import com.calrinex.report.RealReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelReport extends RealReport {
    /** "init:&lt;appId&gt;:&lt;appName&gt;:&lt;channel&gt;" / "adClick:&lt;platform&gt;:&lt;adId&gt;" / "adShow:&lt;platform&gt;:&lt;adId&gt;:&lt;fill&gt;", in call order. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void ApplicationInit(Context application, String appId, String appName, String channel) {
        events.add("init:" + appId + ":" + appName + ":" + channel);
    }

    @Override
    public void reportAdClick(String adPlatform, String adId) {
        events.add("adClick:" + adPlatform + ":" + adId);
    }

    @Override
    public void reportAdShow(String adPlatform, String adId, String fill) {
        events.add("adShow:" + adPlatform + ":" + adId + ":" + fill);
    }

    @Override
    public void reportRegister(Context ctx, String type) {
    }

    @Override
    public void reportPay(Context ctx, PayResult payResult) {
    }

    @Override
    public void onCreate(Context ctx) {
    }

    @Override
    public void onPause(Activity act) {
    }

    @Override
    public void onResume(Activity act) {
    }
}
