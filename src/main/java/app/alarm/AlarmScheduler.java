package app.alarm;

import a2.j_2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import i2.d_2;
import i2.g_2;
import i2.i_2;

import j2.f_2;

import z1.h_2;

/**
 * Helper class for setting and canceling alarms.
 */

public class AlarmScheduler {
    /**
     * Log tag shared by the scheduling and cancelling paths.
     */
    public static final String TAG = h_2.e("Alarms");

    // Sets an alarm for a work spec and stores an associated alarm id in the database.
    // 设置给定worker规则的定时器，并刷新对应的id
    public static void scheduleAlarm(
            final Context context,
            final j_2 workManager,
            final String workSpecId,
            final long alarmTime) {
        WorkDatabase db = workManager.c;
        final i_2 workSpecDao = (i_2) db.n();
        // A stored id means this work spec already has an alarm, so that id is reused instead of
        // taking a new one.
        g_2 systemIdInfo = workSpecDao.a(workSpecId);//先取出系统alarm id
        if (systemIdInfo != null) {//如果有就用原来的发
            int alarmId = systemIdInfo.b;
            // Clears the earlier alarm under the same id before the new time is set, leaving one
            // alarm per work spec.
            cancelAlarm(context, workSpecId, alarmId);//先取消上一次的定时发射
            setExactAlarm(context, workSpecId, alarmId, alarmTime);//再设置新的定时
        } else {
            int nextAlarmManagerId = 0;
            // The counter read and its write happen under one class lock, so two concurrent
            // callers in this process cannot take the same id.
            synchronized (f_2.class) {
                db.c();
                try {
                    Long nextAlarmId = ((i2.f_2) db.m()).a("next_alarm_manager_id");
                    if (nextAlarmId != null) {
                        nextAlarmManagerId = nextAlarmId.intValue();
                    }
                    // The counter wraps to 0 instead of overflowing to a negative id. With no
                    // stored value this call uses 0 and stores 1. With 2147483647 stored, this
                    // call uses 2147483647 and stores 0.
                    int nextNextAlarmId =
                            ((nextAlarmManagerId == Integer.MAX_VALUE) ? 0 : (nextAlarmManagerId + 1));
                    ((i2.f_2) db.m()).b(new d_2("next_alarm_manager_id", nextNextAlarmId));
                    db.k();
                } finally {
                    db.g();
                }
            }
            systemIdInfo = new g_2(workSpecId, nextAlarmManagerId);
            // The id mapping is saved before the alarm is set, so a later call finds it and
            // replaces this alarm.
            workSpecDao.b(systemIdInfo);//生成并保存新id
            setExactAlarm(context, workSpecId, nextAlarmManagerId, alarmTime);//设置新id上的定时
        }
    }

    public static void setExactAlarm(
            final Context context,
            final String workSpecId,
            final int alarmId,
            final long alarmTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int flags = 0;
        // FLAG_IMMUTABLE only exists from API 23 (M), so older versions get FLAG_UPDATE_CURRENT
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        // The request code and intent together identify this PendingIntent, so cancelAlarm must be
        // given the same workSpecId and alarmId.
        PendingIntent pendingIntent = PendingIntent.getService(
                context, alarmId, androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId), flags);
        // If the alarm service is unavailable, nothing is scheduled and no error is raised.
        if (alarmManager != null) {
            alarmManager
                    .setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }

    // Cancels the alarm with the given alarmId if it exists.
    public static void cancelAlarm(Context context, String workSpecId, int alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // With FLAG_NO_CREATE, getService returns null when no matching PendingIntent exists, so
        // there is nothing to cancel or log.
        int flags = PendingIntent.FLAG_NO_CREATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getService(
                context,//上下文
                alarmId,
                androidx.work.impl.background.systemalarm.a_2.b(context, workSpecId),
                flags
        );
        if (pendingIntent != null && alarmManager != null) {
            h_2.c().a(
                    TAG,
                    String.format(
                            "Cancelling existing alarm with (workSpecId, systemId) (%s, %s)",
                            workSpecId,
                            alarmId));
            alarmManager.cancel(pendingIntent);
        }
    }
}
