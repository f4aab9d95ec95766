/*
 * Contract for analytics reporting: app-level and report initialisation, registration, login,
 * payment and ad show or click events, plus activity lifecycle hooks. ChannelReportProxy
 * implements it and forwards to an implementation loaded by class name, and RealReport gives
 * implementations empty defaults.
 */
package com.calrinex.report;

import android.app.Activity;
import android.content.Context;

import com.calrinex.model.PayResult;

public interface BaseReport {

    /**
     * 初始化
     */
    void ApplicationInit(Context application);

    /**
     * Variant that receives appId, appName and channel already resolved; the proxy calls it on the
     * loaded class after reading them itself.
     */
    void ApplicationInit(Context application, String appId, String appName, String channel);

    /**
     * 初始化
     */
    void initReport(Context context, String appId , String appName, String channel);

    /**
     * 初始化
     */
    void initReport(Context context);

    /**
     * 注册上报
     * @param ctx
     * @param type
     */
    void reportRegister(Context ctx, String type);

    /**
     * 登录上报
     * @param ctx
     * @param accountId
     */
    void reportLogin(Context ctx, String accountId);

    /**
     * 支付上报
     *
     */
    void reportPay(Context ctx,PayResult payResult);

    /**
     *
     * @param ctx
     */
    void onCreate(Context ctx);

    void onPause(Activity act);

    void onResume(Activity act);

    void reportAdShow(String adPlatform, String adId, String fill);

    void reportAdClick(String adPlatform, String adId);

}
