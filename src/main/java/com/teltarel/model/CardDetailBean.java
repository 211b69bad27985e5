/*
 * Holds one mutable snapshot of a discussion board view: board-level flags and ids, paging numbers
 * in a nested PageBean, and two lists of per-post records, NewDetailPostsListBean and
 * NewForumPostsListBean. Callers fill every value through the setters and read it back through the
 * getters. No method computes, checks or converts anything, so every rule about ranges, nulls or
 * consistency between values has to be kept by whoever fills the bean. The nested types are
 * static, so they are built on their own, as in new CardDetailBean.PageBean(), and then attached
 * with setPage or placed in the lists.
 */
package com.teltarel.model;

import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves the booleans false, the longs
 * 0 and the references null until a setter runs.
 */
public class CardDetailBean {

    /**
     * This board-level post lock is separate from the postLock kept on each post bean, and nothing
     * here keeps the two in step.
     */
    private boolean postLock;
    /**
     * The four boolean fields whose names already start with "is" get accessors such as
     * isIsBlackUser and setIsBlackUser, so JavaBeans introspection reports the property as
     * "isBlackUser", not "blackUser"; renaming either the field or its accessors changes that
     * property name.
     */
    private boolean isBlackUser;
    private boolean isBeVerified;
    private boolean isStudent;
    /**
     * isBoardsLock is independent of the boardsLock field on each NewForumPostsListBean; setting
     * one does not touch the other.
     */
    private boolean isBoardsLock;
    /**
     * Declared as Object, so it can hold a value of any type or null. Readers must test its
     * runtime type before casting, because a cast to the wrong type throws ClassCastException at
     * the reader, not here.
     */
    private Object blackUserInfoId;
    /**
     * Stays null until setPage is called, so code that reads getPage().getCur() on a fresh bean
     * throws NullPointerException.
     */
    private PageBean page;
    /**
     * These ids are primitive longs, so "not set" cannot be told apart from a real id of 0. They
     * are not checked against the discussionBoardsId and forumPostsId kept inside each list entry.
     */
    private long discussionBoardsId;
    private String discussionBoardsName;
    private long forumPostsId;
    /**
     * Both lists start as null, not empty. An empty list and a missing list are therefore
     * different states that readers have to handle separately.
     */
    private List<NewDetailPostsListBean> newDetailPostsList;
    private List<NewForumPostsListBean> newForumPostsList;

    public boolean isPostLock() {
        return postLock;
    }

    public void setPostLock(boolean postLock) {
        this.postLock = postLock;
    }

    /**
     * The getter name repeats the "is" of the field name; see the field comment for the property
     * name that results.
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

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public boolean isIsStudent() {
        return isStudent;
    }

    public void setIsStudent(boolean isStudent) {
        this.isStudent = isStudent;
    }

    /**
     * Returns the stored reference exactly as it was set, with its runtime type unchanged.
     */
    public Object getBlackUserInfoId() {
        return blackUserInfoId;
    }

    public void setBlackUserInfoId(Object blackUserInfoId) {
        this.blackUserInfoId = blackUserInfoId;
    }

    /**
     * Returns the same List object passed to the setter, not a copy. Adding or removing entries
     * through either reference changes what this bean holds.
     */
    public List<NewForumPostsListBean> getNewForumPostsList() {
        return newForumPostsList;
    }

    /**
     * Stores the caller's list by reference. Later changes made by the caller to that list show up
     * through the getter, and passing null puts the field back to its starting state.
     */
    public void setNewForumPostsList(List<NewForumPostsListBean> newForumPostsList) {
        this.newForumPostsList = newForumPostsList;
    }

    public List<NewDetailPostsListBean> getNewDetailPostsList() {
        return newDetailPostsList;
    }

    /**
     * Like setNewForumPostsList, this keeps the caller's list reference rather than a copy, so the
     * two sides share one list.
     */
    public void setNewDetailPostsList(List<NewDetailPostsListBean> newDetailPostsList) {
        this.newDetailPostsList = newDetailPostsList;
    }

    /**
     * Static nested holder for paging numbers with no outer-instance link, so the same PageBean
     * object could be shared between two CardDetailBean objects and changes through one would show
     * in both.
     */
    public static class PageBean {

        /**
         * All five ints start at 0 and accept any value, negatives included. No relation such as
         * cur not exceeding pageCount is enforced, so a bean with cur 7 and pageCount 3 is stored
         * as given.
         */
        private int cur;
        private int pageCount;
        /**
         * Plain stored values: delta and endNum are not derived from cur, pageNum or pageCount
         * here, so changing one of them never updates the others.
         */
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
     * Static nested record for one post. It shares most of its fields with NewForumPostsListBean,
     * but the two types are unrelated by inheritance. Moving data between them means copying each
     * field, and this type alone has postContentList and replaceUser.
     */
    public static class NewDetailPostsListBean {

