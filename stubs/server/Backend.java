/*
 * The state and the calls of the stand-in backend (served by StubServer): users, camps, cards with
 * replies and likes, body records and photos, the week's training plan, aerobic info and app
 * versions, loaded from seed.json and changed by the calls. Form fields in, JSON out:
 * {"error_code":0,"ret":...}. Error codes as the app reads them: -10000 not a camp student,
 * -10001 bad phone number, -10002 verify code expired (or used), -10003 wrong code, -10005 not
 * logged in (unknown uid, or the uid has logged in on another device since), -10006 wrong app for
 * the account (student/coach); -1 a bad request.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Keeps all backend state in memory and answers each request through serve, which is synchronized,
 * so handlers never run at the same time and can change the shared lists without locks. serve
 * hands files/, contract/ and pages/ paths to their own readers. It looks up every other path in
 * the calls table that routes fills, after turning a "vN/rest/" prefix into "vN/". Apart from the
 * two login calls, a call runs only when uid names a known user who either has no recorded login
 * or last logged in with the same pc value. Every new record, card, like, reply, photo and upload
 * takes its id from the one nextId counter, so ids rise across all kinds of row.
 */
final class Backend {
    /**
     * An HTTP answer as serve builds it: the status, the Content-Type value and the body bytes.
     */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * One API handler. p holds the query and form fields, files holds the multipart parts by name,
     * and me is the caller's user object, which handlers change in place. It returns the whole
     * JSON answer, error_code included.
     */
    private interface Call {
        JsonObject run(Map<String, String> p, Map<String, byte[]> files, JsonObject me);
    }

    /**
     * 5 * 60 * 1000 = 300000 ms, compared with the send time stored beside each code.
     */
    private static final long CODE_TTL_MS = 5 * 60 * 1000;
    /**
     * Default list length; older() always stops at this many rows, while flows and page use it
     * only when count is missing or not a number.
     */
    private static final int PAGE = 10;
    /**
     * The value the contract's sign link carries; the return page marks the user as signed only
     * for exactly this code.
     */
    private static final int SIGNED = 100000;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    /**
     * URL prefix joined directly to "files/" and "contract/" in every file, upload and contract
     * URL handed out; the constructor also finds seed files by it.
     */
    private final String base;
    /**
     * Folder holding the placeholder.<ext> files; its parent folder also holds the pages/ folder
     * that serve reads web pages from.
     */
    private final File placeholders;
    private final StubServer server;
    private final Map<String, Call> calls = new HashMap<>();
    /**
     * Keyed by uid and kept in seed order, so for a phone shared by two users phoneLogin finds the
     * one listed first.
     */
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, String> camps = new HashMap<>();
    private final List<JsonObject> cards, replies, likes, archives, photos, agendas;
    /**
     * Combo code_name to its seed object with combo_defaults filled in; comboEntity works on
     * copies, so answers leave these unchanged.
     */
    private final Map<String, JsonObject> combos = new LinkedHashMap<>();
    private final JsonObject motions, versions;
    private final JsonArray archiveTypes, aerobic;
    /**
     * One pending code per phone: a new phone_verify replaces the earlier code and its time.
     */
    private final Map<String, long[]> codes = new HashMap<>();       // phone -> {code, sent at ms}
    /**
     * Only phoneLogin fills this, so a seeded user who has never logged in has no entry, and serve
     * then accepts any pc for that user.
     */
    private final Map<Integer, String> devices = new HashMap<>();    // uid -> pc of its last login
    /**
     * Nothing removes entries, so a notice stays unread until a reply or like list page has
     * included it once.
     */
    private final Set<String> seen = new HashSet<>();                // likes "l<id>" and replies "r<id>" listed to their addressee
    /**
     * Filled once in the constructor; file() serves a placeholder only for names in this set.
     */
    private final Set<String> files = new HashSet<>();               // names under files/ the seed points at
    private final Map<String, byte[]> uploads = new HashMap<>();     // up/<id>.<ext> -> image
    private final Map<String, byte[]> placeholderBytes = new HashMap<>();   // .<ext> -> files/placeholder.<ext>, read once
    /**
     * Pre-incremented at each use, so the first new id is 10001.
     */
    private int nextId = 10000;

    /**
     * Reads the seed once and completes it: motions get file URLs, agendas and combos get their
     * defaults, and the seed's file names are collected before routes fills the call table. Lists
     * read through list() may be missing from the seed and are then empty, but motions must be
     * present or the loop below throws.
     */
    Backend(String seedJson, String base, File placeholders, StubServer server) {
        this.base = base;
        this.placeholders = placeholders;
        this.server = server;
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        for (JsonObject u : list(seed, "users")) {
            users.put(i(u, "uid"), u);
        }
        for (JsonObject c : list(seed, "camps")) {
            camps.put(i(c, "camp_id"), s(c, "camp_name"));
        }
        // These are mutable ArrayLists of the seed's own objects, and handlers add and remove rows
        // in them directly.
        cards = list(seed, "cards");
        replies = list(seed, "replies");
        likes = list(seed, "likes");
        archives = list(seed, "archives");
        photos = list(seed, "photos");
        agendas = list(seed, "agendas");
        archiveTypes = seed.getAsJsonArray("archive_types");
        aerobic = seed.getAsJsonArray("aerobic");
        versions = seed.getAsJsonObject("versions");
        motions = seed.getAsJsonObject("motions");
        for (Map.Entry<String, JsonElement> m : motions.entrySet()) {
            // For a motion key K the URLs become base + "files/K" followed by ".mp4", ".mp3" and
            // ".png"; the key MX gets three empty strings.
            String name = m.getKey().equals("MX") ? null : base + "files/" + m.getKey();   // MX: a rest, no files
            m.getValue().getAsJsonObject().addProperty("video_url", name == null ? "" : name + ".mp4");
            m.getValue().getAsJsonObject().addProperty("audio_url", name == null ? "" : name + ".mp3");
            m.getValue().getAsJsonObject().addProperty("image_url", name == null ? "" : name + ".png");
        }
        // defaults adds only the keys an agenda lacks, so keys already set in the seed keep their
        // values.
        for (JsonObject a : agendas) {
            defaults(a, seed.getAsJsonObject("agenda_defaults"));
        }
        // A later combo with the same code_name replaces the earlier one in the map.
        for (JsonObject c : list(seed, "combos")) {
            combos.put(s(c, "code_name"), defaults(c, seed.getAsJsonObject("combo_defaults")));
        }
        // Scans the whole seed text after the motion URLs were added, so motion files count too.
        // The group takes everything after base + "files/" up to the next double quote:
        // "…files/a.png" gives "a.png".
        Matcher m = Pattern.compile(Pattern.quote(base + "files/") + "([^\"]+)").matcher(seed.toString());
        while (m.find()) {
            files.add(m.group(1));
        }
        routes();
    }

