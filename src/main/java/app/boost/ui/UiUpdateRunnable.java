package app.boost.ui;

import callback.Callbacks;
import widgets.ProgressAnimation;

/**
 * Runs one of three UI updates, chosen by kind. The type of target has to match the kind, or the
 * cast throws ClassCastException.
 */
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
            // Shows the RAM percentage and animates performanceBar from 0 up to that value over
            // one second.
            case 0: {
                StatusFragment statusFragment = (StatusFragment) target;
                int ramPercent = value;
                final StatusFragment sf = statusFragment;
                statusFragment.ramPercentText.setTextColor(0xFF00FF00);
                sf.ramPercentText.setText(String.valueOf(ramPercent + "%"));
                ProgressAnimation progressAnimation = new ProgressAnimation(sf.performanceBar, 0, ramPercent);
                progressAnimation.setDuration(1000);
                sf.performanceBar.startAnimation(progressAnimation);
                return;
            }
            case 1: {
                StatusFragment statusFragment = (StatusFragment) target;
                int temperature2 = value;
                final StatusFragment sf2 = statusFragment;
                statusFragment.networkText.setText(String.format(String.valueOf(temperature2)));
                // Yellow from 80 through 200, red above 200, red with "-" at 0, and green
                // otherwise, including negative values. 200 itself is yellow because the first
                // test is checked first.
                if (temperature2 >= 80 && temperature2 <= 200) {
                    sf2.networkText.setTextColor(0xFFFFFF00);
                } else if (temperature2 >= 200) {
                    sf2.networkText.setTextColor(0xFFFF0000);
                } else if (temperature2 == 0) {
                    sf2.networkText.setTextColor(0xFFFF0000);
                    sf2.networkText.setText("-");
                } else {
                    sf2.networkText.setTextColor(0xFF00FF00);
                }
                return;
            }
            // Every other kind passes the value to an IntCallback.
            default: {
                Callbacks.IntCallback valueCallback = (Callbacks.IntCallback) target;
                valueCallback.onValue(value);
                return;
            }
        }
    }
}
