/*
 * Carries one int value to the UI thread and applies it according to kind: 0 shows a RAM
 * percentage and animates the status bar up to it, 1 shows a ping time colored by range, and any
 * other kind passes the value to an IntCallback target. The target is cast for each kind, so the
 * caller must pair the right target type with the kind.
 */
package app.boost.ui;

import android.graphics.Color;

import callback.Callbacks;
import widgets.ProgressAnimation;

public final class UiUpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public UiUpdateRunnable(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                StatusFragment statusFragment = (StatusFragment) target;
                int ramPercent = value;
                statusFragment.ramPercentText.setTextColor(Color.GREEN);
                statusFragment.ramPercentText.setText(ramPercent + "%");
                // Animates the bar from 0 up to the percentage over one second.
                ProgressAnimation progressAnimation = new ProgressAnimation(statusFragment.performanceBar, 0, ramPercent);
                progressAnimation.setDuration(1000);
                statusFragment.performanceBar.startAnimation(progressAnimation);
                return;
            }
            case 1: {
                StatusFragment statusFragment = (StatusFragment) target;
                int pingMillis = value;
                statusFragment.networkText.setText(String.valueOf(pingMillis));
                // 80 to 200 ms is yellow, above 200 red, 0 means no result and shows a red dash,
                // and anything else is green; 200 itself matches this first test.
                if (pingMillis >= 80 && pingMillis <= 200) {
                    statusFragment.networkText.setTextColor(Color.YELLOW);
                } else if (pingMillis >= 200) {
                    statusFragment.networkText.setTextColor(Color.RED);
                } else if (pingMillis == 0) {
                    statusFragment.networkText.setTextColor(Color.RED);
                    statusFragment.networkText.setText("-");
                } else {
                    statusFragment.networkText.setTextColor(Color.GREEN);
                }
                return;
            }
            default: {
                Callbacks.IntCallback valueCallback = (Callbacks.IntCallback) target;
                valueCallback.onValue(value);
                return;
            }
        }
    }
}
