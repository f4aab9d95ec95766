/*
 * Bridge whose @JavascriptInterface methods a WebView page calls to close the page, save
 * credentials, switch account, report payment or verification results, and open URLs. Most methods
 * cast the stored context to Activity and finish it, so the bridge must be built with the hosting
 * activity; the pay-close callback also needs a QyPaywebActivity. Account and verification events
 * reach the game as messages on QyApi.handler.
 */
package com.calrinex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.calrinex.activity.QyPaywebActivity;
import com.calrinex.activity.QyUserinfoActivity;
import com.calrinex.activity.WebActivity;
import com.calrinex.common.QyApi;
import com.calrinex.config.AppConfig;
import com.calrinex.model.LoginUser;
import com.calrinex.view.Noticedialog;

/**
 * 供H5界面调用的安卓方法
 *
 */
public class JsInterface {

    private Context mContext;
    /**
     * Local account store written by JavaScriptSavepassword.
     */
    private Seference mSeference;

    public JsInterface(Context context) {
        this.mContext = context;
        mSeference = new Seference(context);
    }

    /**
     * 调用H5界面跳转修改密码
     */
    @JavascriptInterface
    public void JavaScriptToJumppassword() {
        // The intent carries no NEW_TASK flag, so it relies on mContext being an activity.
        Intent intent = new Intent();
        intent.putExtra("url", AppConfig.USERURL);
        intent.setClass(mContext, QyUserinfoActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 调用H5界面保存密码功能
     */
    @JavascriptInterface
    public void JavaScriptSavepassword(String user, String pwd, String uid) {
        //保存信息到本地
        mSeference.saveAccount(user, pwd, uid, "", "");
        // The same account goes to Seference, AppConfig's map and UserInfo; the UserInfo entry is
        // stamped with the current time in milliseconds as a string.
        AppConfig.saveMap(user, pwd, uid, "", "");
        UserInfo.updateUserInfoNew(mContext, new LoginUser(user, pwd, uid, System.currentTimeMillis() + "", "", false));

    }

    /**
     * 调用H5界面跳转登录
     */
    @JavascriptInterface
    public void JavaScriptToJumpLogin() {
        /*
         * 1.有开启第三方的sdk退出H5界面退回启动界面 2.没有开启第三方的sdk退出H5界面退回登录界面
         */
        if (AppConfig.isnopay && Noticedialog.mNoticeListener != null) {
            // With isnopay set and a notice listener registered, the listener gets "close" and the
            // page stays open; otherwise the hosting activity finishes.
            Noticedialog.mNoticeListener.onClick("close");
        } else {
            if (mContext != null)
                ((Activity) mContext).finish();
        }
    }

    /**
     * 点击页面跳转到浏览器下载
     *
     * @param url
     */
    @JavascriptInterface
    public void JavascriptToDown(String url) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        mContext.startActivity(viewIntent);
    }

    /**
     * 切换用户
     */
    @JavascriptInterface
    public void JavascriptSwitchUser() {
        // When ispay is set, switching is refused with a toast. Otherwise a switch listener must
        // be registered in QyApi.userlistenerinfo before the pending check-pay data for
        // AppConfig.billno is cleared.
        if (AppConfig.ispay) {
            Toast.makeText(mContext, "此处不支持切换帐号", Toast.LENGTH_LONG).show();
        } else {
            if (QyApi.userlistenerinfo == null) {
                Toast.makeText(mContext, "请实现切换帐号接口", Toast.LENGTH_LONG).show();
                return;
            }
            Utils.cleanCheckPayData(AppConfig.billno);
            AppConfig.ISACCOUNT = false;
            // Message what 26 with obj "logout" tells the game through QyApi.handler; the float is
            // hidden and the page is closed after it is sent.
            Message message = QyApi.handler.obtainMessage();
            message.obj = "logout";
            message.what = 26;
            QyApi.handler.sendMessage(message);
            AppConfig.isShow = false;
            FloatManager.hideFloat();
            ((Activity) mContext).finish();
        }
    }

    /**
     * 退出遮盖的方法
     */
    @JavascriptInterface
    public void JavascriptGoToout(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        mContext.startActivity(intent);
    }

    /**
     * 当支付页面关闭时跳转游戏更新订单信息
     */
    @JavascriptInterface
    public void JavaScriptgetCheckPay(String order_id) {
        // Skips the result when the activity is gone or already finishing, so a second call is
        // ignored.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        // The result code is the pay activity's own type field, and the extra text tells the game
        // to check the order record.
        intent.putExtra("result", "支付页面关闭，支付结果请查看订单记录!");
        ((Activity) mContext).setResult(((QyPaywebActivity) mContext).type, intent);
        ((Activity) mContext).finish();
    }

    /**
     * 关闭认证界面
     *
     * @param birthday
     */
    @JavascriptInterface
    public void JavaScriptCloseAuthentication(String birthday) {
        // The birthday is stored globally before the page closes.
        AppConfig.BIRTHDAY = birthday;
        if (mContext != null) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * 认证成功时调用的接口
     */
    @JavascriptInterface
    public void JavaScriptAuthenticationSuccess(final String str) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Bridge calls arrive on a WebView thread, so this runs on the UI thread. Message
                // what 24 passes the page's string to QyApi.handler, and then the current user is
                // marked real-named.
                Message message = new Message();
                message.obj = str;
                message.what = 24;
                QyApi.handler.sendMessage(message);

                AppConfig.currUser.setRealName(true);
            }
        });
    }

    @JavascriptInterface
    public void JavaScriptToPrivacyPolicy() {
        Intent intent = new Intent();
        // isOfficial selects which agreement URL WebActivity loads.
        intent.putExtra("url", AppConfig.isOfficial ? AppConfig.AGREE_OFFICIAL : AppConfig.TERMSOFSERVICEURL);
        intent.setClass(mContext, WebActivity.class);
        mContext.startActivity(intent);
    }
}
