/*
 * Holds the state for viewing a forum post's replies: flags about the viewer and the board, ids
 * and name of the board and post, and one nested post record with its author, attachment, counters
 * and moderation flags. Every field is private and is read or written only through its getter and
 * setter pair. These accessors store and return values unchanged, with no checks, copying or
 * derived values. Unset fields keep Java defaults: null for Strings and the nested record, 0 for
 * numbers, and false for flags.
 */
package com.teltarel.model;

public class ViewTheReplyBean {

    /**
     * Booleans named isX get accessors isIsX and setIsX; under JavaBeans naming both resolve to
     * the property isX, so bean-based tools pair the getter with the setter.
     */
    private boolean isStudent;
    /**
     * Declared Object, so any value is stored and returned as is; callers must test its runtime
     * type before casting, or a wrong cast throws ClassCastException.
     */
    private Object blackUserInfoId;
    /**
     * Separate from the postLock and boardsLock fields of NewForumPostsBean; nothing here copies
     * one into the other, so they can disagree.
     */
    private boolean postLock;
    private boolean isBlackUser;
    private boolean isBeVerified;
    private boolean isBoardsLock;
    /**
     * These two ids are also held inside NewForumPostsBean; setting one copy leaves the other
     * unchanged.
     */
    private long discussionBoardsId;
    private long forumPostsId;
    private String discussionBoardsName;
    /**
     * Starts null, so getNewForumPosts returns null until setNewForumPosts is called.
     */
    private NewForumPostsBean newForumPosts;

    public boolean isPostLock() {
        return postLock;
    }

    public void setPostLock(boolean postLock) {
        this.postLock = postLock;
    }

    public boolean isIsBlackUser() {
        return isBlackUser;
    }

    /**
     * The parameter name drops the is prefix, so the bare assignment reaches the field without
     * needing this.
     */
    public void setIsBlackUser(boolean blackUser) {
        isBlackUser = blackUser;
    }

    public boolean isIsBeVerified() {
        return isBeVerified;
    }

    public void setIsBeVerified(boolean beVerified) {
        isBeVerified = beVerified;
    }

    public boolean isIsBoardsLock() {
        return isBoardsLock;
    }

    public void setIsBoardsLock(boolean boardsLock) {
        isBoardsLock = boardsLock;
    }

    /**
     * Returns 0 until set, since long fields default to zero.
     */
    public long getDiscussionBoardsId() {
        return discussionBoardsId;
    }

    public void setDiscussionBoardsId(long discussionBoardsId) {
        this.discussionBoardsId = discussionBoardsId;
    }

    public long getForumPostsId() {
        return forumPostsId;
    }

    public void setForumPostsId(long forumPostsId) {
        this.forumPostsId = forumPostsId;
    }

    public String getDiscussionBoardsName() {
        return discussionBoardsName;
    }

    public void setDiscussionBoardsName(String discussionBoardsName) {
        this.discussionBoardsName = discussionBoardsName;
    }

    /**
     * Returns the stored reference itself, so changes made through it are also seen by this bean.
     */
    public NewForumPostsBean getNewForumPosts() {
        return newForumPosts;
    }

    public void setNewForumPosts(NewForumPostsBean newForumPosts) {
        this.newForumPosts = newForumPosts;
    }

    public boolean isIsStudent() {
        return isStudent;
    }

    public void setIsStudent(boolean student) {
        isStudent = student;
    }

    /**
     * Hands back exactly the object that was set, with its runtime type unchanged.
     */
    public Object getBlackUserInfoId() {
        return blackUserInfoId;
    }

    public void setBlackUserInfoId(Object blackUserInfoId) {
        this.blackUserInfoId = blackUserInfoId;
    }

    /**
     * Static nested, so it holds no link to an enclosing ViewTheReplyBean and can be built and
     * filled on its own; ids are long, while counts, scores and states are int.
     */
    public static class NewForumPostsBean {

        private long createUserId;
        private boolean receiveReplye;
        private long forumAttachmentId;
        private int forumPostsCount;
        /**
         * anonymousPost and authorVisible are independent flags, and neither setter changes the
         * other.
         */
        private boolean anonymousPost;
        private long replyPostId;
        /**
         * trueName, loginName, replaceUser and personPictureUrl are plain Strings stored without
         * null or empty checks.
         */
        private String trueName;
        private boolean setTop;
        private String forumPostsCode;
        private String personPictureUrl;
        private boolean attachment;
        private String loginName;
        private String forumAttachmentName;
        private int scanNumber;
        private long forumPostsId;
        private String postTitle;
        private int resSize;
        private int postScore;
        private String postContent;
        private boolean boardsLock;
        private long discussionBoardsId;
        /**
         * The attachment url, name and id are kept beside the attachment flag, but no code here
         * checks that they agree.
         */
        private String forumAttachmentUrl;
        /**
         * postReplyNumber and forumPostsCount are separate ints; setting one does not update the
         * other.
         */
        private int postReplyNumber;
        private boolean authorVisible;
        private boolean postLock;
        private String createTime;
        private int forumPostsAppraiseCount;
        private int beFavoriteNumber;
        private String postDate;
        private String replaceUser;
        private boolean setElite;
        private int postVerifyState;
        /**
         * Typed int even though the name reads like a flag; its getter returns the stored number
         * unchanged.
         */
        private int forumPostsAppraiseCountIsLoginUser;

        public long getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(long createUserId) {
            this.createUserId = createUserId;
        }

        /**
         * The getter and setter keep the field's spelling, so the bean property is receiveReplye.
         */
        public boolean isReceiveReplye() {
            return receiveReplye;
        }

        public void setReceiveReplye(boolean receiveReplye) {
            this.receiveReplye = receiveReplye;
        }

        public long getForumAttachmentId() {
            return forumAttachmentId;
        }

        public void setForumAttachmentId(long forumAttachmentId) {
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

        /**
         * replyPostId stays 0 until set, since long fields default to zero.
         */
        public void setReplyPostId(long replyPostId) {
            this.replyPostId = replyPostId;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        /**
         * A field named setTop yields the accessors isSetTop and setSetTop under JavaBeans naming;
         * setElite follows the same pattern.
         */
        public boolean isSetTop() {
            return setTop;
        }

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

        /**
         * Counter setters accept any int, including negative values; nothing here validates or
         * increments them.
         */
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

        public int getResSize() {
            return resSize;
        }

        public void setResSize(int resSize) {
            this.resSize = resSize;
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

        /**
         * Independent of the outer ViewTheReplyBean.postLock; the two are set separately.
         */
        public boolean isPostLock() {
            return postLock;
        }

        public void setPostLock(boolean postLock) {
            this.postLock = postLock;
        }

        /**
         * Times and dates are kept as raw Strings, with no parsing or format check here.
         */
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

        public String getReplaceUser() {
            return replaceUser;
        }

        public void setReplaceUser(String replaceUser) {
            this.replaceUser = replaceUser;
        }

        public boolean isSetElite() {
            return setElite;
        }

        public void setSetElite(boolean setElite) {
            this.setElite = setElite;
        }

        /**
         * Any int is stored; this class does not define what each state value means.
         */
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
