// Test-only: what the backend stand-in keeps per user (notes, plans, collections, exam attempts, the wrong-question
// book, generated exams, study records) and the endpoints that read or write it.
package com.valdevik.hsjt.server;

import static com.valdevik.hsjt.server.BackendServer.m;
import static com.valdevik.hsjt.server.BackendServer.now;
import static com.valdevik.hsjt.server.BackendServer.page;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valdevik.hsjt.server.BackendServer.Fail;
import com.valdevik.hsjt.server.BackendServer.Req;
import com.valdevik.hsjt.server.Catalog.Course;
import com.valdevik.hsjt.server.Catalog.Episode;
import com.valdevik.hsjt.server.Catalog.Exam;
import com.valdevik.hsjt.server.Catalog.QType;
import com.valdevik.hsjt.server.Catalog.Question;
import com.valdevik.hsjt.server.Catalog.Subject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

final class Learning {

    /** A collected course, exam or question. */
    record Mark(int id, String examId, String date) {}
    record Attempt(int id, Exam exam, double score, int right, int wrong, int blank, String date, Map<String, String> answers) {}
    /** A question answered wrongly in an exam. */
    record Miss(Exam exam, Question question, String date) {}
    record Play(Course course, Episode episode, String time) {}

    /** One user's records; newest entries are last. */
    static final class Desk {
        final String account;
        final List<Map<String, Object>> notes = new ArrayList<>(), plans = new ArrayList<>();
        final Map<String, Mark> courses = new LinkedHashMap<>(), exams = new LinkedHashMap<>(), questions = new LinkedHashMap<>();
        final List<Attempt> attempts = new ArrayList<>();
        final Map<String, Miss> misses = new LinkedHashMap<>();
        final List<Exam> exercises = new ArrayList<>(), randoms = new ArrayList<>();
        final List<Play> plays = new ArrayList<>();
        Desk(String account) { this.account = account; }
    }

    private final Catalog catalog;
    private final Map<String, Desk> desks = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final Random random = new Random();

    Learning(Catalog catalog) {
        this.catalog = catalog;
    }

    Desk desk(String account) {
        return desks.computeIfAbsent(account, Desk::new);
    }

    private static <T> List<T> newestFirst(java.util.Collection<T> items) {
        List<T> list = new ArrayList<>(items);
        Collections.reverse(list);
        return list;
    }

    /** A bank exam or one the user generated. */
    private Exam exam(Desk d, String id) throws Fail {
        Exam e = catalog.exam(id);
        return e != null ? e : Stream.concat(d.exercises.stream(), d.randoms.stream()).filter(x -> x.exam_id().equals(id))
                .findFirst().orElseThrow(() -> new Fail(1, "试卷不存在"));
    }

    // ---- exams ----

    private Map<String, Object> detail(Desk d, Exam e) {
        Map<String, Object> row = catalog.examRow(e);
        row.put("is_collection", d.exams.containsKey(e.exam_id()) ? 1 : 0);
        return row;
    }

    /** ExamBean: the questions grouped by type into sections (muban = data = list, shiti = list). */
    private Map<String, Object> examBean(Desk d, String id, String name, String type, String style, int limit, List<Question> qs) {
        List<Object> sections = new ArrayList<>();
        for (QType t : catalog.qtypes) {
            List<Object> items = qs.stream().filter(q -> q.ename().equals(t.ename())).map(q -> (Object) shiti(d, q))
                    .collect(Collectors.toList());
            if (items.isEmpty()) continue;
            sections.add(m("basic", t.basic(), "cname", t.cname(), "cunt", items.size(), "ename", t.ename(),
                    "grade", t.grade(), "basicName", t.cname(), "shiti", items, "list", items));
        }
        return m("code", 0, "count", qs.size(), "exam_id", id, "exam_name", name, "exam_typecode", type, "exam_style", style,
                "msg", "", "muban", sections, "data", sections, "list", sections, "plan_id", "", "time_limit", limit);
    }

