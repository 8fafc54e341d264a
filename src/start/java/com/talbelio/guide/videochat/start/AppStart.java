/*
 * Runs the app once from its launcher activity through AndroidHost and prints what was on screen.
 * Each activity is printed as it leaves, through onLeave, and the activity still on top when time
 * runs out is printed last.
 */
package com.talbelio.guide.videochat.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its Android host here: starts the stub server, creates the
 * application and the launcher activity as Android does, runs the main looper for a while (or
 * until the app closes) and prints each activity it reaches with the visible texts of its screen.
 * Not part of the test run; see README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AndroidHost host = new AndroidHost();
        host.onLeave = AppStart::print;
        host.launch();
        // Long.getLong reads a system property, so -Dstart.seconds=30 runs for up to 30 000 ms,
        // ending early when the last activity closes.
        host.runUntil(() -> host.top() == null, Long.getLong("start.seconds", 10) * 1000);
        if (host.top() != null) {
            print(host.top());
        }
    }

    private static void print(Activity activity) {
        // Each screen starts with == and its class's simple name, followed by its texts indented
        // three spaces.
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : AndroidHost.visibleTexts(activity)) {
            System.out.println("   " + text);
        }
    }
}
