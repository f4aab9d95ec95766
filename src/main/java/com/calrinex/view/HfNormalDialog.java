/*
 * A general two-button dialog. setDialogText fills in the message and button labels, and every
 * button click goes to an Exitdialoglistener, which tells the buttons apart by view id. The layout
 * is inflated and its views are bound in the constructor, but it becomes the content only in
 * onCreate, so the text can be set before the first show.
 */
package com.calrinex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrinex.config.AppConfig;

public class HfNormalDialog extends Dialog implements View.OnClickListener {


    private Context mContext;
    private View mView;
    private Exitdialoglistener mExitdialoglistener;
    private Button mExitebt;
    private Button mCancelbt;
    private TextView mTvContent;

    public HfNormalDialog(Context context, int theme, Exitdialoglistener mExitdialoglistener) {
        super(context, theme);
        this.mContext = context;
        this.mExitdialoglistener = mExitdialoglistener;
        //R.layout.calrinex_exit_dialog
        mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "calrinex_exit_dialog", "layout"), null);

        // The views are found inside mView rather than through the dialog because no content view
        // has been set yet.
        initView();
    }

    private void initView() {

        mExitebt = mView.findViewById(AppConfig.resourceId(mContext, "dialog_exit", "id"));
        mCancelbt = mView.findViewById(AppConfig.resourceId(mContext, "dialog_cancel", "id"));
        mTvContent = mView.findViewById(AppConfig.resourceId(mContext, "tv_content", "id"));
        mExitebt.setOnClickListener(this);
        mCancelbt.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is attached here, when the dialog is first created on show.
        setContentView(mView);

    }

    public void setDialogText(String content, String OkBtnName, String CannelBtnName) {
        mCancelbt.setText(CannelBtnName);
        mExitebt.setText(OkBtnName);
        mTvContent.setText(content);
    }

    @Override
    public void onClick(View v) {
        // Nothing is dismissed here. The listener has to close the dialog itself, for example by
        // checking the view id and calling dismiss.
        mExitdialoglistener.onClick(v);
    }


    public interface Exitdialoglistener {
        public void onClick(View v);
    }

}
