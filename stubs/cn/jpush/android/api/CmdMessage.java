// Stand-in for the JPush (Jiguang) SDK's cn.jpush.android.api.CmdMessage.
package cn.jpush.android.api;

/**
 * Result of an SDK command.
 */
public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;
}
