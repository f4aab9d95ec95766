/*
 * Shows a web page in a focusable popup that takes three fifths of the screen width and the full
 * height, anchored to the left edge of the host activity's window. The constructor builds the
 * popup, its RoundedWebView and all WebView settings at once, and showPop only displays it.
 * Dismissing clears the popup reference, so the next showPop rebuilds everything and reloads
 * rbUrl. While the popup is up, AppConfig.redBagIsShow is true and the activity window is dimmed;
 * dismissal resets both and calls FloatManager.showFloat. Page scripts reach native code through
 * the AndroidWebView bridge, whose methods move to the UI thread before touching the WebView or
 * AppConfig.
 */
package com.calrinex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calrinex.common.QyApi;
import com.calrinex.config.AppConfig;
import com.calrinex.utils.FloatManager;
import com.calrinex.utils.ScreenUtils;

/**
 * The Context passed in must be an Activity, because every window, inflater and runOnUiThread call
 * casts it.
 */
public class RedBagLandscapePop {
    private PopupWindow popupWindow;
    private Context mContext;
    private View mView;
    private View mPopipWindow_view; // 弹出窗口视图
    private int mScreenWidth;
    /**
     * Loaded on each build; its host also decides which links stay inside the WebView.
     */
    private String rbUrl;
    private ImageView mBack;
    private FrameLayout mFlContent;
    /**
     * Replaced with a new instance on every rebuild, so a reference kept from an earlier build
     * points at a view that is no longer shown.
     */
    private RoundedWebView gameWebView;

    public RedBagLandscapePop(Context context, View view, int screenWidth, String rbUrl) {
        this.mContext = context;
        this.mView = view;
        this.mScreenWidth = screenWidth;
        this.rbUrl = rbUrl;
        // Runs the full build here, so the WebView starts loading and the window is dimmed before
        // showPop is called.
        getPopupWindow();
    }

    public void setUrl(String url) {
        this.rbUrl = url;
        // Relies on gameWebView already existing, which the constructor guarantees; the new value
        // also becomes the base host for link checks and the page for any later rebuild.
        gameWebView.loadUrl(url);
    }

    public void showPop() {
        // After a dismissal the listener has nulled popupWindow, so this branch rebuilds the view
        // and reloads the page.
        if (popupWindow == null) {
            getPopupWindow();
        }
        if (!popupWindow.isShowing()) {
            // 显示window
            View rootview = ((Activity) mContext).getWindow().getDecorView();
            // Placed against the decor view with LEFT gravity and zero offsets, so it sits against
            // the left edge.
            popupWindow.showAtLocation(rootview, Gravity.LEFT, 0, 0);
            // Shared flag that other code can read; onDismiss sets it back to false.
            AppConfig.redBagIsShow = true;
        }
    }

