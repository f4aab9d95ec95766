/*
 * Routes account login, registration, SMS-code requests and identity checks through CalriNex, then
 * hands each outcome to the caller's Handler through sendData so the handler's thread can react.
 * Login and register share one success path: the parsed LoginMessage is copied field by field into
 * static AppConfig state, the account is saved through UserInfo, Utils, Seference and
 * AppConfig.saveMap, AppConfig.currUser is set, and only then is the success message posted. A
 * null response, a JSONException or an onFailure callback each post code 20 with a network error
 * string, while a parsed reply whose result is false posts its own msg. turnToIntent opens
 * QyUserinfoActivity for a URL.
 */
package com.calrinex.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.applog.game.GameReportHelper;
import com.calrinex.activity.QyUserinfoActivity;
import com.calrinex.config.AppConfig;
import com.calrinex.http.CallBackString;
import com.calrinex.http.JSONParse;
import com.calrinex.model.CodeMsg;
import com.calrinex.model.LoginMessage;
import com.calrinex.model.LoginUser;
import com.calrinex.model.RealNameBean;
import com.calrinex.sdk.CalriNex;
import com.calrinex.utils.Seference;
import com.calrinex.utils.UserInfo;
import com.calrinex.utils.Utils;

import org.json.JSONException;

/**
 * Wraps the CalriNex account calls and reports every result to the caller's Handler as a Message. The
 * what codes are 3 for an SMS code sent (CodeMsg), 4 for register success and 5 for login success
 * (both LoginMessage), 27 for real-name success (RealNameBean), and 20 for any failure (obj is a
 * String). If the response cannot be parsed as JSON, only a stack trace is printed and no message
 * is sent.
 */
public class SdkManager {

    /**
     * Declared volatile so the double-checked lock in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile SdkManager singleton = null;

    /**
     * Private, so getInstance is the only way to reach the shared instance.
     */
    private SdkManager() {
    }

