/*
 * Forwards reporting calls to an implementation found by reflection at runtime, so the app runs
 * whether or not that class is packaged. ApplicationInit looks the class up, reads appId, appName
 * and channel, instantiates it and runs its init. initReport with explicit values also
 * instantiates it. Event reports pass through only while needReport is true and an instance
 * exists, while lifecycle calls need only the instance. All state sits in one lazily created
 * singleton, so an init call must come first or events are silently dropped.
 */
package com.calrinex.report;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calrinex.model.PayResult;
import com.calrinex.utils.Logger;
import com.calrinex.utils.Utils;

/**
 * 渠道上报的代理类 该类是为了更方便的支持各渠道上报行为。
 */
public class ChannelReportProxy implements BaseReport {

    /**
     * 渠道上报的单例对象
     */
    private static volatile ChannelReportProxy singleton;
    /**
     * Loaded implementation; stays null until an init path instantiates it.
     */
    private BaseReport mChannReport;
    /**
     * Set true only after a successful init and reset to false when instantiation or init throws;
     * gates the report methods.
     */
    private boolean needReport = false;
    /**
     * Class resolved by the most recent checkReport call, reused by the instantiating init paths.
     */
    private Class<?> channelClazz;
    private String appId , appName,channel;
    /**
     * 实际执行的上报类
     */
    private static final String CHANNEL_PATH = "com.ymsdk.report.ChannelReport";

    private ChannelReportProxy() {
    }

    public static ChannelReportProxy getInstance() {
        // 单例模式
        if (singleton == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance; the volatile field makes the finished object visible to other
            // threads.
            synchronized (ChannelReportProxy.class) {
                if (singleton == null) {
                    singleton = new ChannelReportProxy();
                }
            }
        }
        return singleton;
    }

    @Override
    public void ApplicationInit(Context application) {
        Logger.d("ApplicationInit ------------------------------ ");
        Logger.d(CHANNEL_PATH);
        // When the class is absent, nothing is set, and every later call becomes a no-op.
        if (checkReport(CHANNEL_PATH)) {
            getChannelInfo(application);
            // appId is built by string concatenation and so is never null; these checks stop init
            // on an empty value.
            if(TextUtils.isEmpty(appId)){
                Logger.d("ChannelReport appId is empty");
                return;
            }
            if(TextUtils.isEmpty(appName)){
                Logger.d("ChannelReport appName is empty");
                return;
            }
            try {
                // newInstance needs an accessible no-argument constructor; a failure here or
                // inside its init leaves needReport false.
                mChannReport = (BaseReport) channelClazz.newInstance();
                mChannReport.ApplicationInit(application,appId,appName,channel);
                needReport = true;
            } catch (Exception e) {
                e.printStackTrace();
                needReport = false;
            }
        }
    }

    /**
     * Does nothing, so values passed to this overload are ignored by the proxy.
     */
    @Override
    public void ApplicationInit(Context application, String appId, String name, String cha) {

    }

    @Override
    public void initReport(Context mContext ,String appId, String appName,String channel) {
        if (checkReport(CHANNEL_PATH)) {
            // Set before the call and cleared again if instantiation or init throws.
            needReport = true;
            try {
                mChannReport = (BaseReport) channelClazz.newInstance();
                mChannReport.initReport(mContext,appId,appName,channel);
            } catch (Exception e) {
                e.printStackTrace();
                needReport = false;
            }
        }
    }

    @Override
    public void initReport(Context mContext) {
        if (checkReport(CHANNEL_PATH)) {
            getChannelInfo(mContext);
            if(TextUtils.isEmpty(appId)){
                Logger.d("ChannelReport appId is empty");
                return;
            }
            if(TextUtils.isEmpty(appName)){
                Logger.d("ChannelReport appName is empty");
                return;
            }
            try {
                // Needs an instance made by an earlier init; without one the call throws, and the
                // catch leaves needReport false.
                mChannReport.initReport(mContext,appId,appName,channel);
                needReport = true;
            } catch (Exception e) {
                e.printStackTrace();
                needReport = false;
            }
        }
    }

    @Override
    public void reportRegister(Context ctx, String type) {

        // Registration is dropped unless an init succeeded.
        if (needReport && mChannReport != null) {
            mChannReport.reportRegister(ctx, type);
        }
    }

    @Override
    public void reportLogin(Context ctx, String accountId) {
        if (needReport && mChannReport != null) {
            mChannReport.reportLogin(ctx, accountId);
        }
    }

    @Override
    public void reportAdShow(String adPlatform, String adId, String fill) {
        if (needReport && mChannReport != null) {
            mChannReport.reportAdShow(adPlatform, adId, fill);
        }
    }

    @Override
    public void reportAdClick(String adPlatform, String adId) {
        if (needReport && mChannReport != null) {
            mChannReport.reportAdClick(adPlatform, adId);
        }
    }

    @Override
    public void reportPay(Context ctx, PayResult payResult) {

        if (needReport && mChannReport != null) {
            mChannReport.reportPay(ctx, payResult);
        }

    }

    @Override
    public void onPause(Activity act) {
        // Lifecycle hooks skip the needReport check, so they still reach an instance whose init
        // threw after it was created.
        if (mChannReport != null) {
            mChannReport.onPause(act);
        }
    }

    @Override
    public void onResume(Activity act) {
        if (mChannReport != null) {
            mChannReport.onResume(act);
        }
    }

    @Override
    public void onCreate(Context ctx) {
        if (mChannReport != null) {
            mChannReport.onCreate(ctx);
        }
    }

    /**
     * 检查渠道类是否可用
     *
     * @param str 类的全名
     * @return 类存在则返回true
     */
    private boolean checkReport(String str) {
        try {
            // Class.forName also runs the class's static initialisers; a missing class prints a
            // stack trace and returns false.
            channelClazz = Class.forName(str);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取渠道上报中需要用到的信息
     *
     * @param context 上下文
     */
    private void getChannelInfo(Context context) {
        // Fills appId, appName and channel from Utils lookups keyed "apiid" and "appname" and from
        // getAgent; concatenating with "" turns even a null result into a non-null string.
        appId = Utils.getMetaValueint(context,"apiid")+"";
        appName = Utils.getMetaValue(context, "appname");
        channel = Utils.getAgent(context);
        Logger.d("appId ------- "+appId);
        Logger.d("appName ------- "+ appName);
        Logger.d("channel ------- "+ channel);
    }

}
