/*
 * Drives the SDK's payment flow end to end through the example game. A login against the local
 * PlatformServer comes first, then an order on the CreateOrder path, and then the pay page, the
 * payment-method screen, the result dialogs and the timed bill checks on verifyOrder. Every test
 * calls loginPlayer first, because orders are sent as a logged-in player. The helpers wait on
 * shared state before returning: payWithGame waits on AppConfig.billno, while paymentScreen and
 * tap wait on the server's request counts. SdkTestBase resets those statics and the server before
 * each test, so bill numbers restart at QY1.
 */
package com.calrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.calrinex.activity.QyPaymentActivity;
import com.calrinex.activity.QyPaywebActivity;
import com.calrinex.common.ApiListenerInfo;
import com.calrinex.common.QyApi;
import com.calrinex.config.AppConfig;
import com.calrinex.model.PaymentInfo;
import com.calrinex.sdk.PayDataRequest;
import com.calrinex.utils.AppManager;
import com.calrinex.utils.JsInterface;
import com.calrinex.view.AntiAddictDialog;
import com.calrinex.view.Noticedialog;
import com.calrinex.view.ResultDialog;
import com.bytedance.applog.game.GameReportHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class PaymentTest extends SdkTestBase {

    /**
     * Request paths whose recorded requests the tests count and inspect on the server.
     */
    private static final String ORDER = "/Api/Member/CreateOrder";
    private static final String VERIFY = "/Api/Member/verifyOrder";

    /**
     * Registers the account before the game starts so that the account login succeeds; the order
     * in every test then carries this player's uid.
     */
    private void loginPlayer() {
        server.addAccount("player01", "secret1");
        startGame();
        loginWithAccount("player01", "secret1");
    }

    /** Presses the game's pay button and waits for the bill the order gives. */
    private String payWithGame() {
        game.payButton.performClick();
        // billno stays empty until the order's answer is handled on the main looper, and await
        // keeps idling the looper until that happens.
        await("order", () -> !AppConfig.billno.isEmpty());
        return AppConfig.billno;
    }

    /** The payment-method screen for the game's payment, started as PayDataRequest.pay() starts it. */
    private ActivityController<QyPaymentActivity> paymentScreen() {
        payWithGame();
        // pay() is expected to start QyPaymentActivity through an intent rather than show anything
        // itself, so the intent is taken from the application's started-activity queue and
        // checked.
        PayDataRequest.pay();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(QyPaymentActivity.class.getName(), intent.getComponent().getClassName());
        // Clearing the queue also drops the pay page that the game's own order started, so later
        // launchNext calls only see activities started from the payment screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ActivityController<QyPaymentActivity> controller = Robolectric.buildActivity(QyPaymentActivity.class, intent).setup();
        GridView grid = view(controller.get(), "cardgrid");
        // The grid fills only after the method list arrives from the server; returning earlier
        // would let tap click an item in an empty adapter.
        await("pay methods", () -> grid.getAdapter().getCount() > 0);
        return controller;
    }

    /** Taps a payment method and waits for the order it sends. */
    private static void tap(Activity pay, int position) {
        // Counting the orders before the click makes the wait end on this tap's order rather than
        // on an earlier one; for example, with 1 order already recorded it waits for 2.
        int orders = server.requests(ORDER).size();
        ((GridView) view(pay, "cardgrid")).performItemClick(null, position, 0);
        awaitRequests(ORDER, orders + 1);
    }

    /**
     * Waits until the newest dialog is of the given type, is showing and is not notThis, so a test
     * can wait for a second dialog of a class it has already seen; pass null when any such dialog
     * will do.
     */
    private static <D extends Dialog> D awaitDialog(Class<D> type, Dialog notThis) {
        await(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog() != notThis && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Reads a TextView's text by its resource-id name under root; view fails the test if the id
     * finds no view.
     */
    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** Verifies the logged-in player on the real-name screen login left open. */
    private void verifyOnAuthScreen(String idCard) {
        // shownFragment fails if more than one tagged fragment is visible, and the tag check makes
        // sure login ended on the real-name fragment.
        Fragment auth = shownFragment(AppManager.getAppManager().currentActivity());
        assertEquals("auth", auth.getTag());
        type(auth.getView(), "et_real_name", "张三");
        type(auth.getView(), "et_identity_card", idCard);
        ((CheckBox) view(auth, "cb_register_phone")).setChecked(true);
        view(auth, "btn_do_verify").performClick();
        // Verification counts as done once AuthCheck has reached the server and its answer has
        // been idled through.
        awaitRequests("/Api/Rolemember/AuthCheck", 1);
    }

    // 1
    @Test
    public void paymentCreatesTheOrderAndOpensItsPayPage() {
        loginPlayer();
        // Reporting the role through setExtData supplies the server name that the order carries;
        // the game's PaymentInfo sets a server id but no server name.
        game.roleButton.performClick();
        awaitRequests("/Api/Rolemember/Roleinfo", 1);
        String bill = payWithGame();

        Map<String, String> order = server.last(ORDER);
        assertEquals("6", order.get("amount"));
        // The game's own bill number goes out as billno, and the SDK keeps QY1, the bill the
        // freshly reset server numbers first.
        assertTrue(order.get("billno").startsWith("game"));
        assertEquals("60钻石", order.get("subject"));
        assertEquals("勇者", order.get("rolename"));
        assertEquals("r1001", order.get("roleid"));
        assertEquals("s1", order.get("serverid"));
        assertEquals("一区", order.get("serverName"));
        assertEquals(AppConfig.uid, order.get("uid"));
        assertEquals("QY1", bill);
        QyPaywebActivity page = launchNext(QyPaywebActivity.class);
        assertEquals(10, page.type);
        assertEquals(server.url() + "/pay?billno=QY1", shadowOf((WebView) view(page, "webview")).getLastLoadedUrl());
    }

    @Test
    public void aRefusedOrderEndsThePaymentWithClose() {
        // With orderRefuse set, the server turns the order down with this message; the SDK is
        // expected to toast it, report close to the payment listener, leave billno empty and start
        // no activity.
        server.set("orderRefuse", "暂停充值");
        loginPlayer();
        game.payButton.performClick();
        await("payment result", () -> !callbacks("payment").isEmpty());

        assertEquals("[payment: close]", callbacks("payment").toString());
        assertEquals("暂停充值", toast());
        assertEquals("", AppConfig.billno);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void withAntiAddictionTheServerRefusesTheUnverifiedAndAMinorAboveTheSingleLimit() {
        // Both server flags together make payment depend on real-name verification and on the
        // player's age.
        server.set("openAntiAddiction", "1");
        server.set("requireRealName", "1");
        loginPlayer();

        game.payButton.performClick();
        AntiAddictDialog unverified = awaitDialog(AntiAddictDialog.class, null);
        View root = unverified.getWindow().getDecorView();
        assertEquals("根据国家防沉迷规定，未实名认证的用户无法充值，请先完成实名认证", text(root, "tv_content"));
        assertEquals(View.VISIBLE, view(root, "dialog_cancel").getVisibility()); // mode 4: with the real-name button
        unverified.dismiss();

        verifyOnAuthScreen("110101201506010029"); // a minor, born 2015-06-01
        assertEquals("QY1", payWithGame()); // 6, within the limit
        PaymentInfo above = game.paymentInfo();
        // 98 is above the single-payment limit shown in the dialog text, while 6 was within it;
        // the order still reaches the server, as asserted below, but no payment callback follows.
        above.setAmount("98");
        QyApi.payment(game, above, new ApiListenerInfo());
        // Passing the first dialog as notThis keeps the wait from returning the dismissed dialog
        // in case it is still the latest one.
        AntiAddictDialog minor = awaitDialog(AntiAddictDialog.class, unverified);
        assertEquals("根据国家防沉迷规定，未成年人单笔充值不得超过50元", text(minor.getWindow().getDecorView(), "tv_content"));
        assertEquals(View.GONE, view(minor.getWindow().getDecorView(), "dialog_cancel").getVisibility()); // mode 2
        assertEquals("98", server.last(ORDER).get("amount"));
        assertTrue(callbacks("payment").isEmpty());
    }

    // 2 (and 4: any other method orders with target 5 and opens the pay page)
    @Test
    public void payPageBridgeClosesItWithTheResultForThePaymentScreen() {
        loginPlayer();
        QyPaymentActivity pay = paymentScreen().get();
        tap(pay, 0); // 支付宝
        // This is the test's second order, so the server numbers it QY2, after the QY1 from
        // payWithGame.
        await("order", () -> "QY2".equals(AppConfig.billno));
        assertEquals("5", server.last(ORDER).get("paytarget"));
        assertEquals("alipay", server.last(ORDER).get("paychar"));
        QyPaywebActivity page = launchNext(QyPaywebActivity.class);
        WebView web = view(page, "webview");
        assertEquals(server.url() + "/pay?billno=" + AppConfig.billno, shadowOf(web).getLastLoadedUrl());

        ((JsInterface) shadowOf(web).getJavascriptInterface("AndroidWebView")).JavaScriptgetCheckPay(AppConfig.billno);
        // Calling the bridge method that the page's JavaScript would call is expected to finish
        // the page.
        assertTrue(page.isFinishing());
        // Robolectric delivers no activity result between separately built activities, so the
        // page's result code and intent are handed to the payment screen by hand; handling that
        // result opens the ResultDialog.
        shadowOf(pay).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        ResultDialog result = awaitDialog(ResultDialog.class, null);
        assertEquals("支付页面关闭，支付结果请查看订单记录!", text(result.getWindow().getDecorView(), "result"));
    }

    // 3
    @Test
    public void onResumeChecksThePendingBillUntilItIsPaid() {
        loginPlayer();
        PaymentInfo withFen = game.paymentInfo();
        // The amount carries a fraction; the purchase event below records 6 for this 6.50 order.
        withFen.setAmount("6.50");
        QyApi.payment(game, withFen, new ApiListenerInfo());
        await("order", () -> !AppConfig.billno.isEmpty());
        String bill = AppConfig.billno;
        // onResume starts checking the pending billno on verifyOrder.
        QyApi.onResume(game);

        // The first check comes 10 s after onResume: none after 9 s, then one after a further
        // second, carrying the bill as order_id.
        idleFor(9000);
        assertEquals(0, server.requests(VERIFY).size());
        idleFor(1000);
        assertEquals(bill, awaitRequests(VERIFY, 1).get(0).get("order_id"));
        assertEquals(bill, AppConfig.billno);
        // While the bill is unpaid, checks repeat every 3 minutes and billno stays set.
        idleFor(3 * 60 * 1000);
        awaitRequests(VERIFY, 2);
        assertEquals(bill, AppConfig.billno);

        // Once the server marks the bill paid, the next check reports a purchase to
        // GameReportHelper and clears billno.
        server.markPaid(bill, "alipay");
        idleFor(3 * 60 * 1000);
        await("purchase", () -> !GameReportHelper.events.isEmpty());
        assertEquals("[purchase:60钻石:6:支付宝支付]", GameReportHelper.events.toString());
        assertEquals("", AppConfig.billno);
    }

    @Test
    public void paidChecksStopAtTheirLimits() {
        loginPlayer();
        String bill = payWithGame();
        // setExtData: after 10 s, 20 s, 30 s, 40 s; four answers at most
        for (int i = 1; i <= 4; i++) {
            // The i-th role report's check comes i × 10 s after it. For i = 2, there is still one
            // check after 19.999 s and the second arrives at 20 s.
            game.roleButton.performClick();
            idleFor(i * 10000 - 1);
            assertEquals(i - 1, server.requests(VERIFY).size());
            idleFor(1);
            awaitRequests(VERIFY, i);
        }
        // A fifth role report brings no check within the next minute, so the count stays at four.
        game.roleButton.performClick();
        idleFor(60000);
        assertEquals(4, server.requests(VERIFY).size());
        // onResume: after 10 s, then every 3 minutes; three answers at most
        QyApi.onResume(game);
        idleFor(10000);
        awaitRequests(VERIFY, 5);
        idleFor(3 * 60 * 1000);
        awaitRequests(VERIFY, 6);
        idleFor(3 * 60 * 1000);
        awaitRequests(VERIFY, 7);
        // Two more periods, six minutes in total, bring nothing beyond the three checks onResume
        // allows.
        idleFor(2 * 3 * 60 * 1000);
        assertEquals(7, server.requests(VERIFY).size());
        // The bill is never paid, so billno stays set and no purchase is reported.
        assertEquals(bill, AppConfig.billno);
        assertTrue(GameReportHelper.events.isEmpty());
    }

    // 4
    @Test
    public void paymentScreenShowsTheMethodsAndTheOrder() {
        loginPlayer();
        QyPaymentActivity pay = paymentScreen().get();
        GridView grid = view(pay, "cardgrid");
        // The server's default method list has three entries; smsPayOrdersThroughTheSmsRequest
        // replaces it through paylist.
        assertEquals(3, grid.getAdapter().getCount());

        String[] icons = {"jzsdk_alipay", "jzsdk_wechat", "jzsdk_ptb"};
        for (int i = 0; i < icons.length; i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            // Each item's icon background must come from the drawable whose name matches its
            // position, with the id looked up by name.
            assertEquals(AppConfig.resourceId(pay, icons[i], "drawable"),
                    shadowOf(view(item, "payimage").getBackground()).getCreatedFromResId());
        }
        assertEquals("支付宝", text(grid.getAdapter().getView(0, null, grid), "payname"));
        assertEquals("6元", text(pay.getWindow().getDecorView(), "tvamount"));
        assertEquals("player01", text(pay.getWindow().getDecorView(), "usernametv"));
        assertEquals("角色：勇者", text(pay.getWindow().getDecorView(), "tv_role_name"));
        assertEquals("购买60钻石", text(pay.getWindow().getDecorView(), "tv_subject"));
        // The customer-service number comes from the server's init data; its row shows here and is
        // gone when qq is empty, as in smsPayOrdersThroughTheSmsRequest.
        assertEquals("800012345", text(pay.getWindow().getDecorView(), "tvqq"));
        assertEquals(View.VISIBLE, view(pay, "ll_kf").getVisibility());

        // a refused order shows why and closes the screen
        server.set("orderRefuse", "暂停充值");
        // tap still waits for the refused order to reach the server before the toast and the close
        // are checked.
        tap(pay, 0);
        assertEquals("暂停充值", toast());
        assertTrue(pay.isFinishing());
        assertEquals("[payment: close]", callbacks("payment").toString());
    }

    @Test
    public void platformCoinsPayAtOnceAndTheResultDialogClosesTheScreen() {
        loginPlayer();
        QyPaymentActivity pay = paymentScreen().get();
        tap(pay, 2); // 平台币
        ResultDialog result = awaitDialog(ResultDialog.class, null);

        // Position 2 orders with paytarget 2 and is expected to pay at once, so the ResultDialog
        // appears without any pay page.
        assertEquals("2", server.last(ORDER).get("paytarget"));
        assertEquals("支付成功", text(result.getWindow().getDecorView(), "result"));
        // The result button dismisses the dialog, reports close and finishes the screen once the
        // looper has run.
        view(result.getWindow().getDecorView(), "resultbutton").performClick();
        idleFor(0);
        assertFalse(result.isShowing());
        assertEquals("[payment: close]", callbacks("payment").toString());
        assertTrue(pay.isFinishing());
        // Three more seconds still leave a single close in the list, so nothing reports it a
        // second time.
        idleFor(3000);
        assertEquals("[payment: close]", callbacks("payment").toString());
    }

    @Test
    public void tooFewPlatformCoinsEndThePaymentAndOpenThePayPageInTheBrowser() {
        // The server's coin balance is set below the order's amount.
        server.set("coins", "5");
        loginPlayer();
        QyPaymentActivity pay = paymentScreen().get();
        tap(pay, 2); // 平台币, 6 > 5

        assertEquals("[payment: close]", callbacks("payment").toString());
        assertTrue(pay.isFinishing());
        // Instead of a result dialog, the SDK opens the server's pay page through an ACTION_VIEW
        // intent.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/page/pay", browser.getDataString());
    }

    @Test
    public void smsPayOrdersThroughTheSmsRequest() {
        // paylist is cut to a single method, so position 0 is the SMS method; the empty qq hides
        // the customer-service row.
        server.set("paylist", "smspay:短信支付");
        server.set("qq", "");
        loginPlayer();
        QyPaymentActivity pay = paymentScreen().get();
        assertEquals(View.GONE, view(pay, "ll_kf").getVisibility());
        tap(pay, 0);

        Map<String, String> order = server.last(ORDER);
        assertEquals("smspay", order.get("paychar"));
        assertEquals("5", order.get("paytarget"));
        // No activity is started for this method, unlike the other methods that order with target
        // 5.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void leavingThePaymentScreenReportsCloseAndChecksThePendingBill() {
        loginPlayer();
        ActivityController<QyPaymentActivity> controller = paymentScreen();
        QyPaymentActivity pay = controller.get();
        // The screen's amount field is changed after it read its PaymentInfo; the purchase event
        // below still records 6.
        pay.amount = "6.50";
        tap(pay, 1); // 微信支付
        await("order", () -> "QY2".equals(AppConfig.billno));
        // The bill is marked paid before the screen is left, so the check that runs on leaving
        // finds it paid.
        server.markPaid(AppConfig.billno, "wechat");

        // A back press is sent as the DOWN and UP pair that a device delivers, and it is expected
        // to report close.
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleFor(0);
        assertEquals("[payment: close]", callbacks("payment").toString());
        // Taking the screen through pause, stop and destroy leads to the bill check that reports
        // the purchase and clears billno.
        controller.pause().stop().destroy();
        await("purchase", () -> !GameReportHelper.events.isEmpty());
        assertEquals("[purchase:60钻石:6:微信支付]", GameReportHelper.events.toString());
        assertEquals("", AppConfig.billno);
    }

    // 5
    @Test
    public void realNameCheckShowsItsPageWhoseBackOpensThePaymentScreen() {
        loginPlayer();
        payWithGame();
        // Init after an order shows a Noticedialog that loads the server's notice page.
        PayDataRequest.Init();
        Noticedialog notice = awaitDialog(Noticedialog.class, null);

        assertEquals(server.url() + "/page/notice", shadowOf(notice.mWebvView).getLastLoadedUrl());
        assertEquals(QyPaywebActivity.class.getName(), // only the game's pay page so far
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        // The dialog's image view closes it and starts the payment screen for the same
        // PaymentInfo.
        notice.mImageview.performClick();
        idleFor(0);
        assertFalse(notice.isShowing());
        assertEquals("60钻石", launchNext(QyPaymentActivity.class).payInfo.getSubject());

        // a game started anew gets the page on its own activity
        startGame();
        openLogin();
        // The new game's callback list starts empty, so one login entry means its automatic login
        // has finished.
        await("auto login", () -> callbacks("login").size() == 1);
        game.payButton.performClick();
        // The new game's order is the second one in this test.
        awaitRequests(ORDER, 2);
        PayDataRequest.Init();
        // Passing the first notice as notThis and checking mContext makes sure the new dialog
        // belongs to the new game activity, not the old one.
        assertSame(game, awaitDialog(Noticedialog.class, notice).mContext);
    }

    @Test
    public void realNameCheckRefusedOpensThePaymentScreenAtOnce() {
        server.set("requireRealName", "1");
        loginPlayer();
        // After a successful verification, Init asks the server on Isshiming and is expected to
        // skip the notice and start the payment screen straight away.
        verifyOnAuthScreen("110105199003071239");
        payWithGame();
        PayDataRequest.Init();
        awaitRequests("/Api/Member/Isshiming", 1);

        assertFalse(ShadowDialog.getLatestDialog() instanceof Noticedialog);
        assertEquals("60钻石", launchNext(QyPaymentActivity.class).payInfo.getSubject());
    }
}
