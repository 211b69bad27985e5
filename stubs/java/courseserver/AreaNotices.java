// Replacement course server (a stand-in for the app's backend). This file holds the course announcements
// area (API §3 E): the announcements of one course for its members, and the legacy list over all of the
// user's courses. notices()/noticeBean() also serve the tree's announcement nodes (type 6).
package courseserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;

final class AreaNotices extends Area {
    @Override
    public void register(Router r) {
        r.add("selectMyCourseAnnouncementsICCApp", this::courseNotices);
        r.add("selectMyCourseAnnouncements", this::allMyNotices);
    }

    /**
     * Announcements of the courses visible now (begin reached, end not passed), set-top first, then newest;
     * treeId &gt; 0 keeps those filed under that tree node.
     */
    static List<Model.CourseAnnouncement> notices(Store s, Set<Long> courseIds, long treeId) {
        long now = s.now();
        List<Model.CourseAnnouncement> l = new ArrayList<Model.CourseAnnouncement>();
        for (Model.CourseAnnouncement a : s.courseAnnouncements.values()) {
            if (!courseIds.contains(a.courseInfoId) || (treeId > 0 && a.treeId != treeId)) continue;
            if (a.beginDate != 0 && a.beginDate > now) continue;
            if (a.endDate != 0 && a.endDate < now) continue;
            l.add(a);
        }
        Collections.sort(l, new Comparator<Model.CourseAnnouncement>() {
            public int compare(Model.CourseAnnouncement a, Model.CourseAnnouncement b) {
                if (a.setTop != b.setTop) return a.setTop ? -1 : 1;
                return Long.compare(b.createTime, a.createTime);
            }
        });
        return l;
    }

    /** One Notice as the app's bean reads it (ids as numbers). */
    static Map<String, Object> noticeBean(Store s, Model.CourseAnnouncement a) {
        Model.Course c = s.course(a.courseInfoId);
        return Reply.obj("courseAnnouncementId", a.courseAnnouncementId, "courseInfoId", a.courseInfoId,
                "createUserId", a.createUserId, "announcementTitle", Store.nz(a.announcementTitle),
                "announcementContent", Store.nz(a.announcementContent),
                "announcementContentLittle", Store.excerpt(a.announcementContent, 50),
                "courseTitle", c == null ? "" : Store.nz(c.courseTitle), "beginDate", Store.fmt(a.beginDate),
                "endDate", Store.fmt(a.endDate), "createTime", Store.fmt(a.createTime), "setTop", a.setTop,
                "attachmentUrl", Store.nz(a.attachmentUrl), "announcementAttachment", Store.nz(a.announcementAttachment));
    }

    private static List<Object> beans(Store s, List<Model.CourseAnnouncement> l) {
        List<Object> out = new ArrayList<Object>();
        for (Model.CourseAnnouncement a : l) out.add(noticeBean(s, a));
        return out;
    }

    /** One course's announcements for its members (object reply under ICCCallback). */
    private Reply courseNotices(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (r.store.course(course) == null || !r.store.isMember(r.user.userInfoId, course)) {
            return Reply.cbError("您不是该课程的成员");
        }
        Set<Long> ids = new HashSet<Long>();
        ids.add(course);
        Page<Model.CourseAnnouncement> page = Page.of(notices(r.store, ids, 0), r.cur());
        return Reply.json(Reply.obj("page", page.json(), "announcementList", beans(r.store, page.items)));
    }

    /** Announcements of every course of the user. */
    private Reply allMyNotices(Req r) {
        Set<Long> ids = new HashSet<Long>();
        for (Model.Course c : r.store.coursesOf(r.user.userInfoId)) ids.add(c.courseInfoId);
        Page<Model.CourseAnnouncement> page = Page.of(notices(r.store, ids, 0), r.cur());
        return Reply.json(Reply.obj("announcementList", beans(r.store, page.items), "page", page.json()));
    }
}
