// Replacement course server (a stand-in for the app's backend). This file holds the Q&A area (API §3 K):
// the question list per tab with its counts (also for tree nodes of type 7), the detail with its answers,
// me-too, close, delete of questions and answers, and asking and answering with an attachment that is
// stored under ICourseFiles/upload/qa/<id>/ and served back. Its seed is courseserver/seed-qa.json.
package courseserver;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class AreaQa extends Area {
    public static class Question {
        public long courseQuestionId;
        public long courseInfoId;
        public long createUserId;
        /** Role group the asker asked in (3 teacher, 4 student). */
        public int roleGroupId;
        /** HTML as the app sends it. */
        public String questionDescribe;
        /** Path under ICourseFiles/ ("" = none) and the name the download is saved under. */
        public String attachmentPath;
        public String attachmentName;
        public long createTime;
        /** true open, false closed. */
        public boolean questionState = true;
        public boolean ifAnonymous;
        public boolean usualQuestion;
        public int scanNumber;
        public int rewardScore;
        public int courseQuestionVerify = 1;
        /** userInfoIds that pressed 同问. */
        public Set<Long> sameBy = new LinkedHashSet<Long>();
    }

    public static class Answer {
        public long courseQuestionAnswerId;
        public long courseQuestionId;
        public long answerUserId;
        public int roleGroupId;
        public String answerContent;
        public String attachmentPath;
        public String attachmentName;
        public long answerDate;
        public boolean isExcellentAnswer;
        public boolean ifAnonymous;
    }

    public final Map<Long, Question> questions = new LinkedHashMap<Long, Question>();
    public final Map<Long, Answer> answers = new LinkedHashMap<Long, Answer>();

    @Override
    public void register(Router r) {
        r.add("toCourseQuestionListApp", this::list);
        r.add("questionSameApp", this::same);
        r.add("showQustionDetailsApp", this::detail);
        r.add("deleteQuestionApp", this::deleteQuestion);
        r.add("questionCloseApp", this::close);
        r.add("addQuestionApp", this::ask);
        r.add("addAnswerApp", this::answer);
        r.add("deleteAnswerApp", this::deleteAnswer);
    }

    @Override
    public void reset(Store s) {
        questions.clear();
        answers.clear();
        JSONObject seed = s.seed("seed-qa.json");
        for (Question q : Store.list(seed, "questions", Question.class)) questions.put(q.courseQuestionId, q);
        for (Answer a : Store.list(seed, "answers", Answer.class)) answers.put(a.courseQuestionAnswerId, a);
    }

    @Override
    public Reply nodeContent(Req r, Model.TreeNode node) {
        return node != null && node.type == 7 ? listReply(r, node.courseInfoId, node.haveMenu) : null;
    }

    // ---- shared with AreaForum: absolute URLs and uploads ---------------------------------------

    /** http://&lt;Host&gt;/ICourseFiles/&lt;path&gt; with each segment percent-encoded; "" for no path. */
    static String url(Req r, String path) {
        if (path == null || path.isEmpty()) return "";
        StringBuilder b = new StringBuilder("http://").append(r.host()).append("/ICourseFiles");
        try {
            for (String seg : path.split("/")) b.append('/').append(URLEncoder.encode(seg, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return b.toString();
    }

    static String avatar(Req r, long userInfoId, boolean anonymous) {
        Model.User u = r.store.user(userInfoId);
        return anonymous || u == null ? "" : url(r, u.personPictureUrl);
    }

    static String shownName(Store s, long userInfoId, boolean anonymous) {
        return anonymous ? "匿名" : s.trueName(userInfoId);
    }

    static String loginName(Store s, long userInfoId) {
        Model.User u = s.user(userInfoId);
        return u == null ? "" : Store.nz(u.loginName);
    }

    /** Keeps the request's file part under upload/&lt;dir&gt;/&lt;id&gt;/; {path, name}, or null without a file. */
    static String[] saveUpload(Req r, String dir, long id) {
        Forms.Part f = r.file("file");
        if (f == null) f = r.firstFile();
        if (f == null) return null;
        String name = r.str("fileName", f.filename);
        if (name == null || name.trim().isEmpty()) name = "attachment";
        name = name.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1);
        String path = "upload/" + dir + "/" + id + "/" + name;
        r.store.putFile(path, name, f.data);
        return new String[]{path, name};
    }

    // ---- lookups ------------------------------------------------------------------------------

    /** Answers of the question, oldest first. */
    public List<Answer> answersOf(long courseQuestionId) {
        List<Answer> l = new ArrayList<Answer>();
        for (Answer a : answers.values()) if (a.courseQuestionId == courseQuestionId) l.add(a);
        Collections.sort(l, new Comparator<Answer>() {
            public int compare(Answer a, Answer b) {
                if (a.answerDate != b.answerDate) return Long.compare(a.answerDate, b.answerDate);
                return Long.compare(a.courseQuestionAnswerId, b.courseQuestionAnswerId);
            }
        });
        return l;
    }

    /** The course's questions, newest first. */
    public List<Question> questionsOf(long courseInfoId) {
        List<Question> l = new ArrayList<Question>();
        for (Question q : questions.values()) if (q.courseInfoId == courseInfoId) l.add(q);
        Collections.sort(l, new Comparator<Question>() {
            public int compare(Question a, Question b) {
                if (a.createTime != b.createTime) return Long.compare(b.createTime, a.createTime);
                return Long.compare(b.courseQuestionId, a.courseQuestionId);
            }
        });
        return l;
    }

    private boolean answeredBy(Question q, long userInfoId) {
        for (Answer a : answers.values()) {
            if (a.courseQuestionId == q.courseQuestionId && a.answerUserId == userInfoId) return true;
        }
        return false;
    }

    /** The question when the caller is a member of its course, else null. */
    private Question visible(Req r) {
        Question q = questions.get(r.lng("courseQuestionId", -1));
        return q != null && r.store.isMember(r.user.userInfoId, q.courseInfoId) ? q : null;
    }

    /** Teachers of the course and the asker may close or delete a question. */
    private static boolean mayModerate(Req r, Question q) {
        return q.createUserId == r.user.userInfoId || r.store.isTeacher(r.user.userInfoId, q.courseInfoId);
    }

    /** The questions for teachers (roleGroupId); students come through courseResourceList type 7. */
    private Reply list(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!r.store.isMember(r.user.userInfoId, course)) return Reply.cb1Error("您不是该课程的成员");
        return listReply(r, course, true);
    }

    /** The tab's questions (current: toAnswer, ALL, usual, myQuestion, myAnswer; trueName filters by name). */
    private Reply listReply(Req r, long course, boolean haveMenu) {
        long me = r.user.userInfoId;
        String tab = r.str("current", "ALL");
        String name = r.str("trueName");
        int toAnswer = 0, all = 0, usual = 0, mine = 0, myAnswers = 0;
        List<Question> shown = new ArrayList<Question>();
        for (Question q : questionsOf(course)) {
            boolean open = q.questionState && answersOf(q.courseQuestionId).isEmpty();
            boolean answered = answeredBy(q, me);
            all++;
            if (open) toAnswer++;
            if (q.usualQuestion) usual++;
            if (q.createUserId == me) mine++;
            if (answered) myAnswers++;
            boolean in = tab.equals("toAnswer") ? open : tab.equals("usual") ? q.usualQuestion
                    : tab.equals("myQuestion") ? q.createUserId == me : tab.equals("myAnswer") ? answered : true;
            if (in && name != null) {
                in = shownName(r.store, q.createUserId, q.ifAnonymous).toLowerCase(Locale.ROOT)
                        .contains(name.trim().toLowerCase(Locale.ROOT));
            }
            if (in) shown.add(q);
        }
        Page<Question> page = Page.of(shown, r.cur());
        List<Object> rows = new ArrayList<Object>();
        for (Question q : page.items) {
            boolean moderate = mayModerate(r, q);
            rows.add(Reply.obj("courseQuestionId", String.valueOf(q.courseQuestionId), "courseInfoId", q.courseInfoId,
                    "createUserId", q.createUserId, "trueName", shownName(r.store, q.createUserId, q.ifAnonymous),
                    "personPictureUrl", avatar(r, q.createUserId, q.ifAnonymous), "createTime", Store.fmt(q.createTime),
                    "questionDescribe", Store.nz(q.questionDescribe),
                    "questionDescribeLittle", Store.excerpt(q.questionDescribe, 60), "questionState", q.questionState,
                    "closeAuthority", moderate, "delAuthority", moderate, "ifAnonymous", q.ifAnonymous,
                    "usualQuestion", q.usualQuestion, "isUsualQuestionAgain", false,
                    "questionAnswerNumber", answersOf(q.courseQuestionId).size(), "scanNumber", q.scanNumber,
                    "courseQuestionSameNumber", q.sameBy.size(), "courseQuestionSameId", q.sameBy.contains(me) ? "1" : "",
                    "sameAskFlg", q.questionState && q.createUserId != me, "attachmentUrl", url(r, q.attachmentPath),
                    "attachmentName", Store.nz(q.attachmentName), "courseQuestionVerify", q.courseQuestionVerify,
                    "rewardScore", q.rewardScore, "roleGroupId", q.roleGroupId));
        }
        return Reply.json(Reply.arr(Reply.obj("returnType", 1, "haveMenu", haveMenu, "askFlg", true,
                "toAnswerQuestionCount", toAnswer, "allQuestionCount", all, "usualQuestionCount", usual,
                "myQuestionCount", mine, "myAnswerQuestionCount", myAnswers, "page", page.json(), "queList", rows)));
    }

    /** Judge true adds the caller's 同问, false takes it back. */
    private Reply same(Req r) {
        Question q = visible(r);
        if (q == null) return Reply.cb1Error("问题不存在");
        boolean add = r.bool("judge", true);
        if (add && !q.questionState) return Reply.cb1Error("问题已关闭");
        if (add ? !q.sameBy.add(r.user.userInfoId) : !q.sameBy.remove(r.user.userInfoId)) {
            return Reply.cb1Error(add ? "您已经同问过了" : "您还没有同问");
        }
        return Reply.text("true");
    }

    /** The question and one page of its answers; page 1 counts a view. */
    private Reply detail(Req r) {
        Question q = visible(r);
        if (q == null) return Reply.cb1Error("问题不存在");
        long me = r.user.userInfoId;
        int cur = r.cur();
        if (cur == 1) q.scanNumber++;
        boolean teacher = r.store.isTeacher(me, q.courseInfoId);
        List<Answer> all = answersOf(q.courseQuestionId);
        Page<Answer> page = Page.of(all, cur);
        List<Object> rows = new ArrayList<Object>();
        for (Answer a : page.items) {
            rows.add(Reply.obj("courseQuestionAnswerId", a.courseQuestionAnswerId, "courseQuestionId", a.courseQuestionId,
                    "answerUserId", a.answerUserId, "trueName", shownName(r.store, a.answerUserId, a.ifAnonymous),
                    "loginName", a.ifAnonymous ? "" : loginName(r.store, a.answerUserId),
                    "personPictureUrl", avatar(r, a.answerUserId, a.ifAnonymous), "answerDate", Store.fmt(a.answerDate),
                    "answerContent", Store.excerpt(a.answerContent, 60), "answerContentAll", Store.nz(a.answerContent),
                    "attachmentUrl", url(r, a.attachmentPath), "attachmentName", Store.nz(a.attachmentName),
                    "isExcellentAnswer", a.isExcellentAnswer, "ifAnonymous", a.ifAnonymous,
                    "roleGroupId", a.roleGroupId, "getRewardScore", 0));
        }
        Map<String, Object> question = Reply.obj("courseQuestionId", q.courseQuestionId, "createUserId", q.createUserId,
                "trueName", shownName(r.store, q.createUserId, q.ifAnonymous),
                "loginName", q.ifAnonymous ? "" : loginName(r.store, q.createUserId),
                "personPictureUrl", avatar(r, q.createUserId, q.ifAnonymous), "createTime", Store.fmt(q.createTime),
                "questionDescribe", Store.nz(q.questionDescribe), "attachmentUrl", url(r, q.attachmentPath),
                "attachmentName", Store.nz(q.attachmentName), "questionState", q.questionState,
                "ifAnonymous", q.ifAnonymous, "usualQuestion", q.usualQuestion, "scanNumber", q.scanNumber,
                "courseQuestionVerify", q.courseQuestionVerify, "rewardScore", q.rewardScore,
                "roleGroupId", q.roleGroupId, "courseInfoId", q.courseInfoId);
        return Reply.json(Reply.arr(Reply.obj("question", question, "canAnswer", q.questionState,
                "canDel", teacher, "canClz", teacher, "sameAskFlg", q.questionState && q.createUserId != me,
                "courseQuestionSameNumber", q.sameBy.size(), "courseQuestionSameId", q.sameBy.contains(me) ? "1" : "",
                "answerCount", all.size(), "label", "", "searchText", null, "page", page.json(), "listAnswer", rows)));
    }

    /** A teacher of the course or the asker removes the question with its answers. */
    private Reply deleteQuestion(Req r) {
        Question q = visible(r);
        if (q == null || !mayModerate(r, q)) return Reply.text("false");
        for (Answer a : answersOf(q.courseQuestionId)) answers.remove(a.courseQuestionAnswerId);
        questions.remove(q.courseQuestionId);
        return Reply.text("true");
    }

    /** A teacher of the course or the asker closes the question. */
    private Reply close(Req r) {
        Question q = visible(r);
        if (q == null || !mayModerate(r, q) || !q.questionState) return Reply.text("false");
        q.questionState = false;
        return Reply.text("true");
    }

    /** Removes a Q&amp;A answer (courseQuestionAnswerId) for a teacher of the course or its author. */
    private Reply deleteAnswer(Req r) {
        Answer a = answers.get(r.lng("courseQuestionAnswerId", -1));
        Question q = a == null ? null : questions.get(a.courseQuestionId);
        if (q == null || !r.store.isMember(r.user.userInfoId, q.courseInfoId)) return Reply.text("false");
        if (a.answerUserId != r.user.userInfoId && !r.store.isTeacher(r.user.userInfoId, q.courseInfoId)) {
            return Reply.text("false");
        }
        answers.remove(a.courseQuestionAnswerId);
        return Reply.text("true");
    }

    /** The caller's membership the upload names (courseToUserRoleId), else the first one in the course. */
    private static Model.Member membership(Req r, long course) {
        Model.Member m = r.store.member(r.lng("courseToUserRoleId", -1));
        if (m != null && m.userInfoId == r.user.userInfoId && m.courseInfoId == course) return m;
        List<Model.Member> l = r.store.membershipsOf(r.user.userInfoId, course);
        return l.isEmpty() ? null : l.get(0);
    }

    private static int roleGroup(Req r, Model.Member m) {
        Model.CourseRole role = r.store.role(m.courseRoleId);
        return role == null ? 4 : role.roleGroupId;
    }

    /** A new open question of the course, with its attachment. */
    private Reply ask(Req r) {
        long course = r.lng("courseInfoId", -1);
        Model.Member m = membership(r, course);
        if (m == null) return Reply.cb1Error("您不是该课程的成员");
        String text = r.str("questionDescribe");
        if (text == null || Store.excerpt(text, 1).isEmpty()) return Reply.cb1Error("请输入内容");
        Question q = new Question();
        q.courseQuestionId = r.store.nextId();
        q.courseInfoId = course;
        q.createUserId = r.user.userInfoId;
        q.roleGroupId = roleGroup(r, m);
        q.questionDescribe = text;
        q.createTime = r.store.now();
        String[] file = saveUpload(r, "qa", q.courseQuestionId);
        q.attachmentPath = file == null ? "" : file[0];
        q.attachmentName = file == null ? "" : file[1];
        questions.put(q.courseQuestionId, q);
        return Reply.json(Reply.obj("result", true, "courseQuestionId", q.courseQuestionId));
    }

    /** An answer to an open question of the course, with its attachment. */
    private Reply answer(Req r) {
        Question q = visible(r);
        if (q == null) return Reply.cb1Error("问题不存在");
        if (!q.questionState) return Reply.cb1Error("问题已关闭");
        Model.Member m = membership(r, q.courseInfoId);
        String text = r.str("answerText");
        if (text == null || Store.excerpt(text, 1).isEmpty()) return Reply.cb1Error("请输入内容");
        Answer a = new Answer();
        a.courseQuestionAnswerId = r.store.nextId();
        a.courseQuestionId = q.courseQuestionId;
        a.answerUserId = r.user.userInfoId;
        a.roleGroupId = roleGroup(r, m);
        a.answerContent = text;
        a.answerDate = r.store.now();
        String[] file = saveUpload(r, "qa", a.courseQuestionAnswerId);
        a.attachmentPath = file == null ? "" : file[0];
        a.attachmentName = file == null ? "" : file[1];
        answers.put(a.courseQuestionAnswerId, a);
        return Reply.json(Reply.obj("result", true, "courseQuestionAnswerId", a.courseQuestionAnswerId));
    }
}
