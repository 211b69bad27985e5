// Replacement course server (a stand-in for the app's backend). This file holds the scores area (API §3 J):
// one student's score card and the class table of a course role with team and name filters (the app bands
// the scores itself). A member's score is computed from stored activity: 签到 = valid signs of the sign-ins
// begun for the role / those sign-ins × 100 (AreaSign), 自测 = mean over the role's begun, published
// self-tests of the best attempt's percentage, 0 where none was submitted (AreaExam), 投票问卷 = submitted /
// begun ballots × 100 (AreaVote). An item with nothing begun yet is left out; the total is the weighted mean
// of the rest (weights per course, default 30/50/20). Rank is within the course role. Seed:
// courseserver/seed-scores.json (weights and count teams).
package courseserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AreaScores extends Area {
    /** A course's item weights (percent). */
    public static class Weights {
        public long courseInfoId;
        public int sign = 30;
        public int exam = 50;
        public int vote = 20;
    }

    /** A count team (group) of a course: the memberships in it. */
    public static class Team {
        public long countTeamId;
        public long courseInfoId;
        public String countTeamName;
        public int orderNumber;
        public List<Long> members = new ArrayList<Long>();
    }

    /** One line of a score card: its weight and score (0-100). */
    public static final class Item {
        public final String title;
        public final int weight;
        public final double score;

        Item(String title, int weight, double score) {
            this.title = title;
            this.weight = weight;
            this.score = score;
        }
    }

    private final Map<Long, Weights> weights = new LinkedHashMap<Long, Weights>();
    private final Map<Long, Team> teams = new LinkedHashMap<Long, Team>();
    private Store store;

    @Override
    public void register(Router r) {
        r.add("selectStudentStatistic", this::card);
        r.add("selectAllStudentStatistic", this::table);
    }

    @Override
    public void reset(Store s) {
        store = s;
        weights.clear();
        teams.clear();
        JSONObject seed = s.seed("seed-scores.json");
        for (Weights w : Store.list(seed, "weights", Weights.class)) weights.put(w.courseInfoId, w);
        for (Team t : Store.list(seed, "teams", Team.class)) teams.put(t.countTeamId, t);
    }

    // ---- state, for the endpoints and tests ----------------------------------------------------

    public Weights weightsOf(long courseInfoId) {
        Weights w = weights.get(courseInfoId);
        if (w != null) return w;
        w = new Weights();
        w.courseInfoId = courseInfoId;
        return w;
    }

    /** The course's teams by orderNumber. */
    public List<Team> teamsOf(long courseInfoId) {
        List<Team> l = new ArrayList<Team>();
        for (Team t : teams.values()) if (t.courseInfoId == courseInfoId) l.add(t);
        Collections.sort(l, new Comparator<Team>() {
            public int compare(Team a, Team b) {
                return a.orderNumber != b.orderNumber ? a.orderNumber - b.orderNumber : Long.compare(a.countTeamId, b.countTeamId);
            }
        });
        return l;
    }

    /** The member's score card items (those with something begun), in the order 签到, 自测, 投票问卷. */
    public List<Item> items(long courseToUserRoleId) {
        List<Item> l = new ArrayList<Item>();
        Model.Member m = store.member(courseToUserRoleId);
        if (m == null) return l;
        Weights w = weightsOf(m.courseInfoId);
        AreaSign sign = store.area(AreaSign.class);
        if (sign != null && sign.signCount(courseToUserRoleId) > 0) {
            l.add(new Item("签到", w.sign, sign.validSignedCount(courseToUserRoleId) * 100.0 / sign.signCount(courseToUserRoleId)));
        }
        AreaExam exam = store.area(AreaExam.class);
        if (exam != null) {
            int n = 0;
            double sum = 0;
            for (AreaExam.Exam e : exam.examsOf(m.courseInfoId)) {
                if (!e.usable || exam.state(e) == 1 || !exam.targets(e, m.courseRoleId)) continue;
                n++;
                double best = 0;
                for (AreaExam.Attempt a : exam.submittedOf(e.selfExamId, courseToUserRoleId)) best = Math.max(best, exam.percentOf(a));
                sum += best;
            }
            if (n > 0) l.add(new Item("自测", w.exam, sum / n));
        }
        AreaVote vote = store.area(AreaVote.class);
        if (vote != null && vote.ballotCount(courseToUserRoleId) > 0) {
            l.add(new Item("投票问卷", w.vote, vote.submittedCount(courseToUserRoleId) * 100.0 / vote.ballotCount(courseToUserRoleId)));
        }
        return l;
    }

    /** The weighted mean of the member's items, 0 when there are none. */
    public double total(long courseToUserRoleId) {
        double sum = 0;
        int weight = 0;
        for (Item i : items(courseToUserRoleId)) {
            sum += i.score * i.weight;
            weight += i.weight;
        }
        return weight == 0 ? 0 : sum / weight;
    }

    /** 1 + how many members of the same course role have a higher total. */
    public int rank(long courseToUserRoleId) {
        Model.Member m = store.member(courseToUserRoleId);
        if (m == null) return 0;
        return rankIn(totals(m.courseRoleId), courseToUserRoleId);
    }

    private Map<Long, Double> totals(long courseRoleId) {
        Map<Long, Double> t = new LinkedHashMap<Long, Double>();
        for (Model.Member x : store.membersOfRoles(Collections.singleton(courseRoleId))) {
            t.put(x.courseToUserRoleId, AreaExam.round2(total(x.courseToUserRoleId)));
        }
        return t;
    }

    private static int rankIn(Map<Long, Double> totals, long courseToUserRoleId) {
        Double mine = totals.get(courseToUserRoleId);
        int rank = 1;
        for (Double d : totals.values()) if (mine != null && d > mine) rank++;
        return rank;
    }

    /** The member's card, for the member or a teacher of the course. */
    private Reply card(Req r) {
        Model.Member m = r.store.member(r.lng("courseToUserRoleId", -1));
        if (m == null || (m.userInfoId != r.user.userInfoId && !r.store.isTeacher(r.user.userInfoId, m.courseInfoId))) {
            return Reply.cb1Error("没有找到该学生的成绩");
        }
        List<Object> list = new ArrayList<Object>();
        for (Item i : items(m.courseToUserRoleId)) {
            list.add(Reply.obj("tilte", i.title, "statisticsWeight", String.valueOf(i.weight), "score", AreaExam.numText(i.score)));
        }
        Model.User u = r.store.user(m.userInfoId);
        return Reply.json(Reply.obj("result", true, "userInfo", Reply.obj("trueName", Store.nz(u.trueName),
                "loginName", Store.nz(u.loginName), "personPictureUrl", Store.nz(u.personPictureUrl)),
                "rank", rank(m.courseToUserRoleId), "zscore", AreaExam.numText(total(m.courseToUserRoleId)),
                "courseStatistiItemsList", list, "menuList", Reply.arr()));
    }

    /** The members of one student role (the one asked for, else the first), by team and name, best first. */
    private Reply table(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (r.store.course(course) == null || !r.store.isTeacher(r.user.userInfoId, course)) {
            return Reply.cb1Error("您不是该课程的教师");
        }
        List<Model.CourseRole> roles = AreaSign.studentRoles(r.store, course);
        Model.CourseRole role = roles.isEmpty() ? null : roles.get(0);
        for (Model.CourseRole x : roles) if (x.courseRoleId == r.lng("courseRoleId", -1)) role = x;
        List<Object> roleList = new ArrayList<Object>();
        for (Model.CourseRole x : roles) {
            roleList.add(Reply.obj("courseRoleId", x.courseRoleId, "roleName", Store.nz(x.roleName), "selected", x == role));
        }
        List<Object> teamList = new ArrayList<Object>();
        for (Team t : teamsOf(course)) {
            teamList.add(Reply.obj("countTeamId", t.countTeamId, "countTeamName", Store.nz(t.countTeamName),
                    "orderNumber", t.orderNumber, "courseInfoId", t.courseInfoId));
        }
        Team team = teams.get(r.lng("countTeamId", -1));
        if (team != null && team.courseInfoId != course) team = null;
        String like = r.str("seacheName");
        like = like == null ? null : like.trim().toLowerCase(Locale.ROOT);
        final Map<Long, Double> totals = role == null ? new LinkedHashMap<Long, Double>() : totals(role.courseRoleId);
        List<Long> shown = new ArrayList<Long>();
        for (Long id : totals.keySet()) {
            Model.User u = r.store.user(r.store.member(id).userInfoId);
            if (team != null && !team.members.contains(id)) continue;
            if (like != null && !Store.nz(u.trueName).toLowerCase(Locale.ROOT).contains(like)
                    && !Store.nz(u.loginName).toLowerCase(Locale.ROOT).contains(like)) continue;
            shown.add(id);
        }
        Collections.sort(shown, new Comparator<Long>() {
            public int compare(Long a, Long b) {
                int c = Double.compare(totals.get(b), totals.get(a));
                return c != 0 ? c : Long.compare(a, b);
            }
        });
        List<Object> list = new ArrayList<Object>();
        for (Long id : shown) {
            Model.User u = r.store.user(r.store.member(id).userInfoId);
            list.add(Reply.obj("courseToUserRoleId", id, "courseRoleId", role.courseRoleId, "trueName", Store.nz(u.trueName),
                    "personPictureUrl", Store.nz(u.personPictureUrl), "score", AreaExam.numText(totals.get(id)),
                    "rank", rankIn(totals, id)));
        }
        return Reply.json(Reply.obj("result", true, "courseRoleList", roleList, "countTeamList", teamList, "list", list));
    }
}
