/*
 * Shows one test question with its answer choices and, below them, the user's letters, the correct
 * letters, a right/wrong label and a worked solution. The question HTML goes in a WebView added as
 * the list header, the choices come from a DoTestDetailAdapter, and the other views sit in an
 * inflated footer. setData may be called before or after onCreateView: for a non-null question it
 * stores the question and builds the answer letters, and updates only views that already exist;
 * onCreateView then calls it again with the stored question. getAnswerString and getQuestionId
 * serialize the stored question for the host.
 */
package com.teltarel.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.adapters.DoTestDetailAdapter;
import com.teltarel.model.DoTestInfo;
import com.teltarel.model.QuestionModel;
import com.teltarel.util.WebBigImageUtil;

import java.util.ArrayList;

public class AnswerFragment extends Fragment {
    private DoTestInfo info = null;
    private WebView webView = null;
    private ListView listView = null;
    private String answerData = "";
    private boolean isSingle = false;
    /**
     * Question type id copied from the stored question by setData.
     */
    public int type = 0;
    private WebView tvProcess = null;
    private DoTestDetailAdapter adapter = null;
    private String id = "";
    /**
     * Ids joined by getAnswerString, which returns null while this list is empty.
     */
    private ArrayList<String> ids = new ArrayList<>();
    private TextView answer, select, viewAnswer;
    StringBuilder correctAnswer, userAnswer;
    private boolean isShowAnswer;
    private TextView tvEmpty;
    String process = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_layout, null, false);
        View footView = inflater.inflate(R.layout.layout_footview, null, false);
        tvEmpty = (TextView) footView.findViewById(R.id.tvEmpty);
        answer = (TextView) footView.findViewById(R.id.correctId);
        select = (TextView) footView.findViewById(R.id.selectId);
        viewAnswer = (TextView) footView.findViewById(R.id.answer);
        // answerData here holds the label from an earlier setData call, if one ran before the view
        // existed.
        viewAnswer.setText(answerData);
        tvProcess = (WebView) footView.findViewById(R.id.tv_process);
        webView = new WebView(getActivity());
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The footer gets list layout params so it spans the width of the ListView.
        footView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        listView = (ListView) view.findViewById(R.id.listviewid);
        listView.addHeaderView(webView);
        listView.addFooterView(footView);
        listView.setEmptyView(tvEmpty);
        // Without a question the host activity is closed and the bare view returned, so none of
        // the answer text below is set.
        if (info != null) {
            // Calling setData now that the views exist loads the header HTML, attaches the adapter
            // and builds correctAnswer and userAnswer, which the lines below read.
            setData(info, isShowAnswer);
            // Replaces the unwrapped solution that setData just loaded with one wrapped in a
            // word-wrapping paragraph.
            tvProcess.loadDataWithBaseURL(null, "<p style='word-wrap:break-word;'>" + info.solutionProcess + "</p>", "text/html", "utf-8", null);
        } else {
            getActivity().finish();
            return view;
        }
        // The correct letters are blanked unless answers are to be shown; the user's own letters
        // always appear.
        if (!isShowAnswer) {
            answer.setText("");
        } else {
            answer.setText(correctAnswer.toString());
        }
        select.setText(userAnswer.toString());
        return view;
    }


    /**
     * Walks the choice list once, appending the letter 'A'+i for each correct and for each
     * selected choice, then compares the two strings. Example: correct at indexes 0 and 2 gives
     * "AC"; if the user picked 2 and 0, userAnswer is also "AC" because letters follow list order,
     * so the label reads answer correct (回答正确), otherwise answer wrong (回答错误). A question must
     * already be stored.
     */
    public void setAnswer() {
        correctAnswer = new StringBuilder();

        userAnswer = new StringBuilder();
        for (int i = 0; i < info.selectAnswerList.size(); i++) {
            QuestionModel questionModel = info.selectAnswerList.get(i);
            if (questionModel.ifCorrect) {
                correctAnswer.append((char) (65 + i));
            }
            if (questionModel.isSelect) {
                userAnswer.append((char) (65 + i));
            }
        }
        answerData = correctAnswer.toString().equals(userAnswer.toString()) ? "回答正确" : "回答错误";

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Null is ignored. Type ids 1 and 5 make the adapter single-select and any other id
     * multi-select. The view steps are guarded, so before onCreateView, or after onDestroyView
     * drops the references, only the stored fields and answer strings change.
     */
    public void setData(DoTestInfo info, boolean isShowAnswer) {
        if (info != null) {
            this.info = info;
            this.isShowAnswer = isShowAnswer;
            type = this.info.getBasicQuestionTypesId();
            if (info.getBasicQuestionTypesId() == 1) {
                isSingle = true;
            } else if (info.getBasicQuestionTypesId() == 2) {
                isSingle = false;
            } else if (info.getBasicQuestionTypesId() == 5) {
                isSingle = true;
            } else {
                isSingle = false;
            }
            if (webView != null) {
                loadWebView(getContext(), webView, "<p style='word-wrap:break-word;'>" + info.getQuestion() + "</p>");
            }
            if (getActivity() != null) {
                adapter = new DoTestDetailAdapter(info.getAnswer(), getActivity(), isSingle, info.getBasicQuestionTypesId(), isShowAnswer);
            }
            if (listView != null) {
                listView.setAdapter(adapter);

                adapter.setId(id);
            }
            setAnswer();
            if (tvProcess != null) {
                tvProcess.loadDataWithBaseURL(null, info.solutionProcess, "text/html", "utf-8", null);

            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    public String getAnswerString() {
        // Format is score:questionId:ids joined by dashes; for example score 5, question id q7 and
        // ids [a, b] give "5:q7:a-b". Null when there are no ids or no question.
        if (!ids.isEmpty() && info != null) {
            StringBuilder sb = new StringBuilder(info.getScorePerQuestion() + "").append(":").append(info.testQuestionsId)
                    .append(":");

            for (int i = 0; i < ids.size(); i++) {
                sb.append(ids.get(i));
                if (i + 1 < ids.size()) {
                    sb.append("-");
                }
            }
            return sb.toString();
        }
        return null;
    }

    public String getQuestionId() {
        // Throws NullPointerException if called before setData has stored a question.
        return info.testQuestionsId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With these references gone, later setData calls skip the header and list steps until a
        // new view is created.
        adapter = null;
        listView = null;
        webView = null;

    }

    private void loadWebView(Context context, WebView webView, String content) {
        // Hands all WebView setup and content loading to WebBigImageUtil.initWebView, with an
        // empty string as its last argument.
        WebBigImageUtil.initWebView(context, webView, content, "");

    }


}
