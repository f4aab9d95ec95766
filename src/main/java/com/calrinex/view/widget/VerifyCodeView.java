/*
 * Builds a six-digit code entry entirely in code: a row of six equal-width TextView boxes, with a
 * number-only EditText laid over that row whose text, cursor and background are invisible. The
 * EditText holds the real input. After every change, its TextWatcher copies one character into
 * each box and then tells the OnInputListener: onInput on every change, and onGetCode once the
 * text reaches six characters. Clearing also goes through the EditText, so the boxes and the
 * listener always follow its text.
 */
package com.calrinex.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrinex.utils.ScreenUtils;

/**
 * 六位验证码输入框: six boxes showing the digits, under a transparent EditText that takes the
 * input. Its children are built in code, so it needs no layout of its own.
 */
public class VerifyCodeView extends RelativeLayout {

	/**
	 * Sizes the box array, the length filter and the completeness check. All three must agree,
	 * because afterTextChanged indexes the array up to this length.
	 */
	private static final int CODE_LENGTH = 6;

	private EditText mEditText;
	private TextView[] mTextViews = new TextView[CODE_LENGTH];
	private OnInputListener listener;

	public VerifyCodeView(Context context) {
		this(context, null);
	}

	public VerifyCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LinearLayout llCode = new LinearLayout(context);
		// A generated id is needed because the EditText is aligned to this row by id through
		// RelativeLayout rules.
		llCode.setId(View.generateViewId());
		llCode.setOrientation(LinearLayout.HORIZONTAL);
		addView(llCode, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		int margin = ScreenUtils.dp2px(context, 4);
		for (int i = 0; i < CODE_LENGTH; i++) {
			TextView tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tv.setTextColor(Color.parseColor("#333333"));
			// 每个格子: white fill with a grey border
			GradientDrawable box = new GradientDrawable();
			box.setColor(Color.WHITE);
			box.setStroke(ScreenUtils.dp2px(context, 1), Color.parseColor("#CCCCCC"));
			box.setCornerRadius(ScreenUtils.dp2px(context, 4));
			tv.setBackground(box);
			// Width 0 with weight 1 splits the row's width evenly among the six boxes; with 4dp
			// margins on both sides, neighbouring boxes sit 8dp apart.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ScreenUtils.dp2px(context, 45), 1);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			llCode.addView(tv, lp);
			mTextViews[i] = tv;
		}

		// The EditText lies on top of the boxes with everything of its own invisible: taps reach it
		// and it keeps the typed digits.
		mEditText = new EditText(context);
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Caps the text at six characters, so the watcher never reads past the last box, and
		// onGetCode fires exactly when the sixth digit arrives.
		mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
		mEditText.setCursorVisible(false);
		mEditText.setTextColor(Color.TRANSPARENT);
		mEditText.setBackground(null);
		LayoutParams etParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Aligned to the top and bottom of the box row, the EditText covers the same band as the
		// boxes, so a tap on any box lands on it.
		etParams.addRule(ALIGN_TOP, llCode.getId());
		etParams.addRule(ALIGN_BOTTOM, llCode.getId());
		addView(mEditText, etParams);

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String code = s.toString();
				for (int i = 0; i < CODE_LENGTH; i++) {
					// Boxes past the current length are blanked, so deleting a digit empties its
					// box; for example, text "123" fills boxes 0 to 2 and clears 3 to 5.
					mTextViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
				}
				if (listener != null) {
					listener.onInput();
					// 输入完成
					if (code.length() == CODE_LENGTH) {
						listener.onGetCode(code);
					}
				}
			}
		});
	}

	/**
	 * 清空验证码
	 */
	public void cleanCode() {
		// the watcher empties the boxes
		mEditText.setText("");
	}

	public void setOnInputListener(OnInputListener listener) {
		this.listener = listener;
	}

	public interface OnInputListener {
		/**
		 * Every change of the input.
		 */
		void onInput();

		/**
		 * The sixth digit was entered.
		 */
		void onGetCode(String code);
	}
}
