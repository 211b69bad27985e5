package com.teltarel.adapters;

import android.content.Context;

import com.teltarel.model.TestScoreBean;

import java.util.List;

/**
 * 答题结果 of a stored attempt: CheckAnswerAdapter's cells, with the flags from the attempt's
 * stuCorrectList.
 */
public class CheckAnswerAdapter1 extends CheckAnswerAdapter {

    public CheckAnswerAdapter1(List<TestScoreBean> data, Context context) {
        super((List<?>) data, context);
    }

    @Override
    protected boolean isCorrect(Object item) {
        return ((TestScoreBean) item).isCorrect;
    }
}
