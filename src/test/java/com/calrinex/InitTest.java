/*
 * Starts the game with the scripted server set to answer in a given way, then checks the init
 * callback, the shared AppConfig state and the requests the server recorded. Each test sets the
 * server flags before startGame, since init runs during the start.
 */
package com.calrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calrinex.config.AppConfig;
import com.calrinex.example.ExampleGameActivity;

import org.junit.Test;

import java.util.Map;

public class InitTest extends SdkTestBase {

    @Test
    public void initReportsSuccessWithTheSessionTheServerIssued() {
        startGame();

        assertEquals("[init: success]", game.callbacks.toString());
        assertTrue(AppConfig.IS_INIT_SUCCESS);
        // the update check that follows init is sent inside the session init opened
        Map<String, String> update = server.last("/Api/Common/SdkUpdate");
        assertFalse(AppConfig.Token.isEmpty());
        assertEquals(AppConfig.Token, update.get("token"));
        assertEquals(AppConfig.Sessid, update.get("sessid"));
        // The init request's appid comes from the example game's APP_ID constant.
        assertEquals(String.valueOf(ExampleGameActivity.APP_ID), server.last("/Api/Common/SdkInit").get("appid"));
    }

    @Test
    public void initRefusedByTheServerReachesFail() {
        server.set("initRefuse", "应用已停用");
        startGame();

        assertEquals("[init fail: fail]", game.callbacks.toString());
        assertEquals("应用已停用", toast());
        assertFalse(AppConfig.IS_INIT_SUCCESS);
    }

    @Test
    public void initOrUpdateAnswerThatIsNoJsonReachesFail() {
        // The same test starts the game twice. The first start breaks the init answer and the
        // second the update answer. Both end in the same fail callback, so only the toast shows
        // which step failed.
        server.set("notJson", "/Api/Common/SdkInit");
        startGame();
        assertEquals("[init fail: fail]", game.callbacks.toString());
        assertEquals("网络连接失败，请检查您的网络连接!", toast());
        assertFalse(AppConfig.IS_INIT_SUCCESS);

        server.set("notJson", "/Api/Common/SdkUpdate");
        startGame();
        assertEquals("[init fail: fail]", game.callbacks.toString());
        assertEquals("更新失败!", toast());
    }
}
