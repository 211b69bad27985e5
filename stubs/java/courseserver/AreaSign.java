// Replacement course server (a stand-in for the app's backend). This file holds the sign-in (roll call)
// area (API §3 G): the student's sign button and sign-in, the teacher's list with paging and passedFlg,
// roles, add (one today or repeated on weekdays), update before it begins, delete many, the open switch,
// results per sign and role, statistics by date and by student, and one student's sign list. A sign-in is
// open while its open switch (automaticOpen) is on and now lies within [beginTime, endTime]. With a valid
// distance the student's position is checked against the sign's: out of range or no position records the
// sign as invalid. Seed: courseserver/seed-sign.json.
package courseserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AreaSign extends Area {
    /** One sign-in: a time window for the members of its course roles. */
    public static class Sign {
        public long signsId;
        public long courseInfoId;
        public long createUserId;
        public long createTime;
        public long beginTime;
        /** begin + duration minutes + durationSecond seconds (the seed may leave it 0). */
        public long endTime;
        public int duration;
        public int durationSecond;
        /** The open switch: off keeps the sign-in closed whatever its times. */
        public boolean automaticOpen;
        /** Metres; 0 = no position check. */
        public int validDistance;
        public double latitude;
        public double longtitude;
        public List<Long> courseRoleIds = new ArrayList<Long>();
    }

    /** One student's sign on one sign-in (at most one each). */
    public static class SignRecord {
        public long signRecordId;
        public long signsId;
        public long courseToUserRoleId;
        public long signTime;
        public double latitude;
        public double longtitude;
        public boolean invalidFlg;
        public String invalidMsg;
    }

    private final Map<Long, Sign> signs = new LinkedHashMap<Long, Sign>();
    private final List<SignRecord> records = new ArrayList<SignRecord>();
    private Store store;

    @Override
    public void register(Router r) {
        r.add("checkSignsICCApp", this::checkSigns);
        r.add("stuSignsICCApp", this::studentSign);
        r.add("checkSignsTeacherICCApp", this::teacherCheck);
        r.add("selectMyCourseSignsICCApp", this::list);
        r.add("addCourseSignsICCApp", this::add);
        r.add("getAllStuCourseRoleListICCApp", this::roles);
        r.add("updateCourseSignsICCApp", this::update);
        r.add("deleteCourseSignsICCApp", this::delete);
        r.add("updateMyCourseSignsOpenICCAPP", this::openSwitch);
        r.add("getSignsStuICCApp", this::result);
        r.add("getSignsStuListICCApp", this::students);
        r.add("getStuSignsListICCApp", this::studentHistory);
    }

    @Override
    public void reset(Store s) {
        store = s;
        signs.clear();
        records.clear();
        JSONObject seed = s.seed("seed-sign.json");
        for (Sign g : Store.list(seed, "signs", Sign.class)) {
            if (g.endTime == 0) g.endTime = end(g.beginTime, g.duration, g.durationSecond);
            signs.put(g.signsId, g);
        }
        records.addAll(Store.list(seed, "signRecords", SignRecord.class));
    }

    // ---- state, for the endpoints, the scores area and tests -----------------------------------

    public Sign sign(long signsId) {
        return signs.get(signsId);
    }

    /** The course's sign-ins by begin time. */
    public List<Sign> signsOf(long courseInfoId) {
        List<Sign> l = new ArrayList<Sign>();
        for (Sign g : signs.values()) if (g.courseInfoId == courseInfoId) l.add(g);
        sortByBegin(l, false);
        return l;
    }

    public List<SignRecord> recordsOf(long signsId) {
        List<SignRecord> l = new ArrayList<SignRecord>();
        for (SignRecord x : records) if (x.signsId == signsId) l.add(x);
        return l;
    }

    /** The member's sign on the sign-in, or null. */
    public SignRecord record(long signsId, long courseToUserRoleId) {
        for (SignRecord x : records) if (x.signsId == signsId && x.courseToUserRoleId == courseToUserRoleId) return x;
        return null;
    }

    public boolean isOpen(Sign g) {
        long now = store.now();
        return g.automaticOpen && g.beginTime <= now && now <= g.endTime;
    }

    /** The sign-ins that have begun for the member's course role, newest first. */
    public List<Sign> dueSigns(long courseToUserRoleId) {
        Model.Member m = store.member(courseToUserRoleId);
        List<Sign> l = new ArrayList<Sign>();
        if (m == null) return l;
        long now = store.now();
        for (Sign g : signs.values()) {
            if (g.courseInfoId == m.courseInfoId && g.courseRoleIds.contains(m.courseRoleId) && g.beginTime <= now) l.add(g);
        }
        sortByBegin(l, true);
        return l;
    }

    /** How many sign-ins the member had to sign (those begun so far). */
    public int signCount(long courseToUserRoleId) {
        return dueSigns(courseToUserRoleId).size();
    }

    /** How many of them the member signed, valid or invalid. */
    public int signedCount(long courseToUserRoleId) {
        return countSigned(courseToUserRoleId, false);
    }

    /** How many of them the member signed within range. */
    public int validSignedCount(long courseToUserRoleId) {
        return countSigned(courseToUserRoleId, true);
    }

    private int countSigned(long courseToUserRoleId, boolean validOnly) {
        int n = 0;
        for (Sign g : dueSigns(courseToUserRoleId)) {
            SignRecord x = record(g.signsId, courseToUserRoleId);
            if (x != null && !(validOnly && x.invalidFlg)) n++;
        }
        return n;
    }

    // ---- helpers shared with the vote area -----------------------------------------------------

    /** The course's enabled student-group roles (roleGroupId 4) in a stable order. */
    static List<Model.CourseRole> studentRoles(Store s, long courseInfoId) {
        List<Model.CourseRole> l = new ArrayList<Model.CourseRole>();
        for (Model.CourseRole c : s.rolesOf(courseInfoId)) if (c.roleGroupId == 4 && c.enable) l.add(c);
        return l;
    }

    /** The caller's own membership with this id, or null. */
    static Model.Member ownMember(Req r, long courseToUserRoleId) {
        Model.Member m = r.store.member(courseToUserRoleId);
        return m != null && m.userInfoId == r.user.userInfoId ? m : null;
    }

    /** Ids joined with ';' (or ','); null when one is not a number. */
    static List<Long> ids(String joined) {
        List<Long> l = new ArrayList<Long>();
        if (joined == null) return l;
        for (String p : joined.split("[;,]")) {
            if (p.trim().isEmpty()) continue;
            try {
                long id = Long.parseLong(p.trim());
                if (!l.contains(id)) l.add(id);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return l;
    }

    static double dbl(Req r, String key) {
        try {
            return r.has(key) ? Double.parseDouble(r.str(key).trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long end(long begin, int minutes, int seconds) {
        return begin + minutes * 60000L + seconds * 1000L;
    }

    private static void sortByBegin(List<Sign> l, final boolean newestFirst) {
        Collections.sort(l, new Comparator<Sign>() {
            public int compare(Sign a, Sign b) {
                int c = a.beginTime != b.beginTime ? Long.compare(a.beginTime, b.beginTime) : Long.compare(a.signsId, b.signsId);
                return newestFirst ? -c : c;
            }
        });
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private List<Model.Member> targets(Sign g) {
        return store.membersOfRoles(g.courseRoleIds);
    }

    private int signedAmong(Sign g, List<Model.Member> members) {
        int n = 0;
        for (Model.Member m : members) if (record(g.signsId, m.courseToUserRoleId) != null) n++;
        return n;
    }

    private Map<String, Object> person(long userInfoId) {
        Model.User u = store.user(userInfoId);
        return Reply.obj("trueName", u == null ? "" : Store.nz(u.trueName),
                "personPictureUrl", u == null ? "" : Store.nz(u.personPictureUrl));
    }

    /** A TeacherSignBean; courseRoleList is the student role list with the sign's roles selected. */
    private Map<String, Object> signBean(Sign g) {
        List<Object> roles = new ArrayList<Object>();
        for (Model.CourseRole c : studentRoles(store, g.courseInfoId)) {
            roles.add(Reply.obj("courseRoleId", c.courseRoleId, "roleName", Store.nz(c.roleName),
                    "selected", g.courseRoleIds.contains(c.courseRoleId), "roleInfoId", c.roleInfoId,
                    "roleGroupId", c.roleGroupId, "courseInfoId", c.courseInfoId));
        }
        List<Model.Member> members = targets(g);
        return Reply.obj("signsId", g.signsId, "courseInfoId", g.courseInfoId, "beginTime", Store.fmtMin(g.beginTime),
                "endTime", Store.fmtMin(g.endTime), "duration", String.valueOf(g.duration),
                "durationSecond", g.durationSecond, "automaticOpen", g.automaticOpen, "addressFlg", g.validDistance > 0,
                "validDistance", g.validDistance, "latitude", g.latitude, "longtitude", g.longtitude,
                "allCount", members.size(), "signsedCount", signedAmong(g, members), "courseRoleList", roles);
    }

    // ---- student -------------------------------------------------------------------------------

    /** The open sign-in for the student's role: "0" none, "1" not yet signed, "2" signed. */
    private Reply checkSigns(Req r) {
        Model.Member m = ownMember(r, r.lng("courseToUserRoleId", -1));
        if (m == null) return Reply.cbError("您不是该课程的学生");
        Sign open = null;
        boolean signed = false;
        for (Sign g : signsOf(m.courseInfoId)) {
            if (!isOpen(g) || !g.courseRoleIds.contains(m.courseRoleId)) continue;
            boolean done = record(g.signsId, m.courseToUserRoleId) != null;
            if (open == null || (signed && !done)) {
                open = g;
                signed = done;
            }
        }
        String status = open == null ? "0" : signed ? "2" : "1";
        return Reply.json(Reply.arr(Reply.obj("signsStatus", status, "signsId", open == null ? 0 : open.signsId,
                "validDistance", open == null ? 0 : open.validDistance)));
    }

    /** Signs the student in; out of range or without a position the sign is kept as invalid. */
    private Reply studentSign(Req r) {
        Model.Member m = ownMember(r, r.lng("courseToUserRoleId", -1));
        if (m == null) return Reply.cbError("您不是该课程的学生");
        Sign g = signs.get(r.lng("signsId", -1));
        if (g == null || g.courseInfoId != m.courseInfoId) return Reply.cbError("签到不存在");
        if (!g.courseRoleIds.contains(m.courseRoleId)) return Reply.cbError("您不在本次签到范围内");
        long now = store.now();
        if (now > g.endTime) return Reply.cbError("签到已结束");
        if (now < g.beginTime) return Reply.cbError("签到未开始");
        if (!g.automaticOpen) return Reply.cbError("签到未开启");
        if (record(g.signsId, m.courseToUserRoleId) != null) return Reply.cbError("您已签到");
        SignRecord x = new SignRecord();
        x.signRecordId = store.nextId();
        x.signsId = g.signsId;
        x.courseToUserRoleId = m.courseToUserRoleId;
        x.signTime = now;
        x.latitude = dbl(r, "latitude");
        x.longtitude = dbl(r, "longtitude");
        if (g.validDistance > 0) {
            if (x.latitude == 0 && x.longtitude == 0) {
                x.invalidFlg = true;
                x.invalidMsg = "未获取到位置";
            } else if (distance(g.latitude, g.longtitude, x.latitude, x.longtitude) > g.validDistance) {
                x.invalidFlg = true;
                x.invalidMsg = "超出签到范围";
            }
        }
        records.add(x);
        return Reply.json(Reply.arr(Reply.obj("result", true)));
    }

    /** Whether a sign-in of the course is open now (teacher's red dot). */
    private Reply teacherCheck(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!r.store.isMember(r.user.userInfoId, course)) return Reply.cbError("您不是该课程的成员");
        boolean have = false;
        for (Sign g : signsOf(course)) have |= isOpen(g);
        return Reply.json(Reply.arr(Reply.obj("haveSigns", have)));
    }

    // ---- teacher -------------------------------------------------------------------------------

    private static boolean teacher(Req r, long courseInfoId) {
        return r.store.course(courseInfoId) != null && r.store.isTeacher(r.user.userInfoId, courseInfoId);
    }

    /** PassedFlg false = not yet ended (soonest first), true = ended, absent = all; searchDate = that day. */
    private Reply list(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cbError("您不是该课程的教师");
        String passed = r.str("passedFlg");
        String day = r.has("searchDate") ? Store.fmtDay(Store.parseTime(r.str("searchDate"))) : null;
        long now = store.now();
        List<Sign> l = new ArrayList<Sign>();
        for (Sign g : signsOf(course)) {
            if (passed != null && (g.endTime < now) != r.bool("passedFlg", false)) continue;
            if (day != null && !day.equals(Store.fmtDay(g.beginTime))) continue;
            l.add(g);
        }
        if (passed == null || r.bool("passedFlg", false)) Collections.reverse(l);
        Page<Sign> page = Page.of(l, r.cur());
        List<Object> rows = new ArrayList<Object>();
        for (Sign g : page.items) rows.add(signBean(g));
        return Reply.json(Reply.arr(Reply.obj("page", page.json(), "signsList", rows)));
    }

    /** The course's student roles. */
    private Reply roles(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cbError("您不是该课程的教师");
        List<Object> l = new ArrayList<Object>();
        for (Model.CourseRole c : studentRoles(store, course)) {
            l.add(Reply.obj("courseRoleId", c.courseRoleId, "roleName", Store.nz(c.roleName), "roleInfoId", c.roleInfoId,
                    "roleGroupId", c.roleGroupId, "courseInfoId", c.courseInfoId));
        }
        return Reply.json(Reply.arr(Reply.obj("courseRoleList", l)));
    }

    /** The settings shared by add and update, read and checked; error holds the refusal. */
    private static final class Form {
        String error;
        List<Long> roles;
        int duration;
        int durationSecond;
        int validDistance;
        boolean open;
        double latitude;
        double longtitude;
        /** Time of day in seconds (wheels), or -1 when the older form sent beginTime/endTime. */
        int daySeconds = -1;
        long begin;
        long end;
    }

    /** "yyyy-MM-dd kk:mm" may say 24:mm for the hour after midnight of the same day. */
    private static long parseKk(String s) {
        if (s == null) return 0;
        return Store.parseTime(s.trim().replaceFirst(" 24:", " 00:"));
    }

    private Form form(Req r, long course) {
        Form f = new Form();
        f.roles = ids(r.str("courseRoleIdList"));
        Set<Long> allowed = new HashSet<Long>();
        for (Model.CourseRole c : studentRoles(store, course)) allowed.add(c.courseRoleId);
        if (f.roles == null || f.roles.isEmpty() || !allowed.containsAll(f.roles)) {
            f.error = "请选择签到角色";
            return f;
        }
        f.validDistance = r.num("validDistance", 0);
        if (f.validDistance < 0) f.error = "请输入正确的有效距离";
        f.open = r.bool("isOpen", true);
        f.latitude = dbl(r, "latitude");
        f.longtitude = dbl(r, "longtitude");
        if (r.has("timeHour")) {
            int h = r.num("timeHour", -1), mi = r.num("timeMinute", -1), s = r.num("timeSecond", 0);
            if (h < 0 || h > 23 || mi < 0 || mi > 59 || s < 0 || s > 59) f.error = "请选择签到时间";
            f.daySeconds = h * 3600 + mi * 60 + s;
            f.duration = r.num("duration", -1);
            f.durationSecond = r.num("durationSecond", 0);
            if (f.duration < 0 || f.duration > 1440) f.error = "请输入正确的持续时间（分）(0~1440)";
            else if (f.durationSecond < 0 || f.durationSecond > 59) f.error = "请输入正确的持续时间（秒）(0~59)";
            else if (f.duration == 0 && f.durationSecond == 0) f.error = "持续时间不能为0";
        } else {
            f.begin = parseKk(r.str("beginTime"));
            f.end = parseKk(r.str("endTime"));
            if (f.begin == 0 || f.end == 0) f.error = "请选择开始和结束时间";
            else if (f.end <= f.begin) f.error = "结束时间必须晚于开始时间";
            long secs = (f.end - f.begin) / 1000;
            f.duration = (int) (secs / 60);
            f.durationSecond = (int) (secs % 60);
        }
        return f;
    }

    /** The day of t (its midnight) plus the wheels' time of day. */
    private static long atTime(long day, int daySeconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        c.set(Calendar.HOUR_OF_DAY, daySeconds / 3600);
        c.set(Calendar.MINUTE, daySeconds / 60 % 60);
        c.set(Calendar.SECOND, daySeconds % 60);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private Sign newSign(Req r, long course, Form f, long begin) {
        Sign g = new Sign();
        g.signsId = store.nextId();
        g.courseInfoId = course;
        g.createUserId = r.user.userInfoId;
        g.createTime = store.now();
        apply(g, f, begin);
        signs.put(g.signsId, g);
        return g;
    }

    private static void apply(Sign g, Form f, long begin) {
        g.beginTime = begin;
        g.duration = f.duration;
        g.durationSecond = f.durationSecond;
        g.endTime = end(begin, f.duration, f.durationSecond);
        g.automaticOpen = f.open;
        g.validDistance = f.validDistance;
        g.latitude = f.latitude;
        g.longtitude = f.longtitude;
        g.courseRoleIds = new ArrayList<Long>(f.roles);
    }

    /**
     * One sign-in today at the wheels' time, or signsSize of them on the next chosen weekdays
     * (dayOfWeekList, 1 = Monday … 7 = Sunday; a count left empty means one per chosen weekday). The older
     * form sends beginTime/endTime with signsSize repetitions signsDays days apart.
     */
    private Reply add(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cbError("您不是该课程的教师");
        Form f = form(r, course);
        if (f.error != null) return Reply.cbError(f.error);
        List<Long> begins = new ArrayList<Long>();
        if (f.daySeconds < 0) {
            int size = r.num("signsSize", 1), days = r.num("signsDays", 0);
            if (size < 1 || size > 100) return Reply.cbError("请输入正确的签到次数");
            if (size > 1 && days < 1) return Reply.cbError("间隔时间不能为0");
            for (int i = 0; i < size; i++) begins.add(f.begin + i * 86400000L * days);
        } else {
            Set<Integer> weekdays = new LinkedHashSet<Integer>();
            for (String p : Store.nz(r.str("dayOfWeekList")).split("[;,\\s]+")) {
                if (p.isEmpty()) continue;
                int d;
                try {
                    d = Integer.parseInt(p);
                } catch (NumberFormatException e) {
                    d = 0;
                }
                if (d < 1 || d > 7) return Reply.cbError("请选择正确的星期");
                weekdays.add(d);
            }
            if (weekdays.isEmpty()) {
                begins.add(atTime(store.now(), f.daySeconds));
            } else {
                int size = r.has("signsSize") ? r.num("signsSize", -1) : weekdays.size();
                if (size < 1 || size > 100) return Reply.cbError("请输入正确的签到次数");
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(store.now());
                while (begins.size() < size) {
                    long begin = atTime(c.getTimeInMillis(), f.daySeconds);
                    int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
                    if (weekdays.contains(weekday) && begin >= store.now()) begins.add(begin);
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        }
        for (long begin : begins) newSign(r, course, f, begin);
        return Reply.json(Reply.arr(Reply.obj("result", true)));
    }

    /** New time of day (same date), duration, distance, roles and switch; refused once begun. */
    private Reply update(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cbError("您不是该课程的教师");
        Sign g = signs.get(r.lng("signsId", -1));
        if (g == null || g.courseInfoId != course) return Reply.cbError("签到不存在");
        if (store.now() >= g.beginTime) return Reply.cbError("当前签到已到开始签到时间，不允许编辑");
        Form f = form(r, course);
        if (f.error != null) return Reply.cbError(f.error);
        apply(g, f, f.daySeconds < 0 ? f.begin : atTime(g.beginTime, f.daySeconds));
        return Reply.json(Reply.arr(Reply.obj("result", true)));
    }

    /** Deletes the listed sign-ins and their records (all or none). */
    private Reply delete(Req r) {
        List<Long> l = ids(r.str("signsIdList"));
        if (l == null || l.isEmpty()) return Reply.cbError("请选择签到");
        for (long id : l) {
            Sign g = signs.get(id);
            if (g == null) return Reply.cbError("签到不存在");
            if (!teacher(r, g.courseInfoId)) return Reply.cbError("您不是该课程的教师");
        }
        for (long id : l) {
            signs.remove(id);
            for (int i = records.size() - 1; i >= 0; i--) if (records.get(i).signsId == id) records.remove(i);
        }
        return Reply.json(Reply.arr(Reply.obj("result", true)));
    }

    /** The open switch. */
    private Reply openSwitch(Req r) {
        Sign g = signs.get(r.lng("signsId", -1));
        if (g == null) return Reply.cb1Error("签到不存在");
        if (!teacher(r, g.courseInfoId)) return Reply.cb1Error("您不是该课程的教师");
        if (!r.has("automaticOpen")) return Reply.cb1Error("参数错误");
        g.automaticOpen = r.bool("automaticOpen", g.automaticOpen);
        return Reply.text("true");
    }

    /** The role whose roleInfoId was asked for, else the default one; null for an empty list. */
    private static Model.CourseRole pick(List<Model.CourseRole> roles, long roleInfoId, boolean preferStudent) {
        for (Model.CourseRole c : roles) if (c.roleInfoId == roleInfoId) return c;
        if (preferStudent) for (Model.CourseRole c : roles) if (c.roleInfoId == 7) return c;
        return roles.isEmpty() ? null : roles.get(0);
    }

    /** One sign-in's result for one of its roles (roleInfoId, default the first). */
    private Reply result(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cbError("您不是该课程的教师");
        Sign g = signs.get(r.lng("signsId", -1));
        if (g == null || g.courseInfoId != course) return Reply.cbError("签到不存在");
        List<Model.CourseRole> roles = new ArrayList<Model.CourseRole>();
        for (Model.CourseRole c : studentRoles(store, course)) if (g.courseRoleIds.contains(c.courseRoleId)) roles.add(c);
        Model.CourseRole chosen = pick(roles, r.lng("roleInfoId", -1), false);
        List<Object> roleList = new ArrayList<Object>();
        for (Model.CourseRole c : roles) {
            roleList.add(Reply.obj("courseInfoId", c.courseInfoId, "courseRoleId", c.courseRoleId, "roleInfoId", c.roleInfoId,
                    "roleName", Store.nz(c.roleName), "current", c == chosen, "selected", c == chosen));
        }
        List<Object> signed = new ArrayList<Object>(), notSigned = new ArrayList<Object>(), invalid = new ArrayList<Object>();
        List<Model.Member> members = chosen == null ? new ArrayList<Model.Member>()
                : store.membersOfRoles(Collections.singleton(chosen.courseRoleId));
        for (Model.Member m : members) {
            SignRecord x = record(g.signsId, m.courseToUserRoleId);
            Map<String, Object> p = person(m.userInfoId);
            if (x == null) {
                notSigned.add(p);
                continue;
            }
            p.put("signTime", Store.fmt(x.signTime));
            // the app's 已签到 tab lists every sign (its count is signsedCount); invalid ones are also listed apart
            signed.add(p);
            if (x.invalidFlg) {
                p.put("invalidMsg", Store.nz(x.invalidMsg));
                invalid.add(p);
            }
        }
        return Reply.json(Reply.arr(Reply.obj("allCount", members.size(), "signsedCount", signed.size(),
                "beginTime", Store.fmtMin(g.beginTime), "endTime", Store.fmtMin(g.endTime), "courseRoleList", roleList,
                "signedStuList", signed, "notSignstuList", notSigned, "invalidSignedStuList", invalid)));
    }

    /** The students of one role (roleInfoId, default the student role), filtered by searchName. */
    private Reply students(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!teacher(r, course)) return Reply.cbError("您不是该课程的教师");
        List<Model.CourseRole> roles = studentRoles(store, course);
        Model.CourseRole chosen = pick(roles, r.lng("roleInfoId", -1), true);
        List<Object> roleList = new ArrayList<Object>();
        for (Model.CourseRole c : roles) {
            roleList.add(Reply.obj("courseInfoId", c.courseInfoId, "courseRoleId", c.courseRoleId, "roleGroupId", c.roleGroupId,
                    "roleInfoId", c.roleInfoId, "roleName", Store.nz(c.roleName), "selected", c == chosen));
        }
        String name = r.str("searchName");
        List<Object> stu = new ArrayList<Object>();
        if (chosen != null) {
            for (Model.Member m : store.membersOfRoles(Collections.singleton(chosen.courseRoleId))) {
                if (name != null && !store.trueName(m.userInfoId).contains(name.trim())) continue;
                Map<String, Object> p = person(m.userInfoId);
                p.put("courseToUserRoleId", m.courseToUserRoleId);
                stu.add(p);
            }
        }
        return Reply.json(Reply.arr(Reply.obj("courseRoleList", roleList, "stuList", stu)));
    }

    /** One student's sign-ins so far (for the course's teacher or the student). */
    private Reply studentHistory(Req r) {
        long course = r.lng("courseInfoId", -1);
        Model.Member m = store.member(r.lng("courseToUserRoleId", -1));
        if (m == null || m.courseInfoId != course) return Reply.cbError("学生不存在");
        if (m.userInfoId != r.user.userInfoId && !teacher(r, course)) return Reply.cbError("您不是该课程的教师");
        List<Object> l = new ArrayList<Object>();
        List<Sign> due = dueSigns(m.courseToUserRoleId);
        for (Sign g : due) {
            SignRecord x = record(g.signsId, m.courseToUserRoleId);
            l.add(Reply.obj("beginTime", Store.fmtMin(g.beginTime), "endTime", Store.fmtMin(g.endTime),
                    "signTime", x == null ? "" : Store.fmt(x.signTime), "addressFlg", g.validDistance > 0,
                    "invalidFlg", x != null && x.invalidFlg, "invalidMsg", x == null ? "" : Store.nz(x.invalidMsg)));
        }
        return Reply.json(Reply.arr(Reply.obj("signsCount", String.valueOf(due.size()),
                "signedCount", String.valueOf(signedCount(m.courseToUserRoleId)), "stuSignList", l)));
    }
}
