/*
 * Runs the SMS-code step of phone registration. A 60-second countdown on the resend label starts
 * when the phone number is set and again on each resend. When the code view reports a full code,
 * it is sent to SdkManager.register. One Handler receives both the countdown ticks (what 19) and
 * the SDK replies (3, 4, 20), so clearing it stops the timer and drops any pending reply. After a
 * success reply the fragment opens the authentication screen or finishes the login activity. The
 * back button asks for confirmation only until the first countdown has run out.
 */
package com.calrinex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrinex.activity.QyLoginActivity;
import com.calrinex.common.SdkManager;
import com.calrinex.config.AppConfig;
import com.calrinex.model.CodeMsg;
import com.calrinex.model.LoginMessage;
import com.calrinex.utils.StringUtil;
import com.calrinex.view.HfNormalDialog;
import com.calrinex.view.HfToast;
import com.calrinex.view.widget.VerifyCodeView;

public class QyVerifyCodeFragment extends BaseFragment implements View.OnClickListener{
    
    private View mView;
    private TextView mTvGetCode;
    private FrameLayout mIvback, mIvClose;
    private VerifyCodeView mCodeView;
    private TextView mTvPhoneNum;
    private HfNormalDialog mHfNormalDialog;

    /**
     * Number of ticks since the countdown started. The label shows codeTime minus this value, and
     * it goes back to 0 when the countdown ends or reSetCode runs.
     */
    private int elapsedSeconds = 0;
    private final int codeTime = 60;
    /**
     * Set to false when a countdown first reaches zero, and nothing in this class sets it back to
     * true. After that, back goes straight to phone login without the confirm dialog.
     */
    private boolean showBackDialog = true;
    private String phoneNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(AppConfig.resourceId(mActivity, "calrinex_fragment_verity_code" ,"layout" ), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mIvback = mView.findViewById(AppConfig.resourceId(mActivity, "jz_ivback" ,"id" ));
        mIvback.setOnClickListener(this);

        mIvClose = mView.findViewById(AppConfig.resourceId(mActivity, "jz_close" ,"id" ));
        mIvClose.setOnClickListener(this);

        mCodeView = mView.findViewById(AppConfig.resourceId(mActivity, "hf_verify_code" ,"id" ));
        // The code view calls onGetCode with the finished code. onInput is left empty, so partial
        // input does nothing here.
        mCodeView.setOnInputListener(new VerifyCodeView.OnInputListener() {
            @Override
            public void onInput() {

            }

            @Override
            public void onGetCode(String code) {
                // Passes the stored phone number and the entered code, with empty strings for the
                // other arguments. The handler goes along so the result comes back as message 4, 3
                // or 20.
                SdkManager.getInstance().register(mActivity, handler, phoneNum, "", code, "", "");
            }
        });

        mTvGetCode = mView.findViewById(AppConfig.resourceId(mActivity, "tv_verify_code" ,"id" ));
        mTvGetCode.setOnClickListener(this);

        mTvPhoneNum = mView.findViewById(AppConfig.resourceId(mActivity, "tv_phone_num" ,"id" ));

    }

