/*
 * Shows a result message with one button and reports "close" to the listener when the button is
 * tapped or three seconds after construction, whichever comes first. The dialog never dismisses
 * itself; closing is left to the listener.
 */
package com.calrinex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrinex.config.AppConfig;

public class ResultDialog extends Dialog implements View.OnClickListener {
	private TextView contentText;
	private Button button, button_e;
	private Context mContext;
	private String mText;
	private boolean flag;
    private ResultListener mListener;
	private View mView;
	TimeCount time;

	public interface ResultListener{
		public void onClick(String close);
	}
	public ResultDialog(Context context, int themeResId, String text,ResultListener listener) {
		super(context,themeResId);
		this.mContext = context;
		this.mText = text;
		this.mListener = listener;
		mView = LayoutInflater.from(context).inflate(
				AppConfig.resourceId(context,"calrinex_recharge_result", "layout"), null);
		// The countdown starts in the constructor, not on show, so the three seconds include any
		// delay before the dialog appears; ticks fire every second but do nothing.
		time = new TimeCount(3000, 1000);
		time.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(mView);
		this.button = findViewById(AppConfig.resourceId(mContext,"resultbutton", "id"));
		this.contentText = findViewById(AppConfig.resourceId(mContext, "result", "id"));
		this.contentText.setText(this.mText);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cancelling stops onFinish from sending a second close after a tap.
		time.cancel();
		mListener.onClick("close");
	}

	class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Sent only when the timer runs out before any tap.
			mListener.onClick("close");
		}
	}

}
