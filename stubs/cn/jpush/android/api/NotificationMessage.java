// Stand-in for the JPush (Jiguang) SDK's cn.jpush.android.api.NotificationMessage.
package cn.jpush.android.api;

/**
 * A push notification as handed to JPushMessageService.
 */
public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    /** The extras JSON the sender attached. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent + "', notificationExtras='"
                + notificationExtras + "'}";
    }
}
