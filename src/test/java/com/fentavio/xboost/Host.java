package com.fentavio.xboost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Runs the app the way Android does: launcher intent, then each activity it starts. */
public class Host {
    /**
     * Shared by every test in the process. stopAll empties it, so each test must call stopAll in
     * its teardown.
     */
    public static final List<ActivityController<?>> started = new ArrayList<>();

    public static XBoostApp app() {
        return (XBoostApp) RuntimeEnvironment.getApplication();
    }

    /** Lets posted work, timers and background threads finish. */
    public static void settle() {
        // 20 rounds of 100 ms give 2 s of main-looper time. The real 10 ms sleeps give real
        // background threads about 200 ms to post results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        settle();
        return controller.get();
    }

    /** Starts the launcher activity and follows every activity it starts; returns the last. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        Activity activity = start(SplashActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // Follows the chain until nothing more is started. Every started intent must name its
        // component class.
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            activity = start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        }
        return activity;
    }

    /** Stops every started activity, so the process lifecycle is back in the background. */
    public static void stopAll() {
        for (ActivityController<?> controller : started) {
            // Runs in lifecycle order. Going straight to destroy would skip the pause and stop
            // callbacks.
            controller.pause().stop().destroy();
        }
        started.clear();
        // The extra second covers lifecycle-process's short delay before it reports the app as
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The visible texts under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree. Empty TextViews add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
