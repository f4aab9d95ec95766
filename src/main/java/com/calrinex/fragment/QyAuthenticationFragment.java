/*
 * Collects a name and ID card number, checks that both are non-empty and that the agreement box is
 * ticked, then passes them to SdkManager.doAuth together with this fragment's handler. The result
 * arrives later on that handler: code 27 carries a RealNameBean, which is re-sent to QyApi.handler
 * as code 24; it also marks the current user as real-named and closes the activity. Code 20
 * carries a text that is shown to the user. Views are resolved by resource name through
 * AppConfig.resourceId, so initView must run after onCreateView has inflated mView. The policy
 * text becomes three clickable links that each open an AgreementDialog, and hiding the fragment
 * wipes what was entered.
 */
package com.calrinex.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrinex.common.IFragmentCleanData;
import com.calrinex.common.QyApi;
import com.calrinex.common.SdkManager;
import com.calrinex.config.AppConfig;
import com.calrinex.model.RealNameBean;
import com.calrinex.utils.ScreenUtils;
import com.calrinex.utils.StringUtil;
import com.calrinex.view.HfToast;
import com.calrinex.view.dialog.AgreementDialog;

/**
 * 实名认证界面
 */
public class QyAuthenticationFragment extends BaseFragment implements View.OnClickListener, IFragmentCleanData {

    /**
     * Root view inflated in onCreateView; every lookup in initView goes through it, so it must be
     * set before onActivityCreated runs.
     */
    private View mView;
    private EditText mEtName;
    private EditText mEtIdCard;
    private ImageView mIvCleanName;
    private ImageView mIvCleanId;
    private Button mBtnConfirm;
    private FrameLayout mIvback;
    private CheckBox mCbAgree;
    private TextView mTvPolicy;
    /**
     * Trimmed copies of the two inputs, filled only when the confirm button is pressed; these are
     * the values sent to doAuth.
     */
    private String mName;
    private String mIdCard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by its resource name, so this string must match the layout
        // resource exactly.
        mView = inflater.inflate(AppConfig.resourceId(mActivity, "calrinex_dialog_realname_authentication", "layout"), container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it relies on mView already being inflated.
        initView();
    }

