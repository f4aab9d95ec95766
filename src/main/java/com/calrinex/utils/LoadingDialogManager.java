/*
 * Shows at most one non-cancelable LoadingDialog through a synchronized lazy singleton. Each
 * showLoading dismisses the previous dialog before building a new one, and hideDialog dismisses
 * the current one.
 */
package com.calrinex.utils;

import android.app.Activity;

import com.calrinex.config.AppConfig;
import com.calrinex.view.dialog.LoadingDialog;

public class LoadingDialogManager {

    private LoadingDialog mLoadingDialog;
    private static LoadingDialogManager instance;

    private LoadingDialogManager() {
    }

    public static synchronized LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    public void showLoading(Activity context) {
        // 先关掉上一个，再换新的
        hideDialog();
        mLoadingDialog = new LoadingDialog(context, AppConfig.resourceId(context, "dialogTransparent", "style"));
        mLoadingDialog.setCancelable(false);
        // If the passed activity is not the top one in AppManager, the dialog is rebuilt on the
        // top activity; the first one was never shown.
        if (AppManager.getAppManager().currentActivity() != context) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            //栈顶不是当前Activity时，改用栈顶的Activity创建
            mLoadingDialog = new LoadingDialog(AppManager.getAppManager().currentActivity(), AppConfig.resourceId(context, "dialogTransparent", "style"));
            mLoadingDialog.setCancelable(false);
        }

        // The finishing check is made on the passed activity even when the dialog belongs to the
        // top activity.
        if (!mLoadingDialog.isShowing() && !context.isFinishing()) {
            mLoadingDialog.show();
        }


    }

    public void hideDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
