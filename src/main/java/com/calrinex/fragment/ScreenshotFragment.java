/*
 * Shows the new account name and password with the values colored. Half a second later it captures
 * the screen and saves the image to the gallery, so the user keeps a copy of the credentials. The
 * enter button passes the same LoginMessage back through sendData to this fragment's handler. The
 * handler then either opens the authentication screen or finishes the login activity.
 */
package com.calrinex.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrinex.activity.QyLoginActivity;
import com.calrinex.config.AppConfig;
import com.calrinex.model.LoginMessage;
import com.calrinex.utils.SaveScreenshotUtils;

public class ScreenshotFragment extends BaseFragment {

    /**
     * Message code shared by the sendData call and the switch in mHandler. The two must stay equal
     * for the enter button to work.
     */
    private final int FLAG_CLOSE_SHOT = 66;
    private TextView mTvTitle, mTvName, mTvPwd;
    private Button mBtnEnter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppConfig.resourceId(mActivity, "calrinex_screenshot" ,"layout" ), container, false);
        // A clickable root view takes taps on its empty areas, so they do not reach views
        // underneath.
        view.setClickable(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        intView();
    }

    private void intView() {
        mTvTitle = getView().findViewById(AppConfig.resourceId(mActivity, "tv_save_title" ,"id" ));
        mTvName = getView().findViewById(AppConfig.resourceId(mActivity, "tv_save_username" ,"id" ));
        mTvPwd = getView().findViewById(AppConfig.resourceId(mActivity, "tv_save_pwd" ,"id" ));
        mBtnEnter = getView().findViewById(AppConfig.resourceId(mActivity, "btn_enter_game" ,"id" ));
    }

    /**
     * The views are only looked up in intView, so this must be called after onActivityCreated.
     */
    public void setUserInfo(LoginMessage userInfo) {
        String name = String.format("帐号：%s", userInfo.getUname());
        String pwd = String.format("密码：%s", userInfo.getPwd());

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#140999"));
        SpannableString spanName = new SpannableString(name);
        // The colored range starts where the name is found in the formatted text. For the name
        // "abc", "帐号：abc" is 6 characters long and the span covers 3 to 6. EXCLUSIVE_INCLUSIVE
        // means text added at the end would also take the color.
        spanName.setSpan(span, name.indexOf(userInfo.getUname()), name.indexOf(userInfo.getUname())+userInfo.getUname().length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        SpannableString spanPwd = new SpannableString(pwd);
        spanPwd.setSpan(span, pwd.indexOf(userInfo.getPwd()), pwd.indexOf(userInfo.getPwd())+userInfo.getPwd().length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        mTvName.setText(spanName);
        mTvPwd.setText(spanPwd);

        // The 500 ms delay gives the new text time to be drawn before the screen is captured. If
        // the capture returns null, nothing is saved.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap imageBitmap = SaveScreenshotUtils.captureScreen(mActivity);
                if (null != imageBitmap) {
                    SaveScreenshotUtils.saveImageToGallery(mActivity, imageBitmap, 0);
                }
            }
        }, 500);
        // The listener keeps a reference to userInfo, and the handler later reads its
        // authentication field.
        mBtnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData(FLAG_CLOSE_SHOT, userInfo, mHandler);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case FLAG_CLOSE_SHOT:
                    LoginMessage response = (LoginMessage) msg.obj;
                    // Same routing as a successful registration: an authentication value opens
                    // that step, and without one the login activity finishes.
                    if (!TextUtils.isEmpty(response.getAuthentication())) {
                        ((QyLoginActivity)mActivity).showFragmentWithType(QyLoginActivity.TYPE_AUTHENTICATION);
                    } else {
                        //结束登录界面
                        getActivity().finish();
                    }
                    break;
            }
        }
    };
}
