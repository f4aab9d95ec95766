/*
 * Runs the in-game payment screen. It takes a PaymentInfo from the launching Intent and copies its
 * fields, then builds the views. Next it asks the PayRequest singleton for the allowed pay
 * methods, and every reply comes back as a Message to the local handler. A pay-method tap sends an
 * order request, and a success opens QyPaywebActivity for a result, which is shown in a
 * ResultDialog. Closing the screen always goes through callBack, which posts what=2 to
 * QyApi.handler. onDestroy then checks the last order stored in AppConfig.billno and reports a
 * purchase if it was paid.
 */
package com.calrinex.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.game.GameReportHelper;
import com.calrinex.adapter.PaymethodAdapter;
import com.calrinex.common.QyApi;
import com.calrinex.config.AppConfig;
import com.calrinex.http.CallBackString;
import com.calrinex.http.JSONParse;
import com.calrinex.model.MsmPay;
import com.calrinex.model.PayConfig;
import com.calrinex.model.PayData;
import com.calrinex.model.PayResult;
import com.calrinex.model.PaymentInfo;
import com.calrinex.sdk.PayRequest;
import com.calrinex.sdk.CalriNex;
import com.calrinex.utils.Utils;
import com.calrinex.view.AntiAddictDialog;
import com.calrinex.view.ResultDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The public String fields hold the order copied from PaymentInfo. They are passed unchanged as
 * arguments to every PayRequest.handleData call, so initData must fill them before any request is
 * made.
 */
public class QyPaymentActivity extends QyBaseActivity {

    private ImageView mIvback;
    private TextView mQusername;
    private TextView mQmoeny;
    private TextView mQqq;
    private GridView mCardgrid;
    public String appKey = "";
    public String agent = "";
    public String serverId = "";
    public String serverName = "";
    public String billNo = "";

    public String amount = "";
    public String extraInfo = "";
    public String subject = "";
    public String uid = "";
    public String isTest = "";
    public String oritation = "";
    public String pt = "";
    public String gudinjine = "";
    private String rolename;
    private String level;
    private String gameuid;
    private String roleid;
    public PaymentInfo payInfo;
    private PaymethodAdapter mPaymethodAdapter;
    private List<PayData> mjzpaydataList;
    /**
     * Created at most once by showResult. onDestroy and the dialog's own close button both dismiss
     * it.
     */
    private ResultDialog mQresultdialog;
    /**
     * Guards turnToActivity so that only one pay page is open at a time. It goes false when the
     * page opens and back to true when request code 10 returns with data.
     */
    private Boolean ispay = true;
    private TextView mTeflat;
    private TextView mTvJumpQQ;
    private LinearLayout mRlKefu;
    private TextView mTvSubject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by name through AppConfig.resourceId rather
        // than through R constants.
        setContentView(AppConfig.resourceId(this, "calrinex_pay_portrait", "layout"));

