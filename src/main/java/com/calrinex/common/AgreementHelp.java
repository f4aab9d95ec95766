/*
 * Shows the user-agreement dialog and records acceptance as "agreementStatus" in the private
 * "game" shared preferences. getAgreementStatus reads that flag and returns false when it is
 * absent. loginAgreementDialog shows a dialog that cannot be cancelled. Its agree button saves the
 * flag, calls back and closes the dialog, while its other button opens a confirmation that either
 * exits the process or returns to the agreement. One lazily created instance is shared, so the
 * dialog fields hold the most recently built dialogs.
 */
package com.calrinex.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;

import com.calrinex.config.AppConfig;
import com.calrinex.utils.ScreenUtils;
import com.calrinex.view.HfNormalDialog;
import com.calrinex.view.dialog.AgreementNormalDialog;

public class AgreementHelp {

    private static volatile AgreementHelp singleton = null;
    private  AgreementNormalDialog mAgreementNormalDialog;
    private HfNormalDialog mHfNormalDialog;

    private AgreementHelp() {
    }

    /**
     * Double-checked creation: the volatile field lets the unlocked check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static AgreementHelp getInstance() {
        if (singleton == null) {
            synchronized (SdkManager.class) {
                if (singleton == null) {
                    singleton = new AgreementHelp();
                }
            }
        }
        return singleton;
    }

    public boolean getAgreementStatus(Context mContext){
        SharedPreferences myprefs = mContext.getSharedPreferences("game",
                mContext.MODE_PRIVATE);
        boolean agreement = myprefs.getBoolean("agreementStatus", false);
        return agreement;
    }

    public interface  AgreementCallback {
        void onAgree();
    }
    /**
     * Each call builds a new agreement dialog and overwrites the stored one; its listener closes
     * over the context, callback and preferences passed here.
     */
    public void loginAgreementDialog(Context mContext,AgreementCallback callback){
        SharedPreferences myprefs = mContext.getSharedPreferences("game",
                mContext.MODE_PRIVATE);
        mAgreementNormalDialog =   new AgreementNormalDialog(
                mContext, AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"),
                new AgreementNormalDialog.agreeListener() {

                    @Override
                    public void onClick(View v) {
                        if (v.getId() == AppConfig.resourceId(mContext, "next_button_updata", "id")) {
                            mHfNormalDialog = new HfNormalDialog(mContext,
                                    AppConfig.resourceId(mContext, "hfsdk_MyDialog", "style"),
                                    new HfNormalDialog.Exitdialoglistener() {



                                        @Override
                                        public void onClick(View v) {
                                            // Exit ends the whole process, while cancel only
                                            // closes this confirmation and leaves the agreement
                                            // dialog open behind it.
                                            if (v.getId() == AppConfig.resourceId(mContext, "dialog_exit", "id")) {
                                                System.exit(0);
                                            } else if (v.getId() == AppConfig.resourceId(mContext, "dialog_cancel", "id")) {
                                                mHfNormalDialog.dismiss();
                                            }
                                        }

                                    });
                            mHfNormalDialog.setDialogText(
                                    "不同意授权将无法进行游戏。是否确认取消并退出游戏？",
                                    "取消授权", "我再想想");
                            mHfNormalDialog.show();
                        } else if (v.getId() == AppConfig.resourceId(mContext, "button_updata", "id")) {
                            //同意让记录改变状态并关闭dialog
                            SharedPreferences.Editor myeditor = myprefs.edit();
                            myeditor.putBoolean("agreementStatus", true);
                            // commit writes synchronously, so the flag is already saved when
                            // onAgree runs and a later getAgreementStatus returns true.
                            myeditor.commit();
                            callback.onAgree();
                            mAgreementNormalDialog.dismiss();
                        }
                    }
                }
        );
        WindowManager.LayoutParams lp = mAgreementNormalDialog.getWindow()
                .getAttributes();
        // Fixes the dialog width at 360 dp, converted to pixels for the screen's density.
        lp.width = ScreenUtils.dp2px(mContext,360.0F);
        mAgreementNormalDialog.getWindow().setAttributes(lp);
        // Back presses cannot close it, so it closes only through its own buttons.
        mAgreementNormalDialog.setCancelable(false);
        mAgreementNormalDialog.show();
    }
}
