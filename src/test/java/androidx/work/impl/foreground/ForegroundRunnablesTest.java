/*
 * Tests the runnables used by the foreground service: posting and cancelling notifications by id,
 * and WorkStateNotifier, which starts constraint tracking only for a spec that exists and has
 * constraints. A real SystemForegroundService is built through Robolectric, and its dispatcher's
 * maps are read directly.
 */
package androidx.work.impl.foreground;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.AlarmSchedulerTest;
import androidx.work.impl.model.WorkSpec;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class ForegroundRunnablesTest {
    /**
     * Field initializers run in order, so the inline WorkManager is installed as delegate before
     * the service below is created.
     */
    WorkDatabase db = AlarmSchedulerTest.wm().getWorkDatabase();
    SystemForegroundService s = Robolectric.buildService(SystemForegroundService.class).create().get();

    @Test public void posterPostsAndCancellerCancelsById() {
        ShadowNotificationManager nm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
        Notification n = new Notification();
        // Two ids are posted so that cancelling 7 can be shown to leave 8 alone.
        new NotificationPoster(s, 7, n).run();
        new NotificationPoster(s, 8, new Notification()).run();
        assertSame(n, nm.getNotification(7));
        new NotificationCanceller(s, 7).run();
        assertNull(nm.getNotification(7));
        assertNotNull(nm.getNotification(8));
    }

    @Test public void notifierTracksOnlySpecsWithConstraints() {
        SystemForegroundDispatcher d = s.mDispatcher;
        WorkSpec a = new WorkSpec("a", "W");
        a.constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        db.workSpecDao().insertWorkSpec(a);
        db.workSpecDao().insertWorkSpec(new WorkSpec("b", "W"));
        // "b" has no constraints and "x" is not in the database; neither may be tracked.
        new WorkStateNotifier(d, db, "b").run();
        new WorkStateNotifier(d, db, "x").run();
        assertTrue(d.mWorkSpecById.isEmpty() && d.mTrackedWorkSpecs.isEmpty());
        // An untracked spec reads as met; once tracked, its network requirement is reported unmet
        // here.
        assertTrue(d.mConstraintsTracker.areAllConstraintsMet("a"));
        new WorkStateNotifier(d, db, "a").run();
        assertEquals("a", d.mWorkSpecById.get("a").id);
        assertEquals(1, d.mTrackedWorkSpecs.size());
        assertFalse(d.mConstraintsTracker.areAllConstraintsMet("a"));
    }
}
