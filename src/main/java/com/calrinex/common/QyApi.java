/*
 * Acts as the static entry point a game calls into: it stores the app id and key, starts
 * initialization, routes login through a privacy-agreement prompt and then one-key or screen
 * login, starts payments, passes activity lifecycle events to analytics and the floating icon, and
 * reports role data. All state lives in static fields, and initInterface alone sets mContext,
 * which the handler, pay checks and lifecycle reports read, so it should run first. Other SDK
 * parts answer by sending Messages to the static handler, which dispatches on what-codes to the
 * login, user and exit listeners stored here. A non-empty AppConfig.billno triggers pay checks
 * from setExtData, payment and onResume; a confirmed result is reported to analytics.
 */
package com.calrinex.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.calrinex.activity.QyLoginActivity;
import com.calrinex.config.AppConfig;
import com.calrinex.fragment.BaseFragment;
import com.calrinex.http.CallBackString;
import com.calrinex.http.JSONParse;
import com.calrinex.model.LoginMessage;
import com.calrinex.model.LoginMessageinfo;
import com.calrinex.model.PayResult;
import com.calrinex.model.PaymentInfo;
import com.calrinex.model.RealNameBean;
import com.calrinex.model.Shareinfo;
import com.calrinex.push.PushService;
import com.calrinex.report.ChannelReportProxy;
import com.calrinex.sdk.InitData;
import com.calrinex.sdk.Loginout;
import com.calrinex.sdk.PayDataRequest;
import com.calrinex.sdk.CalriNex;
import com.calrinex.utils.AntiAddictHelper;
import com.calrinex.utils.AppManager;
import com.calrinex.utils.AutoLoginDialogHelper;
import com.calrinex.utils.FloatManager;
import com.calrinex.utils.Logger;
import com.calrinex.utils.StringUtil;
import com.calrinex.utils.Utils;
import com.calrinex.view.HfNormalDialog;
import com.calrinex.view.HfToast;

import java.util.Map;
import java.util.Timer;

import org.json.JSONException;

/*
 * hf_check ログフィルター
 */
public class QyApi {

    /**
     * Shared by login and payment: each call overwrites it, so handler messages 1, 2 and 24 report
     * to whichever of the two ran last.
     */
    public static ApiListenerInfo apiListenerInfo; //ログインとログインアウトのコールバックインターフェース
    private static HfNormalDialog hfNormalDialog;
    /**
     * Set only by exit; handler messages 11 and 20 call it.
     */
    private static ExitListener mExitListener;
    /**
     * Set by setUserListener; switchAccount does nothing while it is null, and message 26 calls
     * its onLogout.
     */
    public static UserApiListenerInfo userlistenerinfo;  //Switch account Exit
    /**
     * Set only in initInterface; the handler, showAutoLogin, checkPay, onStop and
     * handleRealNameInfo all read it.
     */
    private static Context mContext;
    public static Timer timer;
    private static Map<String, Object> map;
    private static Bitmap bitmap;
    public static Shareinfo shareinfo;
    private static boolean WXSceneTimeline;
    /**
     * checkPay_num counts non-null pay-check answers started by the onResume loop,
     * RoleinfocheckPay_num those started from setExtData; neither is reset in this class.
     */
    public static int checkPay_num = 0, RoleinfocheckPay_num = 0;
    /**
     * True while the onResume check loop is scheduled, so a further onResume does not start a
     * second loop.
     */
    public static boolean ischeckPay = false;
    /**
     * Delay in milliseconds for the next setExtData-driven pay check; it grows by 10000 with each
     * check scheduled.
     */
    public static long  RoleinfocheckPay_time = 10000;
    /**
     * Created in handleRealNameInfo; null until a user with a non-zero age type is handled while
     * anti-addiction is on.
     */
    private static AntiAddictHelper mAntiAddictHelper;
    /**
     * Built when the class loads, so it posts to the looper of the thread that first touches
     * QyApi.
     */
    private static Handler checkPayHandler = new Handler();
    /* 標準SDK初始化 */
    public static void initInterface(Context context, int appid, String appkey, InitListener listener) {
        Logger.d("hf_check", "initInterface");
        // The only place that sets mContext; calling init directly leaves it unset.
        mContext = context;
        init(context,appid,appkey,listener);
    }

