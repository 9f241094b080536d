/*
 * The sign-in paths of the SDK server stand-in for the Xiaoben SDK (installed by
 * SdkServer.start()): sessions, visitor and phone accounts and the SMS codes it "sends" are kept
 * in memory. A test reads a sent code with codeSentTo(phone).
 */
package sdkserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers the Xiaoben sign-in requests that SdkServer routes here, keeping sessions, accounts,
 * visitor ids and sent SMS codes in static maps shared by every server instance in the JVM. A
 * client first gets a session id from createSession, and every login path except sendVerifyCode
 * then requires it. Paths marked as needing a code also require the code that sendVerifyCode last
 * stored for that phone. Each route returns JSON built by reply (code 0) or refuse (code 1).
 */
public class XiaobenRoutes {
    private static final String PATH = "/appserver/";

    private static class Account {
        String gu;
        String u;
        String phone;
        String password;
    }

    private static final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private static final List<Account> accounts = new ArrayList<>();
    private static final Map<String, Account> visitors = new ConcurrentHashMap<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(10000);
    private static final Random random = new Random();

    /** The last SMS code sent to phone, or null. */
    public static String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /**
     * Clearing the shared state here means each SdkServer.start() begins with no sessions or
     * accounts; nextId is not reset, so gu values keep rising across starts in one JVM.
     */
    public static void install(SdkServer server) {
        sessions.clear();
        synchronized (accounts) {
            accounts.clear();
        }
        visitors.clear();
        codes.clear();
        server.route(PATH + "createSession", r -> {
            if (empty(r.fields.get("appId")) || empty(r.fields.get("appKey"))) {
                return refuse("appId或appKey错误");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            String sessionId = UUID.randomUUID().toString();
            sessions.add(sessionId);
            data.put("sessionId", sessionId);
            return reply(data);
        });
        server.route(PATH + "sendVerifyCode", r -> {
            String phone = r.fields.get("phone");
            // Eleven digits starting with 1, e.g. "13800000000"; a missing phone is refused too.
            if (phone == null || !phone.matches("1[0-9]{10}")) {
                return refuse("手机号错误");
            }
            // Zero-padded to four digits, e.g. nextInt giving 42 stores "0042"; a new send
            // replaces any earlier code for that phone.
            codes.put(phone, String.format("%04d", random.nextInt(10000)));
            return reply(null);
        });
        server.route(PATH + "visitorLogin", r -> {
            // String.valueOf turns a missing sessionId into "null", which is never one of the
            // stored UUIDs, so the request is refused rather than throwing.
            if (!sessions.contains(String.valueOf(r.fields.get("sessionId")))) {
                return refuse("会话已过期");
            }
            String tempId = r.fields.get("tempId");
            Account account;
            if (empty(tempId)) {
                // nextId.get() is read before newAccount increments it, so name and gu match: with
                // nextId at 10000 this gives "游客10000", gu "10000" and tempId "v10000".
                account = newAccount("游客" + nextId.get(), null, null);
                tempId = "v" + account.gu;
                visitors.put(tempId, account);
            } else if ((account = visitors.get(tempId)) == null) {
                return refuse("游客账号不存在");
            }
            Map<String, Object> data = login(account);
            // The tempId goes back as "mobile" so the client can send it again to reach the same
            // visitor account.
            data.put("mobile", tempId);
            return reply(data);
        });
        server.route(PATH + "verifyCodeLogin", r -> {
            String refusal = check(r, true);
            if (refusal != null) {
                return refusal;
            }
            List<Account> found = byPhone(r.fields.get("phone"), null);
            if (found.isEmpty()) {
                // A phone with no account gets one with no password, so pwdLogin cannot match it
                // until findPwd sets one.
                found.add(newAccount(r.fields.get("phone"), r.fields.get("phone"), null));
            }
            return reply(logins(found));
        });
        server.route(PATH + "pwdLogin", r -> {
            String refusal = check(r, false);
            if (refusal != null) {
                return refusal;
            }
            List<Account> found = byPhone(r.fields.get("phone"), r.fields.get("password"));
            return found.isEmpty() ? refuse("手机号或密码错误") : reply(logins(found));
        });
        server.route(PATH + "register", r -> {
            String refusal = check(r, true);
            if (refusal != null) {
                return refusal;
            }
            // Register refuses a phone that is taken, and verifyCodeLogin only creates an account
            // when none exists. Several accounts for one phone can therefore only come from
            // bindAccount giving a visitor a phone that is already in use.
            if (!byPhone(r.fields.get("phone"), null).isEmpty()) {
                return refuse("手机号已注册");
            }
            return reply(login(newAccount(r.fields.get("phone"), r.fields.get("phone"), r.fields.get("password"))));
        });
        server.route(PATH + "findPwd", r -> {
            String refusal = check(r, true);
            if (refusal != null) {
                return refusal;
            }
            List<Account> found = byPhone(r.fields.get("phone"), null);
            if (found.isEmpty()) {
                return refuse("账号不存在");
            }
            for (Account account : found) {
                // Every account of the phone gets the new password, not just one.
                account.password = r.fields.get("password");
            }
            return reply(logins(found));
        });
        server.route(PATH + "bindAccount", r -> {
            String refusal = check(r, true);
            if (refusal != null) {
                return refusal;
            }
            Account account = visitors.get(String.valueOf(r.fields.get("tempId")));
            if (account == null) {
                return refuse("游客账号不存在");
            }
            // A visitor can be bound once; the bound phone makes it findable by byPhone for later
            // logins.
            if (account.phone != null) {
                return refuse("账号已绑定手机");
            }
            account.phone = r.fields.get("phone");
            return reply(null);
        });
    }

    // A valid session and, when asked, the SMS code last sent to the phone (used up by this request)
    private static String check(SdkServer.Request r, boolean withCode) {
        if (!sessions.contains(String.valueOf(r.fields.get("sessionId")))) {
            return refuse("会话已过期");
        }
        if (withCode && (empty(r.fields.get("verifyCode"))
                || !codes.remove(String.valueOf(r.fields.get("phone")), r.fields.get("verifyCode")))) {
            return refuse("验证码错误");
        }
        return null;
    }

    private static Account newAccount(String name, String phone, String password) {
        Account account = new Account();
        account.gu = String.valueOf(nextId.getAndIncrement());
        account.u = name;
        account.phone = phone;
        account.password = password;
        // accounts is a plain ArrayList read and written from the server's request threads, so
        // every access locks it.
        synchronized (accounts) {
            accounts.add(account);
        }
        return account;
    }

    // The accounts of phone (with this password, unless null)
    private static List<Account> byPhone(String phone, String password) {
        List<Account> found = new ArrayList<>();
        synchronized (accounts) {
            for (Account account : accounts) {
                if (account.phone != null && account.phone.equals(phone)
                        && (password == null || password.equals(account.password))) {
                    found.add(account);
                }
            }
        }
        return found;
    }

    private static Map<String, Object> login(Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gu", account.gu);
        // A fresh token on every login; it is not stored, so no route checks it later.
        data.put("t", UUID.randomUUID().toString());
        data.put("u", account.u);
        return data;
    }

    // One account logs in; several are listed for the player to choose from
    private static Map<String, Object> logins(List<Account> found) {
        // Callers never pass an empty list: verifyCodeLogin adds an account, and pwdLogin and
        // findPwd refuse first.
        if (found.size() == 1) {
            return login(found.get(0));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Account account : found) {
            list.add(login(account));
        }
        Map<String, Object> data = new HashMap<>();
        data.put("list", list);
        return data;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static String reply(Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("message", "ok");
        // A null data, as sendVerifyCode and bindAccount pass, is dropped by Gson's default
        // serialisation, so those replies carry only code and message.
        reply.put("data", data);
        return new Gson().toJson(reply);
    }

    private static String refuse(String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("message", message);
        return new Gson().toJson(reply);
    }
}
