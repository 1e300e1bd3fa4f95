/*
 * Runs one online evaluation over HTTP as a four-state flow: connecting, sendingVoice,
 * gettingResult and stopped. Entering connecting assigns a fresh session id, starts an
 * HttpEvalThread with the evaluation request, and polls isConnected every 100 ms until the
 * configured connect timeout. Once connected, a handler loop forwards new voice chunks from Store
 * every 350 ms. An eGetResult event, or the needResult flag noticed by that loop, moves to
 * gettingResult, which flushes the remaining chunks, stops the thread and polls for the result
 * every 200 ms up to a timeout scaled to the text length. Failures record an SDKError and end in
 * stopped, which reports the error or the result with its audio URL to Arbitrator.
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

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.privprotocol.Response;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.MapUtils;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;
import com.altemex.edu.oraleval.sdk.sep15.utils.SDKErrorException;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Pattern;

import core.AliasManager;
import core.EventSink;
import core.MessageHandlerCallback;

public class OnlineHTTP implements EventSink<OnlineHTTP.ExternalEvents> {
    static final String TAG = "OnlineHttp";
    Handler handler;
    Context context;
    EasyFlow<Context> stateMachine;

    /**
     * Self-posted handler message codes; each one drives one polling loop of the flow.
     */
    static final int MSG_GET_RESULT = 1;
    static final int MSG_CHECK_CONNECTED = 3;
    static final int MSG_FETCH_RESULT = 5;
    static final int MSG_SEND_VOICE = 6;

    /**
     * Poll periods: connection checks every 100 ms, result fetches every 200 ms, voice uploads
     * every 350 ms.
     */
    static final int CONNECT_CHECK_INTERVAL_MS = 100;
    static final int FETCH_INTERVAL_MS = 200;
    static final int SEND_INTERVAL_MS = 350;
    boolean stopped = false;
    /**
     * Counters of rescheduled polls; multiplied by the poll period, they give the elapsed wait
     * compared against the connect and stop timeouts.
     */
    int connectAttempts = 0;
    int fetchAttempts = 0;
    static final int WAIT_STEP_MS = 1000;

    public static OnlineHTTP instance;
    /**
     * Error codes placed in SDKError to tell apart connect, result fetch, send and stop-timeout
     * failures.
     */
    public static final int CODE_CONNECT_FAILED = -7;
    public static final int CODE_RESULT_ERROR = -8;
    public static final int CODE_SEND_ERROR = -9;
    public static final int CODE_STOP_TIMEOUT = -10;
    private String host;
    private int elapsed;

    public OnlineHTTP(final AliasManager aliasManager, String host) {
        Log.i(OnlineHTTP.TAG, "new " + this.getClass().getSimpleName() + "@ t" + Thread.currentThread().getId());
        LogBuffer.ONE.i(TAG, "host : " + host);
        // The host is recorded in the shared Arbitrator session before any connection is
        // attempted.
        Arbitrator.instance.getSession().setHost(host);
        this.host = host;
        OnlineHTTP.instance = this;

        handler = aliasManager.createHandler(getClass().getSimpleName(), new MessageHandlerCallback() {
            @Override
            public void handleMessage(Message msg) {
                if (stopped) {
                    LogBuffer.ONE.w(TAG, "received message " + msg.what + " after handler stopped");
                } else {
                    // An exception while handling a polling message is logged and ends the flow
                    // with an error.
                    try {
                        switch (msg.what) {
                            case MSG_GET_RESULT:
                                context.trigger(Events.getResult);
                                break;
                            case MSG_CHECK_CONNECTED:
                                boolean connected = false;
                                try {
                                    // An IOException from the connection probe fails the connect
                                    // at once instead of retrying.
                                    connected = context.isConnected();
                                } catch (Exception e) {
                                    context.setLastError(new SDKError(SDKError.Category.Network, CODE_CONNECT_FAILED, e));
                                    context.trigger(Events.connectFailed);
                                    return;
                                }
                                if (connected) {
                                    context.trigger(Events.connectOK);
                                } else if (connectAttempts * CONNECT_CHECK_INTERVAL_MS < aliasManager.getConfig().getConnectTimeout()) {
                                    connectAttempts++;
                                    handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECTED, CONNECT_CHECK_INTERVAL_MS);
                                } else {
                                    context.setLastError(new SDKError(SDKError.Category.Network, CODE_CONNECT_FAILED,
                                            new RuntimeException("connect timeout " + connectAttempts * CONNECT_CHECK_INTERVAL_MS)));
                                    context.trigger(Events.connectFailed);
                                }
                                break;
                            case MSG_FETCH_RESULT:
                                // tryFetchResult returns true once the thread has either a result
                                // or an error. gotResult is triggered in both cases, and the
                                // stopped state tells them apart through lastError.
                                if (context.tryFetchResult())
                                    context.trigger(Events.gotResult);
                                else if (context.isStopTimeout(fetchAttempts * FETCH_INTERVAL_MS)) {
                                    context.setLastError(new SDKError(SDKError.Category.Network, CODE_STOP_TIMEOUT,
                                            new RuntimeException("stop timeout in " + fetchAttempts * FETCH_INTERVAL_MS)));
                                    context.trigger(Events.getResultFailed);
                                } else {
                                    fetchAttempts++;
                                    handler.sendEmptyMessageDelayed(MSG_FETCH_RESULT, FETCH_INTERVAL_MS);
                                }
                                break;
                            case MSG_SEND_VOICE:
                                // A fatal exception already recorded by the HTTP thread ends the
                                // flow before any more voice is sent.
                                SDKError fatalError = context.hasError();
                                if (fatalError != null) {
                                    OnlineHTTP.this.context.setLastError(fatalError);
                                    context.trigger(Events.sendVoiceFailed);//有严重错误
                                    return;
                                }
                                SDKError err = context.toSendVoice();
                                if (err != null) {
                                    OnlineHTTP.this.context.setLastError(err);
                                    context.trigger(Events.sendVoiceFailed);//发送录音失败
                                    return;
                                }
                                // needResult may have been set by handle while the flow was still
                                // connecting, when getResult had no transition. The send loop
                                // picks it up here after its latest upload and moves on to
                                // gettingResult.
                                if (context.isNeedResult())
                                    context.trigger(Events.getResult);
                                else
                                    handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, SEND_INTERVAL_MS);
                                break;
                            default:
                                LogBuffer.ONE.e(TAG, "unknown msg " + msg.what);
                        }
                    } catch (Exception e) {
                        LogBuffer.ONE.e(TAG, "process message " + msg.what, e);
                        if (msg.what == MSG_CHECK_CONNECTED) {
                            context.setLastError(new SDKError(SDKError.Category.Network, CODE_CONNECT_FAILED, e));
                            context.safeTrigger(Events.connectFailed);
                        } else if (msg.what == MSG_SEND_VOICE) {
                            context.setLastError(new SDKError(SDKError.Category.Network, CODE_SEND_ERROR, e));
                            context.safeTrigger(Events.sendVoiceFailed);
                        } else if (msg.what == MSG_FETCH_RESULT) {
                            context.setLastError(new SDKError(SDKError.Category.Network, CODE_RESULT_ERROR, e));
                            context.safeTrigger(Events.getResultFailed);
                        }
                    }
                }
            }
        });
        try {
            // If building the context fails, a Device error -1003 is reported and the constructor
            // returns without creating or starting the state machine.
            context = new Context();
        } catch (Exception e) {
            SDKError error = new SDKError(SDKError.Category.Device, -1003, e);
            Arbitrator.instance.handle(
                    Arbitrator.ExternalEvents.exOnlineHttpError,
                    MapUtils.toMap(error, "error")
            );
            return;
        }
        // connectFailed is accepted only in connecting, and sendVoiceFailed only in sendingVoice.
        // gotResult and getResultFailed are accepted only in gettingResult, and each of these
        // events finishes in stopped.
        stateMachine = FlowBuilder.from(States.connecting).transit(
                FlowBuilder.on(Events.connectOK).to(States.sendingVoice).transit(
                        FlowBuilder.on(Events.getResult).to(States.gettingResult).transit(
                                FlowBuilder.on(Events.gotResult).finish(States.stopped),
                                FlowBuilder.on(Events.getResultFailed).finish(States.stopped)
                        ),
                        FlowBuilder.on(Events.sendVoiceFailed).finish(States.stopped)
                ),
                FlowBuilder.on(Events.connectFailed).finish(States.stopped)
        );
        /**
         * 定义执行过程
         * Action方法：.whenEnter方法，主要定义在某一个状态下需要进行的操作
         *  1. connect，连接 http服务
         *  2. send voice，发送 录音
         *  3. get result，获取结果
         */
        stateMachine.whenEnter(States.connecting, new ContextHandler<Context>() {
            @Override
            public void call(Context c) throws Exception {

                LogBuffer.ONE.d(TAG, "SM>>" + States.connecting.toString());
                // A new random session id is generated for each connection and stored in the
                // Arbitrator session before the request that carries it is built.
                String sid = UUID.randomUUID().toString();
                Arbitrator.instance.getSession().setSID(sid);
                SDKError err = c.toConnect(host, aliasManager.getDeviceInfo(),
                        aliasManager.getDeviceID(),
                        aliasManager.getConfig().getUid(),
                        sid,
                        TextUtils.isEmpty(aliasManager.getConfig().getSecret()) ? aliasManager.getConfig().getAppKey() : (aliasManager.getConfig().getAppKey() + '@' + aliasManager.getConfig().getSecret()),
                        aliasManager.getConfig().getOralText(),
                        aliasManager.getConfig().getServiceType(),
                        aliasManager.getConfig().getHost_ip(),
                        aliasManager.getConfig().getSocket_timeout(),
                        aliasManager.getConfig().getOralEvalMode()
                );
                if (err != null) {
                    c.setLastError(err);
                    c.trigger(Events.connectFailed);
                } else {
                    // The request was accepted locally, so the flow now waits for the connection
                    // by polling, and stays in connecting until the probe succeeds or times out.
                    handler.sendEmptyMessageDelayed(MSG_CHECK_CONNECTED, CONNECT_CHECK_INTERVAL_MS);
                }
            }
        });
        stateMachine.whenEnter(States.sendingVoice, new ContextHandler<Context>() {
            @Override
            public void call(Context context) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.sendingVoice.toString());
                handler.sendEmptyMessageDelayed(MSG_SEND_VOICE, SEND_INTERVAL_MS);
            }
        });
        stateMachine.whenEnter(States.gettingResult, new ContextHandler<Context>() {
            @Override
            public void call(Context c) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.gettingResult.toString());
                // Pending uploads are cancelled first, so the flush below is the final send before
                // toStop.
                handler.removeMessages(MSG_SEND_VOICE);
                SDKError err = c.toSendVoice();
                if (err != null) {
                    c.setLastError(err);
                    c.trigger(Events.getResultFailed);
                    return;
                }
                // Stopping the thread signals the end of the voice; the result is then polled
                // until it arrives or the stop timeout passes.
                c.toStop();
                handler.sendEmptyMessageDelayed(MSG_FETCH_RESULT, FETCH_INTERVAL_MS);
            }
        });
        stateMachine.whenEnter(States.stopped, new ContextHandler<Context>() {
            @Override
            public void call(Context c) throws Exception {
                LogBuffer.ONE.d(TAG, "SM>>" + States.stopped.toString());
                stopped = true;
                if (c.getLastError() != null) {
                    LogBuffer.ONE.e(TAG, "error:" + c.getLastError(), c.getLastError().exp);
                    Arbitrator.instance.handle(
                            Arbitrator.ExternalEvents.exOnlineHttpError,
                            MapUtils.toMap(c.getLastError(), "error")
                    );
                } else {
                    if (c.getResult() == null) {
                        LogBuffer.ONE.e(TAG, "nor error neither result");
                        Arbitrator.instance.handle(
                                Arbitrator.ExternalEvents.exOnlineHttpError,
                                MapUtils.toMap(new SDKError(SDKError.Category.Network, CODE_RESULT_ERROR, new RuntimeException("nor error neither result")), "error")
                        );
                    }

                    LogBuffer.ONE.i(TAG, "result:" + c.getResult());
                    HashMap<String, Object> map = MapUtils.toMap(c.getResult(), "result");
                    // The result map also carries the parsed audio URL, which is null when
                    // tryFetchResult stored no URL.
                    map.put("url", c.getURL());
                    Arbitrator.instance.handle(
                            Arbitrator.ExternalEvents.exOnlineHttpResult,
                            map
                    );
                }
            }
        });

        stateMachine.start(context);
    }

    @Override
    public void handle(ExternalEvents event, HashMap<String, Object> attachment) {
        if (stopped) return;
        LogBuffer.ONE.i(TAG, "to handle external event:" + event);
        if (ExternalEvents.eGetResult.equals(event)) {
            // The flag is set before triggering, so the request is not lost if the current state
            // cannot take getResult yet.
            context.needResult(true);
            context.safeTrigger(Events.getResult);
        } else LogBuffer.ONE.w(TAG, "unhandled event:" + event);
    }

    @Override
    public void quit() {
        stopped = true;
        // Releases the HTTP thread; after this the stopped flag keeps queued messages from using
        // the released context.
        context.deinit();
    }

    public enum States implements StateEnum {connecting, sendingVoice, gettingResult, stopped}

    public enum ExternalEvents {eGetResult}

    public enum Events implements EventEnum {connectFailed, connectOK, sendVoiceFailed, getResult, gotResult, getResultFailed}


    static class Context extends StatefulContext {
        static Pattern IP4 = Pattern.compile("([0-9.]+){4}");

        com.altemex.edu.oraleval.sdk.sep15.threads.HttpEvalThread http;
        /**
         * Index of the next onlineVoice chunk not yet uploaded; advancing it ensures each chunk is
         * sent once across the loop and the final flush.
         */
        int nextOpusIdx;
        private boolean needResult;
        private String result;
        private String mp3URL;
        SDKError lastError;
        int stopTimeout;

        Context() {
            super("cOnlineHttp");
        }

        /**
         * Computes the stop timeout from the text length, builds the evaluation request and starts
         * the HTTP thread. Any exception is returned as a CODE_CONNECT_FAILED error rather than
         * thrown.
         */
        SDKError toConnect(String host, String deviceInfo, String deviceID, String uid, String sid,
                           String userID, String text, String jsgfInstrID, String hostIP, int sktTimeOut,
                           OralEvalEnum oralEvalMode) {
            // one second per started block of ten characters, at least two seconds
            stopTimeout = (text.length() + 9) / 10 * 1000;
            // For example, a 25-character text gives (25 + 9) / 10 * 1000 = 3000 ms, and a
            // 5-character text gives 1000 ms, raised to the 2000 ms floor.
            if (stopTimeout < 2000)
                stopTimeout = 2000;
            // A socket timeout of zero is replaced by the stop timeout plus one second, for
            // example 3000 ms for a 5-character text. That value is then passed as both timeouts
            // of the request.
            if (sktTimeOut==0) sktTimeOut = stopTimeout + 1000;
            LogBuffer.ONE.d(TAG, "SM>>INFO : host-> " + host);
            try {
                com.altemex.edu.oraleval.sdk.sep15.utils.http.EvalRequest request = com.altemex.edu.oraleval.sdk.sep15.utils.http.EvalRequest.create(
                        sktTimeOut,
                        sktTimeOut,
                        (!TextUtils.isEmpty(uid)) ? uid : deviceID,
                        userID,
                        text,
                        jsgfInstrID,
                        sid,
                        hostIP,
                        oralEvalMode
                );
                http = new com.altemex.edu.oraleval.sdk.sep15.threads.HttpEvalThread(host);
                http.start(request);
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, CODE_CONNECT_FAILED, e);
            }
            return null;
        }
        /**
         * 发送录音信号给http服务器
         */
        SDKError toSendVoice() {
            try {
                // Collects every chunk stored since the previous call into one batch, for example
                // chunks 4 to 6 when 7 are stored and nextOpusIdx is 4. Failures are returned as
                // CODE_SEND_ERROR instead of thrown.
                ArrayList msgs = new ArrayList<>(Store.instance.onlineVoice.size() - nextOpusIdx);
                while (nextOpusIdx < Store.instance.onlineVoice.size()) {
                    msgs.add(Store.instance.onlineVoice.get(nextOpusIdx, Store.Consumer.onlineHttp));
                    nextOpusIdx++;
                }
                http.sendVoice(msgs);
            } catch (Exception e) {
                return new SDKError(SDKError.Category.Network, CODE_SEND_ERROR, e);
            }
            return null;
        }
        /**
         * 停止发送录音信号给http服务器
         * @throws SDKErrorException
         */
        void toStop() throws SDKErrorException {
            http.stop();
        }

        public void deinit() {
            if (http != null) {
                http.release();
                http = null;
            }
        }

        /*attached status*/
        public SDKError hasError() {
            // Reads the "exception" entry of the thread status; null means no fatal error has been
            // recorded.
            return (SDKError) http.getStatus().get("exception");
        }

        boolean isConnected() throws IOException {
            return http.isConnected();
        }

        /**
         * Returns false only while the thread reports code 0 or 200 with no result yet, so the
         * caller keeps polling. Any recorded exception or other HTTP code sets lastError and
         * returns true. Code 501 is classified as Unknown_word and every other code as Network.
         */
        public boolean tryFetchResult() {
            SDKError error = (SDKError) http.getStatus().get("exception");
            String exception = (String) http.getStatus().get("error");
            String result = (String) http.getStatus().get("result");
            String mp3URL = (String) http.getStatus().get("url");
            Object o = http.getStatus().get("code");
            // A missing code counts as 0 and is treated like 200.
            int code = o == null ? 0 : (Integer) o;
            if (error != null)
                setLastError(error);
            else if (200 == code || code == 0) {
                if (TextUtils.isEmpty(result)) return false;
                setResult(result);
                setURL(Response.parseUrl(mp3URL));
            } else {
                if (code == 501) {
                    setLastError(new SDKError(SDKError.Category.Unknown_word, CODE_RESULT_ERROR, new RuntimeException("http code:" + code + " message:" + exception)));
                } else {
                    setLastError(new SDKError(SDKError.Category.Network, CODE_RESULT_ERROR, new RuntimeException("http code:" + code + " message:" + exception)));
                }
            }
            return true;
        }

        boolean isStopTimeout(int elapsed) {
            // Strictly greater: a wait equal to stopTimeout still allows one more fetch.
            return elapsed > stopTimeout;
        }

        public boolean isNeedResult() {
            return needResult;
        }

        public void needResult(boolean value) {
            needResult = value;
        }

        public SDKError getLastError() {
            return lastError;
        }

        public void setLastError(SDKError lastError) {
            this.lastError = lastError;
        }

        String getResult() {
            return result;
        }

        public String getURL() {
            return mp3URL;
        }

        void setResult(String result) {
            this.result = result;
        }

        public void setURL(String mp3) {
            this.mp3URL = mp3;
        }
    }
}
