package com.fentavio.xboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Starts the boost once the boosting animation has played.
 */
public class BoostAnimationListener extends AnimatorListenerAdapter {
    public final XBoostMainActivity activity;

    public BoostAnimationListener(XBoostMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Every game opened adds a new listener, so this one goes once it has run.
        animation.removeListener(this);
        // BoostTask is an inner class, so it is created through the activity instance.
        activity.new BoostTask(activity).execute();
    }
}
