package core;

import android.os.Message;

/**
 * What a handler made by {@link AliasManager#createHandler} does with each of its messages.
 */
public interface MessageHandlerCallback {
    void handleMessage(Message msg);
}