    /**
     * Each key is the API path in its "vN/..." form without "rest/". serve checks the login before
     * any handler runs except phone_verify and phone_login, so every other handler gets a non-null
     * me.
     */
    private void routes() {
        calls.put("v1/users/phone_verify", (p, f, me) -> phoneVerify(p));
        calls.put("v2/users/phone_login", (p, f, me) -> phoneLogin(p));
        calls.put("v1/users/upload_token", (p, f, me) -> {
            // A missing mobile_push_token is stored as JSON null.
            me.addProperty("push_token", p.get("mobile_push_token"));
            return ok(null);
        });
        calls.put("v1/users/bind_wechat", this::bindWechat);
        // Both effective_time values come from the user's single level_time field.
        calls.put("v1/users/get_change_info", (p, f, me) -> ok(obj(
                "sport_level_info", obj("latest_sport_level", me.get("sport_level"), "latest_sport_level_name", me.get("sport_level_name"), "effective_time", me.get("level_time")),
                "diet_level_info", obj("latest_diet_level", me.get("diet_level"), "latest_diet_level_name", me.get("diet_level_name"), "effective_time", me.get("level_time")),
                "camp_info", campInfo(me))));
        calls.put("v1/users/upload_profile", this::uploadProfile);
        // A missing or malformed weight makes parseFloat throw, and serve turns that into -1.
        calls.put("v1/users/upload_weight", (p, f, me) -> weighed(me, Float.parseFloat(p.get("weight"))));
        calls.put("v1/users/get_contract_url", this::contractUrl);
        // type picks one entry of the seed's versions object, returned as it is; an unknown or
        // missing type gives -1.
        calls.put("v1/mobileapp/version", (p, f, me) -> versions.has(p.get("type")) ? ok(versions.get(p.get("type"))) : err(-1));
        calls.put("v1/card/like", this::like);
        calls.put("v1/card/reply", this::reply);
        // Counts the likes and replies addressed to the user whose "l"/"r" id is not yet in seen;
        // only the two notice lists add to seen.
        calls.put("v1/card/unread_message_count", (p, f, me) -> ok(obj(
                "unread_like_count", likes.stream().filter(l -> likeToMe(l, me) && !seen.contains("l" + i(l, "id"))).count(),
                "unread_reply_count", replies.stream().filter(r -> replyToMe(r, me) && !seen.contains("r" + i(r, "id"))).count())));
        // The three feeds share flows and differ only in the card filter: every card, the cards of
        // student_id, or the caller's own.
        calls.put("v2/card/card_flow", (p, f, me) -> flows(p, me, c -> true));
        calls.put("v2/camp/student_cardflow", (p, f, me) -> flows(p, me, c -> i(c, "uid") == num(p, "student_id", 0)));
        calls.put("v2/card/selfcard_flow", (p, f, me) -> flows(p, me, c -> i(c, "uid") == i(me, "uid")));
        calls.put("v2/card/card_info", (p, f, me) -> {
            JsonObject c = card(num(p, "card_id", 0));
            return c == null ? err(-1) : ok(flow(c, me));
        });
        calls.put("v2/card/upload_card", this::uploadCard);
        // Both lists page newest-first rows by start and count, and notices marks each listed row
        // as seen.
        calls.put("v2/card/replyme_list", (p, f, me) -> ok(notices(page(newest(replies, r -> replyToMe(r, me)), p), "r")));
        calls.put("v2/card/likeme_list", (p, f, me) -> ok(notices(page(newest(likes, l -> likeToMe(l, me)), p), "l")));
        calls.put("v2/card/commentme_list", this::commentMe);
        calls.put("v3/camp/student_info", this::studentInfo);
        calls.put("v3/users/download_archive", this::downloadArchive);
        calls.put("v3/users/upload_archive", this::uploadArchive);
        // A missing archive_type gives type -1, which matches no record. A missing or 0
        // archive_time returns the newest page, and a non-numeric value throws and gives -1.
        calls.put("v3/users/fetch_archive_history", (p, f, me) -> ok(obj("archive",
                older(records(me, num(p, "archive_type", -1)), Long.parseLong(p.getOrDefault("archive_time", "0")), this::archiveInfo))));
        calls.put("v3/users/delete_archive", (p, f, me) -> delete(archives, p.get("archive_ids"), me));
        calls.put("v3/users/upload_archive_img", this::uploadArchiveImg);
        calls.put("v3/users/fetch_archive_img_history", (p, f, me) -> {
            long before = Long.parseLong(p.getOrDefault("archive_img_time", "0"));
            int student = num(p, "student_id", 0);
            // Any known student_id is accepted; an unknown one gives -1.
            return users.containsKey(student) ? ok(obj("imgs", older(newest(photos, ph -> i(ph, "uid") == student), before, this::photo))) : err(-1);
        });
        calls.put("v3/users/delete_archive_img", (p, f, me) -> delete(photos, p.get("archive_img_ids"), me));
        // Lists every agenda day with its updatetime whatever level is asked; sport_level echoes
        // the level asked for, or the user's level.
        calls.put("v1/combo/checkagenda", (p, f, me) -> ok(obj(
                "sport_level", sportLevel(p, me),
                "data", agendas.stream().map(a -> obj("code", a.get("day"), "updatetime", a.get("updatetime"))).collect(toArray()))));
        calls.put("v1/combo/getagenda", (p, f, me) -> {
            // codelist such as "1,2" or ["1","2"] names the days to send; days with no agenda are
            // left out.
            List<String> days = words(p.get("codelist"));
            return ok(obj("data", agendas.stream().filter(a -> days.contains(s(a, "day"))).collect(toArray())));
        });
        calls.put("v1/combo/checkcombo", this::checkCombo);
        // Unknown combo codes are skipped, so data can be shorter than codelist.
        calls.put("v1/combo/getcombo", (p, f, me) -> ok(obj("data",
                words(p.get("codelist")).stream().filter(combos::containsKey).map(this::comboEntity).collect(toArray()))));
        calls.put("v1/combo/get_aerobic_exercise_info", (p, f, me) -> {
            int level = sportLevel(p, me);
            JsonArray ret = new JsonArray();
            for (JsonElement e : aerobic) {
                // The copy keeps the seed's value array intact, because value is replaced below.
                JsonObject a = e.getAsJsonObject().deepCopy();
                JsonArray values = a.getAsJsonArray("value");   // one a sport level, the last for any higher
                // With 3 values, level 2 reads index 1 and level 5 reads index min(5,3)-1 = 2; a
                // level of 0 would read index -1 and throw, which gives -1.
                a.add("value", values.get(Math.min(level, values.size()) - 1));
                ret.add(a);
            }
            return ok(ret);
        });
    }

