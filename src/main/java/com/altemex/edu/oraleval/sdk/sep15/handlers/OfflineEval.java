/*
 * Drives one offline evaluation of recorded voice through a three-state flow: running,
 * waittingResult and stopped. Entering running starts an OfflineEvalThread and a handler loop that
 * forwards newly stored voice chunks every 200 ms. An eGetResult event moves the flow to
 * waittingResult, which flushes the last chunks, stops the thread and polls its status every 50
 * ms. An error reported by the thread, or the poll budget running out, ends the flow in stopped,
 * which reports to Arbitrator. The shared stopped flag, set on entering stopped or on quit, makes
 * the handler drop late messages and makes handle ignore further events.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.call.ContextHandler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.threads.OfflineEvalThread;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.MapUtils;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import core.AliasManager;
import core.EventSink;
import core.MessageHandlerCallback;

/**
 * Event sink for the offline engine: it receives ExternalEvents from outside and turns them into
 * internal state machine Events.
 */
public class OfflineEval implements EventSink<OfflineEval.ExternalEvents> {
    static final String TAG = "OfflineEngine";
    Handler handler;
    Context context;
    EasyFlow<Context> stateMachine;
    /**
     * Self-posted handler message codes: MSG_SEND_VOICE drives the periodic voice upload and
     * MSG_POLL_RESULT drives result polling.
     */
    static final int MSG_POLL_RESULT = 5;
    static final int MSG_SEND_VOICE = 6;

    /**
     * The send loop uses WAIT_STEP_MS / 5, so it reposts every 200 ms; result polls repost every
     * 50 ms.
     */
    static final int WAIT_STEP_MS = 1000;
    static final int POLL_INTERVAL_MS = 50;

    /**
     * Once true, queued handler messages are logged and ignored, and handle returns at once, so
     * nothing runs after the flow has finished or quit was called.
     */
    boolean stopped = false;
    public static OfflineEval instance;

    public OfflineEval(final AliasManager aliasManager) {
        Log.i(OfflineEval.TAG, "new " + this.getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());

        // Publishes the most recently constructed instance in a static field; a second
        // construction replaces it.
        OfflineEval.instance = this;
        handler = aliasManager.createHandler(getClass().getSimpleName(), new MessageHandlerCallback() {
            @Override
            public void handleMessage(Message msg) {
                if (stopped) {
                    LogBuffer.ONE.w(TAG, "received message " + msg.what + " after handler stopped");
                } else {
                    switch (msg.what) {
                        case MSG_SEND_VOICE:
                            // checkError runs before anything else because it also copies a
                            // finished result out of the thread status; without it, getResult in
                            // the poll branch would never become non-empty.
                            if (context.checkError()) {
                                context.safeTrigger(Events.error);
                            } else {
                                context.sendVoice();
                                // Reposts itself so voice keeps flowing every 200 ms until
                                // waittingResult removes pending MSG_SEND_VOICE messages or an
                                // error ends the flow.
                                handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, WAIT_STEP_MS / 5);
                            }
                            break;
                        case MSG_POLL_RESULT:
                            if (context.checkError()) {
                                context.safeTrigger(Events.error);
                            } else if (!TextUtils.isEmpty(context.getResult())) {
                                context.safeTrigger(Events.gotResult);
                            } else if (context.checkTimes > 0) {
                                context.checkTimes--;
                                handler.sendEmptyMessageDelayed(MSG_POLL_RESULT, POLL_INTERVAL_MS);
                            } else {
                                context.setLastError(IOralEvalSDK.OfflineSDKError.TIMEOUT);
                                context.safeTrigger(Events.error);
                            }
                            break;
                        default:
                            LogBuffer.ONE.e(TAG, "unknown msg " + msg.what);
                    }
                }
            }
        });
        {
            context = new Context();
            // error can finish the flow from running or waittingResult. getResult is accepted only
            // in running, and gotResult only in waittingResult, so a duplicate eGetResult has no
            // target transition.
            stateMachine =
                    FlowBuilder.from(States.running).transit(
                            FlowBuilder.on(Events.error).finish(States.stopped),
                            FlowBuilder.on(Events.getResult).to(States.waittingResult).transit(
                                    FlowBuilder.on(Events.error).finish(States.stopped),
                                    FlowBuilder.on(Events.gotResult).finish(States.stopped)
                            )
                    );
            stateMachine.whenEnter(States.running, new ContextHandler<Context>() {
                @Override
                public void call(Context c) throws Exception {

                    LogBuffer.ONE.d(TAG, "SM>>" + States.running.toString());
                    // The thread must be started before the first MSG_SEND_VOICE fires, because
                    // sendVoice and checkError use the offline field that start assigns.
                    c.start(aliasManager);
                    handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, WAIT_STEP_MS / 5);
                }
            });
            stateMachine.whenEnter(States.waittingResult, new ContextHandler<Context>() {
                @Override
                public void call(Context c) throws Exception {
                    LogBuffer.ONE.d(TAG, "SM>>" + States.waittingResult.toString());
                    // Removing queued sends first guarantees that the final sendVoice below is the
                    // last upload before stop, so no chunk is sent after the thread is told to
                    // stop.
                    handler.removeMessages(MSG_SEND_VOICE);
                    c.sendVoice();
                    c.stop();
                    handler.sendEmptyMessageDelayed(MSG_POLL_RESULT, POLL_INTERVAL_MS);
                }
            });
            stateMachine.whenEnter(States.stopped, new ContextHandler<Context>() {
                @Override
                public void call(Context c) throws Exception {
                    LogBuffer.ONE.d(TAG, "SM>>" + States.stopped.toString());
                    // Set on entry so that any poll or send message still queued is dropped rather
                    // than touching the finished thread.
                    stopped = true;
                    if (c.getLastError() != null) {
                        LogBuffer.ONE.e(TAG, "error:" + c.getLastError());
                        Arbitrator.instance.handle(
                                Arbitrator.ExternalEvents.exOfflineError,
                                MapUtils.toMap(c.getLastError(), "error")
                        );
                    } else {
                        if (c.getResult() == null) {
                            LogBuffer.ONE.e(TAG, "nor error neither result");
                            Arbitrator.instance.handle(
                                    Arbitrator.ExternalEvents.exOfflineError,
                                    MapUtils.toMap(new SDKError(SDKError.Category.Network, -1, new RuntimeException("nor error neither result")), "error")
                            );
                        }

                        LogBuffer.ONE.i(TAG, "result:" + c.getResult());
                        Arbitrator.instance.handle(
                                Arbitrator.ExternalEvents.exOfflineResult,
                                MapUtils.toMap(c.getResult(), "result")
                        );
                    }
                }
            });

