// Replacement course server (a stand-in for the app's backend). This file holds the account area (API
// §3 A and B): log in, the update check, verify/exit login, profile header, unread count, find and reset
// password, registration checks and submit, user info, name, e-mail, avatar upload and password change.
package courseserver;

import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

final class AreaAccount extends Area {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    @Override
    public void register(Router r) {
        r.open("loginMobile", this::login);
        r.open("checkAppVersion", this::checkAppVersion);
        r.open("verifyLoginMobile", this::verifyLogin);
        r.add("exitMobile", this::exit);
        r.add("myPersonalInfo", this::personalInfo);
        r.add("systemNews", this::systemNews);
        r.open("findPassWord", this::findPassword);
        r.open("updataUserPass", this::resetPassword);
        r.open("loginNameCheckAction", this::loginNameCheck);
        r.open("emaileCheckAction", this::emailCheck);
        r.open("submitRegistInfo", this::submitRegist);
        r.add("loadAppUserInfo", this::userInfo);
        r.add("updateAppUserTrueName", this::updateTrueName);
        r.add("updateAppUserEmail", this::updateEmail);
        r.add("updateAppPersonPictureUrl", this::updatePicture);
        r.add("updateAppUserPassword", this::updatePassword);
    }

    /**
     * Wraps the text in the one-element array [{"message": text}] that login, password reset and
     * registration share as their reply shape.
     */
    private static Reply message(String text) {
        return Reply.json(Reply.arr(Reply.obj("message", text)));
    }

    /** A session cookie and "successful", or the refusal text. */
    private Reply login(Req r) {
        // The password is compared exactly as sent, without trimming. An unknown name and a wrong
        // password give the same refusal text.
        Model.User u = r.store.userByLogin(r.str("loginUser.loginName"));
        String pwd = r.str("loginUser.loginPassword");
        if (u == null || pwd == null || !pwd.equals(u.password)) return message("用户名或密码错误");
        Model.Session s = r.store.login(u);
        // previousLoginTime must be copied before lastLoginTime is overwritten; otherwise
        // personalInfo would show the current login instead of the one before it.
        u.previousLoginTime = u.lastLoginTime;
        u.lastLoginTime = s.created;
        return message("successful").header("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/");
    }

