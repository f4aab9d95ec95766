/*
 * Shows an update notice as a dialog: the constructor inflates the layout found by name through
 * AppConfig.resourceId, and onCreate fills it with a fixed title, loads the HTML text into a
 * WebView and wires both buttons to this dialog. Every click on either button goes unchanged to
 * the UpdataListener, which decides what each button does. When the update is forced, the second
 * button is hidden, so only the update button can be pressed.
 */
package com.calrinex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.calrinex.config.AppConfig;

/**
 * 更新弹框: the update text with an update button, and "next time" unless the update is forced.
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private View mView;
	private String mText;
	private boolean mIsCoerce;
	private UpdataListener mListener;

	public interface UpdataListener {
		public void onClick(View v);
	}

	public UpdataDialog(Context context, int themeResId, String text, boolean isCoerce, UpdataListener listener) {
		super(context, themeResId);
		this.mContext = context;
		this.mText = text;
		this.mIsCoerce = isCoerce;
		this.mListener = listener;
		// Inflated with a null parent. Nothing is attached here; setContentView in onCreate
		// attaches the view later.
		mView = LayoutInflater.from(context).inflate(
				AppConfig.resourceId(context, "calrinex_update_dialog", "layout"), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		TextView tvTitle = findViewById(AppConfig.resourceId(mContext, "title", "id"));
		tvTitle.setText("发现新版本");
		findViewById(AppConfig.resourceId(mContext, "rl_web", "id")).setVisibility(View.VISIBLE);
		WebView webview = findViewById(AppConfig.resourceId(mContext, "result_updata", "id"));
		webview.loadDataWithBaseURL(null, mText, "text/html", "utf-8", null);
		findViewById(AppConfig.resourceId(mContext, "button_updata", "id")).setOnClickListener(this);
		View next = findViewById(AppConfig.resourceId(mContext, "next_button_updata", "id"));
		next.setOnClickListener(this);
		// GONE rather than INVISIBLE, so a forced update leaves no empty slot and no tappable
		// second button; the listener then only ever hears the update button.
		next.setVisibility(mIsCoerce ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		mListener.onClick(v);
	}
}
