/*
 * Keeps one AutoLoginDialog behind a synchronized lazy singleton and reuses it across shows while
 * the activity stays the same. showDialog sets the text, the button visibility and a cancel
 * callback before showing; hideDialog dismisses the dialog if one was ever made.
 */
package com.calrinex.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.calrinex.config.AppConfig;
import com.calrinex.view.AutoLoginDialog;

public class AutoLoginDialogHelper {

    private AutoLoginDialog mLoginDialog;
    private static AutoLoginDialogHelper instance;

    private AutoLoginDialogHelper() {
    }

    public static synchronized AutoLoginDialogHelper getInstance() {
        if (instance == null) {
            instance = new AutoLoginDialogHelper();
        }
        return instance;
    }

    public void showDialog(Context context, String content, boolean showBtn, final ClickListener clickListener) {
        // A dialog made for another (maybe destroyed) activity is not reused.
        if (mLoginDialog == null || ((ContextWrapper) mLoginDialog.getContext()).getBaseContext() != context) {
            mLoginDialog = new AutoLoginDialog(context, AppConfig.resourceId(context, "dialogTransparent", "style"));
        }

        mLoginDialog.setContent(content);
        mLoginDialog.setShowBtn(showBtn);
        // The cancel listener is replaced on every show, so only the latest caller's ClickListener
        // is notified.
        mLoginDialog.setCancelListener(new AutoLoginDialog.CancelListener() {
            @Override
            public void onClick(View v) {
                clickListener.onCancelClick();
            }
        });
        mLoginDialog.show();

    }


    public void hideDialog() {
        // Before the first showDialog there is no dialog, so this does nothing.
        if (mLoginDialog != null) {
            mLoginDialog.dismissDialog();
        }
    }

    public interface ClickListener {
        void onCancelClick();
    }
}