    private Map<String, Object> shiti(Desk d, Question q) {
        Map<String, Object> s = m("question_code", q.question_code(), "prim_question", q.prim_question(),
                "subjecttype_ename", q.ename(), "ref_answer", q.ref_answer(), "discription", q.discription(),
                "is_collect", d.questions.containsKey(q.question_code()) ? "1" : "0", "children", List.of(), "list", List.of());
        String[] options = {"first", "second", "third", "fourth", "fifth"};
        for (int i = 0; i < options.length; i++) {
            s.put(options[i], i < q.options().size() ? q.options().get(i) : "");
            s.put(options[i] + "Pic", "");
        }
        for (String k : new String[] {"answerPic", "audioFiles", "discPic", "groupcode_primquestion", "originalText",
                "primPic", "secondQuestion", "subPrimPic"}) {
            s.put(k, "");
        }
        if (q.primPic() != null) s.put("primPic", q.primPic());
        if (q.audioFiles() != null) s.put("audioFiles", q.audioFiles());
        return s;
    }

    private Map<String, Object> examBean(Desk d, Exam e) {
        return examBean(d, e.exam_id(), e.exam_name(), e.exam_type_code(), e.exam_style(), e.time_limit(), e.questions());
    }

    /** exam/getExamList.action and getSuiExamList.action: a bank exam or one of the user's generated exams. */
    Object exam(Desk d, Req r) throws Fail {
        return examBean(d, exam(d, r.need("exam_id")));
    }

    Object examDetails(Desk d, Req r) throws Fail {
        return detail(d, exam(d, r.need("exam_id")));
    }

    /** Letters without separators, sorted, for choice questions; the trimmed text otherwise. */
    private static String normal(Question q, String answer) {
        String s = answer.replaceAll("[,，\\s]", "");
        if (q.options().isEmpty()) return s;
        char[] letters = s.toUpperCase().toCharArray();
        java.util.Arrays.sort(letters);
        return new String(letters);
    }

    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /**
     * exam/TiJiaoTest: grades {@code testquestion} ([{question_code, refanswer}]) against the stored answers,
     * records the attempt and puts the wrong answers into the wrong-question book.
     */
    Object commit(Desk d, Req r) throws Fail {
        Exam e = exam(d, r.need("exam_id"));
        Map<String, String> answers = new LinkedHashMap<>();
        for (JsonElement item : JsonParser.parseString(r.need("testquestion")).getAsJsonArray()) {
            JsonObject o = item.getAsJsonObject();
            answers.put(o.get("question_code").getAsString(), o.has("refanswer") ? o.get("refanswer").getAsString() : "");
        }
        double score = 0;
        int right = 0, wrong = 0, graded = 0;
        for (Question q : e.questions()) {
            String answer = answers.get(q.question_code());
            if (answer == null) continue;
            graded++;
            if (answer.isEmpty()) continue;
            if (normal(q, answer).equals(normal(q, q.ref_answer()))) {
                right++;
                score += Double.parseDouble(catalog.qtype(q.ename()).grade());
            } else {
                wrong++;
                d.misses.remove(q.question_code());
                d.misses.put(q.question_code(), new Miss(e, q, now()));
            }
        }
        int blank = e.questions().size() - right - wrong;
        d.attempts.add(new Attempt(ids.incrementAndGet(), e, score, right, wrong, blank, now(), answers));
        return m("code", 0, "grade", number(score), "gradedCount", String.valueOf(graded), "msg", "");
    }

    /** The user's attempts, newest first. */
    Object results(Desk d, Req r) {
        return page(newestFirst(d.attempts).stream().map(a -> m("errorCount", a.wrong, "examId", a.exam.exam_id(),
                "examName", a.exam.exam_name(), "examStyle", a.exam.exam_style(), "examTypeCode", a.exam.exam_type_code(),
                "id", a.id, "notAnswer", a.blank, "score", a.score, "sumCount", a.exam.questions().size(),
                "testDate", a.date, "trueCount", a.right, "userId", d.account)).collect(Collectors.toList()), r, "pageSize", "infoNum");
    }

    /** The newest daily practice. */
    Object dailyNew(Desk d, Req r) throws Fail {
        Exam e = catalog.bank(true).findFirst().orElseThrow(() -> new Fail(1, "暂无每日一练"));
        return detail(d, e);
    }

