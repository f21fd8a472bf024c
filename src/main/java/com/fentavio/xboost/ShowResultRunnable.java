/*
 * Finishes a boost task on its activity: the boosting overlay goes, the result text is kept and
 * shown as a toast, and the game named by lastPackageName is launched.
 */
package com.fentavio.xboost;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Ends the boost: hides the overlay, shows how much memory was freed and opens the game.
 */
public class ShowResultRunnable implements Runnable {
    public final XBoostMainActivity.BoostTask task;
    public final String result;

    public ShowResultRunnable(XBoostMainActivity.BoostTask task, String result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        XBoostMainActivity activity = task.getActivity();
        activity.findViewById(R.id.boosting_layout).setVisibility(View.GONE);
        // Kept on the activity so the last boost message can still be read after the toast is
        // gone.
        activity.lastMessage = result;
        Toast.makeText(activity, result, Toast.LENGTH_LONG).show();
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.lastPackageName);
        // getLaunchIntentForPackage gives null when the package has no launcher activity or is no
        // longer installed, so nothing is started then.
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        }
    }
}