        /**
         * Typed as a single String rather than a List, and stored unchanged from the setter.
         */
        private String postContentList;
        /**
         * Numeric ids in this class are primitive longs, so an id that was never set reads as 0,
         * not null.
         */
        private long createUserId;
        private boolean receiveReplye;
        /**
         * Unlike the long ids, the attachment id is a String, so it can be null or hold any text.
         * forumAttachmentName and forumAttachmentUrl are separate fields that nothing links to it.
         */
        private String forumAttachmentId;
        private boolean anonymousPost;
        private long replyPostId;
        private String trueName;
        private boolean setTop;
        private String forumPostsCode;
        private String personPictureUrl;
        /**
         * The attachment flag is stored on its own, so it can be true while the attachment id,
         * name and url fields are still null.
         */
        private boolean attachment;
        private String forumAttachmentName;
        /**
         * Counters are int, start at 0 and take any value through their setters, including
         * negatives. They are only stored here and never incremented by this class.
         */
        private int scanNumber;
        private String loginName;
        private long forumPostsId;
        private String postTitle;
        private int postScore;
        private String postContent;
        private long discussionBoardsId;
        private String forumAttachmentUrl;
        private int postReplyNumber;
        private boolean authorVisible;
        private boolean postLock;
        /**
         * createTime and postDate are kept as Strings, so their format is whatever the setter
         * received. Comparing or sorting them compares text, not time.
         */
        private String createTime;
        private int forumPostsAppraiseCount;
        private int beFavoriteNumber;
        private String postDate;
        /**
         * Present on this type but not on NewForumPostsListBean, so a field-by-field copy between
         * the two drops it.
         */
        private String replaceUser;
        private boolean setElite;
        /**
         * An int with no range check, so any number set here is returned unchanged by
         * getPostVerifyState.
         */
        private int postVerifyState;
        /**
         * A separate int from forumPostsAppraiseCount, and neither value is derived from the
         * other.
         */
        private int forumPostsAppraiseCountIsLoginUser;


        public String getPostContentList() {
            return postContentList;
        }

        public void setPostContentList(String postContentList) {
            this.postContentList = postContentList;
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

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        /**
         * Because the field is named setTop, its accessors become isSetTop and setSetTop, and bean
         * introspection reports a property named "setTop". setElite follows the same pattern.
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

    /**
     * Static nested record for one post in the second list. It repeats the fields of
     * NewDetailPostsListBean except postContentList and replaceUser, and adds boardsLock,
     * forumPostsCount and forumPostsAppraiseId.
     */
    public static class NewForumPostsListBean {

        /**
         * Field names and types match those of NewDetailPostsListBean, so a field-by-field copy
         * between the two works without conversion for every shared field.
         */
        private boolean receiveReplye;
        private String personPictureUrl;
        private boolean attachment;
        private String forumAttachmentName;
        private long forumPostsId;
        private String forumAttachmentId;
        private int scanNumber;
        private String postTitle;
        private boolean authorVisible;
        private String postDate;
        private boolean postLock;
        private int postScore;
        private String trueName;
        private int beFavoriteNumber;
        private String postContent;
        private long discussionBoardsId;
        private String forumAttachmentUrl;
        private int postReplyNumber;
        private long createUserId;
        private String createTime;
        private boolean anonymousPost;
        private String loginName;
        private boolean setElite;
        private String forumPostsCode;
        private int postVerifyState;
        private int forumPostsAppraiseCountIsLoginUser;
        private int forumPostsAppraiseCount;
        /**
         * A per-post lock flag with no link to the outer bean's isBoardsLock or to any other
         * post's value.
         */
        private boolean boardsLock;
        /**
         * An int that starts at 0 and is set only by its setter; nothing here counts list entries
         * to fill it.
         */
        private int forumPostsCount;
        /**
         * Held as a String, while the post and board ids are longs, so callers must not assume
         * every id in this class has the same type.
         */
        private String forumPostsAppraiseId;
        private long replyPostId;
        private boolean setTop;


        /**
         * Returns the stored String unchanged, which is null if the setter was never called.
         */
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

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        /**
         * Named like NewDetailPostsListBean's accessor, so code that copies between the two types
         * can call isSetTop and setSetTop pairwise.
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

        /**
         * isBoardsLock on this nested type and isIsBoardsLock on the outer bean are two different
         * properties backed by two different fields.
         */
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
         * Per-post lock value; like the detail bean's postLock, it is independent of the outer
         * bean's postLock.
         */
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

        /**
         * Returns the int stored by the setter below with no change, 0 if it was never set.
         */
        public int getForumPostsAppraiseCountIsLoginUser() {
            return forumPostsAppraiseCountIsLoginUser;
        }

        public void setForumPostsAppraiseCountIsLoginUser(int forumPostsAppraiseCountIsLoginUser) {
            this.forumPostsAppraiseCountIsLoginUser = forumPostsAppraiseCountIsLoginUser;
        }
    }
}
