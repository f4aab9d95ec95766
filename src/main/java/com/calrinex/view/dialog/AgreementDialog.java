/*
 * Shows a titled web page in a dialog built from the calrinex_update_dialog layout, with its web
 * area visible and its button row hidden. The constructor only inflates the view. Everything else,
 * including the page load, happens in onCreate, which runs at the first show.
 */
package com.calrinex.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrinex.config.AppConfig;

public class AgreementDialog extends Dialog {

	/*
			 * 自定义 Dialog
			 */
	private String mUrl;
	private Context mContext;
	private View mView;
	private WebView webview;

	private String mTitle;

	public AgreementDialog(Context context, int themeResId, String url, String title) {
		super(context, themeResId);
		this.mContext = context;
		this.mUrl = url;
		this.mTitle = title;
		mView = LayoutInflater.from(context).inflate(
				AppConfig.resourceId(context,"calrinex_update_dialog", "layout"), null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(mView);
		// The shared layout holds other sections; only the web area, title and back control are
		// shown here, and the button row is hidden, leaving back as the way out.
		RelativeLayout rlContent = findViewById(AppConfig.resourceId(mContext, "rl_web", "id"));
		rlContent.setVisibility(View.VISIBLE);
		RelativeLayout rlButtons = findViewById(AppConfig.resourceId(mContext, "rl_buttons", "id"));
		rlButtons.setVisibility(View.GONE);
		TextView tvTitle = findViewById(AppConfig.resourceId(mContext, "title", "id"));
		tvTitle.setText(mTitle);
		tvTitle.setVisibility(View.VISIBLE);
		// Back closes the dialog directly instead of navigating the page history.
		FrameLayout ivBack = findViewById(AppConfig.resourceId(mContext, "jz_ivback", "id"));
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		webview = findViewById(AppConfig.resourceId(mContext, "result_updata", "id"));
		// Mirrors the settings used by RedBagLandscapePop, but no JavaScript interface is added,
		// so the page cannot call native code.
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);//设置适应Html5
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setSupportZoom(true);        //支持缩放
		webSettings.setBuiltInZoomControls(true);//启用内置缩放装置
		webSettings.setDisplayZoomControls(false);//隐藏原生缩放控件
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//优先使用单列渲染
		webSettings.supportMultipleWindows();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setAllowFileAccess(true);
		webSettings.setNeedInitialFocus(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		// The URL is fixed at construction and loaded once per instance, so callers build a new
		// AgreementDialog for each page.
		webview.loadUrl(mUrl);
	}
}
