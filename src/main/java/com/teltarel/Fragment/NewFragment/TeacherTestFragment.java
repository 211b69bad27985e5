/*
 * Shows one test question to a teacher. The question description is rendered as HTML in a WebView
 * header, and its answer options appear both in a ListView and in a GridView footer of that list.
 * setData can be called before or after the view exists: it always stores the bean and fills
 * whichever views and adapters are available. onCreateView then replays a stored bean once the
 * views are built.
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
import com.teltarel.adapters.TeacherTestAdapter;
import com.teltarel.adapters.TeacherTestGridAdapter;
import com.teltarel.model.DoTestDetailsBean;
import com.teltarel.util.WebBigImageUtil;

/**
 * @ClassName: TeacherTestFragment
 * @Description: 教师答题展开页面。
 */

public class TeacherTestFragment extends Fragment {
    private WebView webView;
    private ListView listview;
    private GridView gridView;
    private TeacherTestAdapter adapter;
    private TeacherTestGridAdapter gridAdapter;
    private DoTestDetailsBean.TestPaperStructListBean.TestQuestionsListBean bean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.teacher_test_fragment, null);
        // The footer holds the grid and the header holds the WebView; both are attached to the
        // list below.
        View foot = LayoutInflater.from(getActivity()).inflate(R.layout.teacher_test_fragment_foot, null);
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.teacher_test_fragment_head, null);
        webView = (WebView) head.findViewById(R.id.webView);

        listview = (ListView) view.findViewById(R.id.listview);
        gridView = (GridView) foot.findViewById(R.id.gridview);
        // The footer needs AbsListView.LayoutParams because it becomes a list row; MATCH_PARENT is
        // applied to both dimensions.
        foot.setLayoutParams(new AbsListView.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listview.addHeaderView(head);
        // The header and footer are attached before setData sets the list adapter.
        listview.addFooterView(foot);
        // Applies data passed to setData before the view existed. Skipped while bean is unset, since
        // setData dereferences it.
        if (bean != null) {
            setData(bean);
        }

        return view;
    }

    public void setData(DoTestDetailsBean.TestPaperStructListBean.TestQuestionsListBean data) {
        bean = data;
        if (webView != null) {
            // The description is inserted as-is into a paragraph with word-wrap:break-word, so
            // long unbroken text wraps inside the WebView.
            String head = "<p style='word-wrap:break-word;'>" + data.testQuestionDescription + "</p>";
            loadWebView(getContext(), webView, head);
        }
        if (getActivity() != null) {
            // Adapters are created only while the fragment is attached; the list and the grid both
            // use the same selectAnswerList.
            adapter = new TeacherTestAdapter(getActivity(), data.selectAnswerList);
        }
        if (listview != null) {
            listview.setAdapter(adapter);
        }
        if (getActivity() != null) {
            gridAdapter = new TeacherTestGridAdapter(getActivity(), data.selectAnswerList);
        }
        // gridView is assigned together with listview in onCreateView, so this listview check also
        // covers the grid.
        if (listview != null) {
            gridView.setAdapter(gridAdapter);
        }
    }

    private void loadWebView(Context context, WebView wv, String s) {
        WebBigImageUtil.initWebView(context, wv, s, "");
    }
}