    public static SdkManager getInstance() {

        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (singleton == null) {
            synchronized (SdkManager.class) {
                if (singleton == null) {
                    singleton = new SdkManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Logs in with AppConfig.appId, appKey and the agent from Utils. The result arrives later on
     * the CallBackString, so the caller must watch its Handler rather than a return value.
     */
    public void login(final Context context, final Handler handler, final String userName, String passWord) {
        CalriNex.get().startLogon(context, AppConfig.appId, AppConfig.appKey, Utils.getAgent(context), userName, passWord, new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        // Any JSONException thrown while parsing falls to the catch below.
                        LoginMessage loginUser = (LoginMessage) JSONParse.parseRegister(response);
                        if (loginUser.getResult()) {
                            // The session data that later code reads (token, uid, page URLs,
                            // anti-addiction limits and timers) lives in static AppConfig fields.
                            // They overwrite the previous account's values and are all set before
                            // the success message is sent.
                            AppConfig.gametoken = loginUser.getGametoken();
                            AppConfig.time = loginUser.getTime();
                            AppConfig.uid = loginUser.getUid();
                            // Unlike register, this stores the name the user typed, not the
                            // server's uname.
                            AppConfig.userName = userName;
                            AppConfig.USERURL = loginUser.getUserurl();
                            AppConfig.ORDERURL = loginUser.getOrderurl();
                            AppConfig.LIBAOURL = loginUser.getLibaourl();
                            AppConfig.SERVICEURL = loginUser.getServiceurl();
                            AppConfig.TUIJIANURL = loginUser.getTuijianurl();
                            AppConfig.VISUALS = loginUser.getVisuals();
                            AppConfig.BIRTHDAY = loginUser.getBirthday();
                            AppConfig.AUTHENTICATION = loginUser.getH5RealNameUrl();
                            AppConfig.openAntiAddiction = loginUser.isOpenAntiAddiction();
                            AppConfig.openBeatReport = loginUser.isOpenBeatReport();
                            AppConfig.isRealName = loginUser.isRealName();
                            AppConfig.ageType = loginUser.getAgeType();
                            AppConfig.onlineTime = loginUser.getOnlineTime();
                            AppConfig.serverTime = loginUser.getServerTime();
                            AppConfig.beatReportGap = loginUser.getBeatReportGap();
                            AppConfig.limitLoginTime = loginUser.getLimitLoginTime();
                            AppConfig.validBeginTime = loginUser.getValidBeginTime();
                            AppConfig.validEndTime = loginUser.getValidEndTime();
                            AppConfig.antiTipsGap = loginUser.getAntiTipsGap();
                            AppConfig.IS_RED_PACKET = loginUser.getIs_red_packet();
                            AppConfig.RED_PACKET_URL = loginUser.getRedPacketUrl();

                            // The registration event is reported only when the reply marks the
                            // account as newly registered.
                            if (loginUser.isRegister) {
                                GameReportHelper.onEventRegister("mobile", true);// 上报注册事件
                            }
                            // The fourth argument is the string form of
                            // System.currentTimeMillis(). The last argument is true only when the
                            // reply carries a non-empty mobile number.
                            LoginUser user = new LoginUser(loginUser.getUname(), loginUser.getPwd(), loginUser.getUid(),
                                    System.currentTimeMillis() + "", "1", !TextUtils.isEmpty(loginUser.getMobile()));
                            // The same LoginUser goes to UserInfo and Seference. AppConfig.saveMap
                            // gets the same fields with its own currentTimeMillis call, so its
                            // timestamp can be a few milliseconds later.
                            UserInfo.updateUserInfoNew(context, user);

                            //保存用户信息
                            Utils.saveSeferencegameuser(context, loginUser);
                            new Seference(context).saveAccountNew(user);
                            AppConfig.saveMap(loginUser.getUname(), loginUser.getPwd(), loginUser.getUid(), "1", System.currentTimeMillis() + "");
                            // currUser is assigned just before code 5 is posted, so a handler that
                            // reads it sees this login.
                            AppConfig.currUser = loginUser;
                            sendData(5, loginUser, handler);
                        } else {
                            // The server's own msg text is passed as obj, so the handler can show
                            // it directly.
                            sendData(20, loginUser.getMsg(), handler);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // After the stack trace is printed, a parse error is still reported to the
                        // handler with the same text as a null response.
                        sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                    }
                } else {
                    sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The failure code is appended to the text, so code 500 gives the message followed
                // by "500". The callback's msg is ignored.
                sendData(20, "网络连接失败，请检查您的网络连接!" + code, handler);
            }
        });
    }


    /**
     * Registers using an SMS verification code plus the visitor and authToken values. On success
     * it runs the same session setup as login, but posts code 4.
     */
    public void register(final Context context, final Handler handler, String userName, String passWord, String verifycode, String visitor, String authToken) {
        CalriNex.get().startRegister(context, AppConfig.appId, AppConfig.appKey, Utils.getAgent(context), userName, passWord, verifycode, visitor, authToken, new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        LoginMessage loginUser = (LoginMessage) JSONParse.parseRegister(response);
                        if (loginUser.getResult()) {
                            AppConfig.gametoken = loginUser.getGametoken();
                            AppConfig.time = loginUser.getTime();
                            AppConfig.uid = loginUser.getUid();
                            // Here the stored name comes from the server's uname, not from the
                            // userName argument.
                            AppConfig.userName = loginUser.getUname();
                            AppConfig.USERURL = loginUser.getUserurl();
                            AppConfig.ORDERURL = loginUser.getOrderurl();
                            AppConfig.LIBAOURL = loginUser.getLibaourl();
                            AppConfig.SERVICEURL = loginUser.getServiceurl();
                            AppConfig.TUIJIANURL = loginUser.getTuijianurl();
                            AppConfig.VISUALS = loginUser.getVisuals();
                            AppConfig.BIRTHDAY = loginUser.getBirthday();
                            AppConfig.AUTHENTICATION = loginUser.getH5RealNameUrl();
                            AppConfig.openAntiAddiction = loginUser.isOpenAntiAddiction();
                            AppConfig.openBeatReport = loginUser.isOpenBeatReport();
                            AppConfig.isRealName = loginUser.isRealName();
                            AppConfig.ageType = loginUser.getAgeType();
                            AppConfig.onlineTime = loginUser.getOnlineTime();
                            AppConfig.serverTime = loginUser.getServerTime();
                            AppConfig.beatReportGap = loginUser.getBeatReportGap();
                            AppConfig.limitLoginTime = loginUser.getLimitLoginTime();
                            AppConfig.validBeginTime = loginUser.getValidBeginTime();
                            AppConfig.validEndTime = loginUser.getValidEndTime();
                            AppConfig.antiTipsGap = loginUser.getAntiTipsGap();
                            AppConfig.IS_RED_PACKET = loginUser.getIs_red_packet();
                            AppConfig.RED_PACKET_URL = loginUser.getRedPacketUrl();

                            if (loginUser.isRegister) {
                                GameReportHelper.onEventRegister("mobile", true);// 上报注册事件
                            }
                            LoginUser user = new LoginUser(loginUser.getUname(), loginUser.getPwd(), loginUser.getUid(),
                                    System.currentTimeMillis() + "", "1", !TextUtils.isEmpty(loginUser.getMobile()));
                            UserInfo.updateUserInfoNew(context, user);

                            //保存用户信息
                            Utils.saveSeferencegameuser(context, loginUser);
                            new Seference(context).saveAccountNew(user);
                            AppConfig.saveMap(loginUser.getUname(), loginUser.getPwd(), loginUser.getUid(), "1", System.currentTimeMillis() + "");
                            AppConfig.currUser = loginUser;
                            // Code 4 separates a registration success from a login success (5).
                            // obj is a LoginMessage in both cases.
                            sendData(4, loginUser, handler);
                        } else {
                            sendData(20, loginUser.getMsg(), handler);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                    }
                } else {
                    sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // As in login, the numeric failure code is appended to the error text.
                sendData(20, "网络连接失败，请检查您的网络连接!" + code, handler);
            }
        });
    }

