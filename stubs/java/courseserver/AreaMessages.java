// Replacement course server (a stand-in for the app's backend). This file holds the system messages area
// (API §3 C): the inbox of system announcements with read and deleted flags per user.
package courseserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class AreaMessages extends Area {
    @Override
    public void register(Router r) {
        r.add("myAnnouncementList", this::list);
        r.add("readMyAnnouncement", this::read);
        r.add("deleteSystemAnnouncement", this::delete);
    }

    /** Announcements the user sees now (within their dates, not deleted), set-top first, then newest. */
    static List<Model.SystemAnnouncement> inbox(Store s, long userInfoId) {
        long now = s.now();
        List<Model.SystemAnnouncement> l = new ArrayList<Model.SystemAnnouncement>();
        for (Model.SystemAnnouncement a : s.systemAnnouncements.values()) {
            if (a.deletedBy.contains(userInfoId)) continue;
            if (a.beginDate != 0 && a.beginDate > now) continue;
            if (a.endDate != 0 && a.endDate < now) continue;
            l.add(a);
        }
        Collections.sort(l, new Comparator<Model.SystemAnnouncement>() {
            public int compare(Model.SystemAnnouncement a, Model.SystemAnnouncement b) {
                if (a.setTop != b.setTop) return a.setTop ? -1 : 1;
                return Long.compare(b.announcementDate, a.announcementDate);
            }
        });
        return l;
    }

    /** One page of the inbox (ids and dates as text, as MessageModel holds them) with isRead; without cur, all of it. */
    private Reply list(Req r) {
        List<Model.SystemAnnouncement> all = inbox(r.store, r.user.userInfoId);
        Page<Model.SystemAnnouncement> page = r.has("cur") ? Page.of(all, r.cur()) : Page.of(all, 1, Math.max(1, all.size()));
        List<Object> rows = new ArrayList<Object>();
        for (Model.SystemAnnouncement a : page.items) {
            Map<String, Object> o = Reply.obj("systemAnnouncementId", String.valueOf(a.systemAnnouncementId),
                    "announcementTitle", Store.nz(a.announcementTitle), "announcementContent", Store.nz(a.announcementContent),
                    "announcementDate", Store.fmt(a.announcementDate), "beginDate", Store.fmt(a.beginDate),
                    "endDate", Store.fmt(a.endDate), "createUserId", String.valueOf(a.createUserId), "setTop", a.setTop,
                    "attachmentUrl", Store.nz(a.attachmentUrl), "announcementAttachment", Store.nz(a.announcementAttachment),
                    "isRead", a.readBy.contains(r.user.userInfoId));
            rows.add(o);
        }
        return Reply.json(Reply.obj("page", page.json(), "announcementList", rows));
    }

    private Model.SystemAnnouncement visible(Req r) {
        long id = r.lng("systemAnnouncementId", -1);
        for (Model.SystemAnnouncement a : inbox(r.store, r.user.userInfoId)) if (a.systemAnnouncementId == id) return a;
        return null;
    }

    /** Marks one message read (drives the unread count of systemNews). */
    private Reply read(Req r) {
        Model.SystemAnnouncement a = visible(r);
        if (a == null) return Reply.cb1Error("消息不存在");
        a.readBy.add(r.user.userInfoId);
        return Reply.json(Reply.obj("result", true));
    }

    /** Hides one message for this user. */
    private Reply delete(Req r) {
        Model.SystemAnnouncement a = visible(r);
        if (a == null) return Reply.json(Reply.arr(Reply.obj("message", "消息不存在")));
        a.deletedBy.add(r.user.userInfoId);
        return Reply.json(Reply.arr(Reply.obj("message", "删除成功")));
    }
}