    /** The daily practices before the newest, newest first. */
    Object dailyList(Desk d, Req r) {
        return page(catalog.bank(true).skip(1).map(e -> detail(d, e)).collect(Collectors.toList()), r);
    }

    // ---- generated exams ----

    /** Up to {@code num} questions of {@code pool}, at random. */
    private List<Question> take(List<Question> pool, int num) {
        Collections.shuffle(pool, random);
        return new ArrayList<>(pool.subList(0, Math.min(num, pool.size())));
    }

    /** Up to {@code num} random bank questions of a type under a subject. */
    private List<Question> draw(String typeCode, String ename, int num) {
        return take(catalog.questions(typeCode, ename), num);
    }

    private Exam generate(List<Exam> into, Req r, List<Question> qs) throws Fail {
        if (qs.isEmpty()) throw new Fail(1, "题库中没有符合条件的试题");
        Exam e = new Exam("G" + ids.incrementAndGet(), r.need("ExamName"), now(), "2",
                r.need("ExamTypeCode"), r.num("TimeLimit", 0), 0, qs);
        into.add(e);
        return e;
    }

    /** exercise/getExerciseExam.action: Num random questions of SubjectTypeEname; answers the new exam's id. */
    Object exercise(Desk d, Req r) throws Fail {
        return generate(d.exercises, r, draw(r.need("ExamTypeCode"), r.need("SubjectTypeEname"), r.num("Num", 0))).exam_id();
    }

    /** random/getRandomExam.action: {@code cNameByCode} = [{subjectTypeEname, importcount}]; answers the new exam's id. */
    Object randomGenerate(Desk d, Req r) throws Fail {
        List<Question> qs = new ArrayList<>();
        for (JsonElement item : JsonParser.parseString(r.need("cNameByCode")).getAsJsonArray()) {
            JsonObject o = item.getAsJsonObject();
            qs.addAll(draw(r.need("ExamTypeCode"), o.get("subjectTypeEname").getAsString(),
                    Integer.parseInt(o.get("importcount").getAsString().trim())));
        }
        return generate(d.randoms, r, qs).exam_id();
    }

    private static Object created(List<Exam> exams, Req r) {
        return page(newestFirst(exams).stream().map(e -> m("examID", e.exam_id(), "examName", e.exam_name(),
                "examDate", e.exam_date(), "examTypeCode", e.exam_type_code(), "timeLimit", e.time_limit(),
                "num", e.questions().size())).collect(Collectors.toList()), r);
    }

    Object exercises(Desk d, Req r) {
        return created(d.exercises, r);
    }

    Object randoms(Desk d, Req r) {
        return created(d.randoms, r);
    }

    // ---- wrong-question book ----

    private List<Miss> misses(Desk d, String typeCode) {
        return newestFirst(d.misses.values()).stream().filter(x -> catalog.under(x.exam.exam_type_code(), typeCode))
                .collect(Collectors.toList());
    }

    Object missList(Desk d, Req r) {
        return page(misses(d, r.opt("type_code")).stream().map(x -> {
            Question q = x.question;
            return m("exam_id", x.exam.exam_id(), "question_code", q.question_code(), "prim_question", q.prim_question(),
                    "prim_pic", "", "subprim_question", "", "subprim_pic", "", "ref_answer", q.ref_answer(),
                    "discription", q.discription(), "e_name", catalog.qtype(q.ename()).cname(),
                    "type_code", x.exam.exam_type_code(), "err_date", x.date, "audio_files", "",
                    "is_collect", d.questions.containsKey(q.question_code()) ? "1" : "0");
        }).collect(Collectors.toList()), r);
    }

    Object deleteMiss(Desk d, Req r) throws Fail {
        d.misses.remove(r.need("question_code"));
        return r.need("question_code");
    }

    /** Wrong questions per type. */
    Object missTypes(Desk d, Req r) {
        return catalog.typeCounts(misses(d, r.opt("type_code")), x -> x.question.ename());
    }

