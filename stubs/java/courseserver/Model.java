// Replacement course server (a stand-in for the app's backend, run on 127.0.0.1 by the tests and the
// start command). This file holds the core entities the Store keeps: users, departments, courses, course
// roles, memberships, tree nodes, system and course announcements, sessions, uploads and the app version.
// Dates are epoch milliseconds (0 = none); the seed file may write them as "now-3d" or "2024-05-01 08:00".
package courseserver;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Model {
    private Model() {
    }

    public static class User {
        public long userInfoId;
        public String loginName;
        public String password;
        public String trueName;
        public String emaile;
        /** Relative to ICourseFiles/. */
        public String personPictureUrl;
        public long departmentId;
        public long lastLoginTime;
        public long previousLoginTime;
    }

    public static class Department {
        public long id;
        public long pId;
        public String name;
    }

    public static class Course {
        public long courseInfoId;
        public String courseTitle;
        public String blockName;
        public String descAttach;
        public String picUrl;
        public String appPicUrl;
        public String indexPicUrl;
        public String picUrl1;
        public long departmentId;
        /** userInfoId of the person in charge. */
        public long coursePrincipal;
        public long beginCourseDate;
        public long endCourseDate;
        public String chooseCourseMode;
        public boolean courseMessageShowFlg;
        public boolean appExamShowFlg;
        public boolean myBallotShowFlg;
        public boolean courseStudyShowFlg;
        public boolean myScoreShowFlg;
    }

    /** A role of one course: roleGroupId 3 teacher, 4 student; roleInfoId is the kind (7 = student). */
    public static class CourseRole {
        public long courseRoleId;
        public long courseInfoId;
        public String roleName;
        public int roleInfoId;
        public int roleGroupId;
        public int roleLevel;
        public boolean builtIn;
        public boolean enable;
        public long createUserId;
        public long createTime;
    }

    /** courseToUserRole: one user in one course role. A user may hold two in one course. */
    public static class Member {
        public long courseToUserRoleId;
        public long userInfoId;
        public long courseRoleId;
        public long courseInfoId;
        public int chooseState;
    }

    /** Course tree node; type 1 files, 2 image-text, 3 self-tests, 4/5 folders, 6 announcements, 7 Q&A, 8 boards, 9 one board. */
    public static class TreeNode {
        public long id;
        public long courseInfoId;
        public long pId;
        public String name;
        public int type;
        public boolean haveMenu;
        public int sort;
    }

    public static class SystemAnnouncement {
        public long systemAnnouncementId;
        public String announcementTitle;
        public String announcementContent;
        public long announcementDate;
        public long beginDate;
        public long endDate;
        public long createUserId;
        public boolean setTop;
        public String attachmentUrl;
        public String announcementAttachment;
        /** userInfoIds that have read it / removed it from their inbox. */
        public Set<Long> readBy = new LinkedHashSet<Long>();
        public Set<Long> deletedBy = new LinkedHashSet<Long>();
    }

    public static class CourseAnnouncement {
        public long courseAnnouncementId;
        public long courseInfoId;
        /** Tree node (type 6) it is filed under, 0 = none. */
        public long treeId;
        public long createUserId;
        public String announcementTitle;
        public String announcementContent;
        public long beginDate;
        public long endDate;
        public long createTime;
        public boolean setTop;
        public String attachmentUrl;
        public String announcementAttachment;
    }

    /** The update the server offers: versions below latest get it, versions below minimum must take it. */
    public static class AppVersion {
        public String latest;
        public String minimum;
        public String content;
        /** APK path under ICourseFiles/. */
        public String apk;
    }

    public static class Session {
        public String id;
        public long userInfoId;
        public long created;
        public long lastUsed;
    }

    /** A file uploaded at run time, served under ICourseFiles/ until the next reset. */
    public static class Upload {
        public String path;
        public String originalName;
        public byte[] data;
    }
}