            // Starting the flow enters running immediately, so constructing this object already
            // launches the offline thread and the send loop.
            stateMachine.start(context);//开启驱动
        }
    }

    @Override
    public void handle(OfflineEval.ExternalEvents event, HashMap<String, Object> attachment) {
        // Events that arrive after the flow has finished or after quit are silently dropped.
        if (stopped) return;
        LogBuffer.ONE.i(TAG, "to handle external event:" + event);
        if (ExternalEvents.eGetResult.equals(event))
            context.safeTrigger(Events.getResult);
        else LogBuffer.ONE.w(TAG, "unhandled event:" + event);
    }

    @Override
    public void quit() {
        stopped = true;
        context.quit();
    }

    public enum States implements StateEnum {running, waittingResult, stopped}

    public enum ExternalEvents {eGetResult}

    public enum Events implements EventEnum {error, getResult, gotResult}

    static class Context extends StatefulContext {
        OfflineEvalThread offline;
        // remaining result polls before the evaluation times out
        int checkTimes = 20000;
        String result;
        IOralEvalSDK.OfflineSDKError lastError;
        /**
         * Index of the next Store chunk not yet handed to the offline thread; it only grows, so
         * each chunk is forwarded once.
         */
        private int nextOpusIdx;

        /**
         * Reads the service type and oral text from the current config and starts a new
         * OfflineEvalThread with them.
         */
        void start(AliasManager aliasManager) {
            offline = new OfflineEvalThread();
            offline.start(aliasManager.getConfig().getServiceType(),aliasManager.getConfig().getOralText());
        }

        /**
         * Forwards every chunk stored since the previous call as one batch. For example, with 7
         * chunks stored and nextOpusIdx at 4, chunks 4, 5 and 6 are sent and the index becomes 7;
         * with nothing new, an empty list is sent.
         */
        void sendVoice() {
            try {
                if (Store.instance.offlineVoice.size() - nextOpusIdx < 0) {
                    offline.sendVoice( null);
                    LogBuffer.ONE.e(TAG, "some unknown problem: opus is empty");
                    return;
                }
                ArrayList tmp = new ArrayList<>(Store.instance.offlineVoice.size() - nextOpusIdx);
                while (nextOpusIdx < Store.instance.offlineVoice.size()) {
                    tmp.add(Store.instance.offlineVoice.get(nextOpusIdx, Store.Consumer.offline));
                    nextOpusIdx++;
                }
                offline.sendVoice(tmp);
            } catch (Exception e) {
                // Any failure while collecting chunks still notifies the thread, with a null
                // batch, and the failure is only logged.
                offline.sendVoice( null);
                LogBuffer.ONE.e(TAG, "some unknown problem:", e);
            }
        }

        void stop() {
            offline.stop();
        }

        void quit() {
            // Releases the thread if one was started and clears the reference; safe to call before
            // start or twice.
            if (offline != null) offline.release();
            offline = null;
        }

        public IOralEvalSDK.OfflineSDKError getLastError() {
            return lastError;
        }

        public void setLastError(IOralEvalSDK.OfflineSDKError lastError) {
            this.lastError = lastError;
        }

        String getResult() {
            return result;
        }

        void setResult(String result) {
            this.result = result;
        }

        /**
         * Reads the thread status map once. An "error" entry is stored as lastError and reported
         * as true; otherwise a "result" entry is copied into result and false is returned.
         */
        boolean checkError() {
            Map<String, Object> status = offline.getStatus();
            if (status.containsKey("error")) {
                setLastError((IOralEvalSDK.OfflineSDKError) status.get("error"));
                return true;
            } else if (status.containsKey("result"))
                setResult((String) status.get("result"));
            return false;
        }
    }
}
