package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The rules of the server stand-in that have code of their own (plain JUnit: no android.* here). */
public class ServerStandInTest {

    /**
     * Set anew before each test from Main.start(0); call builds every URL from it.
     */
    private int port;

    @Before public void start() throws Exception { port = Main.start(0); }

    @After public void stop() { Main.stop(); }

    /** POSTs {"op_path": op, ...} to /api with the token (if any) and returns the answer. */
    private JsonObject call(String token, String op, String params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // With no token the header is still sent, but empty.
        connection.setRequestProperty("Authorization", token == null ? "" : "bearer " + token);
        try (OutputStream out = connection.getOutputStream()) {
            // params is a raw fragment of JSON members without braces and is not escaped. For
            // example, "\"word_id\":9001" gives {"op_path":"word.search.detail","word_id":9001},
            // and an empty fragment leaves op_path alone.
            out.write(("{\"op_path\":\"" + op + "\"" + (params.isEmpty() ? "" : "," + params) + "}").getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws from getInputStream on a status of 400 or more, so those bodies
        // come from getErrorStream; this is how a 401 answer is still parsed.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String msg(JsonObject answer) { return answer.get("msg").getAsString(); }

    /**
     * Asserts r is true, with the whole answer as the message, so a failed call shows its msg in
     * the test output.
     */
    private static JsonObject data(JsonObject answer) {
        assertTrue(answer.toString(), answer.get("r").getAsBoolean());
        return answer.get("data").getAsJsonObject();
    }

    private JsonObject login(String phone, String password) throws Exception {
        return call(null, "oauth.token.passwordlogin", "\"account\":\"" + phone + "\",\"password\":\"" + password + "\"");
    }

    /**
     * Fails through data's assertion when the login is refused, so a bare call to token also
     * checks that a password works.
     */
    private String token(String phone, String password) throws Exception {
        return data(login(phone, password)).get("access_token").getAsString();
    }

    @Test
    public void passwordLoginChecksTheStoredPasswordAndIssuesAToken() throws Exception {
        assertEquals("密码错误", msg(login("13800000001", "pass456")));
        assertEquals("账号不存在", msg(login("13999999999", "abc123")));
        // This account has no password, so even an empty password is answered as wrong rather than
        // accepted.
        assertEquals("密码错误", msg(login("13800000003", ""))); // no password set

        String token = token("13800000001", "abc123");
        JsonObject me = data(call(token, "user.userinfo.getuserinfo", ""));
        assertEquals(1001, me.get("user_id").getAsInt());
        // The user record must come back without its password field.
        assertFalse("the password is sent back", me.has("password"));
        // An unknown token is refused with code 401 in the JSON body.
        assertEquals(401, call("made-up", "user.userinfo.getuserinfo", "").get("code").getAsInt());
    }

    @Test
    public void smsCodesAreMadePerPhoneCheckedOnceAndLogIn() throws Exception {
        assertEquals("手机号码格式不正确", msg(call(null, "user.sms.sendcode", "\"phone\":\"123\",\"request_type\":15")));
        call(null, "user.sms.sendcode", "\"phone\":\"13800000002\",\"request_type\":15");
        call(null, "user.sms.sendcode", "\"phone\":\"13900000009\",\"request_type\":15");
        // The two codes are issued for different phones and read back per phone.
        String code = Main.store().smsCode("13800000002");
        String other = Main.store().smsCode("13900000009");
        // The mismatch check below needs a code that is wrong for this phone, so the test is
        // skipped, not failed, when both phones drew the same code.
        assumeFalse(code.equals(other)); // one in a million: the two phones drew the same code
        String mine = "\"phone\":\"13800000002\",\"request_type\":15,\"code\":\"";
        // A code that is valid for another phone is refused here, showing that codes are checked
        // per phone.
        assertEquals("验证码错误", msg(call(null, "user.sms.checkcode", mine + other + "\"")));

        JsonObject ticket = data(call(null, "user.sms.checkcode", mine + code + "\""));
        assertEquals(1002, ticket.get("uid").getAsInt());
        // The same code a second time is refused: a code checks once.
        assertEquals("验证码错误", msg(call(null, "user.sms.checkcode", mine + code + "\"")));

        // The ticket from checkcode, with its uid, is exchanged for a token. The token is then
        // shown to belong to user 1002.
        String login = "\"code\":\"" + ticket.get("code").getAsString() + "\",\"uid\":1002";
        String token = data(call(null, "user.login.codelogin", login)).get("token").getAsString();
        assertEquals(1002, call(token, "oauth.token.userid", "").get("data").getAsInt());
        assertFalse("a ticket logs in twice", call(null, "user.login.codelogin", login).get("r").getAsBoolean());
    }

    @Test
    public void passwordSetAndResetReplaceTheOldPassword() throws Exception {
        String token = token("13800000001", "abc123");
        // An empty new password is refused.
        assertEquals("密码不能为空", msg(call(token, "user.password.set", "\"password\":\"\"")));
        assertTrue(call(token, "user.password.set", "\"password\":\"new789\"").get("r").getAsBoolean());
        // The old password stops working once a new one is set.
        assertFalse(login("13800000001", "abc123").get("r").getAsBoolean());
        token("13800000001", "new789");

        // forgotten password: an SMS code of type 2, its ticket, then the reset
        assertEquals("该手机号未注册", msg(call(null, "user.sms.sendcode", "\"phone\":\"13999999999\",\"request_type\":2")));
        call(null, "user.sms.sendcode", "\"phone\":\"13800000001\",\"request_type\":2");
        // This checkcode carries no request_type, and the type-2 code still gives a ticket for
        // user 1001.
        JsonObject ticket = data(call(null, "user.sms.checkcode", "\"phone\":\"13800000001\",\"code\":\"" + Main.store().smsCode("13800000001") + "\""));
        String reset = "\"code\":\"" + ticket.get("code").getAsString() + "\",\"uid\":1001,\"password\":\"again1\"";
        assertTrue(call(null, "user.password.reset", reset).get("r").getAsBoolean());
        assertFalse(login("13800000001", "new789").get("r").getAsBoolean());
        token("13800000001", "again1");
        // The reset ticket is spent by its first use.
        assertFalse("a ticket resets twice", call(null, "user.password.reset", reset).get("r").getAsBoolean());
    }

    @Test
    public void aWriteIsSeenByLaterReadsOfItsUserOnly() throws Exception {
        String mine = token("13800000001", "abc123");
        String theirs = token("13800000002", "pass456");
        // The collection is added for resource 9001, the same id as the word looked up below.
        int id = data(call(mine, "user.collection.add", "\"resource_id\":9001")).get("collection_id").getAsInt();

        JsonObject word = data(call(mine, "word.search.detail", "\"word_id\":9001"));
        assertEquals(1, word.get("if_collection").getAsInt());
        assertEquals(id, word.get("collection_id").getAsInt());
        // The other user's read of the same word shows no collection.
        assertEquals(0, data(call(theirs, "word.search.detail", "\"word_id\":9001")).get("if_collection").getAsInt());

        // collection_ids takes a list, here holding the single id just made.
        call(mine, "user.collection.cancel", "\"collection_ids\":[" + id + "]");
        assertEquals(0, data(call(mine, "word.search.detail", "\"word_id\":9001")).get("if_collection").getAsInt());
    }

    @Test
    public void aReadOfNoRecordFailsUnlessItsOpAnswersADefault() throws Exception {
        String module = "\"source\":16,\"catalog_id\":3200,\"module_id\":";
        // Module 3201 exists and has type 2.
        assertEquals(2, data(call(null, "course.catalog.getmoduleresource", module + "3201")).get("module_type").getAsInt());
        JsonObject none = call(null, "course.catalog.getmoduleresource", module + "9999");
        assertFalse(none.get("r").getAsBoolean());
        assertEquals("暂无数据", msg(none));
        // data is present as JSON null. If the field were missing, get would return null and this
        // line would throw instead.
        assertTrue(none.get("data").isJsonNull());

        // no Chinese study log yet: the op's default, an empty log
        assertEquals(0, data(call(token("13800000002", "pass456"), "course.chinese.getstudylog", "\"type\":3")).size());
    }

    /**
     * The order is created with status 1. Its getstatus answer, looked up by internal_order_no
     * passed as out_trade_no, must echo that number and must not be status 2.
     */
    @Test
    public void anOrderIsMadeUnpaidAndStaysUnpaid() throws Exception {
        String token = token("13800000001", "abc123");
        JsonObject order = data(call(token, "pay.alipay.createorder", "\"money\":30"));
        assertEquals(1, order.get("status").getAsInt());
        String no = order.get("internal_order_no").getAsString();

        JsonObject status = data(call(token, "pay.order.getstatus", "\"out_trade_no\":\"" + no + "\""));
        assertEquals(no, status.get("internal_order_no").getAsString());
        assertNotEquals("paid", 2, status.get("status").getAsInt());
    }
}
