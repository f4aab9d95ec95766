/*
 * Provides the account-registration screen inside QyLoginActivity. The layout is inflated by
 * resource name, views are wired in onActivityCreated, and the enter button validates the trimmed
 * account and password before calling SdkManager.register with this fragment's handler. The
 * handler gets what 4 on success and what 20 with an error string. On success it gives the user to
 * the "screenShot" fragment, switches the activity to that page and reports the login through
 * wrapaLoginInfo. Showing the fragment fills in a random account and password, and hiding it
 * clears both fields.
 */
package com.calrinex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrinex.activity.QyLoginActivity;
import com.calrinex.common.IFragmentCleanData;
import com.calrinex.common.SdkManager;
import com.calrinex.config.AppConfig;
import com.calrinex.model.LoginMessage;
import com.calrinex.utils.SecurityUtils;

public class QyAccountRegisterFragment extends BaseFragment implements View.OnClickListener, IFragmentCleanData {

    private FrameLayout mIvback;
    private FrameLayout mIvClose;
    private EditText mEtName;
    private EditText mEtPwd;
    private ImageView mIvCleanName;
    private ImageView mIvCleanPwd;

    //进入游戏
    private Button mBtnEnterGame;

    /**
     * Trimmed copies of the two inputs, taken at the last register attempt.
     */
    private String username;
    private String pwd;

    /**
     * Set in onCreateView. initView looks up every child through it, so it must be set before
     * onActivityCreated.
     */
    private View mView;

    //标识，表示是否已经有登陆进行中
    private boolean isRegistering = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout id is looked up at runtime by name, so renaming the layout resource breaks
        // this lookup without a compile error.
        mView = inflater.inflate(AppConfig.resourceId(mActivity, "calrinex_fragment_account_register", "layout"), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so mView is ready when the views are found.
        initView();
    }


    private void initView() {
        //返回按钮
        mIvback = mView.findViewById(AppConfig.resourceId(mActivity, "jz_ivback", "id"));
        mIvback.setOnClickListener(this);
        //关闭按钮
        mIvClose = mView.findViewById(AppConfig.resourceId(mActivity, "jz_close", "id"));
        mIvClose.setOnClickListener(this);
        //账号
        mEtName = mView.findViewById(AppConfig.resourceId(mActivity, "et_user_name", "id"));
        //密码
        mEtPwd = mView.findViewById(AppConfig.resourceId(mActivity, "et_user_pwd", "id"));
        //清空账号
        mIvCleanName = mView.findViewById(AppConfig.resourceId(mActivity, "iv_user_name_close", "id"));
        mIvCleanName.setOnClickListener(this);
        //清空密码
        mIvCleanPwd = mView.findViewById(AppConfig.resourceId(mActivity, "iv_user_pwd_close", "id"));
        mIvCleanPwd.setOnClickListener(this);

        // Must run after both EditTexts and clear icons are found, since the watchers use all
        // four.
        setCloseBtnStatus();

        //进入游戏
        mBtnEnterGame = mView.findViewById(AppConfig.resourceId(mActivity, "btn_enter_game", "id"));
        mBtnEnterGame.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that arrive after detach, when mActivity may be null.
        if (!hasExist())
            return;

        // IDs are resolved by name at runtime, not as constants, so an if/else chain is used
        // instead of a switch.
        int viewId = v.getId();
        //关闭
        if (viewId == AppConfig.resourceId(mActivity, "jz_close", "id")) {
            mActivity.onBackPressed();
        }

        //返回
        else if (viewId == AppConfig.resourceId(mActivity, "jz_ivback", "id")) {
            ((QyLoginActivity) getActivity()).showFragmentWithType(QyLoginActivity.TYPE_PHONE_LOGIN);
        }

        //清楚文本
        else if (viewId == AppConfig.resourceId(mActivity, "iv_user_name_close", "id")) {
            mEtName.setText("");
        } else if (viewId == AppConfig.resourceId(mActivity, "iv_user_pwd_close", "id")) {
            mEtPwd.setText("");
        }


        //注册
        else if (viewId == AppConfig.resourceId(mActivity, "btn_enter_game", "id")) {
            doSdkRegister();
        }
    }

    private void doSdkRegister() {
        // Trimming happens before validation. For example, " abc12 " becomes "abc12", which has 5
        // characters and is rejected by the length check.
        username = mEtName.getText().toString().trim();
        pwd = mEtPwd.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            showMsg("帐号不能为空（不要带标点符号）");
            return;
        }
        // Bounds are inclusive: lengths 6 and 20 pass, while 5 and 21 show the message.
        if (username.length() < 6 || username.length() > 20) {
            showMsg("帐号由6-20位数字，字母和下划线组成");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showMsg("密码不能为空（不要带标点符号）");
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            showMsg("密码由6-20数字，字母和特殊字符组成");
            return;
        }
        // A second tap while a request is pending does nothing. The flag is reset only when the
        // handler gets what 4 or 20, so no other reply re-enables the button.
        if (!isRegistering) {
            isRegistering = true;
            SdkManager.getInstance().register(mActivity, handler, username, pwd, "", "", "");
        }
    }


    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4://注册返回
                    // The success reply's obj must be a LoginMessage, or this cast throws.
                    LoginMessage user = (LoginMessage) msg.obj;

                    // A fragment tagged "screenShot" must already be in the activity's
                    // FragmentManager, or this throws. It gets the user before it is shown. Once
                    // the screen is closed (mActivity cleared in onDetach) only the login is reported.
                    if (mActivity != null) {
                        ScreenshotFragment screenshotFragment = (ScreenshotFragment) mActivity.getFragmentManager().findFragmentByTag("screenShot");
                        screenshotFragment.setUserInfo(user);
                        //让activity显示截图界面
                        ((QyLoginActivity) getActivity()).showFragmentWithType(QyLoginActivity.TYPE_SCREEN_SHOT);
                    }
                    // The reply is always reported as "success" here, using the session id from
                    // AppConfig rather than one from the reply. This runs even if the fragment was
                    // detached.
                    wrapaLoginInfo("success", user.getMsg(),
                            user.getUname(), user.getUid(), user.getTime(), user.getGametoken(), AppConfig.Sessid, user.isRealName());

                    isRegistering = false;
                    break;
                case 20:
                    // Clearing the flag first lets the user retry after a failure.
                    isRegistering = false;
                    String resultmsg = (String) msg.obj;
                    showMsg(resultmsg);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void cleanData() {
        // Only mEtName is checked because initView sets both fields together. Before initView
        // runs, this does nothing.
        if (mEtName != null) {
            mEtName.setText("");
            mEtPwd.setText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called only when the hidden state changes, not when the fragment is first added.
        // getRandomInfo does not null-check the fields, so initView must have run first.
        if (!hidden) {
            //随机账号、密码
            getRandomInfo();
        } else {
            //清空数据
            cleanData();
        }
    }


    private void getRandomInfo() {
        //随机体统id
        String randomId = "ac" + SecurityUtils.getRandomId(8);
        //随机六位数字密码
        String randomPwd = SecurityUtils.getRandomNum(6);
        mEtName.setText(randomId);
        mEtPwd.setText(randomPwd);
    }

    private void setCloseBtnStatus() {
        mEtName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText also fires these watchers, so cleanData hides the clear icons and
                // getRandomInfo shows them.
                if (!TextUtils.isEmpty(s)) {
                    mIvCleanName.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanName.setVisibility(View.GONE);
                }
            }
        });
        mEtPwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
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
