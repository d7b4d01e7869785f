/*
 * Runs the app once on Robolectric against a local RadioServer and prints how far it got. It
 * launches whatever activity the manifest's launch intent names and waits until the settings load
 * or a toast appears. Then it lets two more seconds pass and prints the progress view's state,
 * each more app and the latest toast, and stops the server.
 */
package radios.diver.radio.online;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import radios.diver.radio.online.Classes.Moreapp;
import radios.diver.radio.online.Helpers.API;
import radioserver.RadioServer;

/**
 * The README's start, not a test: plays the host's part, starting the radio server of stubs/ and
 * launching the launcher activity as Android does. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        RadioServer server = new RadioServer(0);
        API.BASE_URL = server.url();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is found by name from the launch intent's component, so the launcher
        // is whichever activity the manifest declares.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Either outcome ends the wait: moreApps set means an online start, and a toast means the
        // offline message. The wait lasts at most 500 rounds of 10 ms.
        for (int i = 0; i < 500 && VALUES.moreApps == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Started " + splash.getLocalClassName() + ", loading "
                + (splash.findViewById(R.id.progress).isShown() ? "still shown" : "over"));
        for (Moreapp other : VALUES.moreApps == null ? List.<Moreapp>of() : VALUES.moreApps)
            System.out.println("More apps: " + other.getName() + " (" + other.getId() + ")");
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        server.stop();
    }
}
