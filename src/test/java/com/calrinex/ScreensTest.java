/*
 * Checks the SDK's screens on their own: the login activity's first fragment after init, each
 * dialog class built directly and shown once, and the payment activity started with a PaymentInfo
 * extra rather than through PayDataRequest. Each test starts the example game first, because the
 * dialogs and resource lookups use its context and an initialised SDK.
 */
package com.calrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calrinex.activity.QyLoginActivity;
import com.calrinex.activity.QyPaymentActivity;
import com.calrinex.config.AppConfig;
import com.calrinex.view.AntiAddictDialog;
import com.calrinex.view.AutoLoginDialog;
import com.calrinex.view.HfNormalDialog;
import com.calrinex.view.Noticedialog;
import com.calrinex.view.ResultDialog;
import com.calrinex.view.UpdataDialog;
import com.calrinex.view.dialog.AgreementDialog;
import com.calrinex.view.dialog.AgreementNormalDialog;
import com.calrinex.view.dialog.CustomerServiceDialog;
import com.calrinex.view.dialog.LoadingDialog;
import com.calrinex.view.dialog.RealNameDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends SdkTestBase {

    @Test
    public void loginAfterInitOpensThePhoneLoginScreen() {
        startGame();
        QyLoginActivity login = openLogin();

        // shownFragment fails if more than one tagged fragment is visible; after a fresh init the
        // visible one is expected to be the phone login.
        Fragment phone = shownFragment(login);
        assertEquals("phone", phone.getTag());
        assertTrue(phone.isVisible());
        EditText number = view(phone, "et_phone_login");
        Button getCode = view(phone, "btn_phone_login_verify_code");
        assertTrue(number.isShown());
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(view(phone, "tv_to_user_login").isShown());
    }

    @Test
    public void everyDialogShows() {
        startGame();
        // Styles are looked up by name at runtime, like every resource id in these tests.
        int style = AppConfig.resourceId(game, "hfsdk_MyDialog", "style");
        // Sets a qq entry in initMap before any dialog is built; the reset in SdkTestBase restores
        // the map before the next test.
        AppConfig.initMap.put("qq", "800012345");
        AntiAddictDialog antiAddict = new AntiAddictDialog(game, style);
        antiAddict.setDialogInfo("防沉迷", AntiAddictDialog.TYPE_WARN);
        HfNormalDialog normal = new HfNormalDialog(game, style, v -> { });
        Dialog[] dialogs = {normal, antiAddict,
                new AutoLoginDialog(game, AppConfig.resourceId(game, "dialogTransparent", "style")),
                new ResultDialog(game, style, "支付成功", close -> { }),
                new AgreementDialog(game, style, server.url() + "/page/agree", "隐私政策"),
                new AgreementNormalDialog(game, style, v -> { }),
                new CustomerServiceDialog(game, style),
                new LoadingDialog(game, style),
                new Noticedialog(game, style, server.url() + "/page/notice", type -> { }),
                new RealNameDialog(game, style),
                new UpdataDialog(game, style, "修复了一些问题", false, v -> { })};
        // Each dialog is shown and the looper idled so its window attaches, then it is checked as
        // showing and as having a visible decor view; the class name in the message tells which
        // dialog failed.
        for (Dialog dialog : dialogs) {
            dialog.show();
            idleFor(0);
            assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
            assertTrue(dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView().isShown());
            dialog.dismiss();
        }
        // After the loop the normal dialog has been shown and dismissed, and its exit button still
        // takes the new text.
        normal.setDialogText("确认退出？", "退出", "取消");
        assertEquals("退出", ((Button) view(normal.getWindow().getDecorView(), "dialog_exit")).getText().toString());
    }

    @Test
    public void paymentScreenShowsWithAPayInfoExtra() {
        server.addAccount("player01", "secret1");
        startGame();
        loginWithAccount("player01", "secret1");
        // The PaymentInfo goes in under the pay_info extra; the screen then fetches its methods
        // from GetPay, and the wait covers that before the grid is counted.
        Intent intent = new Intent(game, QyPaymentActivity.class).putExtra("pay_info", game.paymentInfo());
        QyPaymentActivity pay = Robolectric.buildActivity(QyPaymentActivity.class, intent).setup().get();
        awaitRequests("/Api/Member/GetPay", 1);

        assertEquals("角色：勇者", ((TextView) view(pay, "tv_role_name")).getText().toString());
        assertEquals("6元", ((TextView) view(pay, "tvamount")).getText().toString());
        assertEquals(3, ((GridView) view(pay, "cardgrid")).getAdapter().getCount());
    }
}
