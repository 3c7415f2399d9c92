/*
 * Drives the whole app under Robolectric with no device. launch builds the launcher activity, and
 * settle plays the system's part: it starts each requested activity, runs the main looper, and
 * destroys finished activities until no start request remains. run replays a file of calls by
 * reflection, converting each tab-separated argument to its parameter type. report prints only
 * what is new since the last report, using counts of log lines, dialogs and toasts. UBridgeTest
 * reuses launch and settle, so the shared static state is reset on every launch.
 */
package com.fakerandroid.boot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.pririzo.UBridge;
import com.rentato.util.GameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The start for a person: mvn -q test -Dtest=RunApp -Dcalls=FILE. Launches the app as Android
 * would, then plays the game's part: each line of FILE is one call, "Class.method" (UBridge or
 * GameManager) and its arguments separated by tabs. After each call it prints the return value
 * and what the app did: new log lines, started intents, shown dialogs and toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    /**
     * How many log lines, dialogs and toasts were already reported; report prints past these
     * counts and then moves them up.
     */
    private int logs, dialogs, toasts;

    /**
     * Static so settle can see the controllers that launch created; cleared on each launch so
     * controllers from an earlier run are never driven again.
     */
    private static final List<ActivityController<?>> activities = new ArrayList<>();

    /**
     * Intents started during launch, kept so run can report them before its first call.
     */
    private static List<Intent> launchIntents;

    /**
     * Starts the app's content provider (Robolectric creates providers only when first used) and
     * the launcher activity, as Android does after the application, and lets the splash pass.
     */
    public static ActivityController<FakerActivity> launch() {
        // Comes before the activity is built, so whatever the provider sets up is ready when
        // onCreate runs.
        Robolectric.setupContentProvider(InitializationProvider.class);
        activities.clear();
        // setup drives the activity through create, start, resume and becoming visible, in the
        // order Android uses.
        ActivityController<FakerActivity> controller = Robolectric.buildActivity(FakerActivity.class).setup();
        activities.add(controller);
        launchIntents = settle();
        return controller;
    }

    /**
     * Plays Android's part: starts each activity that the app asked for, runs the main looper for
     * two seconds (the stand-in ad networks answer within one), destroys the activities that
     * finished; returns the intents started.
     */
    public static List<Intent> settle() {
        List<Intent> started = new ArrayList<>();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        do {
            // getNextStartedActivity returns the newest intent first, so each one is inserted at
            // this round's start index. That restores start order within the round and appends
            // rounds one after another: starts A, B, C come back as C, B, A and end as [A, B, C].
            int round = started.size(); // the newest intent comes first
            for (Intent intent; (intent = app.getNextStartedActivity()) != null; started.add(round, intent)) {
                // Intents with no explicit component, such as view, mail and chooser intents, are
                // recorded but not launched.
                if (intent.getComponent() != null) {
                    try {
                        // The activity class is loaded from the component name and built with the
                        // intent, so getIntent returns it. A class name that cannot be found stops
                        // the run.
                        activities.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            // Runs every task due within two seconds on the simulated clock, so delayed callbacks
            // inside that window fire here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            for (ActivityController<?> controller : activities) {
                // Finished activities are taken down as the system would do it; the isDestroyed
                // check stops an already destroyed one from being driven a second time.
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            }
        } while (app.peekNextStartedActivity() != null);
        return started;
    }

    @Test
    public void run() throws Exception {
        System.out.println("= launch");
        launch();
        report(launchIntents);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("= " + line.replace('\t', ' '));
            // The -1 limit keeps trailing empty fields, so a line ending in a tab still passes an
            // empty string as its last argument.
            String[] parts = line.split("\t", -1);
            // Overloads are told apart only by argument count.
            Method method = find(parts[0], parts.length - 1);
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                String arg = parts[i + 1];
                // Only int, long and boolean parameters are converted; every other parameter gets
                // the raw string. Boolean.valueOf gives true only for "true" in any case, and a
                // non-numeric int or long argument throws.
                args[i] = type == int.class ? Integer.valueOf(arg) : type == long.class ? Long.valueOf(arg)
                        : type == boolean.class ? Boolean.valueOf(arg) : arg;
            }
            // The target is null, so only static methods can be called.
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("  returned " + result);
            }
            List<Intent> started = settle();
            // GameManager acts from another thread. The 1100 ms wait spans at least two of its
            // polls, and the second settle collects what they caused.
            if (method.getDeclaringClass() == GameManager.class) {
                Thread.sleep(1100); // GameManager's polling thread looks every 500 ms
                started.addAll(settle());
            }
            report(started);
        }
    }

    private static Method find(String name, int argCount) throws NoSuchMethodException {
        String[] parts = name.split("\\.");
        // Any class name other than GameManager means UBridge, and a name with no dot throws.
        for (Method method : (parts[0].equals("GameManager") ? GameManager.class : UBridge.class).getMethods()) {
            if (method.getName().equals(parts[1]) && method.getParameterCount() == argCount) {
                return method;
            }
        }
        throw new NoSuchMethodException(name + " with " + argCount + " arguments");
    }

    private void report(List<Intent> started) {
        List<ShadowLog.LogItem> all = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : all.subList(logs, all.size())) {
            if (!Set.of("LifecycleMonitor", "OverlayConfig", "WindowOnBackDispatcher").contains(item.tag)) // Android's own
                System.out.println("  log " + item.tag + ": " + item.msg);
        }
        logs = all.size();
        for (Intent intent : started) {
            // For a chooser, the wrapped intent is printed too, after "of".
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("  intent " + intent.toUri(0) + (inner == null ? "" : " of " + inner.toUri(0)));
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown.subList(dialogs, shown.size())) {
            // Every shown dialog is cast to AlertDialog, so a dialog of another kind throws here.
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("  dialog " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
        }
        dialogs = shown.size();
        // Only the latest toast's text is printed, so several toasts after one call show as a
        // single line while the count still moves past all of them.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
    }
}
