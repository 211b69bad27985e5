// Replacement course server (a stand-in for the app's backend). This file holds the courses area (API §3 D
// and §4): my course list with paging and title search (and its unpaged variant), the public catalogue
// (initLong) and its departments, and the purchase checks, which stay in force: isPayCourse answers unpaid
// unless a test marked the course paid (Store.markPaidForTests), and card codes are always refused.
package courseserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class AreaCourses extends Area {
    @Override
    public void register(Router r) {
        r.add("selectMyCourseListICCApp", this::myCourses);
        r.add("selectMyCourseList", this::myCoursesAll);
        r.open("initLong", this::catalogue);
        r.open("selectDepartmentListForMobile", this::departments);
        r.add("isPayCourse", this::isPayCourse);
        r.add("czCdkeyTemp", this::cardCode);
    }

    private static boolean titleMatches(Model.Course c, String like) {
        return like == null || Store.nz(c.courseTitle).toLowerCase(Locale.ROOT).contains(like.trim().toLowerCase(Locale.ROOT));
    }

    private static String departmentName(Store s, long id) {
        for (Model.Department d : s.departments) if (d.id == id) return Store.nz(d.name);
        return "";
    }

    /** One ContentBean: the course, its feature flags and the caller's memberships with the course state. */
    static Map<String, Object> courseBean(Store s, Model.Course c, long userInfoId) {
        int state = s.courseState(c);
        List<Object> roles = new ArrayList<Object>();
        for (Model.Member m : s.membershipsOf(userInfoId, c.courseInfoId)) {
            Model.CourseRole role = s.role(m.courseRoleId);
            roles.add(Reply.obj("courseRoleId", m.courseRoleId, "courseToUserRoleId", m.courseToUserRoleId,
                    "courseState", state, "chooseState", m.chooseState, "roleUserId", m.userInfoId,
                    "roleName", Store.nz(role.roleName), "roleGroupId", role.roleGroupId));
        }
        return Reply.obj("courseInfoId", c.courseInfoId, "courseTitle", Store.nz(c.courseTitle),
                "blockName", Store.nz(c.blockName), "picUrl", Store.nz(c.picUrl), "appPicUrl", Store.nz(c.appPicUrl),
                "indexPicUrl", Store.nz(c.indexPicUrl), "picUrl1", Store.nz(c.picUrl1),
                "departmentName", departmentName(s, c.departmentId), "coursePrincipalName", s.trueName(c.coursePrincipal),
                "courseMessageShowFlg", c.courseMessageShowFlg, "appExamShowFlg", c.appExamShowFlg,
                "myBallotShowFlg", c.myBallotShowFlg, "courseStudyShowFlg", c.courseStudyShowFlg,
                "myScoreShowFlg", c.myScoreShowFlg, "courseRoleList", roles);
    }

    private List<Object> myRows(Req r, List<Model.Course> courses) {
        List<Object> rows = new ArrayList<Object>();
        for (Model.Course c : courses) rows.add(courseBean(r.store, c, r.user.userInfoId));
        return rows;
    }

    private List<Model.Course> mine(Req r) {
        List<Model.Course> l = new ArrayList<Model.Course>();
        String like = r.str("courseTileLike");
        for (Model.Course c : r.store.coursesOf(r.user.userInfoId)) if (titleMatches(c, like)) l.add(c);
        return l;
    }

    /** The caller's courses, filtered by courseTileLike, page cur. */
    private Reply myCourses(Req r) {
        Page<Model.Course> page = Page.of(mine(r), r.cur());
        return Reply.json(Reply.arr(Reply.obj("myMobileCourseList", myRows(r, page.items), "page", page.json())));
    }

    /** The same list unpaged. */
    private Reply myCoursesAll(Req r) {
        List<Model.Course> all = mine(r);
        Page<Model.Course> page = Page.of(all, 1, Math.max(1, all.size()));
        return Reply.json(Reply.arr(Reply.obj("myMobileCourseList", myRows(r, all), "page", page.json())));
    }

    /** The department and every department below it. */
    private static Set<Long> subtree(Store s, long root) {
        Set<Long> ids = new HashSet<Long>();
        ids.add(root);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Model.Department d : s.departments) if (ids.contains(d.pId) && ids.add(d.id)) grew = true;
        }
        return ids;
    }

    /** The public catalogue; N courses, then {"paramMap":{...}}, then {"total":T}. */
    private Reply catalogue(Req r) {
        String search = r.str("searchText");
        long dept = r.lng("departmentInfoId", -1);
        Set<Long> depts = dept < 0 ? null : subtree(r.store, dept);
        List<Model.Course> l = new ArrayList<Model.Course>();
        for (Model.Course c : r.store.courses.values()) {
            if (titleMatches(c, search) && (depts == null || depts.contains(c.departmentId))) l.add(c);
        }
        Page<Model.Course> page = Page.of(l, r.cur());
        List<Object> out = new ArrayList<Object>();
        for (Model.Course c : page.items) {
            out.add(Reply.obj("courseInfoId", c.courseInfoId, "courseTitle", Store.nz(c.courseTitle),
                    "coursePrincipal", String.valueOf(c.coursePrincipal), "coursePrincipalName", r.store.trueName(c.coursePrincipal),
                    "beginCourseDate", Store.fmtDay(c.beginCourseDate), "chooseCourseMode", Store.nz(c.chooseCourseMode),
                    "appPicUrl", Store.nz(c.appPicUrl), "descAttach", Store.nz(c.descAttach)));
        }
        out.add(Reply.obj("paramMap", Reply.obj("endNum", page.pageCount, "cur", page.cur)));
        out.add(Reply.obj("total", page.total));
        return Reply.json(out);
    }

    /** The department tree as a flat list. */
    private Reply departments(Req r) {
        List<Object> out = new ArrayList<Object>();
        for (Model.Department d : r.store.departments) out.add(Reply.obj("id", d.id, "pId", d.pId, "name", Store.nz(d.name)));
        return Reply.json(out);
    }

    /** §4: "0" unpaid; with a code always "0" (the server holds no keys); decided from the session user. */
    private Reply isPayCourse(Req r) {
        boolean paid = !r.has("code") && r.store.isPaid(r.lng("courseid", -1), r.user.userInfoId);
        return Reply.json(Reply.obj("message", paid ? "1" : "0"));
    }

    /** §4: card activation is always refused. */
    private Reply cardCode(Req r) {
        return Reply.json(Reply.arr(Reply.obj("message", "卡号或密码错误")));
    }
}
