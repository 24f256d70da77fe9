/*
 * The README's start: MainActivity under Robolectric, with this console playing the page. It
 * prints the URL the WebView loaded, posts each line of standard input through the page interface
 * "androidwrapper", runs the main looper, and prints every script the app then runs in the WebView.
 * End of input closes the activity.
 */
package com.evdero.basketball;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Page.class)
public class ConsoleSession {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(ConsoleSession.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        System.out.println("loaded " + shadowOf(Page.webView(activity)).getLastLoadedUrl());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        int printed = 0;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            Page.post(activity, line.trim());
            printed = print(printed);
        }
        controller.pause().stop().destroy();
        print(printed);
    }

    private static int print(int printed) {
        for (; printed < Page.scripts.size(); printed++) {
            System.out.println(Page.scripts.get(printed));
        }
        System.out.flush();
        return printed;
    }
}
