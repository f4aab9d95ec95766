/*
 * Exercises what happens after a login: the welcome dialog and automatic re-login, the real-name
 * form with its agreement links, refused IDs, and the anti-addiction rules for minors (online-time
 * reports, the time tip, the daily limit and the allowed hours). Each test sets the server's
 * answers through server.set before the game starts, drives the SDK screens with clicks and typed
 * text, then advances time with idleFor and checks toasts, callbacks, dialogs and the requests the
 * server received. The private helpers chain a login that needs real-name, the authentication form
 * and a second login from the history screen, because several tests need a minor who is already
 * verified when logging in.
 */
package com.calrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ContextWrapper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrinex.activity.QyLoginActivity;
import com.calrinex.activity.QyUserinfoActivity;
import com.calrinex.common.QyApi;
import com.calrinex.utils.AntiAddictHelper;
import com.calrinex.utils.AppManager;
import com.calrinex.utils.JsInterface;
import com.calrinex.view.AntiAddictDialog;
import com.calrinex.view.AutoLoginDialog;
import com.calrinex.view.dialog.AgreementDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AfterLoginTest extends SdkTestBase {

    private static final String MINOR_ID = "110101201506010029";  // born 2015-06-01
    private static final String ADULT_ID = "110101199003070038";   // born 1990-03-07
    /**
     * Request paths counted on the server: online-time reports and logout reports.
     */
    private static final String ONLINE = "/Api/Rolemember/ReportUserOnlineTime";
    private static final String LOGIN_OUT = "/Api/Rolemember/ReportUserLoginOut";

    @Test
    public void welcomeDialogNamesThePlayerClosesAfterThreeSecondsAndItsCancelSwitchesAccount() {
        server.addAccount("player01", "secret1");
        startGame();
        loginWithAccount("player01", "secret1");

        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome instanceof AutoLoginDialog);
        assertTrue(welcome.isShowing());
        assertEquals("player01，欢迎进入游戏", text(welcome.getWindow().getDecorView(), "tv_username"));
        // Two 2000ms steps bracket the close: the dialog is still showing at 2s and gone by 4s,
        // which fits a three-second timer.
        idleFor(2000);
        assertTrue(welcome.isShowing());
        idleFor(2000);
        assertFalse(welcome.isShowing());

        // the next login is automatic and welcomes again; cancel switches account
        int logins = callbacks("login").size();
        openLogin();
        await("auto login", () -> callbacks("login").size() > logins);
        idleFor(0);
        assertTrue(welcome.isShowing());
        view(welcome.getWindow().getDecorView(), "button_cancel").performClick();
        // The 700ms idle lets the account switch that cancel starts run through before the logout
        // callback and the closed dialog are checked.
        idleFor(700);
        assertEquals("[logout: logout]", callbacks("logout").toString());
        assertFalse(welcome.isShowing());

        // a game started anew gets the welcome on its own activity
        startGame();
        loginAgain();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof AutoLoginDialog && again.isShowing());
        // The dialog's context wraps the newly started game activity, so the welcome is shown on
        // the current game and not on the earlier one.
        assertSame(game, ((ContextWrapper) again.getContext()).getBaseContext());
    }

    @Test
    public void authenticationFormChecksItsFieldsOpensTheAgreementsAndVerifies() {
        QyLoginActivity login = loginNeedingRealName();
        Fragment auth = shownFragment(login);
        assertEquals("auth", auth.getTag());
        assertFalse(login.isFinishing());

        // Missing fields are reported in order (name, then ID number, then the agreements
        // checkbox), and no AuthCheck request goes out until all three pass.
        View verify = view(auth, "btn_do_verify");
        verify.performClick();
        assertEquals("姓名不能为空", toast());
        type(auth.getView(), "et_real_name", "张三");
        verify.performClick();
        assertEquals("身份证号码不能为空", toast());
        type(auth.getView(), "et_identity_card", ADULT_ID);
        verify.performClick();
        assertEquals("请阅读并勾选用户协议、隐私协议和认证服务协议", toast());
        idleFor(0);
        assertTrue(server.requests("/Api/Rolemember/AuthCheck").isEmpty());

        TextView policy = view(auth, "tv_register_policy");
        Spanned text = (Spanned) policy.getText();
        List<String> opened = new ArrayList<>();
        // Clicks every ClickableSpan in the policy text in turn. Each must open an
        // AgreementDialog, whose title and loaded URL are collected before it is dismissed for the
        // next span.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(policy);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof AgreementDialog);
            assertTrue(dialog.isShowing());
            WebView page = view(dialog.getWindow().getDecorView(), "result_updata");
            opened.add(text(dialog.getWindow().getDecorView(), "title") + " " + shadowOf(page).getLastLoadedUrl());
            dialog.dismiss();
        }
        // Sorted so the assertion does not depend on the order of the spans in the text.
        Collections.sort(opened);
        assertEquals("[用户注册协议 " + server.url() + "/page/agree_user, 认证服务协议 " + server.url()
                + "/page/agree_renzheng, 隐私政策 " + server.url() + "/page/agree]", opened.toString());

        ((CheckBox) view(auth, "cb_register_phone")).setChecked(true);
        verify.performClick();
        awaitRequests("/Api/Rolemember/AuthCheck", 1);
        // On a successful check the login activity finishes, the success toast shows and the game
        // hears antiAddiction exactly once.
        assertTrue(login.isFinishing());
        assertEquals("实名认证成功", toast());
        assertEquals("[antiAddiction]", callbacks("antiAddiction").toString());
    }

    @Test
    public void refusedIdShowsTheServerMessageAndBackLogsOut() {
        QyLoginActivity login = loginNeedingRealName();
        // The server refuses this ID; its message comes back as a toast, and the form stays on
        // screen.
        authenticate(login, "110101199003070039");

        assertEquals("身份证号码无效", toast());
        assertFalse(login.isFinishing());
        assertEquals("auth", shownFragment(login).getTag());
        assertTrue(callbacks("antiAddiction").isEmpty());

        // Backing out of the form without authenticating counts as a failed login: a toast, a
        // logout callback and the login screen closing.
        view(shownFragment(login), "jz_ivback").performClick();
        idleFor(0);
        assertEquals("登录失败，请实名认证", toast());
        assertEquals("[logout: logout]", callbacks("logout").toString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void verifiedMinorIsCountedReportedWarnedAndStoppedAtTheDailyLimit() {
        // Reports every 30s, a tip every 60s and a 90s daily limit, with the valid hours one hour
        // either side of now, so only the limit can stop the minor. Traced: reports go out at 0,
        // 30 and 60s; by 61s the one-minute tip has shown; at 90s the fourth report and the limit
        // dialog arrive.
        server.set("openBeatReport", "1");
        server.set("beatReportGap", "30");
        server.set("antiTipsGap", "60");
        server.set("limitLoginTime", "90");
        long now = System.currentTimeMillis() / 1000;
        server.set("validBeginTime", String.valueOf(now - 3600));
        server.set("validEndTime", String.valueOf(now + 3600));
        verifiedMinorLogsInAgain();
        // The first logout report, sent around the second login, carries actionType 1; the one
        // after switching account below carries 2.
        assertEquals("1", awaitRequests(LOGIN_OUT, 1).get(0).get("actionType"));

        idleFor(61000);
        assertEquals("在线时间已满1分钟，请注意休息", toast());
        assertEquals("[0, 30, 60]", onlineTimes().toString());
        // At 61s only the tip has appeared; the 90s limit is not reached, so no dialog shows yet.
        assertNull(antiAddictDialog());
        idleFor(30000);
        assertAntiAddictDialog("今日游戏时间已达到上限，请下线休息");
        assertEquals("[0, 30, 60, 90]", onlineTimes().toString());

        // switching account stops the task and reports the logout
        game.switchButton.performClick();
        assertEquals("2", awaitRequests(LOGIN_OUT, 2).get(1).get("actionType"));
        // 31 more seconds cover a whole 30s interval, so the count staying at 4 shows the task
        // stopped with the switch.
        idleFor(31000);
        assertEquals(4, server.requests(ONLINE).size());

        // back the same day, past the limit: the dialog shows at once and nothing counts
        loginAgain();
        assertAntiAddictDialog("你当日游戏时间已达上限，无法继续游戏");
        idleFor(40000);
        assertEquals(4, server.requests(ONLINE).size());
    }

    @Test
    public void verifiedMinorOutsideTheValidHoursGetsTheDialog() {
        long now = System.currentTimeMillis() / 1000;
        // The valid hours begin an hour from now, so a minor logging in now is outside them.
        server.set("validBeginTime", String.valueOf(now + 3600));
        server.set("validEndTime", String.valueOf(now + 7200));
        verifiedMinorLogsInAgain();
        // authenticated with anti-addiction off, so only the login answer carries it
        assertEquals("2015-06-01", QyApi.getBirthday());

        // The hours dialog is not expected at once; three seconds of idling let it appear.
        idleFor(3000);
        assertAntiAddictDialog("您的账号为未成年人账号，仅可在周五、周六、周日及法定节假日的晚上20-21点期间进入游戏。");

        // the check before the valid hours holds the minor, inside them it lets the minor play
        AntiAddictHelper helper = new AntiAddictHelper(game);
        assertTrue(helper.checkLimitTime(0));
        assertFalse(helper.checkLimitTime(5400));
    }

    @Test
    public void minorVerifiedRightAfterLoginIsHeldAtTheDailyLimit() {
        // Anti-addiction is on from the first login here, so authenticating as a minor right after
        // login starts the 60s limit without a second login.
        server.set("openAntiAddiction", "1");
        server.set("limitLoginTime", "60");
        long now = System.currentTimeMillis() / 1000;
        server.set("validBeginTime", String.valueOf(now - 3600));
        server.set("validEndTime", String.valueOf(now + 3600));
        authenticate(loginNeedingRealName(), MINOR_ID);

        // 61s passes the 60s limit set above.
        idleFor(61000);
        assertAntiAddictDialog("今日游戏时间已达到上限，请下线休息");
    }

    @Test
    public void refusedOrderOffersTheRealNamePageWhoseSuccessHoldsAMinor() {
        server.addAccount("player01", "secret1");
        server.set("openAntiAddiction", "1");
        long now = System.currentTimeMillis() / 1000;
        server.set("validBeginTime", String.valueOf(now + 3600));
        server.set("validEndTime", String.valueOf(now + 7200));
        startGame();
        loginWithAccount("player01", "secret1");

        // Paying while unverified: the order request goes out, and the refusal shows in the
        // anti-addiction dialog, whose dialog_cancel button here leads to the real-name page.
        game.payButton.performClick();
        awaitRequests("/Api/Member/CreateOrder", 1);
        AntiAddictDialog dialog = assertAntiAddictDialog("根据国家防沉迷规定，未实名认证的用户无法充值，请先完成实名认证");
        View realName = view(dialog.getWindow().getDecorView(), "dialog_cancel");
        assertTrue(realName.isShown());
        realName.performClick();
        // The real-name page loads the realname URL; its JavaScript bridge is then called
        // directly, as the page would call it on success.
        QyUserinfoActivity page = launchNext(QyUserinfoActivity.class);
        WebView web = view(page, "webview");
        assertEquals(server.url() + "/page/realname", shadowOf(web).getLastLoadedUrl());

        ((JsInterface) shadowOf(web).getJavascriptInterface("AndroidWebView")).JavaScriptAuthenticationSuccess(
                "{\"result\":true,\"msg\":\"实名认证成功\",\"data\":{\"name\":\"张三\",\"IdentityCard\":\"" + MINOR_ID
                        + "\",\"userInfo\":{\"birthday\":\"2015-06-01\",\"ageType\":\"1\"}}}");
        // The minor is outside the valid hours set above, so the hours dialog follows the page's
        // success within three seconds.
        idleFor(3000);
        assertAntiAddictDialog("您的账号为未成年人账号，仅可在周五、周六、周日及法定节假日的晚上20-21点期间进入游戏。");
    }

    @Test
    public void getBirthdayGivesTheVerifiedBirthdayAndAnAdultGetsNoTask() {
        server.set("openAntiAddiction", "1");
        server.set("openBeatReport", "1");
        // A limit of 0 is the daily limit already reached, yet an adult must still not be held.
        server.set("limitLoginTime", "0");
        QyLoginActivity login = loginNeedingRealName();
        // Before authentication no birthday is known, so an empty string comes back.
        assertEquals("", QyApi.getBirthday());
        authenticate(login, ADULT_ID);
        assertEquals("1990-03-07", QyApi.getBirthday());
        idleFor(5000);
        // Five seconds with beat reporting on bring no online report, so the adult gets no task.
        assertTrue(server.requests(ONLINE).isEmpty());

        // logged in again as a verified adult
        game.switchButton.performClick();
        idleFor(0);
        loginAgain();
        assertEquals("1990-03-07", QyApi.getBirthday());
        idleFor(5000);
        assertTrue(server.requests(ONLINE).isEmpty());
        assertNull(antiAddictDialog());
        // even at the daily limit a helper started for the verified adult holds nothing
        new AntiAddictHelper(game).startTask();
        assertNull(antiAddictDialog());
    }

    /** Logs player01 in while the stand-in asks for real-name authentication. */
    private QyLoginActivity loginNeedingRealName() {
        // The account and the real-name requirement are set before the game starts and logs in, so
        // both answers carry them.
        server.addAccount("player01", "secret1");
        server.set("requireRealName", "1");
        startGame();
        loginWithAccount("player01", "secret1");
        // The login activity is still current because the authentication form shows inside it and
        // keeps it from closing.
        return (QyLoginActivity) AppManager.getAppManager().currentActivity();
    }

    private void authenticate(QyLoginActivity login, String idCard) {
        Fragment auth = shownFragment(login);
        // Counting before sending lets the wait below find exactly this form's request, even after
        // an earlier authentication in the same test.
        int sent = server.requests("/Api/Rolemember/AuthCheck").size();
        type(auth.getView(), "et_real_name", "张三");
        type(auth.getView(), "et_identity_card", idCard);
        ((CheckBox) view(auth, "cb_register_phone")).setChecked(true);
        view(auth, "btn_do_verify").performClick();
        awaitRequests("/Api/Rolemember/AuthCheck", sent + 1);
    }

    /**
     * A minor authenticates at a first login, switches account and logs in again with
     * anti-addiction on, so the login answer carries the verified minor.
     */
    private void verifiedMinorLogsInAgain() {
        authenticate(loginNeedingRealName(), MINOR_ID);
        // Turned on only after the first authentication, so that one runs without anti-addiction
        // and the second login's answer is the one that carries the verified minor.
        server.set("openAntiAddiction", "1");
        game.switchButton.performClick();
        idleFor(0);
        loginAgain();
    }

    /** After a switch the login screen offers the last account: enter the game with it. */
    private void loginAgain() {
        // Counted before entering so the wait can tell this login from the earlier ones.
        int logins = callbacks("login").size();
        Fragment history = shownFragment(openLogin());
        assertEquals("history", history.getTag());
        view(history, "btn_enter_game").performClick();
        await("login again", () -> callbacks("login").size() > logins);
        idleFor(0);
    }

    /** The anti-addiction dialog on screen (the welcome may have shown after it). */
    private static AntiAddictDialog assertAntiAddictDialog(String content) {
        AntiAddictDialog shown = antiAddictDialog();
        assertNotNull("no anti-addiction dialog", shown);
        assertEquals(content, text(shown.getWindow().getDecorView(), "tv_content"));
        return shown;
    }

    /**
     * Walks every dialog shown so far and keeps the last one still showing, skipping dismissed
     * ones; returns null when none shows.
     */
    private static AntiAddictDialog antiAddictDialog() {
        AntiAddictDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AntiAddictDialog && dialog.isShowing()) {
                shown = (AntiAddictDialog) dialog;
            }
        }
        return shown;
    }

    /**
     * Collects the online_time of each report as an integer, in the order the server received
     * them.
     */
    private static List<Integer> onlineTimes() {
        List<Integer> times = new ArrayList<>();
        for (Map<String, String> report : server.requests(ONLINE)) {
            times.add(Integer.valueOf(report.get("online_time")));
        }
        return times;
    }

    private static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }
}
