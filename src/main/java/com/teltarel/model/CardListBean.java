/*
 * Holds one page of a board's post listing as plain mutable data. The outer bean carries
 * board-level flags and a name, a PageBean with five paging integers, and a list of
 * NewForumPostsListBean entries, one per post. No method here does more than read or assign its
 * own field, so nothing checks values, links fields or keeps them consistent; whatever fills the
 * bean must do that. Both nested classes are static, so they can be built and filled on their own,
 * then attached through setPage and setNewForumPostsList. Unset fields keep Java defaults: false
 * for booleans, 0 for numbers, and null for strings, the Object field, the page and the list.
 */
package com.teltarel.model;

import java.util.List;

public class CardListBean {

    private boolean isMyForumPosts;
    private boolean deletePosts;
    private String discussionBoardsName;
    private boolean rePosts;
    /**
     * Null until setPage is called; the getter hands back that same PageBean instance, so editing
     * it through the getter changes this bean's paging directly.
     */
    private PageBean page;
    private boolean canPosts;
    /**
     * Typed as Object rather than boolean, so it can hold any value, including null, and readers
     * must check or cast its type; its accessor uses get rather than is, because JavaBeans allows
     * the is prefix only for boolean properties.
     */
    private Object isOneFormupost;
    private boolean isStudent;
    private boolean isBeVerified;
    private boolean isBlackUser;
    /**
     * Separate from the boardsLock field of each NewForumPostsListBean; nothing in this class
     * copies one to the other, so the board-level flag and a post's flag can disagree.
     */
    private boolean isBoardsLock;
    /**
     * Stored by reference: the setter assigns the caller's list without copying and the getter
     * returns that same object, so later changes made through either side are seen by both. It
     * stays null until set, so readers must handle null as well as an empty list.
     */
    private List<NewForumPostsListBean> newForumPostsList;

    public boolean isCanPosts() {
        return canPosts;
    }

    public void setCanPosts(boolean canPosts) {
        this.canPosts = canPosts;
    }

    public boolean isDeletePosts() {
        return deletePosts;
    }

    public void setDeletePosts(boolean deletePosts) {
        this.deletePosts = deletePosts;
    }

    /**
     * The doubled is in the accessor names follows from a field that already starts with is;
     * JavaBeans introspection reads this pair as a property named isBlackUser, and the same
     * applies to isIsBeVerified, isIsBoardsLock, isIsMyForumPosts and isIsStudent.
     */
    public boolean isIsBlackUser() {
        return isBlackUser;
    }

    public void setIsBlackUser(boolean isBlackUser) {
        this.isBlackUser = isBlackUser;
    }

    public boolean isIsBeVerified() {
        return isBeVerified;
    }

    public void setIsBeVerified(boolean isBeVerified) {
        this.isBeVerified = isBeVerified;
    }

    public boolean isIsBoardsLock() {
        return isBoardsLock;
    }

    public void setIsBoardsLock(boolean isBoardsLock) {
        this.isBoardsLock = isBoardsLock;
    }

    public String getDiscussionBoardsName() {
        return discussionBoardsName;
    }

    public void setDiscussionBoardsName(String discussionBoardsName) {
        this.discussionBoardsName = discussionBoardsName;
    }

    public boolean isRePosts() {
        return rePosts;
    }

