/*
 * Data holder for a question and its answers, with get/set pairs around private fields and three
 * nested holders: PageBean for paging counters, QuestionBean for the question and ListAnswerBean
 * for each answer. No accessor does anything beyond reading or writing its field, so a getter
 * returns exactly what the last setter stored. Object and string fields stay null, and numbers and
 * flags stay zero or false, until set.
 */
package com.teltarel.model;

import java.util.List;

public class AnsweringQuestionDetailBean {


    private boolean sameAskFlg;
    private boolean canDel;
    /**
     * Typed Object, so the getter hands back whatever was stored, without conversion, and callers
     * must cast it.
     */
    private Object searchText;
    private int answerCount;
    /**
     * question and page are null until their setters run, so callers reading nested values must
     * check first.
     */
    private QuestionBean question;
    private int courseQuestionSameNumber;
    private String courseQuestionSameId;
    private boolean canClz;
    private String label;
    private boolean canAnswer;
    private PageBean page;
    /**
     * The list is kept by reference, so later changes to the list passed in show through
     * getListAnswer.
     */
    private List<ListAnswerBean> listAnswer;

    public boolean isSameAskFlg() {
        return sameAskFlg;
    }

    public void setSameAskFlg(boolean sameAskFlg) {
        this.sameAskFlg = sameAskFlg;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public Object getSearchText() {
        return searchText;
    }

    public void setSearchText(Object searchText) {
        this.searchText = searchText;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        // Stored on its own; it is not computed from the size of listAnswer.
        this.answerCount = answerCount;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    public void setQuestion(QuestionBean question) {
        this.question = question;
    }

    public int getCourseQuestionSameNumber() {
        return courseQuestionSameNumber;
    }

    public void setCourseQuestionSameNumber(int courseQuestionSameNumber) {
        this.courseQuestionSameNumber = courseQuestionSameNumber;
    }

    public String getCourseQuestionSameId() {
        return courseQuestionSameId;
    }

    public void setCourseQuestionSameId(String courseQuestionSameId) {
        this.courseQuestionSameId = courseQuestionSameId;
    }

    public boolean isCanClz() {
        return canClz;
    }

    public void setCanClz(boolean canClz) {
        this.canClz = canClz;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isCanAnswer() {
        return canAnswer;
    }

    public void setCanAnswer(boolean canAnswer) {
        this.canAnswer = canAnswer;
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public List<ListAnswerBean> getListAnswer() {
        return listAnswer;
    }

    public void setListAnswer(List<ListAnswerBean> listAnswer) {
        this.listAnswer = listAnswer;
    }

    /**
     * Five int counters; the comment below lists each one at its initial value of 0.
     */
    public static class PageBean {
        /**
         * cur : 0
         * pageCount : 0
         * delta : 0
         * endNum : 0
         * pageNum : 0
         */

        private int cur;
        /**
         * No accessor checks ranges, so cur can exceed pageCount or go negative if a caller sets
         * it that way.
         */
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
     * Fields of the question itself; ids are long, while roleGroupId and the counts are int.
     */
    public static class QuestionBean {

        private long courseQuestionId;
        private long createUserId;
        private String attachmentUrl;
        /**
         * ScanNumber and scanNumber are separate fields because Java names are case-sensitive;
         * getScanNumber and setScanNumber use this capitalized one.
         */
        private int ScanNumber;
        private boolean questionState;
        private boolean ifAnonymous;
        private boolean usualQuestion;
        private String questionDescribe;
        private String trueName;
        private String personPictureUrl;
        private int courseQuestionVerify;
        /**
         * Kept as a string; nothing here parses it.
         */
        private String createTime;
        private long courseInfoId;
        private String loginName;
        private String attachmentName;
        /**
         * Any int is accepted, including zero and negative values.
         */
        private int rewardScore;
        private int roleGroupId;
        private int scanNumber;

        public long getCourseQuestionId() {
            return courseQuestionId;
        }

        public void setCourseQuestionId(long courseQuestionId) {
            this.courseQuestionId = courseQuestionId;
        }

        public long getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(long createUserId) {
            this.createUserId = createUserId;
        }

        public String getAttachmentUrl() {
            return attachmentUrl;
        }

        public void setAttachmentUrl(String attachmentUrl) {
            this.attachmentUrl = attachmentUrl;
        }

        public int getScanNumber() {
            return ScanNumber;
        }

        public void setScanNumber(int ScanNumber) {
            this.ScanNumber = ScanNumber;
        }

        public boolean isQuestionState() {
            return questionState;
        }

        public void setQuestionState(boolean questionState) {
            this.questionState = questionState;
        }

        public boolean isIfAnonymous() {
            return ifAnonymous;
        }

        public void setIfAnonymous(boolean ifAnonymous) {
            this.ifAnonymous = ifAnonymous;
        }

        public boolean isUsualQuestion() {
            return usualQuestion;
        }

        public void setUsualQuestion(boolean usualQuestion) {
            this.usualQuestion = usualQuestion;
        }

        public String getQuestionDescribe() {
            return questionDescribe;
        }

        public void setQuestionDescribe(String questionDescribe) {
            this.questionDescribe = questionDescribe;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getPersonPictureUrl() {
            return personPictureUrl;
        }

        public void setPersonPictureUrl(String personPictureUrl) {
            this.personPictureUrl = personPictureUrl;
        }

        public int getCourseQuestionVerify() {
            return courseQuestionVerify;
        }

        public void setCourseQuestionVerify(int courseQuestionVerify) {
            this.courseQuestionVerify = courseQuestionVerify;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public long getCourseInfoId() {
            return courseInfoId;
        }

        public void setCourseInfoId(long courseInfoId) {
            this.courseInfoId = courseInfoId;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getAttachmentName() {
            return attachmentName;
        }

        public void setAttachmentName(String attachmentName) {
            this.attachmentName = attachmentName;
        }

        public int getRewardScore() {
            return rewardScore;
        }

        public void setRewardScore(int rewardScore) {
            this.rewardScore = rewardScore;
        }

        public int getRoleGroupId() {
            return roleGroupId;
        }

        public void setRoleGroupId(int roleGroupId) {
            this.roleGroupId = roleGroupId;
        }

    }

    /**
     * One answer entry; besides the answer fields it carries the answering user's login name, real
     * name, picture URL and anonymity flag.
     */
    public static class ListAnswerBean {


        private long courseQuestionAnswerId;
        private long courseQuestionId;
        private long answerUserId;
        private String loginName;
        private String trueName;
        private String personPictureUrl;
        private String answerDate;
        private String answerContent;
        /**
         * answerContent and answerContentAll have separate accessors, and nothing here derives one
         * from the other.
         */
        private String answerContentAll;
        private String attachmentName;
        private String attachmentUrl;
        /**
         * The is prefix in the field name gives the accessors the names isIsExcellentAnswer and
         * setIsExcellentAnswer.
         */
        private boolean isExcellentAnswer;
        private boolean ifAnonymous;
        private int roleGroupId;

        public String getAttachmentName() {
            return attachmentName;
        }

        public void setAttachmentName(String attachmentName) {
            this.attachmentName = attachmentName;
        }

        public long getCourseQuestionAnswerId() {
            return courseQuestionAnswerId;
        }

        public void setCourseQuestionAnswerId(long courseQuestionAnswerId) {
            this.courseQuestionAnswerId = courseQuestionAnswerId;
        }

        public long getCourseQuestionId() {
            return courseQuestionId;
        }

        public void setCourseQuestionId(long courseQuestionId) {
            this.courseQuestionId = courseQuestionId;
        }

        public boolean isIsExcellentAnswer() {
            return isExcellentAnswer;
        }

        /**
         * The parameter is capitalized, but it is assigned to the lowercase field.
         */
        public void setIsExcellentAnswer(boolean IsExcellentAnswer) {
            this.isExcellentAnswer = IsExcellentAnswer;
        }

        public String getAttachmentUrl() {
            return attachmentUrl;
        }

        public void setAttachmentUrl(String attachmentUrl) {
            this.attachmentUrl = attachmentUrl;
        }

        public String getAnswerDate() {
            return answerDate;
        }

        public void setAnswerDate(String answerDate) {
            this.answerDate = answerDate;
        }

        public boolean isIfAnonymous() {
            return ifAnonymous;
        }

        public void setIfAnonymous(boolean ifAnonymous) {
            this.ifAnonymous = ifAnonymous;
        }

        public long getAnswerUserId() {
            return answerUserId;
        }

        public void setAnswerUserId(long answerUserId) {
            this.answerUserId = answerUserId;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getPersonPictureUrl() {
            return personPictureUrl;
        }

        public void setPersonPictureUrl(String personPictureUrl) {
            this.personPictureUrl = personPictureUrl;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        /**
         * This field is itself named getRewardScore, so its accessors become getGetRewardScore and
         * setGetRewardScore. It is declared between methods but is an ordinary instance field.
         */
        private int getRewardScore;

        public int getGetRewardScore() {
            return getRewardScore;
        }

        public void setGetRewardScore(int getRewardScore) {
            this.getRewardScore = getRewardScore;
        }

        public String getAnswerContentAll() {
            return answerContentAll;
        }

        public void setAnswerContentAll(String answerContentAll) {
            this.answerContentAll = answerContentAll;
        }

        public int getRoleGroupId() {
            return roleGroupId;
        }

        public void setRoleGroupId(int roleGroupId) {
            this.roleGroupId = roleGroupId;
        }
    }
}
