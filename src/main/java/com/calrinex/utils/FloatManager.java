/*
 * Shows the SDK's floating entry button over the current activity and wires its menu. showFloat
 * picks the host (the newest live activity in AppManager, else the context given to intview if it
 * is an Activity), inflates and attaches the view once per host, and on every call refreshes which
 * entries are visible from AppConfig. hideFloat only hides the view; removeFloat detaches it when
 * the host changes. All state is static, so there is one floating button per process.
 */
package com.calrinex.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrinex.common.SdkManager;
import com.calrinex.config.AppConfig;
import com.calrinex.view.RedBagLandscapePop;

/**
 * 悬浮入口: a small button over the game's activity. Tapping it opens a menu of the pages init
 * enabled (user centre, service, gift, recommend) and the red packet when the login gave one.
 */
public class FloatManager {

    private static Context mContext;
    private static View mFloatView;
    /**
     * The activity the view is attached to; find resolves ids against its resources and the click
     * handlers open pages on it.
     */
    private static Activity mHost;

    public static void intview(Context context) {
        mContext = context;
    }

    public static void showFloat() {
        Activity activity = AppManager.getAppManager().currentActivity();
        // A closed SDK screen (the login screen) is still on the stack when the game resumes.
        if ((activity == null || activity.isFinishing()) && mContext instanceof Activity) {
            activity = (Activity) mContext;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A new host needs a new view, since one view cannot sit in two activities' content views,
        // so the old one is detached first.
        if (mFloatView == null || mHost != activity) {
            removeFloat();
            mHost = activity;
            // Inflated with a null root, the view gets its size and position only from the params
            // below: wrap-content, at the left edge, vertically centred.
            mFloatView = LayoutInflater.from(activity).inflate(AppConfig.resourceId(activity, "qy_float_view", "layout"), null);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(mFloatView, params);
            // The menu is captured once; tapping the icon toggles it between shown and gone.
            final View menu = find("ll_float_menu");
            find("iv_float").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            // Listeners are set once per inflated view, while the visibility of each entry is
            // recomputed below on every call.
            bindPage("tv_float_user", "USERURL");
            bindPage("tv_float_service", "SERVICEURL");
            bindPage("tv_float_libao", "LIBAOURL");
            bindPage("tv_float_tuijian", "TUIJIANURL");
            find("tv_float_redbag").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button and menu are hidden before the red packet popup opens; the popup
                    // is given the host, the float view and the host's screen width.
                    hideFloat();
                    new RedBagLandscapePop(mHost, mFloatView, mHost.getResources().getDisplayMetrics().widthPixels,
                            AppConfig.RED_PACKET_URL).showPop();
                }
            });
        }
        // Because visibility is set on every call, flags and urls that change after the view was
        // built still take effect; an entry needs flag "1" and a non-empty url.
        find("tv_float_user").setVisibility(visible(AppConfig.USERFLOAT, AppConfig.USERURL));
        find("tv_float_service").setVisibility(visible(AppConfig.SERVICEFLOAT, AppConfig.SERVICEURL));
        find("tv_float_libao").setVisibility(visible(AppConfig.LIBAOFLOAT, AppConfig.LIBAOURL));
        find("tv_float_tuijian").setVisibility(visible(AppConfig.TUIJIANFLOAT, AppConfig.TUIJIANURL));
        // The red packet entry shows only when IS_RED_PACKET is 1 and a url is set.
        find("tv_float_redbag").setVisibility(AppConfig.IS_RED_PACKET == 1 && !TextUtils.isEmpty(AppConfig.RED_PACKET_URL)
                ? View.VISIBLE : View.GONE);
        mFloatView.setVisibility(View.VISIBLE);
    }

    public static void hideFloat() {
        if (mFloatView != null) {
            // The menu is collapsed as well, so the next showFloat brings back only the button.
            find("ll_float_menu").setVisibility(View.GONE);
            mFloatView.setVisibility(View.GONE);
        }
    }

    private static void removeFloat() {
        if (mFloatView != null && mFloatView.getParent() != null) {
            ((ViewGroup) mFloatView.getParent()).removeView(mFloatView);
        }
        // Cleared even when the view had no parent, so the next showFloat inflates a fresh one.
        mFloatView = null;
    }

    private static View find(String id) {
        // Ids are looked up by name in the host's resources; this needs showFloat to have created
        // mFloatView first.
        return mFloatView.findViewById(AppConfig.resourceId(mHost, id, "id"));
    }

    private static int visible(String flag, String url) {
        // Example: flag "1" with url "" gives GONE, and any flag other than "1" gives GONE.
        return "1".equals(flag) && !TextUtils.isEmpty(url) ? View.VISIBLE : View.GONE;
    }

    /** Opens the page in QyUserinfoActivity; the url is read when tapped, as login may change it. */
    private static void bindPage(String id, final String type) {
        find(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is picked from AppConfig at tap time; any type other than the first
                // three names maps to TUIJIANURL, and the type is passed on to turnToIntent as
                // well.
                String url = "USERURL".equals(type) ? AppConfig.USERURL : "SERVICEURL".equals(type) ? AppConfig.SERVICEURL
                        : "LIBAOURL".equals(type) ? AppConfig.LIBAOURL : AppConfig.TUIJIANURL;
                find("ll_float_menu").setVisibility(View.GONE);
                SdkManager.getInstance().turnToIntent(mHost, url, type);
            }
        });
    }
}
