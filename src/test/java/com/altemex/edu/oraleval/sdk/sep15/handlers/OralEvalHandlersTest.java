/*
 * Drives the speech SDK's offline, HTTP and private-protocol handlers and reads each outcome from
 * the shared Arbitrator. Before each test the Store and Arbitrator singletons are replaced with
 * fresh instances, so audio queued and outcomes posted in one test cannot leak into another. A
 * test fills the Store's queues with synthetic audio and builds a handler. Where needed it signals
 * the end of the recording with eGetResult. It then advances Robolectric's main looper until the
 * Arbitrator reports an external event. The event's attachment carries the score JSON, an audio
 * URL, a resolved address or an SDKError.
 */
package com.altemex.edu.oraleval.sdk.sep15.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.altemex.edu.oraleval.sdk.sep15.SDKError;
import com.altemex.edu.oraleval.sdk.sep15.utils.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import core.AliasManager;
import oraleval.EvalServer;

/** The speech SDK's handlers against the evaluation stand-ins (the README's speech snippet is the HTTP test). */
@RunWith(RobolectricTestRunner.class)
public class OralEvalHandlersTest {
    @Before
    public void setUp() {
        Store.instance = new Store();
        Arbitrator.instance = new Arbitrator();
    }

    /**
     * The config shared by the tests: the reference text good morning, service type en.sent.score
     * and app key demo, for device id device-1.
     */
    private static AliasManager aliasManager() {
        AliasManager.Config config = new AliasManager.Config();
        config.oralText = "good morning";
        config.serviceType = "en.sent.score";
        config.appKey = "demo";
        return new AliasManager(config, "device-1");
    }

    /** 100 ms of a 220 Hz tone: 16 kHz 16-bit mono PCM. */
    private static byte[] voice() {
        // 3200 bytes hold 1600 samples of 2 bytes, and 1600 / 16000 = 0.1 s. Each sample is stored
        // little-endian, low byte first.
        byte[] chunk = new byte[3200];
        for (int i = 0; i < chunk.length / 2; i++) {
            // An amplitude of 8000 stays well inside the 16-bit range of ±32767, so the sine never
            // clips.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 220 * i / 16000));
            chunk[2 * i] = (byte) s;
            chunk[2 * i + 1] = (byte) (s >> 8);
        }
        return chunk;
    }

    /** The handlers' delays run on Robolectric's clock, which moves as the main looper idles. */
    private static Arbitrator.ExternalEvents outcome() throws InterruptedException {
        // Polls at most 200 times. Each pass waits 20 ms of real time for an event and, if none
        // has come, moves the looper clock 50 ms, so simulated time can reach 10 s before the
        // final read.
        for (int i = 0; i < 200 && Arbitrator.instance.await(20) == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return Arbitrator.instance.await(0);
    }

    private static int score(HashMap<String, Object> outcome) throws Exception {
        // The score is taken from the first entry of the lines array inside the JSON string stored
        // under result.
        return new JSONObject((String) outcome.get("result")).getJSONArray("lines").getJSONObject(0).getInt("score");
    }

    @Test
    public void offlineVoicedRecordingGivesResult() throws Exception {
        // Half a second of audio is queued before the handler is built and another half after the
        // looper has run 500 ms, so the audio arrives in two parts.
        for (int i = 0; i < 5; i++) {
            Store.instance.offlineVoice.add(voice());
        }
        OfflineEval handler = new OfflineEval(aliasManager());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The handler is given 100 ms of wall-clock time in addition to the looper time.
        Thread.sleep(100);
        for (int i = 0; i < 5; i++) {
            Store.instance.offlineVoice.add(voice());
        }
        handler.handle(OfflineEval.ExternalEvents.eGetResult, null);
        assertEquals(Arbitrator.ExternalEvents.exOfflineResult, outcome());
        assertEquals(100, score(Arbitrator.instance.getAttachment()));
    }

    @Test
    public void httpResultWithItsAudioUrl() throws Exception {
        AliasManager.Config config = new AliasManager.Config();
        config.oralText = "good morning";
        config.serviceType = "en.sent.score";
        config.appKey = "demo";
        AliasManager aliasManager = new AliasManager(config, "device-1");
        EvalServer server = new EvalServer().start();             // the evaluation servers, on free ports here
        for (int i = 0; i < 15; i++) {
            Store.instance.onlineVoice.add(voice());              // 100 ms chunks of the recording
        }
        // The handler is given host:port built from the HTTP port the server picked.
        OnlineHTTP handler = new OnlineHTTP(aliasManager, "localhost:" + server.httpPort());
        handler.handle(OnlineHTTP.ExternalEvents.eGetResult, null);   // the recording is over
        for (int i = 0; i < 200 && Arbitrator.instance.await(20) == null; i++) {   // Robolectric's clock moves as the main looper idles
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        HashMap<String, Object> outcome = Arbitrator.instance.getAttachment();   // {"result": {"lines": [...]}, "url"}
        assertEquals(Arbitrator.ExternalEvents.exOnlineHttpResult, Arbitrator.instance.await(0));
        assertEquals(100, score(outcome));
        // The audio served at the returned URL is as long as all 15 queued chunks: 15 × 3200 =
        // 48000 bytes.
        try (InputStream audio = new URL((String) outcome.get("url")).openStream()) {
            assertEquals(15 * 3200, audio.readAllBytes().length);
        }
        server.stop();
    }

    @Test
    public void httpClosedPortGivesConnectError() throws Exception {
        // Binding port 0 picks a free port, and closing the socket leaves that port unbound, so a
        // connection to it is refused.
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // No eGetResult is sent: building the handler alone leads to the connection attempt, and
        // the failure comes back as an SDKError with code -7.
        new OnlineHTTP(aliasManager(), "localhost:" + port);
        assertEquals(Arbitrator.ExternalEvents.exOnlineHttpError, outcome());
        assertEquals(-7, ((SDKError) Arbitrator.instance.getAttachment().get("error")).code);
    }

    @Test
    public void privateProtocolResultFromItsStandIn() throws Exception {
        // 75 frames of 40 zero bytes, 3000 bytes in all, are queued on the opus frame queue.
        for (int i = 0; i < 75; i++) {
            Store.instance.opusFrames.add(new byte[40]);
        }
        EvalServer server = new EvalServer().start();
        // Connects to localhost on the server's private-protocol port.
        OnlinePriv handler = new OnlinePriv(aliasManager(), "localhost", server.privPort(), false);
        handler.handle(OnlinePriv.ExternalEvents.eGetResult, null);
        assertEquals(Arbitrator.ExternalEvents.exOnlinePrivResult, outcome());
        HashMap<String, Object> outcome = Arbitrator.instance.getAttachment();
        assertEquals(100, score(outcome));
        // The attachment also carries the address that localhost resolved to.
        assertEquals("127.0.0.1", outcome.get("dns"));
        // The URL serves 75 × 40 = 3000 bytes, the same length as all the queued frames.
        try (InputStream audio = new URL((String) outcome.get("url")).openStream()) {
            assertEquals(75 * 40, audio.readAllBytes().length);
        }
        server.stop();
    }
}
