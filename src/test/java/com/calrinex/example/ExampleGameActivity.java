/*
 * A minimal host Activity that builds five buttons in code, each calling one QyApi entry point,
 * and registers listeners that append every SDK callback to a public list the tests read. onCreate
 * calls QyApi.onCreate, then sets the user listener, then calls initInterface, in that order. Each
 * lifecycle override calls the framework first and then the matching QyApi method. paymentInfo
 * builds the order that every payment test starts from, with a new game bill number on each call.
 */
package com.calrinex.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calrinex.common.ApiListenerInfo;
import com.calrinex.common.ExitListener;
import com.calrinex.common.InitListener;
import com.calrinex.common.QyApi;
import com.calrinex.common.UserApiListenerInfo;
import com.calrinex.model.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The smallest game that hosts the SDK: it initialises it, forwards its lifecycle, has a button for
 * each SDK call and prints every callback it receives.
 */
public class ExampleGameActivity extends Activity {

    /**
     * The app id and key go to initInterface and login and are set on every PaymentInfo.
     */
    public static final int APP_ID = 10001;
    public static final String APP_KEY = "calrinex-demo-key";

    /** Every callback received, in order, as printed. */
    public final List<String> callbacks = new ArrayList<>();
    /**
     * Public so that tests can click them; each click makes the same SDK call a player's tap
     * would.
     */
    public Button loginButton, roleButton, payButton, switchButton, exitButton;

    /**
     * Only success and anti-addiction are recorded for login; other ApiListenerInfo callbacks keep
     * the base class's behaviour.
     */
    private final ApiListenerInfo loginListener = new ApiListenerInfo() {
        @Override
        public void onSuccess(Object result) {
            record("login: " + result);
        }

        @Override
        public void onAntiAddiction() {
            record("antiAddiction");
        }
    };

    /**
     * Only onSuccess is recorded for payment, and the tests expect "payment: close" here whenever
     * a payment ends.
     */
    private final ApiListenerInfo payListener = new ApiListenerInfo() {
        @Override
        public void onSuccess(Object result) {
            record("payment: " + result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        loginButton = addButton(layout, "登录");
        roleButton = addButton(layout, "角色上报");
        payButton = addButton(layout, "支付");
        switchButton = addButton(layout, "切换账号");
        exitButton = addButton(layout, "退出");
        setContentView(layout);

        QyApi.onCreate(this);
        QyApi.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                record("logout: " + obj);
            }
        });
        // The init result is the first callback tests wait for; startGame waits for its init line.
        QyApi.initInterface(this, APP_ID, APP_KEY, new InitListener() {
            @Override
            public void Success(String result) {
                record("init: " + result);
            }

            @Override
            public void fail(String result) {
                record("init fail: " + result);
            }
        });

        loginButton.setOnClickListener(v -> QyApi.login(this, APP_ID, APP_KEY, loginListener));
        // The role report uses fixed values, and the payment tests rely on role name 勇者, role id
        // r1001, server s1 and server name 一区 coming from here.
        roleButton.setOnClickListener(v -> QyApi.setExtData(this, "enterServer", "r1001", "勇者", "10", "s1", "一区",
                "100", "0", "公会", "1700000000", "1700000000"));
        payButton.setOnClickListener(v -> QyApi.payment(this, paymentInfo(), payListener));
        switchButton.setOnClickListener(v -> QyApi.switchAccount());
        exitButton.setOnClickListener(v -> QyApi.exit(this, new ExitListener() {
            @Override
            public void ExitSuccess(String result) {
                record("exit: " + result);
            }

            @Override
            public void fail(String result) {
                record("exit fail: " + result);
            }
        }));
    }

    public PaymentInfo paymentInfo() {
        PaymentInfo info = new PaymentInfo();
        info.setAppid(APP_ID);
        info.setAppKey(APP_KEY);
        info.setAmount("6");
        // The game prefix lets tests tell this bill from the QY bills the server returns.
        info.setBillno("game" + System.currentTimeMillis());
        info.setSubject("60钻石");
        info.setExtrainfo("extra");
        info.setServerid("s1");
        info.setRoleid("r1001");
        info.setRolename("勇者");
        info.setRolelevel("10");
        info.setIstest("0");
        return info;
    }

    private Button addButton(LinearLayout layout, String text) {
        Button button = new Button(this);
        button.setText(text);
        layout.addView(button);
        return button;
    }

    /**
     * Each line is also printed, so a test run's output shows the order in which callbacks
     * arrived.
     */
    private void record(String line) {
        callbacks.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding onResume lets the SDK act on a pending bill; this also runs once during
        // setup, when billno is still empty.
        QyApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        QyApi.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QyApi.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QyApi.onDestroy(this);
    }
}
