/*
 * Holds one page of a discussion listing as plain mutable objects in three levels. The outer bean
 * carries a PageBean, a few flags and a list of DiscussionBoardsListBean boards, and each board
 * holds its own list of ForumPostsListBean posts. No method computes, validates or copies
 * anything, so each getter returns exactly the value or reference last passed to its setter.
 * Before any setter runs, reference fields read as null, ints and longs as 0 and booleans as
 * false, so code walking the tree must handle a null list at every level.
 */
package com.teltarel.model;

import java.util.List;

/**
 * Outer container; it reaches the nested types only through its page and discussionBoardsList
 * fields.
 */
public class DiscussListBean {

    /**
     * Read through isBackBoards rather than a get method, the usual form for a boolean accessor.
     */
    private boolean backBoards;
    private PageBean page;
    /**
     * Typed as Object, so it accepts any value, such as a Boolean, a String or a nested map.
     * Readers must check the runtime type before casting, or a ClassCastException follows.
     */
    private Object isOneFormupost;
    /**
     * By JavaBeans naming, isIsStudent and setIsStudent together expose a property called
     * isStudent, which matches the field name.
     */
    private boolean isStudent;
    /**
     * Plain int with no range check; the setter stores zero and negative values as given.
     */
    private int returnType;
    /**
     * Stored by reference: the setter keeps the caller's list and the getter hands back that same
     * object, so adding to or clearing either one changes what this bean reports.
     */
    private List<DiscussionBoardsListBean> discussionBoardsList;

    public boolean isBackBoards() {
        return backBoards;
    }

