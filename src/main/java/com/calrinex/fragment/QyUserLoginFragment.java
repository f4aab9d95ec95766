/*
 * Runs account-and-password login. The form validates the trimmed name and password and passes
 * them to SdkManager.login together with the fragment's handler. The handler reports the result
 * through wrapaLoginInfo, then decides what the host QyLoginActivity does next. Other clicks
 * switch to other screens, toggle password visibility, clear either field or open a customer
 * service dialog. Watchers show each field's clear icon only while that field holds text, and
 * hiding the fragment empties both fields.
 */
package com.calrinex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrinex.activity.QyLoginActivity;
import com.calrinex.common.IFragmentCleanData;
import com.calrinex.common.SdkManager;
import com.calrinex.config.AppConfig;
import com.calrinex.model.LoginMessage;
import com.calrinex.view.HfToast;
import com.calrinex.view.dialog.CustomerServiceDialog;

/**
 * Account and password login screen. On success it either closes the activity or moves on to the
 * authentication screen.
 */
public class QyUserLoginFragment extends BaseFragment implements OnClickListener, IFragmentCleanData {
    private View mView;
    private FrameLayout mIvback;
    private TextView mTvRegister;
    private FrameLayout mIvClose;
    private EditText mEtName;
    private EditText mEtPwd;
    private ImageView mIvCleanName;
    private ImageView mIvCleanPwd;
    private Button mBtnEnterGame;
    private FrameLayout mFlQuestion;
    private ImageView mIvShowPwd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(AppConfig.resourceId(mActivity, "calrinex_fragment_account_login", "layout"), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mIvback = mView.findViewById(AppConfig.resourceId(mActivity, "jz_ivback", "id"));
        mIvback.setOnClickListener(this);

        mIvClose = mView.findViewById(AppConfig.resourceId(mActivity, "jz_close", "id"));
        mIvClose.setOnClickListener(this);

        mEtName = mView.findViewById(AppConfig.resourceId(mActivity, "et_user_name", "id"));
        mEtPwd = mView.findViewById(AppConfig.resourceId(mActivity, "et_user_pwd", "id"));
        // getView() returns the same view inflated in onCreateView, which exists by the time
        // onActivityCreated calls initView.
        mIvShowPwd = getView().findViewById(AppConfig.resourceId(mActivity, "iv_showPwd", "id"));
        mIvShowPwd.setOnClickListener(this);
        mIvCleanName = mView.findViewById(AppConfig.resourceId(mActivity, "iv_user_name_close", "id"));
        mIvCleanName.setOnClickListener(this);
        mIvCleanPwd = mView.findViewById(AppConfig.resourceId(mActivity, "iv_user_pwd_close", "id"));
        mIvCleanPwd.setOnClickListener(this);
        setCloseBtnStatus();
        mTvRegister = mView.findViewById(AppConfig.resourceId(mActivity, "tv_to_login_phone", "id"));
        mTvRegister.setOnClickListener(this);

        // The link that leads to the one-key register screen is shown only when
        // AppConfig.OPEN_REGISTER is set.
        if (AppConfig.OPEN_REGISTER) {
            mTvRegister.setVisibility(View.VISIBLE);
        } else {
            mTvRegister.setVisibility(View.GONE);
        }

        mBtnEnterGame = mView.findViewById(AppConfig.resourceId(mActivity, "btn_enter_game", "id"));
        mBtnEnterGame.setOnClickListener(this);

        mFlQuestion = mView.findViewById(AppConfig.resourceId(mActivity, "fl_login_question", "id"));
        mFlQuestion.setOnClickListener(this);
    }


