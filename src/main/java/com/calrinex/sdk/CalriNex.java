/*
 * Builds signed server requests for an Android SDK: init, update check, SMS code, register, login,
 * logout, payment, role info, real-name checks and usage reports. Each request method follows the
 * same path: it creates the shared DeviceInfo from the given Context if needed, fills a HashMap of
 * string fields, adds a "sign" value from Utils.getmap over the fields and appKey, then passes the
 * map to WebApi.startThreadRequest with an action constant and a callback. Session fields come
 * from static AppConfig state (Sessid, Token), so calls that send them depend on whatever earlier
 * code stored there. The singleton also keeps serverName, which startRoleinfo sets and both
 * payment methods read.
 */
package com.calrinex.sdk;

import android.content.Context;
import android.util.Log;

import com.calrinex.config.AppConfig;
import com.calrinex.config.WebApi;
import com.calrinex.http.CallBackString;
import com.calrinex.utils.DeviceInfo;
import com.calrinex.utils.InspectSimulator;
import com.calrinex.utils.Utils;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Reached only through get(), so its fields persist across calls: device data is gathered by one
 * DeviceInfo, and serverName set by one request is reused by later ones.
 */
public class CalriNex {
    public static String LOGTAG = "SDK";
    private static int DEVICE = 1;//sdk平台

    /**
     * Stays null until the first request method runs, which builds it from that call's Context;
     * later calls reuse it even when they pass a different Context.
     */
    DeviceInfo deviceInfo;
    /**
     * Stays empty until startRoleinfo runs, so a payment request made before any role report sends
     * an empty "serverName".
     */
    private String serverName = "";

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private CalriNex() {

    }

    private static CalriNex instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static CalriNex get() {
        if (instance == null) {
            instance = new CalriNex();
        }
        return instance;
    }

    /**
     * 联接服务器，进行初始化
     */
    public void startInit(final Context context, final int appId, final String appKey, final String ver,
                          final CallBackString listener) {
        // Every request method repeats this lazy check, so any of them may be the first call.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // Most values are appended to "" so they become Strings; a null reference then becomes the
        // text "null", while values put without this, such as oaid and packagename here, are
        // stored as they are and may be null.
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", appId + "");
        param.put("ver", ver + "");
        param.put("device", DEVICE + "");

        param.put("udid", deviceInfo.getUuid() + "");
        param.put("imei", deviceInfo.getImei() + "");
        param.put("screen", deviceInfo.getDeviceScreen() + "");
        param.put("serial", deviceInfo.getSerialId() + "");
        param.put("mobile", deviceInfo.getNativePhoneNumber() + "");
        param.put("systeminfo", deviceInfo.getSystemInfo() + "");
        // The current time in milliseconds, written as a decimal string, so two requests built in
        // the same millisecond get the same requestid.
        param.put("requestid", System.currentTimeMillis() + "");
        param.put("sysversion", deviceInfo.getSystemVer() + "");
        param.put("sdkversion", AppConfig.JZAPP_VER + "");
        param.put("pkversion", deviceInfo.getAppVersion() + "");
        param.put("model", deviceInfo.getModel() + "");
        param.put("imsi", deviceInfo.getImsi() + "");
        // The MAC address and user agent are read with this call's context, not the one DeviceInfo
        // was built with.
        param.put("mac", deviceInfo.getMac(context) + "");
        param.put("ua", deviceInfo.getUa(context) + "");
        // Put without the + "" conversion, so a null oaid is stored as null rather than as "null".
        param.put("oaid", deviceInfo.getOaid());
        param.put("idfa", "");
        param.put("idfv", "");
        param.put("iscrack", "1");
        param.put("packagename", Utils.getPackageName(context));
        // The signature is computed over the map as it stands, so sign must be the last field
        // added; any field put after this line would be sent but not covered by it.
        param.put("sign", Utils.getmap(param, appKey));
        // The caller gets no return value; listener is handed to WebApi together with the action
        // and the signed map.
        WebApi.startThreadRequest(context, WebApi.ACTION_INIT, listener, param);
    }


