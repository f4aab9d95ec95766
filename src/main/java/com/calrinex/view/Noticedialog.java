/*
 * Shows a web page inside a dialog with a back image. AppConfig.isnopay is kept true while the
 * dialog is up and set back to false on onStop or a back tap. The constructor inflates the layout
 * and sets the flag. onCreate binds the views, configures the WebView, loads mUrl and hooks up the
 * back image, whose tap sends "back" to the listener.
 */
package com.calrinex.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calrinex.config.AppConfig;
import com.calrinex.utils.JsInterface;

public class Noticedialog extends Dialog implements View.OnClickListener {


    public Context mContext;
    public View mView;
    /**
     * Because this field is static, each new dialog replaces the listener for every instance,
     * including ones that are already open.
     */
    public static NoticeListener mNoticeListener;
    public String mUrl;
    public ImageView mImageview;
    public WebView mWebvView;


    public Noticedialog(final Context context, int theme, String mUrl, NoticeListener mNoticeListener) {
        super(context, theme);
        this.mContext = context;
        this.mUrl = mUrl;
        Noticedialog.mNoticeListener = mNoticeListener;
        // The flag is set here, already before show, and set again in onStart.
        AppConfig.isnopay = true;
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "calrinex_userinfo", "layout"), null);

    }


    @Override
    public void onClick(View v) {
        // The tap does not close the dialog. The listener gets "back" and decides what to do.
        mNoticeListener.onClick("back");
        AppConfig.isnopay = false;

    }


    @Override
    protected void onStart() {
        super.onStart();
        // This sets the flag again every time the dialog starts, so showing it again after onStop
        // restores it.
        AppConfig.isnopay = true;
    }

    // 用返回键关闭时也要清掉标记
    @Override
    protected void onStop() {
        super.onStop();
        AppConfig.isnopay = false;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        mImageview = findViewById(AppConfig.resourceId(mContext, "iphoneback", "id"));
        mWebvView = findViewById(AppConfig.resourceId(mContext, "webview", "id"));

        mWebvView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebvView.setVerticalScrollBarEnabled(false);
        mWebvView.getSettings().setSupportZoom(false);
        mWebvView.getSettings().setSaveFormData(false);
        mWebvView.getSettings().setSavePassword(false);

        mWebvView.getSettings().setJavaScriptEnabled(true);
        mWebvView.getSettings().setBuiltInZoomControls(false);

        mWebvView.getSettings().setJavaScriptEnabled(true);
        mWebvView.getSettings().setSupportZoom(false);
        // Scripts on the loaded page can call JsInterface methods through the global name
        // AndroidWebView.
        mWebvView.addJavascriptInterface(new JsInterface(mContext), "AndroidWebView");


        mWebvView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebvView.requestFocus(View.FOCUS_DOWN);
        // This loads the address given at construction. The load runs in onCreate, after the
        // settings and script bridge above are in place.
        mWebvView.loadUrl(mUrl);
        mImageview.setOnClickListener(this);
    }

    public interface NoticeListener {
        void onClick(String type);
    }
}