    public void setBackBoards(boolean backBoards) {
        this.backBoards = backBoards;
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

    public boolean isIsStudent() {
        return isStudent;
    }

    public void setIsStudent(boolean isStudent) {
        this.isStudent = isStudent;
    }

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    /**
     * Returns null when setDiscussionBoardsList was never called; it never substitutes an empty
     * list.
     */
    public List<DiscussionBoardsListBean> getDiscussionBoardsList() {
        return discussionBoardsList;
    }

    public void setDiscussionBoardsList(List<DiscussionBoardsListBean> discussionBoardsList) {
        this.discussionBoardsList = discussionBoardsList;
    }

    /**
     * Static nested, so it can be built without an outer instance, as new
     * DiscussListBean.PageBean(). Its five ints are independent: no setter checks that cur stays
     * between 1 and pageCount, or ties endNum, delta or pageNum to the others.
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

        /**
         * Accepts any int; for example, with pageCount 5, a cur of 0 or 6 is stored unchanged.
         */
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
     * One board in the listing. Besides its own scalar fields it owns forumPostsList, which forms
     * the second level of the tree under DiscussListBean.
     */
    public static class DiscussionBoardsListBean {

        /**
         * A board-level score, separate from the postScore field on each ForumPostsListBean;
         * nothing here sums the post scores or copies one into the other.
         */
        private int postScore;
        private int replyNumber;
        private String boardsDescription;
        private boolean boardsLock;
        /**
         * Read through isIsBlackUser, which JavaBeans naming maps back to a property called
         * isBlackUser.
         */
        private boolean isBlackUser;
        private int beRecommendScore;
        /**
         * Each post below carries its own discussionBoardsId. No code keeps the two equal, so a
         * post may hold an id that differs from the board containing it.
         */
        private long discussionBoardsId;
        private String discussionBoardsPic;
        private int forumNumber;
        private long courseInfoId;
        private int replyScore;
        private boolean beVerified;
        private String boardsTitle;
        private boolean boardsVisible;
        private boolean boardsToTarget;
        /**
         * Stored by reference, like the outer list; the setter keeps the caller's list rather than
         * copying it.
         */
        private List<ForumPostsListBean> forumPostsList;

        public int getPostScore() {
            return postScore;
        }

        public void setPostScore(int postScore) {
            this.postScore = postScore;
        }

        public int getReplyNumber() {
            return replyNumber;
        }

        public void setReplyNumber(int replyNumber) {
            this.replyNumber = replyNumber;
        }

        public String getBoardsDescription() {
            return boardsDescription;
        }

        public void setBoardsDescription(String boardsDescription) {
            this.boardsDescription = boardsDescription;
        }

        public boolean isBoardsLock() {
            return boardsLock;
        }

        public void setBoardsLock(boolean boardsLock) {
            this.boardsLock = boardsLock;
        }

        public boolean isIsBlackUser() {
            return isBlackUser;
        }

        public void setIsBlackUser(boolean isBlackUser) {
            this.isBlackUser = isBlackUser;
        }

        public int getBeRecommendScore() {
            return beRecommendScore;
        }

        public void setBeRecommendScore(int beRecommendScore) {
            this.beRecommendScore = beRecommendScore;
        }

        public long getDiscussionBoardsId() {
            return discussionBoardsId;
        }

        public void setDiscussionBoardsId(long discussionBoardsId) {
            this.discussionBoardsId = discussionBoardsId;
        }

        public String getDiscussionBoardsPic() {
            return discussionBoardsPic;
        }

        public void setDiscussionBoardsPic(String discussionBoardsPic) {
            this.discussionBoardsPic = discussionBoardsPic;
        }

        public int getForumNumber() {
            return forumNumber;
        }

        public void setForumNumber(int forumNumber) {
            this.forumNumber = forumNumber;
        }

        public long getCourseInfoId() {
            return courseInfoId;
        }

        public void setCourseInfoId(long courseInfoId) {
            this.courseInfoId = courseInfoId;
        }

        public int getReplyScore() {
            return replyScore;
        }

        public void setReplyScore(int replyScore) {
            this.replyScore = replyScore;
        }

        public boolean isBeVerified() {
            return beVerified;
        }

        public void setBeVerified(boolean beVerified) {
            this.beVerified = beVerified;
        }

        public String getBoardsTitle() {
            return boardsTitle;
        }

        public void setBoardsTitle(String boardsTitle) {
            this.boardsTitle = boardsTitle;
        }

        public boolean isBoardsVisible() {
            return boardsVisible;
        }

        public void setBoardsVisible(boolean boardsVisible) {
            this.boardsVisible = boardsVisible;
        }

        public boolean isBoardsToTarget() {
            return boardsToTarget;
        }

        public void setBoardsToTarget(boolean boardsToTarget) {
            this.boardsToTarget = boardsToTarget;
        }

        /**
         * Returns null when setForumPostsList was never called, so iterating the result needs a
         * null check first.
         */
        public List<ForumPostsListBean> getForumPostsList() {
            return forumPostsList;
        }

        public void setForumPostsList(List<ForumPostsListBean> forumPostsList) {
            this.forumPostsList = forumPostsList;
        }

        /**
         * One post under a board, nested two levels deep. It holds many independent fields with
         * plain accessors and, like its parents, does no checks or conversions.
         */
        public static class ForumPostsListBean {

            private boolean anonymousPost;
            private int appraiseNumber;
            private boolean attachment;
            private boolean authorVisible;
            private int beFavoriteNumber;
            /**
             * Kept as an unparsed String. postDate is a separate String field, and nothing here
             * derives one from the other.
             */
            private String createTime;
            private long createUserId;
            private long discussionBoardsId;
            private String forumAttachmentName;
            private String forumPostsCode;
            private long forumPostsId;
            private long lastReplyUserId;
            private String loginName;
            /**
             * Object-typed, unlike the String picture field discussionBoardsPic on the board. Any
             * value can be stored here, so readers must check its type before use.
             */
            private Object personPictureUrl;
            private String postContent;
            private int postLevel;
            private boolean postLock;
            /**
             * postReplyNumber and replyNumber are two separate counters, each with its own
             * accessors; setting one leaves the other unchanged.
             */
            private int postReplyNumber;
            private int postScore;
            private String postTitle;
            /**
             * Stored as a raw int with no range check.
             */
            private int postVerifyState;
            private int replyNumber;
            private long replyPostId;
            private long roleMenuId;
            private int scanNumber;
            private boolean setElite;
            private boolean setTop;
            private String trueName;
            /**
             * An int, while the other ids in this class are long, so a value above
             * Integer.MAX_VALUE (2147483647) cannot be held here.
             */
            private int userCourseRoleId ;

            /**
             * Independent of postContent; no code shortens postContent or copies it into this
             * field.
             */
            private String postContentLittle;

            /**
             * Its accessors isReceiveReplye and setReceiveReplye keep the field's spelling, so the
             * bean property name is receiveReplye.
             */
            private boolean receiveReplye;

            public boolean isReceiveReplye() {
                return receiveReplye;
            }

            public void setReceiveReplye(boolean receiveReplye) {
                this.receiveReplye = receiveReplye;
            }

            public long getCreateUserId() {
                return createUserId;
            }

            public void setCreateUserId(long createUserId) {
                this.createUserId = createUserId;
            }

            public int getReplyNumber() {
                return replyNumber;
            }

            public void setReplyNumber(int replyNumber) {
                this.replyNumber = replyNumber;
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
             * The doubled word in setSetTop and isSetTop comes from the field name setTop; the
             * bean property is still setTop.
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

            public Object getPersonPictureUrl() {
                return personPictureUrl;
            }

            public void setPersonPictureUrl(Object personPictureUrl) {
                this.personPictureUrl = personPictureUrl;
            }

            public boolean isAttachment() {
                return attachment;
            }

            public void setAttachment(boolean attachment) {
                this.attachment = attachment;
            }

            public int getPostLevel() {
                return postLevel;
            }

            public void setPostLevel(int postLevel) {
                this.postLevel = postLevel;
            }

            public String getForumAttachmentName() {
                return forumAttachmentName;
            }

            public void setForumAttachmentName(String forumAttachmentName) {
                this.forumAttachmentName = forumAttachmentName;
            }

            public int getScanNumber() {
                return scanNumber;
            }

            public void setScanNumber(int scanNumber) {
                this.scanNumber = scanNumber;
            }

            public String getLoginName() {
                return loginName;
            }

            public void setLoginName(String loginName) {
                this.loginName = loginName;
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

            public long getLastReplyUserId() {
                return lastReplyUserId;
            }

            public void setLastReplyUserId(long lastReplyUserId) {
                this.lastReplyUserId = lastReplyUserId;
            }

            public int getAppraiseNumber() {
                return appraiseNumber;
            }

            public void setAppraiseNumber(int appraiseNumber) {
                this.appraiseNumber = appraiseNumber;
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

            public int getUserCourseRoleId() {
                return userCourseRoleId;
            }

            public void setUserCourseRoleId(int userCourseRoleId) {
                this.userCourseRoleId = userCourseRoleId;
            }

            public long getDiscussionBoardsId() {
                return discussionBoardsId;
            }

            public void setDiscussionBoardsId(long discussionBoardsId) {
                this.discussionBoardsId = discussionBoardsId;
            }

            /**
             * Reads a field declared further down; a Java method can use any field of its class
             * whatever the declaration order.
             */
            public String getForumAttachmentUrl() {
                return forumAttachmentUrl;
            }

            public void setForumAttachmentUrl(String forumAttachmentUrl) {
                this.forumAttachmentUrl = forumAttachmentUrl;
            }

            public long getRoleMenuId() {
                return roleMenuId;
            }

            public void setRoleMenuId(long roleMenuId) {
                this.roleMenuId = roleMenuId;
            }

            /**
             * Declared after its own accessors. Position in the class body has no effect on
             * behaviour, so it can be moved next to forumAttachmentName without changing anything.
             */
            private String forumAttachmentUrl;

            public boolean isAuthorVisible() {
                return authorVisible;
            }

            public void setAuthorVisible(boolean authorVisible) {
                this.authorVisible = authorVisible;
            }

            public int getPostReplyNumber() {
                return postReplyNumber;
            }

            public void setPostReplyNumber(int postReplyNumber) {
                this.postReplyNumber = postReplyNumber;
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

            /**
             * Like forumAttachmentUrl, this field is declared after its accessors, with the same
             * lack of effect. It is independent of createTime.
             */
            private String postDate;
            public boolean isSetElite() {
                return setElite;
            }

            /**
             * Like setSetTop, this setter doubles the word because the field is named setElite.
             */
            public void setSetElite(boolean setElite) {
                this.setElite = setElite;
            }

            public int getPostVerifyState() {
                return postVerifyState;
            }

            public void setPostVerifyState(int postVerifyState) {
                this.postVerifyState = postVerifyState;
            }


        }
    }
}
