/*
 * Shared harness that runs the example game on Robolectric against a PlatformServer created once
 * when the class loads. The server's URL reaches the SDK through the calrinex.host system
 * property. Before each test, resetState clears the server, restores the SDK's mutable statics to
 * the values first seen and empties the report events. await, awaitRequests and idleFor are how
 * tests let background requests finish: they keep idling the main looper while real time passes.
 * The view helpers find views by resource-id name and fail the test when one is missing.
 */
package com.calrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.calrinex.activity.QyLoginActivity;
import com.calrinex.config.AppConfig;
import com.calrinex.example.ExampleGameActivity;
import com.calrinex.stub.PlatformServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK as a game hosts it: the example game on Robolectric, the platform stand-in on a
 * free port of this machine. The SDK keeps its state in statics, which Robolectric does not reset,
 * so each test starts from the values they had when first loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Shared by every test; resetState calls reset on it before each one.
     */
    protected static final PlatformServer server;

    static {
        try {
            // Port 0 lets the system pick a free port, and url() then gives the address the SDK is
            // pointed at.
            server = new PlatformServer(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Set in the static block so that the property exists before any test starts the game.
        System.setProperty("calrinex.host", server.url());
    }

    /**
     * Class names relative to com.calrinex whose non-final statics are saved and restored; a class
     * missing from this list keeps whatever an earlier test left in its statics.
     */
    private static final String[] STATEFUL = {"config.AppConfig", "common.QyApi", "common.SdkManager", "common.AgreementHelp",
            "sdk.CalriNex", "sdk.PayDataRequest", "sdk.PayRequest", "utils.AppManager", "utils.FloatManager",
            "utils.AutoLoginDialogHelper", "utils.LoadingDialogManager", "utils.PermissionsUtils", "view.Noticedialog"};
    /**
     * Snapshot of field values taken at the first test and restored from in every later one.
     */
    private static Map<Field, Object> initial;

    protected ExampleGameActivity game;

    @Before
    public void resetState() throws Exception {
        server.reset();
        // The snapshot is taken only once, so it holds the values from before any test had run.
        if (initial == null) {
            initial = new LinkedHashMap<>();
            for (String name : STATEFUL) {
                for (Field field : Class.forName("com.calrinex." + name).getDeclaredFields()) {
                    // Only non-final statics are saved, because Field.set cannot write static
                    // finals back.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        initial.put(field, copy(field.get(null)));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> entry : initial.entrySet()) {
            // Each restore hands out a fresh copy of a map, so a test that writes into it cannot
            // change the snapshot for the next test.
            entry.getKey().set(null, copy(entry.getValue()));
        }
        // Purchase events are cleared so that each test sees only its own reports.
        com.bytedance.applog.game.GameReportHelper.events.clear();
    }

    private static Object copy(Object value) {
        // Maps are copied one level deep into a HashMap; any other value is restored as the same
        // reference.
        return value instanceof Map ? new HashMap<>((Map<?, ?>) value) : value;
    }

    /** Starts the example game, which initialises the SDK, and waits for the init result. */
    protected ExampleGameActivity startGame() {
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Init reports through the game's InitListener, which records a line starting with init on
        // success and on failure alike.
        await("init result", () -> game.callbacks.stream().anyMatch(c -> c.startsWith("init")));
        return game;
    }

    /** Lets the main looper run what background requests post to it until the condition holds. */
    protected static void await(String what, BooleanSupplier condition) {
        // Ten seconds of wall-clock time, because the server answers on real threads; idle() runs
        // only tasks already due and does not move the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep gives request threads time to post their answers.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the stand-in got n requests on that path and the answers were handled. */
    protected static List<Map<String, String>> awaitRequests(String path, int n) {
        // Once the count is reached, idleFor(0) handles answers that arrive just after, so callers
        // can check their effects.
        await(n + " x " + path, () -> server.requests(path).size() >= n);
        idleFor(0);
        return server.requests(path);
    }

    protected static void idleFor(long millis) {
        // Moving the looper's clock forward runs delayed tasks such as the SDK's timed checks; the
        // 300 ms of real time that follows lets replies to requests sent during that span be
        // handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // answers to requests sent meanwhile
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The activity the SDK started last, launched as Android would. */
    protected static <T extends Activity> T launchNext(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the queue; building the activity with it
        // runs create, start and resume as a real launch would.
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idleFor(0);
        return activity;
    }

    /** Presses the game's login button and opens the login screen it starts. */
    protected QyLoginActivity openLogin() {
        game.loginButton.performClick();
        // 600 ms on the looper's clock runs delayed work posted by the login call before the
        // started activity is read.
        idleFor(600);
        return launchNext(QyLoginActivity.class);
    }

    protected static Fragment shownFragment(Activity activity) {
        Fragment shown = null;
        // Checks every fragment tag the login screen may use and fails if two are visible; returns
        // null if none is.
        for (String tag : new String[]{"phone", "history", "account", "code", "register", "auth", "screenShot"}) {
            Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
            if (fragment != null && !fragment.isHidden()) {
                assertEquals("one screen at a time", null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(View root, String id) {
        // Ids are resolved by name through AppConfig.resourceId on the root's context.
        V view = root.findViewById(AppConfig.resourceId(root.getContext(), id, "id"));
        assertNotNull(id, view);
        return view;
    }

    protected static <V extends View> V view(Activity activity, String id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    protected static <V extends View> V view(Fragment fragment, String id) {
        return view(fragment.getView(), id);
    }

    protected static void type(View root, String id, String text) {
        TextView field = view(root, id);
        field.setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Lines from the game's callback list that start with prefix, in order received, for example
     * "payment" or "login".
     */
    protected List<String> callbacks(String prefix) {
        List<String> found = new ArrayList<>();
        for (String c : game.callbacks) {
            if (c.startsWith(prefix)) {
                found.add(c);
            }
        }
        return found;
    }

    /** Logs in through the account screen with an account the stand-in knows. */
    protected void loginWithAccount(String user, String pwd) {
        QyLoginActivity login = openLogin();
        Fragment shown = shownFragment(login);
        if (!"account".equals(shown.getTag())) {
            // From phone, one link reaches the account screen; from history, the path goes through
            // the phone screen, whose link is clicked after idling.
            view(shown, "phone".equals(shown.getTag()) ? "tv_to_user_login" : "tv_to_login_phone").performClick();
            if ("history".equals(shown.getTag())) {
                idleFor(0);
                view(shownFragment(login), "tv_to_user_login").performClick();
            }
            idleFor(0);
        }
        Fragment account = shownFragment(login);
        assertEquals("account", account.getTag());
        type(account.getView(), "et_user_name", user);
        type(account.getView(), "et_user_pwd", pwd);
        view(account, "btn_enter_game").performClick();
        // Login is done once the game's login listener has recorded a line.
        await("login", () -> !callbacks("login").isEmpty());
        idleFor(0);
    }

    protected static Collection<Map<String, String>> all(String path) {
        // The same list as server.requests, typed as a Collection.
        return server.requests(path);
    }
}
