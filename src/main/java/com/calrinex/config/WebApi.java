package com.calrinex.config;

import android.content.Context;

import com.calrinex.http.CallBackString;
import com.calrinex.http.UrlHttpUtil;
import com.calrinex.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebApi {
    private static final String TAG = "WebApi";
    /**
     * Every ACTION_ URL is concatenated from HOST when the class initializes, so changing HOST
     * moves all endpoints together. The system property calrinex.host, read at that moment,
     * points them at another server.
     */
    public static final String HOST = System.getProperty("calrinex.host", "https://api.platform.example");
    public static Map<String, String> HttpTypeMap = new HashMap();
    public static final String ACTION_INIT = HOST + "/Api/Common/SdkInit";//初始化接口地址
    public static final String ACTION_UPDATE = HOST + "/Api/Common/SdkUpdate";//更新接口
    public static final String ACTION_SMS = HOST + "/Api/Common/RequestSMS";//短信请求接口
    public static final String ACTION_REGISTER = HOST + "/Api/Common/Register";//注册接口
    public static final String ACTION_LOGON = HOST + "/Api/Common/Login";//登录接口
    public static final String ACTION_GETPAY = HOST + "/Api/Member/GetPay";//支付方式接口
    public static final String ACTION_CENTERTOPAY = HOST + "/Api/Member/CreateOrder";//创建支付订单接口
    public static final String ACTION_LOGINOUT = HOST + "/Api/Member/Loginout";//退出登录接口
    public static final String ACTION_ROLEINFO = HOST + "/Api/Rolemember/Roleinfo";//提交游戏角色接口
    public static final String ACTION_SHIMING = HOST + "/Api/Member/Isshiming";//实名状态查询接口
    public static final String ACTION_AUTHENTICATION = HOST + "/Api/Rolemember/AuthCheck";//用户实名认证接口
    public static final String ACTION_VERINFOWX = HOST + "/Api/Member/verifyOrder";//微信订单查询接口
    public static final String ACTION_REPORT_TIME = HOST + "/Api/Rolemember/ReportUserOnlineTime";//玩家在线时长上报接口
    public static final String ACTION_REPORT_LOGINOUT = HOST + "/Api/Rolemember/ReportUserLoginOut";//玩家退出登录接口

    /**
     * The URL and every parameter are logged, with the parameters as JSON, before the POST is
     * made. The map must not be null because the JSONObject conversion iterates it. The response
     * arrives only through callback.
     */
    public static void startThreadRequest(Context context, String url, CallBackString callback, HashMap<String, String> paramsHashMap) {
        Logger.w("startThreadRequestUrl: \n" + url);
        Logger.w("startThreadRequestParams: \n" + new JSONObject(paramsHashMap).toString());
        UrlHttpUtil.post(context, url, paramsHashMap, callback);
    }
}
