/*
 * Drives the SDK's login flows end to end against a scripted server: the privacy agreement,
 * SMS-code and account login, registration with its screenshot, the saved-account history,
 * auto-login and one-key login. Each test first sets server flags or accounts, then starts the
 * game. It clicks views by their resource names and lets posted work run with idleFor or await. It
 * then checks the requests the server recorded and the strings the game's login callbacks hold.
 * assertLoggedIn is the common end check, and small helpers find views, list rows and dialog text.
 */
package com.calrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrinex.activity.QyLoginActivity;
import com.calrinex.activity.QyUserinfoActivity;
import com.calrinex.config.AppConfig;
import com.calrinex.utils.SaveScreenshotUtils;
import com.calrinex.view.HfNormalDialog;
import com.calrinex.view.dialog.AgreementDialog;
import com.calrinex.view.dialog.AgreementNormalDialog;
import com.calrinex.view.dialog.CustomerServiceDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LoginTest extends SdkTestBase {

    @Test
    public void privacyAgreementMustBeAcceptedBeforeTheLoginScreen() {
        // The showPrivacy flag makes the login button show the agreement dialog before any login
        // screen.
        server.set("showPrivacy", "1");
        startGame();
        game.loginButton.performClick();
        // Lets 600 ms of posted work run; every loginButton click in these tests is followed by
        // this wait before the result is looked up.
        idleFor(600);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementNormalDialog);
        // peekNextStartedActivity is null when nothing was started, so the login activity must not
        // open until the agreement is accepted.
        assertNull("no login screen before accepting", shadowOf(game.getApplication()).peekNextStartedActivity());

        // Both links are clickable spans inside this one TextView; openedPage clicks each by its
        // link text.
        TextView rule = view(agreement.getWindow().getDecorView(), "tv_agreement_rule");
        assertEquals(server.url() + "/page/agree_user", openedPage(rule, "《用户协议》"));
        assertEquals(server.url() + "/page/agree", openedPage(rule, "《隐私政策》"));

        // Declining does not close the agreement; it first asks for confirmation in an
        // HfNormalDialog.
        view(agreement.getWindow().getDecorView(), "next_button_updata").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof HfNormalDialog);
        TextView rethink = view(confirm.getWindow().getDecorView(), "dialog_cancel");
        assertEquals("我再想想", rethink.getText().toString());
        rethink.performClick();
        assertFalse(confirm.isShowing());
        assertTrue("back at the agreement", agreement.isShowing());

        // Accepting closes the dialog and stores agreementStatus as true in the "game" preferences
        // before the login screen opens.
        view(agreement.getWindow().getDecorView(), "button_updata").performClick();
        assertFalse(agreement.isShowing());
        assertTrue(game.getSharedPreferences("game", 0).getBoolean("agreementStatus", false));
        idleFor(600);
        // With no saved accounts, the login screen opens on the "phone" fragment.
        assertEquals("phone", shownFragment(launchNext(QyLoginActivity.class)).getTag());
    }

    /** Clicks the link on that text and returns the page the AgreementDialog it opens loads. */
    private static String openedPage(TextView text, String link) {
        Spanned spanned = (Spanned) text.getText();
        // The span search covers only the link's own characters, so exactly one span must match
        // there, with the link as the failure message.
        int at = spanned.toString().indexOf(link);
        ClickableSpan[] spans = spanned.getSpans(at, at + link.length(), ClickableSpan.class);
        assertEquals(link, 1, spans.length);
        spans[0].onClick(text);
        // Runs the work the click posted so the page dialog exists before it is fetched.
        idleFor(0);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof AgreementDialog);
        WebView web = view(page.getWindow().getDecorView(), "result_updata");
        // The page is dismissed so the agreement is back in front for the next link; the WebView's
        // last URL is still read afterwards.
        page.dismiss();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void phoneLoginWithTheSmsCode() {
        startGame();
        QyLoginActivity login = openLogin();
        Fragment phone = shownFragment(login);
        EditText number = view(phone, "et_phone_login");
        // The field inserts its own spaces in a 3-4-4 grouping, so after four digits it shows "138
        // 1".
        number.append("1381");
        number.append(" "); // a space typed after a part of the number is dropped
        assertEquals("138 1", number.getText().toString());
        number.setText("");
        // Appending one character at a time lets the formatter see each step; 11 digits end as
        // "138 1234 5678".
        for (char c : "13812345678".toCharArray()) {
            number.append(String.valueOf(c));
        }
        assertEquals("138 1234 5678", number.getText().toString());

        view(phone, "btn_phone_login_verify_code").performClick();
        // The SMS request carries the digits without the display spaces.
        assertEquals("13812345678", awaitRequests("/Api/Common/RequestSMS", 1).get(0).get("mobile"));
        Fragment code = shownFragment(login);
        assertEquals("code", code.getTag());
        // The code screen masks the middle four digits: 13812345678 shows as 138****5678.
        assertEquals("验证码已发送至 138****5678", text(code, "tv_phone_num"));
        assertEquals("60秒后重新获取", text(code, "tv_verify_code"));
        // The countdown starts at 60, and one second of idle time takes it to 59.
        idleFor(1000);
        assertEquals("59秒后重新获取", text(code, "tv_verify_code"));

        String issued = server.smsCode("13812345678");
        // No submit click follows: filling the code field is enough to send the Register request.
        codeField(code).setText(issued);
        await("login", () -> !callbacks("login").isEmpty());
        // Phone login goes through the Register endpoint, with the number as uname and the SMS
        // code as verifycode.
        assertEquals(issued, server.last("/Api/Common/Register").get("verifycode"));
        assertEquals("13812345678", server.last("/Api/Common/Register").get("uname"));
        assertLoggedIn(login, "13812345678", "100001");
    }

    @Test
    public void phoneLoginRefusesBadNumbersAndAWrongCode() {
        startGame();
        QyLoginActivity login = openLogin();
        Fragment phone = shownFragment(login);
        // An empty or invalid number is refused locally with a toast.
        view(phone, "btn_phone_login_verify_code").performClick();
        assertEquals("手机号不能为空", toast());
        type(phone.getView(), "et_phone_login", "12345678901");
        view(phone, "btn_phone_login_verify_code").performClick();
        assertEquals("输入的手机号码无效", toast());
        // Runs any pending work first, so an empty request list proves no SMS request was sent.
        idleFor(0);
        assertTrue(server.requests("/Api/Common/RequestSMS").isEmpty());

        type(phone.getView(), "et_phone_login", "13912345678");
        view(phone, "btn_phone_login_verify_code").performClick();
        awaitRequests("/Api/Common/RequestSMS", 1);
        String issued = server.smsCode("13912345678");
        // Picks a code that surely differs from the issued one: if 000000 was issued, 111111 is
        // typed.
        codeField(shownFragment(login)).setText(issued.equals("000000") ? "111111" : "000000");
        awaitRequests("/Api/Common/Register", 1);
        // The server's refusal is shown as a toast, no login callback fires and the code fragment
        // stays shown.
        assertEquals("验证码错误", toast());
        assertTrue(callbacks("login").isEmpty());
        assertEquals("code", shownFragment(login).getTag());
    }

    private static EditText codeField(Fragment code) {
        // The code input is the child at index 1 of hf_verify_code; this helper relies on that
        // layout order.
        return (EditText) ((ViewGroup) view(code, "hf_verify_code")).getChildAt(1);
    }

    @Test
    public void accountLogin() {
        // Registers the name and password with the scripted server so the Login request can
        // succeed.
        server.addAccount("player01", "secret1");
        startGame();
        QyLoginActivity login = openLogin();
        // Switches from the default phone fragment to the account fragment.
        view(shownFragment(login), "tv_to_user_login").performClick();
        idleFor(0);
        Fragment account = shownFragment(login);
        assertEquals("account", account.getTag());
        type(account.getView(), "et_user_name", "player01");
        type(account.getView(), "et_user_pwd", "secret1");
        view(account, "btn_enter_game").performClick();
        await("login", () -> !callbacks("login").isEmpty());
        // The Login request carries the typed password unchanged.
        assertEquals("secret1", server.last("/Api/Common/Login").get("password"));
        assertLoggedIn(login, "player01", "100001");
    }

    @Test
    public void accountLoginRefusesMissingOrShortInputAndAWrongPassword() {
        server.addAccount("player01", "secret1");
        startGame();
        QyLoginActivity login = openLogin();
        view(shownFragment(login), "tv_to_user_login").performClick();
        idleFor(0);
        Fragment account = shownFragment(login);
        // Each row holds a name, a password and the toast expected for it. All three are refused
        // before any request; "12345" has only five characters.
        String[][] refused = {{"", "secret1", "帐号不能为空"}, {"player01", "", "密码不能为空"}, {"player01", "12345", "密码长度需大于6位"}};
        for (String[] input : refused) {
            type(account.getView(), "et_user_name", input[0]);
            type(account.getView(), "et_user_pwd", input[1]);
            view(account, "btn_enter_game").performClick();
            assertEquals(input[2], toast());
        }
        idleFor(0);
        assertTrue(server.requests("/Api/Common/Login").isEmpty());

        // The name field still holds "player01" from the last row, so only the password changes,
        // to a wrong one of valid length.
        type(account.getView(), "et_user_pwd", "secret2");
        view(account, "btn_enter_game").performClick();
        awaitRequests("/Api/Common/Login", 1);
        assertEquals("密码错误", toast());
        assertTrue(callbacks("login").isEmpty());
        // A refused login leaves the screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void questionMarkShowsTheServiceQqAndCopiesIt() {
        // The qq flag sets the service number the question dialog shows.
        server.set("qq", "987654321");
        startGame();
        QyLoginActivity login = openLogin();
        view(shownFragment(login), "tv_to_user_login").performClick();
        idleFor(0);
        view(shownFragment(login), "fl_login_question").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomerServiceDialog);
        TextView content = view(dialog.getWindow().getDecorView(), "tv_question_content");
        assertEquals("登录遇到问题？请联系客服QQ：987654321", content.getText().toString());

        Spanned spanned = (Spanned) content.getText();
        // The text's only clickable span copies the number to the clipboard and shows a toast.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(content);
        ClipboardManager clipboard = game.getSystemService(ClipboardManager.class);
        assertEquals("987654321", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("客服QQ复制成功", toast());
    }

    @Test
    public void registrationShowsAndSavesTheAccountScreenshot() {
        // Without openRegister the register link stays hidden, as
        // registrationIsHiddenUnlessInitOpensIt checks.
        server.set("openRegister", "1");
        startGame();
        QyLoginActivity login = openLogin();
        view(shownFragment(login), "tv_to_user_register").performClick();
        idleFor(0);
        Fragment register = shownFragment(login);
        assertEquals("register", register.getTag());
        String name = text(register, "et_user_name");
        String pwd = text(register, "et_user_pwd");
        // The register fields come prefilled: "ac" plus eight word characters, and six digits.
        assertTrue(name, name.matches("ac\\w{8}"));
        assertTrue(pwd, pwd.matches("\\d{6}"));

        view(register, "btn_enter_game").performClick();
        await("login", () -> !callbacks("login").isEmpty());
        // Registration uses the same Register endpoint as phone login, but with an empty
        // verifycode.
        assertEquals(pwd, server.last("/Api/Common/Register").get("password"));
        assertEquals("", server.last("/Api/Common/Register").get("verifycode"));
        // After registering, the screen does not close; it shows a screenShot fragment with the
        // new credentials.
        Fragment shot = shownFragment(login);
        assertEquals("screenShot", shot.getTag());
        assertEquals("帐号：" + name, text(shot, "tv_save_username"));
        assertEquals("密码：" + pwd, text(shot, "tv_save_pwd"));
        // The 500 ms idle lets the screenshot save run; it must insert exactly one image into
        // MediaStore.
        idleFor(500);
        List<ShadowContentResolver.InsertStatement> saved = shadowOf(login.getContentResolver()).getInsertStatements();
        assertEquals(1, saved.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.get(0).getUri());
        // the save completes: saving the screen again gives the next image's uri
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2),
                SaveScreenshotUtils.saveImageToGallery(login, SaveScreenshotUtils.captureScreen(login), 0));
        assertFalse(login.isFinishing());

        // The login callback already fired at the registration answer; this click only closes the
        // screen.
        view(shot, "btn_enter_game").performClick();
        idleFor(0);
        assertLoggedIn(login, name, "100001");
    }

    @Test
    public void closingTheLoginScreenBeforeTheAnswerStillLogsIn() {
        server.addAccount("player01", "secret1");
        server.set("openRegister", "1");
        startGame();
        // Keeps the activity controller so the screen can be taken through pause, stop and destroy
        // while the request is pending.
        ActivityController<QyLoginActivity> login = loginScreen();
        view(shownFragment(login.get()), "tv_to_user_login").performClick();
        idleFor(0);
        Fragment account = shownFragment(login.get());
        type(account.getView(), "et_user_name", "player01");
        type(account.getView(), "et_user_pwd", "secret1");
        synchronized (server) { // the stand-in answers once the screen is gone
            view(account, "btn_enter_game").performClick();
            login.pause().stop().destroy();
        }
        // Exactly one login callback arrives even though the activity was destroyed before the
        // answer.
        await("login", () -> callbacks("login").size() == 1);

        // Switching accounts logs out; the next login screen opens on history, so the test moves
        // to phone and then to register.
        game.switchButton.performClick();
        idleFor(0);
        login = loginScreen();
        view(shownFragment(login.get()), "tv_to_login_phone").performClick();
        idleFor(0);
        view(shownFragment(login.get()), "tv_to_user_register").performClick();
        idleFor(0);
        synchronized (server) {
            view(shownFragment(login.get()), "btn_enter_game").performClick();
            login.pause().stop().destroy();
        }
        await("registration", () -> callbacks("login").size() == 2);
        // The second callback comes from the registration, whose generated name starts with "ac".
        assertTrue(callbacks("login").get(1).contains("userName='ac"));
    }

    /** The login screen the game's button starts, with its controller to close it. */
    private ActivityController<QyLoginActivity> loginScreen() {
        game.loginButton.performClick();
        idleFor(600);
        // Builds the activity from the intent the click started, so the caller can end its
        // lifecycle itself.
        ActivityController<QyLoginActivity> login = Robolectric.buildActivity(QyLoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idleFor(0);
        return login;
    }

    @Test
    public void registrationRefusesLengthsOutsideSixToTwenty() {
        server.set("openRegister", "1");
        startGame();
        QyLoginActivity login = openLogin();
        view(shownFragment(login), "tv_to_user_register").performClick();
        idleFor(0);
        Fragment register = shownFragment(login);
        // The lengths sit just outside the 6 to 20 bounds: 5 and 21 characters for the name, then
        // 5 and 21 for the password.
        String[][] refused = {{"abcde", "123456", "帐号由6-20位数字，字母和下划线组成"},
                {"abcdefghij0123456789x", "123456", "帐号由6-20位数字，字母和下划线组成"},
                {"abcdef", "12345", "密码由6-20数字，字母和特殊字符组成"},
                {"abcdef", "123456789012345678901", "密码由6-20数字，字母和特殊字符组成"}};
        for (String[] input : refused) {
            type(register.getView(), "et_user_name", input[0]);
            type(register.getView(), "et_user_pwd", input[1]);
            view(register, "btn_enter_game").performClick();
            assertEquals(input[2], toast());
        }
        idleFor(0);
        assertTrue(server.requests("/Api/Common/Register").isEmpty());
    }

    @Test
    public void registrationIsHiddenUnlessInitOpensIt() {
        startGame();
        QyLoginActivity login = openLogin();
        assertEquals(View.GONE, view(shownFragment(login), "tv_to_user_register").getVisibility());
    }

    @Test
    public void historyScreenAfterASwitchOfAccount() {
        server.addAccount("player01", "secret1");
        server.addAccount("player02", "secret2");
        startGame();
        // Three logins with a switch after each; every switch produces one logout callback, giving
        // 3.
        loginWithAccount("player02", "secret2");
        game.switchButton.performClick();
        idleFor(0);
        loginWithAccount("player01", "secret1");
        game.switchButton.performClick();
        idleFor(0);
        loginWithPhone("13812345678");
        game.switchButton.performClick();
        idleFor(0);
        assertEquals(3, callbacks("logout").size());

        // With saved accounts, the login screen opens on the history fragment showing the most
        // recent login, here the masked phone.
        QyLoginActivity login = openLogin();
        Fragment history = shownFragment(login);
        assertEquals("history", history.getTag());
        assertEquals("138****5678", text(history, "tv_login_phone"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The last login time is today's date followed by hours and minutes.
        assertTrue(text(history, "tv_last_login_time").matches("上次登录时间：" + today + " \\d\\d:\\d\\d"));
        // The icon's resource entry name tells a phone login from an account login.
        assertEquals("qy_icon_login_item_phone", icon(history));

        view(history, "jz_open_userlist").performClick();
        idleFor(0);
        ListView list = view(history, "poplist");
        // The list is newest first: the phone, then player01, then player02.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("138****5678", text(row(list, 0), "tv_login_phone"));
        assertEquals("player01", text(row(list, 1), "tv_login_phone"));
        assertEquals("player02", text(row(list, 2), "tv_login_phone"));
        // Choosing a row replaces the shown account and its icon.
        view(row(list, 1), "ll_item_username").performClick();
        assertEquals("player01", text(history, "tv_login_phone"));
        assertEquals("qy_login_type_normal", icon(history));

        // deleting another account keeps the chosen one
        view(history, "jz_open_userlist").performClick();
        // Enters delete mode; each row's fl_delete_user then asks for confirmation, and
        // dialog_cancel is the confirming button.
        view(history, "ll_delete_user").performClick();
        idleFor(0);
        view(row(list, 2), "fl_delete_user").performClick();
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dialog_cancel").performClick();
        idleFor(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("player01", text(history, "tv_login_phone"));

        // Logging in from history reuses the saved password; this is the fourth login callback.
        view(history, "btn_enter_game").performClick();
        await("login", () -> callbacks("login").size() == 4);
        assertEquals("secret1", server.last("/Api/Common/Login").get("password"));
        assertLoggedIn(login, "player01", "100001");
    }

    /**
     * Explicitly switches to the phone fragment, since after earlier logins the screen opens on
     * history.
     */
    private void loginWithPhone(String mobile) {
        QyLoginActivity login = openLogin();
        view(shownFragment(login), "tv_to_login_phone").performClick();
        idleFor(0);
        Fragment phone = shownFragment(login);
        type(phone.getView(), "et_phone_login", mobile);
        // Counts the earlier requests and callbacks so the waits only count what this login adds.
        int sent = server.requests("/Api/Common/RequestSMS").size();
        view(phone, "btn_phone_login_verify_code").performClick();
        awaitRequests("/Api/Common/RequestSMS", sent + 1);
        int before = callbacks("login").size();
        codeField(shownFragment(login)).setText(server.smsCode(mobile));
        await("login", () -> callbacks("login").size() > before);
        idleFor(0);
    }

    private static String icon(Fragment history) {
        ImageView icon = view(history, "iv_phone");
        // Maps the drawable back to the resource id it was created from, then to that resource's
        // entry name.
        return history.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void historyListDeletesAfterConfirmingAndAddsByPhone() {
        server.addAccount("player01", "secret1");
        server.addAccount("player02", "secret2");
        startGame();
        loginWithAccount("player01", "secret1");
        game.switchButton.performClick();
        idleFor(0);
        loginWithAccount("player02", "secret2");
        game.switchButton.performClick();
        idleFor(0);

        QyLoginActivity login = openLogin();
        Fragment history = shownFragment(login);
        view(history, "jz_open_userlist").performClick();
        view(history, "ll_delete_user").performClick();
        idleFor(0);
        ListView list = view(history, "poplist");
        // Row 1 is player01, since player02 logged in last and comes first.
        view(row(list, 1), "fl_delete_user").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView delete = view(confirm.getWindow().getDecorView(), "dialog_cancel");
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        idleFor(0);
        assertEquals(1, list.getAdapter().getCount());
        // The deleted account is also removed from the "users" entry in the
        // jzaccount_file_name_new preferences.
        assertFalse(game.getSharedPreferences("jzaccount_file_name_new", 0).getString("users", "").contains("player01"));

        // Adding a user leads to the phone fragment.
        view(history, "ll_add_user").performClick();
        idleFor(0);
        assertEquals("phone", shownFragment(login).getTag());
    }

    @Test
    public void autoLoginWithTheLastAccountShowsNoScreen() {
        server.addAccount("player01", "secret1");
        startGame();
        loginWithAccount("player01", "secret1");

        // With a saved last account, the login button logs in again without showing any fragment.
        game.loginButton.performClick();
        idleFor(600);
        QyLoginActivity login = launchNext(QyLoginActivity.class);
        assertNull(shownFragment(login));
        await("auto-login", () -> callbacks("login").size() == 2);
        assertEquals("secret1", server.last("/Api/Common/Login").get("password"));
        assertLoggedIn(login, "player01", "100001");
    }

    @Test
    public void autoLoginFailureFallsBackToHistory() {
        server.addAccount("player01", "secret1");
        startGame();
        loginWithAccount("player01", "secret1");
        // Adding the same name again changes its password on the server, so the saved password
        // fails.
        server.addAccount("player01", "changed1");

        game.loginButton.performClick();
        idleFor(600);
        QyLoginActivity login = launchNext(QyLoginActivity.class);
        // The second Login request is the failed auto-login; the first was loginWithAccount.
        awaitRequests("/Api/Common/Login", 2);
        assertEquals("密码错误", toast());
        // After the failure the history fragment is shown and no further login callback fires.
        assertEquals("history", shownFragment(login).getTag());
        assertEquals(1, callbacks("login").size());
    }

    @Test
    public void oneKeyLoginWithTheDevicesNumberOrTheOtherWays() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and line number let the SDK read the device number, so the login button
        // shows the one-key dialog at once, with the number masked.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        server.addAccount("13800138000", "secret1");
        startGame();

        // 其他方式登录: the login screen
        game.loginButton.performClick();
        Dialog oneKey = ShadowDialog.getLatestDialog();
        assertTrue(oneKey.isShowing());
        assertEquals(1, withText(oneKey, "138****8000").size());
        withText(oneKey, "其他方式登录").get(0).performClick();
        assertFalse(oneKey.isShowing());
        idleFor(600);
        // The login screen that the other-ways option starts is closed so the next click starts
        // fresh.
        launchNext(QyLoginActivity.class).finish();

        // 本机号码一键登录: the stand-in's account for that mobile
        game.loginButton.performClick();
        oneKey = ShadowDialog.getLatestDialog();
        // One-key login uses the server's account for that number. It starts no activity, closes
        // the dialog and shows the iv_float view.
        withText(oneKey, "本机号码一键登录").get(0).performClick();
        await("login", () -> !callbacks("login").isEmpty());
        idleFor(0);
        String login = callbacks("login").get(0);
        assertTrue(login, login.contains("userName='13800138000'") && login.contains("uid='100001'"));
        assertFalse(oneKey.isShowing());
        assertTrue(view(game, "iv_float").isShown());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void oneKeyLoginOfAPlayerTheServerAsksToVerifyOpensTheRealNamePage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("17088886666");
        // Requiring real-name checks with anti-addiction on makes the login report realName=false
        // and open the real-name page.
        server.set("requireRealName", "1");
        server.set("openAntiAddiction", "1");
        startGame();

        game.loginButton.performClick();
        withText(ShadowDialog.getLatestDialog(), "本机号码一键登录").get(0).performClick();
        await("login", () -> !callbacks("login").isEmpty());
        idleFor(0);
        String login = callbacks("login").get(0);
        assertTrue(login, login.contains("userName='17088886666'") && login.contains("realName=false"));
        WebView web = view(launchNext(QyUserinfoActivity.class), "webview");
        assertEquals(server.url() + "/page/realname", shadowOf(web).getLastLoadedUrl());
    }

    private static List<View> withText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row with a null convertView; clicks on it reach the listeners the adapter
        // binds.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Object root, String id) {
        // Accepts either a Fragment or a View as the root for the id lookup.
        TextView view = root instanceof Fragment ? view((Fragment) root, id) : view((View) root, id);
        return view.getText().toString();
    }

    /** The game heard of the success with the login's data, and the login screen closed. */
    private void assertLoggedIn(QyLoginActivity login, String user, String uid) {
        List<String> logins = callbacks("login");
        // Only the latest login callback is checked; its string holds the fields as name='value'
        // pairs.
        String last = logins.get(logins.size() - 1);
        assertTrue(last, last.contains("result='success'"));
        assertTrue(last, last.contains("userName='" + user + "'"));
        assertTrue(last, last.contains("uid='" + uid + "'"));
        // The game token must be 32 lowercase hex characters, and sessid must equal a non-empty
        // AppConfig.Sessid.
        assertTrue(last, last.matches(".*gametoken='[0-9a-f]{32}'.*"));
        assertTrue(last, last.contains("sessid='" + AppConfig.Sessid + "'") && !AppConfig.Sessid.isEmpty());
        assertTrue("login screen closed", login.isFinishing());
    }
}