    /*
     * ゲーム初期化
     *
     * @param context
     * @param appid
     * @param appkey
     * @param listener
     */
    public static void init(Context context, int appid, String appkey, final InitListener listener) {
        //评估检测是否为正版包
        AppConfig.isOfficial = Utils.getIsOfficial(context);
        try {
            // Any exception during setup is printed and swallowed, so the caller's listener is not
            // told about it here.
            AppConfig.appId = appid;
            AppConfig.appKey = appkey;
            // The same agent string is later passed to payments, role reports and pay checks, and
            // as the channel to analytics.
            new InitData(context, Utils.getAgent(context), true, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 获取渠道GCID值
     * @param activity
     */
    public static int getGcid(Activity context) {
        Logger.d("hf_check", "gcid------------" + Utils.getMetaGcidValueint(context, "POOLSDK_CHANNEL_ID"));//获取渠道GCID值
        // Reads the POOLSDK_CHANNEL_ID meta-data as an int; the log line above reads it a second
        // time.
        return Utils.getMetaGcidValueint(context, "POOLSDK_CHANNEL_ID");
    }

    /**
     * ログイン
     *
     * @param context
     * @param appid
     * @param appkey
     * @param listener    ログインログアウトコールバックインターフェース
     */
    public static void login(final Activity context, final int appid, final String appkey, ApiListenerInfo listener) {
        Logger.d("hf_check", "login");
        // Login is refused with a toast until the init flag is set; the listener is neither stored
        // nor called in that case.
        if (!AppConfig.IS_INIT_SUCCESS) {
            Toast.makeText(context, "请先完成初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        apiListenerInfo = listener;
        // With SHOW_PRIVACY on and no recorded agreement, login waits for the user to agree; if
        // they never agree, no login step runs.
        if (AppConfig.SHOW_PRIVACY && !AgreementHelp.getInstance().getAgreementStatus(context)) {
            AgreementHelp.getInstance().loginAgreementDialog(context, new AgreementHelp.AgreementCallback() {
                @Override
                public void onAgree() {
                    oneKeyLoginCheck(context, appid, appkey);
                }
            });
        } else {
            oneKeyLoginCheck(context, appid, appkey);
        }
    }

    private static OneKeyLoginHelper loginHelper;

    /**
     * 根据情况执行onekeyLogin或者normalLogin
     *
     * @param context
     * @param appid
     * @param appkey
     */
    private static void oneKeyLoginCheck(final Activity context, final int appid, final String appkey) {
        // Kept in a field because handler message 4 hides its dialog after the one-key register
        // answer.
        loginHelper = new OneKeyLoginHelper(context);
        // Screen login is the fallback in three cases: one-key is not needed, its library is
        // absent, or its init fails.
        if (loginHelper.isNeedOneKey()) {
            if (loginHelper.hasOneKenLibrary()) {
                loginHelper.init(context, new InitListener() {
                    @Override
                    public void Success(String msg) {
                        // The one-key result arrives as msg and is registered with the handler; as
                        // the comment on message 4 says, the register answer comes back there.
                        SdkManager.getInstance().register(mContext, handler, "", "", "", "", msg);
                    }

                    @Override
                    public void fail(String msg) {
                        normalLogin(context, appid, appkey);
                    }
                });
                loginHelper.showDialog();
            } else {
                normalLogin(context, appid, appkey);
            }
        } else {
            normalLogin(context, appid, appkey);
        }
    }


    private static void normalLogin(final Activity context, final int appid, final String appkey) {
        // new Handler() binds to the calling thread's looper, so login must be called on a looper
        // thread; the login screen opens 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set again because payment may have replaced them with the order's values; an
                    // exception while starting the screen is ignored.
                    AppConfig.appId = appid;
                    AppConfig.appKey = appkey;
                    Intent intent = new Intent(context, QyLoginActivity.class);
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            }
        }, 500);
    }

    /**
     * 推送设置角色信息
     */
    public static void setExtData(final Context context, String scene_Id, final String roleId,
                                  final String roleName, final String roleLevel, final String zoneId, final String zoneName,
                                  final String balance, final String Vip, final String partyName, final String roleCTime, final String roleLevelMTime) {

        // Role data is sent to the server first; its answer is ignored and failures are silent.
        getRoleinfo(context, scene_Id, roleId, roleName, roleLevel, zoneId, zoneName, balance, Vip, partyName, roleCTime, roleLevelMTime);
        Logger.d("hf_check", "额外信息场景" + scene_Id + "角色id" + roleId + "角色名" + roleName + "角色等级" + roleLevel + "服务器id" + zoneId + "服务器名" + zoneName + "游戏币余额" + balance + "帮派" + partyName + "创建时间" + roleCTime + "升级时间" + roleLevelMTime);

        //获取游戏内用户ID，用于数据上报
        AppConfig.gameRoleMap.put("roleId", roleId);
        //获取游戏服id，用于数据上报
        AppConfig.gameRoleMap.put("serverId", zoneId);
        //设置roleName，用于数据上报
        AppConfig.gameRoleMap.put("roleName", roleName);
        //设置roleLevel，用于数据上报
        AppConfig.gameRoleMap.put("roleLevel", roleLevel);

        // Example with a bill number set and no answers counted yet: the first call checks after
        // 10 s, the second after 20 s, the third after 30 s. Once four setExtData checks have
        // answered, the next call schedules nothing and resets the delay to 10 s. Only non-null
        // answers raise the counter, so the delay keeps growing while answers do not come back.
        if (!TextUtils.isEmpty(AppConfig.billno)) {
            if (RoleinfocheckPay_num<4) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPay("setExtData");
                    }
                }, RoleinfocheckPay_time);
                RoleinfocheckPay_time =  RoleinfocheckPay_time + 10000;
            }else {
                RoleinfocheckPay_time = 10000;
            }

        }
    }


    /**
     * 支付
     *
     * @param activity
     * @param payInfo  支付需要的参数
     */

    public static void payment(Activity activity, PaymentInfo payInfo, ApiListenerInfo listener) {
        Logger.d("hf_check", "payment");
        // A bill number that is already set is checked right away, before the new order starts.
        if (!TextUtils.isEmpty(AppConfig.billno)) {
            checkPay("payment");
        }
        try {
            // The order's id and key replace those given to init for all later calls.
            AppConfig.appId = payInfo.getAppid();
            AppConfig.appKey = payInfo.getAppKey();
            payInfo.setAgent(Utils.getAgent(activity));
            // Overwrites the login listener, so later handler messages report to this one.
            apiListenerInfo = listener;
            // Exceptions while building the request are printed and not reported to the listener.
            PayDataRequest.getInstatnce(activity, payInfo, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportInit(Context context) {
        // The analytics app id comes from the apiid meta-data, not from the appid given to init.
        String appId = Utils.getMetaValueint(context, "apiid") + "";
        String appName = Utils.getMetaValue(context, "appname");

        InitConfig config = new InitConfig(appId, Utils.getAgent(context));
        config.setUriConfig(0);
        config.setImeiEnable(false); // 关闭获取IMEI
        config.setAutoTrackEnabled(true); //开启自动埋点
        AppLog.setEncryptAndCompress(true);//设置加密与压缩
        AppLog.init(context, config);
        ChannelReportProxy.getInstance().ApplicationInit(context); //渠道上报初始化
        Logger.d(" ------jrtt---- initReport ------- appId: " + appId + ", appName: " + appName + ", channel: " + Utils.getAgent(context));
    }

    public static void onCreate(Activity activity) {
        // Analytics setup runs on every onCreate, not once per process.
        reportInit(activity); //统计初始化

        Logger.d("hf_check", "onCreate");
        AppManager.getAppManager().addActivity(activity);
    }

    public static void onStop(Activity activity) {
        // Reports logout code "2" on every onStop, using mContext from initInterface.
        Loginout.reportUserLoginOut(mContext, "2");
        Logger.d("hf_check", "onStop");
    }


    public static void onDestroy(Activity activity) {
        Logger.d("hf_check", "onDestroy");
        // Removes the activity from the AppManager stack that onCreate added it to.
        AppManager.getAppManager().finishActivity(activity);
    }

    public static void onResume(Activity activity) {
        AppLog.onResume(activity);
        Logger.d("hf_check", "onResume");
        //恢复浮标功能
        if (AppConfig.showfloat) {
            Intent pushIntent = new Intent(activity, PushService.class);
            activity.startService(pushIntent);
            // Cleared so the push service starts only on the first onResume after the flag is set.
            AppConfig.showfloat = false;
        }
        if (AppConfig.isShow) {
            FloatManager.showFloat();
        }

        // Starts the pay-check loop 10 s after resume, unless one is already scheduled.
        if (!ischeckPay && !TextUtils.isEmpty(AppConfig.billno)) {
            ischeckPay = true;
            checkPayHandler.postDelayed(runnable,10000);
        }
    }
    static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Repeats every 3 minutes until three onResume checks have answered; a check with no
            // answer does not count, so the loop can run longer. When it stops it clears
            // ischeckPay so a later onResume can schedule it again, but with the count already at
            // three that run ends at once.
            if (checkPay_num<3) {
                ischeckPay = true;
                checkPay("onResume");
                checkPayHandler.postDelayed(this,3*60*1000);
            }else {
                ischeckPay = false;
            }
        }
    };

    //开机
    private static void showAutoLogin(String userName) {
        // Cancel hides the dialog and switches account, which logs the user out through message
        // 26.
        AutoLoginDialogHelper.getInstance().showDialog(mContext, userName, true, new AutoLoginDialogHelper.ClickListener() {
            @Override
            public void onCancelClick() {
                AutoLoginDialogHelper.getInstance().hideDialog();
                switchAccount();
            }
        });
        // The dialog hides itself after 3 s whether or not it was touched.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AutoLoginDialogHelper.getInstance().hideDialog();
            }
        }, 3000);
    }


    public static void onPause(Activity activity) {
        AppLog.onPause(activity);
        Logger.d("hf_check", "onPause");
        // The floating icon hides on pause and reappears in onResume when isShow is set.
        FloatManager.hideFloat();
    }


    public static void onRestart(Activity activity) {
        Logger.d("hf_check", "onRestart");
    }


    public static void onNewIntent(Intent intent) {
        Logger.d("hf_check", "onNewIntent");
    }


    public static void onActivityResult(Activity activity,
                                        int requestCode, int resultCode, Intent data) {
        Logger.d("hf_check", "onActivityResult");
    }


    public static void setUserListener(UserApiListenerInfo listener) {
        userlistenerinfo = listener;
    }

    /**
     * 切换账号
     */
    public static void switchAccount() {
        Logger.d("hf_check", "触发切换帐号");
        // Without a user listener nothing happens, because message 26 would have no one to tell.
        if (userlistenerinfo == null) {
            return;
        }
        AppConfig.ISACCOUNT = false;
        // Logout goes through the handler, so onLogout and clearCache run on a later loop pass,
        // not inside this call.
        Message msg = handler.obtainMessage();
        msg.obj = "logout";
        msg.what = 26;
        handler.sendMessage(msg);

        // The anti-addiction timer and dialog stop right away, without waiting for message 26.
        if (mAntiAddictHelper != null) {
            mAntiAddictHelper.stopTask();
            mAntiAddictHelper.dismissDialog();
        }

        // Clearing isShow keeps onResume from showing the float again until the flag is set anew.
        AppConfig.isShow = false;
        FloatManager.hideFloat();
    }

    /**
     * Message codes: 1 is login success, 2 is a plain success pass-through, 4 is the one-key
     * register answer, 11 and 20 are exit, 24 is real-name success, 26 is logout.
     */
    public static Handler handler = new Handler() {
        // Any exception from a case, such as a missing listener or an obj of another type, is
        // caught below and only logged.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 登录成功逻辑
                    case 1:
                        // Message 1 shows the auto-login dialog directly when anti-addiction is
                        // off; when it is on, only a real-named user gets it, through
                        // handleRealNameInfo, and an unverified user gets no dialog here.
                        LoginMessageinfo data = (LoginMessageinfo) msg.obj;

                        if (!AppConfig.openAntiAddiction) {
                            //没有开启防沉迷，直接执行开机弹窗
                            showAutoLogin(data.getUserName());
                        } else {
                            //开启了防沉迷，根据实名情况添加防沉迷逻辑
                            if (AppConfig.isRealName) {
                                //已实名，执行防沉迷以及开机动画
                                handleRealNameInfo(AppConfig.currUser.getAgeType() + "", AppConfig.currUser.getBirthday());
                            }
                        }

                        // The login listener hears of success in every branch, followed by a login
                        // report with code "1".
                        apiListenerInfo.onSuccess(msg.obj);
                        Loginout.reportUserLoginOut(mContext, "1");
                        break;
                    // 一键登录的注册返回 (SdkManager.register), handed on as the login fragments do
                    case 4:
                        LoginMessage oneKeyUser = (LoginMessage) msg.obj;
                        // Relies on loginHelper set by oneKeyLoginCheck, so this message belongs
                        // only to a one-key login.
                        loginHelper.hideDialog();
                        FloatManager.showFloat();
                        // Packs the answer the same way the login screens do, taking the session
                        // id from AppConfig.Sessid, then hands its authentication value to
                        // turnToIntent.
                        BaseFragment.wrapaLoginInfo("success", oneKeyUser.getMsg(), oneKeyUser.getUname(), oneKeyUser.getUid(),
                                oneKeyUser.getTime(), oneKeyUser.getGametoken(), AppConfig.Sessid, oneKeyUser.isRealName());
                        SdkManager.getInstance().turnToIntent(mContext, oneKeyUser.getAuthentication(), "AUTHENTICATION");
                        break;
                    case 2:
                        try {
                            apiListenerInfo.onSuccess(msg.obj);
                        } catch (Exception e) {
                        }
                        break;
                    // Code 11 stops the anti-addiction task and falls through to 20, so both end
                    // in ExitSuccess.
                    case 11:
                        if (null != mAntiAddictHelper) {
                            mAntiAddictHelper.stopTask();
                        }
                        // 继续执行退出回调
                    //退出游戏时需要用到
                    case 20:
                        mExitListener.ExitSuccess("exit");
                        break;
                    case 24:

                        HfToast.showText(mContext, "实名认证成功");
                        //认证成功  开机 防沉迷
                        // The web pages (JsInterface) hand over the real-name answer as its JSON text.
                        RealNameBean realNameInfo = msg.obj instanceof String
                                ? (RealNameBean) JSONParse.parseRealName((String) msg.obj) : (RealNameBean) msg.obj;
                        // Whether the real-name data came as JSON text or as a RealNameBean,
                        // anti-addiction starts only when enabled, while onAntiAddiction is called
                        // either way.
                        if (AppConfig.openAntiAddiction) {
                            handleRealNameInfo(realNameInfo.getAgeType(), realNameInfo.getBirthday());
                        }

                        apiListenerInfo.onAntiAddiction();
                        break;
                    //注销
                    case 26:
                        try {
                            // Listener first, then cache clear, task stop and logout report; an
                            // exception in any step silently skips the rest.
                            userlistenerinfo.onLogout(msg.obj);
                            AppConfig.clearCache();
                            //如果开启了防沉迷，注销时关闭防沉迷任务
                            if (null != mAntiAddictHelper) {
                                mAntiAddictHelper.stopTask();
                            }
                            //通知渠道，账号已注销
                            Loginout.reportUserLoginOut(mContext, "2");
                        } catch (Exception e) {
                        }
                        break;
                }
            } catch (Exception e) {
                Log.d("TAG", "handleMessage: ");
            }
        }
    };

    private static void handleRealNameInfo(String ageType, String birthday) {
        //保存生日到配置
        AppConfig.BIRTHDAY = birthday;
        // Age type "0" stops any running helper; any other value puts a newly started helper in
        // the field when anti-addiction is on. Either way the auto-login dialog shows, named from
        // the user entry in loginMap rather than from a passed-in name.
        if ("0".equals(ageType)) {
            if (null != mAntiAddictHelper) {
                mAntiAddictHelper.stopTask();
                mAntiAddictHelper.dismissDialog();
            }
        } else {
            if (AppConfig.openAntiAddiction) {
                mAntiAddictHelper = new AntiAddictHelper(mContext);
                mAntiAddictHelper.startTask();
            }
        }
        //不管防沉迷是否关闭，开机动画需要弹出
        showAutoLogin(AppConfig.loginMap.get("user"));
    }


    public static void exit(Activity activity, ExitListener exitlistener) {
        Logger.d("hf_check", "---exit--");
        // Stored for handler messages 11 and 20; ExitLoginout receives the handler, so the exit
        // outcome can be delivered as one of those messages.
        mExitListener = exitlistener;
        hfNormalDialog = new HfNormalDialog(activity, AppConfig.resourceId(activity, "hfsdk_MyDialog", "style"), new HfNormalDialog.Exitdialoglistener() {
            @Override
            public void onClick(View v) {
                // Buttons are matched against resource ids looked up by name at click time; cancel
                // reports fail to the caller.
                if (v.getId() == AppConfig.resourceId(activity, "dialog_exit", "id")) {
                    Loginout.ExitLoginout(activity,handler);
                    hfNormalDialog.dismiss();
                } else if (v.getId() == AppConfig.resourceId(activity, "dialog_cancel", "id")) {
                    exitlistener.fail("fail");
                    hfNormalDialog.dismiss();
                }
            }
        });
        hfNormalDialog.show();
    }


    private static void getRoleinfo(final Context context, String scene_Id, String roleId, final String roleName, String roleLevel, final String zoneId, final String zoneName, String balance, String Vip, String partyName, String roleCTime, String roleLevelMTime) {

        // The caller's scene id is converted by StringUtil.changeSceneId before it is sent.
        scene_Id = StringUtil.changeSceneId(scene_Id);

        try {
            String ver_id = Utils.getAgent(context);
            Utils.getSeferencegame(context);

            // Sends the role with the app id, key and uid from AppConfig; both callbacks are
            // empty, so the server's answer has no effect here.
            CalriNex.get().
                    startRoleinfo(context, scene_Id, AppConfig.appId, AppConfig.appKey, ver_id, AppConfig.uid,
                            zoneId, zoneName, roleId, roleName, roleLevel, roleCTime, roleLevelMTime, new CallBackString() {
                                @Override
                                public void onResponse(String response) {

                                }

                                @Override
                                public void onFailure(int code, String errorMessage) {

                                }
                            });
        } catch (Exception e1) {

        }


    }


    //上报支付
    private static void checkPay(final String fromtype) {

        // Checked again because scheduled checks may run after the bill number has been cleared.
        if (!TextUtils.isEmpty(AppConfig.billno)) {
            CalriNex.get().checkPay(mContext, AppConfig.appId, AppConfig.appKey, Utils.getAgent(mContext), AppConfig.billno, new CallBackString() {
                @Override
                public void onResponse(String response) {
                    // Any non-null answer counts toward the caller's retry limit, even when the
                    // payment is not yet confirmed.
                    if (response != null) {
                        if (fromtype.equals("onResume")) {
                            checkPay_num++;
                        }
                        if (fromtype.equals("setExtData")) {
                            RoleinfocheckPay_num++;
                        }
                        try {
                            PayResult payResult = (PayResult) JSONParse.parsePayResult(response);
                            // On a confirmed payment the purchase goes to the AppLog game report
                            // helper, with the subject as both name and type, count 1, currency
                            // RMB, and the amount both as text and as an int; the label is set
                            // only when pay_classic contains alipay or wechat, otherwise it stays
                            // empty.
                            if (payResult.getResult()) {  //result true时 支付成功
                                String payname = "";
                                if (payResult.getPay_classic().contains("alipay")) {
                                    payname = "支付宝支付";
                                } else if (payResult.getPay_classic().contains("wechat")) {
                                    payname = "微信支付";
                                }
                                // The int amount truncates: an amount that parses to 6.5 is
                                // reported as 6.
                                GameReportHelper.onEventPurchase(payResult.getSubject(), payResult.getSubject(), Utils.subZeroAndDot(payResult.getAmount()) + "", 1, payname, "RMB", true, (int) Double.parseDouble(Utils.subZeroAndDot(payResult.getAmount())));
                                // After reporting, the bill number is handed to cleanCheckPayData;
                                // a JSON parse error is only printed.
                                Utils.cleanCheckPayData(AppConfig.billno);
                                Log.i("kk", "-----ya--shangbao---------" + payResult.getSubject() + "---------" + Utils.subZeroAndDot(payResult.getAmount()) + "----------" + payname + "---------" + (int) Double.parseDouble(Utils.subZeroAndDot(payResult.getAmount())));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errorMessage) {

                }
            });
        }


    }

    //获取用户生日
    public static String getBirthday() {
        // Returns the birthday last saved by handleRealNameInfo.
        return AppConfig.BIRTHDAY;
    }

    /**
     * 广告相关数据上报
     *
     * @param adPlatform 广告平台
     * @param adId       广告id
     */
    public static void adClick(String adPlatform, String adId) {
        // Both ad methods only forward to the channel report proxy.
        ChannelReportProxy.getInstance().reportAdClick(adPlatform, adId);
    }

    public static void adShow(String adPlatform, String adId, String fill) {
        ChannelReportProxy.getInstance().reportAdShow(adPlatform, adId, fill);
    }


}
