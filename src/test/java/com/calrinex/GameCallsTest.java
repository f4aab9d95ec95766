/*
 * Covers the calls a game makes on the SDK after start: role reports, account switch, exit,
 * updates, lifecycle forwarding, the floating entry and its pages, the JavaScript bridge, channel
 * reports, the loading dialog and permissions. Tests that drive the game's lifecycle start it
 * through startKeptGame, which keeps the ActivityController, and log in with loginOverGame, which
 * pauses and resumes the game around the login screen the way Android would. The other tests use
 * startGame and loginWithAccount. Results are read from server requests, callbacks recorded by the
 * example game, shadows of started activities, services and dialogs, and the AppLog and
 * ChannelReport event lists.
 */
package com.calrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.calrinex.activity.QyLoginActivity;
import com.calrinex.activity.QyPaywebActivity;
import com.calrinex.activity.QyUserinfoActivity;
import com.calrinex.activity.WebActivity;
import com.calrinex.common.QyApi;
import com.calrinex.common.SdkManager;
import com.calrinex.common.UserApiListenerInfo;
import com.calrinex.config.AppConfig;
import com.calrinex.example.ExampleGameActivity;
import com.calrinex.push.PushService;
import com.calrinex.utils.AppManager;
import com.calrinex.utils.JsInterface;
import com.calrinex.utils.LoadingDialogManager;
import com.calrinex.utils.PermissionsUtils;
import com.calrinex.view.HfNormalDialog;
import com.calrinex.view.UpdataDialog;
import com.calrinex.view.dialog.LoadingDialog;
import com.ymsdk.report.ChannelReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCallsTest extends SdkTestBase {

    /**
     * Path of the online-time heartbeat, counted to see whether the anti-addiction task is still
     * running.
     */
    private static final String BEAT = "/Api/Rolemember/ReportUserOnlineTime";
    /**
     * Set only by startKeptGame; tests that use startGame leave it null and must not drive the
     * lifecycle.
     */
    private ActivityController<ExampleGameActivity> gameController;

    @Test
    public void roleReportSendsTheSceneIdAndKeepsTheServerNameForTheNextOrder() {
        server.addAccount("player01", "secret1");
        startGame();
        loginWithAccount("player01", "secret1");
        game.roleButton.performClick();

        // The role report carries the scene id, the server name, the role id and the logged-in
        // uid; the same click also fills AppConfig.gameRoleMap with the game's role fields.
        Map<String, String> role = awaitRequests("/Api/Rolemember/Roleinfo", 1).get(0);
        assertEquals("1", role.get("sceneId"));
        assertEquals("一区", role.get("servername"));
        assertEquals("r1001", role.get("roleid"));
        assertEquals(AppConfig.uid, role.get("uid"));
        Map<String, String> gameRole = new HashMap<>();
        gameRole.put("roleId", "r1001");
        gameRole.put("serverId", "s1");
        gameRole.put("roleName", "勇者");
        gameRole.put("roleLevel", "10");
        assertEquals(gameRole, AppConfig.gameRoleMap);
        // The order created next reuses the server name taken from the role report.
        game.payButton.performClick();
        assertEquals("一区", awaitRequests("/Api/Member/CreateOrder", 1).get(0).get("serverName"));
    }

    @Test
    public void switchAccountLogsOutStopsAntiAddictionAndTheNextLoginShowsHistory() {
        server.set("openAntiAddiction", "1");
        server.set("openBeatReport", "1");
        server.set("beatReportGap", "1");
        server.set("requireRealName", "1");
        server.addAccount("player01", "secret1");
        startKeptGame();
        // The game is paused before the login, as it would be under the login screen, and resumed
        // once real-name is done.
        gameController.pause();
        loginWithAccount("player01", "secret1");
        Fragment auth = shownFragment(AppManager.getAppManager().currentActivity());
        assertEquals("auth", auth.getTag());
        type(auth.getView(), "et_real_name", "张小明");
        type(auth.getView(), "et_identity_card", "110101201501010011"); // a minor
        ((CheckBox) view(auth, "cb_register_phone")).setChecked(true);
        view(auth, "btn_do_verify").performClick();
        await("real name", () -> !callbacks("antiAddiction").isEmpty());
        gameController.resume();
        View entry = view(game, "iv_float");
        assertTrue(entry.isShown());

        // without a user listener nothing happens: the heartbeat goes on
        UserApiListenerInfo listener = QyApi.userlistenerinfo;
        // With the listener removed, the switch button does nothing: the heartbeat keeps counting
        // and the user stays logged in.
        QyApi.setUserListener(null);
        int beats = all(BEAT).size();
        game.switchButton.performClick();
        idleFor(2000);
        assertTrue(all(BEAT).size() > beats);
        assertTrue(entry.isShown());
        assertEquals("player01", AppConfig.loginMap.get("user"));

        QyApi.setUserListener(listener);
        // With the listener back, switching logs out: a logout callback, an emptied loginMap, a
        // hidden floating entry, no heartbeats over the next three seconds, and a logout report
        // with actionType 2.
        game.switchButton.performClick();
        idleFor(0);
        assertEquals("[logout: logout]", callbacks("logout").toString());
        assertTrue(AppConfig.loginMap.isEmpty());
        assertFalse(entry.isShown());
        beats = all(BEAT).size();
        idleFor(3000);
        assertEquals(beats, all(BEAT).size());
        assertEquals("2", server.last("/Api/Rolemember/ReportUserLoginOut").get("actionType"));

        QyLoginActivity login = openLogin();
        assertEquals("history", shownFragment(login).getTag());
        // Still a single Login request, because reopening the login shows the history fragment
        // without logging in anew.
        assertEquals(1, all("/Api/Common/Login").size());
    }

    @Test
    public void exitLogsOutOnTheServerOnlyWhenConfirmedAndAccepted() {
        startGame();
        SharedPreferences prefs = game.getSharedPreferences("game", Activity.MODE_PRIVATE);
        // The session id left by startGame; each exit case below compares the stored value against
        // it.
        String sessid = prefs.getString("sessid", "");
        assertFalse(sessid.isEmpty());

        // Cancel reports exit fail and sends no logout request.
        pressInExitDialog("dialog_cancel");
        assertEquals("[exit fail: fail]", callbacks("exit").toString());
        assertTrue(all("/Api/Member/Loginout").isEmpty());

        // a refusal keeps the session; as QyApi and Loginout document, it too ends in ExitSuccess
        server.set("logoutRefuse", "请稍后再试");
        pressInExitDialog("dialog_exit");
        awaitRequests("/Api/Member/Loginout", 1);
        assertEquals(sessid, prefs.getString("sessid", ""));

        // an answer that is no JSON ends in ExitSuccess too, the session kept
        server.set("logoutRefuse", "");
        server.set("notJson", "/Api/Member/Loginout");
        // Callbacks are cleared before each attempt so the assertion sees only this exit's result.
        game.callbacks.clear();
        pressInExitDialog("dialog_exit");
        awaitRequests("/Api/Member/Loginout", 2);
        assertEquals("[exit: exit]", game.callbacks.toString());
        assertEquals(sessid, prefs.getString("sessid", ""));

        server.set("notJson", "");
        game.callbacks.clear();
        pressInExitDialog("dialog_exit");
        awaitRequests("/Api/Member/Loginout", 3);
        assertEquals("[exit: exit]", game.callbacks.toString());
        // Reading with the default "x" shows the keys are kept but emptied, not removed, once the
        // logout is accepted.
        assertEquals("", prefs.getString("sessid", "x"));
        assertEquals("", prefs.getString("token", "x"));
    }

    @Test
    public void optionalUpdateShowsItsTextOpensTheVersionUrlAndCanWait() {
        // Update type 2 leaves init at success and offers next time; the forced case in the next
        // test uses type 1.
        server.set("newVersion", "1");
        server.set("updateType", "2");
        server.set("updateContent", "<p>新增公会战</p>");
        startGame();

        assertEquals("[init: success]", game.callbacks.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdataDialog && dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        WebView text = view(root, "result_updata");
        // The update text reaches the WebView unchanged as the data of loadDataWithBaseURL.
        assertEquals("<p>新增公会战</p>", shadowOf(text).getLastLoadDataWithBaseURL().data);
        // The update button opens the version's download URL as an ACTION_VIEW intent.
        view(root, "button_updata").performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/download/game.apk", browser.getDataString());
        view(root, "next_button_updata").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateReportsUpdateAndOffersNoNextTime() {
        server.set("newVersion", "1");
        server.set("updateType", "1");
        startGame();

        // A forced update answers init with update instead of success.
        assertEquals("[init: update]", game.callbacks.toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdataDialog && dialog.isShowing());
        // Not shown, because UpdataDialog sets the button to GONE for a forced update.
        assertFalse(view(dialog.getWindow().getDecorView(), "next_button_updata").isShown());
    }

    @Test
    public void lifecycleCallsReachAnalyticsPushServiceFloatingEntryAndLogoutReport() {
        server.set("openAntiAddiction", "1");
        // AppLog's static state is reset so the assertions see only this test's config and events.
        AppLog.config = null;
        AppLog.events.clear();
        startKeptGame();
        assertNotNull(AppLog.config);
        assertSame(game, AppManager.getAppManager().currentActivity());
        Application app = RuntimeEnvironment.getApplication();
        // Starting the game starts PushService; the check after login shows that no further
        // service starts.
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        loginOverGame();
        View entry = view(game, "iv_float");
        assertTrue(entry.isShown());
        assertEquals(View.GONE, view(game, "tv_float_redbag").getVisibility()); // no red packet in the login answer
        assertNull(shadowOf(app).getNextStartedService());
        gameController.pause();
        assertFalse(entry.isShown());
        // Two resume and pause pairs. Traced: setup resumes, loginOverGame pauses, its resume
        // after login resumes again, and the explicit pause above closes the second pair.
        assertEquals("[resume:ExampleGameActivity, pause:ExampleGameActivity, resume:ExampleGameActivity, "
                + "pause:ExampleGameActivity]", AppLog.events.toString());

        gameController.stop();
        // Stopping the game sends the second logout report, with actionType 2.
        assertEquals("2", awaitRequests("/Api/Rolemember/ReportUserLoginOut", 2).get(1).get("actionType"));
        gameController.destroy();
        // Destroying the game removes it from AppManager, leaving no current activity.
        assertNull(AppManager.getAppManager().currentActivity());
    }

    @Test
    public void floatingEntryOpensTheEnabledPagesAndTheRedPacket() {
        // libaofloat 0 leaves the gift item out of the menu, and isRedPacket 1 brings in the
        // red-packet item.
        server.set("libaofloat", "0");
        server.set("isRedPacket", "1");
        startKeptGame();
        loginOverGame();
        View entry = view(game, "iv_float");
        entry.performClick();
        assertTrue(view(game, "ll_float_menu").isShown());
        assertFalse(view(game, "tv_float_libao").isShown());
        for (String page : new String[]{"user", "service", "tuijian"}) {
            assertTrue(view(game, "tv_float_" + page).isShown());
            view(game, "tv_float_" + page).performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(QyUserinfoActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(server.url() + "/page/" + page, opened.getStringExtra("url"));
            // Each page click is followed by a click on the entry so the menu is open for the next
            // page.
            entry.performClick();
        }

        view(game, "tv_float_redbag").performClick();
        // Opening the red packet hides the floating entry until the popup is closed.
        assertFalse(entry.isShown());
        PopupWindow redPacket = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(redPacket.isShowing());
        FrameLayout content = view(redPacket.getContentView(), "fl_content");
        WebView web = (WebView) content.getChildAt(0);
        assertEquals(server.url() + "/page/redpacket", shadowOf(web).getLastLoadedUrl());
        // links stay in the popup on its own site only; another site opens in the browser
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Both calls return true: the same-site link is loaded into the popup's WebView by the
        // client itself, while the other site is handed to the browser through ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(web, server.url() + "/page/redpacket?p=2"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertEquals(server.url() + "/page/redpacket?p=2", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page", browser.getDataString());
        view(redPacket.getContentView(), "iphoneback").performClick();
        assertFalse(redPacket.isShowing());
        assertTrue(entry.isShown());
    }

    @Test
    public void userCentrePageSavesAnAccountAndSwitchesUserExceptWhilePaying() {
        startKeptGame();
        loginOverGame();
        view(game, "iv_float").performClick();
        view(game, "tv_float_user").performClick();
        QyUserinfoActivity page = launchNext(QyUserinfoActivity.class);
        assertEquals(server.url() + "/page/user", shadowOf((WebView) view(page, "webview")).getLastLoadedUrl());

        // The account saved by the page becomes the one the history screen offers after the
        // switch.
        bridge(page).JavaScriptSavepassword("webuser01", "webpwd01", "100009");
        bridge(page).JavascriptSwitchUser();
        idleFor(0);
        assertEquals("[logout: logout]", callbacks("logout").toString());
        assertTrue(page.isFinishing());
        assertFalse(view(game, "iv_float").isShown());
        Fragment history = shownFragment(openLogin());
        assertEquals("history", history.getTag());
        assertEquals("webuser01", ((TextView) view(history, "tv_login_phone")).getText().toString());

        game.payButton.performClick();
        awaitRequests("/Api/Member/CreateOrder", 1);
        QyPaywebActivity pay = launchNext(QyPaywebActivity.class);
        // From the pay page the same bridge call is refused with a toast: there is no second
        // logout, and the page stays open.
        bridge(pay).JavascriptSwitchUser();
        assertEquals("此处不支持切换帐号", toast());
        assertEquals(1, callbacks("logout").size());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void pageBridgeOpensPagesAndTakesTheRealNameResult() {
        server.set("openAntiAddiction", "1");
        server.addAccount("player01", "secret1");
        startGame();
        loginWithAccount("player01", "secret1");
        // Opens the user URL in QyUserinfoActivity, whose WebView carries the JsInterface used
        // below.
        SdkManager.getInstance().turnToIntent(game, AppConfig.USERURL, "USERURL");
        QyUserinfoActivity page = launchNext(QyUserinfoActivity.class);
        JsInterface bridge = bridge(page);
        Application app = RuntimeEnvironment.getApplication();

        // Each bridge call is checked through what it starts: the password page with USERURL, the
        // privacy policy in WebActivity, and the download in the browser.
        bridge.JavaScriptToJumppassword();
        assertEquals(AppConfig.USERURL, launchNext(QyUserinfoActivity.class).getIntent().getStringExtra("url"));
        bridge.JavaScriptToPrivacyPolicy();
        WebActivity policy = launchNext(WebActivity.class);
        assertEquals(server.url() + "/page/agree", shadowOf((WebView) view(policy, "webview")).getLastLoadedUrl());
        bridge.JavascriptToDown(server.url() + "/download/game.apk");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/download/game.apk", browser.getDataString());

        // An adult result: the success toast, one antiAddiction callback, and the birthday taken
        // from userInfo.
        bridge.JavaScriptAuthenticationSuccess("{\"result\":true,\"msg\":\"实名认证成功\",\"data\":{\"name\":\"张大明\","
                + "\"IdentityCard\":\"110101199001010015\",\"userInfo\":{\"birthday\":\"1990-01-01\",\"ageType\":\"0\"}}}");
        idleFor(0);
        assertEquals("实名认证成功", toast());
        assertEquals(1, callbacks("antiAddiction").size());
        assertEquals("1990-01-01", QyApi.getBirthday());

        // Closing the authentication with a date replaces the birthday and finishes the page.
        bridge.JavaScriptCloseAuthentication("2000-02-02");
        assertEquals("2000-02-02", QyApi.getBirthday());
        assertTrue(page.isFinishing());
    }

    @Test
    public void smallCallsReadTheChannelIdReachTheChannelReportAndShowLoadingOverTheTop() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle(); // the game's manifest meta-data
        meta.putInt("POOLSDK_CHANNEL_ID", 1234);
        meta.putInt("apiid", 10001);
        meta.putString("appname", "示例游戏");
        meta.putString("agent", "ch01");
        // The meta-data is placed on the package info before startGame, so init reads the channel
        // id, apiid, appname and agent from it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        ChannelReport.events.clear();
        startGame();
        assertEquals(1234, QyApi.getGcid(game));
        QyApi.adClick("csj", "ad1");
        QyApi.adShow("gdt", "ad2", "1");
        // ChannelReport records init with apiid, appname and agent, then each ad call with its
        // arguments, in call order.
        assertEquals("[init:10001:示例游戏:ch01, adClick:csj:ad1, adShow:gdt:ad2:1]", ChannelReport.events.toString());

        QyLoginActivity login = openLogin();
        // Requested with the game, but shown over the top activity, which is the login screen
        // opened just before.
        LoadingDialogManager.getInstance().showLoading(game);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        assertSame(login, ((ContextWrapper) loading.getContext()).getBaseContext());
        LoadingDialogManager.getInstance().showLoading(game); // again before hiding: one shows
        // A second show dismisses the first dialog; hideDialog then closes the second.
        assertFalse(loading.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        LoadingDialogManager.getInstance().hideDialog();
        assertFalse(second.isShowing());
    }

    @Test
    public void permissionsAnswerAtOnceWhenGrantedAndAfterTheRequestOtherwise() {
        startGame();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        List<String> heard = new ArrayList<>();
        PermissionsUtils.OnPermissionListener listener = new PermissionsUtils.OnPermissionListener() {
            @Override
            public void permissionSuccess() {
                heard.add("success");
            }

            @Override
            public void permissionFail() {
                heard.add("fail");
            }
        };
        PermissionsUtils permissions = PermissionsUtils.getInstance();
        // A permission already granted answers success at once, without a request.
        permissions.requestPermission(game, new String[]{Manifest.permission.READ_PHONE_STATE}, listener);
        assertEquals("[success]", heard.toString());

        String[] camera = {Manifest.permission.CAMERA};
        permissions.requestPermission(game, camera, listener);
        // A denied permission answers nothing until the request result comes back.
        assertEquals(1, heard.size());
        assertEquals(Arrays.asList(camera), Arrays.asList(shadowOf(game).getLastRequestedPermission().requestedPermissions));
        int code = shadowOf(game).getLastRequestedPermission().requestCode;
        // Each result call answers once: granted gives success, while a denied result and an empty
        // one both give fail.
        permissions.onRequestPermissionsResult(game, code, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        permissions.onRequestPermissionsResult(game, code, camera, new int[]{PackageManager.PERMISSION_DENIED});
        permissions.onRequestPermissionsResult(game, code, camera, new int[0]); // interrupted
        assertEquals("[success, success, fail, fail]", heard.toString());
    }

    /** startGame, keeping the game's controller to drive its lifecycle. */
    private void startKeptGame() {
        // Robolectric's setup runs create, start and resume, so the game is resumed before the
        // wait for the init callback.
        gameController = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        game = gameController.get();
        await("init result", () -> !callbacks("init").isEmpty());
    }

    /**
     * Logs in with an account as Android runs it: the game pauses under the login screen, resumes
     * when it closes, and the closed screen is destroyed after that.
     */
    private void loginOverGame() {
        server.addAccount("player01", "secret1");
        game.loginButton.performClick();
        // The login click only starts an intent: the test pauses the game and idles 600ms, then
        // builds QyLoginActivity from that started intent.
        gameController.pause();
        idleFor(600);
        ActivityController<QyLoginActivity> login = Robolectric.buildActivity(QyLoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idleFor(0);
        // The first fragment is switched to account login before the name and password are typed.
        view(shownFragment(login.get()), "tv_to_user_login").performClick();
        idleFor(0);
        Fragment account = shownFragment(login.get());
        type(account.getView(), "et_user_name", "player01");
        type(account.getView(), "et_user_pwd", "secret1");
        view(account, "btn_enter_game").performClick();
        await("login", () -> !callbacks("login").isEmpty());
        idleFor(0);
        // The login screen finishes on success; only then is the game resumed and the login screen
        // destroyed, in Android's order.
        assertTrue(login.get().isFinishing());
        gameController.resume();
        login.pause().stop().destroy();
    }

    private void pressInExitDialog(String button) {
        game.exitButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HfNormalDialog && dialog.isShowing());
        // Checks the exit question before pressing the given button; either button must close the
        // dialog.
        assertEquals("确定要退出游戏吗？", ((TextView) view(dialog.getWindow().getDecorView(), "tv_content")).getText().toString());
        view(dialog.getWindow().getDecorView(), button).performClick();
        assertFalse(dialog.isShowing());
    }

    private static JsInterface bridge(Activity page) {
        // The page's JavaScript interface is registered under AndroidWebView; casting it to
        // JsInterface lets tests call its methods as the page would.
        return (JsInterface) shadowOf((WebView) view(page, "webview")).getJavascriptInterface("AndroidWebView");
    }
}
