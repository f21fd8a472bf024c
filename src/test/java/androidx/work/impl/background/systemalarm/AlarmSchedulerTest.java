/*
 * Checks that AlarmScheduler gives each work spec a system id drawn from a stored counter, keeps
 * that id when the spec is scheduled again, and sets one exact RTC_WAKEUP alarm whose pending
 * intent carries the id as its request code. Robolectric's alarm manager shadow exposes the
 * scheduled alarms to the assertions.
 */
package androidx.work.impl.background.systemalarm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.Preference;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {
    /**
     * Builds a WorkManagerImpl whose executors run tasks on the calling thread, so database writes
     * are done before the next assertion, and installs it as the delegate instance;
     * ForegroundRunnablesTest reuses it.
     */
    public static WorkManagerImpl wm() {
        Configuration cfg = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        WorkManagerImpl w = new WorkManagerImpl(RuntimeEnvironment.getApplication(), cfg, new WorkManagerTaskExecutor(cfg.getTaskExecutor()), true);
        WorkManagerImpl.setDelegate(w);
        return w;
    }

    /**
     * Preference key of the next id the scheduler will hand out.
     */
    static final String K = "next_alarm_manager_id";
    Context c = RuntimeEnvironment.getApplication();
    WorkManagerImpl w = wm();
    ShadowAlarmManager am = shadowOf((AlarmManager) c.getSystemService(Context.ALARM_SERVICE));
    { for (String s : new String[] {"a", "b"}) w.getWorkDatabase().workSpecDao().insertWorkSpec(new WorkSpec(s, "W")); }

    /**
     * id is the spec's stored system id, next the counter after the call, and time the trigger of
     * the single alarm in milliseconds.
     */
    void check(String spec, int id, long next, long time) {
        assertEquals(id, w.getWorkDatabase().systemIdInfoDao().getSystemIdInfo(spec).systemId);
        assertEquals(next, (long) w.getWorkDatabase().preferenceDao().getLongValue(K));
        List<ScheduledAlarm> l = am.getScheduledAlarms();
        assertEquals(1, l.size());
        ScheduledAlarm a = l.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
        assertEquals(time, a.getTriggerAtMs());
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, a.getWindowLengthMs());
        assertEquals(id, shadowOf(a.operation).getRequestCode());
    }

    @Test public void scheduleReuseAndCancel() {
        AlarmScheduler.scheduleAlarm(c, w, "a", 1000);
        check("a", 0, 1, 1000);
        // Same spec again: id 0 is reused, the counter stays at 1, and the alarm is replaced
        // rather than added.
        AlarmScheduler.scheduleAlarm(c, w, "a", 2000);
        check("a", 0, 1, 2000);
        AlarmScheduler.cancelAlarm(c, "a", 0);
        assertTrue(am.getScheduledAlarms().isEmpty());
    }

    @Test public void counterWrapsToZero() {
        // With the counter at Integer.MAX_VALUE the spec takes that id and the next one wraps to 0
        // instead of going negative.
        w.getWorkDatabase().preferenceDao().insertPreference(new Preference(K, (long) Integer.MAX_VALUE));
        AlarmScheduler.scheduleAlarm(c, w, "b", 5);
        check("b", Integer.MAX_VALUE, 0, 5);
    }
}