    /** The sport level asked for, if above 0; else the user's. */
    private static int sportLevel(Map<String, String> p, JsonObject me) {
        // num gives -1 for a missing or non-numeric field, so that case and 0 both fall back to
        // the user's level.
        int asked = num(p, "sport_level", -1);
        return asked > 0 ? asked : i(me, "sport_level");
    }

    /** path: v1/rest/users/phone_verify, files/<name>, contract/<page> or pages/<name>; p: query and form fields. */
    synchronized Reply serve(String path, Map<String, String> p, Map<String, byte[]> f) {
        // Tested in order; files/, contract/ and pages/ need no login and return their own content
        // types.
        if (path.startsWith("files/")) {
            return file(path.substring(6));
        }
        if (path.startsWith("contract/")) {
            return contract(path.substring(9), p);
        }
        if (path.startsWith("pages/")) {   // web pages for the app's web view (stubs/server/pages)
            // Read fresh from disk on each request, from the pages folder beside the placeholders
            // folder.
            File page = new File(placeholders.getParentFile(), path);
            return page.isFile() ? new Reply(200, "text/html; charset=utf-8", read(page)) : new Reply(404, "text/plain", utf8("no such page: " + path));
        }
        // "v1/rest/users/phone_verify" becomes "v1/users/phone_verify"; a path without rest/ is
        // looked up unchanged.
        Call call = calls.get(path.replaceFirst("^(v\\d)/rest/", "$1/"));
        if (call == null) {
            return new Reply(404, "text/plain", utf8("no such call: " + path));
        }
        // A missing or non-numeric uid gives 0, which finds a user only if one has uid 0.
        JsonObject me = users.get(num(p, "uid", 0));
        String device = me == null ? null : devices.get(i(me, "uid"));
        JsonObject answer;
        // For all other calls, -10005 answers an unknown uid, and also a pc that differs from the
        // recorded login's pc; a missing pc then fails too.
        if (!path.endsWith("/phone_verify") && !path.endsWith("/phone_login")
                && (me == null || device != null && !device.equals(p.get("pc")))) {
            answer = err(-10005);
        } else {
            // Any RuntimeException from a handler, such as a missing field's NullPointerException
            // or a bad number, is logged and answered as -1. Changes made before the throw are
            // kept.
            try {
                answer = call.run(p, f, me);
            } catch (RuntimeException e) {
                server.log("bad request: " + e);
                answer = err(-1);
            }
        }
        // Every API answer, error or not, is sent with HTTP 200; the outcome is only in
        // error_code.
        return new Reply(200, "application/json; charset=utf-8", utf8(gson.toJson(answer)));
    }

    // ---- login and account ----

    private JsonObject phoneVerify(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        // The number must have 11 digits starting with 1; anything else, a missing phone included,
        // gives -10001. No user needs to have that phone.
        if (!phone.matches("1\\d{10}")) {
            return err(-10001);
        }
        // nextInt(900000) gives 0..899999, so the code always has six digits, from 100000 to
        // 999999; it is only logged.
        long code = 100000 + random.nextInt(900000);
        codes.put(phone, new long[]{code, System.currentTimeMillis()});
        server.log("verify code for " + phone + ": " + code);
        return ok(null);
    }

    /** A code serves one login, within five minutes of being sent. */
    private JsonObject phoneLogin(Map<String, String> p) {
        String phone = p.getOrDefault("phone", "");
        // Takes the first user in seed order whose phone equals the field. s gives "" for a
        // missing phone, so an empty field matches users without one.
        JsonObject u = users.values().stream().filter(x -> s(x, "phone").equals(phone)).findFirst().orElse(null);
        // The checks run in this order: an unknown phone or a user without camps gets -10000
        // before any code check, and a wrong app gets -10006 only after a correct code.
        if (u == null || u.getAsJsonArray("camps").size() == 0) {
            return err(-10000);
        }
        long[] code = codes.get(phone);
        // A code sent 300001 ms ago has expired; one sent exactly 300000 ms ago still passes.
        if (code == null || System.currentTimeMillis() - code[1] > CODE_TTL_MS) {
            return err(-10002);
        }
        if (!String.valueOf(code[0]).equals(p.get("verify_code"))) {
            return err(-10003);
        }
        // Role 1 must use app_type sprogram_coach, and every other role must use another app_type;
        // comparing the two booleans catches both mismatches.
        if ((i(u, "role") == 1) != "sprogram_coach".equals(p.get("app_type"))) {
            return err(-10006);
        }
        // Removing the code makes it single use; failed attempts return earlier and keep it, so
        // the user can retry until it expires.
        codes.remove(phone);
        // Recording this pc logs out any other device: serve answers its later calls with -10005.
        devices.put(i(u, "uid"), p.getOrDefault("pc", ""));
        return ok(profile(u));
    }

