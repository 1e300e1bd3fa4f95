// Stand-in for the JPush (Jiguang) SDK's cn.jpush.android.api.JPushMessage.
package cn.jpush.android.api;

/**
 * Result of an alias or tag operation: the sequence the app passed and the error code (0 = done).
 */
public class JPushMessage {
    private String alias;
    private int sequence;
    private int errorCode;

    public JPushMessage(String alias, int sequence, int errorCode) {
        this.alias = alias;
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
