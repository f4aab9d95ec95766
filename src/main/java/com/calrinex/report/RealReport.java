/*
 * Abstract base for channel report classes that gives empty bodies for both init forms, both
 * ApplicationInit forms, login and the two ad events, so a subclass must still supply
 * reportRegister, reportPay and the lifecycle hooks.
 */
package com.calrinex.report;

import android.content.Context;

/**
 * 定义各个渠道的实际的渠道上报相关的类，需要继承自该类。
 * 该类主要是为了减少渠道在集成时必须要重写所有的方法
 */
public abstract class RealReport implements BaseReport {



    /**
     * Public flag left false here; nothing in this class sets it.
     */
    public boolean isInit = false;

    @Override
    public void initReport(Context context) {

    }
    @Override
    public void initReport(Context context, String appId , String appName,String channel) {

    }

    @Override
    public void ApplicationInit(Context application) {

    }
    @Override
    public void ApplicationInit(Context application, String appId, String appName , String channel) {

    }

    @Override
    public void reportLogin(Context ctx, String accountId) {
    }

    @Override
    public void reportAdClick(String adPlatform, String adId) {

    }

    @Override
    public void reportAdShow(String adPlatform, String adId, String fill) {

    }

}
