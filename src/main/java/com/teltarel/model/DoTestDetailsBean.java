/*
 * Holds a test paper's details as public fields in four nested levels: the paper, its structure
 * list, the questions in each structure, and the answer choices for each question. Every nested
 * class implements Serializable. Java serialization needs this to write the whole tree, because
 * the lists hold these nested objects.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

public class DoTestDetailsBean implements Serializable{
    /**
     * A String here, while StudentSelfTestBean stores its answerTime as an int.
     */
    public String answerTime;
    public long selfExamId;
    public String testPaperId;
    public String testPaperTacticsId;
    public List<TestPaperStructListBean> testPaperStructList;

    public static class TestPaperStructListBean implements Serializable{
        public List<TestQuestionsListBean> testQuestionsList;

        public static class TestQuestionsListBean implements Serializable{
            /**
             * The name is kept as it stands, but the field holds a String, not a List.
             */
            public String AccuracyList;
            public int answerCountPerLine;
            public int basicQuestionTypesId;
            public long questionBankOutlineId;
            public int questionScore;
            public boolean randomOrder;
            public List<SelectAnswerListBean> selectAnswerList;
            public long tacticsContentQuestionTypeId;
            public long testQuestionCode;
            public String testQuestionDescription;
            public long testQuestionsId;

            public static class SelectAnswerListBean implements Serializable{
                public String getSelectAllSelfTestPercentage;
                public boolean ifCorrect;
                public int scoreRatio;
                public String testQuestionAnswerDescription;
                public long testQuestionAnswerId;
                public int testQuestionAnswerNo;
                public long testQuestionsId;
            }
        }
    }
}
