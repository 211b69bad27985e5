/*
 * Shows the answer options of one test question as rows. Each row has an option-letter button and
 * the option's HTML text in a web view. A row whose QuestionModel is marked selected gets one
 * background and letter color; any other row gets another. The style prefix switches the HTML text
 * between white and black to match. Selection lives in the models, so a change to isSelect shows
 * on the next bind of that row.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.teltarel.R;
import com.teltarel.model.QuestionModel;
import com.teltarel.widget.MyWebView;

import java.util.ArrayList;
import java.util.List;

public class DoTestAdapter extends BaseAdapter {

    /**
     * Prepended to the option HTML. Its universal selector makes every element's text white for
     * selected rows, while CSS_STYLE1 makes it black for the rest.
     */
    public static final String CSS_STYLE = "<style>* {color:#FFFFFF;}</style>";
    public static final String CSS_STYLE1 = "<style>* {color:#000000;}</style>";
    private Context mContext;
    private List<QuestionModel> mlist;
    private ArrayList<QuestionModel> answer = new ArrayList<>();
    private String id = "";
    private boolean isSingle = false;
    private boolean isDone = false;
    private int type;

    public DoTestAdapter(List<QuestionModel> data, Context mActivity,
                         boolean isSingle, int type) {
        this.mlist = data;
        this.mContext = mActivity;
        this.isSingle = isSingle;
        this.type = type;
        Log.e("mlist.size===", ":" + mlist.size());
    }

    @Override
    public int getCount() {
         return mlist.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mlist.get(arg0);
    }

    public boolean isDone() {
        return isDone;
    }

    class ViewHolder {
        Button imageview;
        MyWebView content;
        View bk;
    }

    @Override
    public long getItemId(int id) {
        // Uses the position as the item id.
        return id;
    }

    @Override
    public View getView(final int i, View view, ViewGroup arg2) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_dotestlist, null);
            holder = new ViewHolder();
            holder.imageview = (Button) view.findViewById(R.id.imageviewid);
            holder.bk = (View) view.findViewById(R.id.view_bk);
            holder.content = (MyWebView) view.findViewById(R.id.questionviewid);
            holder.content.setBackgroundColor(Color.TRANSPARENT);
            holder.content.setEnabled(false);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Option letter: A, B, C, ...
        holder.imageview.setText(String.valueOf((char) (i + 65)));
        QuestionModel model = mlist.get(i);
        String questionStr = model.testQuestionAnswerDescription;
        // Both branches set the text style, the background and the letter color, so a recycled row
        // never keeps another option's look.
        if (model.isSelect) {
            // With a null base URL, text/html and utf-8, the style prefix and the description
            // render together as one document.
            holder.content.loadDataWithBaseURL(null, CSS_STYLE + questionStr, "text/html", "utf-8", null);
            holder.bk.setBackgroundColor(mContext.getResources().getColor(R.color.anser));
            holder.imageview.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.content.loadDataWithBaseURL(null, CSS_STYLE1 + questionStr, "text/html", "utf-8", null);
            holder.bk.setBackgroundColor(mContext.getResources().getColor(R.color.baseColor));
            holder.imageview.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return view;
    }
    public void setId(String id) {
        this.id = id;
    }

}
