/*
 * Prints the local server's URL, the game's first callback minus its prefix, and which fragment
 * the login activity shows, in that order, all to standard output.
 */
package com.calrinex.example;

import android.app.Fragment;

import com.calrinex.SdkTestBase;
import com.calrinex.activity.QyLoginActivity;

import org.junit.Test;

/**
 * Starts the example game on Robolectric against the platform stand-in (on a free port of this
 * machine, see SdkTestBase) and shows what a player sees first. Not part of the test suite; run it
 * with the README's start command. It asserts nothing.
 */
public class ExampleGameRun extends SdkTestBase {

    @Test
    public void run() {
        System.out.println("[run] platform stand-in at " + server.url());
        startGame();
        // Cuts off the first six characters, the length of "init: ", without checking that they
        // match; get(0) needs at least one callback already recorded.
        System.out.println("[run] init result: " + game.callbacks.get(0).substring("init: ".length()));
        QyLoginActivity login = openLogin();
        Fragment first = shownFragment(login);
        System.out.println("[run] login pressed: " + login.getClass().getSimpleName() + " shows "
                + (first == null ? "no screen" : first.getClass().getSimpleName() + " (" + first.getTag() + ")"));
    }
}
