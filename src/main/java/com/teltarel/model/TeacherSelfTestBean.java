/*
 * Serializable holder for self-test statistics: student and test counts, two five-slot score maps,
 * and a list of role rows that each carry a selected flag. Every nested class is Serializable too,
 * so the whole object graph can be written out.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

public class TeacherSelfTestBean implements Serializable {

    public int stuCount;
    public int testCount;
    public AvgMapBean avgMap;
    public HightMapBean hightMap;
    public List<AppExamRoleInfoListBean> appExamRoleInfoList;


    /**
     * Five fixed slots named one through five, each pairing a score with a Persent value; adding a
     * slot means adding two fields, not a list entry.
     */
    public static class AvgMapBean implements Serializable{
        public int oneAvgScore;
        public int oneAvgPersent;
        public int twoAvgScore;
        public int twoAvgPersent;
        public int threeAvgScore;
        public int threeAvgPersent;
        public int fourAvgScore;
        public int fourAvgPersent;
        public int fiveAvgScore;
        public int fiveAvgPersent;

    }

    /**
     * Uses the same five-slot layout as AvgMapBean, with Hight in the names.
     */
    public static class HightMapBean implements Serializable {
        public int oneHightScore;
        public int oneHightPersent;
        public int twoHightScore;
        public int twoHightPersent;
        public int threeHightScore;
        public int threeHightPersent;
        public int fourHightScore;
        public int fourHightPersent;
        public int fiveHightScore;
        public int fiveHightPersent;

    }

    /**
     * sysRoleName is declared int, while roleName is a String.
     */
    public static class AppExamRoleInfoListBean implements Serializable{
        public int sysRoleName;
        public long roleInfoId;
        public long courseRoleId;
        public long createUserId;
        public String roleName;
        public int roleLevel;
        public int roleGroupId;
        public String createTime;
        public boolean enable;
        public boolean builtIn;
        public boolean selected;


    }
}
