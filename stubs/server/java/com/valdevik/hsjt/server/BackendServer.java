// Test-only stand-in for the app's HTTP backend (the server behind the Retrofit interfaces in
// com.valdevik.hsjt.api): every endpoint a screen calls. Users and codes are kept here, content in Catalog
// (data.json), each user's records in Learning.
package com.valdevik.hsjt.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** One endpoint: returns the envelope's {@code data}, or a {@link Raw} body; throws {@link Fail} for a business error. */
    @FunctionalInterface
    interface Handler { Object handle(Req req) throws Fail; }

    /** A non-JSON answer (the picture code). */
    record Raw(String contentType, byte[] body, Map<String, String> headers) {}

    /** A failure answered as {@code {code, msg}}. */
    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /** An endpoint that works on the records of the signed-in user. */
    @FunctionalInterface
    interface DeskHandler { Object handle(Learning.Desk desk, Req req) throws Fail; }

    /**
     * Request parameters: query string and url-encoded form body merged (form wins), then the fields of a JSON
     * {@code data} field, for the calls that send their fields that way (a form field of the same name wins).
     */
    record Req(Map<String, String> params) {
        String opt(String key) { return params.get(key); }
        String need(String key) throws Fail {
            String v = params.get(key);
            if (v == null || v.isEmpty()) throw new Fail(1, "缺少参数 " + key);
            return v;
        }
        /** A number, or {@code def} when absent or empty. */
        int num(String key, int def) {
            String v = params.get(key);
            return v == null || v.isBlank() ? def : Integer.parseInt(v.trim());
        }
    }

    static final class User {
        final String account;
        String password, phone, unit = "市委党校", username = "", email = "", sex = "";
        final String regdate = now();
        User(String account, String password, String phone) {
            this.account = account; this.password = password; this.phone = phone;
        }
    }

    private static final int OK = 0, ERR = 1, TOKEN_INVALID = 9;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, User> users = new ConcurrentHashMap<>();      // account -> user
    private final Map<String, String> tokens = new ConcurrentHashMap<>();   // token -> account
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>(); // phone -> 6-digit code
    private final Map<String, String> picCodes = new ConcurrentHashMap<>(); // phone -> picture code
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, Handler> routes = new HashMap<>();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private BackendServer(int port) throws IOException {
        routes.put("user/login.action", this::login);
        routes.put("user/identifyingCode.action", this::identifyingCode);
        routes.put("enCode/newverifyCode", this::pictureCode);
        routes.put("user/regist.action", this::register);
        routes.put("user/forgetPassword.action", this::forgetPassword);
        routes.put("user/updatepwd.action", this::updatePassword);
        routes.put("user/selectUserInfo.action", this::selectUserInfo);
        routes.put("user/updateUserInfo.action", this::updateUserInfo);
        routes.put("user/updateUserPhone.action", this::updateUserPhone);
        routes.put("errorReport/wxFeedback", this::feedback);

        Catalog c = Catalog.load();
        Learning l = new Learning(c);
        // content
        for (String path : new String[] {"user/getIsOpenList.action", "staticResource/getStaticResourceList.action"}) {
            routes.put(path, c::config);
        }
        routes.put("module/lecturer.action", c::homeTeachers);
        routes.put("module/course.action", c::homeCourses);
        routes.put("module/new_course.action", c::homeNewCourses);
        routes.put("module/topics.action", c::homeThemes);
        routes.put("keyTopids/getKeyLists.action", c::keyTopics);
        routes.put("searchs/subject.action", c::searchSubjects);
        routes.put("VideoDetail/getFirstTypeImgList.action", c::typeBanners);
        routes.put("VideoDetail/getCourseType.action", c::courseTypes);
        routes.put("LecturerRc/getMainCourse", c::teacherCourses);
        routes.put("partyHistory/getLearnEducation.action", c::partySections);
        routes.put("exam/getLatestExamList", c::hotExams);
        routes.put("redpavilion/getProvinceList.action", c::provinces);
        routes.put("redpavilion/getRedPavilionByProvince.action", c::pavilions);
        routes.put("module/studyclass_list.action", c::studyClass);
        routes.put("texbook/getTexBookList.action", c::textbooks);
        routes.put("texbook/getTexBookTypeDetail.action", c::textbook);
        routes.put("module/history_today.action", c::historyToday);
        routes.put("module/history_today_list.action", c::historyRelated);
        // content for a signed-in user
        routes.put("web/resourceStatistics", signed(c::resourceStatistics));
        routes.put("web/getMoreCourse", signed(c::moreCourses));
        routes.put("LecturerRc/getLecturer", signed(c::teachers));
        routes.put("LecturerRc/getLecturerDetails", signed(c::teacherDetail));
        routes.put("LecturerRc/getLecturerDetail", signed(c::teacherOfCourse));
        routes.put("module/resourceList.action", signed(c::subjectCourses));
        routes.put("partyHistory/partyHistory.action", signed(c::partyCourses));
        routes.put("exam/getExamListByTypeCode", signed(c::examsByType));
        routes.put("exam/getExamList", signed(c::subjectExams));
        routes.put("searchs/standard.action", signed(c::search));
        routes.put("app/getCalendar", signed(c::calendar));
        routes.put("app/getByGrandTypeCode", signed(c::childSubjects));
        routes.put("exercise/getCNameByCode.action", signed(c::questionTypes));
        routes.put("LecturerRc/getCourses", signed(c::catalogue));
        routes.put("every/getEveryListApp.action", signed(c::dailyLessons));
        // topic study, self-study and course videos; course documents at /<course_id>.pdf and .pptx
        routes.put("module/topic.action", c::themeCourses);
        routes.put("LecturerRc/getMoreCourses", c::relatedCourses);
        routes.put("LecturerRc/getRelevantPapers", c::relatedPapers);
        routes.put("module/studyclass_video.action", byAccount(c::studyVideos));
        routes.put("module/studyclass_like.action", byAccount(c::like));
        for (Catalog.Course course : c.courses) {
            if (course.pdf() > 0) routes.put(course.course_id() + ".pdf", req -> c.document(course, "pdf"));
            if (course.ppt() > 0) routes.put(course.course_id() + ".pptx", req -> c.document(course, "pptx"));
        }
        // the user's records
        Map<String, DeskHandler> own = new LinkedHashMap<>();
        own.put("exam/getExamList.action", l::exam);
        own.put("exam/getSuiExamList.action", l::exam);
        own.put("exam/getExamDetailsById.action", l::examDetails);
        own.put("exam/TiJiaoTest", l::commit);
        own.put("app/getGadeCount", l::results);
        own.put("practice/getDailyPracticeNew.action", l::dailyNew);
        own.put("practice/getDailyPracticeList.action", l::dailyList);
        own.put("exercise/getExerciseExam.action", l::exercise);
        own.put("random/getRandomExam.action", l::randomGenerate);
        own.put("exercise/showExam.action", l::exercises);
        own.put("random/showExam.action", l::randoms);
        own.put("web/getErrQuestionList", l::missList);
        own.put("app/delErrQuestion", l::deleteMiss);
        own.put("app/getErrQuestionNum", l::missTypes);
        own.put("app/getErrPapers", l::missPapers);
        own.put("app/randomExam", l::missExam);
        own.put("app/getAnswer", l::answer);
        own.put("errorReport/insertQuestionError.action", l::reportError);
        own.put("examcollect/getNotAnswerExamList.action", l::papers);
        own.put("questioncollect/addQCollect.action", l::collectQuestion);
        own.put("questioncollect/deleteQCollect.action", l::uncollectQuestion);
        own.put("questioncollect/showQCollect.action", l::collectedQuestions);
        own.put("LecturerRc/CourseCollect", l::toggleCourse);
        own.put("coursecollect/showCCollect.action", l::collectedCourses);
        own.put("examcollect/addECollect.action", l::collectExam);
        own.put("examcollect/deleteECollect.action", l::uncollectExam);
        own.put("examcollect/showECollect.action", l::collectedExams);
        own.put("notes/addNotes.action", l::addNote);
        own.put("notes/updeteNotes.action", l::updateNote);
        own.put("notes/deleteNotes.action", l::deleteNote);
        own.put("notes/showNotes.action", l::notes);
        own.put("plan/addPlan.action", l::addPlan);
        own.put("plan/updatePlan.action", l::updatePlan);
        own.put("plan/deletePlan.action", l::deletePlan);
        own.put("plan/showPlan.action", l::plans);
        own.put("LecturerRc/videoPlay", l::play);
        own.put("LecturerRc/getCourseDetails", l::videoDetail);
        own.put("VideoDetail/CoursProgress.action", l::courses);
        own.put("module/study_detail.action", l::records);
        own.forEach((path, h) -> routes.put(path, req -> h.handle(l.desk(auth(req).account), req)));
        // sends the account alone
        routes.put("module/study_way.action", req -> {
            User u = users.get(req.need("account"));
            if (u == null) throw new Fail(TOKEN_INVALID, "登录失效，请重新登录");
            return l.studyWay(l.desk(u.account), req);
        });
        // collection counts, and points (sent with the account alone)
        routes.put("count/showCount.action", req -> l.counts(l.desk(auth(req).account), req));
        routes.put("integral/selectAllIntegral.action", req -> {
            User u = users.get(req.need("account"));
            if (u == null) throw new Fail(TOKEN_INVALID, "登录失效，请重新登录");
            return l.points(l.desk(u.account), req);
        });

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start() {
        return start(0);
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend stand-in", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    // ---- plumbing ----

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Handler handler = routes.get(path);
            if (handler == null && path.matches(".+\\.(jpg|png)")) handler = req -> picture(path);
            if (handler == null) {
                send(ex, 404, envelope(404, "接口不存在: " + path, null));
                return;
            }
            Object data;
            try {
                Req req = new Req(params(ex));
                synchronized (this) { // one request at a time: the records are plain collections
                    data = handler.handle(req);
                }
            } catch (Fail f) {
                send(ex, 200, envelope(f.code, f.getMessage(), null));
                return;
            } catch (RuntimeException e) {
                send(ex, 500, envelope(500, "服务器错误: " + e, null));
                return;
            }
            if (data instanceof Raw raw) {
                raw.headers().forEach((k, v) -> ex.getResponseHeaders().set(k, v));
                ex.getResponseHeaders().set("Content-Type", raw.contentType());
                ex.sendResponseHeaders(200, raw.body().length);
                ex.getResponseBody().write(raw.body());
            } else {
                send(ex, 200, envelope(OK, "ok", data));
            }
        } finally {
            ex.close();
        }
    }

    private static String envelope(int code, String msg, Object data) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("msg", msg);
        env.put("count", data instanceof Collection<?> c ? c.size() : 0);
        env.put("data", data);
        return GSON.toJson(env);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        String data = p.get("data");
        if (data != null && data.trim().startsWith("{")) {
            JsonParser.parseString(data).getAsJsonObject().entrySet().forEach(e -> {
                if (e.getValue().isJsonPrimitive()) p.putIfAbsent(e.getKey(), e.getValue().getAsString());
            });
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static JsonObject jsonField(Req req, String key) throws Fail {
        try {
            JsonElement e = JsonParser.parseString(req.need(key));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to the failure below
        }
        throw new Fail(ERR, key + " 不是有效的 JSON 对象");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Checks the token of the request, for an endpoint that needs no more of the user. */
    private Handler signed(Handler h) {
        return req -> {
            auth(req);
            return h.handle(req);
        };
    }

    /** Checks the account of a call that sends no token. */
    private Handler byAccount(Handler h) {
        return req -> {
            if (!users.containsKey(req.need("account"))) throw new Fail(TOKEN_INVALID, "登录失效，请重新登录");
            return h.handle(req);
        };
    }

    /** The user of a valid token; the account sent alongside, if any, must be that user's. */
    private User auth(Req req) throws Fail {
        String token = req.opt("token");
        String account = token == null || token.isEmpty() ? null : tokens.get(token);
        User user = account == null ? null : users.get(account);
        String claimed = req.opt("account");
        if (user == null || (claimed != null && !claimed.isEmpty() && !claimed.equals(account))) {
            throw new Fail(TOKEN_INVALID, "登录失效，请重新登录");
        }
        return user;
    }

    /** Checks the SMS code sent to {@code phone} and uses it up. */
    private void useSmsCode(String phone, String code) throws Fail {
        if (!smsCodes.remove(phone, code)) throw new Fail(ERR, "验证码错误或已失效");
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A JSON object from key, value pairs, in order. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** Page {@code page} (from 1) of {@code limit} items, by the fields "page" and "limit" (default 20). */
    static <T> List<T> page(List<T> all, Req req) {
        return page(all, req, "page", "limit");
    }

    static <T> List<T> page(List<T> all, Req req, String pageKey, String limitKey) {
        int limit = Math.max(1, req.num(limitKey, 20)), from = (Math.max(1, req.num(pageKey, 1)) - 1) * limit;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    // ---- UserApi ----

    private Object login(Req req) throws Fail {
        User u = users.get(req.need("account"));
        if (u == null || !u.password.equals(req.need("password"))) throw new Fail(ERR, "账号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.account);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("account", u.account);
        d.put("collegename", u.unit);
        d.put("credentialsSalt", "");
        d.put("email", u.email);
        d.put("headimg", "");
        d.put("issuper", false);
        d.put("lastlogintime", now());
        d.put("locked", "0");
        d.put("managerid", 0);
        d.put("password", "");
        d.put("phone", u.phone);
        d.put("regdate", u.regdate);
        d.put("role", 0);
        d.put("sex", u.sex);
        d.put("token", token);
        d.put("username", u.username);
        return d;
    }

    /** Picture code for {@code ?phone=}; the code is also in header X-Verify-Code so tests can read it. */
    private Object pictureCode(Req req) {
        String phone = req.opt("phone") == null ? "" : req.opt("phone");
        String code = digits(4);
        picCodes.put(phone, code);
        return new Raw("image/png", png(code), Map.of("X-Verify-Code", code, "Cache-Control", "no-store"));
    }

    /** The picture code last drawn for phone and the SMS code last sent to it, as a user reads them. */
    public String pictureCodeOf(String phone) { return picCodes.get(phone); }

    public String smsCodeOf(String phone) { return smsCodes.get(phone); }

    /** SMS code for a phone; with {@code vcode}, the phone's picture code must match (it is used up either way). */
    private Object identifyingCode(Req req) throws Fail {
        String phone = req.need("phone");
        String vcode = req.opt("vcode");
        if (vcode != null) {
            String expected = picCodes.remove(phone);
            if (expected == null || !expected.equalsIgnoreCase(vcode.trim())) throw new Fail(ERR, "图片验证码错误");
        }
        String code = digits(6);
        smsCodes.put(phone, code);
        return code; // no SMS can be sent: the code is the answer
    }

    private Object register(Req req) throws Fail {
        String account = req.need("account"), phone = req.need("phone"), code = req.need("code");
        String password = req.need("password");
        if (users.containsKey(account)) throw new Fail(ERR, "账号已存在");
        useSmsCode(phone, code);
        if (users.putIfAbsent(account, new User(account, password, phone)) != null) throw new Fail(ERR, "账号已存在");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("account", account);
        d.put("phone", phone);
        return d;
    }

    private Object forgetPassword(Req req) throws Fail {
        String account = req.need("account"), phone = req.need("phone"), code = req.need("code");
        String password = req.need("password");
        User u = users.get(account);
        if (u == null || !u.phone.equals(phone)) throw new Fail(ERR, "账号与手机号不匹配");
        useSmsCode(phone, code);
        u.password = password;
        return account;
    }

    private Object updatePassword(Req req) throws Fail {
        User u = auth(req);
        String old = req.need("password"), fresh = req.need("newpassword");
        if (!u.password.equals(old)) throw new Fail(ERR, "原密码错误");
        u.password = fresh;
        return u.account;
    }

    private Object selectUserInfo(Req req) throws Fail {
        return info(auth(req));
    }

    /** {@code data} = JSON {username, email, sex}; keys that are absent are left unchanged. */
    private Object updateUserInfo(Req req) throws Fail {
        User u = auth(req);
        JsonObject data = jsonField(req, "data");
        if (str(data, "username") != null) u.username = str(data, "username");
        if (str(data, "email") != null) u.email = str(data, "email");
        if (str(data, "sex") != null) u.sex = str(data, "sex");
        return info(u);
    }

    /** {@code code} is the one sent to the current (old) phone, as ChangePhoneActivity requests it for that number. */
    private Object updateUserPhone(Req req) throws Fail {
        User u = auth(req);
        String phone = req.need("phone"), newPhone = req.need("newPhone"), code = req.need("code");
        if (!u.phone.equals(phone)) throw new Fail(ERR, "原手机号不正确");
        useSmsCode(phone, code);
        u.phone = newPhone;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("account", u.account);
        d.put("phone", newPhone);
        return d;
    }

    /** Stores the feedback JSON; the answer is its number. */
    private Object feedback(Req req) throws Fail {
        JsonObject data = jsonField(req, "data");
        feedback.add(data);
        return String.valueOf(feedback.size());
    }

    private static Map<String, Object> info(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[] {"birthday", "collegename", "constellation", "department", "email", "homeaddress",
                "major", "province", "qq", "sex", "startYear", "username", "weChat"}) {
            d.put(k, "");
        }
        d.put("collegename", u.unit);
        d.put("email", u.email);
        d.put("sex", u.sex);
        d.put("username", u.username);
        return d;
    }

    // ---- picture code image: digits drawn from a 3x5 bitmap font, so no system fonts are needed ----

    private static final int[] FONT = { // 15 bits per digit, rows top to bottom, 3 bits per row
        0b111101101101111, 0b010110010010111, 0b111001111100111, 0b111001111001111, 0b101101111001001,
        0b111100111001111, 0b111100111101111, 0b111001001001001, 0b111101111101111, 0b111101111001111};

    /**
     * Any picture path, on any host that reaches this server as the HTTP proxy: a small image of one solid
     * colour that follows the picture's name, so different pictures are told apart.
     */
    private static Raw picture(String path) {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        boolean png = path.endsWith(".png");
        return new Raw(png ? "image/png" : "image/jpeg", encode(img, png ? "png" : "jpg"), Map.of());
    }

    private static byte[] png(String code) {
        int scale = 6, w = (code.length() * 4 + 1) * scale, h = 7 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, 0xF0F0F0);
        for (int i = 0; i < code.length(); i++) {
            int bits = FONT[code.charAt(i) - '0'];
            for (int cell = 0; cell < 15; cell++) {
                if ((bits >> (14 - cell) & 1) == 0) continue;
                int x0 = (1 + i * 4 + cell % 3) * scale, y0 = (1 + cell / 3) * scale;
                for (int y = y0; y < y0 + scale; y++) for (int x = x0; x < x0 + scale; x++) img.setRGB(x, y, 0x203080);
            }
        }
        return encode(img, "png");
    }

    private static byte[] encode(BufferedImage img, String format) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