    @Override
    public void onClick(View v) {
        // Returns at once when hasExist() is false, so none of the branches below run.
        if (!hasExist()) {
            return;
        }

        int id = v.getId();
        if (id == AppConfig.resourceId(mActivity, "jz_close" ,"id" ) ) {
            mActivity.onBackPressed();
        } else if (id == AppConfig.resourceId(mActivity, "tv_verify_code" ,"id" ) ) {
            // The label is disabled and the countdown starts before the request goes out, so a
            // second tap cannot fire another request while this one is pending.
            setCodeButtonStatus();
            SdkManager.getInstance().getCode(mActivity, handler, phoneNum);
        } else if (id == AppConfig.resourceId(mActivity, "jz_ivback" ,"id" ) ) {
            // While a countdown may still be running, the user must confirm leaving. The dialog's
            // exit button stops the timer and clears the entered code before switching to phone
            // login, and its cancel button only closes the dialog.
            if(showBackDialog){
                mHfNormalDialog = new HfNormalDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog" ,"style" ), new HfNormalDialog.Exitdialoglistener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == AppConfig.resourceId(mActivity, "dialog_exit" ,"id" )) {
                            reSetCode();
                            mHfNormalDialog.dismiss();
                            ((QyLoginActivity)mActivity).showFragmentWithType(QyLoginActivity.TYPE_PHONE_LOGIN);
                        } else if (v.getId() == AppConfig.resourceId(mActivity, "dialog_cancel" ,"id" )) {
                            mHfNormalDialog.dismiss();
                        }
                    }
                });
                mHfNormalDialog.setDialogText("短信接收可能会延迟，请稍后", "毅然退出", "再等一会");
                mHfNormalDialog.show();
            }else{
                ((QyLoginActivity)mActivity).showFragmentWithType(QyLoginActivity.TYPE_PHONE_LOGIN);
            }

        }
    }

    /**
     * Passing a null token to removeCallbacksAndMessages removes every pending message, including
     * the next what-19 tick, so no tick runs after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止倒计时
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the countdown and clears the entered code. The label is left disabled with the resend
     * text, unlike the natural end of the countdown, which enables it.
     */
    private void reSetCode() {
        handler.removeCallbacksAndMessages(null);
        elapsedSeconds = 0;
        mCodeView.cleanCode();
        mTvGetCode.setEnabled(false);
        mTvGetCode.setText("重新获取");
    }

    /**
     * mTvPhoneNum is only assigned in initView, so this must be called after onActivityCreated.
     * The number is shown masked by StringUtil.hidePhoneNum, and the countdown starts at once.
     */
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        mTvPhoneNum.setText(getString(AppConfig.resourceId(mActivity, "hf_verify_code_phone_num" ,"string" ), StringUtil.hidePhoneNum(phoneNum)));
        setCodeButtonStatus();
    }

    /**
     * Starts a new countdown by sending the first tick immediately. Each later tick is sent one
     * second after the one before.
     */
    private void setCodeButtonStatus() {
        mTvGetCode.setEnabled(false);
        handler.sendEmptyMessage(19);
    }


    private Handler handler = new Handler() {

        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // 注册成功
                case 4:
                    // The timer is stopped before the login data is passed to wrapaLoginInfo, so
                    // no tick can update views after the activity finishes.
                    LoginMessage loginMessage = (LoginMessage) msg.obj;
                    reSetCode();
                    wrapaLoginInfo("success", loginMessage.getMsg(), loginMessage.getUname(), loginMessage.getUid(),
                            loginMessage.getTime(), loginMessage.getGametoken(), AppConfig.Sessid, loginMessage.isRealName());
                    if (mActivity == null) {
                        break;
                    }
                    // A non-empty authentication value means the account still has to be verified,
                    // so the authentication fragment is shown instead of closing the login flow.
                    if (!TextUtils.isEmpty(loginMessage.getAuthentication())) {
                        ((QyLoginActivity)mActivity).showFragmentWithType(QyLoginActivity.TYPE_AUTHENTICATION);
                    } else {
                        //结束登录界面
                        getActivity().finish();
                    }
                    break;
                // Failure text from the SDK comes as a CodeMsg for message 3 and as a plain String
                // for message 20.
                case 3:
                    CodeMsg result = (CodeMsg) msg.obj;
                    HfToast.showText(mActivity, result.getMsg());
                    break;
                case 20:
                    String resultmsg = (String) msg.obj;
                    HfToast.showText(mActivity, resultmsg);
                    break;
                // 倒计时，每秒一次
                case 19:
                    // Worked example: the first tick shows "60秒后重新获取" and sets elapsedSeconds to
                    // 1. After 60 labels (60 down to 1), the 61st tick finds 60 - 60 == 0. It then
                    // enables the label, resets the count and sends no further tick.
                    if(codeTime - elapsedSeconds == 0){
                        handler.removeCallbacksAndMessages(null);
                        showBackDialog = false;
                        mTvGetCode.setEnabled(true);
                        mTvGetCode.setText("重新获取");
                        elapsedSeconds = 0;
                    } else {
                        mTvGetCode.setText(codeTime-elapsedSeconds+"秒后重新获取");
                        // The next tick is queued before the count goes up, so the label shown is
                        // always the value from before the increment.
                        handler.sendEmptyMessageDelayed(19,1000);
                        elapsedSeconds++;
                    }
                    break;

            }

        }

    };

}
