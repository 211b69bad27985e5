/*
 * Shows a single ballot question: a WebView header with the question type, title, required marker
 * and input limit, above a ListView of its options. setData may run before or after the views
 * exist. It always stores the question, and onCreateView replays it once the WebView and list are
 * created. While not yet balloted, a single-choice question (type 1) keeps exactly one option
 * selected and a multiple-choice one toggles each option. Selection lives in the option beans'
 * selected flags.
 */
package com.teltarel.Fragment.NewFragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teltarel.R;
import com.teltarel.adapters.StudentBallotQuestionOptionsAdapter;
import com.teltarel.model.StudentBallotBean;
import com.teltarel.util.WebBigImageUtil;

public class BallotQuestionFragment extends Fragment {
    private StudentBallotBean.BallotQuestionBean ballotQuestionBean;
    /**
     * When true, no selection listeners are attached; the value is also passed to the adapter.
     */
    private boolean balloted;
    private WebView webView = null;
    private ListView listView = null;
    private StudentBallotQuestionOptionsAdapter adapter;
    /**
     * Mirrors the last question's questionsType: 1 single choice, 2 multiple choice, 4 question
     * and answer. It stays 0 until setData runs.
     */
    public int type = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ballot_question_layout, null, true);
        // The WebView is created in code and added as the list header, so the question text
        // scrolls together with the options.
        webView = new WebView(getActivity());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        listView = v.findViewById(R.id.listviewid);
        listView.addHeaderView(webView);
        // Decided from balloted as stored when the view is created; a later setData with another
        // value neither adds nor removes this listener.
        if (!balloted) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 问答题 (type 4) has no selectable options
                    if (ballotQuestionBean.questionsType == 4)
                        return;
                    StudentBallotBean.QuestionOptionBean questionOptionBean = (StudentBallotBean.QuestionOptionBean) parent.getItemAtPosition(position);
                    // Single choice clears every option before selecting the tapped one. Other
                    // types flip only the tapped option.
                    if (ballotQuestionBean.questionsType == 1) {
                        for (StudentBallotBean.QuestionOptionBean data : ballotQuestionBean.options) {
                            data.selected = false;
                        }
                        questionOptionBean.selected = true;
                    } else {
                        questionOptionBean.selected = !questionOptionBean.selected;
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // Replays data given before the view existed, now that webView and listView are available.
        if (ballotQuestionBean != null) {
            setData(balloted, ballotQuestionBean);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void setData(boolean balloted, StudentBallotBean.BallotQuestionBean ballotQuestionBean) {
        // A null question is ignored. Otherwise the question is stored even when the views are
        // missing; the header is filled only if webView exists, and a new adapter is built only if
        // the fragment is attached.
        if (ballotQuestionBean != null) {
            this.balloted = balloted;
            this.ballotQuestionBean = ballotQuestionBean;
            Log.d("queston id", "====" + ballotQuestionBean.ballotQuestionsId);
            String questionType = "";
            type = ballotQuestionBean.questionsType;
            String inputCount = "";
            if (type == 1) {
                questionType = "(单选题)";
            } else if (type == 2) {
                questionType = "(多选题)";
            } else if (type == 4) {
                questionType = "(问答题)";
                // inputType picks the limit shown: true gives 500 characters, false gives 50.
                inputCount = ballotQuestionBean.inputType ? "(最多输入500个字)" : "(最多输入50个字)";
            }

            String must = "";
            if (ballotQuestionBean.mustFlg) {
                must = "【必填】";
            }
            if (webView != null) {
                loadWebView(getContext(), webView, "<p style='word-wrap:break-word;display:inline;color:#FFA07A'>"
                        + questionType + "</p><p style='word-wrap:break-word;display:inline;'>"
                        + ballotQuestionBean.title + "</p><p style='word-wrap:break-word;display:inline;color:#FF0000'>"
                        + must + "</p>" + inputCount);
            }
            if (getActivity() != null) {
                adapter = new StudentBallotQuestionOptionsAdapter(balloted, getActivity(), this.ballotQuestionBean);
                // The adapter's own item callback is wired only for unanswered choice questions
                // (types 1 and 2). It uses the same selection rules as the list listener.
                if (!balloted && (this.ballotQuestionBean.questionsType == 1 || this.ballotQuestionBean.questionsType == 2)) {
                    adapter.setOnItemClick(new StudentBallotQuestionOptionsAdapter.OnItemClick() {
                        @Override
                        public void onItemClick(int position, StudentBallotBean.QuestionOptionBean questionOptionBean) {
                            if (BallotQuestionFragment.this.ballotQuestionBean.questionsType == 1) {
                                for (StudentBallotBean.QuestionOptionBean data : BallotQuestionFragment.this.ballotQuestionBean.options) {
                                    data.selected = false;
                                }
                                questionOptionBean.selected = true;
                            } else {
                                questionOptionBean.selected = !questionOptionBean.selected;
                            }
                            adapter.notifyDataSetChanged();

                        }
                    });
                }
            }
            // If the fragment was not attached, this sets whatever adapter the field already
            // holds, possibly null.
            if (listView != null) {
                listView.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void loadWebView(Context context, WebView webView, String messageString) {
        WebBigImageUtil.initWebView(context, webView, messageString, "");
    }
}
