package com.altemex.edu.oraleval.sdk.sep15.handlers;

import java.util.HashMap;

/**
 * Where the handlers report an evaluation's outcome: the first one reported is the session's; it is kept with its
 * attachment ("result" with "url" and more, or "error", an SDKError) for the SDK's user.
 */
public class Arbitrator {
    public static Arbitrator instance = new Arbitrator();

    public enum ExternalEvents {
        exOfflineResult, exOfflineError,
        exOnlineHttpResult, exOnlineHttpError,
        exOnlinePrivResult, exOnlinePrivError_dns, exOnlinePrivError_conn, exOnlinePrivError_other,
        exCancel
    }

    private final Session session = new Session();
    private ExternalEvents outcome;
    private HashMap<String, Object> attachment;

    public Session getSession() {
        return session;
    }

    public synchronized void handle(ExternalEvents event, HashMap<String, Object> attachment) {
        if (outcome == null) {
            outcome = event;
            this.attachment = attachment;
            notifyAll();
        }
    }

    /** Waits up to timeoutMs for the outcome; null when none came. */
    public synchronized ExternalEvents await(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (outcome == null && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return outcome;
    }

    public synchronized HashMap<String, Object> getAttachment() {
        return attachment;
    }

    /** The evaluation's server and id. */
    public static class Session {
        private String host;
        private String sid;

        public void setHost(String host) {
            this.host = host;
        }

        public void setSID(String sid) {
            this.sid = sid;
        }
    }
}
