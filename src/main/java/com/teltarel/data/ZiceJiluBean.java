/*
 * Serializable holder for one self-exam summary: score statistics, a title, a name and picture
 * URL, and a list of exam entries that are also Serializable.
 */
package com.teltarel.data;

import java.io.Serializable;
import java.util.List;

public class ZiceJiluBean implements Serializable{


    public double averageScore;
    public String personPictureUrl;
    public int lowestScore;
    public String selfExamTitle;
    public int stuExamSize;
    public int highestScore;
    public String trueName;
    public List<StuExamListBean> stuExamList;

    public static class StuExamListBean implements Serializable{

        public long stuSelfExamInfoId;
        public String appExamBeginTime;
        public float appExamScore;
    }
}
