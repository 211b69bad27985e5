/*
 * Lists the answer options of one test question, each row holding a letter button and the option's
 * HTML text in a WebView. An option with ifCorrect set is drawn on a green background, and its
 * HTML is prefixed by a style rule that forces white text. Every other option gets the base color
 * and black text. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.teltarel.R;
import com.teltarel.model.DoTestDetailsBean;
import com.teltarel.util.WebBigImageUtil;

import java.util.List;

public class TeacherTestAdapter extends BaseAdapter {
    private Context mContext;
    private List<DoTestDetailsBean.TestPaperStructListBean.TestQuestionsListBean.SelectAnswerListBean> listBeen;
    /**
     * Placed before the option HTML; its * selector makes every element white, so the text reads
     * on the green background of a correct option.
     */
    public static final String CSS_STYLE = "<style>* {color:#FFFFFF;}</style>";
    /**
     * The same rule with black, used for options that are not correct.
     */
    public static final String CSS_STYLE1 = "<style>* {color:#000000;}</style>";

    public TeacherTestAdapter(Context mContext,List<DoTestDetailsBean.TestPaperStructListBean.TestQuestionsListBean.SelectAnswerListBean> listBeen) {
        this.mContext = mContext;
        this.listBeen = listBeen;
    }

    @Override
    public int getCount() {
        return listBeen.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_dotestlist1, null);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // The first six options get a letter A to F. From the seventh on, the letter continues
        // in alphabetical order.
        switch (i) {
            case 0:
                mHolder.imageviewid.setText("A");
                break;
            case 1:
                mHolder.imageviewid.setText("B");
                break;
            case 2:
                mHolder.imageviewid.setText("C");
                break;
            case 3:
                mHolder.imageviewid.setText("D");
                break;
            case 4:
                mHolder.imageviewid.setText("E");
                break;
            case 5:
                mHolder.imageviewid.setText("F");
                break;
            default:
                // For i = 6 this gives G, and the cases 0 to 5 produce the same letters as this
                // formula would. Past i = 25 the result is no longer a letter, since the
                // characters after Z follow.
                mHolder.imageviewid.setText(String.valueOf((char) ('A' + i)));
                break;
        }
        mHolder.questionviewid.loadDataWithBaseURL(null, listBeen.get(i).testQuestionAnswerDescription, "text/html", "utf-8", null);
        // Both branches set the HTML color, letter color and backgrounds together, because a
        // recycled row keeps the colors of whatever option it showed before.
        if (listBeen.get(i).ifCorrect) {
            loadWebView(mContext, mHolder.questionviewid, CSS_STYLE + listBeen.get(i).testQuestionAnswerDescription);
            mHolder.imageviewid.setTextColor(mContext.getResources().getColor(R.color.white));
            mHolder.viewBk.setBackgroundColor(mContext.getResources().getColor(R.color.bk_green));
            mHolder.questionviewid.setBackgroundColor(mContext.getResources().getColor(R.color.bk_green));
        } else {
            loadWebView(mContext, mHolder.questionviewid, CSS_STYLE1 + listBeen.get(i).testQuestionAnswerDescription);
            mHolder.imageviewid.setTextColor(mContext.getResources().getColor(R.color.black));
            mHolder.viewBk.setBackgroundColor(mContext.getResources().getColor(R.color.baseColor));
            mHolder.questionviewid.setBackgroundColor(mContext.getResources().getColor(R.color.baseColor));
        }
        return view;
    }
    private void loadWebView(Context context, WebView questionviewid, String s) {
        // Hands the context, the WebView and the styled HTML to WebBigImageUtil.initWebView, with
        // an empty string as its last argument.
        WebBigImageUtil.initWebView(context, questionviewid, s, "");
    }
    public static class ViewHolder {
        public View rootView;
        public Button imageviewid;
        public WebView questionviewid;
        public LinearLayout viewBk;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.imageviewid = rootView.findViewById(R.id.imageviewid);
            this.questionviewid = rootView.findViewById(R.id.questionviewid);
            this.viewBk = rootView.findViewById(R.id.view_bk);

        }

    }
}
