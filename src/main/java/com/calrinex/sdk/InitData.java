/*
 * Runs SDK start-up as a chain of messages on one Handler. The constructor posts INIT, which sends
 * the init request; a good reply is parsed into InitMsg and posted as INIT_SUCCESS, whose setInit
 * stores settings in AppConfig and posts FLAG_PUSH. FLAG_PUSH sets up the float view and posts
 * UPDATE, which requests version info, and UPDATE_SUCCESS then picks an optional dialog, a forced
 * dialog or a plain success callback. Request and parse failures are posted as code 20, which
 * toasts the text and calls listener.fail. HTTP callbacks reach the UI only through sendData, so
 * that work runs on the handler's thread.
 */
package com.calrinex.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.calrinex.common.InitListener;
import com.calrinex.config.AppConfig;
import com.calrinex.http.CallBackString;
import com.calrinex.http.JSONParse;
import com.calrinex.model.InitMsg;
import com.calrinex.model.UpdateApp;
import com.calrinex.utils.FloatManager;
import com.calrinex.utils.Seference;
import com.calrinex.utils.UserInfo;
import com.calrinex.utils.Utils;
import com.calrinex.view.UpdataDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class InitData {
    private Context context;
    /**
     * Version id sent with both requests; when it is the empty string, updateVersion sends the
     * Utils.getAgent value instead.
     */
    private String ver_id;
    private boolean isOpen = true;//控制更新

    private boolean isUpdate = false;

    /**
     * Must be true together with isOpen for listener.Success to fire when no new version exists.
     */
    private boolean allSend = true;

    private Seference seference;

    private UserInfo userInfo;



    public static boolean clientIsTimeDisplay = false;

    /**
     * Message codes. The literals 2 and 20 are also handled, 2 for a toast only and 20 for a toast
     * plus listener.fail, so new codes must avoid them.
     */
    private final static int UPDATE_SUCCESS = 32;
    private final static int UPDATE_FAILED = 33;
    private final static int INIT = 34;
    private final static int UPDATE = 35;
    private final static int CACHE_APK = 36;
    private final static int WAIT = 37;
    private final static int INIT_SUCCESS = 38;
    /**
     * 0x67 is 103, which keeps it clear of the 32 to 38 block and of the literal codes 2 and 20.
     */
    private final static int FLAG_PUSH = 0x67;



    private InitListener listener;
    /**
     * point is unboxed into isOpen, so a null Boolean throws NullPointerException here. Posting
     * INIT instead of calling initHttp directly defers the request until the looper processes it,
     * after the constructor has returned.
     */
    public InitData(Context context, String ver_id, Boolean point,InitListener listener) {
        this.context = context;
        this.ver_id = ver_id;
        this.listener = listener;
        isOpen = point;
        seference = new Seference(context);
        handler.sendEmptyMessage(INIT);
    }

    public void Init() {
        initHttp();
    }



    public boolean retrieveApkFromAssets(Context context, String fileName, String path) {
        boolean bRet = false;
        try {
            File file = new File(path);
            InputStream is = context.getAssets().open(fileName);
            // createNewFile returns false when the file already exists; FileOutputStream then
            // truncates it, so an earlier copy is overwritten.
            file.createNewFile();

            FileOutputStream fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the i
            // bytes just read, so a final 300-byte chunk writes 300, not 1024.
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);

            }

            fos.close();
            is.close();

            bRet = true;

        } catch (IOException e) {

            // Any IOException, including a missing asset, shows this toast, and the method returns
            // false.
            Toast.makeText(context, "assets目录下缺失文件", Toast.LENGTH_SHORT).show();


            e.printStackTrace();


        }

        return bRet;
    }

    /******************************************
     * 网络请求：初始化
     *******************************************/
    public void initHttp() {
        // Uses AppConfig.appId and appKey, so they must be set before the INIT message is handled.
        CalriNex.get().startInit(context,AppConfig.appId,AppConfig.appKey,ver_id, new CallBackString() {

            @Override
            public void onResponse(String response) {
                // A null body and a body that fails to parse are both treated as a network failure.
                if (response != null) {
                    try {
                        InitMsg result = (InitMsg) JSONParse.parseInitMsg(response);
                        if (result.isResult()) {
                            // Set on the callback's thread, before setInit later runs on the
                            // handler.
                            AppConfig.IS_INIT_SUCCESS=true;
                            sendData(INIT_SUCCESS, result, handler);
                        } else {
                            sendData(20, result.getMsg(), handler);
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
            public void onFailure(int code, String errorMessage) {
                // The failure code is appended directly to the text, so code 500 produces a
                // message ending in "!500".
                sendData(20, "网络连接失败，请检查您的网络连接!" + code, handler);
            }
        });
    }

    /**
     * An empty ver_id is replaced with the agent string, while a null ver_id is passed through
     * unchanged. Any exception is only printed, so no result message is posted and the listener is
     * never called.
     */
    public void updateVersion() {
        try {
            Utils.getSeferencegame(context);
            if ("".equals(ver_id)) {
                updateHttp(Utils.getAgent(context));
            } else {
                updateHttp(ver_id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateHttp(String ver) {
        CalriNex.get().startUpdateApp(context, AppConfig.appId, AppConfig.appKey, ver, new CallBackString() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        UpdateApp result = (UpdateApp) JSONParse.parseUpdateApp(response);
                        // false sends the server's msg to code 20, which toasts it and reports
                        // failure.
                        if (result.getResult()) {
                            sendData(UPDATE_SUCCESS, result, handler);
                        } else {
                            sendData(20, result.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(20, "更新失败!", handler);
                    }

                } else {
                    // Code 20 shows the toast and tells the listener that init failed.
                    sendData(20, "更新失败!", handler);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                sendData(20, "网络连接失败，请检查您的网络连接!", handler);
            }
        });
    }

    public void sendData(int num, Object data, Handler callback) {
        // obtainMessage ties the message to callback, so sendToTarget queues it on that handler's
        // thread.
        Message msg = callback.obtainMessage();
        msg.what = num;
        msg.obj = data;
        msg.sendToTarget();
    }

    public void toCache() {

        File cacheDir = context.getCacheDir();
        String cachePath = cacheDir.getAbsolutePath() + "/temp.apk";
        // The copy finishes before the flag is written, so WAIT always sees the final outcome.
        AppConfig.isApkCacheExit = retrieveApkFromAssets(context, "HeepayService.apk", cachePath);

        // WAIT continues to FLAG_PUSH only when the copy succeeded; otherwise it keeps re-posting
        // itself.
        handler.sendEmptyMessage(WAIT);

    }

    /**
     * A Handler made with the no-argument constructor binds to the Looper of the thread that
     * builds InitData, so that thread must have one.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 20:
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // Every failure ends with the fixed text "fail"; the specific message only
                    // reaches the toast.
                    listener.fail("fail");

                    break;
                case UPDATE_SUCCESS:

                    UpdateApp result = (UpdateApp) msg.obj;

                    contrastUpdate(result.getNewversion(), result.getUpdatetype(),
                            result.getVersionurl(), result.getUpdatecontent());

                    break;
                case INIT:
                    Init();
                    break;
                case UPDATE:
                    updateVersion();
                    break;
                case CACHE_APK:
                    toCache();
                    break;
                case WAIT:
                    if (AppConfig.isApkCacheExit) {
                        handler.sendEmptyMessage(FLAG_PUSH);
                    } else {

                        handler.sendEmptyMessage(WAIT);
                    }
                    break;
                case INIT_SUCCESS:
                    InitMsg init = (InitMsg) msg.obj;
                    setInit(init);
                    break;
                case FLAG_PUSH:
                    // Sets up the float view first and then starts the update check; this is where
                    // init hands over to update.
                    FloatManager.intview(context);
                    handler.sendEmptyMessage(UPDATE);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Copies the init reply into initMap and the AppConfig statics, saves sessid and token under
     * the "game" preference group, and finally posts FLAG_PUSH. If any step throws, FLAG_PUSH is
     * never posted and start-up stops without any listener call.
     */
    public void setInit(InitMsg result) {
        try {
            // String.valueOf turns a null token into the text "null" in initMap, while
            // AppConfig.Token below receives the raw null.
            AppConfig.initMap.put("token", String.valueOf(result.getToken()));
            AppConfig.initMap.put("sessid", String.valueOf(result.getSessid()));
            AppConfig.initMap.put("qq", String.valueOf(result.getQq()));
            AppConfig.initMap.put("phone", String.valueOf(result.getPhone()));
            AppConfig.Token = result.getToken();
            AppConfig.Sessid = result.getSessid();
            seference.savePreferenceData("game", "sessid", result.getSessid());
            seference.savePreferenceData("game", "token", result.getToken());
            AppConfig.FPWD = result.getFpwd();
            AppConfig.USERFLOAT = result.getUserfloat();
            AppConfig.SERVICEFLOAT = result.getServicefloat();
            AppConfig.LIBAOFLOAT = result.getLibaofloat();
            AppConfig.TUIJIANFLOAT = result.getTuijianfloat();
            AppConfig.SERVICENEW = result.getServicenew();
            AppConfig.LIBAONEW = result.getLibaonew();
            AppConfig.TERMSOFSERVICEURL = result.getTermsofservice();
            AppConfig.AGREE_USER = result.getAgree_user();
            AppConfig.AGREE_OFFICIAL = result.getAgree_official();
            AppConfig.AGREE_USER_OFFICIAL = result.getAgree_user_official();
            AppConfig.SHAREFLOAT = result.getSharefloat();
            // Only the exact string "1" enables these two flags.
            AppConfig.SHOW_PRIVACY = "1".equals(result.getShowPrivacy());
            AppConfig.OPEN_REGISTER = "1".equals(result.getOpenRegister());
            AppConfig.AGREE_SERVICE = result.getAgree_service();
            // Posting last means the next stage starts only after every setting has been stored.
            handler.sendEmptyMessage(FLAG_PUSH);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * newversion is unboxed, so null throws. With no new version, "success" is reported only when
     * isOpen and allSend are both true, so passing false for point leaves the listener uncalled.
     */
    public void contrastUpdate(Boolean newversion, String updatetype, String url, String updatecontent) {
        if (newversion) {
            // updatetype must be non-null. "2" shows the dismissable dialog and reports "success"
            // straight away; any other value shows the forced dialog and reports "update".
            if (updatetype.equals("2")) {// selectUpdata
                SelectUpdata(updatecontent, url);
                listener.Success("success");
            } else {
                CoerceUpdata(updatecontent, url);
                listener.Success("update");


            }
        } else {
            if (isOpen && allSend) {
                listener.Success("success");

            }
        }

    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW; if no app can handle it, startActivity
     * throws ActivityNotFoundException.
     */
    public void Downloadwebview(String url) {

        Intent viewIntent =
                new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(viewIntent);
    }

    /**
     * Hold the last dialogs shown so their click listeners can dismiss them.
     */
    public UpdataDialog data, coerce;

    /**
     * Builds the optional-update dialog with false as the fourth argument; the "later" button
     * dismisses it, while the update button opens the URL and leaves the dialog open.
     */
    public void SelectUpdata(String text, final String app_url) {
        data = new UpdataDialog(context,
                AppConfig.resourceId(context, "hfsdk_MyDialog", "style"),
                text, false, new UpdataDialog.UpdataListener() {

            @Override
            public void onClick(View v) {

                if (v.getId() == AppConfig.resourceId(context, "button_updata", "id"))// 更新
                {
                    Downloadwebview(app_url);


                } else if (v.getId() == AppConfig.resourceId(context, "next_button_updata", "id"))// 下次更新
                {
                    data.dismiss();
                }

            }
        });
        // Not cancelable, so neither the back key nor an outside touch closes it; only the later
        // button does.
        data.setCancelable(false);
        data.show();
    }

    /**
     * Same flow as SelectUpdata but passes true to UpdataDialog; the click handling is identical,
     * so any difference in the buttons comes from UpdataDialog.
     */
    public void CoerceUpdata(String text, final String app_url) {
        coerce = new UpdataDialog(context,
                AppConfig.resourceId(context, "hfsdk_MyDialog", "style"),
                text, true, new UpdataDialog.UpdataListener() {

            @Override
            public void onClick(View v) {
                if (v.getId() == AppConfig.resourceId(context, "button_updata", "id"))// 更新
                {
                    Downloadwebview(app_url);

                } else if (v.getId() == AppConfig.resourceId(context, "next_button_updata", "id"))// 下次更新
                {
                    coerce.dismiss();

                }

            }
        });
        coerce.setCancelable(false);
        coerce.show();
    }

}
