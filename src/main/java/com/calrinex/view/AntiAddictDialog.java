/*
 * Shows an anti-addiction notice that cannot be cancelled and whose buttons depend on a type code.
 * The constructor inflates the layout and routes both button clicks to this dialog. setDialogInfo
 * stores the type, sets the button text and visibility, and sets the message. onClick then acts on
 * the stored type: the main button either ends the process or dismisses the dialog, and the second
 * button opens QyUserinfoActivity with the AUTHENTICATION address. Call setDialogInfo before show,
 * because mType starts at 0, which matches no constant.
 */
package com.calrinex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrinex.activity.QyUserinfoActivity;
import com.calrinex.config.AppConfig;

/**
 * 防沉迷弹框
 */
public class AntiAddictDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private Button mExitebt;
    private Button mCancelbt;
    private String content;
    private TextView mTvContent;
    /**
     * onClick reads this value. If setDialogInfo was never called it stays 0, so the main button
     * only dismisses.
     */
    private int mType;//弹框类型，退出，警告，警告+实名等
    public static final int TYPE_EXIT = 1; //直接提示退出的类型
    public static final int TYPE_WARN = 2;//提示警告
    public static final int TYPE_REAL_NAME = 3;//提示退出，跳转到实名
    public static final int TYPE_WARN_REAL_NAME = 4;//提示警告，并提供跳转实名按钮

    public AntiAddictDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        // Resources are looked up by name through AppConfig.resourceId, so the layout and ids must
        // exist under these names in the host package.
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "calrinex_antiaddict_dialog", "layout"), null);
        setContentView(mView);
        mExitebt = findViewById(AppConfig.resourceId(mContext, "dialog_exit", "id"));
        mCancelbt = findViewById(AppConfig.resourceId(mContext, "dialog_cancel", "id"));
        mTvContent = findViewById(AppConfig.resourceId(mContext, "tv_content", "id"));
        mExitebt.setOnClickListener(this);
        mCancelbt.setOnClickListener(this);
        // With both flags false, neither the back key nor a touch outside can close the dialog.
        // Only the buttons can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    public void setDialogInfo(String content, int type) {
        mType = type;
        setViewVisibility(type);
        mTvContent.setText(content);
    }

    /**
     * Example: TYPE_WARN_REAL_NAME (4) gives "确定" plus a visible second button. An unknown type
     * matches no case and leaves both buttons as the layout defines them.
     */
    private void setViewVisibility(int type) {
        switch (type) {
            case TYPE_EXIT:
                mExitebt.setText("退出游戏");
                mCancelbt.setVisibility(View.GONE);
                break;
            case TYPE_REAL_NAME:
                mExitebt.setText("退出游戏");
                mCancelbt.setVisibility(View.VISIBLE);
                break;
            case TYPE_WARN:
                mExitebt.setText("确定");
                mCancelbt.setVisibility(View.GONE);
                break;
            case TYPE_WARN_REAL_NAME:
                mExitebt.setText("确定");
                mCancelbt.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are looked up by name again on every click and compared with the clicked view.
        if (v.getId() == AppConfig.resourceId(mContext, "dialog_exit", "id")) {
            //退出类型和实名退出类型，点击后直接退出游戏
            if (mType == TYPE_EXIT || mType == TYPE_REAL_NAME) {
                // This ends the whole app process, not just the dialog.
                System.exit(0);
            } else {
                dismiss();
            }
        } else if (v.getId() == AppConfig.resourceId(mContext, "dialog_cancel", "id")) {
            // The dialog is not dismissed here. The activity opens on top of it and the dialog
            // stays open underneath.
            turnToIntent(AppConfig.AUTHENTICATION, "AUTHENTICATION");
        }
    }

    public void turnToIntent(String urlpath, String type) {
        // With a null or empty address nothing happens and the dialog stays open.
        if (TextUtils.isEmpty(urlpath))
            return;
        Intent intent = new Intent();
        // NEW_TASK lets the activity start from a context that is not an Activity. SINGLE_TOP
        // reuses the instance if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("url", urlpath);
        intent.putExtra("type", type);
        intent.setClass(mContext, QyUserinfoActivity.class);
        mContext.startActivity(intent);

    }
}
