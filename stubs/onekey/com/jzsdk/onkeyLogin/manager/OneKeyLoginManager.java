/*
 * Stand-in of the carrier's one-key login module (com.jzsdk.onkeyLogin.manager.OneKeyLoginManager),
 * for local runs and tests only; it is NOT the carrier's SDK. OneKeyLoginHelper loads it by name.
 * It takes the device's own number (TelephonyManager.getLine1Number()). Without one it fails at
 * once, so login goes on to the SDK's own screens. With one, showDialog offers it, masked; the
 * token it hands on is the number in URL-safe Base64, which the platform stand-in turns back into
 * the number as the carrier's server would.
 */
package com.jzsdk.onkeyLogin.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrinex.common.InitListener;
import com.calrinex.common.OneKeyInterface;

import java.nio.charset.StandardCharsets;

public class OneKeyLoginManager implements OneKeyInterface {

    private Activity mActivity;
    private InitListener mListener;
    private String mNumber = "";
    private Dialog mDialog;

    @Override
    public void init(Activity context, InitListener listener) {
        mActivity = context;
        mListener = listener;
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            mNumber = number == null ? "" : number;
        } catch (SecurityException e) {
            mNumber = ""; // no READ_PHONE_STATE
        }
        if (mNumber.isEmpty()) {
            listener.fail("无法获取本机号码");
        }
    }

    @Override
    public void showDialog() {
        if (mNumber.isEmpty()) {
            return;
        }
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(mActivity);
        number.setText(mNumber.length() > 7 ? mNumber.substring(0, 3) + "****" + mNumber.substring(mNumber.length() - 4) : mNumber);
        layout.addView(number);
        Button login = new Button(mActivity);
        login.setText("本机号码一键登录");
        login.setOnClickListener(v -> mListener.Success(
                Base64.encodeToString(mNumber.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP)));
        layout.addView(login);
        Button other = new Button(mActivity);
        other.setText("其他方式登录");
        other.setOnClickListener(v -> {
            hideDialog();
            mListener.fail("其他方式登录");
        });
        layout.addView(other);
        mDialog = new Dialog(mActivity);
        mDialog.setContentView(layout);
        mDialog.show();
    }

    @Override
    public void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
