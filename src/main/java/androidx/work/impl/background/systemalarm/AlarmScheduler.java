/*
 * Schedules and cancels exact wake-up alarms that deliver a delay-met command for a work spec.
 * scheduleAlarm reuses the system id stored for the work spec, cancelling and re-setting its
 * alarm. Otherwise it takes a fresh id from a counter in the preference table and records the
 * pairing. The id is also the PendingIntent request code, so setExactAlarm and cancelAlarm reach
 * the same pending intent only when given the same work spec id and alarm id.
 */
package androidx.work.impl.background.systemalarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.Preference;
import androidx.work.impl.model.SystemIdInfo;
import androidx.work.impl.model.SystemIdInfoDao;
import androidx.work.impl.utils.IdGenerator;

/**
 * Helper class for setting and canceling alarms.
 */

public class AlarmScheduler {
    /**
     * Log tag used for the cancellation debug message below.
     */
    public static final String TAG = Logger.tagWithPrefix("Alarms");

    // Sets an alarm for a work spec and stores an associated alarm id in the database.
    // 设置给定worker规则的定时器，并刷新对应的id
    public static void scheduleAlarm(
            final Context context,
            final WorkManagerImpl workManager,
            final String workSpecId,
            final long alarmTime) {
        WorkDatabase db = workManager.getWorkDatabase();
        final SystemIdInfoDao systemIdInfoDao = db.systemIdInfoDao();
        // A non-null row means an alarm id was already assigned to this work spec, and an alarm
        // may still be pending under it.
        SystemIdInfo systemIdInfo = systemIdInfoDao.getSystemIdInfo(workSpecId);//先取出系统alarm id
        if (systemIdInfo != null) {//如果有就用原来的发
            int alarmId = systemIdInfo.systemId;
            // Cancelling first removes any pending intent under this id, so setExactAlarm then
            // registers a new one for the new time.
            cancelAlarm(context, workSpecId, alarmId);//先取消上一次的定时发射
            setExactAlarm(context, workSpecId, alarmId, alarmTime);//再设置新的定时
        } else {
            int nextAlarmManagerId = 0;
            // The class lock serializes this read-increment-write in the process with any other
            // code locking IdGenerator.class. The transaction commits the read and the write
            // together, so concurrent callers here do not draw the same value.
            synchronized (IdGenerator.class) {
                db.beginTransaction();
                try {
                    Long nextAlarmId = db.preferenceDao().getLongValue("next_alarm_manager_id");
                    if (nextAlarmId != null) {
                        nextAlarmManagerId = nextAlarmId.intValue();
                    }
                    // The counter wraps instead of overflowing. A stored 41 hands out 41 and
                    // stores 42. A stored Integer.MAX_VALUE hands out that value and stores 0. No
                    // stored value hands out 0 and stores 1.
                    int nextNextAlarmId =
                            ((nextAlarmManagerId == Integer.MAX_VALUE) ? 0 : (nextAlarmManagerId + 1));
                    db.preferenceDao().insertPreference(new Preference("next_alarm_manager_id", nextNextAlarmId));
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            // The id is recorded before the alarm is set, so a later scheduleAlarm for this work
            // spec takes the reuse branch above.
            systemIdInfo = new SystemIdInfo(workSpecId, nextAlarmManagerId);
            systemIdInfoDao.insertSystemIdInfo(systemIdInfo);//生成并保存新id
            setExactAlarm(context, workSpecId, nextAlarmManagerId, alarmTime);//设置新id上的定时
        }
    }

    public static void setExactAlarm(
            final Context context,
            final String workSpecId,
            final int alarmId,
            final long alarmTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT makes a matching existing pending intent take the new intent's
        // extras instead of adding a second one. From API 23, where FLAG_IMMUTABLE exists, the
        // intent is also marked immutable.
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // alarmId serves as the request code, which keeps the pending intents of different work
        // specs apart.
        PendingIntent pendingIntent = PendingIntent.getService(
                context, alarmId, CommandHandler.createDelayMetIntent(context, workSpecId), flags);
        // With no alarm service the method returns without setting anything and without any error.
        if (alarmManager != null) {
            // RTC_WAKEUP reads alarmTime as wall-clock milliseconds since the epoch and wakes the
            // device when the alarm fires.
            alarmManager
                    .setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }

    // Cancels the alarm with the given alarmId if it exists.
    public static void cancelAlarm(Context context, String workSpecId, int alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_NO_CREATE makes getService return null rather than create a pending intent when
        // none matches. The null check below then skips both the log and the cancel if no alarm
        // exists under this id.
        int flags = PendingIntent.FLAG_NO_CREATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getService(
                context,//上下文
                alarmId,
                CommandHandler.createDelayMetIntent(context, workSpecId),
                flags
        );
        if (pendingIntent != null && alarmManager != null) {
            Logger.get().debug(
                    TAG,
                    String.format(
                            "Cancelling existing alarm with (workSpecId, systemId) (%s, %s)",
                            workSpecId,
                            alarmId));
            alarmManager.cancel(pendingIntent);
        }
    }
}