    /** Compares dotted version numbers part by part (missing parts are 0, non-digits ignored). */
    static int compareVersions(String a, String b) {
        // For example "1.10" against "1.9" compares 1 with 1, then 10 with 9, and returns 1.
        // "2.0.1" against "2.0" reads the missing third part as 0 and also returns 1.
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? digits(x[i]) : 0;
            long q = i < y.length ? digits(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static long digits(String s) {
        // Keeps only the digits, so "3b" reads as 3 and "rc" as 0. A digit run too long for a long
        // can only fail by overflow and becomes Long.MAX_VALUE.
        String d = s.replaceAll("\\D", "");
        if (d.isEmpty()) return 0;
        try {
            return Long.parseLong(d);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    /** Type 1 with the APK URL when the app's version is below the latest; mustUpdate below the minimum. */
    private Reply checkAppVersion(Req r) {
        Model.AppVersion v = r.store.version;
        // A client that sends no version is treated as "0", which is older than any latest that
        // has a nonzero part.
        String version = r.str("version", "0");
        boolean older = compareVersions(version, v.latest) < 0;
        // mustUpdate needs the version to be older than latest as well, and a null minimum never
        // forces it. With latest 2.0 and minimum 1.5, client 1.2 gets type 1 and mustUpdate true,
        // and client 1.8 gets type 1 and false.
        boolean must = older && v.minimum != null && compareVersions(version, v.minimum) < 0;
        return Reply.json(Reply.arr(Reply.obj("type", older ? 1 : 0, "mustUpdate", must,
                "url", older ? r.abs(v.apk) : "", "content", older ? Store.nz(v.content) : "")));
    }

    /** Public: whether the cookie's session is live. */
    private Reply verifyLogin(Req r) {
        return Reply.json(Reply.obj("message", r.user == null ? "未登录" : "已登录"));
    }

    /** Ends the session. */
    private Reply exit(Req r) {
        // Removing the id from the store's sessions means the cookie no longer finds a session
        // there; r.session must be present for this handler.
        r.store.sessions.remove(r.session.id);
        return Reply.json(Reply.obj("message", "successful"));
    }

    /** The profile header; lastLoginTime is the login before this one. */
    private Reply personalInfo(Req r) {
        Model.User u = r.user;
        // previousLoginTime is 0 until a second login has happened, so on the first login the
        // current login time is shown instead.
        long last = u.previousLoginTime != 0 ? u.previousLoginTime : u.lastLoginTime;
        return Reply.json(Reply.arr(Reply.obj("userInfoId", u.userInfoId, "trueName", Store.nz(u.trueName),
                "loginName", u.loginName, "login_userImage", Store.nz(u.personPictureUrl),
                "lastLoginTime", Store.fmt(last), "isExistCourse", !r.store.coursesOf(u.userInfoId).isEmpty(),
                "mobileFlg", true)));
    }

    /** "visible,unread" over the user's inbox of system announcements. */
    private Reply systemNews(Req r) {
        List<Model.SystemAnnouncement> inbox = AreaMessages.inbox(r.store, r.user.userInfoId);
        int unread = 0;
        // A visible announcement counts as unread when its readBy lacks the user. For example, 5
        // visible with 2 read gives the plain text "5,3", not JSON.
        for (Model.SystemAnnouncement a : inbox) if (!a.readBy.contains(r.user.userInfoId)) unread++;
        return Reply.text(inbox.size() + "," + unread);
    }

    /** Name and e-mail must match; the Base64 id is returned and one reset is allowed for that user. */
    private Reply findPassword(Req r) {
        Model.User u = r.store.userByLogin(r.str("loginName"));
        String mail = r.str("userEmail");
        // Only the submitted address is trimmed, and the match ignores case.
        if (u == null || mail == null || u.emaile == null || !u.emaile.equalsIgnoreCase(mail.trim())) {
            return Reply.json(Reply.arr(Reply.obj("message", "用户名与邮箱不匹配", "userInfoId", "")));
        }
        // Adding the id to pendingResets is the grant resetPassword checks. The returned id is the
        // decimal id text as UTF-8 in Base64, so id 12 becomes "MTI=".
        r.store.pendingResets.add(u.userInfoId);
        String id = Base64.getEncoder().encodeToString(String.valueOf(u.userInfoId).getBytes(Forms.UTF8));
        return Reply.json(Reply.arr(Reply.obj("message", "找回密码邮件已发送", "userInfoId", id)));
    }

    /** Only after findPassWord for the same user (the id as ForgetPW decoded it), once. */
    private Reply resetPassword(Req r) {
        long id = r.lng("userInfoId", -1);
        Model.User u = r.store.user(id);
        String pwd = r.str("loginPassWord");
        // Both the user and a pending grant are required. The grant is removed only after a valid
        // password is stored, so a too-short password leaves it for another try.
        if (u == null || !r.store.pendingResets.contains(id)) return message("重置密码失败，请先找回密码");
        if (pwd == null || pwd.trim().length() < 6) return message("密码至少6位");
        u.password = pwd.trim();
        r.store.pendingResets.remove(id);
        return message("重置密码成功");
    }

    private boolean emailTaken(Store s, String mail, long exceptUser) {
        for (Model.User u : s.users.values()) {
            if (u.userInfoId != exceptUser && u.emaile != null && u.emaile.equalsIgnoreCase(mail)) return true;
        }
        return false;
    }

    /** Plain 0 = taken (or unusable), 1 = free. */
    private Reply loginNameCheck(Req r) {
        String name = r.str("loginName");
        // A blank name also answers "0", so the client cannot tell blank from taken. The lookup
        // uses the trimmed name.
        return Reply.text(name == null || name.trim().isEmpty() || r.store.userByLogin(name.trim()) != null ? "0" : "1");
    }

    /** Plain 0 = taken (or not an address), 1 = free. */
    private Reply emailCheck(Req r) {
        String mail = r.str("emaile");
        // The address is trimmed once and that trimmed text is both format-checked and compared
        // with existing users.
        boolean free = mail != null && EMAIL.matcher(mail.trim()).matches() && !emailTaken(r.store, mail.trim(), -1);
        return Reply.text(free ? "1" : "0");
    }

    /** Creates the user (no course membership). */
    private Reply submitRegist(Req r) {
        String name = r.str("userInfo.loginName");
        String pwd = r.str("userInfo.loginPassword");
        String mail = r.str("userInfoDetails.emaile");
        // The checks run in this order and only the first failure is reported, so a taken name
        // hides a bad e-mail.
        if (name == null || name.trim().isEmpty()) return message("请输入用户名");
        if (r.store.userByLogin(name.trim()) != null) return message("用户名已存在");
        if (pwd == null || pwd.length() < 6) return message("密码至少6位");
        if (mail == null || !EMAIL.matcher(mail.trim()).matches()) return message("邮箱格式不正确");
        if (emailTaken(r.store, mail.trim(), -1)) return message("邮箱已被注册");
        Model.User u = new Model.User();
        // nextId supplies the id. The display name starts as the login name and the avatar as
        // empty, so personalInfo reports isExistCourse false until the user joins a course.
        u.userInfoId = r.store.nextId();
        u.loginName = name.trim();
        u.password = pwd;
        u.trueName = u.loginName;
        u.emaile = mail.trim();
        u.personPictureUrl = "";
        r.store.users.put(u.userInfoId, u);
        return message("注册成功");
    }

    private Reply userInfo(Req r) {
        Model.User u = r.user;
        return Reply.json(Reply.obj("result", true, "appUserInfo", Reply.obj("loginName", u.loginName,
                "trueName", Store.nz(u.trueName), "emaile", Store.nz(u.emaile),
                "personPictureUrl", Store.nz(u.personPictureUrl))));
    }

    private Reply updateTrueName(Req r) {
        String name = r.str("trueName");
        if (name == null || name.trim().isEmpty()) return Reply.cb1Error("姓名不能为空");
        // Length counts chars of the trimmed name, so 20 Chinese characters pass and 21 are
        // refused.
        if (name.trim().length() > 20) return Reply.cb1Error("姓名不能超过20个字");
        r.user.trueName = name.trim();
        return Reply.json(Reply.obj("result", true));
    }

    private Reply updateEmail(Req r) {
        String mail = r.str("emaile");
        if (mail == null || !EMAIL.matcher(mail.trim()).matches()) return Reply.cb1Error("邮箱格式不正确");
        if (emailTaken(r.store, mail.trim(), r.user.userInfoId)) return Reply.cb1Error("邮箱已被使用");
        r.user.emaile = mail.trim();
        return Reply.json(Reply.obj("result", true));
    }

    /** An image file part (any part name) plus the text part filename; stored under upload/avatar/. */
    private Reply updatePicture(Req r) {
        Forms.Part f = r.firstFile();
        if (f == null || f.data.length == 0) return Reply.cb1Error("请选择图片");
        // The extension comes from the filename text part when present, else from the file part's
        // own name. "Me.JPG" gives "jpg", while a name without a dot gives "", which the pattern
        // rejects.
        String name = r.str("filename", f.filename);
        String ext = name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (!Pattern.matches("png|jpe?g|gif|bmp|webp", ext)) return Reply.cb1Error("请选择图片文件");
        // The path joins user id and store time, so user 7 at now() 500 uploading a png gets
        // upload/avatar/7_500.png; that relative path is what personPictureUrl then holds.
        String path = "upload/avatar/" + r.user.userInfoId + "_" + r.store.now() + "." + ext;
        r.store.putFile(path, name, f.data);
        r.user.personPictureUrl = path;
        return Reply.json(Reply.obj("result", true, "personPictureUrl", path));
    }

    private Reply updatePassword(Req r) {
        String old = r.str("userOldPassword");
        String pwd = r.str("userNewPassword");
        // The old password is trimmed before the exact comparison, so it matches only a stored
        // password without surrounding spaces. The new one is stored trimmed.
        if (old == null || !old.trim().equals(r.user.password)) return Reply.cb1Error("原密码错误");
        if (pwd == null || pwd.trim().length() < 6) return Reply.cb1Error("新密码至少6位");
        r.user.password = pwd.trim();
        return Reply.json(Reply.obj("result", true));
    }
}
