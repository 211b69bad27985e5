// Replacement course server (a stand-in for the app's backend). This file holds the course content area
// (API §3 F and M): the course tree (resourceStructure), courseResourceList by the node's type (1 resources,
// 2 image-text pages, 6 announcements here; any other type is asked of the areas through Area.nodeContent:
// 7 AreaQa, 8 and 9 AreaForum, 3 an exam area), ratings one per user, and view tracking. Its seed is
// courseserver/seed-content.json; the resource files ship under courseserver/files/res/.
package courseserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AreaContent extends Area {
    /** A file of a type-1 node, under ICourseFiles/&lt;resFileUrl&gt;. */
    public static class Resource {
        public long resourceInfoId;
        public long courseInfoId;
        public long treeId;
        public String resTitle;
        public String resAbstract;
        public String resSortName;
        public String mediaTypeName;
        /** Icon code: 1 video, 3 audio, 4 text, 6 thumbnail (picUrl), 7 doc, 8 ppt, 9 pdf, 10 excel, 11 other. */
        public String viewer;
        public String picUrl;
        public String resFileUrl;
        public int scanNumber;
        public int downloadNumber;
        public int sort;
    }

    /** One user's rating of a resource: 5 有用, 3 一般, 0 没用. */
    public static class Rating {
        public long resourceInfoId;
        public long userInfoId;
        public int score;
    }

    /** A resource opened by a player or viewer and closed again (end 0 while open). */
    public static class View {
        public long viewId;
        public long resourceInfoId;
        public long treeId;
        public long userInfoId;
        public long start;
        public long end;
    }

    /** An image-text item of a type-2 node with its pages; "{files}" in a page stands for the ICourseFiles URL. */
    public static class ImageText {
        public long imageTextMessageId;
        public long courseInfoId;
        public long treeId;
        public String title;
        public int sort;
        public List<ImagePage> pages = new ArrayList<ImagePage>();
    }

    public static class ImagePage {
        public long imageTextMessagePageId;
        public String pageTitle;
        public String content;
        public int dictionaryOrder;
    }

    public final Map<Long, Resource> resources = new LinkedHashMap<Long, Resource>();
    public final List<Rating> ratings = new ArrayList<Rating>();
    public final List<View> views = new ArrayList<View>();
    public final Map<Long, ImageText> imageTexts = new LinkedHashMap<Long, ImageText>();

    @Override
    public void register(Router r) {
        r.add("resourceStructure", this::structure);
        r.add("courseResourceList", this::nodeList);
        r.add("startResourceViewApp", this::startView);
        r.add("updateResourceViewApp", this::endView);
        r.add("resAppreiseCount", this::ratingCounts);
        r.add("addAppreise", this::rate);
    }

    @Override
    public void reset(Store s) {
        resources.clear();
        ratings.clear();
        views.clear();
        imageTexts.clear();
        JSONObject seed = s.seed("seed-content.json");
        for (Resource x : Store.list(seed, "resources", Resource.class)) resources.put(x.resourceInfoId, x);
        ratings.addAll(Store.list(seed, "ratings", Rating.class));
        for (ImageText x : Store.list(seed, "imageTexts", ImageText.class)) imageTexts.put(x.imageTextMessageId, x);
    }

    /** The course's nodes flat (ids as text, haveMenu always present); empty for a non-member. */
    private Reply structure(Req r) {
        long course = r.lng("courseInfoId", -1);
        List<Object> out = new ArrayList<Object>();
        if (!r.store.isMember(r.user.userInfoId, course)) return Reply.json(out);
        for (Model.TreeNode n : r.store.nodesOf(course)) {
            out.add(Reply.obj("id", String.valueOf(n.id), "pId", String.valueOf(n.pId), "name", Store.nz(n.name),
                    "type", String.valueOf(n.type), "haveMenu", n.haveMenu));
        }
        return Reply.json(out);
    }

    /** The list shape Resource reads for a node with nothing it can show (also its error form). */
    private static Reply none(String message) {
        return Reply.json(Reply.arr(Reply.obj("returnType", 0, "message", message,
                "page", Page.of(new ArrayList<Object>(), 1).json())));
    }

    /** A refusal in the protocol of the screen that asks for this node type. */
    private static Reply refuse(int type, String message) {
        if (type == 6) return Reply.cbError(message);
        if (type == 7 || type == 8 || type == 9) return Reply.cb1Error(message);
        return none(message);
    }

    /** TreeId 0 or absent is the whole course's resources; otherwise by the node's type. */
    private Reply nodeList(Req r) throws Exception {
        long course = r.lng("courseInfoId", -1);
        long treeId = r.lng("treeId", 0);
        Model.TreeNode node = treeId > 0 ? r.store.node(treeId) : null;
        int type = node == null ? 1 : node.type;
        if (r.store.course(course) == null || (treeId > 0 && (node == null || node.courseInfoId != course))) {
            return refuse(type, "目录不存在");
        }
        if (!r.store.isMember(r.user.userInfoId, course)) return refuse(type, "您不是该课程的成员");
        if (type == 1) return resourceList(r, course, node);
        if (type == 2) return imageTextList(r, node);
        if (type == 6) return noticeList(r, course, node);
        for (Area a : r.store.areas()) {
            Reply reply = a.nodeContent(r, node);
            if (reply != null) return reply;
        }
        return none("暂无数据");
    }

    private static final Comparator<Resource> BY_SORT = new Comparator<Resource>() {
        public int compare(Resource a, Resource b) {
            if (a.sort != b.sort) return a.sort - b.sort;
            return Long.compare(a.resourceInfoId, b.resourceInfoId);
        }
    };

    /** The node's resources, or with node null every resource of the course, in tree order. */
    public List<Resource> resourcesOf(Store s, long courseInfoId, Model.TreeNode node) {
        List<Resource> l = new ArrayList<Resource>();
        if (node != null) {
            for (Resource x : resources.values()) if (x.treeId == node.id) l.add(x);
            Collections.sort(l, BY_SORT);
            return l;
        }
        List<Model.TreeNode> nodes = s.nodesOf(courseInfoId);
        for (Model.TreeNode n : ordered(nodes, 0)) l.addAll(resourcesOf(s, courseInfoId, n));
        return l;
    }

    /** The nodes below parent depth first, as the tree shows them. */
    private static List<Model.TreeNode> ordered(List<Model.TreeNode> nodes, long parent) {
        List<Model.TreeNode> out = new ArrayList<Model.TreeNode>();
        for (Model.TreeNode n : nodes) {
            if (n.pId != parent) continue;
            out.add(n);
            out.addAll(ordered(nodes, n.id));
        }
        return out;
    }

    private Reply resourceList(Req r, long course, Model.TreeNode node) {
        Page<Resource> page = Page.of(resourcesOf(r.store, course, node), r.cur());
        List<Object> rows = new ArrayList<Object>();
        for (Resource x : page.items) {
            rows.add(Reply.obj("resourceInfoId", x.resourceInfoId, "resTitle", Store.nz(x.resTitle),
                    "resAbstract", Store.nz(x.resAbstract), "resSortName", Store.nz(x.resSortName),
                    "mediaTypeName", Store.nz(x.mediaTypeName), "scanNumber", x.scanNumber,
                    "downloadNumber", x.downloadNumber, "picUrl", Store.nz(x.picUrl),
                    "resFileUrl", Store.nz(x.resFileUrl), "viewer", Store.nz(x.viewer)));
        }
        String oss = "http://" + r.host() + "/ICourseFiles";
        return Reply.json(Reply.arr(Reply.obj("returnType", 1, "message", rows.isEmpty() ? "暂无资源" : "",
                "OSSURL", oss, "page", page.json(), "myMobileResourceList", rows)));
    }

    /** The node's image-text items in order, with their pages by dictionaryOrder. */
    public List<ImageText> imageTextsOf(long treeId) {
        List<ImageText> l = new ArrayList<ImageText>();
        for (ImageText x : imageTexts.values()) if (x.treeId == treeId) l.add(x);
        Collections.sort(l, new Comparator<ImageText>() {
            public int compare(ImageText a, ImageText b) {
                if (a.sort != b.sort) return a.sort - b.sort;
                return Long.compare(a.imageTextMessageId, b.imageTextMessageId);
            }
        });
        return l;
    }

    private Reply imageTextList(Req r, Model.TreeNode node) {
        Page<ImageText> page = Page.of(imageTextsOf(node.id), r.cur());
        String files = "http://" + r.host() + "/ICourseFiles";
        List<Object> items = new ArrayList<Object>();
        for (ImageText x : page.items) {
            List<ImagePage> pages = new ArrayList<ImagePage>(x.pages);
            Collections.sort(pages, new Comparator<ImagePage>() {
                public int compare(ImagePage a, ImagePage b) {
                    return a.dictionaryOrder - b.dictionaryOrder;
                }
            });
            List<Object> rows = new ArrayList<Object>();
            for (ImagePage p : pages) {
                rows.add(Reply.obj("imageTextMessageId", String.valueOf(x.imageTextMessageId),
                        "imageTextMessagePageId", String.valueOf(p.imageTextMessagePageId),
                        "imageTextMessageTitle", Store.nz(x.title), "pageTitle", Store.nz(p.pageTitle),
                        "imageTextMessageContent", Store.nz(p.content).replace("{files}", files),
                        "dictionaryOrder", p.dictionaryOrder));
            }
            items.add(Reply.obj("imageTextMessageId", String.valueOf(x.imageTextMessageId),
                    "imageTextMessagePageList", rows));
        }
        return Reply.json(Reply.arr(Reply.obj("returnType", 2, "message", items.isEmpty() ? "暂无数据" : "",
                "page", page.json(), "myMobileImageTextList", items)));
    }

    /** Type 6: the announcements filed under the node (ICCCallback: an array). */
    private Reply noticeList(Req r, long course, Model.TreeNode node) {
        Set<Long> ids = new HashSet<Long>();
        ids.add(course);
        Page<Model.CourseAnnouncement> page = Page.of(AreaNotices.notices(r.store, ids, node.id), r.cur());
        List<Object> rows = new ArrayList<Object>();
        for (Model.CourseAnnouncement a : page.items) rows.add(AreaNotices.noticeBean(r.store, a));
        return Reply.json(Reply.arr(Reply.obj("page", page.json(), "courseAnnouncements", rows)));
    }
    /** The resource when the caller is a member of its course, else null. */
    private Resource visible(Req r) {
        Resource x = resources.get(r.lng("resourceInfoId", -1));
        return x != null && r.store.isMember(r.user.userInfoId, x.courseInfoId) ? x : null;
    }

    /** A player or viewer opened the resource: one more view, and an open view record. */
    private Reply startView(Req r) {
        Resource x = visible(r);
        if (x == null) return Reply.cb1Error("资源不存在");
        x.scanNumber++;
        View v = new View();
        v.viewId = r.store.nextId();
        v.resourceInfoId = x.resourceInfoId;
        v.treeId = r.lng("treeId", x.treeId);
        v.userInfoId = r.user.userInfoId;
        v.start = r.store.now();
        views.add(v);
        return Reply.json(Reply.obj("result", true, "viewId", v.viewId));
    }

    /** Closes the caller's latest open view of the resource. */
    private Reply endView(Req r) {
        Resource x = visible(r);
        if (x == null) return Reply.cb1Error("资源不存在");
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i);
            if (v.resourceInfoId == x.resourceInfoId && v.userInfoId == r.user.userInfoId && v.end == 0) {
                v.end = r.store.now();
                return Reply.json(Reply.obj("result", true, "seconds", (v.end - v.start) / 1000));
            }
        }
        return Reply.cb1Error("没有打开的浏览记录");
    }

    /** How many rated the resource 5, 3 and 0 (as text). */
    private Reply ratingCounts(Req r) {
        Resource x = visible(r);
        if (x == null) return Reply.cb1Error("资源不存在");
        int high = 0;
        int middle = 0;
        int low = 0;
        for (Rating g : ratings) {
            if (g.resourceInfoId != x.resourceInfoId) continue;
            if (g.score == 5) high++;
            else if (g.score == 3) middle++;
            else low++;
        }
        return Reply.json(Reply.obj("highScore", String.valueOf(high), "middleScore", String.valueOf(middle),
                "lowScore", String.valueOf(low)));
    }

    /** One rating (5, 3 or 0) per user and resource. */
    private Reply rate(Req r) {
        Resource x = visible(r);
        if (x == null) return Reply.json(Reply.obj("message", "资源不存在"));
        int score = r.num("appreisescore", -1);
        if (score != 5 && score != 3 && score != 0) return Reply.json(Reply.obj("message", "评价无效"));
        for (Rating g : ratings) {
            if (g.resourceInfoId == x.resourceInfoId && g.userInfoId == r.user.userInfoId) {
                return Reply.json(Reply.obj("message", "您已经评价过了"));
            }
        }
        Rating g = new Rating();
        g.resourceInfoId = x.resourceInfoId;
        g.userInfoId = r.user.userInfoId;
        g.score = score;
        ratings.add(g);
        return Reply.json(Reply.obj("message", "评价成功"));
    }
}
