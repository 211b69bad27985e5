/*
 * Carries one page of a question list: flags for the menu and for asking, counts per question
 * category, a paging block and the question entries themselves. The outer bean holds a PageBean
 * and a List of QueListBean. None of the three classes computes, validates or links values, so
 * each field keeps what its setter last received, or the Java default (false, 0, null) if it was
 * never set. Keeping the counts, the page block and the list size consistent is left to whoever
 * fills the bean.
 */
package com.teltarel.model;

import java.util.List;

public class AnsweringQuestionListBean {

    /**
     * Both flags default to false, so a bean that was never given them reads as showing no menu
     * and granting no right to ask.
     */
    private boolean haveMenu;   /*获取列表菜单的判断是否显示*/
    private boolean askFlg;     /*提问权限*/
    /**
     * Each count is set on its own; nothing here checks that allQuestionCount equals the size of
     * queList or the sum of the other counts.
     */
    private int myQuestionCount; /*我的提问*/
    private int myAnswerQuestionCount;
    private int usualQuestionCount;
    private int allQuestionCount; /*所有问题*/
    private int toAnswerQuestionCount; /*待解答*/
    /**
     * Null until setPage is called, so readers must check it before reading cur or pageCount.
     */
    private PageBean page;
    /**
     * An unset int is 0, so a bean that was never given a returnType reads as the failure case;
     * the int type also accepts values other than 0 and 1 without complaint.
     */
    private int returnType;  /*0接口失败，1接口成功*/
    /**
     * Null until setQueList is called, so an empty result and a missing list look different to
     * callers.
     */
    private List<QueListBean> queList;

    public boolean isHaveMenu() {
        return haveMenu;
    }

    public void setHaveMenu(boolean haveMenu) {
        this.haveMenu = haveMenu;
    }

    public boolean isAskFlg() {
        return askFlg;
    }

    public void setAskFlg(boolean askFlg) {
        this.askFlg = askFlg;
    }

    public int getMyQuestionCount() {
        return myQuestionCount;
    }

    public void setMyQuestionCount(int myQuestionCount) {
        this.myQuestionCount = myQuestionCount;
    }

    public int getMyAnswerQuestionCount() {
        return myAnswerQuestionCount;
    }

    public void setMyAnswerQuestionCount(int myAnswerQuestionCount) {
        this.myAnswerQuestionCount = myAnswerQuestionCount;
    }

    public int getUsualQuestionCount() {
        return usualQuestionCount;
    }

    public void setUsualQuestionCount(int usualQuestionCount) {
        this.usualQuestionCount = usualQuestionCount;
    }

    public int getAllQuestionCount() {
        return allQuestionCount;
    }

    public void setAllQuestionCount(int allQuestionCount) {
        this.allQuestionCount = allQuestionCount;
    }

    public int getToAnswerQuestionCount() {
        return toAnswerQuestionCount;
    }

    public void setToAnswerQuestionCount(int toAnswerQuestionCount) {
        this.toAnswerQuestionCount = toAnswerQuestionCount;
    }

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public List<QueListBean> getQueList() {
        return queList;
    }

    /**
     * Stores the caller's list by reference rather than a copy, so later changes to that list show
     * through getQueList, and the reverse.
     */
    public void setQueList(List<QueListBean> queList) {
        this.queList = queList;
    }

    /**
     * Plain holder of paging numbers; the setters accept any int, including a cur larger than
     * pageCount or a negative value, with no range check.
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
     * One question entry in the list. Identifier types are mixed: the question ids are Strings
     * while createUserId and courseInfoId are longs, so comparing them across fields needs a
     * conversion by the caller.
     */
    public static class QueListBean {
        /**
         * closeAuthority : 是否显示关闭的功能，true显示，false不显示
         * questionState : 问题状态，true进行中，false已关闭
         * courseQuestionSameNumber : 相似问题的个数
         * questionDescribeLittle : 问题描述的概括
         * ifAnonymous : 是否匿名，true为匿名
         * usualQuestion : true为常见问题
         */

