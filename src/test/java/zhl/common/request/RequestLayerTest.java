package zhl.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseAdEntity;
import com.pelbelor.xxxx.aphone.entity.MessageValidateEntity;
import com.pelbelor.xxxx.aphone.entity.PhoneLoginEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.EncryptUtils;

/** The request layer against the server stand-in, as the app's screens use it. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    @Before public void startServer() throws Exception { RequestConfig.setBaseUrl("http://127.0.0.1:" + server.Main.start(0)); }

    @After public void stopServer() { server.Main.stop(); }

    /**
     * done ends send's waiting loop. On success, failure stays null; on a network failure, result
     * stays null.
     */
    private static class Outcome {
        AbsResult result;
        String failure;
        volatile boolean done;
    }

    /** Sends as the screens do and idles the paused main looper until the callback ran (10 s at most). */
    private static Outcome send(Request2 request) throws InterruptedException {
        final Outcome outcome = new Outcome();
        RequestSender.send(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 r, AbsResult result) {
                outcome.result = result;
                // Routing success through onFailure with null gives both paths one thread check
                // and one place that sets done.
                onFailure(r, null); // the common end: thread check, no failure message
            }

            @Override
            public void onFailure(Request2 r, String msg) {
                assertSame("callback off the main thread", Looper.getMainLooper(), Looper.myLooper());
                outcome.failure = msg;
                outcome.done = true;
            }
        });
        // The wait is limited to 10 s of wall time.
        long deadline = System.currentTimeMillis() + 10000;
        while (!outcome.done && System.currentTimeMillis() < deadline) {
            // The looper is paused, so posted callbacks run only when idled. The sleep gives the
            // sending thread real time to talk to the server.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("no callback for " + request, outcome.done);
        return outcome;
    }

    @Test
    public void answersAreParsedIntoTheTypesTheCallersCastTo() throws Exception {
        // the SMS code login of LoginActivity: 3, then 4 with the code, then 666 with its ticket
        UserEntity user = new UserEntity();
        user.phone = "13900000009";
        user.requestType = 15;
        assertTrue(send(RequestFactory.create(3, user)).result.getR());
        Request2 check = RequestFactory.create(4, "13900000009", "", server.Main.store().smsCode("13900000009"), 15);
        MessageValidateEntity ticket = (MessageValidateEntity) send(check).result.getT();
        // The ticket marks this phone as a new user.
        assertEquals(1, ticket.if_new_user);

        // Request 666 trades the ticket's code and uid for a token entity of the same user.
        PhoneLoginEntity token = (PhoneLoginEntity) send(RequestFactory.create(666, ticket.code, ticket.uid)).result.getT();
        assertEquals(ticket.uid, token.user_id);

        // a list result (a TypeToken type): elements are the entity, not Gson's maps
        @SuppressWarnings("unchecked")
        List<CourseAdEntity> ads = (List<CourseAdEntity>) send(RequestFactory.create(200, 79)).result.getT();
        assertEquals(1, ads.size());
        assertSame(CourseAdEntity.class, ads.get(0).getClass());
        assertEquals("新学期同步课程", ads.get(0).title);
    }

    @Test
    public void refusalsAndLostServersReachTheCallback() throws Exception {
        // A wrong password arrives as a result with r false and the server's msg, not through
        // onFailure.
        Outcome refused = send(RequestFactory.create(743, "李小明", 301L, EncryptUtils.encrypt("wrong")));
        assertFalse(refused.result.getR());
        assertEquals("密码错误", refused.result.getMsg());

        server.Main.stop();
        // With the server stopped, the same request reaches onFailure with a message and no
        // result.
        Outcome lost = send(RequestFactory.create(743, "李小明", 301L, EncryptUtils.encrypt("abc123")));
        assertNull(lost.result);
        assertTrue(lost.failure, lost.failure.startsWith("网络请求失败"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownRequestCodeIsRefusedAtCreation() {
        // An unknown code throws at creation, before anything is sent.
        RequestFactory.create(99999);
    }

    @Test
    public void theLoggedInUsersTokenIsSent() throws Exception {
        // Without a login, request 2 still gets a result, carrying code 401 and a msg.
        Outcome anonymous = send(RequestFactory.create(2));
        assertEquals(401, anonymous.result.getCode());
        assertEquals("请先登录", anonymous.result.getMsg());

        // After this login succeeds, the same request 2 carries the user's token and returns user
        // 1001.
        AbsResult<Boolean> login = OauthApplicationLike.loginOauth(ApplicationProvider.getApplicationContext(),
                "13800000001", "abc123", new AbsResult<Boolean>(), false);
        assertTrue(login.getMsg(), login.getT());

        UserEntity me = (UserEntity) send(RequestFactory.create(2)).result.getT();
        assertEquals(1001, me.user_id);
        assertEquals(3, me.books.size());
    }
}
