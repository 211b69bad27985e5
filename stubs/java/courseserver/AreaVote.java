// Replacement course server (a stand-in for the app's backend). This file holds the votes and
// questionnaires area (API §3 H): the red dots, the teacher's lists by time state, content and date, the
// editor's load, insert/update (one question from the editor, begin after end refused) and delete, the
// statistics by question and by student with paging, by option, and per student; the student's lists by
// time state, one ballot with its time state, commit state and draft, and saving a draft or submitting with
// the required questions checked. A ballot runs between its optional beginTime and endTime (0 = open on
// that side). Seed: courseserver/seed-vote.json.
package courseserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class AreaVote extends Area {
    public static class Ballot {
        public long ballotId;
        public long courseInfoId;
        public long createUserId;
        public long createTime;
        /** The title the lists show (also sent as ballotTitle). */
        public String ballotContent;
        /** 0 = no limit on that side. */
        public long beginTime;
        public long endTime;
        public boolean automaticOpen;
        /** Most options one multiple-choice question takes. */
        public int maxItems;
        public List<Long> courseRoleIds = new ArrayList<Long>();
        public List<Question> questions = new ArrayList<Question>();
    }

    /** questionsType 1 single choice, 2 multiple choice, 4 free text (inputType true = long box). */
    public static class Question {
        public long ballotQuestionsId;
        public String title;
        public int questionsType;
        public boolean mustFlg;
        public boolean inputType;
        public List<Option> options = new ArrayList<Option>();
    }

    public static class Option {
        public long ballotOptionsId;
        public int optionsNo;
        public String optionsContent;
    }

    /** One member's answers to one ballot: a draft until submitted. */
    public static class Record {
        public long ballotRecordId;
        public long ballotId;
        public long courseToUserRoleId;
        public boolean submitted;
        public long recordTime;
        public List<Answer> answers = new ArrayList<Answer>();
    }

    public static class Answer {
        public long ballotQuestionsId;
        public List<Long> options = new ArrayList<Long>();
        public String text;
    }

    private final Map<Long, Ballot> ballots = new LinkedHashMap<Long, Ballot>();
    private final List<Record> records = new ArrayList<Record>();
    private Store store;

    @Override
    public void register(Router r) {
        r.add("selectNotInvolvedBallotNew", this::studentDot);
        r.add("selectIsHaveBallotingNew", this::teacherDot);
        r.add("selectAppBallotListByCourseInfoIdNew", this::teacherList);
        r.add("loadAppEditAallotNew", this::editLoad);
        r.add("insertAppAallotInfo", this::save);
        r.add("deleteAppAallotInfo", this::delete);
        r.add("selectAppBallotResult", this::result);
        r.add("selectAppBallotOptionUserInfoList", this::optionVoters);
        r.add("selectAppuserInfoListByCourseRoleId", this::students);
        r.add("selectAppUserInfoBallotStatisticInfoBallotList", this::studentBallots);
        r.add("selectAppStuBallotListByCourseInfoIdNew", this::studentList);
        r.add("loadAppStuBallotInfo", this::load);
        r.add("saveAppStuBallotRecordInfo", this::answer);
    }

    @Override
    public void reset(Store s) {
        store = s;
        ballots.clear();
        records.clear();
        JSONObject seed = s.seed("seed-vote.json");
        for (Ballot b : Store.list(seed, "ballots", Ballot.class)) ballots.put(b.ballotId, b);
        records.addAll(Store.list(seed, "ballotRecords", Record.class));
    }

    // ---- state, for the endpoints, the scores area and tests -----------------------------------

    public Ballot ballot(long ballotId) {
        return ballots.get(ballotId);
    }

    /** The course's ballots, newest first. */
    public List<Ballot> ballotsOf(long courseInfoId) {
        List<Ballot> l = new ArrayList<Ballot>();
        for (Ballot b : ballots.values()) if (b.courseInfoId == courseInfoId) l.add(b);
        Collections.sort(l, new Comparator<Ballot>() {
            public int compare(Ballot a, Ballot b) {
                if (a.createTime != b.createTime) return Long.compare(b.createTime, a.createTime);
                return Long.compare(b.ballotId, a.ballotId);
            }
        });
        return l;
    }

    public List<Record> recordsOf(long ballotId) {
        List<Record> l = new ArrayList<Record>();
        for (Record x : records) if (x.ballotId == ballotId) l.add(x);
        return l;
    }

    /** The member's record (draft or submitted) on the ballot, or null. */
    public Record record(long ballotId, long courseToUserRoleId) {
        for (Record x : records) if (x.ballotId == ballotId && x.courseToUserRoleId == courseToUserRoleId) return x;
        return null;
    }

    /** -1 not started, 0 in progress, 1 ended. */
    public int timeFlg(Ballot b) {
        long now = store.now();
        if (b.beginTime != 0 && now < b.beginTime) return -1;
        if (b.endTime != 0 && now > b.endTime) return 1;
        return 0;
    }

    /** 1 submitted, 0 draft saved, -1 nothing. */
    public int commitFlg(long ballotId, long courseToUserRoleId) {
        Record x = record(ballotId, courseToUserRoleId);
        return x == null ? -1 : x.submitted ? 1 : 0;
    }

    /** The ballots of the member's course role that have begun (in progress or ended), newest first. */
    public List<Ballot> dueBallots(long courseToUserRoleId) {
        Model.Member m = store.member(courseToUserRoleId);
        List<Ballot> l = new ArrayList<Ballot>();
        if (m == null) return l;
        for (Ballot b : ballotsOf(m.courseInfoId)) if (b.courseRoleIds.contains(m.courseRoleId) && timeFlg(b) >= 0) l.add(b);
        return l;
    }

    /** How many ballots the member could take so far. */
    public int ballotCount(long courseToUserRoleId) {
        return dueBallots(courseToUserRoleId).size();
    }

    /** How many of them the member submitted. */
    public int submittedCount(long courseToUserRoleId) {
        int n = 0;
        for (Ballot b : dueBallots(courseToUserRoleId)) if (commitFlg(b.ballotId, courseToUserRoleId) == 1) n++;
        return n;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static boolean teacher(Req r, long courseInfoId) {
        return r.store.course(courseInfoId) != null && r.store.isTeacher(r.user.userInfoId, courseInfoId);
    }

    private List<Record> submitted(Ballot b) {
        List<Record> l = new ArrayList<Record>();
        for (Record x : recordsOf(b.ballotId)) if (x.submitted) l.add(x);
        return l;
    }

    private static Answer answerTo(Record x, long questionId) {
        if (x != null) for (Answer a : x.answers) if (a.ballotQuestionsId == questionId) return a;
        return null;
    }

    private static boolean answered(Answer a) {
        return a != null && (!a.options.isEmpty() || (a.text != null && !a.text.trim().isEmpty()));
    }

    private static int chose(List<Record> l, long questionId, long optionId) {
        int n = 0;
        for (Record x : l) {
            Answer a = answerTo(x, questionId);
            if (a != null && a.options.contains(optionId)) n++;
        }
        return n;
    }

    private static double percent(int count, int of) {
        return of == 0 ? 0 : count * 100.0 / of;
    }

    private static String pct(int count, int of) {
        return String.format(Locale.ROOT, "%.2f", percent(count, of));
    }

    private static String time(long t) {
        return Store.fmtMin(t);
    }

    private Map<String, Object> listBean(Ballot b) {
        Model.User u = store.user(b.createUserId);
        return Reply.obj("ballotId", b.ballotId, "ballotTitle", Store.nz(b.ballotContent),
                "ballotContent", Store.nz(b.ballotContent), "beginTime", time(b.beginTime), "endTime", time(b.endTime),
                "trueName", u == null ? "" : Store.nz(u.trueName), "loginName", u == null ? "" : Store.nz(u.loginName));
    }

    private static boolean contentMatches(Ballot b, String like) {
        return like == null || Store.nz(b.ballotContent).contains(like.trim());
    }

    /** The first choice question: the one the teacher's editor shows and writes. */
    private static Question firstChoice(Ballot b) {
        for (Question q : b.questions) if (q.questionsType != 4) return q;
        return null;
    }

    /** The student's membership for a ballot: courseToUserRoleId, else courseRoleId, else any targeted one. */
    private Model.Member studentOf(Req r, Ballot b) {
        if (r.has("courseToUserRoleId")) return AreaSign.ownMember(r, r.lng("courseToUserRoleId", -1));
        long role = r.lng("courseRoleId", -1);
        for (Model.Member m : store.membershipsOf(r.user.userInfoId, b.courseInfoId)) {
            if (role > 0 ? m.courseRoleId == role : b.courseRoleIds.contains(m.courseRoleId)) return m;
        }
        return null;
    }

    private String departmentName(long id) {
        for (Model.Department d : store.departments) if (d.id == id) return Store.nz(d.name);
        return "";
    }

    // ---- red dots ------------------------------------------------------------------------------

    /** A ballot in progress for the student's role that the student has not submitted. */
    private Reply studentDot(Req r) {
        Model.Member m = AreaSign.ownMember(r, r.lng("courseToUserRoleId", -1));
        if (m == null) return Reply.text("false");
        for (Ballot b : ballotsOf(m.courseInfoId)) {
            if (b.courseRoleIds.contains(m.courseRoleId) && timeFlg(b) == 0 && commitFlg(b.ballotId, m.courseToUserRoleId) != 1) {
                return Reply.text("true");
            }
        }
        return Reply.text("false");
    }

    /** Any ballot of the course in progress. */
    private Reply teacherDot(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!r.store.isMember(r.user.userInfoId, course)) return Reply.text("false");
        for (Ballot b : ballotsOf(course)) if (timeFlg(b) == 0) return Reply.text("true");
        return Reply.text("false");
    }

    // ---- teacher -------------------------------------------------------------------------------

    /** Type 0 all, 3 not started, 1 in progress, 2 ended; ballotContent contains; searchDate = running that day. */
    private Reply teacherList(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cb1Error("您不是该课程的教师");
        int type = r.num("type", 0);
        long day = r.has("searchDate") ? Store.parseTime(Store.fmtDay(Store.parseTime(r.str("searchDate")))) : -1;
        List<Object> l = new ArrayList<Object>();
        for (Ballot b : ballotsOf(course)) {
            int t = timeFlg(b);
            if ((type == 3 && t != -1) || (type == 1 && t != 0) || (type == 2 && t != 1)) continue;
            if (!contentMatches(b, r.str("ballotContent"))) continue;
            if (day == 0) continue;
            if (day > 0 && ((b.endTime != 0 && b.endTime < day) || (b.beginTime != 0 && b.beginTime >= day + 86400000L))) continue;
            l.add(listBean(b));
        }
        return Reply.json(Reply.obj("result", "true", "list", l));
    }

    /** The roles to choose from; for a ballot also its settings, options and bound roles. */
    private Reply editLoad(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cb1Error("您不是该课程的教师");
        Ballot b = null;
        if (r.has("ballotId")) {
            b = ballots.get(r.lng("ballotId", -1));
            if (b == null || b.courseInfoId != course) return Reply.cb1Error("投票问卷不存在");
        }
        List<Object> roles = new ArrayList<Object>();
        for (Model.CourseRole c : AreaSign.studentRoles(store, course)) {
            Map<String, Object> o = Reply.obj("courseRoleId", c.courseRoleId, "roleName", Store.nz(c.roleName));
            if (b != null && b.courseRoleIds.contains(c.courseRoleId)) o.put("ballotRoleId", String.valueOf(c.courseRoleId));
            roles.add(o);
        }
        Map<String, Object> out = Reply.obj("result", true, "courseRoleList", roles);
        if (b != null) {
            List<String> options = new ArrayList<String>();
            Question q = firstChoice(b);
            if (q != null) for (Option o : q.options) options.add(Store.nz(o.optionsContent));
            out.put("ballotId", b.ballotId);
            out.put("ballotContent", Store.nz(b.ballotContent));
            out.put("maxItems", b.maxItems);
            out.put("automaticOpen", b.automaticOpen);
            out.put("beginTime", time(b.beginTime));
            out.put("endTime", time(b.endTime));
            out.put("optionsContents", options);
        }
        return Reply.json(out);
    }

    /**
     * Creates a one-question ballot (single choice when maxItems is 1) or updates one. An update keeps
     * the option ids by position; a ballot with submitted answers can't be changed.
     */
    private Reply save(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cb1Error("您不是该课程的教师");
        Ballot b = null;
        if (r.has("ballotId")) {
            b = ballots.get(r.lng("ballotId", -1));
            if (b == null || b.courseInfoId != course) return Reply.cb1Error("投票问卷不存在");
            if (!submitted(b).isEmpty()) return Reply.cb1Error("已有学生提交，不能修改");
        }
        String content = Store.nz(r.str("ballotContent")).trim();
        if (content.isEmpty()) return Reply.cb1Error("请填写投票内容");
        List<Long> roles = AreaSign.ids(r.str("courseRoleIds"));
        Set<Long> allowed = new HashSet<Long>();
        for (Model.CourseRole c : AreaSign.studentRoles(store, course)) allowed.add(c.courseRoleId);
        if (roles == null || roles.isEmpty() || !allowed.containsAll(roles)) return Reply.cb1Error("请选择投票角色");
        int n = r.num("optionsContentSize", 0);
        if (n > 100) return Reply.cb1Error("选项过多");
        List<String> options = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            String o = Store.nz(r.str("optionsContents" + i)).trim();
            if (o.isEmpty()) return Reply.cb1Error("选项内容不能为空");
            options.add(o);
        }
        if (options.size() < 2) return Reply.cb1Error("请至少填写两个选项");
        int max = r.num("maxItems", 1);
        if (max < 1 || max > options.size()) return Reply.cb1Error("可选项个数不正确");
        String beginText = r.str("beginDate"), endText = r.str("endDate");
        long begin = Store.parseTime(beginText), end = Store.parseTime(endText);
        if ((beginText != null && begin == 0) || (endText != null && end == 0)) return Reply.cb1Error("时间格式不正确");
        if (begin != 0 && end != 0 && begin > end) return Reply.cb1Error("开始时间不能大于结束时间");
        if (b == null) {
            b = new Ballot();
            b.ballotId = store.nextId();
            b.courseInfoId = course;
            b.createUserId = r.user.userInfoId;
            b.createTime = store.now();
            ballots.put(b.ballotId, b);
        }
        b.ballotContent = content;
        b.courseRoleIds = roles;
        b.beginTime = begin;
        b.endTime = end;
        b.automaticOpen = r.bool("automaticOpen", true);
        b.maxItems = max;
        Question q = firstChoice(b);
        if (q == null) {
            q = new Question();
            q.ballotQuestionsId = store.nextId();
            q.mustFlg = true;
            b.questions.add(0, q);
        }
        boolean single = b.questions.size() == 1;
        if (single || q.title == null) q.title = content;
        if (single || q.questionsType == 0) q.questionsType = max == 1 ? 1 : 2;
        List<Option> kept = new ArrayList<Option>();
        for (int i = 0; i < options.size(); i++) {
            Option o = i < q.options.size() ? q.options.get(i) : new Option();
            if (o.ballotOptionsId == 0) o.ballotOptionsId = store.nextId();
            o.optionsNo = i + 1;
            o.optionsContent = options.get(i);
            kept.add(o);
        }
        q.options = kept;
        for (Record x : recordsOf(b.ballotId)) {
            Answer a = answerTo(x, q.ballotQuestionsId);
            if (a == null) continue;
            Set<Long> ids = new HashSet<Long>();
            for (Option o : kept) ids.add(o.ballotOptionsId);
            a.options.retainAll(ids);
            while (q.questionsType == 1 && a.options.size() > 1) a.options.remove(a.options.size() - 1);
        }
        return Reply.json(Reply.obj("result", true, "ballotId", b.ballotId));
    }

    /** Deletes the listed ballots with their questions and records (all or none). */
    private Reply delete(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cb1Error("您不是该课程的教师");
        List<Long> l = AreaSign.ids(r.str("ballotIds"));
        if (l == null || l.isEmpty()) return Reply.cb1Error("请选择投票问卷");
        for (long id : l) {
            Ballot b = ballots.get(id);
            if (b == null || b.courseInfoId != course) return Reply.cb1Error("投票问卷不存在");
        }
        for (long id : l) {
            ballots.remove(id);
            for (int i = records.size() - 1; i >= 0; i--) if (records.get(i).ballotId == id) records.remove(i);
        }
        return Reply.text("true");
    }

    /** StatisticType que = per question, stu = who voted (userType cy) or not (wcy), page cur. */
    private Reply result(Req r) {
        boolean stu = "stu".equals(r.str("statisticType"));
        long course = r.lng("courseInfoId", -1);
        Ballot b = ballots.get(r.lng("ballotId", -1));
        String error = !teacher(r, course) ? "您不是该课程的教师" : b == null || b.courseInfoId != course ? "投票问卷不存在" : null;
        if (error != null) return stu ? Reply.cbError(error) : Reply.cb1Error(error);
        List<Model.Member> members = store.membersOfRoles(b.courseRoleIds);
        List<Record> done = submitted(b);
        if (!stu) {
            List<Object> questions = new ArrayList<Object>();
            for (Question q : b.questions) {
                int answeredBy = 0;
                List<String> texts = new ArrayList<String>();
                for (Record x : done) {
                    Answer a = answerTo(x, q.ballotQuestionsId);
                    if (!answered(a)) continue;
                    answeredBy++;
                    if (q.questionsType == 4) texts.add(a.text);
                }
                List<Object> options = new ArrayList<Object>();
                for (Option o : q.options) {
                    int c = chose(done, q.ballotQuestionsId, o.ballotOptionsId);
                    options.add(Reply.obj("optionsNo", o.optionsNo, "optionsContent", Store.nz(o.optionsContent), "count", c,
                            "userCount", done.size(), "percentage", pct(c, done.size())));
                }
                questions.add(Reply.obj("title", Store.nz(q.title), "questionsType", q.questionsType, "mustFlg", q.mustFlg,
                        "inputType", q.inputType, "userCount", done.size(), "answerCount", answeredBy,
                        "notAnswerList", texts, "ballotOptions", options));
            }
            return Reply.json(Reply.obj("result", true, "totalCount", members.size(), "questions", questions));
        }
        boolean voted = !"wcy".equals(r.str("userType"));
        List<Model.Member> chosen = new ArrayList<Model.Member>();
        for (Model.Member m : members) if ((commitFlg(b.ballotId, m.courseToUserRoleId) == 1) == voted) chosen.add(m);
        Page<Model.Member> page = Page.of(chosen, r.cur());
        List<Object> users = new ArrayList<Object>();
        for (Model.Member m : page.items) {
            Model.User u = store.user(m.userInfoId);
            Record x = voted ? record(b.ballotId, m.courseToUserRoleId) : null;
            users.add(Reply.obj("userInfoId", String.valueOf(m.userInfoId), "trueName", u == null ? "" : Store.nz(u.trueName),
                    "loginName", u == null ? "" : Store.nz(u.loginName), "departmentName", u == null ? "" : departmentName(u.departmentId),
                    "recordTime", x == null ? "" : Store.fmt(x.recordTime), "ballotRecordId", x == null ? "" : String.valueOf(x.ballotRecordId)));
        }
        return Reply.json(Reply.obj("result", true, "totalCount", members.size(), "ballotUserInfoCount", done.size(),
                "noBallotUserInfoCount", members.size() - done.size(), "userInfoList", users, "page", page.json()));
    }

    /** Who chose one option (ballotOptionsId, default the first), within courseRoleId when given. */
    private Reply optionVoters(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cb1Error("您不是该课程的教师");
        Ballot b = ballots.get(r.lng("ballotId", -1));
        if (b == null || b.courseInfoId != course) return Reply.cb1Error("投票问卷不存在");
        long optionId = r.lng("ballotOptionsId", -1);
        Question q = firstChoice(b);
        for (Question x : b.questions) for (Option o : x.options) if (o.ballotOptionsId == optionId) q = x;
        if (q == null || q.options.isEmpty()) return Reply.cb1Error("投票选项不存在");
        int index = 0;
        for (int i = 0; i < q.options.size(); i++) if (q.options.get(i).ballotOptionsId == optionId) index = i;
        Option o = q.options.get(index);
        long role = r.lng("courseRoleId", -1);
        List<Record> done = new ArrayList<Record>();
        for (Record x : submitted(b)) {
            Model.Member m = store.member(x.courseToUserRoleId);
            if (m != null && (role <= 0 || m.courseRoleId == role)) done.add(x);
        }
        List<Object> users = new ArrayList<Object>();
        for (Record x : done) {
            Answer a = answerTo(x, q.ballotQuestionsId);
            if (a == null || !a.options.contains(o.ballotOptionsId)) continue;
            Model.User u = store.user(store.member(x.courseToUserRoleId).userInfoId);
            users.add(Reply.obj("trueName", u == null ? "" : Store.nz(u.trueName), "personPictureUrl", u == null ? "" : Store.nz(u.personPictureUrl)));
        }
        int size = q.options.size();
        Map<String, Object> map = Reply.obj("ballotOptionsId", o.ballotOptionsId, "optionsContent", Store.nz(o.optionsContent),
                "count", users.size(), "percentage", pct(users.size(), done.size()), "ballotOptionSize", size,
                "currentCheckedIndex", index, "prevBallotOptionsId", q.options.get((index + size - 1) % size).ballotOptionsId,
                "nextBallotOptionsId", q.options.get((index + 1) % size).ballotOptionsId);
        return Reply.json(Reply.obj("result", true, "count", users.size(), "ballotContent", Store.nz(b.ballotContent),
                "ballotOptionsMap", map, "userInfoList", users));
    }

    /** The students of one role (courseRoleId, default the student role), filtered by trueName. */
    private Reply students(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cbError("您不是该课程的教师");
        List<Model.CourseRole> roles = AreaSign.studentRoles(store, course);
        Model.CourseRole chosen = null;
        long asked = r.lng("courseRoleId", -1);
        for (Model.CourseRole c : roles) if (c.courseRoleId == asked) chosen = c;
        for (Model.CourseRole c : roles) if (chosen == null && c.roleInfoId == 7) chosen = c;
        if (chosen == null && !roles.isEmpty()) chosen = roles.get(0);
        List<Object> roleList = new ArrayList<Object>();
        for (Model.CourseRole c : roles) {
            roleList.add(Reply.obj("courseRoleId", c.courseRoleId, "roleName", Store.nz(c.roleName), "selected", c == chosen));
        }
        String name = r.str("trueName");
        List<Object> users = new ArrayList<Object>();
        if (chosen != null) {
            for (Model.Member m : store.membersOfRoles(Collections.singleton(chosen.courseRoleId))) {
                Model.User u = store.user(m.userInfoId);
                if (u == null || (name != null && !Store.nz(u.trueName).contains(name.trim()))) continue;
                users.add(Reply.obj("userInfoId", u.userInfoId, "courseToUserRoleId", m.courseToUserRoleId,
                        "trueName", Store.nz(u.trueName), "personPictureUrl", Store.nz(u.personPictureUrl)));
            }
        }
        return Reply.json(Reply.obj("result", true, "courseRoleList", roleList, "userInfoList", users));
    }

    /** One student's ballots so far with every choice option, the student's picks marked. */
    private Reply studentBallots(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cbError("您不是该课程的教师");
        long role = r.lng("courseRoleId", -1), user = r.lng("userInfoId", -1);
        Model.Member m = null;
        for (Model.Member x : store.membershipsOf(user, course)) if (x.courseRoleId == role) m = x;
        if (m == null) return Reply.cbError("学生不存在");
        List<Object> l = new ArrayList<Object>();
        for (Ballot b : dueBallots(m.courseToUserRoleId)) {
            List<Record> done = submitted(b);
            Record mine = record(b.ballotId, m.courseToUserRoleId);
            if (mine != null && !mine.submitted) mine = null;
            List<Object> options = new ArrayList<Object>();
            for (Question q : b.questions) {
                Answer a = answerTo(mine, q.ballotQuestionsId);
                for (Option o : q.options) {
                    int c = chose(done, q.ballotQuestionsId, o.ballotOptionsId);
                    options.add(Reply.obj("ballotOptionsId", o.ballotOptionsId, "optionsContent", Store.nz(o.optionsContent),
                            "count", c, "percentage", Math.round(percent(c, done.size()) * 100) / 100.0,
                            "userChecked", a != null && a.options.contains(o.ballotOptionsId)));
                }
            }
            l.add(Reply.obj("ballotId", b.ballotId, "ballotContent", Store.nz(b.ballotContent), "endTime", time(b.endTime),
                    "ballotOptions", options));
        }
        return Reply.json(Reply.obj("result", true, "courseBallotCount", l.size(),
                "selfBallotCount", submittedCount(m.courseToUserRoleId), "userInfoBallotInfoList", l));
    }

    // ---- student -------------------------------------------------------------------------------

    /** The ballots of the student's role: type 0 all, 1 in progress, 2 ended; ballotContent contains. */
    private Reply studentList(Req r) {
        Model.Member m = AreaSign.ownMember(r, r.lng("courseToUserRoleId", -1));
        if (m == null) return Reply.cb1Error("您不是该课程的学生");
        int type = r.num("type", 0);
        List<Object> l = new ArrayList<Object>();
        for (Ballot b : ballotsOf(m.courseInfoId)) {
            int t = timeFlg(b);
            if (!b.courseRoleIds.contains(m.courseRoleId) || (type == 1 && t != 0) || (type == 2 && t != 1)) continue;
            if (!contentMatches(b, r.str("ballotContent"))) continue;
            Map<String, Object> o = listBean(b);
            o.put("ballotId", String.valueOf(b.ballotId));
            o.put("timeFlg", t);
            o.put("commitFlg", commitFlg(b.ballotId, m.courseToUserRoleId));
            l.add(o);
        }
        return Reply.json(Reply.obj("list", l));
    }

    /** One ballot for the calling student, with the saved draft or submitted answers. */
    private Reply load(Req r) {
        Ballot b = ballots.get(r.lng("ballotId", -1));
        if (b == null) return Reply.cb1Error("投票问卷不存在");
        Model.Member m = studentOf(r, b);
        if (m == null || m.courseInfoId != b.courseInfoId || !b.courseRoleIds.contains(m.courseRoleId)) {
            return Reply.cb1Error("您不在该投票问卷的参与范围内");
        }
        Record x = record(b.ballotId, m.courseToUserRoleId);
        List<Object> questions = new ArrayList<Object>();
        for (Question q : b.questions) {
            Answer a = answerTo(x, q.ballotQuestionsId);
            List<Object> options = new ArrayList<Object>();
            for (Option o : q.options) {
                options.add(Reply.obj("ballotOptionsId", String.valueOf(o.ballotOptionsId), "optionsNo", o.optionsNo,
                        "optionsContent", Store.nz(o.optionsContent), "selected", a != null && a.options.contains(o.ballotOptionsId)));
            }
            questions.add(Reply.obj("ballotQuestionsId", String.valueOf(q.ballotQuestionsId), "title", Store.nz(q.title),
                    "questionsType", q.questionsType, "mustFlg", q.mustFlg, "inputType", q.inputType,
                    "answers", a == null ? null : a.text, "options", options));
        }
        List<Record> done = submitted(b);
        Question first = firstChoice(b);
        Answer mine = x != null && x.submitted && first != null ? answerTo(x, first.ballotQuestionsId) : null;
        List<Object> oldOptions = new ArrayList<Object>();
        if (first != null) {
            for (Option o : first.options) {
                int c = chose(done, first.ballotQuestionsId, o.ballotOptionsId);
                oldOptions.add(Reply.obj("ballotOptionsId", o.ballotOptionsId, "optionsContent", Store.nz(o.optionsContent),
                        "count", c, "percentage", pct(c, done.size()), "userChecked", mine != null && mine.options.contains(o.ballotOptionsId)));
            }
        }
        int commit = x == null ? -1 : x.submitted ? 1 : 0;
        return Reply.json(Reply.obj("result", true, "timeFlg", timeFlg(b), "commitFlg", commit,
                "ballotRecordId", x == null ? null : String.valueOf(x.ballotRecordId), "questions", questions,
                "isHaveBallotInfo", commit == 1,
                "ballotMap", Reply.obj("ballotId", b.ballotId, "ballotContent", Store.nz(b.ballotContent), "maxItems", b.maxItems),
                "ballotCount", done.size(), "ballotOptionsList", oldOptions));
    }

    private static Question question(Ballot b, long id) {
        for (Question q : b.questions) if (q.ballotQuestionsId == id) return q;
        return null;
    }

    private static boolean hasOption(Question q, long id) {
        for (Option o : q.options) if (o.ballotOptionsId == id) return true;
        return false;
    }

    /** Adds picked options to the question's answer; the error text, or null. */
    private static String pick(Ballot b, Map<Long, Answer> answers, long questionId, List<Long> optionIds, int type) {
        Question q = question(b, questionId);
        if (q == null || (type != 0 && q.questionsType != type)) return "题目不存在";
        Answer a = answers.get(questionId);
        if (a == null) {
            a = new Answer();
            a.ballotQuestionsId = questionId;
            answers.put(questionId, a);
        }
        for (long id : optionIds) {
            if (!hasOption(q, id)) return "选项不存在";
            if (!a.options.contains(id)) a.options.add(id);
        }
        if (q.questionsType == 1 && a.options.size() > 1) return "单选题只能选择一项";
        if (q.questionsType == 2 && b.maxItems > 0 && a.options.size() > b.maxItems) return "最多可选" + b.maxItems + "项";
        return null;
    }

    /** Reads the new UI's three fields (or the old UI's ballotRecords) into answers; the error text, or null. */
    private static String parseAnswers(Req r, Ballot b, Map<Long, Answer> answers) {
        try {
            if (r.has("ballotRecords")) {
                List<Long> ids = AreaSign.ids(r.str("ballotRecords"));
                if (ids == null) return "答题数据格式不正确";
                for (long id : ids) {
                    long qid = 0;
                    for (Question q : b.questions) if (hasOption(q, id)) qid = q.ballotQuestionsId;
                    String e = pick(b, answers, qid, Collections.singletonList(id), 0);
                    if (e != null) return e;
                }
                return null;
            }
            for (String[] field : new String[][]{{"singleTopicSelection", "1"}, {"checkedBox", "2"}}) {
                for (String item : Store.nz(r.str(field[0])).split(",")) {
                    if (item.trim().isEmpty()) continue;
                    String[] qo = item.trim().split(":", 2);
                    if (qo.length != 2) return "答题数据格式不正确";
                    List<Long> ids = new ArrayList<Long>();
                    for (String o : qo[1].split("-")) if (!o.trim().isEmpty()) ids.add(Long.parseLong(o.trim()));
                    String e = pick(b, answers, Long.parseLong(qo[0].trim()), ids, Integer.parseInt(field[1]));
                    if (e != null) return e;
                }
            }
            if (r.has("interlocution")) {
                JSONObject texts = JSON.parseObject(r.str("interlocution"));
                for (Map.Entry<String, Object> e : texts.entrySet()) {
                    long qid = Long.parseLong(e.getKey().trim());
                    String error = pick(b, answers, qid, new ArrayList<Long>(), 4);
                    if (error != null) return error;
                    answers.get(qid).text = e.getValue() == null ? null : String.valueOf(e.getValue());
                }
            }
            return null;
        } catch (NumberFormatException e) {
            return "答题数据格式不正确";
        } catch (JSONException e) {
            return "答题数据格式不正确";
        } catch (ClassCastException e) {
            return "答题数据格式不正确";
        }
    }

    /** Saves the draft (saveAnswer) or submits (submitAnswer, or the old UI's ballotRecords). */
    private Reply answer(Req r) {
        Ballot b = ballots.get(r.lng("ballotId", -1));
        if (b == null) return Reply.cb1Error("投票问卷不存在");
        Model.Member m = studentOf(r, b);
        if (m == null || m.courseInfoId != b.courseInfoId || !b.courseRoleIds.contains(m.courseRoleId)) {
            return Reply.cb1Error("您不在该投票问卷的参与范围内");
        }
        boolean submit = r.has("ballotRecords") || "submitAnswer".equals(r.str("saveType"));
        if (!submit && !"saveAnswer".equals(r.str("saveType"))) return Reply.cb1Error("参数错误");
        int t = timeFlg(b);
        if (t != 0) return Reply.cb1Error(t < 0 ? "投票问卷未开始" : "投票问卷已结束");
        Record x = record(b.ballotId, m.courseToUserRoleId);
        if (x != null && x.submitted) return Reply.cb1Error("您已提交过该投票问卷");
        Map<Long, Answer> answers = new LinkedHashMap<Long, Answer>();
        String error = parseAnswers(r, b, answers);
        if (error != null) return Reply.cb1Error(error);
        if (submit) {
            for (Question q : b.questions) if (q.mustFlg && !answered(answers.get(q.ballotQuestionsId))) return Reply.cb1Error("请完成所有必答题");
        }
        if (x == null) {
            x = new Record();
            x.ballotRecordId = store.nextId();
            x.ballotId = b.ballotId;
            x.courseToUserRoleId = m.courseToUserRoleId;
            records.add(x);
        }
        x.answers = new ArrayList<Answer>();
        for (Answer a : answers.values()) if (answered(a)) x.answers.add(a);
        x.submitted = submit;
        x.recordTime = store.now();
        return Reply.json(Reply.obj("result", true, "ballotRecordId", String.valueOf(x.ballotRecordId)));
    }
}
