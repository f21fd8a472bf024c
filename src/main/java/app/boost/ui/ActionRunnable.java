/*
 * Runs one of three deferred actions on a MainActivityHost, chosen by type. A type of 0 ends the
 * double-back-press window, 1 shows the action bar if present, and any other value enters
 * immersive mode.
 */
package app.boost.ui;

public final class ActionRunnable implements Runnable {

    public final int type;

    public final MainActivityHost activity;

    public ActionRunnable(MainActivityHost activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                activity.backPressPending = false;
                break;
            case 1:
                final androidx.appcompat.app.ActionBar ab = activity.getSupportActionBar();
                if (ab != null) {
                    ab.show();
                }
                break;
            default:
                activity.enterImmersiveMode();
                break;
        }
    }
}
