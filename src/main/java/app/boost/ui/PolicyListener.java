/*
 * Policy consent callback that only logs acceptance; it ignores hasAccepted and never uses the
 * stored activity.
 */
package app.boost.ui;

import android.util.Log;

import policy.PolicyConsent;

public class PolicyListener implements PolicyConsent.Listener {
    public final MainActivityHost activity;
    public PolicyListener(MainActivityHost activity) {
        this.activity = activity;
    }

    @Override
    public void onPolicyAccepted(boolean hasAccepted) {
        Log.e("MainActivity", "Policies accepted");
    }
}
