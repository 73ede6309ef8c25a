/*
 * Runs CustomActivity as a scripted session: each ;-separated call is echoed with "> ", then
 * handled as a lifecycle step, a wait or a reflective call, and the call's return value is echoed
 * with "< " (null for void methods).
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the hosts' part and no more. Android's: create the manifest's content providers,
 * then start CustomActivity ("background" and "foreground" stop and restart it). Unity's: call
 * CustomActivity's methods by name, as C# does, from -Dunity.calls="switchInterTo 2;showInter;
 * sendEvent level_up"; "wait N" lets N seconds pass. The main looper runs a second after each call,
 * and the log, with what Unity receives under the tag "Unity", goes to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.setupContentProvider(InitializationProvider.class);
        ActivityController<CustomActivity> controller = Robolectric.buildActivity(CustomActivity.class).setup();
        idle(1);
        for (String call : System.getProperty("unity.calls", "").split(";")) {
            // The limit of 3 gives a name and at most two arguments, the second keeping its
            // spaces, so "sendEvent win [..JSON..]" passes the JSON whole.
            String[] words = call.trim().split(" ", 3);
            System.out.println("> " + call.trim());
            if (words[0].equals("background")) {
                controller.pause().stop();
            } else if (words[0].equals("foreground")) {
                controller.restart().resume();
            } else if (words[0].equals("wait")) {
                // Real sleep lets threads outside the main looper, such as AppsFlyer's, run; the
                // idle then moves Robolectric's clock by the same N seconds.
                Thread.sleep(Long.parseLong(words[1]) * 1000);
                idle(Long.parseLong(words[1]));
            } else if (!words[0].isEmpty()) {
                System.out.println("< " + invoke(controller.get(), words));
            }
            idle(1);
        }
    }

    private static Object invoke(CustomActivity activity, String[] words) throws Exception {
        for (Method method : CustomActivity.class.getDeclaredMethods()) {
            // Matches by name and count only; the first match wins, in whatever order
            // getDeclaredMethods gives.
            if (method.getName().equals(words[0]) && method.getParameterCount() == words.length - 1) {
                Object[] args = new Object[words.length - 1];
                for (int i = 0; i < args.length; i++) {
                    // int parameters go through Integer.valueOf and every other parameter gets the
                    // raw String.
                    args[i] = method.getParameterTypes()[i] == int.class ? Integer.valueOf(words[i + 1]) : words[i + 1];
                }
                method.setAccessible(true);
                return method.invoke(activity, args);
            }
        }
        throw new NoSuchMethodException(words[0]);
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
