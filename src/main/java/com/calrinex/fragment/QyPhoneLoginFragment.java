/*
 * Collects a phone number for code-based login and reformats it while it is typed into the spaced
 * form "xxx xxxx xxxx". Once the number passes validation, it asks SdkManager for a verification
 * code. A click on the get-code button strips the spaces and sends the bare digits along with the
 * handler. The handler's answer either moves the host QyLoginActivity to the verify-code screen,
 * handing that screen the number, or shows an error toast. Two watchers on the same field run on
 * every edit: one formats the text and toggles the button, the other toggles the clear icon.
 */
package com.calrinex.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import com.calrinex.model.CodeMsg;
import com.calrinex.utils.StringUtil;
import com.calrinex.view.HfToast;

public class QyPhoneLoginFragment extends BaseFragment implements OnClickListener, IFragmentCleanData {
    private View mView;
    private EditText mEtPhone;
    private Button mBtnGetCode;
    private FrameLayout mIvback;
    private TextView mTvToLogin;
    private TextView mTvToRegister;
    private FrameLayout mIvClose;
    private ImageView mIvCleanPhone;
    private FrameLayout mFlDivide;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. SdkManager.getCode receives it, and its replies are dispatched here by
     * message code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:// 验证码获取成功
                    CodeMsg result = (CodeMsg) msg.obj;
                    HfToast.showText(mActivity, result.getMsg());
                    hide_keyboard_from(mActivity, mEtPhone);
                    // The verify-code screen is looked up by the tag "code", so the host activity
                    // must have added it under that tag. It is given the number before the
                    // activity switches to it.
                    QyVerifyCodeFragment verifyCodeFragment = (QyVerifyCodeFragment) mActivity.getFragmentManager().findFragmentByTag("code");
                    verifyCodeFragment.setPhoneNum(mUserPhone);
                    ((QyLoginActivity) mActivity).showFragmentWithType(QyLoginActivity.TYPE_VERIFY_CODE);
                    break;
                case 20:
                    String resultmsg = (String) msg.obj;
                    HfToast.showText(mActivity, resultmsg);
                    break;
            }
        }
    };
    /**
     * Space-free number taken when the get-code button was pressed; the handler reads it later
     * when the code request succeeds.
     */
    private String mUserPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids come from AppConfig.resourceId by name and type, here and in every
        // id comparison in onClick.
        mView = inflater.inflate(AppConfig.resourceId(mActivity, "calrinex_fragment_phone_login", "layout"), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here, after onCreateView has set mView.
        initView();
    }

    private void initView() {
        mFlDivide = mView.findViewById(AppConfig.resourceId(mActivity, "fl_divide", "id"));

        mIvback = mView.findViewById(AppConfig.resourceId(mActivity, "jz_ivback", "id"));
        mIvback.setOnClickListener(this);
        // The back control is made visible only when AppConfig.ISACCOUNT is false; otherwise it
        // keeps the visibility the layout gives it.
        if (!AppConfig.ISACCOUNT){
            mIvback.setVisibility(View.VISIBLE);
        }
        mIvClose = mView.findViewById(AppConfig.resourceId(mActivity, "jz_close", "id"));
        mIvClose.setOnClickListener(this);

        mEtPhone = mView.findViewById(AppConfig.resourceId(mActivity, "et_phone_login", "id"));
        mEtPhone.addTextChangedListener(textWatcher);
        mIvCleanPhone = mView.findViewById(AppConfig.resourceId(mActivity, "iv_login_user_phone", "id"));
        mIvCleanPhone.setOnClickListener(this);
        setCloseBtnStatus();
        mBtnGetCode = mView.findViewById(AppConfig.resourceId(mActivity, "btn_phone_login_verify_code", "id"));
        mBtnGetCode.setOnClickListener(this);

        mTvToLogin = mView.findViewById(AppConfig.resourceId(mActivity, "tv_to_user_login", "id"));
        mTvToLogin.setOnClickListener(this);

        mTvToRegister = mView.findViewById(AppConfig.resourceId(mActivity, "tv_to_user_register", "id"));
        mTvToRegister.setOnClickListener(this);
        // With registration closed, the register link and its divider are removed and the login
        // link's text is centred.
        if (AppConfig.OPEN_REGISTER) {
            mTvToRegister.setVisibility(View.VISIBLE);
            mFlDivide.setVisibility(View.VISIBLE);
        } else {
            mTvToLogin.setGravity(Gravity.CENTER);
            mTvToRegister.setVisibility(View.GONE);
            mFlDivide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (!hasExist())
            return;
        int id = v.getId();
        if (id == AppConfig.resourceId(mActivity, "jz_close", "id")) {
            mActivity.onBackPressed();
        } else if (id == AppConfig.resourceId(mActivity, "iv_login_user_phone", "id")) {
            mEtPhone.setText("");
        } else if (id == AppConfig.resourceId(mActivity, "btn_phone_login_verify_code", "id")) {
            // Both trim and replace are applied, so a formatted "138 1234 5678" becomes the digits
            // "13812345678" that are validated and sent.
            mUserPhone = mEtPhone.getText().toString().trim().replace(" ", "");
            if (TextUtils.isEmpty(mUserPhone)) {
                showMsg("手机号不能为空");
                return;
            } else if (!StringUtil.isMobileNO(mUserPhone)) {
                showMsg("输入的手机号码无效");
                return;
            }
            // The answer comes back on handler: what 3 carries a CodeMsg, what 20 a String
            // message.
            SdkManager.getInstance().getCode(mActivity, handler, mUserPhone);
        } else if (id == AppConfig.resourceId(mActivity, "jz_ivback", "id")) {
            ((QyLoginActivity) getActivity()).showFragmentWithType(QyLoginActivity.TYPE_NORMAL_LOGIN);

        } else if (id == AppConfig.resourceId(mActivity, "tv_to_user_register", "id")) {
            ((QyLoginActivity) getActivity()).showFragmentWithType(QyLoginActivity.TYPE_ONE_KEY_REGISTER);
        } else if (id == AppConfig.resourceId(mActivity, "tv_to_user_login", "id")) {
            ((QyLoginActivity) getActivity()).showFragmentWithType(QyLoginActivity.TYPE_ACCOUNT_LOGIN);
        }
    }

    private void setCloseBtnStatus() {
        // Second watcher on mEtPhone, added after textWatcher. It only shows the clear icon while
        // the field holds text, and hides it once the field is empty, including after cleanData.
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mIvCleanPhone.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanPhone.setVisibility(View.GONE);
                }
            }
        });
    }


    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String num = s.toString();
            if (s == null || s.length() == 0)
                return;
            // Rebuilds the text with stray spaces dropped and a single space forced at indexes 3
            // and 8. When "1381" is typed, sb reaches length 4 and a space is inserted before the
            // last digit, giving "138 1"; "138 12345" likewise becomes "138 1234 5".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // 四位和8位的空格补位
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9)) {
                        if (sb.charAt(sb.length() - 1) == ' ') {

                        } else {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
            }
            // Setting the text re-enters this method, but the formatted string rebuilds to itself
            // ("138 1" stays "138 1"), so the second pass changes nothing.
            if (!sb.toString().equals(s.toString())) {
                // The cursor goes after the edited character. If a separator now sits at start,
                // typing moves past it and deleting moves before it. A one-character deletion
                // elsewhere leaves the cursor at start. A dropped space at the end leaves start
                // past the rebuilt text, so the cursor goes to its end.
                int index = start + 1;
                if (start < sb.length() && sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                mEtPhone.setText(sb.toString());
                mEtPhone.setSelection(Math.min(index, sb.length()));
            }
            // Thirteen characters is a full 11-digit number plus its two spaces, and it is the
            // only place the button is switched on.
            if (s.length() == 13) {
                mBtnGetCode.setEnabled(true);
            }
            // count 0 means characters were removed and none inserted; below full length the
            // button is switched off again.
            if (count == 0) {
                if (num.length() < 13) {
                    mBtnGetCode.setEnabled(false);
                    // A deletion that leaves a trailing space drops everything from the last space
                    // on. Deleting the "1" from "138 1" leaves "138 ", which is reset to "138"
                    // with the cursor at its end.
                    if (num.endsWith(" ")) {
                        mEtPhone.setText(num.substring(0, num.lastIndexOf(" ")));
                        mEtPhone.setSelection(mEtPhone.getText().toString().length());
                    }

                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void cleanData() {
        // Guarded because initView may not have run yet. Emptying the text also fires the
        // watchers, which hides the clear icon.
        if (mEtPhone != null) {
            mEtPhone.setText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clearing on hide means the field is empty when this screen is shown again.
        if (hidden) {
            cleanData();
        }
    }
}
