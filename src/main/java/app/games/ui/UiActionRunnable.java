/*
 * Runs one of two unrelated actions, picked by kind, and receives its inputs as untyped objects
 * that each branch casts. Kind 0 starts a game boost: it counts installed user apps and disables
 * the dialog buttons. It then records the game in preferences and on the main activity, and shows
 * and plays the boost animation. Any other kind passes an event to a datatransport
 * DefaultScheduler. Callers must pass the exact types the chosen branch casts to, or run throws
 * ClassCastException.
 */
package app.games.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.fentavio.xboost.BoostAnimationListener;
import com.fentavio.xboost.R;
import com.fentavio.xboost.XBoostMainActivity;
import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;

import prefs.Prefs;

import java.util.List;
import java.util.Objects;

public final class UiActionRunnable implements Runnable {
    public final Object arg2;
    /**
     * The meaning of target and the three args depends on kind, as the casts in each branch show.
     */
    public final Object target;
    public final Object arg1;
    public final Object arg3;
    public final int kind;

    public UiActionRunnable(Object target, Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                GameAdapter adapter = (GameAdapter) this.target;
                RelativeLayout openButton = (RelativeLayout) this.arg1;
                TextView closeIcon = (TextView) this.arg2;
                TextView removeIcon = (TextView) this.arg3;

                int totalInstalledApps = 0;
                // The count is reset before the loop, so it reads zero when no app qualifies.
                adapter.installedCount = totalInstalledApps;

                List<ApplicationInfo> packages;
                PackageManager pm;
                pm = adapter.context.getPackageManager();
                //get a list of installed apps.
                packages = pm.getInstalledApplications(0);

                for (ApplicationInfo packageInfo : packages) {
                    // FLAG_SYSTEM is the lowest bit, so the masked value is 1 exactly for system
                    // apps, which are skipped along with this app itself. With 40 apps, 30 of them
                    // system, the count ends at 9.
                    if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) continue;
                    if (packageInfo.packageName.equals(adapter.context.getPackageName())) continue;
                    totalInstalledApps++;
                    Log.d("!1212", totalInstalledApps + "");
                    // Written on every pass, so the field ends at the final count.
                    adapter.installedCount = totalInstalledApps;

                }

                // All three dialog buttons are disabled so further taps cannot start a second
                // boost while the animation runs.
                openButton.setClickable(false);
                closeIcon.setClickable(false);
                removeIcon.setClickable(false);

                // Saves the opened game as the latest history entry, by name and by package.
                Prefs.putString("GAME_HISTORY_GAME_NAME", adapter.selectedName);
                Prefs.putString("GAME_HISTORY_PACKAGE_NAME", adapter.selectedPackage);

                ((XBoostMainActivity) adapter.context).lastPackageName = adapter.selectedPackage;
                ((XBoostMainActivity) adapter.context).findViewById(R.id.boosting_layout).setVisibility(RelativeLayout.VISIBLE);
                LottieAnimationView animationView = ((XBoostMainActivity) adapter.context).findViewById(R.id.animationView);
                // The listener is registered before playAnimation() is called.
                animationView.addAnimatorListener(new BoostAnimationListener((XBoostMainActivity) adapter.context));
                animationView.playAnimation();

                break;
            default:
                DefaultScheduler scheduler;
                TransportContext transportContext;
                final TransportScheduleCallback callback;
                EventInternal eventInternal;

                // The default kind expects the scheduler, transport context, callback and event in
                // that order, which differs from the argument order of schedule, where the event
                // comes before the callback.
                scheduler = (DefaultScheduler) this.target;
                transportContext = (TransportContext) this.arg1;
                callback = (TransportScheduleCallback) this.arg2;
                eventInternal = (EventInternal) this.arg3;

                // A null scheduler fails here with NullPointerException before any scheduling is
                // attempted.
                Objects.requireNonNull(scheduler);
                // The scheduler looks the backend up on its executor. An unregistered backend is
                // not thrown; it is reported through the callback as an IllegalArgumentException.
                scheduler.schedule(transportContext, eventInternal, callback);
        }
    }
}
