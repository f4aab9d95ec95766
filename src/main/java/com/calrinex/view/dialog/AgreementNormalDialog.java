/*
 * Asks the user to accept the user agreement and privacy policy, using the shared
 * calrinex_update_dialog layout with its content area and two buttons. The policy text from the
 * layout becomes two tappable links. Each link opens an AgreementDialog 360 dp wide on the
 * matching page. Both buttons forward the tapped View to one agreeListener, which must tell them
 * apart by the view.
 */
package com.calrinex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrinex.config.AppConfig;
import com.calrinex.utils.ScreenUtils;
import com.calrinex.utils.StringUtil;

public class AgreementNormalDialog extends Dialog implements View.OnClickListener{

	/*
		 * 自定义 Dialog
		 */

	private Context mContext;
	private View mView;
	private TextView mTvPolicy;
	private Button button, button_e;
	private agreeListener mListener;
	private TextView mTvContent;

	public interface agreeListener {
		public void onClick(View v);
	}

	public AgreementNormalDialog(Context context, int themeResId, agreeListener listener) {
		super(context, themeResId);
		this.mContext = context;
		this.mListener = listener;
		mView = LayoutInflater.from(context).inflate(
				AppConfig.resourceId(context,"calrinex_update_dialog", "layout"), null);
	}

	/**
	 * Both buttons land here: next_button_updata carries the not-agree label and button_updata the
	 * agree label, so the listener must check which view it received.
	 */
	public void onClick(View v){
		mListener.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(mView);
		RelativeLayout rlContent = findViewById(AppConfig.resourceId(mContext, "rl_content", "id"));
		rlContent.setVisibility(View.VISIBLE);
		button = findViewById(AppConfig.resourceId(mContext, "next_button_updata", "id"));
		// Passing an int to setText treats it as a string resource id, so these labels come from
		// hf_text_not_agree and hf_text_agree.
		button.setText(AppConfig.resourceId(mContext, "hf_text_not_agree", "string"));
		button_e = findViewById(AppConfig.resourceId(mContext, "button_updata", "id"));
		button_e.setText(AppConfig.resourceId(mContext, "hf_text_agree", "string"));
		TextView tvTitle = findViewById(AppConfig.resourceId(mContext, "title", "id"));
		tvTitle.setVisibility(View.VISIBLE);
		mTvPolicy = findViewById(AppConfig.resourceId(mContext, "tv_agreement_rule", "id"));
		mTvPolicy.setVisibility(View.VISIBLE);
		// Must run after mTvPolicy is found, since it replaces that view's text with a spanned
		// copy.
		handlePrivacy();
		mTvPolicy.setHighlightColor(Color.TRANSPARENT);
		// Without LinkMovementMethod the ClickableSpans are drawn but never receive taps; the
		// transparent highlight hides the flash when a link is tapped.
		mTvPolicy.setMovementMethod(LinkMovementMethod.getInstance()); //添加此行代码才能使其有效。
		button.setOnClickListener(this);
		button_e.setOnClickListener(this);
	}

	private void handlePrivacy(){
		// The links are placed by searching the layout's own text, so that string must contain
		// both bracketed titles.
		String policy=mTvPolicy.getText().toString().trim();
		SpannableStringBuilder spannableString=new SpannableStringBuilder(policy);
		int yinIndex = StringUtil.getIndex(policy,"《隐");
		// The privacy span starts at "《隐" and covers six characters: if getIndex returns 10, the
		// span runs from 10 to 16.
		spannableString.setSpan(new PrivacyAgreementSpanStyle(), StringUtil.getIndex(policy,"《隐"),yinIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The user-agreement span runs from "《用" through the closing "议》". Adding 2 includes both
		// characters of that match, so a match at 30 ends the span at 32.
		spannableString.setSpan(new UserAgreementSpanStyle(), StringUtil.getIndex(policy,"《用"),StringUtil.getIndex(policy,"议》")+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTvPolicy.setText(spannableString);
	}

	//用户协议
	private class UserAgreementSpanStyle extends ClickableSpan{

		@Override
		public void updateDrawState(TextPaint ds) {
			// Link colour with no underline; both spans use the same style.
			ds.setColor(Color.parseColor("#64B5F6"));
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View widget) {
			// Each tap builds a new dialog. After show, the window width is set to 360 dp
			// converted to pixels.
			AgreementDialog agreementDialog = new AgreementDialog(mContext, AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"),AppConfig.isOfficial?AppConfig.AGREE_USER_OFFICIAL:AppConfig.AGREE_USER,"用户注册协议");
			agreementDialog.show();
			WindowManager.LayoutParams layoutParams = agreementDialog.getWindow().getAttributes();
			layoutParams.width = ScreenUtils.dp2px(mContext, 360.0f);
			agreementDialog.getWindow().setAttributes(layoutParams);
		}
	}
	//隐私政策
	private class PrivacyAgreementSpanStyle extends ClickableSpan{

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#64B5F6"));
			ds.setUnderlineText(false);
		}
		@Override
		public void onClick(View widget) {
			// Same as the user-agreement link, but it opens the privacy URL chosen by
			// AppConfig.isOfficial, under its own title.
			AgreementDialog agreementDialog = new AgreementDialog(mContext, AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"),AppConfig.isOfficial?AppConfig.AGREE_OFFICIAL:AppConfig.TERMSOFSERVICEURL,"隐私政策");
			agreementDialog.show();
			WindowManager.LayoutParams layoutParams = agreementDialog.getWindow().getAttributes();
			layoutParams.width = ScreenUtils.dp2px(mContext, 360.0f);

			agreementDialog.getWindow().setAttributes(layoutParams);
		}
	}


}