    private void initView() {
        mIvback =  mView.findViewById(AppConfig.resourceId(mActivity, "jz_ivback", "id"));
        mIvback.setOnClickListener(this);
        // When VISUALS is "1" the back control is removed, which also removes the path that
        // switches account and closes the activity.
        if (AppConfig.VISUALS.equals("1"))
            mIvback.setVisibility(View.GONE);
        else
            mIvback.setVisibility(View.VISIBLE);
        mEtName = mView.findViewById(AppConfig.resourceId(mActivity, "et_real_name", "id"));
        mEtIdCard = mView.findViewById(AppConfig.resourceId(mActivity, "et_identity_card", "id"));
        mIvCleanName = mView.findViewById(AppConfig.resourceId(mActivity, "iv_real_name_close", "id"));
        mIvCleanName.setOnClickListener(this);
        mIvCleanId = mView.findViewById(AppConfig.resourceId(mActivity, "iv_identity_card_close", "id"));
        mIvCleanId.setOnClickListener(this);
        // Watchers are attached before any text is set, so later clears through the X buttons or
        // cleanData also update each X icon's visibility.
        setCloseBtnStatus();
        mBtnConfirm = mView.findViewById(AppConfig.resourceId(mActivity, "btn_do_verify", "id"));
        mBtnConfirm.setOnClickListener(this);
        mCbAgree = mView.findViewById(AppConfig.resourceId(mActivity, "cb_register_phone", "id"));
        mTvPolicy = mView.findViewById(AppConfig.resourceId(mActivity, "tv_register_policy", "id"));
        // Must run after mTvPolicy is found, because it rebuilds the text that is already in the
        // view.
        handlePrivacy();
        mTvPolicy.setHighlightColor(Color.TRANSPARENT);
        // Without LinkMovementMethod the ClickableSpans would still be drawn but would never
        // receive taps; the transparent highlight removes the tap background.
        mTvPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when hasExist() returns false, so no view or activity is touched in
        // that state.
        if (!hasExist()) {
            return;
        }
        int id = v.getId();
        // Each branch resolves the same resource name that initView used to find that view, so
        // both names must change together.
        if (id == AppConfig.resourceId(mActivity, "jz_ivback", "id")) {
            // Leaving this screen is treated as a failed login: a toast is shown,
            // QyApi.switchAccount is called, and the activity finishes.
            HfToast.showText(mActivity, "登录失败，请实名认证");
            QyApi.switchAccount();
            getActivity().finish();
        } else if (id == AppConfig.resourceId(mActivity, "btn_do_verify", "id")) {
            // Because the input is trimmed, a field holding only spaces becomes "" and is rejected
            // below, e.g. "  " leads to the name-empty message.
            mName = mEtName.getText().toString().trim();
            mIdCard = mEtIdCard.getText().toString().trim();
            if (TextUtils.isEmpty(mName)) {
                showMsg("姓名不能为空");
                return;
            }
            // Checks run in a fixed order (name, ID number, agreement); the first one that fails
            // shows its message and returns before doAuth.
            if (TextUtils.isEmpty(mIdCard)) {
                showMsg("身份证号码不能为空");
                return;
            }
            if (!mCbAgree.isChecked()) {
                showMsg("请阅读并勾选用户协议、隐私协议和认证服务协议");
                return;
            }
            // Only non-emptiness is checked here; the outcome comes back asynchronously on
            // handler, not as a return value.
            SdkManager.getInstance().doAuth(mActivity, handler, mName, mIdCard);
        } else if (id == AppConfig.resourceId(mActivity, "iv_real_name_close", "id")) {
            // Clearing the text fires the watcher, which hides this X icon.
            mEtName.setText("");
        } else if (id == AppConfig.resourceId(mActivity, "iv_identity_card_close", "id")) {
            mEtIdCard.setText("");
        }
    }

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the fragment, and handleMessage runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 27: {
                    // msg.obj must be a RealNameBean here, otherwise the cast throws.
                    RealNameBean realNameInfo = (RealNameBean) msg.obj;

                    // Only obj and what are carried over; the receiver sees code 24 rather than
                    // 27.
                    Message mssg = new Message();
                    mssg.obj = realNameInfo;
                    mssg.what = 24;

                    QyApi.handler.sendMessage(mssg);

                    // This runs before the null check, so the user is marked real-named even when
                    // the fragment has no activity.
                    AppConfig.currUser.setRealName(true);
                    if (mActivity == null) {
                        break;
                    }
                    getActivity().finish();
                    break;
                }
                case 20: {
                    // msg.obj must be a String for this cast to succeed.
                    String resultmsg = (String) msg.obj;
                    showMsg(resultmsg);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Each phrase is located with StringUtil.getIndex and spanned over [index, index + length);
     * for example, "用户协议" found at 5 gets the span 5..9. The layout text must contain all three
     * phrases.
     */
    private void handlePrivacy() {
        String policy = mTvPolicy.getText().toString().trim();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(policy);
        spannableString.setSpan(new PrivacyServiceSpanStyle(), StringUtil.getIndex(policy, "认证服务协议")
                , StringUtil.getIndex(policy, "认证服务协议") + "认证服务协议".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UserAgreementSpanStyle(), StringUtil.getIndex(policy, "用户协议")
                , StringUtil.getIndex(policy, "用户协议") + "用户协议".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacyAgreementSpanStyle(), StringUtil.getIndex(policy, "隐私政策")
                , StringUtil.getIndex(policy, "隐私政策") + "隐私政策".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPolicy.setText(spannableString);
    }

    /**
     * Draws its phrase underlined in a fixed colour and opens the user agreement;
     * AppConfig.isOfficial chooses which address is loaded.
     */
    private class UserAgreementSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            AgreementDialog agreementDialog = new AgreementDialog(mActivity,
                    AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"),
                    AppConfig.isOfficial ? AppConfig.AGREE_USER_OFFICIAL : AppConfig.AGREE_USER,
                    "用户注册协议");
            // After show(), the window width is overwritten with 360 dp converted to pixels; all
            // other window attributes keep their values.
            agreementDialog.show();
            WindowManager.LayoutParams layoutParams = agreementDialog.getWindow().getAttributes();
            layoutParams.width = ScreenUtils.dp2px(mActivity, 360);
            agreementDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Same look as the other links; isOfficial chooses AGREE_OFFICIAL, otherwise
     * TERMSOFSERVICEURL.
     */
    private class PrivacyAgreementSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            AgreementDialog agreementDialog = new AgreementDialog(mActivity,
                    AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"),
                    AppConfig.isOfficial? AppConfig.AGREE_OFFICIAL: AppConfig.TERMSOFSERVICEURL,
                    "隐私政策");
            agreementDialog.show();
            WindowManager.LayoutParams layoutParams = agreementDialog.getWindow().getAttributes();
            layoutParams.width = ScreenUtils.dp2px(mActivity, 360);
            agreementDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Always opens AGREE_SERVICE, whatever the value of isOfficial.
     */
    private class PrivacyServiceSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            AgreementDialog agreementDialog = new AgreementDialog(mActivity,
                    AppConfig.resourceId(mActivity, "hfsdk_MyDialog", "style"),
                    AppConfig.AGREE_SERVICE,
                    "认证服务协议");
            agreementDialog.show();
            WindowManager.LayoutParams layoutParams = agreementDialog.getWindow().getAttributes();
            layoutParams.width = ScreenUtils.dp2px(mActivity, 360);
            agreementDialog.getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Keeps each X icon visible only while its field has text; only afterTextChanged does any
     * work.
     */
    private void setCloseBtnStatus() {
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An Editable of length 0 counts as empty and hides the icon.
                if (!TextUtils.isEmpty(s)) {
                    mIvCleanName.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanName.setVisibility(View.GONE);
                }
            }
        });

        mEtIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    mIvCleanId.setVisibility(View.VISIBLE);
                } else {
                    mIvCleanId.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void cleanData() {
        if (mEtIdCard != null) {
            mEtName.setText("");
            mEtIdCard.setText("");
            mCbAgree.setEnabled(true);
            mCbAgree.setChecked(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Every time the fragment is hidden, the entered data is wiped, so showing it again starts
        // blank.
        if (hidden) {
            cleanData();
        }
    }
}