    /**
     * Requests an SMS code for mobile. On a positive result the whole CodeMsg is posted, so the
     * handler can read any of its fields.
     */
    public void getCode(final Context mContext, final Handler handler, String mobile) {
        CalriNex.get().startRequestSMS(mContext, AppConfig.appId, AppConfig.appKey, Utils.getAgent(mContext), mobile, "1", new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        CodeMsg codeMsg = (CodeMsg) JSONParse.parseRequestSMS(response);
                        if (codeMsg.getResult()) {
                            sendData(3, codeMsg, handler);
                        } else {
                            sendData(20, codeMsg.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                    }
                }else {
                    sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Unlike login and register, the failure code is not appended here.
                sendData(20, "网络连接失败，请检查您的网络连接!", handler);
            }
        });
    }

    /**
     * Submits a real name and ID number for verification. Unlike the other calls, it passes no
     * appId, appKey or agent.
     */
    public void doAuth(final Context context, final Handler handler, String realName, String idCard) {
        CalriNex.get().startAuth(context, realName, idCard, new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        RealNameBean realNameBean = (RealNameBean) JSONParse.parseRealName(response);
                        // Only a successful check posts the RealNameBean. Nothing in AppConfig
                        // changes here, so AppConfig.isRealName keeps the value from the last
                        // login or register.
                        if (realNameBean.isResult()) {
                            sendData(27, realNameBean, handler);
                        }else {
                            sendData(20, realNameBean.getMsg() , handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                    }
                }else {
                    sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                sendData(20, "网络连接失败，请检查您的网络连接!", handler);
            }
        });
    }

    /**
     * Takes a pooled Message from the given handler and sends it back to that same handler, so
     * every result arrives on the handler's thread. A null handler throws NullPointerException
     * before anything is sent.
     */
    private void sendData(int num, Object obj, Handler handler) {
        Message msg = handler.obtainMessage();
        msg.what = num;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * 跳转页面
     *
     * @param context
     * @param url
     * @param type
     */
    public void turnToIntent(Context context,String url, String type) {
        // A null or empty url returns without starting anything, so callers can pass unset
        // AppConfig URLs without checking them first.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        // NEW_TASK allows the start from a non-Activity context. SINGLE_TOP reuses
        // QyUserinfoActivity if it is already on top rather than stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", url);
        // type is put into the extras as given, even when it is null.
        intent.putExtra("type", type);
        intent.setClass(context, QyUserinfoActivity.class);
        context.startActivity(intent);
    }


}
