/*
 * Shows one ballot question: a WebView header renders the type label, the title and a required
 * marker as HTML, a ListView lists the options, and a footer GridView shows statistics. setData
 * can be called before or after onCreateView. It stores the bean and fills only the views that
 * already exist, and onCreateView replays the stored bean once the views are built.
 */
package com.teltarel.Fragment.NewFragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.teltarel.R;
import com.teltarel.adapters.BallotedQuestionOptionsAdapter;
import com.teltarel.adapters.BallotedQuestionStatisticsAdapter;
import com.teltarel.model.BallotedQuestionsBean;
import com.teltarel.util.WebBigImageUtil;

public class BallotedQuestionFragment extends Fragment {
    /**
     * Question currently shown; kept so that data handed over before the view exists can be
     * applied later in onCreateView.
     */
    private BallotedQuestionsBean.QuestionBean ballotedQuestionBean;
    private WebView webView;
    private ListView listview;
    private GridView gridView;
    private BallotedQuestionOptionsAdapter adapter;
    private BallotedQuestionStatisticsAdapter gridAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The three layouts are inflated without a parent; head and foot are attached to the list
        // as header and footer, so they scroll together with the options.
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.teacher_test_fragment,null);
        View viewfoot=LayoutInflater.from(getActivity()).inflate(R.layout.teacher_test_fragment_foot,null);
        View viewhead=LayoutInflater.from(getActivity()).inflate(R.layout.teacher_test_fragment_head,null);
        webView = (WebView) viewhead.findViewById(R.id.webView);
        listview = (ListView) view.findViewById(R.id.listview);
        gridView = (GridView) viewfoot.findViewById(R.id.gridview);
        // ListView children take AbsListView.LayoutParams; MATCH_PARENT in both directions lets
        // the statistics grid span the list.
        viewfoot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        listview.addHeaderView(viewhead);
        listview.addFooterView(viewfoot);
        // Applies data that arrived before the views existed; when setData comes later, it fills
        // the views itself.
        if(ballotedQuestionBean!=null)
            setData(ballotedQuestionBean);
        return view;
    }

    public void setData(BallotedQuestionsBean.QuestionBean ballotedQuestionBean) {
        this.ballotedQuestionBean=ballotedQuestionBean;
        String questionsType="";
        // Only type codes 1, 2 and 4 get a label; any other code leaves it empty, for example code
        // 3 shows just the title.
        if(ballotedQuestionBean.questionsType==1)
            questionsType="(单选题)";
        else if(ballotedQuestionBean.questionsType==2)
            questionsType="(多选题)";
        else if(ballotedQuestionBean.questionsType==4)
            questionsType="(问答题)";
        String mustFlg="";
        if(ballotedQuestionBean.mustFlg)
            mustFlg="【必填】";
        if(   webView!=null){
            // Three inline paragraphs keep the type label, the title and the required marker on
            // one line, each in its own colour.
            String haha = "<p style='word-wrap:break-word;display:inline;color:#FFA07A'>" + questionsType + "</p>"+
                    "<p style='word-wrap:break-word;display:inline;'>"+ ballotedQuestionBean.title + "</p>"+
                    "<p style='word-wrap:break-word;display:inline;color:#FF0000'>"+ mustFlg + "</p>";
            loadWebView(getContext(),webView,haha);
        }

        // The adapters need an Activity, so while the fragment is detached the previous adapter
        // stays in place.
        if(getActivity()!=null)
            adapter = new BallotedQuestionOptionsAdapter(getActivity(), ballotedQuestionBean);
        if(listview!=null)
            listview.setAdapter(adapter);

        // Type 4 questions get no statistics adapter.
        if(getActivity()!=null&&ballotedQuestionBean.questionsType!=4)
            gridAdapter = new BallotedQuestionStatisticsAdapter(getActivity(), ballotedQuestionBean);
        if(listview!=null)
            gridView.setAdapter(gridAdapter);

    }

    /**
     * Passes the question HTML to WebBigImageUtil.initWebView with an empty last argument.
     */
    private void loadWebView(final Context context, final WebView webView, final String question) {
        WebBigImageUtil.initWebView(context,webView,question,"");
    }
}
