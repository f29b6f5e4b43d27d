/*
 * Builds a fresh AppActivity for each test: it resets TradHelper's mutable statics, binds the
 * advertising ID service, optionally installs the Play Store and a chooser activity, hooks the
 * script listener, then runs the activity through setup. Tests call send, which pushes one message
 * through JsbBridge and settles, then read received or has. settle makes asynchronous work visible
 * by idling the paused main looper and waiting for pool threads.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.cocos.lib.JsbBridge;
import com.google.android.gms.ads.identifier.AdvertisingIdService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts AppActivity as a new app process would, on a host that has (or lacks) the Play Store,
 * the advertising ID service and a share chooser, and plays the script's end of the bridge.
 */
class Host {
    /**
     * Copy-on-write because replies may be added from pool threads while the test thread streams
     * the list.
     */
    final List<String> received = new CopyOnWriteArrayList<>();
    final ActivityController<AppActivity> controller;
    final AppActivity activity;

    /**
     * hostApps adds the Play Store and a share chooser; print echoes each reply and started
     * activity to stdout.
     */
    Host(boolean hostApps, boolean print) throws Exception {
        // A new process starts with TradHelper's statics at their defaults.
        for (Field field : TradHelper.class.getDeclaredFields()) {
            // Field.set with null throws on a primitive, so every non-final static other than a
            // Handler must be a boolean or a reference; Strings go back to the empty string, not
            // null.
            if (!Modifier.isFinal(field.getModifiers()) && field.getType() != Handler.class) {
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? false : field.getType() == String.class ? "" : null);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Bound even without the Play Store, so that only UniqueID's own check keeps the ID back.
        Intent adId = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        // Any bindService for this intent now connects in-process to AdvertisingIdService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(adId,
                new ComponentName("com.google.android.gms", AdvertisingIdService.class.getName()), new AdvertisingIdService());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        if (hostApps) {
            PackageInfo playStore = new PackageInfo();
            playStore.packageName = "com.android.vending";
            pm.installPackage(playStore);
            // A chooser activity with an ACTION_CHOOSER filter in the DEFAULT category, so a
            // chooser intent resolves and share_app can start it.
            ComponentName chooser = new ComponentName("android", "ChooserActivity");
            pm.addActivityIfNotPresent(chooser);
            IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(chooser, filter);
        }
        JsbBridge.setScriptListener((name, arg) -> {
            // String concatenation turns a null argument into "null", so start's request is logged
            // as initAd null.
            received.add(name + " " + arg);
            if (print) {
                printStarted();
                System.out.println("script <- " + name + " " + arg);
            }
        });
        // setup runs create through resume, so onCreate has already sent initAd when the
        // constructor returns.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    void send(String name, String arg) throws InterruptedException {
        JsbBridge.sendFromScript(name, arg);
        // The callback runs synchronously, but posted closes and pool work need settle to finish.
        settle();
    }

    /**
     * Idles the main looper until no thread is running a pool task such as initApp, within 5 s.
     */
    void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        boolean working;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            working = false;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                String frames = Arrays.toString(thread.getValue());
                // A pool worker inside runWorker but not waiting in getTask is running a task;
                // idle workers sit in getTask.
                working |= thread.getKey() != Thread.currentThread() && frames.contains("runWorker") && !frames.contains("getTask");
            }
        } while (working && System.currentTimeMillis() < end);
        // One last idle delivers whatever the final task posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints the activities that the app has started since the last call.
     */
    static void printStarted() {
        // Each getNextStartedActivity call removes that intent, so nothing is printed twice.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("started " + started.getAction() + (shared == null ? "" : ": " + shared.getStringExtra(Intent.EXTRA_TEXT)));
        }
    }

    boolean has(String prefix) {
        return received.stream().anyMatch(message -> message.startsWith(prefix));
    }
}
