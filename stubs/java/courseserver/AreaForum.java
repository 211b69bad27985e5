// Replacement course server (a stand-in for the app's backend). This file holds the discussion forum area
// (API §3 L): boards (also for tree nodes of type 8), posts with paging and name search (type 9 shows the
// board attached to the node as study cards), the post detail with its replies, one reply, likes, delete of
// posts and replies, and new posts and replies with an attachment stored under
// ICourseFiles/upload/forum/<id>/ and served back. Its seed is courseserver/seed-forum.json.
package courseserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class AreaForum extends Area {
    public static class Board {
        public long discussionBoardsId;
        public long courseInfoId;
        /** Tree node (type 9) that shows this board as study cards, 0 = none. */
        public long treeId;
        public String boardsTitle;
        public String boardsDescription;
        public boolean boardsLock;
        public boolean boardsVisible = true;
        public String discussionBoardsPic;
        public int sort;
    }

    /** A post: top-level (parentId 0) or a reply (parentId = the top post, replyPostId = the post answered). */
    public static class Post {
        public long forumPostsId;
        public long discussionBoardsId;
        public long createUserId;
        public long parentId;
        public long replyPostId;
        /** "回复 张三：" when the reply answers another reply, else "". */
        public String replaceUser;
        public String postTitle;
        /** HTML as the app sends it. */
        public String postContent;
        public long forumAttachmentId;
        public String attachmentPath;
        public String attachmentName;
        public long createTime;
        public int scanNumber;
        public boolean setTop;
        public boolean setElite;
        public boolean postLock;
        public boolean anonymousPost;
        /** userInfoIds that liked the post. */
        public Set<Long> likedBy = new LinkedHashSet<Long>();
    }

    public final Map<Long, Board> boards = new LinkedHashMap<Long, Board>();
    public final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();

    @Override
    public void register(Router r) {
        r.add("searchDiscussionBoardsApp", this::boardList);
        r.add("newForumPostsListApp", this::postList);
        r.add("appraiseForumPostsApp", this::like);
        r.add("addForumPostsApp", this::addPost);
        r.add("deleteForumPostsApp", this::delete);
        r.add("newDetailPostApp", this::detail);
        r.add("newAddReplyApp", this::reply);
        r.add("newDetailRePostApp", this::onePost);
    }

    @Override
    public void reset(Store s) {
        boards.clear();
        posts.clear();
        JSONObject seed = s.seed("seed-forum.json");
        for (Board b : Store.list(seed, "boards", Board.class)) boards.put(b.discussionBoardsId, b);
        for (Post p : Store.list(seed, "posts", Post.class)) posts.put(p.forumPostsId, p);
    }

    @Override
    public Reply nodeContent(Req r, Model.TreeNode node) {
        if (node == null) return null;
        if (node.type == 8) return boardsReply(r, node.courseInfoId);
        if (node.type != 9) return null;
        Board b = boardOfNode(node.id);
        return postsReply(r, node.courseInfoId, canSee(r, b) ? b : null, node.name);
    }

    // ---- lookups ------------------------------------------------------------------------------

    /** The course's boards by sort; students see the visible ones only. */
    public List<Board> boardsOf(Store s, long courseInfoId, long userInfoId) {
        boolean teacher = s.isTeacher(userInfoId, courseInfoId);
        List<Board> l = new ArrayList<Board>();
        for (Board b : boards.values()) if (b.courseInfoId == courseInfoId && (teacher || b.boardsVisible)) l.add(b);
        Collections.sort(l, new Comparator<Board>() {
            public int compare(Board a, Board b) {
                if (a.sort != b.sort) return a.sort - b.sort;
                return Long.compare(a.discussionBoardsId, b.discussionBoardsId);
            }
        });
        return l;
    }

    public Board boardOfNode(long treeId) {
        for (Board b : boards.values()) if (treeId > 0 && b.treeId == treeId) return b;
        return null;
    }

    /** The board's top-level posts: set-top first, then newest. */
    public List<Post> topPosts(long discussionBoardsId) {
        List<Post> l = new ArrayList<Post>();
        for (Post p : posts.values()) if (p.discussionBoardsId == discussionBoardsId && p.parentId == 0) l.add(p);
        Collections.sort(l, new Comparator<Post>() {
            public int compare(Post a, Post b) {
                if (a.setTop != b.setTop) return a.setTop ? -1 : 1;
                if (a.createTime != b.createTime) return Long.compare(b.createTime, a.createTime);
                return Long.compare(b.forumPostsId, a.forumPostsId);
            }
        });
        return l;
    }

    /** Every reply under the top post, oldest first. */
    public List<Post> repliesOf(long topPostId) {
        List<Post> l = new ArrayList<Post>();
        for (Post p : posts.values()) if (p.parentId == topPostId) l.add(p);
        Collections.sort(l, new Comparator<Post>() {
            public int compare(Post a, Post b) {
                if (a.createTime != b.createTime) return Long.compare(a.createTime, b.createTime);
                return Long.compare(a.forumPostsId, b.forumPostsId);
            }
        });
        return l;
    }

    /** Replies of a top post: all below it; of a reply: those answering it. */
    private int replyCount(Post p) {
        int n = 0;
        for (Post x : posts.values()) if (p.parentId == 0 ? x.parentId == p.forumPostsId : x.replyPostId == p.forumPostsId) n++;
        return n;
    }

    private Board boardOf(Post p) {
        return boards.get(p.discussionBoardsId);
    }

    private Post top(Post p) {
        return p.parentId == 0 ? p : posts.get(p.parentId);
    }

    /** Whether the caller may see the board: a member of its course, and a teacher there if it is hidden. */
    private static boolean canSee(Req r, Board b) {
        return b != null && r.store.isMember(r.user.userInfoId, b.courseInfoId)
                && (b.boardsVisible || teacher(r, b.courseInfoId));
    }

    /** The post when the caller may see its board, else null. */
    private Post visible(Req r, long forumPostsId) {
        Post p = posts.get(forumPostsId);
        return p != null && canSee(r, boardOf(p)) ? p : null;
    }

    private static boolean teacher(Req r, long courseInfoId) {
        return r.store.isTeacher(r.user.userInfoId, courseInfoId);
    }

    /** The fields every post shape shares (list item; detail and reply add their own). */
    private Map<String, Object> postBean(Req r, Post p) {
        Board b = boardOf(p);
        long me = r.user.userInfoId;
        String content = Store.nz(p.postContent);
        boolean hasFile = p.attachmentPath != null && !p.attachmentPath.isEmpty();
        return Reply.obj("forumPostsId", p.forumPostsId, "discussionBoardsId", p.discussionBoardsId,
                "createUserId", p.createUserId, "trueName", AreaQa.shownName(r.store, p.createUserId, p.anonymousPost),
                "loginName", p.anonymousPost ? "" : AreaQa.loginName(r.store, p.createUserId),
                "personPictureUrl", AreaQa.avatar(r, p.createUserId, p.anonymousPost), "postTitle", Store.nz(p.postTitle),
                "postContent", content, "postContentLittle", Store.excerpt(content, 60),
                "createTime", Store.fmt(p.createTime), "postDate", Store.fmt(p.createTime),
                "postReplyNumber", replyCount(p), "scanNumber", p.scanNumber,
                "forumPostsAppraiseCount", p.likedBy.size(), "forumPostsAppraiseId", p.likedBy.contains(me) ? "1" : "",
                "forumPostsAppraiseCountIsLoginUser", p.likedBy.contains(me) ? 1 : 0,
                "forumAttachmentId", hasFile ? String.valueOf(p.forumAttachmentId) : "",
                "forumAttachmentUrl", AreaQa.url(r, p.attachmentPath), "forumAttachmentName", Store.nz(p.attachmentName),
                "attachment", hasFile, "boardsLock", b != null && b.boardsLock, "postLock", p.postLock,
                "setTop", p.setTop, "setElite", p.setElite, "anonymousPost", p.anonymousPost, "authorVisible", !p.anonymousPost,
                "receiveReplye", true, "beFavoriteNumber", 0, "postScore", 0, "postVerifyState", 1,
                "forumPostsCode", "", "forumPostsCount", 0, "replyPostId", p.replyPostId);
    }

    /** The boards for teachers (roleGroupId); students come through courseResourceList type 8. */
    private Reply boardList(Req r) {
        long course = r.lng("courseInfoId", -1);
        if (!r.store.isMember(r.user.userInfoId, course)) return Reply.cb1Error("您不是该课程的成员");
        return boardsReply(r, course);
    }

    private Reply boardsReply(Req r, long course) {
        Page<Board> page = Page.of(boardsOf(r.store, course, r.user.userInfoId), r.cur());
        List<Object> rows = new ArrayList<Object>();
        for (Board b : page.items) {
            List<Post> tops = topPosts(b.discussionBoardsId);
            int replies = 0;
            for (Post p : tops) replies += replyCount(p);
            List<Post> latest = new ArrayList<Post>(tops);
            Collections.sort(latest, new Comparator<Post>() {
                public int compare(Post a, Post b) {
                    return Long.compare(b.createTime, a.createTime);
                }
            });
            List<Object> recent = new ArrayList<Object>();
            for (Post p : latest.subList(0, Math.min(3, latest.size()))) recent.add(postBean(r, p));
            rows.add(Reply.obj("discussionBoardsId", b.discussionBoardsId, "courseInfoId", b.courseInfoId,
                    "boardsTitle", Store.nz(b.boardsTitle), "boardsDescription", Store.nz(b.boardsDescription),
                    "boardsLock", b.boardsLock, "boardsVisible", b.boardsVisible, "boardsToTarget", false,
                    "forumNumber", tops.size(), "replyNumber", replies, "postScore", 0, "replyScore", 0,
                    "beRecommendScore", 0, "beVerified", false, "isBlackUser", false,
                    "discussionBoardsPic", Store.nz(b.discussionBoardsPic), "forumPostsList", recent));
        }
        return Reply.json(Reply.arr(Reply.obj("returnType", 1, "isStudent", !teacher(r, course), "backBoards", false,
                "isOneFormupost", null, "page", page.json(), "discussionBoardsList", rows)));
    }

    /** One board's top posts, page cur, trueName filtering by the shown author name. */
    private Reply postList(Req r) {
        long course = r.lng("courseInfoId", -1);
        Board b = boards.get(r.lng("discussionBoardsId", -1));
        if (b == null || b.courseInfoId != course || !canSee(r, b)) return Reply.cb1Error("讨论区不存在");
        return postsReply(r, course, b, null);
    }

    /** The posts of board b (null: a card node with no board yet, shown empty under its own name). */
    private Reply postsReply(Req r, long course, Board b, String nodeName) {
        boolean teacher = teacher(r, course);
        List<Post> all = b == null ? new ArrayList<Post>() : topPosts(b.discussionBoardsId);
        String name = r.str("trueName");
        if (name != null) {
            String like = name.trim().toLowerCase(Locale.ROOT);
            List<Post> hit = new ArrayList<Post>();
            for (Post p : all) {
                if (AreaQa.shownName(r.store, p.createUserId, p.anonymousPost).toLowerCase(Locale.ROOT).contains(like)) hit.add(p);
            }
            all = hit;
        }
        Page<Post> page = Page.of(all, r.cur());
        List<Object> rows = new ArrayList<Object>();
        for (Post p : page.items) rows.add(postBean(r, p));
        boolean locked = b != null && b.boardsLock;
        return Reply.json(Reply.arr(Reply.obj("discussionBoardsName", b == null ? Store.nz(nodeName) : Store.nz(b.boardsTitle),
                "canPosts", b != null && !locked, "isBoardsLock", locked, "isStudent", !teacher, "isMyForumPosts", false,
                "deletePosts", teacher, "rePosts", !locked, "isBeVerified", false, "isBlackUser", false,
                "isOneFormupost", null, "page", page.json(), "newForumPostsList", rows)));
    }

    /** IsAppraise 0 likes the post, 1 takes the like back. */
    private Reply like(Req r) {
        Post p = visible(r, r.lng("forumPostsId", -1));
        if (p == null) return Reply.cb1Error("帖子不存在");
        Board b = boardOf(p);
        if (b.boardsLock || top(p) == null || top(p).postLock) return Reply.cb1Error("帖子已被锁定");
        boolean add = r.num("isAppraise", 0) == 0;
        if (add ? !p.likedBy.add(r.user.userInfoId) : !p.likedBy.remove(r.user.userInfoId)) {
            return Reply.cb1Error(add ? "您已经点过赞了" : "您还没有点赞");
        }
        return Reply.text("true");
    }

    private Post newPost(Req r, Board b, String content) {
        Post p = new Post();
        p.forumPostsId = r.store.nextId();
        p.discussionBoardsId = b.discussionBoardsId;
        p.createUserId = r.user.userInfoId;
        p.replaceUser = "";
        p.postTitle = "";
        p.postContent = content;
        p.createTime = r.store.now();
        String[] file = AreaQa.saveUpload(r, "forum", p.forumPostsId);
        p.attachmentPath = file == null ? "" : file[0];
        p.attachmentName = file == null ? "" : file[1];
        p.forumAttachmentId = file == null ? 0 : r.store.nextId();
        return p;
    }

    private static boolean blank(String html) {
        return html == null || Store.excerpt(html, 1).isEmpty();
    }

    /** A new top-level post in an open board (discussionBoardsId, else the board of treeId). */
    private Reply addPost(Req r) {
        long course = r.lng("courseInfoId", -1);
        Board b = r.has("discussionBoardsId") ? boards.get(r.lng("discussionBoardsId", -1)) : boardOfNode(r.lng("treeId", 0));
        if (b == null || b.courseInfoId != course || !canSee(r, b)) return Reply.cb1Error("讨论区不存在");
        if (b.boardsLock) return Reply.cb1Error("模块已被锁定");
        if (blank(r.str("postContent"))) return Reply.cb1Error("请输入内容");
        Post p = newPost(r, b, r.str("postContent"));
        posts.put(p.forumPostsId, p);
        return Reply.json(Reply.obj("result", true, "forumPostsId", p.forumPostsId));
    }

    /** A reply to forumPostsId (the top post or one of its replies) under the top post parentId. */
    private Reply reply(Req r) {
        Post target = visible(r, r.lng("forumPostsId", -1));
        if (target == null) return Reply.cb1Error("帖子不存在");
        Post top = top(target);
        if (top == null || (r.has("parentId") && r.lng("parentId", -1) != top.forumPostsId)) {
            return Reply.cb1Error("帖子不存在");
        }
        Board b = boardOf(top);
        if (b.boardsLock || top.postLock) return Reply.cb1Error("帖子已被锁定");
        if (blank(r.str("postContent"))) return Reply.cb1Error("请输入内容");
        Post p = newPost(r, b, r.str("postContent"));
        p.parentId = top.forumPostsId;
        p.replyPostId = target.forumPostsId;
        String to = r.str("parentUserName");
        p.replaceUser = to == null || to.trim().isEmpty() ? "" : "回复 " + to.trim() + "：";
        posts.put(p.forumPostsId, p);
        return Reply.json(Reply.obj("result", true, "forumPostsId", p.forumPostsId));
    }

    /**
     * Removes the post for a teacher of the course or its author: a top post with every reply, a reply
     * with the replies that answer it (and theirs). False when not found or not allowed.
     */
    private boolean deletePost(Req r, long forumPostsId) {
        Post p = visible(r, forumPostsId);
        if (p == null) return false;
        if (p.createUserId != r.user.userInfoId && !teacher(r, boardOf(p).courseInfoId)) return false;
        Set<Long> gone = new LinkedHashSet<Long>();
        gone.add(p.forumPostsId);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (Post x : posts.values()) {
                if ((gone.contains(x.parentId) || gone.contains(x.replyPostId)) && gone.add(x.forumPostsId)) grew = true;
            }
        }
        for (Long id : gone) posts.remove(id);
        return true;
    }

    private Reply delete(Req r) {
        return Reply.text(deletePost(r, r.lng("forumPostsId", -1)) ? "true" : "false");
    }

    /** The top post and one page of its replies; page 1 counts a view. */
    private Reply detail(Req r) {
        Post p = visible(r, r.lng("forumPostsId", -1));
        Post top = p == null ? null : top(p);
        if (top == null) return Reply.cb1Error("帖子不存在");
        Board b = boardOf(top);
        int cur = r.cur();
        if (cur == 1) top.scanNumber++;
        Page<Post> page = Page.of(repliesOf(top.forumPostsId), cur);
        List<Object> rows = new ArrayList<Object>();
        for (Post x : page.items) {
            Map<String, Object> o = postBean(r, x);
            o.put("replaceUser", Store.nz(x.replaceUser));
            o.put("postContentList", "");
            rows.add(o);
        }
        return Reply.json(Reply.arr(Reply.obj("discussionBoardsId", b.discussionBoardsId,
                "discussionBoardsName", Store.nz(b.boardsTitle), "forumPostsId", top.forumPostsId,
                "isBoardsLock", b.boardsLock, "postLock", top.postLock, "isStudent", !teacher(r, b.courseInfoId),
                "isBlackUser", false, "isBeVerified", false, "blackUserInfoId", null, "page", page.json(),
                "newForumPostsList", Reply.arr(postBean(r, top)), "newDetailPostsList", rows)));
    }

    /** One post (the original of a reply) with a numeric forumAttachmentId and the file's size. */
    private Reply onePost(Req r) throws IOException {
        Post p = visible(r, r.lng("forumPostsId", -1));
        if (p == null) return Reply.cbError("帖子不存在");
        Board b = boardOf(p);
        Post top = top(p);
        Map<String, Object> o = postBean(r, p);
        byte[] data = p.attachmentPath == null || p.attachmentPath.isEmpty() ? null : r.store.file(p.attachmentPath);
        o.put("forumAttachmentId", p.forumAttachmentId);
        o.put("resSize", data == null ? 0 : data.length);
        o.put("replaceUser", Store.nz(p.replaceUser));
        return Reply.json(Reply.arr(Reply.obj("discussionBoardsId", b.discussionBoardsId,
                "discussionBoardsName", Store.nz(b.boardsTitle), "forumPostsId", p.forumPostsId,
                "isBoardsLock", b.boardsLock, "postLock", top != null && top.postLock,
                "isStudent", !teacher(r, b.courseInfoId), "isBlackUser", false, "isBeVerified", false,
                "blackUserInfoId", null, "newForumPosts", o)));
    }
}