    private JsonObject bindWechat(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
        // openid is required; a missing unionid is stored as JSON null.
        if (p.getOrDefault("openid", "").isEmpty()) {
            return err(-1);
        }
        me.addProperty("bind_wechat", 1);
        me.addProperty("openid", p.get("openid"));
        me.addProperty("unionid", p.get("unionid"));
        return ok(null);
    }

    private JsonObject uploadProfile(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
        // All three numbers are parsed before any check, so a missing or malformed one throws and
        // gives -1 with nothing stored.
        int height = Integer.parseInt(p.get("height"));
        long birthday = Long.parseLong(p.get("birthday"));
        float weight = Float.parseFloat(p.get("weight"));
        if (height <= 0 || weight <= 0 || p.getOrDefault("gender", "").isEmpty()) {
            return err(-1);
        }
        me.addProperty("height", height);
        me.addProperty("birthday", birthday);
        me.addProperty("gender", p.get("gender"));
        me.addProperty("need_upload_profile", "0");
        // weighed checks the weight again and adds a type-0 record, which also sets the user's
        // weight.
        return weighed(me, weight);
    }

    /** A new weight: the user's weight and a body record of type 0. */
    private JsonObject weighed(JsonObject me, float weight) {
        if (weight <= 0) {
            return err(-1);
        }
        JsonObject r = record(me, 0, weight);
        return ok(obj("id", r.get("id"), "weight", weight, "createtime", r.get("time")));
    }

    private JsonObject record(JsonObject me, int type, float value) {
        // Appends a body record with a fresh id and the current time in seconds; only type 0, the
        // weight, also updates the user object.
        JsonObject r = obj("id", ++nextId, "uid", me.get("uid"), "type", type, "time", now(), "value", value);
        archives.add(r);
        if (type == 0) {
            me.addProperty("weight", value);
        }
        return r;
    }

    private JsonObject profile(JsonObject u) {
        JsonObject o = new JsonObject();
        // Only these keys are copied; a key the user lacks becomes a JSON null entry.
        for (String k : new String[]{"uid", "avatar", "nickname", "birthday", "gender", "height", "weight", "bind_wechat",
                "need_sign_contract_flag", "role", "need_upload_profile"}) {
            o.add(k, u.get(k));
        }
        o.add("camp_info", campInfo(u));
        o.add("sport_level_info", level(u, "sport"));
        o.add("diet_level_info", level(u, "diet"));
        return o;
    }

    private JsonArray campInfo(JsonObject u) {
        JsonArray a = new JsonArray();
        // A camp id missing from the camps table gets camp_name null.
        for (JsonElement id : u.getAsJsonArray("camps")) {
            a.add(obj("camp_id", id, "camp_name", camps.get(id.getAsInt())));
        }
        return a;
    }

    private JsonObject level(JsonObject u, String kind) {
        return obj(kind + "_level", u.get(kind + "_level"), kind + "_level_name", u.get(kind + "_level_name"));
    }

    private JsonObject owner(int uid) {
        // An unknown uid makes u null and the next line throws, turning the whole answer into -1.
        JsonObject u = users.get(uid);
        return obj("uid", uid, "nickname", u.get("nickname"), "avatar", u.get("avatar"),
                "sport_level_info", level(u, "sport"), "diet_level_info", level(u, "diet"));
    }

    // ---- the contract to sign: its page, whose sign link leads to returnurl?code=100000 ----

    private JsonObject contractUrl(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
        // name and id_card are required; a missing address or gender is stored as null and shown
        // as empty text on the page.
        if (p.getOrDefault("name", "").isEmpty() || p.getOrDefault("id_card", "").isEmpty()) {
            return err(-1);
        }
        me.add("contract", obj("name", p.get("name"), "id_card", p.get("id_card"), "address", p.get("address"), "gender", p.get("gender")));
        // url opens the sign page for this uid; returnurl is the page the sign link leads to.
        return ok(obj("url", base + "contract/sign?uid=" + i(me, "uid"), "returnurl", base + "contract/return"));
    }

    private Reply contract(String page, Map<String, String> p) {
        JsonObject u = users.get(num(p, "uid", 0));
        // Only a user who has asked for a contract URL has a page. The sign page is rebuilt from
        // the stored fields on each request.
        if (u == null || !u.has("contract")) {
            return new Reply(404, "text/plain", utf8("no contract"));
        }
        JsonObject c = u.getAsJsonObject("contract");
        String html;
        if (page.equals("sign")) {
            // The user's fields go through esc; the link is built from base, SIGNED and the uid.
            html = "<h1>减脂训练营学员协议</h1><p>学员：" + esc(s(c, "name")) + "（" + esc(s(c, "gender")) + "，身份证号 " + esc(s(c, "id_card"))
                    + "）</p><p>住址：" + esc(s(c, "address")) + "</p><p>学员自愿参加本期训练营，按教练安排完成训练与打卡。</p>"
                    + "<a id=\"sign\" href=\"" + base + "contract/return?code=" + SIGNED + "&uid=" + i(u, "uid") + "\">签署</a>";
        } else if (page.equals("return") && String.valueOf(SIGNED).equals(p.get("code"))) {
            u.addProperty("need_sign_contract_flag", 0);
            server.log("contract signed by " + i(u, "uid"));
            html = "<p>签署完成</p>";
        } else {
            html = "<p>未签署</p>";
        }
        return new Reply(200, "text/html; charset=utf-8", utf8("<!DOCTYPE html><html><body>" + html + "</body></html>"));
    }