    @Override
    public void cleanData() {
        // Only mEtName is checked because initView assigns it and mEtPwd one after the other.
        // Emptying them fires the watchers, which hide both clear icons.
        if (mEtName != null) {
            mEtName.setText("");
            mEtPwd.setText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both fields are emptied whenever the fragment is hidden, so the form is blank when it is
        // shown again.
        if (hidden) {
            cleanData();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever hasExist() is false.
        if (!hasExist())
            return;
        int id = v.getId();
        if (id == AppConfig.resourceId(mActivity, "jz_close", "id")) {
            mActivity.onBackPressed();
        } else if (id == AppConfig.resourceId(mActivity, "jz_ivback", "id")) {
            ((QyLoginActivity) getActivity()).showFragmentWithType(QyLoginActivity.TYPE_PHONE_LOGIN);

        } else if (id == AppConfig.resourceId(mActivity, "tv_to_login_phone", "id")) {
            ((QyLoginActivity) getActivity()).showFragmentWithType(QyLoginActivity.TYPE_ONE_KEY_REGISTER);

        } else if (id == AppConfig.resourceId(mActivity, "iv_user_name_close", "id")) {
            mEtName.setText("");

        } else if (id == AppConfig.resourceId(mActivity, "iv_user_pwd_close", "id")) {
            mEtPwd.setText("");

        } else if (id == AppConfig.resourceId(mActivity, "iv_showPwd", "id")) {
            // isShowPwd starts true, so the first tap flips it to false and sets the
            // hidden-password input type with the closed-eye icon, whatever type the layout gave
            // the field. Later taps alternate between the two states.
            isShowPwd = !isShowPwd;
            if (isShowPwd) {
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                mIvShowPwd.setImageResource(AppConfig.resourceId(mActivity, "qy_iv_eye_open", "drawable"));
            } else {
                mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mIvShowPwd.setImageResource(AppConfig.resourceId(mActivity, "qy_iv_eye_close", "drawable"));
            }
        } else if (id == AppConfig.resourceId(mActivity, "btn_enter_game", "id")) {
            // Both values are trimmed, so "  abc123 " is sent as "abc123", and the checks below
            // run on the trimmed values.
            user = mEtName.getText().toString().trim();
            password = mEtPwd.getText().toString().trim();
            if (TextUtils.isEmpty(user)) {
                showMsg("帐号不能为空");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showMsg("密码不能为空");
                return;
            }
            // A password of exactly 6 characters is accepted; 5 or fewer is rejected here, before
            // any request is made.
            if (password.length() < 6) {
                showMsg("密码长度需大于6位");
                return;
            }
            // The outcome comes back on handler: what 5 carries a LoginMessage, what 20 a String
            // error message.
            SdkManager.getInstance().login(mActivity, handler, user, password);
        } else if (id == AppConfig.resourceId(mActivity, "fl_login_question", "id")) {
            // The dialog is created with the style resolved from the name "hfsdk_MyDialog" and
            // shown over this screen.
            CustomerServiceDialog serviceDialog = new CustomerServiceDialog(mActivity, AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"));
            serviceDialog.show();
        }
    }

    /**
     * Last trimmed credentials submitted from onClick; they are stored in fields but read only
     * there.
     */
    private String user;
    private String password;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    LoginMessage loginMessage = (LoginMessage) msg.obj;
                    // The result is passed on as "success", with the session id from
                    // AppConfig.Sessid and the LoginMessage fields, before the activity is
                    // switched or closed.
                    wrapaLoginInfo("success", loginMessage.getMsg(), loginMessage.getUname(), loginMessage.getUid(),
                            loginMessage.getTime(), loginMessage.getGametoken(), AppConfig.Sessid, loginMessage.isRealName());
                    // The screen was left before the answer came: nothing to show or close.
                    if (mActivity == null) {
                        break;
                    }
                    // A non-empty authentication value keeps the activity open on the authentication
                    // screen. Otherwise the activity closes right after reporting.
                    if (!TextUtils.isEmpty(loginMessage.getAuthentication())) {
                        ((QyLoginActivity) mActivity).showFragmentWithType(QyLoginActivity.TYPE_AUTHENTICATION);
                    } else {
                        getActivity().finish();
                    }
                    break;
                case 20:
                    String resultmsg = (String) msg.obj;
                    HfToast.showText(mActivity, resultmsg);
                    break;
            }
        }
    };
    /**
     * Intended password visibility; the toggle in onClick shows how its starting value plays out
     * on the first tap.
     */
    private boolean isShowPwd = true;

    /**
     * Each field gets its own watcher that acts only after the text has changed. The icon
     * therefore follows the final text of every edit, including clears made in code.
     */
    private void setCloseBtnStatus() {
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mIvCleanName.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanName.setVisibility(View.GONE);
                }
            }
        });

        mEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mIvCleanPwd.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanPwd.setVisibility(View.GONE);
                }
            }
        });
    }
}
