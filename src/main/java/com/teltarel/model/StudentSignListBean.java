/*
 * Holds a student's sign records together with the overall sign counts.
 */
package com.teltarel.model;

import java.util.List;

public class StudentSignListBean {

    /**
     * Both counts are Strings, so they must be parsed before any arithmetic or comparison.
     */
    public String signsCount;
    public String signedCount;
    public List<StuSignListBean> stuSignList;

    public static class StuSignListBean {

        public boolean addressFlg;
        public String beginTime;
        public String endTime;
        public boolean invalidFlg;
        public String invalidMsg;
        public String signTime;
    }
}