    private static String esc(String s) {
        // & is replaced first so that the entities added afterwards are not escaped again: "a<b"
        // becomes "a&lt;b", not "a&amp;lt;b".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- cards ----

    private JsonObject card(int id) {
        // A linear scan that gives null when no card has the id; callers answer that with -1.
        return cards.stream().filter(c -> i(c, "id") == id).findFirst().orElse(null);
    }

    /** Newest first, ids below start_id, at most count, in the camps asked for (or the user's). */
    private JsonObject flows(Map<String, String> p, JsonObject me, Predicate<JsonObject> which) {
        // camp_id may list ids in any text, such as "3,5" or "[3,5]"; when it has none, the user's
        // own camps are used.
        List<Integer> campIds = ints(p.get("camp_id"));
        JsonArray mine = me.getAsJsonArray("camps");
        // start_id is exclusive, so the next page passes the smallest id seen; a missing start_id
        // starts from the highest id.
        int start = num(p, "start_id", Integer.MAX_VALUE);
        // Sorted by id, descending, not by time. count is not capped; a negative count makes limit
        // throw, which gives -1.
        return ok(cards.stream().sorted(Comparator.comparing((JsonObject c) -> i(c, "id")).reversed())
                .filter(c -> i(c, "id") < start && which.test(c)
                        && (campIds.isEmpty() ? mine.contains(c.get("camp_id")) : campIds.contains(i(c, "camp_id"))))
                .limit(num(p, "count", PAGE)).map(c -> flow(c, me)).collect(toArray()));
    }

    /**
     * Builds one feed item: the card with its owner, the coach's comment, images, like and reply
     * counts and its replies in stored order, plus whether viewer has liked it.
     */
    private JsonObject flow(JsonObject c, JsonObject viewer) {
        int id = i(c, "id");
        JsonObject u = users.get(i(c, "uid"));
        // A card without a comment gets an empty object, so its comment fields come out as "" and
        // 0.
        JsonObject comment = c.has("comment") ? c.getAsJsonObject("comment") : new JsonObject();
        JsonObject coach = comment.has("uid") ? users.get(i(comment, "uid")) : new JsonObject();
        JsonArray images = images(c);
        JsonArray urls = new JsonArray();
        images.forEach(im -> urls.add(im.getAsJsonObject().get("image_url")));
        List<JsonObject> cardLikes = likes.stream().filter(l -> i(l, "card_id") == id).collect(Collectors.toList());
        JsonArray rs = new JsonArray();
        for (JsonObject r : replies) {
            if (i(r, "card_id") == id) {
                JsonObject from = users.get(i(r, "uid"));
                // A to_uid that names no user gives null for to_nickname and to_avatar.
                JsonObject to = users.getOrDefault(i(r, "to_uid"), new JsonObject());
                rs.add(obj("id", r.get("id"), "card_id", id, "uid", r.get("uid"), "nickname", from.get("nickname"), "avatar", from.get("avatar"),
                        "to_uid", r.get("to_uid"), "to_nickname", to.get("nickname"), "to_avatar", to.get("avatar"),
                        "create_time", r.get("create_time"), "content", r.get("content")));
            }
        }
        // image_url is the JSON text of the URL array, a string such as ["…"], not an array;
        // camp_id, birthday, weight, height and gender are sent as strings.
        JsonObject info = obj("id", id, "card_type", c.get("card_type"), "create_time", c.get("create_time"), "card_desc", c.get("card_desc"),
                "image_url", urls.toString(), "camp_id", s(c, "camp_id"), "camp_name", camps.get(i(c, "camp_id")), "score", c.get("score"),
                "owner_info", owner(i(u, "uid")), "birthday", s(u, "birthday"), "weight", s(u, "weight"), "height", s(u, "height"), "gender", s(u, "gender"),
                "like_count", cardLikes.size(), "reply_count", rs.size(),
                "comment_content", s(comment, "content"), "comment_coach_uid", comment.has("uid") ? i(comment, "uid") : 0,
                "comment_coach_nickname", s(coach, "nickname"), "comment_coach_avatar", s(coach, "avatar"),
                "comment_time", comment.has("time") ? l(comment, "time") : 0, "image_local_path", "", "image_info", images);
        boolean liked = cardLikes.stream().anyMatch(l -> i(l, "uid") == i(viewer, "uid"));
        return obj("cardinfo", info, "islikeinfo", obj("card_id", id, "islike", liked ? 1 : 0), "replyinfo", rs);
    }

    private JsonArray images(JsonObject c) {
        JsonArray a = new JsonArray();
        for (JsonObject im : list(c, "images")) {
            // A missing width, height or tags gives null in image_meta.
            a.add(obj("image_url", im.get("image_url"), "image_meta", obj("width", im.get("width"), "height", im.get("height"), "tags", im.get("tags"))));
        }
        return a;
    }

    private JsonObject like(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
        JsonObject c = card(num(p, "card_id", 0));
        if (c == null) {
            return err(-1);
        }
        // Liking a card twice keeps one like and still succeeds; no call removes a like.
        if (likes.stream().noneMatch(l -> l.get("card_id").equals(c.get("id")) && l.get("uid").equals(me.get("uid")))) {
            likes.add(obj("id", ++nextId, "card_id", c.get("id"), "uid", me.get("uid"), "create_time", now()));
        }
        return ok(null);
    }

    /** to_uid: the one answered, the card's owner when unknown. */
    private JsonObject reply(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
        JsonObject c = card(num(p, "card_id", 0));
        String content = p.getOrDefault("content", "").trim();
        if (c == null || content.isEmpty()) {
            return err(-1);
        }
        // A to_uid that names no user, a missing one included, falls back to the card's owner:
        // to_uid=abc on a card by uid 7 stores 7.
        int to = num(p, "to_uid", 0);
        replies.add(obj("id", ++nextId, "card_id", c.get("id"), "uid", me.get("uid"), "to_uid", users.containsKey(to) ? to : i(c, "uid"),
                "content", content, "create_time", now()));
        return ok(null);
    }

    /** Multipart: card_type, combo_complete_info, image_meta and the images data:card_image_<i> (empty: none, or the labels alone). */
    private JsonObject uploadCard(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
        int type = num(p, "card_type", -1);
        // card_type must be 0 to 4; a missing or non-numeric value gives -1.
        if (type < 0 || type > 4) {
            return err(-1);
        }
        // combo_complete_info must parse as a JSON array and image_meta as an object, or the parse
        // throws and the call fails with -1 before any card is added.
        JsonArray combo = JsonParser.parseString(p.getOrDefault("combo_complete_info", "[]")).getAsJsonArray();
        JsonObject meta = JsonParser.parseString(p.getOrDefault("image_meta", "{}")).getAsJsonObject();
        JsonArray images = new JsonArray();
        // Reads card_image_0, _1 and so on, stopping at the first missing index, so a gap drops
        // every later image.
        for (int j = 0; f.containsKey("data:card_image_" + j); j++) {
            byte[] bytes = f.get("data:card_image_" + j);
            JsonObject m = meta.has("card_image_" + j) ? meta.getAsJsonObject("card_image_" + j) : new JsonObject();
            if (bytes.length > 0 || m.has("tags") && m.getAsJsonArray("tags").size() > 0) {   // no picture: labels on the default
                images.add(obj("image_url", bytes.length > 0 ? upload(bytes) : "", "width", m.get("width"), "height", m.get("height"),
                        "tags", m.has("tags") ? m.get("tags") : new JsonArray()));
            }
        }
        // The card goes to the user's first camp, with score 0 and no comment.
        JsonObject c = obj("id", ++nextId, "uid", me.get("uid"), "card_type", type, "create_time", now(),
                "card_desc", p.getOrDefault("card_desc", ""), "camp_id", me.getAsJsonArray("camps").get(0), "score", 0, "images", images, "combo", combo);
        cards.add(c);
        server.log("card " + i(c, "id") + " by " + i(me, "uid") + ": type " + type + ", " + images.size() + " image(s), combos " + combo);
        return ok(null);
    }

    private String upload(byte[] bytes) {
        // A PNG starts with byte 0x89 and then 'P'; any other content is named .jpg. The bytes are
        // kept only in memory.
        String name = "up/" + (++nextId) + (bytes.length > 1 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? ".png" : ".jpg");
        uploads.put(name, bytes);
        return base + "files/" + name;
    }

    // ---- notices: replies and likes that others made on the user's cards, the coach's comments ----

    private boolean replyToMe(JsonObject r, JsonObject me) {
        // A reply by someone else that names the user as to_uid or sits on one of the user's
        // cards; the user's own replies never count.
        return i(r, "uid") != i(me, "uid") && (i(r, "to_uid") == i(me, "uid") || i(card(i(r, "card_id")), "uid") == i(me, "uid"));
    }

    private boolean likeToMe(JsonObject l, JsonObject me) {
        return i(l, "uid") != i(me, "uid") && i(card(i(l, "card_id")), "uid") == i(me, "uid");
    }

    /** Each reply ("r") or like ("l") as the notice lists show it; listed ones are no longer unread. */
    private JsonArray notices(List<JsonObject> items, String kind) {
        // Marks each item seen as it is listed. It passes the reply text, or "" for a like, which
        // has no content, and the row's author as the actor.
        JsonArray a = new JsonArray();
        for (JsonObject x : items) {
            seen.add(kind + i(x, "id"));
            a.add(notice(card(i(x, "card_id")), x.get("id"), x.get("create_time"), s(x, "content"), i(x, "uid")));
        }
        return a;
    }

    private JsonObject commentMe(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
        // newest orders by create_time; the re-sort then orders by the comment's time, newest
        // first, and a stable sort keeps ties in create_time order.
        List<JsonObject> mine = newest(cards, c -> i(c, "uid") == i(me, "uid") && c.has("comment"));
        mine.sort(Comparator.comparing((JsonObject c) -> l(c.getAsJsonObject("comment"), "time")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject c : page(mine, p)) {
            JsonObject m = c.getAsJsonObject("comment");
            a.add(notice(c, c.get("id"), m.get("time"), s(m, "content"), i(m, "uid")));
        }
        return ok(obj("data", a));
    }

    /**
     * image_url is the first image's URL, or "" for a card without images; an unknown actor
     * throws.
     */
    private JsonObject notice(JsonObject c, Object id, Object time, String content, int actor) {
        JsonObject a = users.get(actor);
        JsonArray images = images(c);
        return obj("id", id, "card_id", c.get("id"), "create_time", time, "content", content, "avatar", a.get("avatar"), "nickname", a.get("nickname"),
                "image_url", images.size() > 0 ? images.get(0).getAsJsonObject().get("image_url") : "", "owner_info", owner(actor), "image_info", images);
    }

    // ---- profile and body records ----

    private JsonObject studentInfo(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
        JsonObject u = users.get(num(p, "student_id", 0));
        if (u == null) {
            return err(-1);
        }
        // weights holds every weight record, newest first, without paging.
        return ok(obj("profile", profile(u), "weights", records(u, 0).stream()
                .map(r -> obj("id", r.get("id"), "value", r.get("value"), "time", r.get("time"))).collect(toArray())));
    }

    /** The user's records of a type, newest first. */
    private List<JsonObject> records(JsonObject u, int type) {
        return newest(archives, r -> i(r, "uid") == i(u, "uid") && i(r, "type") == type);
    }

    /** Of rows newest first, those older than before (0: all), a page at most. */
    private JsonArray older(List<JsonObject> rows, long before, Function<JsonObject, JsonObject> map) {
        // before is exclusive, so a row at exactly that time is left out; at most PAGE rows are
        // returned.
        return rows.stream().filter(r -> before == 0 || l(r, "time") < before).limit(PAGE).map(map).collect(toArray());
    }

    private JsonObject archiveInfo(JsonObject r) {
        return obj("id", r.get("id"), "type", r.get("type"), "time", r.get("time"), "value", r.get("value"), "unit", typeInfo(i(r, "type"), 1));
    }

    /**
     * archive_types holds [name, unit] pairs indexed by type; a type past its end throws.
     */
    private String typeInfo(int type, int field) {   // field 0: the name, 1: the unit
        return archiveTypes.get(type).getAsJsonArray().get(field).getAsString();
    }

    private JsonObject photo(JsonObject ph) {
        return obj("id", ph.get("id"), "time", ph.get("time"), "value", ph.get("value"));
    }

    /** weight and waist records, the latest of each body measure (value 0 where none) and the photos, newest first. */
    private JsonObject downloadArchive(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
        // student_id defaults to the caller's own uid.
        JsonObject u = users.get(num(p, "student_id", i(me, "uid")));
        if (u == null) {
            return err(-1);
        }
        JsonArray body = new JsonArray();
        for (int t = 0; t < archiveTypes.size(); t++) {
            List<JsonObject> rs = records(u, t);
            float last = rs.isEmpty() ? 0 : rs.get(0).get("value").getAsFloat();
            // The change from the previous record, rounded to one decimal: 70.26 after 70.0 gives
            // round(2.6) = 3, so 0.3. With fewer than two records it is 0.
            float delta = rs.size() < 2 ? 0 : Math.round((last - rs.get(1).get("value").getAsFloat()) * 10) / 10f;
            body.add(obj("id", rs.isEmpty() ? 0 : rs.get(0).get("id"), "type", t, "desc", typeInfo(t, 0), "value", last, "unit", typeInfo(t, 1), "delta", delta));
        }
        // weight and waist are types 0 and 4, listed in full.
        return ok(obj("weight", records(u, 0).stream().map(this::archiveInfo).collect(toArray()),
                "waist", records(u, 4).stream().map(this::archiveInfo).collect(toArray()),
                "archive", body,
                "imgs", newest(photos, ph -> i(ph, "uid") == i(u, "uid")).stream().map(this::photo).collect(toArray())));
    }

    /** archives: [{"type":int,"value":float}], all kept or none. */
    private JsonObject uploadArchive(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
        // A missing or invalid archives field throws here and gives -1.
        List<JsonObject> items = list(JsonParser.parseString(p.get("archives")).getAsJsonArray());
        // All items are checked before any is stored, so one item with a type out of range or a
        // value of 0 or less stores nothing.
        for (JsonObject a : items) {
            if (i(a, "type") < 0 || i(a, "type") >= archiveTypes.size() || a.get("value").getAsFloat() <= 0) {
                return err(-1);
            }
        }
        items.forEach(a -> record(me, i(a, "type"), a.get("value").getAsFloat()));
        // An empty array stores nothing and gives -1.
        return items.isEmpty() ? err(-1) : ok(null);
    }

    /** Multipart: the images data:archive_img_0 and data:archive_img_1, kept as one photo record. */
    private JsonObject uploadArchiveImg(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
        JsonArray urls = new JsonArray();
        // TreeMap orders the parts by name, so archive_img_0's URL comes before archive_img_1's;
        // empty parts are skipped.
        new TreeMap<>(f).forEach((k, v) -> {
            if (k.startsWith("data:archive_img_") && v.length > 0) {
                urls.add(upload(v));
            }
        });
        if (urls.size() == 0) {
            return err(-1);
        }
        photos.add(obj("id", ++nextId, "uid", me.get("uid"), "time", now(), "value", urls));
        return ok(null);
    }

    /** ids: a JSON array text; only the user's own rows go. */
    private JsonObject delete(List<JsonObject> rows, String ids, JsonObject me) {
        // Pulls integers from any text: "[12,15]" gives 12 and 15. Success needs at least one
        // removed row, so ids that are unknown or all belong to others give -1.
        List<Integer> which = ints(ids);
        return rows.removeIf(r -> i(r, "uid") == i(me, "uid") && which.contains(i(r, "id"))) ? ok(null) : err(-1);
    }

    // ---- the training plan (sport API) ----

    /** data: {"<combo code>":<version the app holds>,...}; every combo of the plan that the app lacks
     * or holds older is to update, every other one it holds to delete. */
    private JsonObject checkCombo(Map<String, String> p, Map<String, byte[]> f, JsonObject me) {
        JsonObject held = JsonParser.parseString(p.getOrDefault("data", "{}")).getAsJsonObject();
        Set<String> plan = new LinkedHashSet<>();
        // The plan is every code in any agenda's combo_info, in first-seen order without repeats.
        agendas.forEach(a -> list(a, "combo_info").forEach(c -> plan.add(s(c, "code_name"))));
        // With plan C1, C2 and held {"C1":3,"C9":1}, C2 is always updated, C1 only if its
        // updatetime is above 3, and C9 goes on the delete list.
        List<String> update = plan.stream().filter(c -> !held.has(c) || held.get(c).getAsInt() < i(combos.get(c), "updatetime")).collect(Collectors.toList());
        List<String> delete = held.keySet().stream().filter(c -> !plan.contains(c)).collect(Collectors.toList());
        return ok(obj("needupdate", update.isEmpty() ? 0 : 1, "needupdatecombolist", update, "needdelete", delete.isEmpty() ? 0 : 1, "needdeletecombolist", delete));
    }

    /** The combo with its motions; total_duration in seconds, total_size the bytes of its files. */
    private JsonObject comboEntity(String code) {
        // Works on a deep copy, so the motion_group rewrite below leaves the stored combo
        // unchanged.
        JsonObject c = combos.get(code).deepCopy();
        JsonArray groups = new JsonArray();
        Set<String> urls = new HashSet<>();
        int seconds = 0;
        for (JsonObject g : list(c, "motion_group")) {
            JsonArray info = new JsonArray();
            int once = 0;
            for (JsonElement name : g.getAsJsonArray("motions")) {
                JsonObject m = motions.getAsJsonObject(name.getAsString()).deepCopy();
                m.addProperty("code_name", name.getAsString());
                int sets = i(m, "group_repeat");
                // One set lasts duration seconds when that is above 0, otherwise inner_repeat
                // times video_duration in ms over 1000 with integer division: 3 x 2500 ms gives 7
                // s.
                int each = i(m, "duration") > 0 ? i(m, "duration") : i(m, "inner_repeat") * i(m, "video_duration") / 1000;
                // Rests of group_interval come between sets: 3 sets of 10 s with 5 s rests give
                // 3*10 + 2*5 = 40 s.
                once += sets * each + (sets - 1) * i(m, "group_interval");
                urls.add(s(m, "video_url"));
                urls.add(s(m, "audio_url"));
                info.add(m);
            }
            // A group's time counts repeat times, with no rest between rounds.
            seconds += i(g, "repeat") * once;
            groups.add(obj("repeat", g.get("repeat"), "motion_info", info));
        }
        urls.add(s(c, "backgroundmusic"));
        list(c, "audio_config").forEach(a -> urls.add(s(a, "url")));
        // The set holds each distinct file once; dropping "" removes the rest motion's empty URLs.
        // Image URLs are not counted.
        urls.remove("");
        c.add("motion_group", groups);
        c.addProperty("total_duration", seconds);
        // Each file is sized by the placeholder for its extension, which is what file() serves:
        // two .mp4 files and one .mp3 count twice the mp4 placeholder's length plus the mp3's.
        c.addProperty("total_size", urls.stream().mapToInt(u -> placeholder(u).length).sum());
        return c;
    }

    // ---- files: uploads as sent, the seed's files as placeholders (f_/m_<name>: a voice's gendered copy) ----

    private Reply file(String name) {
        byte[] bytes = uploads.get(name);
        // An upload is found by its full name, such as up/10012.png. A seed file is found by its
        // name, or with f_ or m_ in front by the name without it, and gets the placeholder for its
        // extension.
        if (bytes == null && (files.contains(name) || files.contains(name.replaceFirst("^[fm]_", "")))) {
            bytes = placeholder(name);
        }
        if (bytes == null) {
            return new Reply(404, "text/plain", utf8("no such file: " + name));
        }
        // Without a dot the whole name is taken as the extension, which falls through to
        // application/octet-stream.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        return new Reply(200, ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : ext.equals("mp3") ? "audio/mpeg"
                : ext.equals("mp4") ? "video/mp4" : ext.equals("apk") ? "application/vnd.android.package-archive" : "application/octet-stream", bytes);
    }

    private byte[] placeholder(String name) {
        // Cached by extension with its dot, so each placeholder is read from disk once; a read
        // that fails throws UncheckedIOException and caches nothing.
        return placeholderBytes.computeIfAbsent(name.substring(name.lastIndexOf('.')), ext -> read(new File(placeholders, "placeholder" + ext)));
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- helpers ----

    private JsonObject ok(Object ret) {
        // When ret is null, "ret" is left out entirely: {"error_code":0}.
        return ret == null ? obj("error_code", 0) : obj("error_code", 0, "ret", ret);
    }

    private JsonObject err(int code) {
        return obj("error_code", code);
    }

    /** obj("a", 1, "b", x): values as they are when JSON, else through Gson. */
    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int j = 0; j < kv.length; j += 2) {
            // Keys sit at even positions and values at odd ones. Values that are not JSON, such as
            // numbers, strings, lists or null, go through toJsonTree: null becomes JSON null and a
            // List<String> becomes an array.
            o.add((String) kv[j], kv[j + 1] instanceof JsonElement ? (JsonElement) kv[j + 1] : gson.toJsonTree(kv[j + 1]));
        }
        return o;
    }