    public void setRePosts(boolean rePosts) {
        this.rePosts = rePosts;
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public Object getIsOneFormupost() {
        return isOneFormupost;
    }

    public void setIsOneFormupost(Object isOneFormupost) {
        this.isOneFormupost = isOneFormupost;
    }

    public boolean isIsMyForumPosts() {
        return isMyForumPosts;
    }

    public void setIsMyForumPosts(boolean isMyForumPosts) {
        this.isMyForumPosts = isMyForumPosts;
    }

    public boolean isIsStudent() {
        return isStudent;
    }

    public void setIsStudent(boolean isStudent) {
        this.isStudent = isStudent;
    }

    public List<NewForumPostsListBean> getNewForumPostsList() {
        return newForumPostsList;
    }

    public void setNewForumPostsList(List<NewForumPostsListBean> newForumPostsList) {
        this.newForumPostsList = newForumPostsList;
    }

    /**
     * Five independent ints with no checks: nothing keeps cur within pageCount or relates delta,
     * endNum and pageNum to the others, and negative values are stored as given, so any paging
     * arithmetic must be done and validated by the code that fills or reads it.
     */
    public static class PageBean {

        private int cur;
        private int pageCount;
        private int delta;
        private int endNum;
        private int pageNum;

        public int getCur() {
            return cur;
        }

        public void setCur(int cur) {
            this.cur = cur;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public int getDelta() {
            return delta;
        }

        public void setDelta(int delta) {
            this.delta = delta;
        }

        public int getEndNum() {
            return endNum;
        }

        public void setEndNum(int endNum) {
            this.endNum = endNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /**
     * One post entry in the listing, filled field by field through its setters with no constructor
     * logic, so every value is exactly what the filler supplied.
     */
    public static class NewForumPostsListBean {

        private long replyPostId;
        /**
         * Attachment and appraise identifiers are Strings, while the post, reply, board and user
         * identifiers are longs, so comparing the two kinds needs an explicit conversion.
         */
        private String forumAttachmentId;
        private long forumPostsId;
        private String postTitle;
        /**
         * Numeric counters such as this score and the reply, appraise, favorite, post and scan
         * counts default to 0, so a count never set reads the same as a genuine zero.
         */
        private int postScore;
        private String postContent;
        private boolean boardsLock;
        private long discussionBoardsId;
        private int postReplyNumber;
        private boolean authorVisible;
        private String forumAttachmentUrl;
        private boolean postLock;
        /**
         * Stored as raw text with no parsing or format check, as is postDate, so any string,
         * including null, is kept; ordering by these fields would compare text, not time.
         */
        private String createTime;
        private boolean receiveReplye;
        private int forumPostsAppraiseCount;
        private int beFavoriteNumber;
        private String postDate;
        /**
         * Field names beginning with set make the mutators read setSetElite and setSetTop;
         * introspection still treats the properties as setElite and setTop.
         */
        private boolean setElite;
        private long createUserId;
        /**
         * Plain int with no allowed range enforced here; whatever values mark verification states
         * are set and interpreted elsewhere.
         */
        private int postVerifyState;
        private String trueName;
        private String forumPostsCode;
        private String forumAttachmentName;
        private int forumPostsCount;
        private boolean attachment;
        private boolean setTop;
        /**
         * Kept apart from postContent: nothing here derives one from the other, so updating
         * postContent leaves this field unchanged.
         */
        private String postContentLittle;
        private int forumPostsAppraiseCountIsLoginUser;
        /**
         * Unlike CursorModel's image setters, setPersonPictureUrl stores the string unchanged,
         * with no server prefix added.
         */
        private String personPictureUrl;
        private int scanNumber;
        private String forumPostsAppraiseId;
        private String loginName;
        /**
         * Independent of authorVisible; neither flag is computed from the other, so the filler
         * must set both to match.
         */
        private boolean anonymousPost;

        public String getForumPostsAppraiseId() {
            return forumPostsAppraiseId;
        }

        public void setForumPostsAppraiseId(String forumPostsAppraiseId) {
            this.forumPostsAppraiseId = forumPostsAppraiseId;
        }

        public long getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(long createUserId) {
            this.createUserId = createUserId;
        }

        public boolean isReceiveReplye() {
            return receiveReplye;
        }

        public void setReceiveReplye(boolean receiveReplye) {
            this.receiveReplye = receiveReplye;
        }

        public String getForumAttachmentId() {
            return forumAttachmentId;
        }

        public void setForumAttachmentId(String forumAttachmentId) {
            this.forumAttachmentId = forumAttachmentId;
        }

        public int getForumPostsCount() {
            return forumPostsCount;
        }

        public void setForumPostsCount(int forumPostsCount) {
            this.forumPostsCount = forumPostsCount;
        }

        public boolean isAnonymousPost() {
            return anonymousPost;
        }

        public void setAnonymousPost(boolean anonymousPost) {
            this.anonymousPost = anonymousPost;
        }

        public long getReplyPostId() {
            return replyPostId;
        }

        public void setReplyPostId(long replyPostId) {
            this.replyPostId = replyPostId;
        }

        public String getPostContentLittle() {
            return postContentLittle;
        }

        public void setPostContentLittle(String postContentLittle) {
            this.postContentLittle = postContentLittle;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public boolean isSetTop() {
            return setTop;
        }

        /**
         * The field's own name starts with set, which is why this mutator is named setSetTop.
         */
        public void setSetTop(boolean setTop) {
            this.setTop = setTop;
        }

        public String getForumPostsCode() {
            return forumPostsCode;
        }

        public void setForumPostsCode(String forumPostsCode) {
            this.forumPostsCode = forumPostsCode;
        }

        public String getPersonPictureUrl() {
            return personPictureUrl;
        }

        public void setPersonPictureUrl(String personPictureUrl) {
            this.personPictureUrl = personPictureUrl;
        }

        public boolean isAttachment() {
            return attachment;
        }

        public void setAttachment(boolean attachment) {
            this.attachment = attachment;
        }

        public String getForumAttachmentName() {
            return forumAttachmentName;
        }

        public void setForumAttachmentName(String forumAttachmentName) {
            this.forumAttachmentName = forumAttachmentName;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public int getScanNumber() {
            return scanNumber;
        }

        public void setScanNumber(int scanNumber) {
            this.scanNumber = scanNumber;
        }

        public long getForumPostsId() {
            return forumPostsId;
        }

        public void setForumPostsId(long forumPostsId) {
            this.forumPostsId = forumPostsId;
        }

        public String getPostTitle() {
            return postTitle;
        }

        public void setPostTitle(String postTitle) {
            this.postTitle = postTitle;
        }

        public int getPostScore() {
            return postScore;
        }

        public void setPostScore(int postScore) {
            this.postScore = postScore;
        }

        public String getPostContent() {
            return postContent;
        }

        public void setPostContent(String postContent) {
            this.postContent = postContent;
        }

        public boolean isBoardsLock() {
            return boardsLock;
        }

        public void setBoardsLock(boolean boardsLock) {
            this.boardsLock = boardsLock;
        }

        public long getDiscussionBoardsId() {
            return discussionBoardsId;
        }

        public void setDiscussionBoardsId(long discussionBoardsId) {
            this.discussionBoardsId = discussionBoardsId;
        }

        public String getForumAttachmentUrl() {
            return forumAttachmentUrl;
        }

        public void setForumAttachmentUrl(String forumAttachmentUrl) {
            this.forumAttachmentUrl = forumAttachmentUrl;
        }

        public int getPostReplyNumber() {
            return postReplyNumber;
        }

        public void setPostReplyNumber(int postReplyNumber) {
            this.postReplyNumber = postReplyNumber;
        }

        public boolean isAuthorVisible() {
            return authorVisible;
        }

        public void setAuthorVisible(boolean authorVisible) {
            this.authorVisible = authorVisible;
        }

        public boolean isPostLock() {
            return postLock;
        }

        public void setPostLock(boolean postLock) {
            this.postLock = postLock;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getForumPostsAppraiseCount() {
            return forumPostsAppraiseCount;
        }

        public void setForumPostsAppraiseCount(int forumPostsAppraiseCount) {
            this.forumPostsAppraiseCount = forumPostsAppraiseCount;
        }

        public int getBeFavoriteNumber() {
            return beFavoriteNumber;
        }

        public void setBeFavoriteNumber(int beFavoriteNumber) {
            this.beFavoriteNumber = beFavoriteNumber;
        }

        public String getPostDate() {
            return postDate;
        }

        public void setPostDate(String postDate) {
            this.postDate = postDate;
        }

        public boolean isSetElite() {
            return setElite;
        }

        public void setSetElite(boolean setElite) {
            this.setElite = setElite;
        }

        public int getPostVerifyState() {
            return postVerifyState;
        }

        public void setPostVerifyState(int postVerifyState) {
            this.postVerifyState = postVerifyState;
        }

        public int getForumPostsAppraiseCountIsLoginUser() {
            return forumPostsAppraiseCountIsLoginUser;
        }

        public void setForumPostsAppraiseCountIsLoginUser(int forumPostsAppraiseCountIsLoginUser) {
            this.forumPostsAppraiseCountIsLoginUser = forumPostsAppraiseCountIsLoginUser;
        }
    }
}
