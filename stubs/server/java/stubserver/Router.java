/*
 * Reads one request per socket with Req, picks a reply from the path or its last segment, hands
 * names it does not match to Lists and then to Pay, and writes one HTTP/1.1 response with
 * Connection: close before closing the socket. The reply's type sets the response: byte arrays get
 * a type guessed from the path, strings are sent as XML, HTML or plain text, other objects as
 * JSON, null as 404, and an exception as 500. The account handlers find and add users in the
 * Store's "users" list. They check codes that sendSmsCode stores in store.smsCodes and remove a
 * code once it is accepted. JSON replies are built by resp as an object with "result" and
 * "datalist" members.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.UUID;

/** Dispatches a request by host and path; the zy servers' JSON envelope is {result, datalist}. */
class Router {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String[] USER_FIELDS = {"userName", "realName", "userSex", "phoneNumber", "userType",
            "appToken", "companyUUID", "recommender", "belongApplicant"};
    private final Store store;
    private final Lists lists;
    private final Pay pay;
    private final SecureRandom random = new SecureRandom();

    Router(Store store) {
        this.store = store;
        this.lists = new Lists(store);
        this.pay = new Pay(store);
    }

    void handle(Socket ex) {
        try {
            Req r = new Req(new BufferedInputStream(ex.getInputStream()));
            StubServer.log(r.method + " " + r.host + r.path + (r.params.isEmpty() ? "" : " " + r.params.keySet()));
            Object reply = route(r);
            if (reply instanceof byte[]) {
                send(ex, 200, contentType(r.path), (byte[]) reply);
            } else if (reply instanceof String) {
                String s = (String) reply;
                send(ex, 200, s.startsWith("<xml") ? "text/xml; charset=UTF-8" : s.startsWith("<") ? "text/html; charset=UTF-8"
                        : "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
            } else if (reply != null) {
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("not found: " + r.host + r.path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            try {
                ex.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private Object route(Req r) throws Exception {
        String p = r.path, name = p.substring(p.lastIndexOf('/') + 1);
        if (p.equals("/__stub/smsCode")) return String.valueOf(store.smsCodes.getOrDefault(r.get("phone"), ""));
        if (p.endsWith(".pdf")) return store.samplePdf;
        if (p.endsWith("/launch.png")) return store.launchPng;
        if (p.endsWith("/music.zip")) return store.musicZip;
        if (p.startsWith("/uploads/")) {
            File f = new File(store.uploads, name);
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        if (r.host.equals("www.server.example")) return store.imagePng;
        switch (name) {
            case "userLoginByApp": return login(r);
            case "sendSmsCode": return sendSmsCode(r);
            case "loginWithSMSForApp": return loginWithSms(r);
            case "saveUsersRegisteredWithSms": return register(r);
            case "bindWeixinPhoneByApp": return bindWeixinPhone(r);
            case "upLoadFileByApp": return upload(r);
            case "getAppLastVersion": return ok(store.data.get("appVersion"));
            case "getMyMessageCountAndNewTime": return messageCount(r);
            case "getAllColumnInfoList": return ok(store.list("columns"));
            default:
                Object reply = lists.route(r, name);
                if (reply == null) reply = pay.route(r, name);
                if (reply == null && p.endsWith(".html")) {
                    reply = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><p>"
                            + r.host + p + "</p></body></html>";
                }
                return reply;
        }
    }

    // ---- accounts

    private Object login(Req r) {
        JsonObject u = store.find("users", "userName", r.get("userName"));
        if (u == null) return resp("USERNOTEXIST", null);
        if (u.has("disabled") && u.get("disabled").getAsBoolean()) return resp("ACCOUNTDISABLE", null);
        if (!Store.str(u, "userPass").equals(r.get("userPass"))) return resp("Existed", null);
        return ok(user(u));
    }

    private Object sendSmsCode(Req r) {
        String phone = r.get("phoneNumber");
        if (r.host.equals("www.legalapp.example") && store.find("users", "phoneNumber", phone) == null) {
            return ok("userNotExist");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        store.smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + ": your code is " + code);
        return ok("SUCCESS");
    }

    private boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(store.smsCodes.get(phone));
    }

    private Object loginWithSms(Req r) {
        String phone = r.get("userName");
        JsonObject u = store.find("users", "phoneNumber", phone);
        if (u == null) return resp("USERNOTEXIST", null);
        if (!codeMatches(phone, r.get("smsCode"))) return resp("CHECKCODE_ERROR", null);
        if (u.has("disabled") && u.get("disabled").getAsBoolean()) return resp("ACCOUNTDISABLE", null);
        store.smsCodes.remove(phone);
        return ok(user(u));
    }

    private Object register(Req r) {
        String userName = r.get("userName"), phone = r.get("phoneNumber"), invite = r.get("inviteCode");
        if (store.find("users", "userName", userName) != null || store.find("users", "phoneNumber", phone) != null) {
            return resp("Existed", null);
        }
        if (!codeMatches(phone, r.get("smsCode"))) return resp("CHECKCODE_ERROR", null);
        JsonObject inviter = invite.isEmpty() ? null : store.find("users", "inviteCode", invite);
        if (!invite.isEmpty() && inviter == null) return resp("CHECK_FAIL", null);
        store.smsCodes.remove(phone);
        JsonObject u = newUser(userName, phone, r.get("realName"), r.get("userType").isEmpty() ? "user" : r.get("userType"));
        u.addProperty("userPass", r.get("userPass"));
        u.addProperty("recommender", inviter == null ? "" : Store.str(inviter, "userName"));
        System.out.println("[stub-server] new user " + userName + " (phone " + phone + ", invited by "
                + (inviter == null ? "nobody" : Store.str(inviter, "userName")) + ")");
        return ok(user(u));
    }

    private Object bindWeixinPhone(Req r) {
        String phone = r.get("phoneNumber");
        if (!codeMatches(phone, r.get("checkCode"))) return resp("CHECKCODE_ERROR", null);
        store.smsCodes.remove(phone);
        JsonObject u = store.find("users", "phoneNumber", phone);
        if (u == null) {
            u = newUser(phone, phone, r.get("realName"), "user");
            System.out.println("[stub-server] new user " + phone + " from WeChat account " + r.get("unionid"));
        }
        u.addProperty("unionid", r.get("unionid"));
        u.addProperty("headPic", r.get("headPic"));
        System.out.println("[stub-server] phone " + phone + " bound to WeChat account " + r.get("unionid"));
        return ok(user(u));
    }

    private JsonObject newUser(String userName, String phone, String realName, String userType) {
        JsonObject u = new JsonObject();
        u.addProperty("userName", userName);
        u.addProperty("realName", realName);
        u.addProperty("userSex", "");
        u.addProperty("phoneNumber", phone);
        u.addProperty("userType", userType);
        u.addProperty("appToken", UUID.randomUUID().toString().replace("-", ""));
        u.addProperty("companyUUID", "");
        u.addProperty("recommender", "");
        u.addProperty("belongApplicant", "");
        u.addProperty("inviteCode", String.format("%06d", random.nextInt(1000000)));
        synchronized (store) {
            store.list("users").add(u);
        }
        return u;
    }

    /** The UsersEntity fields of a stored user (no password). */
    private static JsonObject user(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String f : USER_FIELDS) o.addProperty(f, Store.str(u, f));
        return o;
    }

    // ---- files and app data

    private Object upload(Req r) throws IOException {
        if (r.files.isEmpty()) return resp("FAIL", null);
        String field = r.files.keySet().iterator().next();
        String orig = new File(r.fileNames.get(field)).getName().replaceAll("[^A-Za-z0-9._-]", "_");
        String stored = store.newId() + "-" + orig;
        Files.write(new File(store.uploads, stored).toPath(), r.files.get(field));
        String url = "https://" + r.host + "/uploads/" + stored;
        StubServer.log("stored upload " + orig + " (" + r.files.get(field).length + " bytes) as " + url);
        JsonObject o = resp("SUCCESS", url);
        o.addProperty("ossKey", "uploads/" + stored);
        o.addProperty("filepath", url);
        o.addProperty("uploadFileName", url);
        return o;
    }

    private Object messageCount(Req r) {
        String since = r.get("msgLastViewTime"), newest = "";
        int count = 0;
        for (JsonElement e : store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            String to = Store.str(m, "userName"), type = Store.str(m, "userType"), time = Store.str(m, "createTime");
            if (!to.isEmpty() && !to.equals(r.get("userName")) || !type.isEmpty() && !type.equals(r.get("userType"))) continue;
            if (time.compareTo(since) > 0) count++;
            if (time.compareTo(newest) > 0) newest = time;
        }
        JsonObject d = new JsonObject();
        d.addProperty("userMessageCount", count);
        d.addProperty("newTime", newest);
        return ok(d);
    }

    // ---- helpers

    static JsonObject ok(Object datalist) {
        return resp("SUCCESS", datalist);
    }

    static JsonObject resp(String result, Object datalist) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.add("datalist", datalist instanceof JsonElement ? (JsonElement) datalist : GSON.toJsonTree(datalist));
        return o;
    }

    /** One page (1-based pageIndex) of a list. */
    static JsonArray page(JsonArray all, int pageIndex, int pageSize) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) out.add(all.get(i));
        return out;
    }

    private static String contentType(String path) {
        if (path.endsWith(".pdf")) return "application/pdf";
        if (path.endsWith(".zip")) return "application/zip";
        if (path.endsWith(".html")) return "text/html; charset=UTF-8";
        String t = java.net.URLConnection.guessContentTypeFromName(path);
        return t != null ? t : path.startsWith("/uploads/") ? "application/octet-stream" : "image/png";
    }

    private static void send(Socket ex, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : code == 404 ? " Not Found" : " Error") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        OutputStream out = ex.getOutputStream();
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
