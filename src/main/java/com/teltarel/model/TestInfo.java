/*
 * Serializable record of one self-test: ids, title and description, score statistics, paper and
 * strategy details, the time window as both Strings and JsonDate values, limits, and per-person
 * results.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 测试信息
 */
public class TestInfo implements Serializable{

    /**
     * 自测id
     */
    public String selfExamId;

    /**
     * 课程id
     */
    public String courseInfoId;
    /**
     *自测标题
     */
    public String selfExamTitle;

    /**
     * 自测描述
     */
    public String selfExamDescription;
    /**
     * 自测学生数量
     */
    public int stuSelfExamCount;

    /**
     * 自测平均分
     */
    public int stuSelfExamAvgScore;
    /**
     * 自测最高分
     */

    public int stuSelfExamMaxScore;
    /**
     * 自测最低分
     */
    public int stuSelfExamMinScore;
    /**
     * 试卷策略ID
     */

    public String testPaperTacticsId;

    /**
     * 试卷策略名字
     */

    public String testPaperTacticsName;

    /**
     * 自测开始时间
     */


    public String beginDateStr;
    /**
     * 自测结束时间
     */
    public String  endDateStr;

    /**
     * 回答时间限制
     */

    public int answerTime;
    /**
     * 可重复做的次数
     */

    public int repeatNumber;

    /**
     * Declared as ArrayList rather than List, and PersonTestInfo must itself be serializable for
     * the whole object to serialize.
     */
    public ArrayList<PersonTestInfo> personTestList;

    /**
     * isUndone is an int, not a boolean; this class gives its values no meaning.
     */
    public int isUndone;

    public JsonDate beginDate;

    public JsonDate endDate;
    public int endDiffTime;
    public int beginDiffTime;

    public String testPaperId;

    public String testPaperName;

    public boolean isUsable;
}