    private static JsonObject defaults(JsonObject o, JsonObject defaults) {
        defaults.entrySet().forEach(d -> {
            if (!o.has(d.getKey())) {
                o.add(d.getKey(), d.getValue());
            }
        });
        return o;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        // A missing key gives a new empty list not tied to the object; otherwise the elements are
        // the object's own, so changes to them show in its JSON.
        return o.has(key) ? list(o.getAsJsonArray(key)) : new ArrayList<>();
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        a.forEach(e -> l.add(e.getAsJsonObject()));
        return l;
    }

    private static java.util.stream.Collector<JsonElement, JsonArray, JsonArray> toArray() {
        // Collects JSON elements into one JsonArray; the combiner is used only by parallel
        // streams.
        return java.util.stream.Collector.of(JsonArray::new, JsonArray::add, (a, b) -> {
            a.addAll(b);
            return a;
        });
    }

    /** The rows that match, newest first (by time, then id). */
    private static List<JsonObject> newest(List<JsonObject> rows, Predicate<JsonObject> which) {
        // Sorts by time if the row has it, else by create_time, then by id, all descending: two
        // rows at time 100 with ids 5 and 9 list 9 first.
        return rows.stream().filter(which).sorted(Comparator.comparing((JsonObject r) -> l(r, r.has("time") ? "time" : "create_time"))
                .thenComparing(r -> l(r, "id")).reversed()).collect(Collectors.toList());
    }

