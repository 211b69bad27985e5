/*
 * Shows one test question: its HTML stem is rendered in a WebView added as the ListView header,
 * and the answer options below it come from DoTestAdapter1. setData can run before or after
 * onCreateView. It always stores the info, and onCreateView replays it once the views exist, so
 * the page and adapter are built only when views and activity are present. Taps from the list and
 * from the adapter's own callback both update the shared ids list and each option's isSelect flag.
 * getAnswerString turns ids into the submitted answer, and the submit label forwards to the host
 * activity's submitTest.
 */
package com.teltarel.Fragment;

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
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.adapters.DoTestAdapter1;
import com.teltarel.model.DoTestInfo;
import com.teltarel.model.QuestionModel;
import com.teltarel.ui.DoTestActivity1;
import com.teltarel.ui.DoTestActivity2;
import com.teltarel.util.WebBigImageUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class QuestionFragment extends Fragment {

    /**
     * 0 makes submit cast the host to DoTestActivity2; any other value casts it to
     * DoTestActivity1. Set through setTxtSubmit.
     */
    private int requstCode = 0;

    private DoTestInfo info = null;
    private WebView webView = null;
    private ListView listView = null;
    private boolean isSingle = false;     //是否单选
    /**
     * Copy of the basic question type id taken in setData.
     */
    public  int type = 0;
    private DoTestAdapter1 adapter = null;
    private String id = "";
    private TextView txtSubmit;

    // 记录被选中小题的id
    private ArrayList<String> ids = new ArrayList<String>();

    private String answer = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_layout, null, true);
        webView = new WebView(getActivity());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        txtSubmit = (TextView) view.findViewById(R.id.txt_xinjian);

        listView = (ListView) view.findViewById(R.id.listviewid);
        // The question stem sits in the header, so it scrolls together with the options.
        listView.addHeaderView(webView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long rowId) {
                final QuestionModel model = (QuestionModel) parent.getItemAtPosition(position);
                // Single choice keeps at most one id: all options are cleared and only the tapped
                // one is marked. For example, tapping B after A leaves ids = [B].
                if(isSingle)
                {
                    adapter.setId(model.testQuestionAnswerId);
                    ids.clear();
                    ids.add(model.testQuestionAnswerId);

                    Iterator<QuestionModel> iterator = info.getAnswer().iterator();
                    while (iterator.hasNext()) {
                        iterator.next().isSelect = false;
                    }
                    model.isSelect = true;
                }
                else
                {
                   // Multiple choice toggles the flag, and the assignment yields the new value. A
                   // selected option appends its id, and a deselected one removes it. For example,
                   // tapping A, C, A leaves ids = [C].
                   boolean is = model.isSelect = !model.isSelect;
                   if(is)
                   {
                       ids.add(model.testQuestionAnswerId);

                       model.isSelect = true;

                   }
                   else
                   {
                       ids.remove(model.testQuestionAnswerId);
                       model.isSelect = false;
                   }
                }

                adapter.notifyDataSetChanged();
            }
        });
        // If setData ran before the views existed, the WebView and adapter were skipped then, so
        // it is replayed here.
        if(info != null)
            setData(info);

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast must match the real host activity, or a ClassCastException is thrown on
                // tap.
                if(requstCode == 0)
                    ((DoTestActivity2)getActivity()).submitTest();
                else

                    ((DoTestActivity1)getActivity()).submitTest();
            }
        });


        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*************************************************
     * 功能描述 ：设置数据
     **************************************************/
    public void setData(DoTestInfo info) {
        // A null argument is ignored and leaves any earlier info in place.
        if (info == null)
            return;
        this.info = info;
        Log.d("queston id", "====" + info.getBasicQuestionTypesId());
        type = this.info.getBasicQuestionTypesId();
        // Type ids 1 (single) and 5 (true/false) are single choice; 2 and every other id are
        // multiple choice.
        if (info.getBasicQuestionTypesId() == 1)//单选
            this.isSingle = true;

        else if (info.getBasicQuestionTypesId() == 2) //多选
            this.isSingle = false;

        else if (info.getBasicQuestionTypesId() == 5) //判断
            this.isSingle = true;
        else
            this.isSingle = false;

        // webView and the activity are null when this runs before onCreateView; onCreateView
        // repeats these steps.
        if (webView != null)
            loadWebView(getContext(), webView, "<p style='word-wrap:break-word;'>" + info.getQuestion() + "</p>");
        if (getActivity() != null) {
            adapter = new DoTestAdapter1(info.getAnswer(), getActivity(), isSingle,info.getBasicQuestionTypesId(),listView);
            // Repeats the list click logic so taps handled inside the adapter's rows keep ids and
            // isSelect in step.
            adapter.setOnItemClick(new DoTestAdapter1.OnItemClick() {
                @Override
                public void onItemClick(int position, final QuestionModel model) {


                    if(isSingle)
                    {
                        adapter.setId(model.testQuestionAnswerId);
                        ids.clear();
                        ids.add(model.testQuestionAnswerId);

                        Iterator<QuestionModel> iterator = QuestionFragment.this.info.getAnswer().iterator();
                        while (iterator.hasNext()) {
                            iterator.next().isSelect = false;
                        }

                        model.isSelect = true;
                    }
                    else
                    {
                        boolean is = model.isSelect = !model.isSelect;
                        if(is)
                        {
                            ids.add(model.testQuestionAnswerId);
                            model.isSelect = true;
                        }
                        else
                        {
                            ids.remove(model.testQuestionAnswerId);
                            model.isSelect = false;
                        }
                    }

                    adapter.notifyDataSetChanged();
                }
            });
        }
        if (listView != null) {
            listView.setAdapter(adapter);
            adapter.setId(id);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    private void setDataItemClick() {

    }

    /**
     * Builds "score:questionId:id1-id2…" in selection order. For example, score 5, question 12 and
     * ids [3, 7] give "5:12:3-7". Returns null when nothing is chosen or no info is set.
     */
    public String getAnswerString() {
        if(ids.isEmpty() || info == null)
            return null;
        StringBuilder builder = new StringBuilder();
        builder.append(info.questionScore + ":");

        builder.append(info.testQuestionsId + ":");
        for (int i = 0; i  <ids.size(); i++)
        {
            builder.append(ids.get(i));
            // A dash goes only between ids, never after the last one.
            if(i + 1 < ids.size())
                builder.append("-");
        }

       return builder.toString();
    }

    /**
     * setData must have stored an info first, since info is dereferenced directly.
     */
    public String getQuestionId() {
        return info.testQuestionsId;
    }

    /**
     * Needs onCreateView to have run, because txtSubmit is only assigned there.
     */
    public void setTxtSubmit(int requstCode) {
        this.requstCode = requstCode;
        this.txtSubmit.setVisibility(View.VISIBLE);
    }

    private void loadWebView(Context context, WebView webView, String content) {
        WebBigImageUtil.initWebView(context, webView, content, "");
    }
}
