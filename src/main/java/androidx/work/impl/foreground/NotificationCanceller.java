package androidx.work.impl.foreground;

/**
 * A {@link Runnable} that cancels the notification with the given id through the service.
 */
public class NotificationCanceller implements Runnable {

    /**
     * The id is fixed at construction, so the cancel can run later with the same value.
     */
    public final SystemForegroundService service;
    public final int notificationId;

    public NotificationCanceller(SystemForegroundService service, int notificationId) {
        this.service = service;
        this.notificationId = notificationId;
    }

    @Override
    public void run() {
        service.mNotificationManager.cancel(notificationId);
    }
}
