// Replacement course server (a stand-in for the app's backend). This file holds the self-test area (API §3 I):
// the student's and the teacher's lists, starting an attempt (four start paths, all alike: from the list with
// courseToUserRoleId, answerTime in minutes; from the course structure with treeId, answerTime in seconds),
// submitting and grading it, the attempt's result and answer review, the student's records, and the teacher's
// statistics (score bands, per student, per question, returning zero scores). A question is right when the
// chosen answers are exactly its correct answers (order-free; for multiple and indefinite choice too) and
// then earns its full score. A fixed paper asks its questions in order; a tactics exam draws drawCount of
// them at random for each attempt. An attempt counts toward repeatNumber from its start; records and
// statistics show submitted attempts. nodeContent() answers courseResourceList for a type-3 tree node.
// Seed: courseserver/seed-exam.json.
package courseserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class AreaExam extends Area {
    /** An answer option of a question. */
    public static class Option {
        public long id;
        public String text;
        public boolean correct;
    }

    /** A question: type 1 single, 2 multiple, 5 true/false, 6 indefinite choice. */
    public static class Question {
        public long id;
        public int type;
        public String text;
        public int score;
        public String solution;
        public List<Option> options = new ArrayList<Option>();
    }

    /** A self-test of a course, optionally filed under a type-3 tree node. */
    public static class Exam {
        public long selfExamId;
        public long courseInfoId;
        public long treeId;
        public String title;
        public String description;
        public long beginDate;
        /** 0 = no end. */
        public long endDate;
        /** Minutes; 0 = untimed. */
        public int answerTime;
        /** 0 = unlimited attempts. */
        public int repeatNumber;
        public boolean showAnswer;
        /** Published: students may take it. */
        public boolean usable;
        /** 0 = a fixed paper; otherwise the tactics (random draw) it is built by. */
        public long tacticsId;
        public String tacticsName;
        /** Questions a tactics attempt draws from questionIds (0 = all). */
        public int drawCount;
        public List<Long> courseRoleIds = new ArrayList<Long>();
        /** The paper's questions in order, or a tactics exam's pool. */
        public List<Long> questionIds = new ArrayList<Long>();
        public long createUserId;
        public long createTime;
    }

    /** One student's attempt (stuSelfExamInfo). */
    public static class Attempt {
        public long stuSelfExamInfoId;
        public long selfExamId;
        public long courseToUserRoleId;
        public long beginTime;
        public long endTime;
        public boolean submitted;
        /** Submitted after the time limit (graded all the same). */
        public boolean late;
        public int score;
        /** The questions in the order the attempt asked them. */
        public List<Long> questionIds = new ArrayList<Long>();
        /** Chosen answer ids per question id (absent = unanswered). */
        public Map<Long, List<Long>> answers = new LinkedHashMap<Long, List<Long>>();
        public Map<Long, Boolean> correct = new LinkedHashMap<Long, Boolean>();
    }

    /** Time allowed past answerTime before a submission counts as late (the app submits when time runs out). */
    static final long GRACE_MS = 60 * 1000L;
    static final String STARTED = "自测开始。";
    static final String SUBMITTED = "自测提交成功";
    private static final String[] GROUPS = {"singleTopicSelection", "checkedBox", "trueOrFalseItems", "uncertainSelection"};
    private static final String[] BANDS = {"one", "two", "three", "four", "five"};

    public final Map<Long, Question> questions = new LinkedHashMap<Long, Question>();
    public final Map<Long, Exam> exams = new LinkedHashMap<Long, Exam>();
    public final Map<Long, Attempt> attempts = new LinkedHashMap<Long, Attempt>();
    private Store store;
    private Random random;

    @Override
    public void register(Router r) {
        r.add("selectSelfExamListStuICCApp", this::studentList);
        r.add("selectSelfExamListICCApp", this::teacherList);
        r.add("stuSelfExamTacticsStartICCApp", this::startFromList);
        r.add("stuSelfExamTestPaperStartICCApp", this::startFromList);
        r.add("stuSelfExamTestPaperStartApp", this::startFromTree);
        r.add("stuSelfExamTacticsStartApp", this::startFromTree);
        r.add("saveStuAnswerICCApp", this::submit);
        r.add("appExamStuAnswerResultICCApp", this::result);
        r.add("selectStuAnswerDetailApp", this::detail);
        r.add("appExamStatisticsStuICCApp", this::records);
        r.add("appExamStatisticsICCApp", this::statistics);
        r.add("refreshSelfExamCountStatisticApp", this::refresh);
        r.add("deleteAllZeroStuSelfExamApp", this::returnZeroScores);
        r.add("appExamStatisticsStuListICCApp", this::perStudent);
        r.add("toAppExamQuestionStatistics", this::perQuestion);
    }

    @Override
    public void reset(Store s) {
        store = s;
        // A fixed seed: the same draws after every reset.
        random = new Random(12);
        questions.clear();
        exams.clear();
        attempts.clear();
        JSONObject seed = s.seed("seed-exam.json");
        for (Question q : Store.list(seed, "questions", Question.class)) questions.put(q.id, q);
        for (Exam e : Store.list(seed, "exams", Exam.class)) exams.put(e.selfExamId, e);
        for (Attempt a : Store.list(seed, "attempts", Attempt.class)) {
            if (a.questionIds.isEmpty()) a.questionIds.addAll(exams.get(a.selfExamId).questionIds);
            if (a.submitted) grade(a);
            attempts.put(a.stuSelfExamInfoId, a);
        }
    }

    // ---- state accessors (also for the scores area and tests) --------------------------------

    public Exam exam(long selfExamId) {
        return exams.get(selfExamId);
    }

    public Attempt attempt(long stuSelfExamInfoId) {
        return attempts.get(stuSelfExamInfoId);
    }

    /** The course's self-tests in id order. */
    public List<Exam> examsOf(long courseInfoId) {
        List<Exam> l = new ArrayList<Exam>();
        for (Exam e : exams.values()) if (e.courseInfoId == courseInfoId) l.add(e);
        return l;
    }

    /** Every attempt (started or submitted) of one member on one exam, oldest first. */
    public List<Attempt> attemptsOf(long selfExamId, long courseToUserRoleId) {
        List<Attempt> l = new ArrayList<Attempt>();
        for (Attempt a : attempts.values()) {
            if (a.selfExamId == selfExamId && a.courseToUserRoleId == courseToUserRoleId) l.add(a);
        }
        return l;
    }

    /** The submitted attempts of one member on one exam, oldest first. */
    public List<Attempt> submittedOf(long selfExamId, long courseToUserRoleId) {
        List<Attempt> l = new ArrayList<Attempt>();
        for (Attempt a : attemptsOf(selfExamId, courseToUserRoleId)) if (a.submitted) l.add(a);
        return l;
    }

    /** The full marks of the attempt's questions. */
    public int totalOf(Attempt a) {
        int t = 0;
        for (Long id : a.questionIds) t += questions.get(id).score;
        return t;
    }

    /** The attempt's score as a percentage of its full marks (0 when it has none). */
    public double percentOf(Attempt a) {
        int total = totalOf(a);
        return total == 0 ? 0 : a.score * 100.0 / total;
    }

    /** Whether the exam is meant for members of this course role. */
    public boolean targets(Exam e, long courseRoleId) {
        return e.courseRoleIds.contains(courseRoleId);
    }

    /** 0 running, 1 not begun, 2 ended. */
    public int state(Exam e) {
        long now = store.now();
        if (now < e.beginDate) return 1;
        if (e.endDate != 0 && now > e.endDate) return 2;
        return 0;
    }

    /** Full marks of the exam: its paper, or drawCount questions of a tactics pool (at their mean score). */
    public int totalScore(Exam e) {
        int sum = 0;
        for (Long id : e.questionIds) sum += questions.get(id).score;
        if (e.tacticsId == 0 || e.drawCount <= 0 || e.drawCount >= e.questionIds.size()) return sum;
        return (int) Math.round(sum * (double) e.drawCount / e.questionIds.size());
    }

    /** Marks the attempt's questions right or wrong and sums the scores of the right ones. */
    void grade(Attempt a) {
        a.correct.clear();
        int score = 0;
        for (Long id : a.questionIds) {
            Question q = questions.get(id);
            Set<Long> right = new HashSet<Long>();
            for (Option o : q.options) if (o.correct) right.add(o.id);
            List<Long> chosen = a.answers.get(id);
            boolean ok = chosen != null && !chosen.isEmpty() && new HashSet<Long>(chosen).equals(right);
            a.correct.put(id, ok);
            if (ok) score += q.score;
        }
        a.score = score;
    }

    // ---- shared helpers ------------------------------------------------------------------------

    private static boolean titleMatches(Exam e, String like) {
        return like == null || Store.nz(e.title).toLowerCase(Locale.ROOT).contains(like.trim().toLowerCase(Locale.ROOT));
    }

    /** selectType 0 all, 1 in progress (begun, not ended), 2 ended. */
    private boolean typeMatches(Exam e, int selectType) {
        if (selectType == 1) return state(e) == 0;
        if (selectType == 2) return state(e) == 2;
        return true;
    }

    /** The caller's own membership with this id in the course, or null. */
    private static Model.Member own(Req r, long courseToUserRoleId, long courseInfoId) {
        Model.Member m = r.store.member(courseToUserRoleId);
        return m != null && m.userInfoId == r.user.userInfoId && m.courseInfoId == courseInfoId ? m : null;
    }

    private Model.Member memberOf(Attempt a) {
        return store.member(a.courseToUserRoleId);
    }

    /** The attempt's owner, or a teacher of its course, may see it. */
    private boolean maySee(Req r, Attempt a) {
        Model.Member m = memberOf(a);
        if (m == null) return false;
        return m.userInfoId == r.user.userInfoId || r.store.isTeacher(r.user.userInfoId, m.courseInfoId);
    }

    /** The exam's target roles (by courseRoleId), or the course's student roles when it names none. */
    private List<Model.CourseRole> targetRoles(Exam e) {
        List<Model.CourseRole> l = new ArrayList<Model.CourseRole>();
        for (Model.CourseRole role : store.rolesOf(e.courseInfoId)) {
            if (e.courseRoleIds.isEmpty() ? role.roleGroupId == 4 : targets(e, role.courseRoleId)) l.add(role);
        }
        return l;
    }

    /** The role asked for when it is one of the exam's, else the exam's first role (null when none). */
    private Model.CourseRole pickRole(Req r, Exam e) {
        List<Model.CourseRole> roles = targetRoles(e);
        long asked = r.lng("courseRoleId", -1);
        for (Model.CourseRole role : roles) if (role.courseRoleId == asked) return role;
        return roles.isEmpty() ? null : roles.get(0);
    }

    /** The exam for a teacher's statistics screen, or null when it is unknown or not the caller's course. */
    private Exam teachersExam(Req r) {
        Exam e = exams.get(r.lng("selfExamId", -1));
        return e != null && r.store.isTeacher(r.user.userInfoId, e.courseInfoId) ? e : null;
    }

    /** The submitted attempts on the exam by members of the role, oldest first. */
    private List<Attempt> submittedInRole(Exam e, Model.CourseRole role) {
        List<Attempt> l = new ArrayList<Attempt>();
        for (Model.Member m : store.membersOfRoles(Collections.singleton(role.courseRoleId))) {
            l.addAll(submittedOf(e.selfExamId, m.courseToUserRoleId));
        }
        return l;
    }

    static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    /** A number as text: "80" for whole numbers, else two decimals at most ("87.5"). */
    static String numText(double d) {
        double r = round2(d);
        return r == Math.rint(r) ? Long.toString((long) r) : Double.toString(r);
    }

    private static int[] scores(List<Attempt> l) {
        int[] s = new int[l.size()];
        for (int i = 0; i < s.length; i++) s[i] = l.get(i).score;
        return s;
    }

    private static int max(int[] s) {
        int m = 0;
        for (int i = 0; i < s.length; i++) m = i == 0 ? s[i] : Math.max(m, s[i]);
        return m;
    }

    private static int min(int[] s) {
        int m = 0;
        for (int i = 0; i < s.length; i++) m = i == 0 ? s[i] : Math.min(m, s[i]);
        return m;
    }

    private static double avg(int[] s) {
        if (s.length == 0) return 0;
        double sum = 0;
        for (int x : s) sum += x;
        return sum / s.length;
    }

    // ---- lists ---------------------------------------------------------------------------------

    private Map<String, Object> listRow(Exam e, int appExamCount) {
        return Reply.obj("selfExamId", e.selfExamId, "courseInfoId", e.courseInfoId, "selfExamTitle", Store.nz(e.title),
                "selfExamDescription", Store.nz(e.description), "beginDate", Store.fmtMin(e.beginDate),
                "endDate", Store.fmtMin(e.endDate), "answerTime", e.answerTime, "repeatNumber", e.repeatNumber,
                "appExamCount", appExamCount, "isUsable", e.usable, "showAnswer", e.showAnswer,
                "totalScore", totalScore(e), "toTactics", e.tacticsId == 0 ? "" : String.valueOf(e.tacticsId),
                "toTestPaper", e.tacticsId == 0 ? e.selfExamId : 0, "createUserId", e.createUserId,
                "createTime", Store.fmt(e.createTime));
    }

    /** The self-tests meant for the student's role, by selectType and title, with the attempts made. */
    private Reply studentList(Req r) {
        long course = r.lng("courseInfoId", -1);
        Model.Member m = r.has("courseToUserRoleId") ? own(r, r.lng("courseToUserRoleId", -1), course)
                : r.store.membershipIn(r.user.userInfoId, course, 4);
        if (m == null) return Reply.cb1Error("您不是该课程的学生");
        List<Object> rows = new ArrayList<Object>();
        for (Exam e : examsOf(course)) {
            if (!targets(e, m.courseRoleId) || !typeMatches(e, r.num("selectType", 0)) || !titleMatches(e, r.str("selfExamTitleLike"))) continue;
            rows.add(listRow(e, attemptsOf(e.selfExamId, m.courseToUserRoleId).size()));
        }
        return Reply.json(Reply.obj("selfExamInfoList", rows));
    }

    /** Every self-test of the teacher's course, by selectType and title (appExamCount = submitted attempts). */
    private Reply teacherList(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!r.store.isTeacher(r.user.userInfoId, course)) return Reply.cb1Error("您不是该课程的教师");
        List<Object> rows = new ArrayList<Object>();
        for (Exam e : examsOf(course)) {
            if (!typeMatches(e, r.num("selectType", 0)) || !titleMatches(e, r.str("selfExamTitleLike"))) continue;
            int n = 0;
            for (Attempt a : attempts.values()) if (a.selfExamId == e.selfExamId && a.submitted) n++;
            rows.add(listRow(e, n));
        }
        return Reply.json(Reply.obj("selfExamInfoList", rows));
    }

    // ---- start ---------------------------------------------------------------------------------

    private Reply startFromList(Req r) {
        long course = r.lng("courseInfoId", -1);
        return start(r, own(r, r.lng("courseToUserRoleId", -1), course), course, false);
    }

    private Reply startFromTree(Req r) {
        long course = r.lng("courseInfoId", -1);
        Exam e = exams.get(r.lng("selfExamId", -1));
        long treeId = r.lng("treeId", 0);
        if (e != null && treeId > 0 && e.treeId != treeId) return refuse("该自测不存在");
        return start(r, r.store.membershipIn(r.user.userInfoId, course, 4), course, true);
    }

    private static Reply refuse(String message) {
        return Reply.json(Reply.arr(Reply.obj("message", message)));
    }

    /**
     * Checks the exam and the student, then opens an attempt and sends its questions with their right
     * answers, which the app keeps for the review after submitting (it shows them only where isShowAnswer
     * is true), and the solutions only where the test shows answers.
     */
    private Reply start(Req r, Model.Member m, long course, boolean seconds) {
        Exam e = exams.get(r.lng("selfExamId", -1));
        if (e == null || e.courseInfoId != course) return refuse("该自测不存在");
        if (m == null || !targets(e, m.courseRoleId)) return refuse("您不能参加该自测");
        if (!e.usable) return refuse("该自测暂不可用");
        int state = state(e);
        if (state == 1) return refuse("自测尚未开始");
        if (state == 2) return refuse("自测已结束");
        if (e.repeatNumber != 0 && attemptsOf(e.selfExamId, m.courseToUserRoleId).size() >= e.repeatNumber) {
            return refuse("您的答题次数已达到最高上限，无法继续答题");
        }
        Attempt a = new Attempt();
        a.stuSelfExamInfoId = r.store.nextId();
        a.selfExamId = e.selfExamId;
        a.courseToUserRoleId = m.courseToUserRoleId;
        a.beginTime = r.store.now();
        a.questionIds.addAll(e.questionIds);
        if (e.tacticsId != 0) {
            Collections.shuffle(a.questionIds, random);
            if (e.drawCount > 0 && e.drawCount < a.questionIds.size()) {
                a.questionIds = new ArrayList<Long>(a.questionIds.subList(0, e.drawCount));
            }
        }
        attempts.put(a.stuSelfExamInfoId, a);
        String id = String.valueOf(a.stuSelfExamInfoId);
        List<Object> list = new ArrayList<Object>();
        for (Long qid : a.questionIds) {
            Question q = questions.get(qid);
            List<Object> options = new ArrayList<Object>();
            for (Option o : q.options) {
                options.add(Reply.obj("testQuestionAnswerId", String.valueOf(o.id), "testQuestionsId", String.valueOf(q.id),
                        "testQuestionAnswerDescription", Store.nz(o.text), "ifCorrect", o.correct));
            }
            list.add(Reply.obj("testQuestionsId", String.valueOf(q.id), "basicQuestionTypesId", q.type,
                    "testQuestionDescription", Store.nz(q.text), "questionScore", q.score, "scorePerQuestion", q.score,
                    "stuSelfExamInfoId", id, "tacticsStuSelfExamInfoId", id, "selectAnswerList", options,
                    "solutionProcess", e.showAnswer ? Store.nz(q.solution) : ""));
        }
        return Reply.json(Reply.arr(Reply.obj("message", STARTED, "stuSelfExamInfoId", id, "tacticsStuSelfExamInfoId", id,
                "answerTime", seconds ? e.answerTime * 60 : e.answerTime, "isShowAnswer", e.showAnswer,
                "testQuestionsList", list)));
    }

    // ---- submit --------------------------------------------------------------------------------

    /**
     * Reads the answer groups (items "score:questionId:answerId-answerId" joined by ","), grades and closes the
     * attempt. A submitted attempt answers its stored result again.
     */
    private Reply submit(Req r) {
        Attempt a = attempts.get(r.lng("stuSelfExamInfoId", -1));
        Model.Member m = a == null ? null : memberOf(a);
        if (m == null || m.userInfoId != r.user.userInfoId) return refuse("该自测记录不存在");
        Exam e = exams.get(a.selfExamId);
        if (!a.submitted) {
            a.answers.clear();
            for (String group : GROUPS) {
                String value = r.str(group);
                if (value == null) continue;
                for (String item : value.split(",")) {
                    String[] parts = item.trim().split(":");
                    if (parts.length < 3) continue;
                    try {
                        Long qid = Long.valueOf(parts[1].trim());
                        if (!a.questionIds.contains(qid)) continue;
                        List<Long> chosen = new ArrayList<Long>();
                        for (String id : parts[2].split("-")) if (!id.trim().isEmpty()) chosen.add(Long.valueOf(id.trim()));
                        a.answers.put(qid, chosen);
                    } catch (NumberFormatException ex) {
                        // an item that is not numeric is left out, as if unanswered
                    }
                }
            }
            long now = r.store.now();
            grade(a);
            a.submitted = true;
            a.endTime = now;
            a.late = e.answerTime > 0 && now > a.beginTime + e.answerTime * 60000L + GRACE_MS;
        }
        List<Object> correct = new ArrayList<Object>();
        for (Long qid : a.questionIds) correct.add(Reply.obj(String.valueOf(qid), a.correct.get(qid)));
        Map<String, Object> reply = Reply.obj("message", SUBMITTED, "selfExamScore", a.score,
                "stuSelfExamInfoId", String.valueOf(a.stuSelfExamInfoId), "answerTime", e.answerTime,
                "selfExamBeginTime", Store.fmtMin(a.beginTime), "stuCorrectList", correct);
        if (a.late) reply.put("markedWord", "提交时已超过答题时间（" + e.answerTime + " 分钟），成绩仍按所交答案计算。");
        return Reply.json(Reply.arr(reply));
    }

    // ---- one attempt ---------------------------------------------------------------------------

    /** Score, times and right or wrong per question in the attempt's order. */
    private Reply result(Req r) {
        Attempt a = attempts.get(r.lng("stuSelfExamInfoId", -1));
        if (a == null || !maySee(r, a)) return Reply.cbError("该自测记录不存在");
        List<Object> correct = new ArrayList<Object>();
        for (Long qid : a.questionIds) {
            correct.add(Reply.obj("testQuestionsId", String.valueOf(qid), "isCorrect", Boolean.TRUE.equals(a.correct.get(qid)),
                    "structLevel", 1));
        }
        return Reply.json(Reply.arr(Reply.obj("answerTime", exams.get(a.selfExamId).answerTime,
                "selfExamBeginTime", Store.fmtMin(a.beginTime), "selfExamScore", a.score, "stuCorrectList", correct,
                "message", "")));
    }

    /**
     * The attempt's questions with the student's answers and the right ones (the app shows the right ones
     * only where isShowAnswer is true). Where the test does not show answers (and the caller is not a
     * teacher), isShowAnswer is false and no solution is sent.
     */
    private Reply detail(Req r) {
        Attempt a = attempts.get(r.lng("stuSelfExamInfoId", -1));
        if (a == null || !maySee(r, a)) return Reply.json(Reply.arr());
        Exam e = exams.get(a.selfExamId);
        boolean show = e.showAnswer || r.store.isTeacher(r.user.userInfoId, e.courseInfoId);
        String id = String.valueOf(a.stuSelfExamInfoId);
        List<Object> list = new ArrayList<Object>();
        for (Long qid : a.questionIds) {
            Question q = questions.get(qid);
            List<Long> chosen = a.answers.get(qid);
            List<Object> options = new ArrayList<Object>();
            for (Option o : q.options) {
                options.add(Reply.obj("testQuestionAnswerId", String.valueOf(o.id), "testQuestionsId", String.valueOf(q.id),
                        "testQuestionAnswerDescription", Store.nz(o.text), "ifCorrect", o.correct));
            }
            List<Object> stuAnswer = new ArrayList<Object>();
            if (chosen != null && !chosen.isEmpty()) {
                StringBuilder b = new StringBuilder();
                for (Long c : chosen) b.append(b.length() == 0 ? "" : ",").append(c);
                stuAnswer.add(Reply.obj("stuAnswer", b.toString()));
            }
            list.add(Reply.obj("testQuestionsId", String.valueOf(q.id), "basicQuestionTypesId", q.type,
                    "testQuestionDescription", Store.nz(q.text), "questionScore", q.score, "scorePerQuestion", q.score,
                    "stuSelfExamInfoId", id, "tacticsStuSelfExamInfoId", id, "solutionProcess", show ? Store.nz(q.solution) : "",
                    "selectAnswerList", options, "stuAnswerList", stuAnswer));
        }
        return Reply.json(Reply.arr(Reply.obj("isShowAnswer", show, "testQuestionsList", list)));
    }

    // ---- the student's records -----------------------------------------------------------------

    private Reply records(Req r) {
        Exam e = exams.get(r.lng("selfExamId", -1));
        Model.Member m = r.store.member(r.lng("courseToUserRoleId", -1));
        if (e == null || m == null || m.courseInfoId != e.courseInfoId
                || (m.userInfoId != r.user.userInfoId && !r.store.isTeacher(r.user.userInfoId, e.courseInfoId))) {
            return Reply.cb1Error("该自测不存在");
        }
        List<Attempt> done = submittedOf(e.selfExamId, m.courseToUserRoleId);
        int[] s = scores(done);
        List<Object> list = new ArrayList<Object>();
        for (Attempt a : done) {
            list.add(Reply.obj("stuSelfExamInfoId", a.stuSelfExamInfoId, "appExamBeginTime", Store.fmtMin(a.beginTime),
                    "appExamScore", a.score));
        }
        Model.User u = r.store.user(m.userInfoId);
        return Reply.json(Reply.obj("selfExamTitle", Store.nz(e.title), "trueName", Store.nz(u.trueName),
                "personPictureUrl", Store.nz(u.personPictureUrl), "stuExamSize", done.size(), "highestScore", max(s),
                "averageScore", round2(avg(s)), "lowestScore", min(s), "stuExamList", list));
    }

    // ---- the teacher's statistics --------------------------------------------------------------

    /** Participants and attempts in the role, bands of their average and best percentages, the roles. */
    private Reply statistics(Req r) {
        Exam e = teachersExam(r);
        Model.CourseRole role = e == null ? null : pickRole(r, e);
        if (role == null) return Reply.cb1Error("该自测不存在");
        int[] avgBands = new int[5];
        int[] bestBands = new int[5];
        int stuCount = 0;
        int testCount = 0;
        for (Model.Member m : store.membersOfRoles(Collections.singleton(role.courseRoleId))) {
            List<Attempt> done = submittedOf(e.selfExamId, m.courseToUserRoleId);
            if (done.isEmpty()) continue;
            stuCount++;
            testCount += done.size();
            double sum = 0;
            double best = 0;
            for (Attempt a : done) {
                sum += percentOf(a);
                best = Math.max(best, percentOf(a));
            }
            avgBands[band(sum / done.size())]++;
            bestBands[band(best)]++;
        }
        Map<String, Object> avgMap = new LinkedHashMap<String, Object>();
        Map<String, Object> hightMap = new LinkedHashMap<String, Object>();
        for (int i = 0; i < 5; i++) {
            avgMap.put(BANDS[i] + "AvgScore", avgBands[i]);
            avgMap.put(BANDS[i] + "AvgPersent", percent(avgBands[i], stuCount));
            hightMap.put(BANDS[i] + "HightScore", bestBands[i]);
            hightMap.put(BANDS[i] + "HightPersent", percent(bestBands[i], stuCount));
        }
        List<Object> roles = new ArrayList<Object>();
        for (Model.CourseRole x : targetRoles(e)) {
            roles.add(Reply.obj("courseRoleId", x.courseRoleId, "roleInfoId", x.roleInfoId, "roleName", Store.nz(x.roleName),
                    "roleGroupId", x.roleGroupId, "roleLevel", x.roleLevel, "sysRoleName", x.roleInfoId,
                    "createUserId", x.createUserId, "createTime", Store.fmt(x.createTime), "enable", x.enable,
                    "builtIn", x.builtIn, "selected", x.courseRoleId == role.courseRoleId));
        }
        return Reply.json(Reply.obj("stuCount", stuCount, "testCount", testCount, "avgMap", avgMap, "hightMap", hightMap,
                "appExamRoleInfoList", roles));
    }

    /** The score screen's bands of a percentage: [0,60) [60,70) [70,80) [80,90) [90,100]. */
    static int band(double percent) {
        if (percent < 60) return 0;
        if (percent < 70) return 1;
        if (percent < 80) return 2;
        if (percent < 90) return 3;
        return 4;
    }

    /** n of all as a whole percentage (0 when all is 0). */
    static int percent(int n, int all) {
        return all == 0 ? 0 : (int) Math.round(n * 100.0 / all);
    }

    /** Statistics are computed on every request, so there is nothing to recompute. */
    private Reply refresh(Req r) {
        Exam e = teachersExam(r);
        if (e == null || (r.has("courseInfoId") && e.courseInfoId != r.lng("courseInfoId", -1))) {
            return Reply.cb1Error("该自测不存在");
        }
        return Reply.text("true");
    }

    /**
     * Removes the role's zero-score attempts (submitted with 0, or never submitted within the time limit),
     * which gives the students those attempts back; answers how many were removed.
     */
    private Reply returnZeroScores(Req r) {
        Exam e = teachersExam(r);
        Model.CourseRole role = e == null ? null : pickRole(r, e);
        if (role == null) return Reply.cb1Error("该自测不存在");
        long now = r.store.now();
        int removed = 0;
        for (Model.Member m : store.membersOfRoles(Collections.singleton(role.courseRoleId))) {
            for (Attempt a : attemptsOf(e.selfExamId, m.courseToUserRoleId)) {
                boolean abandoned = !a.submitted && e.answerTime > 0 && now > a.beginTime + e.answerTime * 60000L + GRACE_MS;
                if ((a.submitted && a.score == 0) || abandoned) {
                    attempts.remove(a.stuSelfExamInfoId);
                    removed++;
                }
            }
        }
        return Reply.text(String.valueOf(removed));
    }

    /** Every member of the role (name or login filtered by stuNameLike) with their attempts, as text. */
    private Reply perStudent(Req r) {
        Exam e = teachersExam(r);
        Model.CourseRole role = e == null ? null : pickRole(r, e);
        if (role == null) return Reply.cb1Error("该自测不存在");
        String like = r.str("stuNameLike");
        like = like == null ? null : like.trim().toLowerCase(Locale.ROOT);
        int stuCount = 0;
        int testCount = 0;
        List<Object> people = new ArrayList<Object>();
        for (Model.Member m : store.membersOfRoles(Collections.singleton(role.courseRoleId))) {
            List<Attempt> done = submittedOf(e.selfExamId, m.courseToUserRoleId);
            if (!done.isEmpty()) stuCount++;
            testCount += done.size();
            Model.User u = r.store.user(m.userInfoId);
            if (like != null && !Store.nz(u.trueName).toLowerCase(Locale.ROOT).contains(like)
                    && !Store.nz(u.loginName).toLowerCase(Locale.ROOT).contains(like)) continue;
            int[] s = scores(done);
            List<Object> list = new ArrayList<Object>();
            for (Attempt a : done) {
                list.add(Reply.obj("stuSelfExamInfoId", String.valueOf(a.stuSelfExamInfoId),
                        "appExamBeginTime", Store.fmtMin(a.beginTime), "appExamScore", String.valueOf(a.score)));
            }
            people.add(Reply.obj("trueName", Store.nz(u.trueName), "personPictureUrl", Store.nz(u.personPictureUrl),
                    "stuExamSize", String.valueOf(done.size()), "highestScore", String.valueOf(max(s)),
                    "averageScore", numText(avg(s)), "lowestScore", String.valueOf(min(s)), "showScore", String.valueOf(max(s)),
                    "stuExamList", list));
        }
        return Reply.json(Reply.obj("stuCount", String.valueOf(stuCount), "testCount", String.valueOf(testCount),
                "selfExamTitle", Store.nz(e.title), "personList", people));
    }

    /**
     * The exam's questions (a tactics exam's whole pool) with, over the role's submitted attempts that
     * asked each one, the share answered right and the share that chose each option (whole percentages).
     */
    private Reply perQuestion(Req r) {
        Exam e = teachersExam(r);
        Model.CourseRole role = e == null ? null : pickRole(r, e);
        if (role == null) return Reply.cb1Error("该自测不存在");
        if (e.questionIds.isEmpty()) return Reply.cb1Error("该自测没有试题");
        List<Attempt> done = submittedInRole(e, role);
        List<Object> list = new ArrayList<Object>();
        for (Long qid : e.questionIds) {
            Question q = questions.get(qid);
            int asked = 0;
            int right = 0;
            Map<Long, Integer> chose = new LinkedHashMap<Long, Integer>();
            for (Attempt a : done) {
                if (!a.questionIds.contains(qid)) continue;
                asked++;
                if (Boolean.TRUE.equals(a.correct.get(qid))) right++;
                List<Long> chosen = a.answers.get(qid);
                if (chosen == null) continue;
                for (Long c : new HashSet<Long>(chosen)) chose.put(c, (chose.containsKey(c) ? chose.get(c) : 0) + 1);
            }
            List<Object> options = new ArrayList<Object>();
            for (int i = 0; i < q.options.size(); i++) {
                Option o = q.options.get(i);
                int n = chose.containsKey(o.id) ? chose.get(o.id) : 0;
                options.add(Reply.obj("testQuestionAnswerId", o.id, "testQuestionsId", q.id, "testQuestionAnswerNo", i + 1,
                        "testQuestionAnswerDescription", Store.nz(o.text), "ifCorrect", o.correct, "scoreRatio", o.correct ? 100 : 0,
                        "getSelectAllSelfTestPercentage", String.valueOf(percent(n, asked))));
            }
            list.add(Reply.obj("testQuestionsId", q.id, "basicQuestionTypesId", q.type, "testQuestionDescription", Store.nz(q.text),
                    "questionScore", q.score, "AccuracyList", String.valueOf(percent(right, asked)), "answerCountPerLine", 1,
                    "randomOrder", e.tacticsId != 0, "questionBankOutlineId", 0, "tacticsContentQuestionTypeId", 0,
                    "testQuestionCode", q.id, "selectAnswerList", options));
        }
        return Reply.json(Reply.obj("answerTime", e.answerTime == 0 ? "" : String.valueOf(e.answerTime),
                "selfExamId", e.selfExamId, "testPaperId", e.tacticsId == 0 ? String.valueOf(e.selfExamId) : "",
                "testPaperTacticsId", e.tacticsId == 0 ? "" : String.valueOf(e.tacticsId),
                "testPaperStructList", Reply.arr(Reply.obj("testQuestionsList", list))));
    }

    // ---- the self-tests of a tree node ---------------------------------------------------------

    @Override
    public Reply nodeContent(Req r, Model.TreeNode node) {
        return node != null && node.type == 3 ? nodeList(r, node) : null;
    }

    /**
     * courseResourceList for a type-3 node: the node's self-tests the caller may take (a teacher sees them
     * all), one page, with the caller's attempts and scores; answerTime in seconds.
     */
    Reply nodeList(Req r, Model.TreeNode node) {
        Model.Member m = r.store.membershipIn(r.user.userInfoId, node.courseInfoId, 4);
        boolean teacher = r.store.isTeacher(r.user.userInfoId, node.courseInfoId);
        List<Exam> l = new ArrayList<Exam>();
        for (Exam e : examsOf(node.courseInfoId)) {
            if (e.treeId == node.id && ((m != null && targets(e, m.courseRoleId)) || teacher)) l.add(e);
        }
        Page<Exam> page = Page.of(l, r.cur());
        long now = r.store.now();
        List<Object> rows = new ArrayList<Object>();
        for (Exam e : page.items) {
            List<Attempt> all = m == null ? new ArrayList<Attempt>() : attemptsOf(e.selfExamId, m.courseToUserRoleId);
            List<Attempt> done = new ArrayList<Attempt>();
            for (Attempt a : all) if (a.submitted) done.add(a);
            int[] s = scores(done);
            List<Object> person = new ArrayList<Object>();
            for (Attempt a : done) {
                person.add(Reply.obj("stuSelfExamInfoId", String.valueOf(a.stuSelfExamInfoId),
                        "courseToUserRoleId", String.valueOf(a.courseToUserRoleId), "selfExamScore", a.score,
                        "selfExamId", String.valueOf(e.selfExamId), "selfExamBeginTime", Reply.obj("time", a.beginTime),
                        "selfExamEndTime", Reply.obj("time", a.endTime)));
            }
            long endDiff = e.endDate == 0 ? Integer.MAX_VALUE : (e.endDate - now) / 1000;
            rows.add(Reply.obj("selfExamId", String.valueOf(e.selfExamId), "courseInfoId", String.valueOf(e.courseInfoId),
                    "selfExamTitle", Store.nz(e.title), "selfExamDescription", Store.nz(e.description),
                    "stuSelfExamCount", all.size(), "stuSelfExamAvgScore", (int) Math.round(avg(s)),
                    "stuSelfExamMaxScore", max(s), "stuSelfExamMinScore", min(s),
                    "testPaperTacticsId", e.tacticsId == 0 ? "" : String.valueOf(e.tacticsId),
                    "testPaperTacticsName", e.tacticsId == 0 ? "" : Store.nz(e.tacticsName),
                    "beginDateStr", Store.fmtMin(e.beginDate), "endDateStr", Store.fmtMin(e.endDate),
                    "answerTime", e.answerTime * 60, "repeatNumber", e.repeatNumber, "personTestList", person,
                    "isUndone", all.size() > done.size() ? 1 : 0, "beginDate", Reply.obj("time", e.beginDate),
                    "endDate", e.endDate == 0 ? null : Reply.obj("time", e.endDate),
                    "beginDiffTime", (int) Math.max(Integer.MIN_VALUE, (e.beginDate - now) / 1000),
                    "endDiffTime", (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, endDiff)),
                    "testPaperId", e.tacticsId == 0 ? String.valueOf(e.selfExamId) : "0",
                    "testPaperName", e.tacticsId == 0 ? Store.nz(e.title) : "", "isUsable", e.usable));
        }
        return Reply.json(Reply.arr(Reply.obj("returnType", 3, "message", "", "page", page.json(),
                "myMobileSelfExamList", rows)));
    }
}
