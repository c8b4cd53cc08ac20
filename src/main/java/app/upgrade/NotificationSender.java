package app.upgrade;

/**
 * Sender of push notifications. PushNotificationObserver only declares a field of this type and
 * posts through NotificationHelper, so the class has no members.
 */
public class NotificationSender {
}
