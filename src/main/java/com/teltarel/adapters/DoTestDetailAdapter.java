/*
 * Renders each answer option of a test question as a lettered row whose HTML text is shown in a
 * web view, and colours the row green, red or neutral from the option's ifCorrect and isSelect
 * flags. isShowAnswer is fixed at construction and decides whether correct options that were not
 * chosen are also shown in green. Every row's web view gets a touch listener that drags its
 * content sideways, and all of those listeners share one PointF that holds the last touch x.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.teltarel.R;
import com.teltarel.model.QuestionModel;
import com.teltarel.util.WebBigImageUtil;
import com.teltarel.widget.MyWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 做测试题目的适配器
 */

public class DoTestDetailAdapter extends BaseAdapter {
    private List<QuestionModel> mlist;
    private Context mContext;
    private ArrayList<QuestionModel> answer = new ArrayList<QuestionModel>();
    private String id = "";

    private boolean isSingle = false;
    /**
     * When true, every correct option is drawn green whether or not it was chosen; when false,
     * only chosen options are coloured.
     */
    private boolean isShowAnswer;
    private boolean isDone = false;

    private int type;

    public DoTestDetailAdapter(List<QuestionModel> mlist, Context mContext, boolean isSingle, int type, boolean isShowAnswer) {
        this.mlist = mlist;
        this.mContext = mContext;
        this.isSingle = isSingle;
        Log.e("mlist.size===", ":" + mlist.size());
        this.type = type;
        this.isShowAnswer = isShowAnswer;
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Text colour prepended to the option HTML: CSS_STYLE's white text goes on the green and red
     * backgrounds, and CSS_STYLE1's black text on the neutral one.
     */
    public static final String CSS_STYLE = "<style>* {color:#FFFFFF;}</style>";
    public static final String CSS_STYLE1 = "<style>* {color:#000000;}</style>";

    public boolean isDone() {
        return isDone;
    }

    /**
     * Last touch x, shared by every row's listener; each move measures its step from it.
     */
    private PointF point = new PointF();

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_dotestlist, null);
            holder = new ViewHolder();
            holder.bkView = view.findViewById(R.id.view_bk);
            holder.imageview = (Button) view.findViewById(R.id.imageviewid);
            holder.content = (MyWebView) view.findViewById(R.id.questionviewid);
            holder.content.setBackgroundColor(Color.TRANSPARENT);
            final ViewHolder finalHolder = holder;
            holder.content.setOnTouchListener(new View.OnTouchListener() {

                // Returns true for every event, so the web view's own touch handling never runs,
                // and a move scrolls it horizontally by the distance travelled since the last
                // event. Example: a down at x=100 then a move to x=80 gives move_x=20 and
                // scrollBy(20, 0), which shows content further to the right.
                public boolean onTouch(View v, MotionEvent event) {
                    ViewGroup vv = (ViewGroup) v.getParent();
                    Log.e("test", event.getX() + "");
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            point.x = event.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int move_x = (int) (point.x - event.getX());
                            finalHolder.content.scrollBy(move_x, 0);
                            // Re-anchors at the current x so the next move scrolls only by its own
                            // step, not by the total distance from the down event.
                            point.x = event.getX();
                            break;
                    }
                    return true;
                }
            });
            // The holder and listener are made only when a row is inflated; recycled rows get both
            // back through the tag.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //设置ABCD编号
        char bianhao = 65;
        // Labels count up from 'A' by position: position 0 gives A and position 2 gives C.
        char abc_bianhao = (char) (bianhao + position);
        holder.imageview.setText(abc_bianhao + "");
        final QuestionModel model = mlist.get(position);
        String html = model.testQuestionAnswerDescription;
        // Rows with an empty description get their letter label and a neutral, empty option.
        if (!TextUtils.isEmpty(html)) {
            if (!isShowAnswer) {//正常状态有的选中

                // In normal mode a chosen option is green if right and red if wrong, while
                // unchosen options stay neutral even when correct, so the answer is not revealed.
                if (model.ifCorrect && model.isSelect) {//正确的答案是绿色的背景 答对了
                    loadWebView(mContext, holder.content, CSS_STYLE + html);
                    holder.imageview.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.bkView.setBackgroundColor(mContext.getResources().getColor(R.color.bk_green));
                } else if (!model.ifCorrect && model.isSelect) {//错误的答案是红色的背景 选择错了的
                    loadWebView(mContext, holder.content, CSS_STYLE + html);
                    holder.imageview.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.bkView.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                } else {//其他状态
                    loadWebView(mContext, holder.content, CSS_STYLE1 + html);
                    holder.imageview.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.bkView.setBackgroundColor(mContext.getResources().getColor(R.color.baseColor));
                }
            } else {//查看答案情况下
                // In answer mode the three checks cover every flag combination: any correct option
                // is green, a wrong chosen option is red, and a wrong unchosen option is neutral.
                if (model.ifCorrect) {
                    loadWebView(mContext, holder.content, CSS_STYLE + html);
                    holder.imageview.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.bkView.setBackgroundColor(mContext.getResources().getColor(R.color.bk_green));
                } else if (!model.ifCorrect && model.isSelect) {//错误的答案是红色的背景 选择错了的
                    loadWebView(mContext, holder.content, CSS_STYLE + html);
                    holder.imageview.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.bkView.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                } else if (!model.isSelect && !model.ifCorrect) {//没有被选中
                    loadWebView(mContext, holder.content, CSS_STYLE1 + html);
                    holder.imageview.setTextColor(mContext.getResources().getColor(R.color.black));
                    holder.bkView.setBackgroundColor(mContext.getResources().getColor(R.color.baseColor));
                }

            }
        } else {
            // Loading only the style tag replaces whatever a recycled row's web view showed
            // before.
            loadWebView(mContext, holder.content, CSS_STYLE1);
            holder.imageview.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.bkView.setBackgroundColor(mContext.getResources().getColor(R.color.baseColor));
        }
        return view;
    }

    public void setId(String id) {
        this.id = id;
    }

    private void loadWebView(Context mContext, WebView mWebView, String html) {
        WebBigImageUtil.initWebView(mContext, mWebView, html, "");
    }


    /**
     * Row views, looked up once at inflation and kept in the row's tag.
     */
    static class ViewHolder {
        Button imageview;
        MyWebView content;
        View bkView;
    }

}