    /** The exams holding wrong questions, with how many. */
    Object missPapers(Desk d, Req r) {
        Map<Exam, Long> counts = misses(d, r.opt("type_code")).stream()
                .collect(Collectors.groupingBy(Miss::exam, LinkedHashMap::new, Collectors.counting()));
        return page(counts.entrySet().stream().map(x -> m("e_name", x.getKey().exam_name(), "num", x.getValue(),
                "subjectTypeEname", "", "input_content", "", "exam_id", x.getKey().exam_id(), "exam_name", x.getKey().exam_name(),
                "exam_date", x.getKey().exam_date())).collect(Collectors.toList()), r);
    }

    /**
     * app/randomExam: an exam (not stored) of wrong questions; {@code questiontype} is "ENAME_n," per type
     * (the screen's e_epids, also taken from {@code examType} if sent there).
     */
    Object missExam(Desk d, Req r) throws Fail {
        String spec = r.opt("questiontype") != null && r.opt("questiontype").contains("_") ? r.opt("questiontype") : r.need("examType");
        List<Question> qs = new ArrayList<>();
        for (String part : spec.split(",")) {
            if (part.isBlank()) continue;
            int cut = part.lastIndexOf('_');
            qs.addAll(take(d.misses.values().stream().map(Miss::question).filter(q -> q.ename().equals(part.substring(0, cut)))
                    .collect(Collectors.toList()), Integer.parseInt(part.substring(cut + 1))));
        }
        if (qs.isEmpty()) throw new Fail(1, "没有可组卷的错题");
        return examBean(d, "", "错题组卷", "", "2", 0, qs);
    }

    /** app/getAnswer: QuestionDetailBean, a question with the user's latest answer to it. */
    Object answer(Desk d, Req r) throws Fail {
        Question q = catalog.question(r.need("question_code"));
        String mine = newestFirst(d.attempts).stream().map(a -> a.answers.get(q.question_code()))
                .filter(a -> a != null && !a.isEmpty()).findFirst().orElse("");
        Map<String, Object> data = shiti(d, q);
        data.put("children", "");
        return m("code", "0", "data", data, "msg", "", "user_answer", mine);
    }

    /** errorReport/insertQuestionError.action: a report of an error in a question; answers its code. */
    Object reportError(Desk d, Req r) throws Fail {
        r.need("err_type");
        r.need("err_content");
        return catalog.question(r.need("question_code")).question_code();
    }

    /**
     * examcollect/getNotAnswerExamList.action: the exams attempted, last attempt first; {@code type} "0" those whose
     * last attempt left questions unanswered, "1" the others.
     */
    Object papers(Desk d, Req r) throws Fail {
        boolean done = "1".equals(r.need("type"));
        Map<Exam, Attempt> last = new LinkedHashMap<>();
        for (Attempt a : newestFirst(d.attempts)) last.putIfAbsent(a.exam, a);
        return page(last.values().stream().filter(a -> (a.blank == 0) == done).map(a -> {
            Map<String, Object> row = catalog.examRow(a.exam);
            row.put("test_date", a.date);
            return row;
        }).collect(Collectors.toList()), r);
    }

    // ---- collections ----

    private static String either(Req r, String a, String b) throws Fail {
        return r.opt(a) != null ? r.opt(a) : r.need(b);
    }

    /** questioncollect/addQCollect.action, sent as exam_id/question_code or examid/questioncode. */
    Object collectQuestion(Desk d, Req r) throws Fail {
        String code = either(r, "question_code", "questioncode"), examId = either(r, "exam_id", "examid");
        catalog.question(code);
        d.questions.putIfAbsent(code, new Mark(ids.incrementAndGet(), examId, now()));
        return code;
    }

    Object uncollectQuestion(Desk d, Req r) throws Fail {
        d.questions.remove(r.need("question_code"));
        return r.need("question_code");
    }

