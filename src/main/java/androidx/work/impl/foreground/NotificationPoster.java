package androidx.work.impl.foreground;

import android.app.Notification;

/**
 * A {@link Runnable} that posts a {@link Notification} with the given id through the service.
 */
public class NotificationPoster implements Runnable {

    /**
     * The id and notification are fixed at construction, so the post can run later on another
     * thread with the same values.
     */
    public final SystemForegroundService service;
    public final int notificationId;
    public final Notification notification;

    public NotificationPoster(
            SystemForegroundService service,
            int notificationId,
            Notification notification) {
        this.service = service;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    @Override
    public void run() {
        service.mNotificationManager.notify(notificationId, notification);
    }
}
