/*
 * Shows a welcome banner at the top of the screen with the text "<name>，欢迎进入游戏", sliding it in on
 * show and out on dismissDialog. A cancel button can be shown, and its clicks are forwarded to a
 * CancelListener. Every constructor stores its arguments first and then calls initView, which
 * reads mUserName and showCancelBtn only once. Later changes go through setContent and setShowBtn.
 */
package com.calrinex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrinex.config.AppConfig;

public class AutoLoginDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private CancelListener mListener;
    private String mUserName;
    private Button button;
    private TextView tvUserName;
    /**
     * Only the second and third constructors set this. With the first constructor it stays false,
     * so the cancel button starts hidden.
     */
    private boolean showCancelBtn;
    private FrameLayout mFlMain;

    public AutoLoginDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        initView(context);
    }

    /**
     * The fields must be assigned before initView runs, because it uses them to build the text and
     * choose button visibility.
     */
    public AutoLoginDialog(Context mContext, int theme, String name, boolean isShow, CancelListener listener) {
        super(mContext, theme);
        this.mContext = mContext;
        mListener = listener;
        mUserName = name;
        showCancelBtn = isShow;
        initView(mContext);
    }

    public AutoLoginDialog(Context context, boolean isShow) {
        super(context);
        mContext = context;
        showCancelBtn = isShow;
        initView(context);
    }

    private void initView(Context context) {
        View mView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "calrinex_login_dialog", "layout"), null);
        Window dialogWindow = getWindow();
        // The window sits at the top and its background is transparent, so only the layout's own
        // panel is visible.
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(mView);
        button = mView.findViewById(AppConfig.resourceId(mContext, "button_cancel", "id"));
        button.setOnClickListener(this);
        tvUserName = mView.findViewById(AppConfig.resourceId(mContext, "tv_username", "id"));
        mFlMain = mView.findViewById(AppConfig.resourceId(mContext, "fl_main", "id"));
        if (!showCancelBtn) {
            button.setVisibility(View.GONE);
        }
        // For the name "abc" this gives "abc，欢迎进入游戏".
        String tips = String.format("%s，欢迎进入游戏", mUserName);
        tvUserName.setText(tips);
    }

    @Override
    public void show() {
        super.show();
        // After super.show, mFlMain slides down from 100 px above its place to its resting
        // position over 500 ms.
        animationIn(500);
    }

    /**
     * Callers use this instead of dismiss so the panel slides out first. The real dismiss only
     * happens when the 600 ms animation ends.
     */
    public void dismissDialog() {
        animationOut(600);
    }


    public void animationIn(int mDuration) {
        ObjectAnimator.ofFloat(mFlMain, "translationY", -100f, 0f).setDuration(mDuration).start();
    }


    public void animationOut(int mDuration) {
        // translationY is in pixels, so the panel moves 300 px up from its resting position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFlMain, "translationY", 0f, -300f);
        animator.setDuration(mDuration);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This callback is the only place the slide-out path closes the dialog.
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Cancel clicks go straight to the listener. The dialog does not close itself, so the
        // listener decides whether to call dismissDialog.
        mListener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This replaces the text built in initView, using the same format.
     */
    public void setContent(String value) {
        String tips = String.format("%s，欢迎进入游戏", value);
        tvUserName.setText(tips);
    }

    /**
     * This only reveals the button. Passing false leaves visibility unchanged, so it cannot hide
     * the button again.
     */
    public void setShowBtn(boolean isShow) {
        if (isShow) {
            button.setVisibility(View.VISIBLE);
        }
    }

    public void setCancelListener(CancelListener listener) {
        mListener = listener;
    }


    public interface CancelListener {
        void onClick(View v);
    }
}
