package remoteconfig;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.boost.ui.MainActivityHost;

/**
 * Runs when a remote config fetch completes: a successful fetch is activated, then the mini game
 * flag is read again.
 */
public class SdkInitTask implements OnCompleteListener<Void> {
    public final MainActivityHost activity;

    /**
     * kind names the start-up step the caller hands this to; the fetch is the only one.
     */
    public SdkInitTask(MainActivityHost activity, int kind) {
        // kind is not stored.
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            activity.remoteConfig.activate();
        }
        // This also runs when the fetch failed, and then it reads the previously activated or
        // default values.
        activity.fetchMiniGameVisibility();
    }
}
