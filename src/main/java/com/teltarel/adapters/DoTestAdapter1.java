/*
 * Shows answer options like the other test adapter, but loads each option's HTML through
 * WebBigImageUtil and lets the web view handle touches itself. A horizontal drag scrolls the
 * content, and a short tap reports the row's position and QuestionModel to an OnItemClick
 * listener. The touch listener is set once per inflated row and reads the row index from the
 * holder, which getView updates on every bind. The press and last positions live in adapter fields
 * shared by all rows, so they describe only the gesture in progress. setOnItemClick must be called
 * before the first tap.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.teltarel.R;
import com.teltarel.model.QuestionModel;
import com.teltarel.util.WebBigImageUtil;
import com.teltarel.widget.MyWebView;

import java.util.ArrayList;
import java.util.List;

public class DoTestAdapter1 extends BaseAdapter {
    private OnItemClick onItemClick;

    public static final String CSS_STYLE = "<style>* {color:#FFFFFF;}</style>";
    public static final String CSS_STYLE1 = "<style>* {color:#000000;}</style>";
    private Context mContext;
    private List<QuestionModel> mlist;
    private ArrayList<QuestionModel> answer = new ArrayList<>();
    private String id = "";
    private boolean isSingle = false;
    private boolean isDone = false;
    private int type;
    /**
     * Last x seen during a drag. Each move scrolls by the distance from this value and then
     * replaces it.
     */
    private PointF point = new PointF();
    /**
     * X of the press. It stays fixed through the drag so the release can measure total travel.
     */
    private PointF fistPoint = new PointF();
    private ListView listView;

    public DoTestAdapter1(List<QuestionModel> data, Context mActivity,
                          boolean isSingle, int type, ListView listView) {
        this.mlist = data;
        this.mContext = mActivity;
        this.isSingle = isSingle;
        this.type = type;
        this.listView = listView;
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
        WebView content;
        View bk;
        /**
         * Row index from the latest bind. The touch listener reads it at release, so a recycled
         * view reports its current row.
         */
        int position;
    }

    @Override
    public long getItemId(int id) {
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

            final ViewHolder finalHolder = holder;
            // Scroll the content horizontally on drag; treat a release within 10px of the press as a click
            holder.content.setOnTouchListener(new View.OnTouchListener() {
                @Override

                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    Log.e("test", String.valueOf(motionEvent.getX()));
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            point.x = motionEvent.getX();
                            fistPoint.x = motionEvent.getX();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Scrolls by the change from the last x. Moving the finger from 150 to
                            // 140 calls scrollBy(10, 0), so the content follows the finger to the
                            // left.
                            finalHolder.content.scrollBy((int) (point.x - motionEvent.getX()), 0);
                            point.x = motionEvent.getX();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        case MotionEvent.ACTION_UP:
                            // Only horizontal distance counts. A press at 100 released at 108 is a
                            // click, but released at 112 it is not. ACTION_CANCEL is not a
                            // release.
                            if (motionEvent.getX() - fistPoint.x < 10 && motionEvent.getX() - fistPoint.x > -10) {
                                onItemClick.onItemClick(finalHolder.position, mlist.get(finalHolder.position));
                            }
                            break;
                    }

                    // Consuming every event keeps the web view from handling touches itself, so
                    // taps reach the app only through onItemClick.
                    return true;
                }

            });

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Option letter: A, B, C, ...
        holder.imageview.setText(String.valueOf((char) (i + 65)));
        // Must be set on every bind, recycled rows included, because the listener installed at
        // inflation reads it.
        holder.position = i;
        final QuestionModel model = mlist.get(i);
        String questionStr = model.testQuestionAnswerDescription;
        // Selected options get white text on the anser background, and others get black text on
        // baseColor. Both branches set all three so a recycled row carries no colors over.
        if (model.isSelect) {
            loadWebView(mContext, holder.content, CSS_STYLE + questionStr);
            holder.bk.setBackgroundColor(mContext.getResources().getColor(R.color.anser));
            holder.imageview.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            loadWebView(mContext, holder.content, CSS_STYLE1 + questionStr);
            holder.bk.setBackgroundColor(mContext.getResources().getColor(R.color.baseColor));
            holder.imageview.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return view;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating, to round to the nearest pixel. At density 1.5, 3 dp gives
        // 4.5 + 0.5 = 5 px, and 10 dp gives 15.5, which truncates to 15.
        return (int) (0.5F + dp * context.getResources()
                .getDisplayMetrics().density);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Receives the tapped row's position and its model, looked up from the list at release time.
     */
    public interface OnItemClick {
        public void onItemClick(int position, QuestionModel questionModel);
    }

    private void loadWebView(Context mContext, WebView webView, String code) {
        String htmlContent = code;

        // Passes the styled HTML to WebBigImageUtil, which sets up and loads the web view; the
        // empty last argument is passed unchanged.
        WebBigImageUtil.initWebView(mContext, webView, htmlContent, "");
    }
}
