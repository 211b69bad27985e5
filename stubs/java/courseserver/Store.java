// Replacement course server (a stand-in for the app's backend). This file holds the Store: all state in
// memory, loaded from the seed file courseserver/seed.json through the class loader, plus the lookups,
// sessions, uploads, ids, time formats and paging that every area uses.
//
// Adding an area (sign-in, votes, self-tests ...):
//  1. Write `final class AreaXxx extends Area` in this package. In register(Router r) add its endpoints:
//       r.add("checkSignsICCApp", this::checkSigns);   // needs a session: r.user is the caller
//       r.open("someOpenEndpoint", this::other);      // public (no session)
//     A handler takes the request (Req: r.str/lng/num/bool/cur, r.file, r.user, r.abs, r.store) and returns
//     a Reply (Reply.json(Reply.arr(Reply.obj(...))), Reply.text("true"), Reply.cbError/cb1Error(msg)).
//  2. Keep the area's own entities as fields of the area class. In reset(Store s) clear them and load
//     them again, e.g. from its own seed file:
//       JSONObject seed = s.seed("seed-sign.json");          // stubs/resources/courseserver/seed-sign.json
//       signs = Store.list(seed, "signs", Sign.class);        // "now-2h" style dates become epoch ms
//     reset runs at start and on every CourseServer.reset(), after the core seed is loaded.
//  3. Add one line `new AreaXxx(),` to CourseServer.areas(). Tests reach the state through
//     server.store().area(AreaXxx.class).
//  4. An area that serves a course tree node type in courseResourceList (e.g. 3 self-tests) overrides
//     Area.nodeContent(r, node): AreaContent asks every area after checking the course and membership.
// Handlers run one at a time (the server holds the Store's lock), so plain collections are fine.
package courseserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {
    /** Class-path folder of the seed files and of the shipped files under ICourseFiles/. */
    static final String ROOT = "courseserver/";

    public Model.AppVersion version;
    public final List<Model.Department> departments = new ArrayList<Model.Department>();
    public final Map<Long, Model.User> users = new LinkedHashMap<Long, Model.User>();
    public final Map<Long, Model.Course> courses = new LinkedHashMap<Long, Model.Course>();
    public final Map<Long, Model.CourseRole> roles = new LinkedHashMap<Long, Model.CourseRole>();
    public final Map<Long, Model.Member> members = new LinkedHashMap<Long, Model.Member>();
    public final Map<Long, Model.TreeNode> nodes = new LinkedHashMap<Long, Model.TreeNode>();
    public final Map<Long, Model.SystemAnnouncement> systemAnnouncements = new LinkedHashMap<Long, Model.SystemAnnouncement>();
    public final Map<Long, Model.CourseAnnouncement> courseAnnouncements = new LinkedHashMap<Long, Model.CourseAnnouncement>();
    public final Map<String, Model.Session> sessions = new LinkedHashMap<String, Model.Session>();
    public final Map<String, Model.Upload> uploads = new LinkedHashMap<String, Model.Upload>();
    /** Idle time after which a session is gone (the app then sees the expired-session page). */
    public long sessionTimeoutMs = 30 * 60 * 1000L;
    /** userInfoIds that asked for a password reset (findPassWord) and may reset once (updataUserPass). */
    final Set<Long> pendingResets = new HashSet<Long>();
    /** "courseId:userId" pairs a test marked as paid; nothing reachable over HTTP adds to it. */
    private final Set<String> paidForTests = new HashSet<String>();
    private final List<Area> areas;
    private long nextId;
    private final SecureRandom random = new SecureRandom();

    Store(List<Area> areas) {
        this.areas = areas;
    }

    /** Drops all state and loads the core seed, then lets every area load its own. */
    public void reset() {
        version = null;
        departments.clear();
        users.clear();
        courses.clear();
        roles.clear();
        members.clear();
        nodes.clear();
        systemAnnouncements.clear();
        courseAnnouncements.clear();
        sessions.clear();
        uploads.clear();
        pendingResets.clear();
        paidForTests.clear();
        nextId = 100000;
        JSONObject seed = seed("seed.json");
        if (seed == null) throw new IllegalStateException("missing " + ROOT + "seed.json");
        version = seed.getJSONObject("version").toJavaObject(Model.AppVersion.class);
        departments.addAll(list(seed, "departments", Model.Department.class));
        for (Model.User u : list(seed, "users", Model.User.class)) users.put(u.userInfoId, u);
        for (Model.Course c : list(seed, "courses", Model.Course.class)) {
            if (c.blockName == null) c.blockName = "课程结构";
            if (c.appPicUrl == null) c.appPicUrl = c.picUrl;
            if (c.indexPicUrl == null) c.indexPicUrl = c.picUrl;
            if (c.picUrl1 == null) c.picUrl1 = c.picUrl;
            courses.put(c.courseInfoId, c);
        }
        for (Model.CourseRole r : list(seed, "roles", Model.CourseRole.class)) roles.put(r.courseRoleId, r);
        for (Model.Member m : list(seed, "members", Model.Member.class)) {
            m.courseInfoId = roles.get(m.courseRoleId).courseInfoId;
            members.put(m.courseToUserRoleId, m);
        }
        for (Model.TreeNode n : list(seed, "nodes", Model.TreeNode.class)) nodes.put(n.id, n);
        for (Model.SystemAnnouncement a : list(seed, "systemAnnouncements", Model.SystemAnnouncement.class)) {
            systemAnnouncements.put(a.systemAnnouncementId, a);
        }
        for (Model.CourseAnnouncement a : list(seed, "courseAnnouncements", Model.CourseAnnouncement.class)) {
            courseAnnouncements.put(a.courseAnnouncementId, a);
        }
        for (Area a : areas) a.reset(this);
    }

    // ---- seed files ---------------------------------------------------------------------------

    private static final Pattern RELATIVE = Pattern.compile("now((?:[+-]\\d+[dhms])*)");
    private static final Pattern STEP = Pattern.compile("([+-]\\d+)([dhms])");
    private static final Pattern ABSOLUTE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?");

    /**
     * Reads courseserver/&lt;name&gt; from the class path (null when absent). String values that are dates
     * ("now", "now-3d", "now+2h-30m", "2024-05-01", "2024-05-01 08:00[:00]") become epoch milliseconds.
     */
    public JSONObject seed(String name) {
        InputStream in = Store.class.getClassLoader().getResourceAsStream(ROOT + name);
        if (in == null) return null;
        try {
            try {
                JSONObject o = JSON.parseObject(new String(Forms.readAll(in, 8 << 20), Forms.UTF8));
                return (JSONObject) resolveDates(o, now());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + ROOT + name, e);
        }
    }

    private static Object resolveDates(Object v, long now) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Map.Entry<String, Object> e : o.entrySet()) e.setValue(resolveDates(e.getValue(), now));
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i), now));
        } else if (v instanceof String) {
            String s = (String) v;
            Matcher m = RELATIVE.matcher(s);
            if (m.matches()) {
                long t = now;
                Matcher step = STEP.matcher(m.group(1));
                while (step.find()) {
                    long n = Long.parseLong(step.group(1));
                    char unit = step.group(2).charAt(0);
                    t += n * (unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : unit == 'm' ? 60000L : 1000L);
                }
                return t;
            }
            if (ABSOLUTE.matcher(s).matches()) return parseTime(s);
        }
        return v;
    }

    /** The seed's list under key bound to entity objects (public fields by name); empty when absent. */
    public static <T> List<T> list(JSONObject seed, String key, Class<T> type) {
        JSONArray a = seed == null ? null : seed.getJSONArray(key);
        return a == null ? new ArrayList<T>() : new ArrayList<T>(a.toJavaList(type));
    }

    /** Every area in registration order (AreaContent asks them for the tree nodes they serve). */
    List<Area> areas() {
        return Collections.unmodifiableList(areas);
    }

    @SuppressWarnings("unchecked")
    public <T extends Area> T area(Class<T> type) {
        for (Area a : areas) if (type.isInstance(a)) return (T) a;
        return null;
    }

    // ---- ids, time, text ----------------------------------------------------------------------

    /** A new id for any entity (seed ids stay below 100000). */
    public long nextId() {
        return ++nextId;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /** yyyy-MM-dd HH:mm:ss in the JVM's time zone, "" for 0. */
    public static String fmt(long t) {
        return t == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
    }

    /** yyyy-MM-dd HH:mm (the form the app parses), "" for 0. */
    public static String fmtMin(long t) {
        return t == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(t);
    }

    public static String fmtDay(long t) {
        return t == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(t);
    }

    /** Parses yyyy-MM-dd[ HH:mm[:ss]] (also unpadded, e.g. 2024-5-2); 0 when empty or unreadable. */
    public static long parseTime(String s) {
        if (s == null || s.trim().isEmpty()) return 0;
        s = s.trim();
        String[] forms = {"yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d"};
        for (String f : forms) {
            SimpleDateFormat df = new SimpleDateFormat(f);
            df.setLenient(false);
            try {
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                java.util.Date d = df.parse(s, pos);
                if (d != null && pos.getIndex() == s.length()) return d.getTime();
            } catch (RuntimeException e) {
                // next form
            }
        }
        return 0;
    }

    /** Plain-text excerpt of HTML: tags dropped, entities for spaces undone, cut to max chars. */
    public static String excerpt(String html, int max) {
        if (html == null) return "";
        String s = html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
        return s.length() > max ? s.substring(0, max) + "…" : s;
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    // ---- lookups ------------------------------------------------------------------------------

    public Model.User user(long id) {
        return users.get(id);
    }

    public Model.User userByLogin(String loginName) {
        if (loginName == null) return null;
        for (Model.User u : users.values()) if (loginName.equals(u.loginName)) return u;
        return null;
    }

    public Model.Course course(long id) {
        return courses.get(id);
    }

    public Model.CourseRole role(long id) {
        return roles.get(id);
    }

    public Model.Member member(long courseToUserRoleId) {
        return members.get(courseToUserRoleId);
    }

    public Model.TreeNode node(long id) {
        return nodes.get(id);
    }

    public String trueName(long userInfoId) {
        Model.User u = users.get(userInfoId);
        return u == null ? "" : nz(u.trueName);
    }

    /** The course's roles in a stable order (by courseRoleId). */
    public List<Model.CourseRole> rolesOf(long courseInfoId) {
        List<Model.CourseRole> l = new ArrayList<Model.CourseRole>();
        for (Model.CourseRole r : roles.values()) if (r.courseInfoId == courseInfoId) l.add(r);
        Collections.sort(l, new Comparator<Model.CourseRole>() {
            public int compare(Model.CourseRole a, Model.CourseRole b) {
                return Long.compare(a.courseRoleId, b.courseRoleId);
            }
        });
        return l;
    }

    /** Every membership in the course (ordered by courseToUserRoleId). */
    public List<Model.Member> membersOf(long courseInfoId) {
        List<Model.Member> l = new ArrayList<Model.Member>();
        for (Model.Member m : members.values()) if (m.courseInfoId == courseInfoId) l.add(m);
        sortMembers(l);
        return l;
    }

    /** Memberships in the given course roles, e.g. the students a sign-in or a ballot targets. */
    public List<Model.Member> membersOfRoles(java.util.Collection<Long> courseRoleIds) {
        List<Model.Member> l = new ArrayList<Model.Member>();
        for (Model.Member m : members.values()) if (courseRoleIds.contains(m.courseRoleId)) l.add(m);
        sortMembers(l);
        return l;
    }

    /** The user's memberships in one course, ordered by course role (1 or 2 entries, or none). */
    public List<Model.Member> membershipsOf(long userInfoId, long courseInfoId) {
        List<Model.Member> l = new ArrayList<Model.Member>();
        for (Model.Member m : members.values()) {
            if (m.userInfoId == userInfoId && m.courseInfoId == courseInfoId) l.add(m);
        }
        Collections.sort(l, new Comparator<Model.Member>() {
            public int compare(Model.Member a, Model.Member b) {
                return Long.compare(a.courseRoleId, b.courseRoleId);
            }
        });
        return l;
    }

    /** The courses the user belongs to, in course order. */
    public List<Model.Course> coursesOf(long userInfoId) {
        Set<Long> ids = new HashSet<Long>();
        for (Model.Member m : members.values()) if (m.userInfoId == userInfoId) ids.add(m.courseInfoId);
        List<Model.Course> l = new ArrayList<Model.Course>();
        for (Model.Course c : courses.values()) if (ids.contains(c.courseInfoId)) l.add(c);
        return l;
    }

    public boolean isMember(long userInfoId, long courseInfoId) {
        return !membershipsOf(userInfoId, courseInfoId).isEmpty();
    }

    /** Whether the user holds a teacher role (roleGroupId 3) in the course. */
    public boolean isTeacher(long userInfoId, long courseInfoId) {
        for (Model.Member m : membershipsOf(userInfoId, courseInfoId)) {
            Model.CourseRole r = roles.get(m.courseRoleId);
            if (r != null && r.roleGroupId == 3) return true;
        }
        return false;
    }

    /** The user's membership in the course with the given role group (3 teacher, 4 student), or null. */
    public Model.Member membershipIn(long userInfoId, long courseInfoId, int roleGroupId) {
        for (Model.Member m : membershipsOf(userInfoId, courseInfoId)) {
            Model.CourseRole r = roles.get(m.courseRoleId);
            if (r != null && r.roleGroupId == roleGroupId) return m;
        }
        return null;
    }

    private static void sortMembers(List<Model.Member> l) {
        Collections.sort(l, new Comparator<Model.Member>() {
            public int compare(Model.Member a, Model.Member b) {
                return Long.compare(a.courseToUserRoleId, b.courseToUserRoleId);
            }
        });
    }

    /** 0 running, 1 not started, 2 ended (from the course dates). */
    public int courseState(Model.Course c) {
        long now = now();
        if (c.beginCourseDate != 0 && now < c.beginCourseDate) return 1;
        if (c.endCourseDate != 0 && now > c.endCourseDate) return 2;
        return 0;
    }

    /** The course's tree nodes ordered by parent, sort and id. */
    public List<Model.TreeNode> nodesOf(long courseInfoId) {
        List<Model.TreeNode> l = new ArrayList<Model.TreeNode>();
        for (Model.TreeNode n : nodes.values()) if (n.courseInfoId == courseInfoId) l.add(n);
        Collections.sort(l, new Comparator<Model.TreeNode>() {
            public int compare(Model.TreeNode a, Model.TreeNode b) {
                if (a.pId != b.pId) return Long.compare(a.pId, b.pId);
                if (a.sort != b.sort) return a.sort - b.sort;
                return Long.compare(a.id, b.id);
            }
        });
        return l;
    }

    // ---- sessions -----------------------------------------------------------------------------

    public Model.Session login(Model.User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder id = new StringBuilder();
        for (byte x : b) id.append(String.format("%02X", x & 0xff));
        Model.Session s = new Model.Session();
        s.id = id.toString();
        s.userInfoId = u.userInfoId;
        s.created = s.lastUsed = now();
        sessions.put(s.id, s);
        return s;
    }

    /** The live session with this id (its idle time restarts), or null when unknown or expired. */
    public Model.Session session(String id) {
        if (id == null) return null;
        Model.Session s = sessions.get(id);
        if (s == null) return null;
        long now = now();
        if (now - s.lastUsed > sessionTimeoutMs || users.get(s.userInfoId) == null) {
            sessions.remove(id);
            return null;
        }
        s.lastUsed = now;
        return s;
    }

    // ---- files and payment --------------------------------------------------------------------

    /** Stores an upload under ICourseFiles/&lt;path&gt; until the next reset. */
    public Model.Upload putFile(String path, String originalName, byte[] data) {
        Model.Upload u = new Model.Upload();
        u.path = path;
        u.originalName = originalName;
        u.data = data;
        uploads.put(path, u);
        return u;
    }

    /** The bytes of ICourseFiles/&lt;path&gt;: an upload, else a file shipped under courseserver/files/. */
    public byte[] file(String path) throws IOException {
        Model.Upload u = uploads.get(path);
        if (u != null) return u.data;
        if (path.isEmpty() || path.startsWith("/") || path.contains("..") || path.contains("\\")) return null;
        InputStream in = Store.class.getClassLoader().getResourceAsStream(ROOT + "files/" + path);
        if (in == null) return null;
        try {
            return Forms.readAll(in, Integer.MAX_VALUE);
        } finally {
            in.close();
        }
    }

    /** For tests only: lets this user's isPayCourse check on the course answer paid. */
    public void markPaidForTests(long courseInfoId, long userInfoId) {
        paidForTests.add(courseInfoId + ":" + userInfoId);
    }

    boolean isPaid(long courseInfoId, long userInfoId) {
        return paidForTests.contains(courseInfoId + ":" + userInfoId);
    }
}