    Object collectedQuestions(Desk d, Req r) throws Fail {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Mark> x : newestFirst(d.questions.entrySet())) {
            rows.add(m("account", d.account, "collect_date", x.getValue().date(), "exam_id", x.getValue().examId(),
                    "marking", 0, "prim_pic", "", "prim_question", catalog.question(x.getKey()).prim_question(),
                    "qcollect_id", x.getValue().id(), "question_code", x.getKey(), "subprim_pic", "", "subprim_question", ""));
        }
        return page(rows, r);
    }

    /** LecturerRc/CourseCollect: toggles the collection of a course. */
    Object toggleCourse(Desk d, Req r) throws Fail {
        String id = catalog.course(r.need("course_id")).course_id();
        if (d.courses.remove(id) == null) d.courses.put(id, new Mark(ids.incrementAndGet(), "", now()));
        return m("is_collection", d.courses.containsKey(id) ? 1 : 0);
    }

    Object collectedCourses(Desk d, Req r) throws Fail {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Mark> x : newestFirst(d.courses.entrySet())) {
            Course c = catalog.course(x.getKey());
            Map<String, Object> row = catalog.row(c);
            row.putAll(m("account", d.account, "ccollect_id", x.getValue().id(), "class_time", String.valueOf(c.episodes().size()),
                    "collect_date", x.getValue().date(), "updateTime", c.update_time(), "speaker_name", row.get("course_speakname"),
                    "course_type", c.type_code(), "full_name", row.get("courseTypeName"), "marking", 0,
                    "video_length", row.get("videoLength")));
            rows.add(row);
        }
        return page(rows, r);
    }

    Object collectExam(Desk d, Req r) throws Fail {
        String id = exam(d, r.need("exam_id")).exam_id();
        d.exams.putIfAbsent(id, new Mark(ids.incrementAndGet(), id, now()));
        return id;
    }

    Object uncollectExam(Desk d, Req r) throws Fail {
        d.exams.remove(r.need("exam_id"));
        return r.need("exam_id");
    }

    /** Collected exams of {@code ExamStyle} (0: all). */
    Object collectedExams(Desk d, Req r) throws Fail {
        int style = r.num("ExamStyle", 0);
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Mark> x : newestFirst(d.exams.entrySet())) {
            Exam e = exam(d, x.getKey());
            if (style != 0 && style != Integer.parseInt(e.exam_style())) continue;
            rows.add(m("account", d.account, "collectDate", x.getValue().date(), "ecollectid", x.getValue().id(),
                    "exam_date", e.exam_date(), "exam_id", e.exam_id(), "exam_name", e.exam_name(),
                    "examStyle", Integer.parseInt(e.exam_style()), "examTypeCode", e.exam_type_code(), "marking", 0,
                    "templateCode", ""));
        }
        return page(rows, r);
    }

    /** count/showCount.action: collected courses, real exams (style 5), mock exams (style 4) and questions. */
    Object counts(Desk d, Req r) throws Fail {
        Map<String, Integer> styles = new HashMap<>();
        for (String id : d.exams.keySet()) styles.merge(exam(d, id).exam_style(), 1, Integer::sum);
        return m("course", d.courses.size(), "trueExam", styles.getOrDefault("5", 0),
                "simulationExam", styles.getOrDefault("4", 0), "question", d.questions.size());
    }

    // ---- points ----

    /** A way of earning points: points per record, a daily cap, and the times of the user's records of that kind. */
    private record Way(String source, String title, int each, int cap, List<String> times) {}

    /** integral/selectAllIntegral.action: per way, the points earned today against its cap; the total over all days. */
    Object points(Desk d, Req r) {
        List<Way> ways = List.of(
                new Way("video", "观看课程视频", 1, 10, d.plays.stream().map(Play::time).collect(Collectors.toList())),
                new Way("exam", "完成在线答题", 2, 10, d.attempts.stream().map(Attempt::date).collect(Collectors.toList())),
                new Way("notes", "撰写学习笔记", 1, 5, d.notes.stream().map(n -> (String) n.get("publicDate")).collect(Collectors.toList())));
        String today = LocalDate.now().toString();
        long total = 0;
        List<Object> list = new ArrayList<>();
        for (Way w : ways) {
            Map<String, Long> perDay = w.times().stream().collect(Collectors.groupingBy(t -> t.substring(0, 10), Collectors.counting()));
            for (long n : perDay.values()) total += Math.min(w.cap(), w.each() * n);
            list.add(m("source", w.source(), "title", w.title(),
                    "num", String.valueOf(Math.min(w.cap(), w.each() * perDay.getOrDefault(today, 0L))), "limit", String.valueOf(w.cap())));
        }
        return m("total", String.valueOf(total), "list", list);
    }

    // ---- notes and plans ----

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String id) throws Fail {
        for (Map<String, Object> x : list) if (String.valueOf(x.get(key)).equals(id)) return x;
        throw new Fail(1, "记录不存在");
    }

    Object addNote(Desk d, Req r) throws Fail {
        String id = String.valueOf(ids.incrementAndGet());
        d.notes.add(m("account", d.account, "body", r.need("body"), "notesid", id, "productType", "", "publicDate", now(),
                "title", r.need("title")));
        return id;
    }

    Object updateNote(Desk d, Req r) throws Fail {
        find(d.notes, "notesid", r.need("notesid")).putAll(m("title", r.need("title"), "body", r.need("body")));
        return r.need("notesid");
    }

    Object deleteNote(Desk d, Req r) throws Fail {
        d.notes.remove(find(d.notes, "notesid", r.need("notesid")));
        return r.need("notesid");
    }

    /** Newest first. */
    Object notes(Desk d, Req r) {
        return page(newestFirst(d.notes), r);
    }

    /** setting_date comes as "yyyy-MM-dd HH:mm:ss" and is kept as its date at midnight, "yyyy-MM-dd 00:00:00.0". */
    Object addPlan(Desk d, Req r) throws Fail {
        int id = ids.incrementAndGet();
        d.plans.add(m("account", d.account, "body", r.need("body"), "create_date", now(), "plan_id", id, "product_type", "",
                "setting_date", r.need("setting_date").substring(0, 10) + " 00:00:00.0", "title", r.need("title")));
        return String.valueOf(id);
    }

    Object updatePlan(Desk d, Req r) throws Fail {
        find(d.plans, "plan_id", r.need("plan_id")).putAll(m("title", r.need("title"), "body", r.need("body")));
        return r.need("plan_id");
    }

    Object deletePlan(Desk d, Req r) throws Fail {
        d.plans.remove(find(d.plans, "plan_id", r.need("plan_id")));
        return r.need("plan_id");
    }

    /** By date. */
    Object plans(Desk d, Req r) {
        return page(d.plans.stream().sorted(Comparator.comparing(p -> (String) p.get("setting_date"))).collect(Collectors.toList()), r);
    }

    // ---- study records ----

    /** LecturerRc/videoPlay: the video of a course (its first episode) or of an episode; records the view. */
    Object play(Desk d, Req r) throws Fail {
        String id = r.need("course_id");
        Course c = catalog.courseOf(id);
        int i = Math.max(0, IntStream.range(0, c.episodes().size()).filter(k -> c.episodes().get(k).course_id().equals(id))
                .findFirst().orElse(0));
        Episode e = c.episodes().get(i);
        d.plays.add(new Play(c, e, now()));
        return m("orderNum", i + 1, "parentCode", c.course_id(), "subject_Name", catalog.typeName(c.type_code()),
                "updateTime", c.update_time(), "videoCode", e.course_id(), "videoLength", String.valueOf(e.minutes()),
                "video_url", e.video_url(), "videoName", e.course_name());
    }

    Object videoDetail(Desk d, Req r) throws Fail {
        Course c = catalog.course(r.need("course_id"));
        return m("course_id", c.course_id(), "course_image", c.course_image(), "course_intro", c.course_intro(),
                "course_name", c.course_name(), "course_speakname", catalog.speaker(c, "speaker_name"),
                "is_collection", d.courses.containsKey(c.course_id()) ? 1 : 0, "update_time", c.update_time(),
                "video_intro", c.video_intro(), "video_url", c.episodes().get(0).video_url(), "xl_courseid", c.course_id());
    }

    /** The courses viewed, last viewed first, with the time of their last view. */
    private Map<Course, Play> lastPlays(Desk d) {
        Map<Course, Play> last = new LinkedHashMap<>();
        for (Play p : newestFirst(d.plays)) last.putIfAbsent(p.course, p);
        return last;
    }

    private static boolean finished(Desk d, Course c) {
        return d.plays.stream().filter(p -> p.course == c).map(Play::episode).distinct().count() >= c.episodes().size();
    }

    /** VideoDetail/CoursProgress.action: {@code type} "0" courses in progress, "1" finished (every episode viewed). */
    Object courses(Desk d, Req r) throws Fail {
        boolean done = "1".equals(r.need("type"));
        return page(catalog.rows(lastPlays(d).keySet().stream().filter(c -> finished(d, c) == done)), r);
    }

    /** module/study_detail.action: {@code type} "course" lists courses viewed, any other the exam attempts. */
    Object records(Desk d, Req r) throws Fail {
        List<Object> list;
        if ("course".equals(r.need("type"))) {
            list = lastPlays(d).values().stream().map(p -> (Object) m("video_code", p.course.course_id(),
                    "video_name", p.course.course_name(), "video_time", p.time)).collect(Collectors.toList());
        } else {
            // not_answer counts the questions the attempt left unanswered.
            list = newestFirst(d.attempts).stream().map(a -> (Object) m("exam_id", a.exam.exam_id(),
                    "exam_name", a.exam.exam_name(), "ext_field1", catalog.typeName(a.exam.exam_type_code()),
                    "not_answer", a.blank, "test_date", a.date)).collect(Collectors.toList());
        }
        return m("list", page(list, r));
    }

    /** One count per first-level subject (at most 18), as rca1Count.. rca18Count. */
    private static Map<String, Object> perSubject(List<Subject> tops, Function<Subject, Number> count) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 1; i <= 18; i++) out.put("rca" + i + "Count", i <= tops.size() ? count.apply(tops.get(i - 1)) : 0);
        return out;
    }

    private static Map<String, Object> perDay(List<LocalDate> days, List<String> times) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < days.size(); i++) {
            String day = days.get(i).toString();
            out.put("count" + (i + 1), times.stream().filter(t -> t.startsWith(day)).count());
        }
        return out;
    }

    /** module/study_way.action: the charts of the learning-progress tab. */
    Object studyWay(Desk d, Req r) {
        List<Subject> tops = catalog.subjects.stream().filter(s -> s.kind() == 1 && s.parent_code().isEmpty()).limit(18)
                .collect(Collectors.toList());
        Function<Subject, List<Play>> played = s -> d.plays.stream().filter(p -> catalog.under(p.course.type_code(), s.type_code()))
                .collect(Collectors.toList());
        Function<String, Long> attemptsOfStyle = style -> d.attempts.stream().filter(a -> a.exam.exam_style().equals(style)).count();
        LocalDate today = LocalDate.now();
        List<LocalDate> days = IntStream.rangeClosed(0, 9).mapToObj(i -> today.minusDays(9 - i)).collect(Collectors.toList());
        List<Attempt> recent = d.attempts.subList(Math.max(0, d.attempts.size() - 10), d.attempts.size());
        return m("courseRecord", perSubject(tops, s -> played.apply(s).stream().map(Play::course).distinct().count()),
                "examRecord", perSubject(tops, s -> d.attempts.stream().filter(a -> catalog.under(a.exam.exam_type_code(), s.type_code())).count()),
                "courseTime", perSubject(tops, s -> played.apply(s).stream().map(Play::episode).distinct().mapToInt(Episode::minutes).sum()),
                "examTime", m("tbzcCount", attemptsOfStyle.apply("5"), "ztjsCount", attemptsOfStyle.apply("4"), "mrylCount", attemptsOfStyle.apply("1")),
                "topSubject", tops.stream().map(s -> m("type_code", s.type_code(), "type_name", s.type_name())).collect(Collectors.toList()),
                "studyResult", m("courseTimeCount", perDay(days, d.plays.stream().map(Play::time).collect(Collectors.toList())),
                        "examTimeCount", perDay(days, d.attempts.stream().map(Attempt::date).collect(Collectors.toList())),
                        "time", days.stream().map(x -> x.toString().substring(5)).collect(Collectors.toList())),
                "gradeDetail", recent.stream().map(a -> m("exam_name", a.exam.exam_name(), "score", a.score, "test_date", a.date))
                        .collect(Collectors.toList()));
    }
}
