// Stands in for the app's own server: its records and the rules of its operations (see Main).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's records (the seed's "tables") and its operations: the seed's "ops" table maps each
 * op_path to its table and action. Plain actions: read_one / read_list (the records whose fields
 * equal the request's params of the same name, "match" renaming params to fields; take_one also
 * removes the record it answers, e.g. a new medal is told once, while a read_one of no record fails unless its "default" answers; "user" ops need
 * a login and keep to the user's records; "field" answers one field of the record; "self" names a param whose 0 stands for the logged-in user; "default" answers when no record matches), write (stores
 * the params as a record, with a new id under "id" and the user's user_id; "key" fields replace the
 * record having the same values; "field" answers that field of it, "id_as" the new id as an object's field of that name), delete and count (the number of matching records). A read_list op keeps to its "where" field values and,
 * with "contains" (param to field), to the records whose field holds the param's text; with "in" (param to field), to those whose field is one of the param's list. With "page" it answers one slice: the params
 * it names give the page ("index", counted from "first", default 0), its "size" ("first_size" for a longer first page), and "after" a
 * last id (field "id") that the slice starts behind. The other actions are the rules coded below: logins
 * check the stored password and issue tokens, SMS codes are made per phone, printed and checked,
 * password and phone binding, a field of the user's info and a phone change update the user,
 * closing an account removes it, quitting a class leaves the user's class_info at class_id 0, orders are made unpaid, a new point-reading
 * textbook choice uses up one of the remaining ones, a coaching book's detail tells whether the book is on
 * the user's shelf ("shelves", added to or removed from by the shelf toggle), a rating recomputes the
 * book's eval_score_info. An AI answer's error report sets its error_feedback to 8. A dictation uncollect (663) removes the user's collected words of a subject. The word-book toggle puts a word of the user's units in (status 0) or out of the word book; a studied word's rating sets its learning_status (to_wordbook 1 also puts it in). Setting a subject's book replaces the user's book of that subject. A book module's catalogue
 * answers the user's last study record of the book. The space privacy (707) sets others_visible of the user's space. An explained video's favourite toggle (618) adds it to or removes it from the user's favourite videos, which its read's is_favorite tells. A new account (first SMS
 * login or third-party bind of an unknown phone) gets the records of the seed's
 * settings.new_user_records. A word's translation joins the meanings of its record in words.
 * Buying a membership with the balance (pay.member.purchase) takes the product's price from the member's remain_money and sets is_member.
 * Chinese word dictation: see wordDictation. A dictionary search: see dictionarySearch.
 * The questions of a guid list tell whether each is in the user's wrong book, which 88 (wrong_book_set) adds a question to or removes it from.
 */
