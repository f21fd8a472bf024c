/*
 * Drives the app through Host.launch twice in one test, first as a new user and then as a
 * returning one. Each time it prints the main screen's visible texts and saves a PNG of it under
 * target. The first start must land on XBoostMainActivity with the policy dialog showing.
 * Accepting that dialog is what lets the second start pass without a new visible dialog. The
 * lifecycle initializer has to be set up before the first launch.
 */
package com.fentavio.xboost;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: the app as Android starts it, printed on a first and a later start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStartTest {

    @After
    public void tearDown() {
        // Host.started is static, so without this the controllers from this test would carry over
        // into the next one.
        Host.stopAll();
    }

    @Test
    public void startsFromTheLauncherOnAFirstAndALaterStart() throws Exception {
        // Android starts lifecycle-process's initializer before the first activity.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);

        Activity first = Host.launch();
        assertTrue(first instanceof XBoostMainActivity);
        Dialog policy = show("first start", first);
        assertTrue(policy != null && policy.isShowing());
        // A new user accepts the policies.
        policy.findViewById(R.id.acceptButton).performClick();

        Activity later = Host.launch();
        assertTrue(later instanceof XBoostMainActivity);
        Dialog dialog = show("later start", later);
        // The later start passes in three cases: no dialog was ever shown, the latest dialog is
        // still the policy dialog accepted on the first start, or whatever was shown is no longer
        // showing.
        assertTrue(dialog == null || dialog == policy || !dialog.isShowing());
        assertFalse(later.isFinishing());
    }

    /**
     * Returns the latest dialog even when it is not showing, so callers must check isShowing
     * themselves.
     */
    private static Dialog show(String name, Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        System.out.println("== Main screen, " + name + ": " + Host.texts(screen));
        Dialog dialog = Host.latestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog on it: " + Host.texts(dialog.getWindow().getDecorView()));
        }
        // Relies on the decor view having been laid out by Host.start; a zero width or height
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // For the name "later start" the file is target/main-screen-later-start.png. The target
        // directory must already exist, or FileOutputStream throws.
        String file = "target/main-screen-" + name.replace(' ', '-') + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture: " + file);
        return dialog;
    }
}
