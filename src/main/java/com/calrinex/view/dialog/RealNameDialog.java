/*
 * Shows a dialog with two text fields, each paired with a clear icon, an agreement checkbox, a
 * confirm button and a policy line whose three agreement labels open an AgreementDialog when
 * tapped. The constructor inflates the layout, and onCreate installs it, looks up every view in it
 * and wires the listeners. setCloseBtnStatus toggles each clear icon as its field's text changes.
 * handlePrivacy turns the policy text into clickable spans, and each span class opens its own
 * agreement content at a fixed width.
 */
package com.calrinex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrinex.config.AppConfig;
import com.calrinex.utils.ScreenUtils;
import com.calrinex.utils.StringUtil;

/**
 * describe: 实名认证
 */
public class RealNameDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for resource-id lookups and so the span classes can build AgreementDialog instances.
     */
    private Context mContext;
    private FrameLayout mIvback;

    private EditText mEtName;
    private EditText mEtIdCard;
    private ImageView mIvCleanName;
    private ImageView mIvCleanId;

    private Button mBtnConfirm;

    private CheckBox mCbAgree;

    private TextView mTvPolicy;

    private View mView;

    private String mName;
    private String mIdCard;



    /**
     * Inflates the layout with no parent, so the view tree exists before onCreate but is only
     * attached there by setContentView.
     */
    public RealNameDialog(Context context, int themeResId) {
        super(context, themeResId);

        mContext = context;
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context,"calrinex_dialog_realname_authentication","layout"),null);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The order matters: views can only be found after setContentView, setCloseBtnStatus needs
     * both fields and both clear icons assigned, and handlePrivacy needs mTvPolicy.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);

        mIvback=mView.findViewById(AppConfig.resourceId(mContext,"jz_ivback","id"));
        mIvback.setOnClickListener(this);

        mEtName=mView.findViewById(AppConfig.resourceId(mContext,"et_real_name","id"));
        mEtIdCard=mView.findViewById(AppConfig.resourceId(mContext,"et_identity_card","id"));
        mIvCleanName = mView.findViewById(AppConfig.resourceId(mContext,"iv_real_name_close","id"));
        mIvCleanName.setOnClickListener(this);
        mIvCleanId = mView.findViewById(AppConfig.resourceId(mContext,"iv_identity_card_close","id"));
        mIvCleanId.setOnClickListener(this);
        setCloseBtnStatus();


        mBtnConfirm = mView.findViewById(AppConfig.resourceId(mContext,"btn_do_verify","id"));
        mBtnConfirm.setOnClickListener(this);
        mCbAgree = mView.findViewById(AppConfig.resourceId(mContext,"cb_register_phone","id"));

        mTvPolicy = mView.findViewById(AppConfig.resourceId(mContext,"tv_register_policy","id"));
        handlePrivacy();

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod, and the
        // transparent highlight hides the background otherwise drawn behind a tapped span.
        mTvPolicy.setHighlightColor(Color.TRANSPARENT);
        mTvPolicy.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Takes the trimmed text set in the layout and attaches one span per label, where end = start
     * + label length: for example "用户协议" has 4 characters, so a start of 12 covers 12 to 16.
     * EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
     */
    private void handlePrivacy() {
        String str = mTvPolicy.getText().toString().trim();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        spannableStringBuilder.setSpan(new PrivacyServiceSpanStyle(), StringUtil.getIndex(str,"认证服务协议"), StringUtil.getIndex(str,"认证服务协议") + "认证服务协议".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new UserAgreementSpanStyle(), StringUtil.getIndex(str,"用户协议"), StringUtil.getIndex(str,"用户协议") + "用户协议".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new PrivacyAgreementSpanStyle(), StringUtil.getIndex(str,"隐私政策"), StringUtil.getIndex(str,"隐私政策") + "隐私政策".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPolicy.setText(spannableStringBuilder);
    }

    /**
     * Draws its label grey and underlined, and on tap opens the user agreement, whose content
     * constant is chosen by AppConfig.isOfficial.
     */
    private class UserAgreementSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            AgreementDialog agreementDialog = new AgreementDialog(mContext, AppConfig.resourceId(mContext,"hfsdk_MyDialog","style"),
                    AppConfig.isOfficial?AppConfig.AGREE_USER_OFFICIAL:AppConfig.AGREE_USER,"用户注册协议");
            agreementDialog.show();
            // The width is changed after show(): the code reads the window's current attributes,
            // sets the width to 360dp converted to pixels, and writes the attributes back.
            WindowManager.LayoutParams layoutParams= agreementDialog.getWindow().getAttributes();
            layoutParams.width= ScreenUtils.dp2px(mContext,360);
            agreementDialog.getWindow().setAttributes(layoutParams);
        }

    }

    /**
     * Same pattern, choosing between AGREE_OFFICIAL and TERMSOFSERVICEURL by AppConfig.isOfficial.
     */
    private class PrivacyAgreementSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            AgreementDialog agreementDialog = new AgreementDialog(mContext, AppConfig.resourceId(mContext,"hfsdk_MyDialog","style"),
                    AppConfig.isOfficial?AppConfig.AGREE_OFFICIAL:AppConfig.TERMSOFSERVICEURL,"隐私政策");
            agreementDialog.show();
            WindowManager.LayoutParams layoutParams= agreementDialog.getWindow().getAttributes();
            layoutParams.width= ScreenUtils.dp2px(mContext,360);
            agreementDialog.getWindow().setAttributes(layoutParams);
        }

    }

    /**
     * Unlike the other two spans, this one always passes AGREE_SERVICE, whatever
     * AppConfig.isOfficial is.
     */
    private class PrivacyServiceSpanStyle extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4e4d4d"));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            AgreementDialog agreementDialog = new AgreementDialog(mContext, AppConfig.resourceId(mContext,"hfsdk_MyDialog","style"),
                    AppConfig.AGREE_SERVICE,"认证服务协议");
            agreementDialog.show();
            WindowManager.LayoutParams layoutParams= agreementDialog.getWindow().getAttributes();
            layoutParams.width= ScreenUtils.dp2px(mContext,360);
            agreementDialog.getWindow().setAttributes(layoutParams);
        }
    }


    /**
     * The icons only change after an edit, so until the first keystroke their visibility is
     * whatever the layout declares.
     */
    private void setCloseBtnStatus(){
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty counts null and zero length as empty, so text made only of
                // spaces still shows the icon.
                if(!TextUtils.isEmpty(s)){
                    mIvCleanName.setVisibility(View.VISIBLE);
                }else {
                    mIvCleanName.setVisibility(View.GONE);
                }
            }
        });

        mEtIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s)){
                    mIvCleanId.setVisibility(View.VISIBLE);
                }else {
                    mIvCleanId.setVisibility(View.GONE);
                }
            }
        });
    }


}