public class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final JsonObject ops;
    private final JsonObject settings;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Long> loginTickets = new HashMap<>();
    private final Map<String, String> phoneTickets = new HashMap<>();
    private final Map<String, Boolean> verifiedPhones = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final File uploadDir;

    Store(JsonObject seed) throws IOException {
        JsonObject seedTables = seed.getAsJsonObject("tables");
        for (Map.Entry<String, JsonElement> table : seedTables.entrySet()) {
            List<JsonObject> records = new ArrayList<>();
            for (JsonElement record : table.getValue().getAsJsonArray()) {
                records.add(record.getAsJsonObject().deepCopy());
            }
            tables.put(table.getKey(), records);
        }
        ops = seed.getAsJsonObject("ops");
        settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
        uploadDir = Files.createTempDirectory("server-uploads").toFile();
        uploadDir.deleteOnExit();
    }

    // ---- for tests and the console

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The SMS code last made for the phone (null when none waits). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized File file(String name) {
        File file = new File(uploadDir, name);
        return file.getParentFile().equals(uploadDir) ? file : null;
    }

    // ---- answers

    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("r", true);
        answer.addProperty("msg", "成功");
        answer.addProperty("code", 0);
        answer.add("data", data == null ? JsonNull.INSTANCE : data);
        return answer;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("r", false);
        answer.addProperty("msg", msg);
        answer.addProperty("code", code);
        answer.add("data", JsonNull.INSTANCE);
        return answer;
    }

    synchronized JsonObject handle(JsonObject body, String token, String device, String base) {
        String opPath = body.has("op_path") ? body.get("op_path").getAsString() : "";
        JsonObject params = body.deepCopy();
        params.remove("op_path");
        if (!ops.has(opPath)) {
            System.out.println("[server] unknown op " + opPath);
            return fail(404, "unknown op_path " + opPath);
        }
        JsonObject op = ops.getAsJsonObject(opPath);
        Long userId = token != null ? tokens.get(token) : null;
        boolean needsUser = op.has("user") && op.get("user").getAsBoolean();
        if (needsUser && userId == null) {
            return fail(401, "请先登录");
        }
        String action = op.get("action").getAsString();
        String tableName = op.has("table") ? op.get("table").getAsString() : null;
        // "self": the param that, when 0, stands for the logged-in user
        if (op.has("self") && userId != null && num(params.get(op.get("self").getAsString())).equals("0")) {
            params.addProperty(op.get("self").getAsString(), userId);
        }
        if (op.has("match")) {
            for (Map.Entry<String, JsonElement> rename : op.getAsJsonObject("match").entrySet()) {
                if (params.has(rename.getKey())) {
                    params.add(rename.getValue().getAsString(), params.remove(rename.getKey()));
                }
            }
        }
        System.out.println("[server] " + opPath + " " + action + " user=" + userId);
        switch (action) {
            case "read_one":
            case "take_one": {
                List<JsonObject> found = filter(tableName, params, needsUser ? userId : null);
                if (found.isEmpty() && action.equals("read_one") && !op.has("default")) {
                    return fail(404, "暂无数据");
                }
                JsonElement data = found.isEmpty() ? null : found.get(0);
                if (data != null && action.equals("take_one")) {
                    table(tableName).remove(data);
                }
                if (data != null && op.has("field")) {
                    data = ((JsonObject) data).get(op.get("field").getAsString());
                }
                return ok(data == null ? op.get("default") : data);
            }
            case "read_list": {
                JsonObject paging = op.has("page") ? op.getAsJsonObject("page") : new JsonObject();
                JsonElement index = paging.has("index") ? params.remove(paging.get("index").getAsString()) : null;
                JsonElement size = paging.has("size") ? params.remove(paging.get("size").getAsString()) : null;
                JsonElement after = paging.has("after") ? params.remove(paging.get("after").getAsString()) : null;
                JsonObject contains = op.has("contains") ? op.getAsJsonObject("contains") : new JsonObject();
                Map<String, String> words = new HashMap<>();
                for (Map.Entry<String, JsonElement> c : contains.entrySet()) {
                    JsonElement word = params.remove(c.getKey());
                    words.put(c.getValue().getAsString(), word == null || word.isJsonNull() ? "" : word.getAsString());
                }
                Map<String, JsonArray> inValues = new HashMap<>();
                for (String inParam : (op.has("in") ? op.getAsJsonObject("in") : new JsonObject()).keySet()) {
                    JsonElement list = params.remove(inParam);
                    inValues.put(inParam, list != null && list.isJsonArray() ? list.getAsJsonArray() : null);
                }
                if (op.has("where")) {
                    op.getAsJsonObject("where").entrySet().forEach(w -> params.add(w.getKey(), w.getValue()));
                }
                List<JsonObject> found = filter(tableName, params, needsUser ? userId : null);
                found.removeIf(r -> words.entrySet().stream().anyMatch(w -> str(r, w.getKey()) == null || !str(r, w.getKey()).contains(w.getValue())));
                // "in" (param to field): the records whose field is one of the param's list
                for (Map.Entry<String, JsonElement> in : (op.has("in") ? op.getAsJsonObject("in") : new JsonObject()).entrySet()) {
                    JsonArray values = inValues.get(in.getKey());
                    found.removeIf(r -> values == null || !values.contains(r.get(in.getValue().getAsString())));
                }
                if (after != null && after.getAsLong() > 0) {
                    String idField = paging.get("id").getAsString();
                    for (int i = 0; i < found.size(); i++) {
                        if (sameValue(found.get(i).get(idField), after)) {
                            found = found.subList(i + 1, found.size());
                            break;
                        }
                    }
                }
                if (size != null) {
                    int page = index == null ? 0 : Math.max(0, index.getAsInt() - (paging.has("first") ? paging.get("first").getAsInt() : 0));
                    // "first_size": the first page is that long, the later ones "size"
                    int from = page > 0 && paging.has("first_size") ? paging.get("first_size").getAsInt() + (page - 1) * size.getAsInt() : page * size.getAsInt();
                    found = found.subList(Math.min(from, found.size()), Math.min(from + size.getAsInt(), found.size()));
                }
                JsonArray list = new JsonArray();
                for (JsonObject record : found) {
                    list.add(record);
                }
                return ok(list);
            }
            case "write": {
                JsonObject record = write(tableName, op, params, userId);
                if (op.has("id_as")) {
                    JsonObject data = new JsonObject();
                    data.add(op.get("id_as").getAsString(), record.get(op.get("id").getAsString()));
                    return ok(data);
                }
                return ok(op.has("field") ? record.get(op.get("field").getAsString()) : record);
            }
            case "delete":
                return ok(new JsonPrimitive(delete(tableName, params, needsUser ? userId : null)));
            case "count":
                return ok(new JsonPrimitive(filter(tableName, params, needsUser ? userId : null).size()));
            default:
                return rule(action, tableName, params, userId, device, base);
        }
    }

    /** Writes bytes as the uploaded file name and records it (id, user_id, size, url) in the table; null when it can't be written. */
    private JsonObject storeUpload(String tableName, int id, String name, byte[] bytes, Long userId, String base) {
        try {
            Files.write(new File(uploadDir, name).toPath(), bytes);
        } catch (IOException e) {
            return null;
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("user_id", userId);
        record.addProperty("size", bytes.length);
        record.addProperty("url", base + "/files/" + name);
        table(tableName).add(record);
        return record;
    }

    private JsonObject rule(String action, String tableName, JsonObject params, Long userId, String device, String base) {
        switch (action) {
            case "sms_send": {
                String phone = str(params, "phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return fail(1, "手机号码格式不正确");
                }
                // request_type 1 registers a new account, 2 resets a forgotten password.
                String requestType = num(params.get("request_type"));
                JsonObject owner = userByPhone(phone);
                if (requestType.equals("1") && owner != null && hasPassword(owner)) {
                    return fail(1, "该手机号已注册，请直接登录");
                }
                if (requestType.equals("2") && owner == null) {
                    return fail(1, "该手机号未注册");
                }
                String code = String.format("%04d", random.nextInt(10000)); // the app's code fields take 4 digits
                smsCodes.put(phone, code);
                // The code only goes to this server's console and to smsCodes, where tests read it
                // through smsCode; no text message is sent to the phone, unlike a real SMS send,
                // which delivers the code there.
                System.out.println("[server] SMS code for " + phone + ": " + code);
                return ok(null);
            }
            case "sms_check": {
                String phone = str(params, "phone");
                if (!checkCode(phone, str(params, "code"))) {
                    return fail(1, "验证码错误");
                }
                JsonObject user = userByPhone(phone);
                int isNew = 0;
                String ticket = UUID.randomUUID().toString().replace("-", "");
                // only a registration (1) or an SMS login (15) makes an account for a new phone;
                // otherwise the one-time code stands for the checked phone (e.g. a phone change)
                String type = num(params.get("request_type"));
                if (user == null && !type.equals("1") && !type.equals("15")) {
                    phoneTickets.put(ticket, phone);
                    JsonObject data = new JsonObject();
                    data.addProperty("code", ticket);
                    return ok(data);
                }
                if (user == null) {
                    user = newUser(phone);
                    isNew = 1;
                }
                loginTickets.put(ticket, user.get("user_id").getAsLong());
                JsonObject data = new JsonObject();
                data.addProperty("code", ticket);
                data.addProperty("uid", user.get("user_id").getAsLong());
                data.addProperty("if_new_user", isNew);
                return ok(data);
            }
            case "login_code": {
                Long uid = loginTickets.remove(str(params, "code"));
                if (uid == null || !String.valueOf(uid).equals(num(params.get("uid")))) {
                    return fail(1, "登录已失效，请重新获取验证码");
                }
                return ok(issueToken(uid));
            }
            case "login_password": {
                JsonObject user = userByPhone(str(params, "phone"));
                if (user == null) {
                    return fail(1, "账号不存在");
                }
                if (!passwordMatches(user, str(params, "password"))) {
                    return fail(1, "密码错误");
                }
                return ok(issueToken(user.get("user_id").getAsLong()));
            }
            case "login_real_name": {
                for (JsonObject user : table("users")) {
                    JsonObject classInfo = user.has("class_info") ? user.getAsJsonObject("class_info") : null;
                    if (str(user, "real_name") != null && str(user, "real_name").equals(str(params, "real_name"))
                            && classInfo != null && num(classInfo.get("class_id")).equals(num(params.get("class_id")))) {
                        if (!passwordMatches(user, str(params, "password"))) {
                            return fail(1, "密码错误");
                        }
                        return ok(issueToken(user.get("user_id").getAsLong()));
                    }
                }
                return fail(1, "该班级没有这个学生");
            }
            case "login_linked": {
                List<JsonObject> found = filter(tableName, params, null);
                if (found.isEmpty()) {
                    return fail(1, "账号未绑定");
                }
                return ok(issueToken(found.get(0).get("user_id").getAsLong()));
            }
            case "three_is_bind": {
                List<JsonObject> found = filter(tableName, params, null);
                if (found.isEmpty()) {
                    JsonObject data = new JsonObject();
                    data.addProperty("user_id", 0);
                    return ok(data);
                }
                return ok(issueToken(found.get(0).get("user_id").getAsLong()));
            }
            case "sms_check_bind": {
                String phone = str(params, "phone");
                if (!checkCode(phone, str(params, "code"))) {
                    return fail(1, "验证码错误");
                }
                verifiedPhones.put(phone, true);
                JsonObject user = userByPhone(phone);
                JsonObject data = new JsonObject();
                data.addProperty("if_set_pwd", user != null && hasPassword(user) ? 1 : 0);
                return ok(data);
            }
            case "three_bind": {
                String phone = str(params, "phone");
                if (phone == null || !verifiedPhones.containsKey(phone)) {
                    return fail(1, "请先验证手机号");
                }
                JsonObject user = userByPhone(phone);
                if (user == null) {
                    user = newUser(phone);
                }
                String password = str(params, "password");
                if (password != null && !password.isEmpty()) {
                    user.addProperty("password", password);
                }
                JsonObject link = new JsonObject();
                link.addProperty("openid", str(params, "openid"));
                link.addProperty("app_id", str(params, "app_id"));
                link.addProperty("user_id", user.get("user_id").getAsLong());
                table(tableName).add(link);
                verifiedPhones.remove(phone);
                return ok(issueToken(user.get("user_id").getAsLong()));
            }
            case "register": {
                // After the SMS code check (sms_check made the account and its ticket): the name
                // and password of the new account.
                JsonObject user = userByTicket(str(params, "code"), params.get("user_id"));
                if (user == null) {
                    return fail(1, "验证已失效，请重新获取验证码");
                }
                String password = str(params, "password");
                if (password == null || password.isEmpty()) {
                    return fail(1, "密码不能为空");
                }
                user.addProperty("password", password);
                if (str(params, "real_name") != null) {
                    user.addProperty("real_name", str(params, "real_name"));
                }
                return ok(null);
            }
            case "password_reset": {
                JsonObject user = userByTicket(str(params, "code"), params.get("uid"));
                if (user == null) {
                    return fail(1, "验证已失效，请重新获取验证码");
                }
                String password = str(params, "password");
                if (password == null || password.isEmpty()) {
                    return fail(1, "密码不能为空");
                }
                user.addProperty("password", password);
                return ok(null);
            }
            case "gold_reward": {
                // The amount asked for, else the seed's settings.reward_gold of the type (0 when none).
                int gold = params.has("reward") ? params.get("reward").getAsInt() : 0;
                JsonObject amounts = settings.has("reward_gold") ? settings.getAsJsonObject("reward_gold") : new JsonObject();
                String type = num(params.get("type"));
                if (gold <= 0 && amounts.has(type)) {
                    gold = amounts.get(type).getAsInt();
                }
                JsonObject mine = new JsonObject();
                mine.addProperty("user_id", userId);
                List<JsonObject> found = filter(tableName, mine, null);
                JsonObject member;
                if (found.isEmpty()) {
                    member = mine;
                    member.addProperty("gold", 0);
                    table(tableName).add(member);
                } else {
                    member = found.get(0);
                }
                int total = (member.has("gold") ? member.get("gold").getAsInt() : 0) + gold;
                member.addProperty("gold", total);
                JsonObject data = new JsonObject();
                data.addProperty("gold", gold);
                data.addProperty("total_gold", total);
                return ok(data);
            }
            case "token_user":
                return ok(new JsonPrimitive(userId));
            case "user_info": {
                JsonObject user = userById(userId).deepCopy();
                user.remove("password");
                return ok(user);
            }
            case "device_verify": {
                JsonObject record = new JsonObject();
                record.addProperty("user_id", userId);
                record.addProperty("device", device);
                if (filter("devices", record, null).isEmpty()) {
                    table("devices").add(record);
                }
                JsonObject mine = new JsonObject();
                mine.addProperty("user_id", userId);
                int limit = settings.has("device_limit") ? settings.get("device_limit").getAsInt() : 3;
                JsonObject data = new JsonObject();
                data.addProperty("result", filter("devices", mine, null).size() <= limit ? 1 : 0);
                return ok(data);
            }
            case "password_state":
                return ok(new JsonPrimitive(hasPassword(userById(userId)) ? 1 : 0));
            case "password_set": {
                String password = str(params, "password");
                if (password == null || password.isEmpty()) {
                    return fail(1, "密码不能为空");
                }
                userById(userId).addProperty("password", password);
                return ok(null);
            }
            case "grade_save": {
                JsonObject user = userById(userId);
                JsonArray books = user.has("books") ? user.getAsJsonArray("books") : new JsonArray();
                user.add("books", books);
                JsonArray subjects = params.has("subject_id_list") ? params.getAsJsonArray("subject_id_list") : new JsonArray();
                for (JsonElement subject : subjects) {
                    JsonObject book = null;
                    for (JsonElement b : books) {
                        if (num(b.getAsJsonObject().get("subject_id")).equals(num(subject))) {
                            book = b.getAsJsonObject();
                        }
                    }
                    if (book == null) {
                        book = new JsonObject();
                        book.add("subject_id", subject);
                        books.add(book);
                    }
                    book.add("grade_id", params.get("grade_id"));
                    book.add("volume", params.get("volume"));
                }
                for (JsonObject config : filterUser("grade_configs", userId)) {
                    config.addProperty("need_alert", 0);
                    config.add("grade_id", params.get("grade_id"));
                    config.add("volume", params.get("volume"));
                }
                return ok(null);
            }
            case "member_purchase": {
                JsonObject wanted = new JsonObject();
                wanted.add("id", params.get("product_id"));
                List<JsonObject> products = filter(tableName, wanted, null);
                List<JsonObject> members = filterUser("members", userId);
                JsonObject data = new JsonObject();
                data.addProperty("result", 0);
                if (!products.isEmpty() && !members.isEmpty()) {
                    int price = products.get(0).get("price").getAsInt();
                    JsonObject member = members.get(0);
                    int balance = member.get("remain_money").getAsInt();
                    if (balance >= price) {
                        member.addProperty("remain_money", balance - price);
                        member.addProperty("is_member", 1);
                        data.addProperty("result", 1);
                    }
                }
                return ok(data);
            }
            case "order_create": {
                JsonObject order = params.deepCopy();
                String no = "NO" + System.currentTimeMillis() + (table(tableName).size() + 1);
                order.addProperty("id", table(tableName).size() + 1);
                order.addProperty("user_id", userId);
                order.addProperty("internal_order_no", no);
                order.addProperty("internal_no", no);
                order.addProperty("out_order_no", no);
                order.addProperty("status", 1);
                order.addProperty("order_status", 1);
                order.addProperty("result", 0);
                // The payment fields below are made up here: the sign is fixed text over the order
                // number, and prepay_id and url are built locally. A real WeChat Pay app payment
                // gets its prepay_id from WeChat Pay's order API and carries a signature computed
                // over the parameters, so a client can't pay this order, and it stays unpaid.
                order.addProperty("sign", "out_trade_no=\"" + no + "\"&sign=\"unsigned\"");
                order.addProperty("app_id", settings.has("wx_app_id") ? settings.get("wx_app_id").getAsString() : "");
                order.addProperty("partner_id", settings.has("wx_partner_id") ? settings.get("wx_partner_id").getAsString() : "");
                order.addProperty("prepay_id", "prepay-" + no);
                order.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
                order.addProperty("timestamp", System.currentTimeMillis() / 1000);
                order.addProperty("package_value", "Sign=WXPay");
                order.addProperty("url", "weixin://unpaid/" + no);
                table(tableName).add(order);
                System.out.println("[server] order " + no + " made, unpaid");
                return ok(order);
            }
            case "upload": {
                String base64 = params.has("file_base64") ? str(params, "file_base64") : str(params, "base64_str");
                if (base64 == null) {
                    return fail(1, "没有文件");
                }
                byte[] bytes = Base64.getDecoder().decode(base64);
                int id = table(tableName).size() + 1;
                String suffix = params.has("file_name") ? str(params, "file_name") : "upload." + (params.has("suffix_name") ? str(params, "suffix_name") : params.has("file_type") ? str(params, "file_type") : "bin");
                String name = id + "-" + suffix.replaceAll("[^A-Za-z0-9._-]", "_");
                JsonObject record = storeUpload(tableName, id, name, bytes, userId, base);
                if (record == null) {
                    return fail(500, "保存失败");
                }
                record.addProperty("image_id", id);
                record.addProperty("image_url", base + "/files/" + name);
                if (params.has("module_name") && userId != null) {
                    userById(userId).addProperty("avatar_url", base + "/files/" + name);
                }
                return ok(record);
            }
            case "translate": {
                String word = str(params, "word");
                for (JsonObject w : table(tableName)) {
                    if (word != null && word.trim().equalsIgnoreCase(str(w, "word"))) {
                        StringBuilder meanings = new StringBuilder();
                        for (JsonElement m : w.getAsJsonArray("meanings")) {
                            meanings.append(meanings.length() > 0 ? "；" : "").append(str(m.getAsJsonObject(), "pos"))
                                    .append(' ').append(str(m.getAsJsonObject(), "meaning"));
                        }
                        JsonObject answer = new JsonObject();
                        answer.addProperty("word", str(w, "word"));
                        answer.addProperty("result", meanings.toString());
                        return ok(answer);
                    }
                }
                return fail(1, "没有找到这个单词");
            }
            case "word_detail": {
                JsonObject word = null;
                if (params.has("record_id") && !"0".equals(num(params.get("record_id")))) {
                    for (JsonObject record : filterUser("search_records", userId)) {
                        if (num(record.get("id")).equals(num(params.get("record_id")))) {
                            word = byField(tableName, "id", record.get("word_id"));
                        }
                    }
                } else if (params.has("query") && str(params, "query") != null) {
                    for (JsonObject w : table(tableName)) {
                        if (str(params, "query").trim().equalsIgnoreCase(str(w, "word"))) {
                            word = w;
                        }
                    }
                } else if (params.has("word_id")) {
                    word = byField(tableName, "id", params.get("word_id"));
                }
                if (word == null) {
                    return fail(1, "没有找到这个单词");
                }
                JsonObject data = new JsonObject();
                data.add("word_info", word);
                data.addProperty("collection_id", 0);
                data.addProperty("if_collection", 0);
                data.add("tags", new JsonArray());
                for (JsonObject collection : filterUser("collections", userId)) {
                    if (num(collection.get("resource_id")).equals(num(word.get("id")))) {
                        data.add("collection_id", collection.get("collection_id"));
                        data.addProperty("if_collection", 1);
                    }
                }
                return ok(data);
            }
            case "rj_choose": {
                // The book of the grade and volume becomes the current (first) choice; a book not
                // chosen before uses up one of remaining_selection_count.
                JsonObject book = null;
                for (JsonObject b : table("rj_books")) {
                    if (sameValue(b.get("grade_id"), params.get("grade_id")) && sameValue(b.get("volume"), params.get("volume"))) {
                        book = b;
                    }
                }
                List<JsonObject> mine = filterUser(tableName, userId);
                if (book == null || mine.isEmpty()) {
                    return fail(1, "没有这本课本");
                }
                JsonObject record = mine.get(0);
                JsonArray choices = record.getAsJsonArray("rj_book_choice");
                JsonElement chosen = null;
                for (JsonElement c : choices) {
                    if (sameValue(c.getAsJsonObject().get("book_id"), book.get("book_id"))) {
                        chosen = c;
                    }
                }
                if (chosen == null) {
                    int remaining = record.get("remaining_selection_count").getAsInt();
                    if (remaining <= 0) {
                        return fail(1, "已无法更换，您的两本书权限已使用");
                    }
                    record.addProperty("remaining_selection_count", remaining - 1);
                    JsonObject choice = new JsonObject();
                    choice.add("book_id", book.get("book_id"));
                    choice.add("grade_id", book.get("grade_id"));
                    choice.add("volume", book.get("volume"));
                    chosen = choice;
                } else {
                    choices.remove(chosen);
                }
                JsonArray reordered = new JsonArray();
                reordered.add(chosen);
                reordered.addAll(choices);
                record.add("rj_book_choice", reordered);
                return ok(null);
            }
            case "book_set": {
                // the sent book replaces the user's book of that subject
                JsonObject user = userById(userId);
                if (!user.has("books")) {
                    user.add("books", new JsonArray());
                }
                JsonArray books = user.getAsJsonArray("books");
                for (JsonElement b : books.deepCopy()) {
                    if (sameValue(b.getAsJsonObject().get("subject_id"), params.get("subject_id"))) {
                        books.remove(b);
                    }
                }
                books.add(params);
                return ok(null);
            }
            case "user_update": {
                JsonObject user = userById(userId);
                user.addProperty(str(params, "field"), str(params, "value"));
                user = user.deepCopy();
                user.remove("password");
                return ok(user);
            }
            case "space_visible": {
                for (JsonObject space : filterUser(tableName, userId)) {
                    space.add("others_visible", params.get("others_visible"));
                }
                return ok(null);
            }
            case "phone_update": {
                // the one-time code of the SMS check of a phone without an account (sms_check)
                String phone = str(params, "phone");
                JsonObject owner = userByPhone(phone);
                if (owner != null && owner.get("user_id").getAsLong() != userId) {
                    return fail(1, "该手机号已被其他账号绑定");
                }
                if (phone == null || !phone.equals(phoneTickets.remove(str(params, "code")))) {
                    return fail(1, "验证已失效，请重新获取验证码");
                }
                userById(userId).addProperty("phone", phone);
                return ok(null);
            }
            case "class_quit": {
                JsonObject none = new JsonObject();
                none.addProperty("class_id", 0);
                userById(userId).add("class_info", none);
                return ok(null);
            }
            case "account_close":
                table("users").remove(userById(userId));
                tokens.values().removeIf(userId::equals);
                return ok(null);
            case "class_search": {
                // an 8-digit class number or a teacher's phone
                String key = str(params, "key");
                JsonArray found = new JsonArray();
                for (JsonObject record : table(tableName)) {
                    if (key != null && (key.equals(num(record.get("class_no"))) || record.getAsJsonArray("teacher_phones").contains(new JsonPrimitive(key)))) {
                        found.add(record);
                    }
                }
                return ok(found);
            }
            case "class_join": {
                List<JsonObject> found = filter(tableName, params, null);
                if (found.isEmpty()) {
                    return fail(1, "班级不存在");
                }
                JsonObject record = found.get(0);
                record.addProperty("student_count", record.get("student_count").getAsInt() + 1);
                JsonObject classInfo = new JsonObject();
                for (String field : new String[]{"class_id", "class_no", "class_name", "school_name", "teachers"}) {
                    classInfo.add(field, record.get(field).deepCopy());
                }
                userById(userId).add("class_info", classInfo);
                return ok(null);
            }
            case "catalog_read": {
                // a book module's catalogue, with the user's last study record of the book
                List<JsonObject> found = filter(tableName, params, null);
                if (found.isEmpty()) {
                    return ok(null);
                }
                JsonObject catalog = found.get(0).deepCopy();
                JsonObject book = new JsonObject();
                book.add("book_id", params.get("book_id"));
                List<JsonObject> records = filter("study_records", book, userId);
                catalog.add("study_record", records.isEmpty() ? JsonNull.INSTANCE : records.get(records.size() - 1));
                return ok(catalog);
            }
            case "book_detail": {
                // a coaching book's detail, with if_collect telling whether it is on the user's shelf
                JsonObject book = byField(tableName, "book_id", params.get("book_id"));
                if (book == null) {
                    return fail(1, "该教辅不存在");
                }
                JsonObject data = book.deepCopy();
                data.addProperty("if_collect", filter("shelves", bookOf(params), userId).isEmpty() ? 0 : 1);
                return ok(data);
            }
            case "shelf_toggle": {
                // if_collect is the state the page shows: 0 adds the book (first on the shelf), 1 removes it
                if (byField("coaching_book_details", "book_id", params.get("book_id")) == null) {
                    return fail(1, "该教辅不存在");
                }
                List<JsonObject> found = filter(tableName, bookOf(params), userId);
                if (!num(params.get("if_collect")).equals("0")) {
                    table(tableName).removeAll(found);
                } else if (found.isEmpty()) {
                    JsonObject record = bookOf(params);
                    record.addProperty("user_id", userId);
                    table(tableName).add(0, record);
                }
                return ok(null);
            }
            case "word_book_toggle": {
                JsonObject word = new JsonObject();
                word.add("id", params.get("word_id"));
                List<JsonObject> found = filter(tableName, word, userId);
                if (found.isEmpty()) {
                    return fail(1, "该单词不存在");
                }
                found.get(0).addProperty("if_in_glossary", num(params.get("status")).equals("0") ? 1 : 0);
                return ok(null);
            }
            case "word_study": {
                // the word's rating sets its learning status; to_wordbook 1 puts it in the word book
                JsonObject word = new JsonObject();
                word.add("id", params.get("word_id"));
                List<JsonObject> found = filter(tableName, word, userId);
                if (found.isEmpty()) {
                    return fail(1, "该单词不存在");
                }
                found.get(0).add("learning_status", params.get("status"));
                if (num(params.get("to_wordbook")).equals("1")) {
                    found.get(0).addProperty("if_in_glossary", 1);
                }
                return ok(null);
            }
            case "book_rate": {
                // the user's stars (a new rating replaces the user's last), then the book's average
                // (ten times, rounded) and count
                JsonObject book = byField("coaching_book_details", "book_id", params.get("book_id"));
                if (book == null) {
                    return fail(1, "该教辅不存在");
                }
                table(tableName).removeAll(filter(tableName, bookOf(params), userId));
                JsonObject rating = bookOf(params);
                rating.addProperty("user_id", userId);
                rating.add("score", params.get("score"));
                table(tableName).add(rating);
                List<JsonObject> ratings = filter(tableName, bookOf(params), null);
                double sum = 0;
                for (JsonObject r : ratings) {
                    sum += r.get("score").getAsDouble();
                }
                JsonObject info = new JsonObject();
                info.addProperty("avg_score", Math.round(sum * 10 / ratings.size()));
                info.addProperty("total_count", ratings.size());
                book.add("eval_score_info", info);
                return ok(info);
            }
            case "book_infos": {
                // the book_info of each coaching book the table's matching records name
                JsonArray list = new JsonArray();
                for (JsonObject record : filter(tableName, params, userId)) {
                    JsonObject book = byField("coaching_book_details", "book_id", record.get("book_id"));
                    if (book != null) {
                        list.add(book.get("book_info"));
                    }
                }
                return ok(list);
            }
            case "picture_book": {
                // a picture book (410 ABC, 476 ZHL) with the user's best quiz score and last answers (quiz_results, stored by 303/305)
                List<JsonObject> found = filter(tableName, params, null);
                if (found.isEmpty()) {
                    return ok(null);
                }
                JsonObject book = found.get(0).deepCopy();
                book.remove("lrc");
                JsonObject key = new JsonObject();
                key.add("book_id", book.get("id"));
                for (JsonObject result : filter("quiz_results", key, userId)) {
                    if (!book.has("quiz_score_max") || book.get("quiz_score_max").getAsInt() < result.get("score").getAsInt()) {
                        book.add("quiz_score_max", result.get("score"));
                    }
                    for (JsonElement answer : result.has("user_answer") ? result.getAsJsonArray("user_answer") : new JsonArray()) {
                        for (JsonElement quiz : book.has("quiz") ? book.getAsJsonArray("quiz") : new JsonArray()) {
                            if (sameValue(quiz.getAsJsonObject().get("id"), answer.getAsJsonObject().get("quiz_id"))) {
                                quiz.getAsJsonObject().add("user_answer", answer);
                            }
                        }
                    }
                }
                return ok(book);
            }
            case "dict_uncollect": {
                // 663 takes the words (material_ids) of a subject out of the user's collection
                JsonObject match = new JsonObject();
                match.add("subject_id", params.get("subject_id"));
                int removed = 0;
                for (JsonElement id : params.getAsJsonArray("material_ids")) {
                    match.add("material_id", id);
                    List<JsonObject> found = filter(tableName, match, userId);
                    table(tableName).removeAll(found);
                    removed += found.size();
                }
                return ok(new JsonPrimitive(removed));
            }
            case "ai_feedback": {
                // an answer reported as wrong (465) reads error_feedback 8 from then on
                for (JsonObject record : filterUser(tableName, userId)) {
                    for (JsonElement match : record.getAsJsonArray("match_result")) {
                        for (JsonElement answer : match.getAsJsonObject().getAsJsonArray("data")) {
                            if (sameValue(answer.getAsJsonObject().get("option_id"), params.get("option_id"))) {
                                answer.getAsJsonObject().addProperty("error_feedback", 8);
                            }
                        }
                    }
                }
                return ok(null);
            }
            case "billboard":
                return billboard(tableName, params, userId);
            case "billboard_praise": {
                // the user praises (op 1) or takes back the praise (2) of entry uid on the user's board of a
                // lesson's week (type 3) or month (4); a change counts on every board of that lesson and type
                JsonObject boardKey = new JsonObject();
                boardKey.add("lesson_id", params.get("lesson_id"));
                boardKey.addProperty("type", num(params.get("type")).equals("3") ? 1 : 2);
                JsonObject entry = null;
                for (JsonObject board : filter(tableName, boardKey, userId)) {
                    for (JsonElement item : board.getAsJsonArray("rank_list")) {
                        if (sameValue(item.getAsJsonObject().get("uid"), params.get("uid"))) {
                            entry = item.getAsJsonObject();
                        }
                    }
                }
                if (entry == null) {
                    return fail(1, "该排名不存在");
                }
                int praised = num(params.get("op")).equals("1") ? 1 : 0;
                if (entry.get("if_has_praise").getAsInt() != praised) {
                    entry.addProperty("if_has_praise", praised);
                    for (JsonObject board : filter(tableName, boardKey, null)) {
                        List<JsonObject> counted = new ArrayList<>();
                        if (sameValue(board.get("uid"), params.get("uid"))) {
                            counted.add(board);
                        }
                        for (JsonElement item : board.getAsJsonArray("rank_list")) {
                            if (sameValue(item.getAsJsonObject().get("uid"), params.get("uid"))) {
                                counted.add(item.getAsJsonObject());
                            }
                        }
                        for (JsonObject c : counted) {
                            c.addProperty("praise_count", c.get("praise_count").getAsInt() + (praised == 1 ? 1 : -1));
                        }
                    }
                }
                return ok(null);
            }
            case "video_read": {
                // an explained video with is_favorite from the user's favourite videos (618) and the player skins
                JsonObject video = byField(tableName, "task_video_id", params.get("task_video_id"));
                if (video == null) {
                    return fail(1, "该视频不存在");
                }
                JsonObject data = video.deepCopy();
                data.addProperty("is_favorite", filter("collect_videos", videoOf(video), userId).isEmpty() ? 0 : 1);
                JsonArray skins = new JsonArray();
                table("video_skins").forEach(skins::add);
                data.add("skin_list", skins);
                return ok(data);
            }
            case "video_favorite": {
                // status is the state the page shows: 0 adds the video to the user's favourite videos (620), 1 removes it
                JsonObject video = byField(tableName, "task_video_id", params.get("task_video_id"));
                if (video == null) {
                    return fail(1, "该视频不存在");
                }
                List<JsonObject> found = filter("collect_videos", videoOf(video), userId);
                if (!num(params.get("status")).equals("0")) {
                    table("collect_videos").removeAll(found);
                } else if (found.isEmpty()) {
                    JsonObject record = videoOf(video);
                    for (String field : new String[]{"subject_id", "learning_res_id", "video_name"}) {
                        record.add(field, video.get(field));
                    }
                    record.addProperty("user_id", userId);
                    table("collect_videos").add(record);
                }
                return ok(null);
            }
            case "word_customs":
            case "word_dictations":
            case "word_customs_submit":
                return wordDictation(action, params, userId);
            case "sentence_works_info":
            case "sentence_praise":
            case "sentence_works":
                return sentenceWorks(action, tableName, params, userId);
            case "join_audio": {
                // the uploaded recordings in order, as one file: WAVs keep the first's header (sizes mended), others are joined as they are
                ByteArrayOutputStream joined = new ByteArrayOutputStream();
                boolean wav = true;
                List<byte[]> parts = new ArrayList<>();
                JsonElement urls = params.get("audio_urls");
                for (JsonElement url : urls != null && urls.isJsonArray() ? urls.getAsJsonArray() : new JsonArray()) {
                    String path = url.getAsString();
                    File part = path.contains("/files/") ? file(path.substring(path.lastIndexOf("/files/") + "/files/".length())) : null;
                    if (part == null || !part.isFile()) {
                        return fail(1, "录音不存在");
                    }
                    try {
                        parts.add(Files.readAllBytes(part.toPath()));
                    } catch (IOException e) {
                        return fail(500, "读取失败");
                    }
                    byte[] last = parts.get(parts.size() - 1);
                    wav &= last.length >= 44 && new String(last, 0, 4, StandardCharsets.US_ASCII).equals("RIFF");
                }
                if (parts.isEmpty()) {
                    return fail(1, "没有录音");
                }
                for (byte[] part : parts) {
                    joined.write(part, wav && joined.size() > 0 ? 44 : 0, wav && joined.size() > 0 ? part.length - 44 : part.length);
                }
                byte[] bytes = joined.toByteArray();
                if (wav) {
                    ByteBuffer sizes = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
                    sizes.putInt(4, bytes.length - 8);
                    sizes.putInt(40, bytes.length - 44);
                }
                int id = table(tableName).size() + 1;
                String first = urls.getAsJsonArray().get(0).getAsString();
                String name = id + "-joined" + first.substring(Math.max(first.lastIndexOf('.'), first.lastIndexOf('/') + 1)).replaceAll("[^A-Za-z0-9.]", "");
                JsonObject record = storeUpload(tableName, id, name, bytes, userId, base);
                return record == null ? fail(500, "保存失败") : ok(record);
            }
            case "question_list": {
                // the questions of the guid list, each with if_wrong 1 when it is in the user's wrong book (88)
                JsonArray list = new JsonArray();
                for (JsonElement guid : params.getAsJsonArray("question_guid_list")) {
                    JsonObject question = byField(tableName, "question_guid", guid);
                    if (question != null) {
                        JsonObject data = question.deepCopy();
                        data.addProperty("if_wrong", filter("wrong_questions", guidOf(question), userId).isEmpty() ? 0 : 1);
                        list.add(data);
                    }
                }
                return ok(list);
            }
            case "wrong_book_set": {
                // type 1 puts the question into the user's wrong book, 2 takes it out
                JsonObject question = byField(tableName, "question_guid", params.get("question_guid"));
                if (question == null) {
                    return fail(1, "该题目不存在");
                }
                List<JsonObject> found = filter("wrong_questions", guidOf(question), userId);
                if (num(params.get("type")).equals("2")) {
                    table("wrong_questions").removeAll(found);
                } else if (found.isEmpty()) {
                    JsonObject record = guidOf(question);
                    record.add("subject_id", params.get("subject_id"));
                    record.addProperty("user_id", userId);
                    table("wrong_questions").add(record);
                }
                return ok(null);
            }
            case "sentence_module":
            case "sentence_exchange":
            case "sentence_reward":
            case "sentence_submit":
                return sentences(action, params, userId);
            case "dictionary_search":
                return dictionarySearch(tableName, str(params, "word"));
            case "homework_result_set":
                return homeworkResultSet(tableName, params, userId);
            case "live_read":
                return liveRead(tableName, params, base);
            default:
                return fail(500, "no rule " + action);
        }
    }

    /** The zip of a book record (zip_file {base}/zip/TABLE/ID.zip): its lrc JSON and the mp3/, pic/ and quiz/q<i>.mp3 files it names, tiny and valid. */
    public synchronized byte[] bookZip(String tableName, String id) throws IOException {
        JsonObject book = byField(tableName, "id", new JsonPrimitive(id));
        if (book == null) {
            return null;
        }
        JsonElement lrc = book.has("lrc") ? book.get("lrc") : null;
        if (lrc == null) {
            JsonObject pages = new JsonObject();
            pages.add("pages", book.get("book_pages"));
            lrc = pages;
        }
        java.util.Set<String> names = new java.util.TreeSet<>();
        int quizCount = book.has("quiz") ? book.getAsJsonArray("quiz").size() : 0;
        for (int i = 0; i < quizCount; i++) {
            names.add("quiz/q" + i + ".mp3");
        }
        fileNames(lrc, names);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("lrc.json"));
            zip.write(lrc.toString().getBytes(StandardCharsets.UTF_8));
            for (String name : names) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                zip.write(name.endsWith(".mp3") ? SILENT_MP3_FRAME : tinyImage(name.substring(name.lastIndexOf('.') + 1)));
            }
        }
        return bytes.toByteArray();
    }

    /** One silent MPEG-1 layer III frame (128 kbit/s, 44.1 kHz). */
    private static final byte[] SILENT_MP3_FRAME = new byte[417];

    static {
        SILENT_MP3_FRAME[0] = (byte) 0xFF;
        SILENT_MP3_FRAME[1] = (byte) 0xFB;
        SILENT_MP3_FRAME[2] = (byte) 0x90;
    }

    private static byte[] tinyImage(String format) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0x90CAF9);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, format.equals("jpg") ? "jpeg" : format, out);
        return out.toByteArray();
    }

    private static void fileNames(JsonElement value, java.util.Set<String> names) {
        if (value == null || value.isJsonNull()) {
            return;
        }
        if (value.isJsonArray()) {
            value.getAsJsonArray().forEach(v -> fileNames(v, names));
        } else if (value.isJsonObject()) {
            value.getAsJsonObject().entrySet().forEach(e -> fileNames(e.getValue(), names));
        } else if (value.getAsJsonPrimitive().isString()) {
            String name = value.getAsString();
            if (name.endsWith(".mp3")) {
                names.add("mp3/" + name);
            } else if (name.endsWith(".png") || name.endsWith(".jpg")) {
                names.add("pic/" + name);
            }
        }
    }

    // ---- records

    private List<JsonObject> filter(String tableName, JsonObject params, Long userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : table(tableName)) {
            if (userId != null && record.has("user_id") && !num(record.get("user_id")).equals(String.valueOf(userId))) {
                continue;
            }
            boolean matches = true;
            for (Map.Entry<String, JsonElement> param : params.entrySet()) {
                if (record.has(param.getKey()) && !sameValue(record.get(param.getKey()), param.getValue())) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                found.add(record);
            }
        }
        return found;
    }

    private static JsonObject videoOf(JsonObject video) {
        JsonObject key = new JsonObject();
        key.add("task_video_id", video.get("task_video_id"));
        return key;
    }

    private static JsonObject bookOf(JsonObject params) {
        JsonObject book = new JsonObject();
        book.add("book_id", params.get("book_id"));
        return book;
    }

    private List<JsonObject> filterUser(String tableName, Long userId) {
        JsonObject none = new JsonObject();
        return filter(tableName, none, userId);
    }

    private JsonObject write(String tableName, JsonObject op, JsonObject params, Long userId) {
        JsonObject record = params.deepCopy();
        if (userId != null) {
            record.addProperty("user_id", userId);
        }
        List<JsonObject> records = table(tableName);
        if (op.has("key")) {
            JsonObject key = new JsonObject();
            for (JsonElement field : op.getAsJsonArray("key")) {
                String name = field.getAsString();
                key.add(name, record.has(name) ? record.get(name) : JsonNull.INSTANCE);
            }
            for (JsonObject old : filter(tableName, key, null)) {
                if (op.has("id") && old.has(op.get("id").getAsString())) {
                    record.add(op.get("id").getAsString(), old.get(op.get("id").getAsString()));
                }
                records.remove(old);
            }
        }
        if (op.has("id") && !record.has(op.get("id").getAsString())) {
            String idField = op.get("id").getAsString();
            long max = 0;
            for (JsonObject r : records) {
                if (r.has(idField)) {
                    max = Math.max(max, r.get(idField).getAsLong());
                }
            }
            record.addProperty(idField, max + 1);
        }
        records.add(record);
        return record;
    }

    private int delete(String tableName, JsonObject params, Long userId) {
        int removed = 0;
        for (Map.Entry<String, JsonElement> param : params.entrySet()) {
            List<JsonElement> values = new ArrayList<>();
            if (param.getValue().isJsonArray()) {
                param.getValue().getAsJsonArray().forEach(values::add);
            } else {
                values.add(param.getValue());
            }
            for (JsonElement value : values) {
                JsonObject match = new JsonObject();
                match.add(param.getKey(), value);
                for (JsonObject record : filter(tableName, match, userId)) {
                    if (record.has(param.getKey())) {
                        table(tableName).remove(record);
                        removed++;
                    }
                }
            }
        }
        return removed;
    }

    private JsonObject byField(String tableName, String field, JsonElement value) {
        for (JsonObject record : table(tableName)) {
            if (record.has(field) && sameValue(record.get(field), value)) {
                return record;
            }
        }
        return null;
    }

    private JsonObject userByPhone(String phone) {
        return phone == null ? null : byField("users", "phone", new JsonPrimitive(phone));
    }

    private JsonObject userById(long userId) {
        return byField("users", "user_id", new JsonPrimitive(userId));
    }

    private JsonObject newUser(String phone) {
        JsonObject user = new JsonObject();
        long max = 0;
        for (JsonObject u : table("users")) {
            max = Math.max(max, u.get("user_id").getAsLong());
        }
        user.addProperty("user_id", max + 1);
        user.addProperty("phone", phone);
        user.addProperty("nick_name", "用户" + phone.substring(phone.length() - 4));
        user.add("books", new JsonArray());
        JsonObject noClass = new JsonObject();
        noClass.addProperty("class_id", 0);
        user.add("class_info", noClass);
        table("users").add(user);
        if (settings.has("new_user_records")) {
            for (Map.Entry<String, JsonElement> template : settings.getAsJsonObject("new_user_records").entrySet()) {
                JsonObject record = template.getValue().getAsJsonObject().deepCopy();
                record.addProperty("user_id", max + 1);
                table(template.getKey()).add(record);
            }
        }
        System.out.println("[server] new user " + (max + 1) + " for " + phone);
        return user;
    }

    private JsonObject issueToken(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("access_token", token);
        data.addProperty("user_id", userId);
        data.addProperty("expires_in", 7 * 24 * 3600);
        data.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("token_type", "bearer");
        return data;
    }

    /** The user of a one-time ticket made by sms_check, when the id sent is that user's; uses it up. */
    private JsonObject userByTicket(String ticket, JsonElement userId) {
        Long uid = ticket != null ? loginTickets.get(ticket) : null;
        if (uid == null || !String.valueOf(uid).equals(num(userId))) {
            return null;
        }
        loginTickets.remove(ticket);
        return userById(uid);
    }

    private boolean checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private static boolean hasPassword(JsonObject user) {
        return user.has("password") && !user.get("password").isJsonNull() && !user.get("password").getAsString().isEmpty();
    }

    /** The app may send the password as typed or as its MD5 (hex, any case); either matches. */
    private static boolean passwordMatches(JsonObject user, String sent) {
        if (sent == null || !hasPassword(user)) {
            return false;
        }
        String stored = user.get("password").getAsString();
        return stored.equals(sent) || md5(stored).equalsIgnoreCase(sent) || stored.equalsIgnoreCase(md5(sent));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A value as text, numbers without trailing zeros (1.0 and 1 are the same). */
    private static String num(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return "";
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isNumber()) {
            return new BigDecimal(value.getAsString()).stripTrailingZeros().toPlainString();
        }
        if (value.isJsonPrimitive()) {
            String text = value.getAsString();
            try {
                return new BigDecimal(text).stripTrailingZeros().toPlainString();
            } catch (NumberFormatException e) {
                return text;
            }
        }
        return value.toString();
    }

    private static boolean sameValue(JsonElement a, JsonElement b) {
        return num(a).equals(num(b));
    }

    /**
     * Chinese word dictation by checkpoints. word_customs (453): the word books of the user's Chinese
     * textbook, the asked one (book_id, else the first) and its checkpoints, each with the user's score
     * and study_status (word_progress; without one the seed's: 1 open, 0 locked). word_dictations (454):
     * a checkpoint's words, with the user's answers (word_answers) when study_status is 2, else unanswered
     * (if_right -1). word_customs_submit (455) stores the answers and the score; with every word answered
     * the checkpoint is done (2) and the next one of its book opens (1), else it stays in progress (1).
     */
    private JsonObject wordDictation(String action, JsonObject params, Long userId) {
        JsonObject customsKey = new JsonObject();
        customsKey.add("customs_id", params.get("customs_id"));
        if (action.equals("word_dictations")) {
            boolean done = num(params.get("study_status")).equals("2");
            JsonArray words = new JsonArray();
            for (JsonObject word : filter("word_dictations", customsKey, null)) {
                JsonObject copy = word.deepCopy();
                copy.addProperty("if_right", -1);
                for (JsonObject answer : done ? filter("word_answers", customsKey, userId) : new ArrayList<JsonObject>()) {
                    if (sameValue(answer.get("dictation_id"), word.get("id"))) {
                        copy.add("if_right", answer.get("if_right"));
                        copy.add("image_url", answer.get("image_url"));
                    }
                }
                words.add(copy);
            }
            return ok(words);
        }
        if (action.equals("word_customs_submit")) {
            JsonObject customs = byField("word_customs", "id", params.get("customs_id"));
            if (customs == null) {
                return fail(1, "该关卡不存在");
            }
            table("word_answers").removeAll(filter("word_answers", customsKey, userId));
            JsonArray answers = params.has("dictation_list") && params.get("dictation_list").isJsonArray() ? params.getAsJsonArray("dictation_list") : new JsonArray();
            int answered = 0;
            for (JsonElement element : answers) {
                JsonObject answer = element.getAsJsonObject().deepCopy();
                answer.add("customs_id", params.get("customs_id"));
                answer.addProperty("user_id", userId);
                table("word_answers").add(answer);
                answered += num(answer.get("if_right")).equals("-1") ? 0 : 1;
            }
            boolean done = answered > 0 && answered == filter("word_dictations", customsKey, null).size();
            JsonObject progress = wordProgress(customs, userId);
            progress.add("score", params.get("score"));
            progress.addProperty("study_status", done ? 2 : 1);
            if (done) {
                for (JsonObject next : filter("word_customs", wordBookOf(customs), null)) {
                    JsonObject nextProgress = wordProgress(next, userId);
                    if (next.get("sort").getAsInt() == customs.get("sort").getAsInt() + 1 && nextProgress.get("study_status").getAsInt() == 0) {
                        nextProgress.addProperty("study_status", 1);
                    }
                }
            }
            return ok(progress);
        }
        JsonObject textbook = null;
        for (JsonElement book : userById(userId).getAsJsonArray("books")) {
            if (num(book.getAsJsonObject().get("subject_id")).equals("10")) {
                textbook = book.getAsJsonObject();
            }
        }
        JsonObject textbookKey = new JsonObject();
        textbookKey.add("textbook_id", textbook == null ? JsonNull.INSTANCE : textbook.get("book_id"));
        List<JsonObject> books = textbook == null ? new ArrayList<>() : filter("word_books", textbookKey, null);
        if (books.isEmpty()) {
            return fail(1, "暂无字词本");
        }
        JsonObject chosen = books.get(0);
        JsonArray bookList = new JsonArray();
        for (JsonObject book : books) {
            bookList.add(book);
            if (sameValue(book.get("id"), params.get("book_id"))) {
                chosen = book;
            }
        }
        JsonArray customsList = new JsonArray();
        JsonObject chosenKey = new JsonObject();
        chosenKey.add("word_book_id", chosen.get("id"));
        for (JsonObject customs : filter("word_customs", chosenKey, null)) {
            JsonObject copy = customs.deepCopy();
            JsonObject progress = wordProgress(customs, userId);
            copy.add("score", progress.get("score"));
            copy.add("study_status", progress.get("study_status"));
            customsList.add(copy);
        }
        JsonObject data = new JsonObject();
        data.add("book_list", bookList);
        data.add("book_id", chosen.get("id"));
        data.add("book_name", chosen.get("name"));
        data.add("customs_list", customsList);
        return ok(data);
    }

    /** The user's progress record of a checkpoint, made from the seed's values the first time. */
    private JsonObject wordProgress(JsonObject customs, Long userId) {
        JsonObject key = new JsonObject();
        key.add("customs_id", customs.get("id"));
        List<JsonObject> found = filter("word_progress", key, userId);
        if (!found.isEmpty()) {
            return found.get(0);
        }
        JsonObject progress = key.deepCopy();
        progress.addProperty("user_id", userId);
        progress.add("score", customs.get("score"));
        progress.add("study_status", customs.get("study_status"));
        table("word_progress").add(progress);
        return progress;
    }

    private static JsonObject wordBookOf(JsonObject customs) {
        JsonObject key = new JsonObject();
        key.add("word_book_id", customs.get("word_book_id"));
        return key;
    }

    private static JsonObject guidOf(JsonObject question) {
        JsonObject key = new JsonObject();
        key.add("question_guid", question.get("question_guid"));
        return key;
    }

    /**
     * Sentence making. sentence_modules: module_id, title, coin_ratio (pinecones a coin), description, audio_url,
     * question_list (question_id, title, content, answer, oral_ratio, gold in hundredths of a coin); sentence_pinecones:
     * a user's pine_cone (in hundredths) and the module_id they were earned in. The module read answers the module with
     * the user's pine_cone; the exchange turns the user's whole pinecones into coins (members' gold) at their module's
     * ratio and answers the pine_cone left; the reward pays a module's gold once a user (sentence_rewards); a submitted
     * work is stored in sentence_works with its author, its question's title and the answer it was scored against, unpraised.
     */
    private JsonObject sentences(String action, JsonObject params, Long userId) {
        JsonObject mine = new JsonObject();
        mine.addProperty("user_id", userId);
        List<JsonObject> pinecones = filter("sentence_pinecones", mine, null);
        if (action.equals("sentence_exchange") && pinecones.isEmpty()) {
            return fail(1, "松果不足");
        }
        JsonObject module = byField("sentence_modules", "module_id",
                action.equals("sentence_exchange") ? pinecones.get(0).get("module_id") : params.get("module_id"));
        if (module == null) {
            return fail(1, "模块不存在");
        }
        JsonObject data = new JsonObject();
        switch (action) {
            case "sentence_module":
                data = module.deepCopy();
                data.addProperty("pine_cone", pinecones.isEmpty() ? 0 : pinecones.get(0).get("pine_cone").getAsInt());
                return ok(data);
            case "sentence_exchange": {
                int ratio = module.get("coin_ratio").getAsInt();
                int pineCone = pinecones.get(0).get("pine_cone").getAsInt();
                int coins = ratio > 0 ? pineCone / 100 / ratio : 0;
                if (coins == 0) {
                    return fail(1, "松果不足");
                }
                pinecones.get(0).addProperty("pine_cone", pineCone - coins * ratio * 100);
                data.add("pine_cone", pinecones.get(0).get("pine_cone"));
                data.addProperty("coin", coins);
                data.addProperty("total_gold", addGold(userId, coins));
                return ok(data);
            }
            case "sentence_reward": {
                mine.add("module_id", module.get("module_id"));
                if (!filter("sentence_rewards", mine, null).isEmpty()) {
                    return fail(1, "奖励已领取");
                }
                int coins = 0;
                for (JsonElement question : module.getAsJsonArray("question_list")) {
                    coins += question.getAsJsonObject().get("gold").getAsInt() / 100;
                }
                table("sentence_rewards").add(mine);
                data.addProperty("gold", coins);
                data.addProperty("total_gold", addGold(userId, coins));
                return ok(data);
            }
            default: {
                JsonObject question = null;
                for (JsonElement q : module.getAsJsonArray("question_list")) {
                    if (sameValue(q.getAsJsonObject().get("question_id"), params.get("question_id"))) {
                        question = q.getAsJsonObject();
                    }
                }
                if (question == null) {
                    return fail(1, "题目不存在");
                }
                JsonObject user = byField("users", "user_id", new JsonPrimitive(userId));
                JsonObject work = params.deepCopy();
                work.addProperty("id", table("sentence_works").stream().mapToInt(w -> w.get("id").getAsInt()).max().orElse(0) + 1);
                work.addProperty("user_id", userId);
                work.addProperty("uid", userId);
                for (String field : new String[]{"real_name", "avatar_url", "province_name", "city_name"}) {
                    work.addProperty(field, user != null && str(user, field) != null ? str(user, field) : "");
                }
                work.add("title", question.get("title"));
                work.add("content", question.get("answer"));
                work.addProperty("praise_num", 0);
                work.addProperty("week_praise_num", 0);
                work.addProperty("praise_people_num", 0);
                work.add("praise_list", new JsonArray());
                work.addProperty("add_time", System.currentTimeMillis() / 1000);
                table("sentence_works").add(work);
                data.add("id", work.get("id"));
                return ok(data);
            }
        }
    }

    /** Adds coins to the user's gold (members); answers the new total. */
    private int addGold(Long userId, int coins) {
        JsonObject member = byField("members", "user_id", new JsonPrimitive(userId));
        if (member == null) {
            member = new JsonObject();
            member.addProperty("user_id", userId);
            table("members").add(member);
        }
        int total = (member.has("gold") ? member.get("gold").getAsInt() : 0) + coins;
        member.addProperty("gold", total);
        return total;
    }

    /**
     * Sentence works (their author uid, name, place, text, recording, praises). sentence_works_info (496):
     * the work of works_id. sentence_praise (498): the
     * user praises the work: praise_num and week_praise_num rise by one; a first praise of the user also
     * counts in praise_people_num and puts the user at the head of praise_list (the latest 10).
     * sentence_works: with uid (903) the works of that user; else (902) a module's works (module_id, 0
     * for all) ranked by week_praise_num (type 0, the week's) or praise_num (type 1, the good ones).
     */
    private JsonObject sentenceWorks(String action, String tableName, JsonObject params, Long userId) {
        if (!action.equals("sentence_works")) {
            JsonObject work = byField(tableName, "id", params.get("works_id"));
            if (work == null) {
                return fail(1, "作品不存在");
            }
            if (action.equals("sentence_works_info")) {
                return ok(work);
            }
            work.addProperty("praise_num", work.has("praise_num") ? work.get("praise_num").getAsInt() + 1 : 1);
            work.addProperty("week_praise_num", work.has("week_praise_num") ? work.get("week_praise_num").getAsInt() + 1 : 1);
            JsonArray praisers = work.has("praise_list") ? work.getAsJsonArray("praise_list") : new JsonArray();
            for (JsonElement praiser : praisers) {
                if (sameValue(praiser.getAsJsonObject().get("uid"), new JsonPrimitive(userId))) {
                    return ok(null);
                }
            }
            JsonObject user = byField("users", "user_id", new JsonPrimitive(userId));
            JsonObject praiser = new JsonObject();
            praiser.addProperty("uid", userId);
            praiser.add("avatar_url", user == null ? null : user.get("avatar_url"));
            JsonArray latest = new JsonArray();
            latest.add(praiser);
            for (int i = 0; i < praisers.size() && latest.size() < 10; i++) {
                latest.add(praisers.get(i));
            }
            work.add("praise_list", latest);
            work.addProperty("praise_people_num", work.has("praise_people_num") ? work.get("praise_people_num").getAsInt() + 1 : 1);
            return ok(null);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject work : table(tableName)) {
            boolean mine = params.has("uid") ? sameValue(work.get("uid"), params.get("uid"))
                    : num(params.get("module_id")).equals("0") || sameValue(work.get("module_id"), params.get("module_id"));
            if (mine) {
                found.add(work);
            }
        }
        if (!params.has("uid")) {
            String rankField = num(params.get("type")).equals("1") ? "praise_num" : "week_praise_num";
            found.sort((a, b) -> Integer.compare(b.has(rankField) ? b.get(rankField).getAsInt() : 0, a.has(rankField) ? a.get(rankField).getAsInt() : 0));
        }
        JsonArray list = new JsonArray();
        for (JsonObject work : found) {
            list.add(work);
        }
        return ok(list);
    }

    /**
     * A dictionary's entries holding the typed text. English (table words): the words starting with
     * it are suggested, the others related, each with its meanings (pos and the list of meanings).
     * Chinese (the entries' word_info): single characters, four-character idioms and the other words.
     */
    private JsonObject dictionarySearch(String tableName, String text) {
        String typed = text == null ? "" : text.trim().toLowerCase();
        boolean english = tableName.equals("words");
        String[] groups = english ? new String[]{"suggest_words", "relate_word_infos"} : new String[]{"chars", "idiom", "word"};
        JsonObject data = new JsonObject();
        for (String group : groups) {
            data.add(group, new JsonArray());
        }
        for (JsonObject entry : typed.isEmpty() ? new ArrayList<JsonObject>() : table(tableName)) {
            String word = str(entry, "word");
            if (word == null || !word.toLowerCase().contains(typed)) {
                continue;
            }
            JsonObject row = new JsonObject();
            if (english) {
                row.addProperty("word", word);
                row.add("image", entry.get("image_url"));
                JsonArray meanings = new JsonArray();
                for (JsonElement m : entry.getAsJsonArray("meanings")) {
                    JsonObject meaning = new JsonObject();
                    meaning.add("pos", m.getAsJsonObject().get("pos"));
                    meaning.add("meaning", new JsonArray());
                    meaning.getAsJsonArray("meaning").add(m.getAsJsonObject().get("meaning"));
                    meanings.add(meaning);
                }
                row.add("meanings", meanings);
            } else {
                JsonObject info = entry.getAsJsonObject("word_info");
                row.add("character", info.get("character"));
                row.add("pinyin", info.get("pinyin"));
                row.add("meaning", info.get("explain"));
            }
            int group = english ? (word.toLowerCase().startsWith(typed) ? 0 : 1) : word.length() == 1 ? 0 : word.length() == 4 ? 1 : 2;
            data.getAsJsonArray(groups[group]).add(row);
        }
        return ok(data);
    }

    /**
     * A homework item handed in (674 pictures, 676 written words): its result (score, time, pictures) is kept in the
     * table under the homework and the item (homework_id, homework_item_type) for the user, replacing an earlier
     * one, so the next read of the homework's list shows the item done with that score. Written words (dictation_list)
     * also give the item's done view (677, cn_write_results) its catalog's words and the answers, right and wrong.
     */
    private JsonObject homeworkResultSet(String tableName, JsonObject params, Long userId) {
        JsonObject key = new JsonObject();
        key.add("homework_id", params.get("homework_id"));
        key.add("homework_item_type", params.get("homework_item_type"));
        table(tableName).removeAll(filter(tableName, key, userId));
        JsonObject record = key.deepCopy();
        record.addProperty("user_id", userId);
        record.add("catalog_id", params.get("catalog_id"));
        record.add("score", params.get("total_score"));
        record.add("spend_time", params.get("spend_time"));
        record.add("image_url_list", params.get("image_url_list"));
        table(tableName).add(record);
        // the homework list's item shows the score from its next read
        for (JsonObject item : table("homework_items")) {
            if (sameValue(item.get("user_id"), new JsonPrimitive(userId)) && sameValue(item.get("homeworkId"), params.get("homework_id"))
                    && sameValue(item.get("itemTypeId"), params.get("homework_item_type")) && sameValue(item.get("catalogId"), params.get("catalog_id"))) {
                item.add("score", params.get("total_score"));
            }
        }
        if (params.has("dictation_list")) {
            JsonObject answer = new JsonObject();
            answer.add("right", new JsonArray());
            answer.add("wrong", new JsonArray());
            for (JsonElement written : params.getAsJsonArray("dictation_list")) {
                answer.getAsJsonArray(num(written.getAsJsonObject().get("if_right")).equals("1") ? "right" : "wrong").add(written);
            }
            JsonObject customsKey = new JsonObject();
            customsKey.add("customs_id", params.get("catalog_id"));
            JsonArray words = new JsonArray();
            filter("word_dictations", customsKey, null).forEach(words::add);
            JsonObject result = record.deepCopy();
            result.add("dictation_list", words);
            result.add("user_answer", new JsonObject());
            result.getAsJsonObject("user_answer").add("answer", answer);
            key.add("catalog_id", params.get("catalog_id"));
            table("cn_write_results").removeAll(filter("cn_write_results", key, userId));
            table("cn_write_results").add(result);
        }
        return ok(record);
    }

    /**
     * A lesson's spoken board (109: the week's, type 1; 143: the month's, type 2) is the same for every user; only the own
     * entry (uid, name, rank sort, score, recording) and the praises given are the user's. A user's first read makes the
     * user's board from the lesson's board of that type, its praises not given, the own entry taken from the user's rank
     * (with the board's oral_test_id) or, unranked, sort 0 and no test (oral_test_id 0); a lesson nobody is ranked in has
     * an empty rank_list.
     */
    private JsonObject billboard(String tableName, JsonObject params, Long userId) {
        List<JsonObject> mine = filter(tableName, params, userId);
        if (!mine.isEmpty()) {
            return ok(mine.get(0));
        }
        List<JsonObject> boards = filter(tableName, params, null);
        JsonObject user = userById(userId);
        JsonObject board = new JsonObject();
        board.addProperty("user_id", userId);
        board.add("lesson_id", params.get("lesson_id"));
        board.add("type", params.get("type"));
        board.addProperty("uid", userId);
        board.add("user_name", user.has("real_name") ? user.get("real_name") : user.get("nick_name"));
        board.add("avatar_url", user.get("avatar_url"));
        board.addProperty("oral_test_id", 0);
        board.addProperty("sort", 0);
        board.addProperty("score", 0);
        board.addProperty("praise_count", 0);
        board.addProperty("pk_count", 0);
        board.addProperty("test_time_str", "");
        board.add("audio_url", new JsonArray());
        board.add("audio_span_time", new JsonArray());
        JsonArray ranks = new JsonArray();
        for (JsonElement item : boards.isEmpty() ? new JsonArray() : boards.get(0).getAsJsonArray("rank_list")) {
            JsonObject rank = item.getAsJsonObject().deepCopy();
            rank.addProperty("if_has_praise", 0);
            ranks.add(rank);
            if (sameValue(rank.get("uid"), new JsonPrimitive(userId))) {
                for (String field : new String[]{"sort", "score", "praise_count", "pk_count", "test_time_str", "audio_url", "audio_span_time"}) {
                    board.add(field, rank.get(field));
                }
                board.add("oral_test_id", boards.get(0).get("oral_test_id"));
            }
        }
        board.add("rank_list", ranks);
        table(tableName).add(board);
        return ok(board);
    }

    /** A live class by id (671), its stream addresses encrypted with this machine's live key (LiveKeys). */
    private JsonObject liveRead(String tableName, JsonObject params, String base) {
        List<JsonObject> found = filter(tableName, params, null);
        if (found.isEmpty()) {
            return fail(404, "没有这节直播课");
        }
        JsonObject live = found.get(0).deepCopy();
        for (String field : new String[]{"flv_addr", "flv_addr_lower1", "flv_addr_lower2"}) {
            if (live.has(field)) {
                live.addProperty(field, LiveKeys.encrypt(str(live, field).replace("{base}", base)));
            }
        }
        return ok(live);
    }

    /** A live board's stroke object (the BOS object named key): its records as the seed's "live_strokes" hold them. */
    public synchronized byte[] liveStrokes(String key) {
        JsonObject record = byField("live_strokes", "key", new JsonPrimitive(key));
        return record == null ? null : str(record, "records").getBytes(StandardCharsets.UTF_8);
    }
}