    private static List<JsonObject> page(List<JsonObject> rows, Map<String, String> p) {
        // start is clamped to 0..size and the end to size, so start=50 on 12 rows gives an empty
        // page; the result is a view of rows.
        int start = Math.min(rows.size(), Math.max(0, num(p, "start", 0)));
        return rows.subList(start, Math.min(rows.size(), start + num(p, "count", PAGE)));
    }

    private static List<Integer> ints(String text) {
        List<Integer> l = new ArrayList<>();
        // Any run of digits with an optional minus counts, so "1,2,3", "[1, 2, 3]" and "1 2 3" all
        // give 1, 2, 3; null gives none.
        Matcher m = Pattern.compile("-?\\d+").matcher(text == null ? "" : text);
        while (m.find()) {
            l.add(Integer.parseInt(m.group()));
        }
        return l;
    }

    /** "1,2,3" or ["C1","C2"]: the items as text. */
    private static List<String> words(String text) {
        List<String> l = new ArrayList<>();
        // Brackets, double quotes and whitespace are removed before splitting on commas: ["C1",
        // "C2"] becomes C1 and C2.
        for (String w : (text == null ? "" : text).replaceAll("[\\[\\]\"\\s]", "").split(",")) {
            if (!w.isEmpty()) {
                l.add(w);
            }
        }
        return l;
    }

    private static int num(Map<String, String> p, String key, int fallback) {
        try {
            // A missing key's NullPointerException or a value that is not a number gives the
            // fallback; surrounding spaces are trimmed.
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static int i(JsonObject o, String key) {
        // Unlike s, this throws on a missing key; inside a handler serve answers that with -1.
        return o.get(key).getAsInt();
    }

    private static long l(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    private static String s(JsonObject o, String key) {
        // A missing key or JSON null gives "".
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long now() {
        // Seconds since the epoch, the unit of every stored time; only the verify codes keep
        // milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
