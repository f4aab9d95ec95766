/*
 * Shows a contact tip in which the support QQ number, read from AppConfig.initMap, is a tappable
 * link that copies the number to the clipboard. The view is inflated in the constructor and filled
 * in onCreate, and the close control dismisses the dialog.
 */
package com.calrinex.view.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrinex.config.AppConfig;
import com.calrinex.utils.StringUtil;
import com.calrinex.view.HfToast;

public class CustomerServiceDialog extends Dialog {

	/*
		 * 自定义 Dialog
		 */
	private Context mContext;
	private View mView;
	private String mQq;

	public CustomerServiceDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.mContext = context;
		mView = LayoutInflater.from(context).inflate(
				AppConfig.resourceId(context,"qy_customer_tips_dialog", "layout"), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(mView);
		FrameLayout close = findViewById(AppConfig.resourceId(mContext, "jz_close", "id"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView tvContent = findViewById(AppConfig.resourceId(mContext, "tv_question_content", "id"));
		tvContent.setHighlightColor(Color.TRANSPARENT);
		tvContent.setMovementMethod(LinkMovementMethod.getInstance()); //添加此行代码才能使其有效。

		// initMap must hold a "qq" entry by the first show, because the number's length sets where
		// the span ends.
		mQq= AppConfig.initMap.get("qq");
		// The string resource is a format string. The number is substituted into it and then found
		// again in the result to place the span.
		String content =mContext.getString(AppConfig.resourceId(mContext, "hf_login_question_contact_qq", "string"), mQq);
		SpannableStringBuilder spannableString=new SpannableStringBuilder(content);
		// The span covers exactly the number: if it starts at 12 and has 9 digits, the span runs
		// from 12 to 21.
		spannableString.setSpan(new TipsSpanStyle(), StringUtil.getIndex(content,mQq),StringUtil.getIndex(content,mQq)+mQq.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvContent.setText(spannableString);

	}

	private class TipsSpanStyle extends ClickableSpan{
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor("#140999"));
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// Copies the number stored in mQq when onCreate ran, as plain text, then confirms with
			// a toast.
			ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData mClipData= ClipData.newPlainText("Label", mQq);
			cm.setPrimaryClip(mClipData);
			HfToast.showText(mContext,"客服QQ复制成功");
		}
	}

}