        private String attachmentUrl;   //附件的路径
        /**
         * The attachment url and name are separate fields; either may be null while the other is
         * set.
         */
        private String attachmentName;  //附件的名字
        private String courseQuestionSameId;  //相似问题的ID
        private String courseQuestionId;  //问题的ID
        /**
         * Defaults to 0, so an entry whose creator was never set cannot be told apart from a real
         * id of 0.
         */
        private long createUserId;        //用户的ID
        /**
         * Defaults to false, which by the notes above means the close function stays hidden for an
         * entry that was never given this flag.
         */
        private boolean closeAuthority;   //关闭的权限有这个
        /**
         * Defaults to false, so an entry whose state was never set reads as closed rather than in
         * progress.
         */
        private boolean questionState;     //当前的问题状态
        /**
         * When this is true, trueName and personPictureUrl are still stored as given; nothing in
         * this class clears or hides them.
         */
        private boolean ifAnonymous;
        private boolean usualQuestion;
        private int questionAnswerNumber;
        private String questionDescribe;
        private String trueName;
        private String questionDescribeLittle; /*问题描述*/
        /**
         * JavaBeans introspection strips the leading "is" from the getter isIsUsualQuestionAgain,
         * so tools that map by property name see the name isUsualQuestionAgain, matching this
         * field.
         */
        private boolean isUsualQuestionAgain;
        private String personPictureUrl;
        private int courseQuestionVerify;
        /**
         * The similar-question count and courseQuestionSameId are set independently; a count of 0
         * alongside a non-null id is not rejected.
         */
        private int courseQuestionSameNumber;
        /**
         * Kept as plain text with no parsing or format check, so any ordering or arithmetic by
         * date needs parsing by the caller.
         */
        private String createTime;
        private long courseInfoId;
        private int scanNumber;
        private boolean delAuthority;
        private boolean sameAskFlg;
        /**
         * Holds only the value last set; the time-based change described is not computed in this
         * class, so a stored entry keeps its old score until it is set again.
         */
        private int rewardScore;          //根据时间而变化的悬赏分数
        /**
         * Only the value 1 has a stated meaning; any other id is stored unchecked.
         */
        private int roleGroupId;          //1为学生


        public String getAttachmentUrl() {
            return attachmentUrl;
        }

        public void setAttachmentUrl(String attachmentUrl) {
            this.attachmentUrl = attachmentUrl;
        }

        public String getAttachmentName() {
            return attachmentName;
        }

        public void setAttachmentName(String attachmentName) {
            this.attachmentName = attachmentName;
        }

        public String getCourseQuestionSameId() {
            return courseQuestionSameId;
        }

        public void setCourseQuestionSameId(String courseQuestionSameId) {
            this.courseQuestionSameId = courseQuestionSameId;
        }

        public String getCourseQuestionId() {
            return courseQuestionId;
        }

        public void setCourseQuestionId(String courseQuestionId) {
            this.courseQuestionId = courseQuestionId;
        }

        public long getCreateUserId() {
            return createUserId;
        }

        public void setCreateUserId(long createUserId) {
            this.createUserId = createUserId;
        }

        public boolean isCloseAuthority() {
            return closeAuthority;
        }

        public void setCloseAuthority(boolean closeAuthority) {
            this.closeAuthority = closeAuthority;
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

        public int getQuestionAnswerNumber() {
            return questionAnswerNumber;
        }

        public void setQuestionAnswerNumber(int questionAnswerNumber) {
            this.questionAnswerNumber = questionAnswerNumber;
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

        public String getQuestionDescribeLittle() {
            return questionDescribeLittle;
        }

        public void setQuestionDescribeLittle(String questionDescribeLittle) {
            this.questionDescribeLittle = questionDescribeLittle;
        }

        public boolean isIsUsualQuestionAgain() {
            return isUsualQuestionAgain;
        }

        public void setIsUsualQuestionAgain(boolean isUsualQuestionAgain) {
            this.isUsualQuestionAgain = isUsualQuestionAgain;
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

        public int getCourseQuestionSameNumber() {
            return courseQuestionSameNumber;
        }

        public void setCourseQuestionSameNumber(int courseQuestionSameNumber) {
            this.courseQuestionSameNumber = courseQuestionSameNumber;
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

        public int getScanNumber() {
            return scanNumber;
        }

        public void setScanNumber(int scanNumber) {
            this.scanNumber = scanNumber;
        }

        public boolean isDelAuthority() {
            return delAuthority;
        }

        public void setDelAuthority(boolean delAuthority) {
            this.delAuthority = delAuthority;
        }

        public boolean isSameAskFlg() {
            return sameAskFlg;
        }

        public void setSameAskFlg(boolean sameAskFlg) {
            this.sameAskFlg = sameAskFlg;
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
}
