/*
 * Hosts one web page in a WebView with JavaScript and DOM storage turned on. The on-screen back
 * button and the hardware back key both call goBack, which walks back through the page history and
 * closes the activity only when no history is left. A new Intent sent to a running instance
 * reloads the same view with that Intent's url.
 */
package com.calrinex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrinex.config.AppConfig;
import com.calrinex.utils.JsInterface;

/**
 * 网页界面: shows the page at the "url" extra, with the JsInterface bridge as "AndroidWebView".
 */
public class QyUserinfoActivity extends QyBaseActivity {

	protected WebView mWebView;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and view ids are looked up by name through AppConfig.resourceId, so these
		// names must match the resources packaged with the app.
		setContentView(AppConfig.resourceId(this, "calrinex_userinfo", "layout"));
		findViewById(AppConfig.resourceId(this, "iphoneback", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mWebView = findViewById(AppConfig.resourceId(this, "webview", "id"));
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new Intent, so later reads of extras match the page
		// now shown.
		setIntent(intent);
		mWebView.loadUrl(intent.getStringExtra("url"));
	}

	private void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the key, so the default handler never finishes the activity
			// while page history remains.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