        // Order matters here. initView reads payInfo and hands mjzpaydataList to the adapter, so
        // initData must run first. requestHttp comes last because its reply fills views that
        // initView has just bound.
        initData();
        initView();
        requestHttp();
    }

    private void initView() {
        mIvback = findViewById(AppConfig.resourceId(this, "jz_backiv", "id"));
        mQusername = findViewById(AppConfig.resourceId(this, "usernametv", "id"));
        mQmoeny = findViewById(AppConfig.resourceId(this, "tvamount", "id"));
        mQqq = findViewById(AppConfig.resourceId(this, "tvqq", "id"));
        mRlKefu = findViewById(AppConfig.resourceId(this, "ll_kf", "id"));
        mCardgrid = findViewById(AppConfig.resourceId(this, "cardgrid", "id"));
        mTvJumpQQ = findViewById(AppConfig.resourceId(this, "tv_jump_to_qq", "id"));
        TextView tvRoleName = findViewById(AppConfig.resourceId(this, "tv_role_name", "id"));
        mTeflat = findViewById(AppConfig.resourceId(this, "jzflatpaymoney", "id"));
        mTvSubject = findViewById(AppConfig.resourceId(this, "tv_subject", "id"));
        // The list is still empty at this point. The grid is filled later when initConfigData
        // swaps in the list that came from the server.
        mPaymethodAdapter = new PaymethodAdapter(this, mjzpaydataList);
        mCardgrid.setAdapter(mPaymethodAdapter);

        mCardgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3) {
                // Reads mjzpaydataList at click time, so the list that initConfigData replaced is
                // the one that gets indexed.
                PayData paData = mjzpaydataList.get(i);
                // Maps the method's paychar to a request. "platform" goes out as target "2"
                // through the normal pay request. "smspay" goes out as target "5" through the SMS
                // request. Any other paychar goes out as target "5" through the normal pay
                // request.
                if (paData.getPaychar().equals("platform")) {
                    requestpayHttp("2", paData.getPaychar() + "");
                } else if (paData.getPaychar().equals("smspay")) {
                    requestMSMpayHttp("5", paData.getPaychar() + "");
                } else {
                    requestpayHttp("5", paData.getPaychar() + "");
                }

            }
        });

        mIvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the close to the caller before the screen goes away.
                callBack("close");
                finish();
            }
        });

        mTvJumpQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The number shown in mQqq becomes the uin parameter of a chat deep link. If
                    // no installed app handles that scheme, startActivity throws and the catch
                    // asks the user to install the app.
                    goTopay("mqqwpa://im/chat?chat_type=crm&uin=" + mQqq.getText().toString() + "&version=1&src_type=web");
                } catch (Exception e) {
                    showMsg("请先安装QQ");

                }

            }
        });

        tvRoleName.setText(String.format("角色：%s", payInfo.getRolename()));
        mTvSubject.setText(String.format("购买%s", payInfo.getSubject()));
    }

    public void initData() {
        if (getIntent() != null) {
            // Every later use of payInfo expects the "pay_info" extra to be present.
            payInfo = getIntent().getParcelableExtra("pay_info");
            appId = payInfo.getAppid();
            appKey = payInfo.getAppKey();
            agent = payInfo.getAgent();
            serverId = payInfo.getServerid();
            billNo = payInfo.getBillno();
            amount = payInfo.getAmount();
            extraInfo = payInfo.getExtrainfo();
            subject = payInfo.getSubject();
            uid = payInfo.getUid();
            // pt is set to "0" here but is not passed to any request in this class.
            pt = "0";
            if (uid == null || uid.equals("")) {
                // Falls back to the logged-in uid from AppConfig when the order carries none.
                uid = AppConfig.uid;
            }
            isTest = payInfo.getIstest();
            rolename = payInfo.getRolename();
            level = payInfo.getRolelevel();
            roleid = payInfo.getRoleid();
            mjzpaydataList = new ArrayList<PayData>();
        }


    }

    private void requestHttp() {

        // Asks for the pay-method list with target "5" and an empty paychar. The answer arrives in
        // the handler, as what 6 on success or what 7 on failure.
        PayRequest.get().handleData(this, appId, appKey, agent, billNo, uid, amount, "5", "", serverId, serverName, extraInfo, subject, isTest, rolename, level, gameuid, roleid, "", handler);
        PayRequest.get().initRequest();
    }

    /**
     * Receives every PayRequest reply on the main thread. msg.what selects the case, and the type
     * of msg.obj depends on it: PayConfig for 6, String or MsmPay for 7, and MsmPay for 8, 18 and
     * 21. What 9 reads no msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:         //初始化支付方式
                    final PayConfig payConfig = (PayConfig) msg.obj;
                    initConfigData(payConfig);
                    break;
                case 7:         //失败逻辑处理
                    // An order refused with anti-addiction on carries the MsmPay; every other
                    // failure, the pay-method request's too, carries a String.
                    if (AppConfig.openAntiAddiction && msg.obj instanceof MsmPay) {
                        final MsmPay payMsg = (MsmPay) msg.obj;
                        AntiAddictDialog dialog = new AntiAddictDialog(QyPaymentActivity.this, AppConfig.resourceId(QyPaymentActivity.this, "hfsdk_MyDialog", "style"));
                        // A warning for users who are real-name verified; those who are not also
                        // get the button to the real-name page.
                        if (payMsg.isRealName) {
                            dialog.setDialogInfo(payMsg.msg, AntiAddictDialog.TYPE_WARN);
                        } else {
                            dialog.setDialogInfo(payMsg.msg, AntiAddictDialog.TYPE_WARN_REAL_NAME);
                        }
                        dialog.show();
                    } else {
                        // Every failure that is not the anti-addiction case shows the text,
                        // reports the close and ends the screen.
                        final String textmsg = (String) msg.obj;
                        showMsg(textmsg);
                        callBack("close");
                        finish();
                    }
                    break;

                case 8:         //成功逻辑处理 开启H5支付
                    final MsmPay payMsg = (MsmPay) msg.obj;
                    // The bill number is stored globally so that onDestroy can check this order
                    // after the screen closes.
                    AppConfig.billno = payMsg.getBillno();
                    // Request code 10 is the one that onActivityResult handles.
                    turnToActivity(10, payMsg.getPayurl());

                    break;
                case   9:         //成功逻辑处理
                    callBack("close");
                    // Opens AppConfig.PURL in an external app, since the payment for this case
                    // continues outside this screen.
                    goTopay(AppConfig.PURL);
                    finish();
                    break;
                case   18:  //话费结果提示
                    final MsmPay payMsg2 = (MsmPay) msg.obj;
                    showResult(payMsg2.getMsg());
                    break;
                case   21:  //短代支付返回
                    final MsmPay msmPay = (MsmPay) msg.obj;
                    msmPAY(msmPay);
                    break;
            }
        }

    };

    /**
     * Builds the SMS pay URL from the MsmPay fields plus the current uid. The query parameter
     * order is mz, md5, uid, oid, spid.
     */
    public void msmPAY(MsmPay msmPay) {
        String mz = msmPay.getMz();
        String oid = msmPay.getBillno();
        String spid = msmPay.getSpid();
        String md5 = msmPay.getSign();
        String spurl = msmPay.getSpurl() + "?mz=" + mz + "&md5=" + md5 + "&uid=" + uid + "&oid=" + oid + "&spid=" + spid;
        String wzm = msmPay.getWzm();
    }

    public void initConfigData(PayConfig payConfig) {
        try {
            // Replaces both the list and the adapter, so the grid and the click listener see the
            // same list.
            mjzpaydataList = payConfig.getPaylist();
            mPaymethodAdapter = new PaymethodAdapter(this, mjzpaydataList);
            mPaymethodAdapter.notifyDataSetChanged();
            mCardgrid.setAdapter(mPaymethodAdapter);
            mQmoeny.setText(amount + "元");
            // When the init map has no "qq" entry, the whole support row is hidden instead of
            // showing an empty number.
            String qq = AppConfig.initMap.get("qq");

            if (TextUtils.isEmpty(qq)) {
                mRlKefu.setVisibility(View.GONE);
            } else {
                mQqq.setText(qq);
            }

            String name = AppConfig.userName;
            // A null or empty user name falls back to the uid, so the label is never blank.
            if (name == null || name.equals("")) {
                name = AppConfig.uid;
            }
            mQusername.setText(name + "");
            mTeflat.setText(payConfig.getMoney() + "");
        } catch (Exception e) {

        }

    }

    private void requestpayHttp(String paytarget, String paychar) {
        // The normal pay request reuses the order fields with the chosen target and paychar. A
        // success comes back as what 8 (web pay) or what 9 (external URL).
        PayRequest.get().handleData(this, appId, appKey, agent, billNo, uid, amount, paytarget, paychar, serverId, serverName, extraInfo, subject, isTest, rolename, level, gameuid, roleid, "", handler);
        PayRequest.get().CenterToPayRequest();
    }

    private void requestMSMpayHttp(String paytarget, String paychar) {
        // Same parameters as requestpayHttp, but sent as the SMS pay request.
        PayRequest.get().handleData(this, appId, appKey, agent, billNo, uid, amount, paytarget, paychar, serverId, serverName, extraInfo, subject, isTest, rolename, level, gameuid, roleid, "", handler);
        PayRequest.get().CentertoMSMPayRequest();
    }

    public void turnToActivity(int name, String url) {
        // A second tap while a pay page is open does nothing. For example, two quick taps on a
        // method start only one QyPaywebActivity.
        if (ispay) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("type", name);
            intent.setClass(this, QyPaywebActivity.class);
            startActivityForResult(intent, name);
            ispay = false;
        }
    }

    /**
     * Only the first call builds and shows the dialog. While mQresultdialog is set, later calls
     * leave the text on screen unchanged.
     */
    public void showResult(String text) {
        if (mQresultdialog == null) {
            mQresultdialog = new ResultDialog(this, getResources().getIdentifier("hfsdk_MyDialog", "style", getPackageName()), text, new ResultDialog.ResultListener() {
                @Override
                public void onClick(String v) {
                    // Only a "close" click dismisses the dialog, reports the close and ends the
                    // screen. setCancelable(false) below blocks the back key from leaving any
                    // other way.
                    if (v.equals("close")) {
                        if (mQresultdialog != null) {
                            mQresultdialog.dismiss();
                        }
                        callBack("close");
                        finish();
                    }

                }
            });
            if (mQresultdialog != null) {
                mQresultdialog.setCancelable(false);
                mQresultdialog.show();
            }
        }


    }

    public void CloseDialog(ResultDialog wxQresultdialog) {
        if (wxQresultdialog != null) {
            wxQresultdialog.dismiss();
        }
    }

    /**
     * The parameter is the message payload. Every caller in this class passes "close". It also
     * clears AppConfig.ispay so that a new payment can start.
     */
    public void callBack(String billo) {
        Message mssg = new Message();
        mssg.obj = billo;
        mssg.what = 2;
        AppConfig.ispay = false;
        QyApi.handler.sendMessage(mssg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, and ispay is only reset on the code-10 path below.
        if (data == null) {
            return;
        }
        switch (requestCode) {

            case 10:
                String resultssb = data.getStringExtra("result");
                ispay = true;
                showResult(resultssb);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports the close first and still returns the super result, so the default
        // back handling goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBack("close");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the global pay flag again, because the screen may end in ways that skip callBack.
        AppConfig.ispay = false;
        if (!TextUtils.isEmpty(AppConfig.billno)) {
            // Only runs if a web pay was started during this or an earlier session and left its
            // bill number in AppConfig. The check is asynchronous, so the callbacks may run after
            // this activity is gone.
            CalriNex.get().checkPay(this, AppConfig.appId, AppConfig.appKey, Utils.getAgent(this), AppConfig.billno, new CallBackString() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {
                            PayResult payResult = (PayResult) JSONParse.parsePayResult(response);
                            if (payResult.getResult()) {
                                String payname = "";
                                // The channel label is picked by substring on pay_classic. If
                                // neither keyword matches, the label stays empty.
                                if (payResult.getPay_classic().contains("alipay")) {
                                    payname = "支付宝支付";
                                } else if (payResult.getPay_classic().contains("wechat")) {
                                    payname = "微信支付";
                                }
                                // The last argument is the amount cast to int, which drops any
                                // fraction. For example, a parsed 6.5 is reported as 6.
                                GameReportHelper.onEventPurchase(payResult.getSubject(), payResult.getSubject(), Utils.subZeroAndDot(payResult.getAmount()) + "", 1, payname, "RMB", true, (int) Double.parseDouble(Utils.subZeroAndDot(payResult.getAmount())));
                                // Clears the stored check data for this bill only after the
                                // purchase has been reported.
                                Utils.cleanCheckPayData(AppConfig.billno);
                                Log.i("kk", "-----yp--shangbao---------" + payResult.getSubject() + "---------" + Utils.subZeroAndDot(amount) + "----------" + payname + "---------" + (int) Double.parseDouble(Utils.subZeroAndDot(payResult.getAmount())));
                                CloseDialog(mQresultdialog);
                            } else {
                                CloseDialog(mQresultdialog);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CloseDialog(mQresultdialog);
                    }

                }

                @Override
                public void onFailure(int code, String errorMessage) {
                    CloseDialog(mQresultdialog);
                }
            });
        }
        // Dismisses a result dialog that is still showing so it does not outlive the activity.
        if (mQresultdialog != null && mQresultdialog.isShowing()) {
            mQresultdialog.dismiss();
        }
    }

    public void goTopay(String url) {
        // ACTION_VIEW lets the system pick the handler. If none exists, startActivity throws
        // ActivityNotFoundException to the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }
}