    // 初始化弹出窗口
    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    protected void initPopupWindow() {
        // 加载弹出窗口的布局
        LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
        // Inflated without a parent, so the layout root's own size params are ignored and the
        // popup's size applies.
        mPopipWindow_view = layoutInflater.inflate(
                AppConfig.resourceId(mContext, "qy_redbag_webview_land", "layout"), null, false);
        // 创建弹出窗口
        popupWindow = new PopupWindow(mPopipWindow_view, mScreenWidth / 5 * 3,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The width above divides before multiplying, so it truncates first: 1920 gives 384 * 3 =
        // 1152, and 1923 also gives 1152. The last constructor argument makes the popup focusable.
        popupWindow.setAnimationStyle(AppConfig.resourceId(mContext, "popwindow_anim", "style"));
        // Any touch that reaches the popup's root view dismisses it and drops the reference;
        // returning false lets the touch carry on to other handlers.
        mPopipWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopipWindow_view != null && mPopipWindow_view.isShown()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
        // Dims the host activity's whole window to half opacity; this happens at build time rather
        // than in showPop.
        setBackgroundAlpha(0.5f);
        // A transparent drawable keeps the popup's background invisible while still giving
        // PopupWindow a background, which older platform versions need for outside-touch
        // dismissal.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs for every dismissal path (back key, outside touch, the root-view touch listener or
        // mBack) and undoes what building and showing did.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                AppConfig.redBagIsShow = false;
                FloatManager.showFloat();
                popupWindow.dismiss();
                setBackgroundAlpha(1);
                // Nulling the field makes the next showPop rebuild the popup.
                popupWindow = null;
            }
        });

        init();
    }

    /**
     * Changes the alpha of the activity's own window, not the popup's: 0.5 dims everything behind
     * the popup, and 1 restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    // 调用弹出窗
    private void getPopupWindow() {
        // With no popup yet, this builds one; with an existing popup it only dismisses it and
        // builds nothing.
        if (null != popupWindow) {
            popupWindow.dismiss();
        } else {
            initPopupWindow();

        }
    }

    public interface popuCloseListener {
        void popuClose();
    }

    /**
     * Wires the back control, creates the WebView inside fl_content, configures it and starts
     * loading rbUrl. It needs mPopipWindow_view inflated and popupWindow created first, which
     * initPopupWindow ensures.
     */
    private void init() {
        mFlContent = mPopipWindow_view.findViewById(AppConfig.resourceId(mContext, "fl_content", "id"));
        mBack = mPopipWindow_view.findViewById(AppConfig.resourceId(mContext, "iphoneback", "id"));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back through the page history first; the popup closes only when there is
                // no history left.
                if (gameWebView.canGoBack()) {
                    gameWebView.goBack();
                } else {
                    popupWindow.dismiss();
                }
            }
        });
        // Built in code rather than in the layout, with corners rounded to 8 dp converted to
        // pixels.
        gameWebView = new RoundedWebView(mContext);
        gameWebView.setRadius(ScreenUtils.dp2px(mContext, 8));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mFlContent.addView(gameWebView, params);
        WebSettings webSettings = gameWebView.getSettings();
        // JavaScript must be on for the AndroidWebView bridge below to be callable from the page.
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
        // createInstance must run before getInstance, or getInstance throws; sync then asks for
        // cookies to be written to storage.
        CookieSyncManager.createInstance(mContext);
        CookieSyncManager.getInstance().sync();
        // Exposes JsInterface to page scripts as the global AndroidWebView object; this is the
        // page's only route into native code here.
        gameWebView.addJavascriptInterface(new JsInterface(), "AndroidWebView");
        gameWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // If rbUrl and the new link share host H and the link is http or https, it loads
                // inside the WebView. Any other scheme or host goes to an outside app as a
                // browsable VIEW intent with component and selector cleared, so the target is
                // resolved from the URI alone. Returning true stops the WebView from handling the
                // link itself.
                try {
                    // 只在本页的站点内跳转，其他站点交给系统浏览器，不带原生接口
                    if ((url.startsWith("http:") || url.startsWith("https:"))
                            && Uri.parse(rbUrl).getHost().equals(Uri.parse(url).getHost())) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        mContext.startActivity(intent);
                        return true;
                    }

                } catch (Exception e) {
                    // If rbUrl has no host, so getHost returns null, or no app can handle the
                    // intent, the exception lands here and false lets the WebView load the URL
                    // itself.
                    return false;
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (gameWebView.canGoBack()) {
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }
        });
        gameWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        // Starts the first load; requesting focus lets the page receive key input.
        gameWebView.loadUrl(rbUrl);
        gameWebView.requestFocus();
    }
    private final class JsInterface {
        //点击已阅读隐私政策按钮显示协议
        @JavascriptInterface
        public void JavaScriptToPrivacyPolicy() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replaces the current page with the agreement page chosen by
                    // AppConfig.isOfficial; the back control can return to the previous page.
                    gameWebView.loadUrl(AppConfig.isOfficial ? AppConfig.AGREE_OFFICIAL : AppConfig.TERMSOFSERVICEURL);
                }
            });
        }

        @JavascriptInterface
        public void JavaScriptCloseAuthentication(final String birthday) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stores the birthday string passed from the page for other code to read, then
                    // returns to the previous page if there is one.
                    AppConfig.BIRTHDAY = birthday;
                    if (gameWebView.canGoBack()) {
                        gameWebView.goBack();
                    }
                }
            });
        }

        @JavascriptInterface
        public void JavaScriptAuthenticationSuccess(final String str) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes the page's string to QyApi.handler with what set to 24, a code that
                    // handler must recognise; the message is delivered on the handler's own
                    // thread.
                    Message message = new Message();
                    message.obj = str;
                    message.what = 24;
                    QyApi.handler.sendMessage(message);
                }
            });
        }
    }
}