    /**
     * 联接服务器，检测更新
     */
    public void startUpdateApp(final Context context, final int appId, final String appKey, final String ver,
                               final CallBackString listener) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", appId + "");
        param.put("ver", ver + "");
        param.put("device", DEVICE + "");
        // Unlike startInit, no device identifiers beyond pkversion are sent; the request relies on
        // the session fields below.
        param.put("sdkversion", AppConfig.JZAPP_VER + "");
        param.put("pkversion", deviceInfo.getAppVersion() + "");
        param.put("requestid", System.currentTimeMillis() + "");
        param.put("sessid", AppConfig.Sessid + "");
        // Token is put without + "", so a null AppConfig.Token stays null here, while sessid
        // becomes "null" in the same case.
        param.put("token", AppConfig.Token);
        param.put("sign", Utils.getmap(param, appKey));
        WebApi.startThreadRequest(context, WebApi.ACTION_UPDATE, listener, param);
    }

    /**
     * 请求发送短信验证码
     */
    public void startRequestSMS(final Context context, int appId, String appKey,
                                final String ver, final String mobile, final String type,
                                final CallBackString listener) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", appId + "");
        param.put("ver", ver + "");
        param.put("device", DEVICE + "");
        param.put("udid", deviceInfo.getUuid() + "");
        param.put("sdkversion", AppConfig.JZAPP_VER + "");
        param.put("pkversion", deviceInfo.getAppVersion() + "");
        param.put("requestid", System.currentTimeMillis() + "");
        param.put("sessid", AppConfig.Sessid + "");
        param.put("token", AppConfig.Token + "");
        // The target phone number comes from the caller, not from DeviceInfo, and type is passed
        // through as text.
        param.put("mobile", mobile + "");
        param.put("type", type + "");
        param.put("sign", Utils.getmap(param, appKey));
        WebApi.startThreadRequest(context, WebApi.ACTION_SMS, listener, param);
    }

    /**
     * 内部注册
     */
    public void startRegister(final Context context, int appId, String appKey,
                              final String ver, final String username, final String password,
                              final String verifycode, final String visitor, final String authToken,
                              final CallBackString listener) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", appId + "");
        param.put("ver", ver + "");
        param.put("device", DEVICE + "");
        param.put("udid", deviceInfo.getUuid() + "");
        param.put("sdkversion", AppConfig.JZAPP_VER + "");
        param.put("pkversion", deviceInfo.getAppVersion() + "");
        param.put("requestid", System.currentTimeMillis() + "");
        param.put("sessid", AppConfig.Sessid + "");
        param.put("token", AppConfig.Token + "");
        param.put("uname", username + "");
        param.put("password", password + "");
        param.put("verifycode", verifycode + "");
        param.put("visitor", visitor + "");
        // InspectSimulator.isSimulator returns a boolean, so this field is sent as "true" or
        // "false".
        param.put("simulator", InspectSimulator.isSimulator(context) + "");
        // authToken is stored as given, without + "", so it may be null.
        param.put("authToken", authToken);
        param.put("sign", Utils.getmap(param, appKey));
        WebApi.startThreadRequest(context, WebApi.ACTION_REGISTER, listener, param);
    }

    /**
     * 内部登录
     */
    public void startLogon(final Context context, int appId, String appKey, final String ver, final
    String username, final String password, final CallBackString listener) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", appId + "");
        param.put("ver", ver + "");
        param.put("device", DEVICE + "");
        param.put("udid", deviceInfo.getUuid() + "");
        param.put("sdkversion", AppConfig.JZAPP_VER + "");
        param.put("pkversion", deviceInfo.getAppVersion() + "");
        param.put("requestid", System.currentTimeMillis() + "");
        param.put("sessid", AppConfig.Sessid + "");
        param.put("token", AppConfig.Token + "");
        param.put("uname", username + "");
        param.put("password", password + "");
        // The password is placed in the map in the form the caller gave it and is included in the
        // signed fields.
        param.put("sign", Utils.getmap(param, appKey));
        WebApi.startThreadRequest(context, WebApi.ACTION_LOGON, listener, param);
    }

    /**
     * 获取支付
     */
    public void startGetPay(final Context context, int appId, String appKey, final String ver,
                            final String platform, final CallBackString listener) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", appId + "");
        param.put("ver", ver + "");
        param.put("device", DEVICE + "");
        param.put("udid", deviceInfo.getUuid() + "");
        param.put("sdkversion", AppConfig.JZAPP_VER + "");
        param.put("pkversion", deviceInfo.getAppVersion() + "");
        param.put("requestid", System.currentTimeMillis() + "");
        // The platform string chosen by the caller selects which payment option the server is
        // asked for.
        param.put("platform", platform + "");
        param.put("sessid", AppConfig.Sessid + "");
        param.put("token", AppConfig.Token + "");
        param.put("sign", Utils.getmap(param, appKey));
        WebApi.startThreadRequest(context, WebApi.ACTION_GETPAY, listener, param);
    }

    /**
     * 中心支付
     */
    public void startCenterToPay(final Context context, int appId, String appKey, final String ver,
                                 final String uid, final String amount,
                                 final String paytarget, final String paychar,
                                 final String pwd, final String billno,
                                 final String extrainfo, final String subject,
                                 final String serverid, final String istest,
                                 final String rolename, final String rolelevel,
                                 final String roleid, final CallBackString listener) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", appId + "");
        param.put("ver", ver + "");
        param.put("device", DEVICE + "");
        param.put("udid", deviceInfo.getUuid() + "");
        param.put("sdkversion", AppConfig.JZAPP_VER + "");
        param.put("pkversion", deviceInfo.getAppVersion() + "");
        param.put("requestid", System.currentTimeMillis() + "");
        param.put("sessid", AppConfig.Sessid + "");
        param.put("token", AppConfig.Token + "");
        param.put("uid", uid + "");
        param.put("amount", amount + "");
        param.put("paytarget", paytarget + "");
        param.put("paychar", paychar + "");
        param.put("pwd", pwd + "");
        param.put("billno", billno + "");
        // extrainfo is the only field here that is percent-encoded before signing, using the
        // one-argument URLEncoder.encode and so the platform default charset; it is also the only
        // one without + "", so it is never turned into "null".
        param.put("extrainfo", URLEncoder.encode(extrainfo));
        param.put("subject", subject + "");
        param.put("serverid", serverid + "");
        // Reads the field set by the last startRoleinfo call, not a parameter; a caller must
        // report role info first for a real server name to be sent.
        param.put("serverName", serverName + "");
        param.put("istest", istest + "");
        param.put("rolename", rolename + "");
        param.put("rolelevel", rolelevel + "");
        param.put("roleid", roleid + "");
        param.put("sign", Utils.getmap(param, appKey));
        // Both this method and startsmsPay send to ACTION_CENTERTOPAY.
        WebApi.startThreadRequest(context, WebApi.ACTION_CENTERTOPAY, listener, param);
    }

    /**
     * 内部登出
     */
    public void startLoginout(final Context context, int appId, String appKey,
                              final String ver, final CallBackString listener) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", appId + "");
        param.put("ver", ver + "");
        param.put("device", DEVICE + "");
        param.put("udid", deviceInfo.getUuid() + "");
        param.put("sdkversion", AppConfig.JZAPP_VER + "");
        param.put("pkversion", deviceInfo.getAppVersion() + "");
        param.put("requestid", System.currentTimeMillis() + "");
        param.put("sessid", AppConfig.Sessid + "");
        param.put("token", AppConfig.Token + "");
        param.put("sign", Utils.getmap(param, appKey));
        WebApi.startThreadRequest(context, WebApi.ACTION_LOGINOUT, listener, param);
    }

    /**
     * 服务器通知角色信息
     */
    public void startRoleinfo(final Context context, String scene_Id,
                              int appId, String appKey, final String ver, final String uid,
                              final String serverid, final String servername,
                              final String roleid, final String rolename, final String rolelevel,
                              String roleCTime, String roleLevelMTime,
                              final CallBackString listener) {

        // Stored before the request is sent, so the new server name is kept for later payments
        // even if this role report fails.
        serverName = servername;
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        // sceneId, roleCTime and roleLevelMTime are stored as given and may be null; unlike most
        // requests, no sdkversion, pkversion, requestid or token is sent.
        param.put("sceneId", scene_Id);
        param.put("appid", appId + "");
        param.put("ver", ver + "");
        param.put("device", DEVICE + "");
        param.put("udid", deviceInfo.getUuid() + "");
        param.put("serverid", serverid + "");
        param.put("servername", servername + "");
        param.put("roleid", roleid + "");
        param.put("sessid", AppConfig.Sessid + "");
        param.put("uid", uid + "");
        param.put("idfa", "");
        param.put("rolename", rolename + "");
        param.put("rolelevel", rolelevel + "");
        param.put("roleCTime", roleCTime); // 角色创建时间
        param.put("roleLevelMTime", roleLevelMTime); // 角色等级变化时间
        param.put("sign", Utils.getmap(param, appKey));
        // Uses the same signing and dispatch path as the other methods, with ACTION_ROLEINFO.
        WebApi.startThreadRequest(context, WebApi.ACTION_ROLEINFO, listener, param);
    }

    /**
     * 中心支付
     */
    public void startsmsPay(final Context context, int appId, String appKey,
                            final String ver, final String uid, final String amount,
                            final String paytarget, final String paychar, final String pwd,
                            final String billno, final String extrainfo, final String subject,
                            final String serverid, final String istest, final String rolename,
                            final String rolelevel, final String roleid, final CallBackString listener) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", appId + "");
        param.put("ver", ver + "");
        param.put("device", DEVICE + "");
        param.put("udid", deviceInfo.getUuid() + "");
        param.put("sdkversion", AppConfig.JZAPP_VER + "");
        param.put("pkversion", deviceInfo.getAppVersion() + "");
        param.put("requestid", System.currentTimeMillis() + "");
        param.put("sessid", AppConfig.Sessid + "");
        param.put("token", AppConfig.Token + "");
        param.put("uid", uid + "");
        param.put("amount", amount + "");
        param.put("paytarget", paytarget + "");
        param.put("paychar", paychar + "");
        param.put("pwd", pwd + "");
        param.put("billno", billno + "");
        // Here extrainfo is converted with + "" and not URL-encoded, so the signed value differs
        // from what startCenterToPay sends for the same input.
        param.put("extrainfo", extrainfo + "");
        param.put("subject", subject + "");
        param.put("serverid", serverid + "");
        param.put("serverName", serverName + "");
        param.put("istest", istest + "");
        param.put("rolename", rolename + "");
        param.put("rolelevel", rolelevel + "");
        param.put("roleid", roleid + "");
        param.put("sign", Utils.getmap(param, appKey));
        // Sends to the same action as startCenterToPay, so the server sees both methods as one
        // endpoint and can tell them apart only by their field values.
        WebApi.startThreadRequest(context, WebApi.ACTION_CENTERTOPAY, listener, param);
    }

    /**
     * 实名
     */
    public void startShiming(final Context context, int appId, String appKey,
                             final CallBackString listener) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        // Sends no ver or udid; the request carries only app, SDK and session fields.
        param.put("appid", appId + "");
        param.put("device", DEVICE + "");
        param.put("sdkversion", AppConfig.JZAPP_VER + "");
        param.put("pkversion", deviceInfo.getAppVersion() + "");
        param.put("requestid", System.currentTimeMillis() + "");
        param.put("sessid", AppConfig.Sessid + "");
        param.put("token", AppConfig.Token + "");
        param.put("sign", Utils.getmap(param, appKey));
        WebApi.startThreadRequest(context, WebApi.ACTION_SHIMING, listener, param);
    }

    /**
     * 实名验证
     */
    public void startAuth(Context context, String realName, String idCard, CallBackString listener) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        // Takes no appId or appKey arguments; both are read from AppConfig, so they must have been
        // set there before this call.
        HashMap<String, String> param = new HashMap<>();
        param.put("realname", realName);
        param.put("idcard", idCard);
        param.put("appid", AppConfig.appId + "");
        param.put("token", AppConfig.Token + "");
        // Signs with AppConfig.appKey, so a change to that static value also changes every later
        // real-name signature.
        param.put("sign", Utils.getmap(param, AppConfig.appKey));
        WebApi.startThreadRequest(context, WebApi.ACTION_AUTHENTICATION, listener, param);
    }

    /**
     * 支付后进行验证
     */
    public void checkPay(final Context context, int appId, String appKey, final String ver,
                         final String order_id, final CallBackString listener) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", appId + "");
        param.put("ver", ver + "");
        param.put("device", DEVICE + "");
        // sdkversion comes from DeviceInfo.getSdkVersion() here, whereas the other methods send
        // AppConfig.JZAPP_VER.
        param.put("sdkversion", deviceInfo.getSdkVersion() + "");
        param.put("pkversion", deviceInfo.getAppVersion() + "");
        param.put("requestid", System.currentTimeMillis() + "");
        // The order id returned by an earlier payment call is what ties this check to that
        // payment.
        param.put("order_id", order_id + "");
        param.put("sessid", AppConfig.Sessid + "");
        param.put("token", AppConfig.Token);
        param.put("sign", Utils.getmap(param, appKey));
        WebApi.startThreadRequest(context, WebApi.ACTION_VERINFOWX, listener, param);
    }

    /**
     * 上报用户在线时长
     */
    public void reportAntiAddictTime(Context context, int appId, String appKey, String uid, String onlineTime, CallBackString callBackString) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        // Sends only app, device, user and timing fields, with no sessid or version fields.
        param.put("appid", appId + "");
        param.put("udid", deviceInfo.getUuid() + "");
        param.put("uid", uid);
        param.put("requestid", System.currentTimeMillis() + "");
        param.put("token", AppConfig.Token);
        // onlineTime is passed through as given, with no + "" conversion, so its format is set by
        // the caller.
        param.put("online_time", onlineTime);
        param.put("sign", Utils.getmap(param, appKey));
        WebApi.startThreadRequest(context, WebApi.ACTION_REPORT_TIME,
                callBackString, param);
    }

    /**
     * 上报用户登出
     */
    public void reportLoginOut(Context context, int appId, String appKey, String uid, String actionType) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(context);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("appid", appId + "");
        param.put("udid", deviceInfo.getUuid() + "");
        param.put("uid", uid);
        param.put("requestid", System.currentTimeMillis() + "");
        param.put("token", AppConfig.Token);
        param.put("sign", Utils.getmap(param, appKey));
        // actionType is added after sign has been computed.
        param.put("actionType", actionType);
        WebApi.startThreadRequest(context, WebApi.ACTION_REPORT_LOGINOUT,
                new CallBackString() {
            @Override
            public void onFailure(int status, String error) {
                Log.d("ReportUserLoginOut", "onFailure: ");
            }

            @Override
            public void onResponse(String response) {
                Log.d("ReportUserLoginOut", "onResponse: ");
            }
        }, param);
    }
}
