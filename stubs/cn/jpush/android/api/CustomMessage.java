// Stand-in for the JPush (Jiguang) SDK's cn.jpush.android.api.CustomMessage.
package cn.jpush.android.api;

/**
 * A custom (pass-through) message as handed to JPushMessageService.
 */
public class CustomMessage {
    public String messageId;
    public String message;
    /** The extras JSON the sender attached. */
    public String extra;
}
