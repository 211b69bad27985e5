/*
 * Feeds a list with the rows of one question: for questionsType 4 a single WenDa row with answer
 * statistics, otherwise one XuanZe row per option, lettered A, B, C and so on, with the option
 * HTML rendered in a WebView. getCount and getItem read the same option list in
 * ballotedQuestionBean, and getView chooses the holder type from questionsType on each call. A
 * touch listener on each option WebView scrolls it sideways during a drag and treats a short
 * horizontal movement as a tap. A tap reports the row position and option to the OnItemClick given
 * to setOnItemClick. The two PointF fields are shared by the listeners of every row.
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
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.BallotedQuestionsBean;
import com.teltarel.util.WebBigImageUtil;
import com.teltarel.widget.MyWebView;

/**
 * 选择题试题详情condet显示
 */
public class BallotedQuestionOptionsAdapter extends BaseAdapter {
    private BallotedQuestionsBean.QuestionBean ballotedQuestionBean;
    private Context mContext;
    /**
     * Receives option taps. The touch listener in getView calls it on ACTION_UP, so setOnItemClick
     * must be called before a row can be tapped.
     */
    private OnItemClick onItemClick;
    /**
     * Holds the last x seen during a drag. Each ACTION_MOVE updates it, so each scroll step uses
     * only the movement since the previous event.
     */
    private PointF point=new PointF();
    /**
     * Holds the x where the current gesture went down. ACTION_UP compares against it to decide
     * whether the gesture was a tap.
     */
    private PointF fistPoint=new PointF();
    public BallotedQuestionOptionsAdapter(Context context, BallotedQuestionsBean.QuestionBean ballotedQuestionBean) {
        this.ballotedQuestionBean  = ballotedQuestionBean;
        this.mContext  = context;
    }

    @Override
    public int getCount() {

        // A WenDa question always reports at least one row. A null or empty option list gives a
        // count of 1 for it and 0 for other types, and getItem then returns null.
        return (ballotedQuestionBean.ballotOptions==null||ballotedQuestionBean.ballotOptions.size()<=0)?(ballotedQuestionBean.questionsType==4?1:0):ballotedQuestionBean.ballotOptions.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the option at i. With a null or empty list it returns null, which matches the
        // single WenDa row that getCount reports when there are no options.
        return (ballotedQuestionBean.ballotOptions==null||ballotedQuestionBean.ballotOptions.size()<=0)?null:ballotedQuestionBean.ballotOptions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        boolean isWenDa = ballotedQuestionBean.questionsType==4;
        ViewHolder holder=null;

        // Views are built only when a new row is inflated. A recycled choice row is rebound to
        // position i.
        if(view==null){
            if(isWenDa){
                holder=new WenDaViewHolder();
                view= LayoutInflater.from(mContext).inflate(R.layout.item_balloted_question_wenda,null);
                ((WenDaViewHolder)holder).bk=view.findViewById(R.id.view_bk);
                ((WenDaViewHolder)holder).noAnswerInfo=(TextView)view.findViewById(R.id.wenda_noanswerinfo);
                ((WenDaViewHolder)holder).answerCount=(TextView)view.findViewById(R.id.wenda_statistics);
                ((WenDaViewHolder)holder).answerCount.setText("回答本题人数/完成问卷人数："+ballotedQuestionBean.answerCount+"/"+ballotedQuestionBean.userCount);
            }else{
                holder=new XuanZeViewHolder();
                final XuanZeViewHolder xuanZeHolder=(XuanZeViewHolder)holder;
                // The position is stored in the holder instead of being captured by the listener.
                // The listener created here is kept across recycling, so it reports whatever row
                // the view is later rebound to.
                xuanZeHolder.position=i;
                view=LayoutInflater.from(mContext).inflate(R.layout.item_balloted_question_xuanze,null);
                ((XuanZeViewHolder)holder).bk=view.findViewById(R.id.view_bk);
                ((XuanZeViewHolder)holder).imageview=(Button)view.findViewById(R.id.imageviewid);
                ((XuanZeViewHolder)holder).content=(MyWebView)view.findViewById(R.id.questionviewid);
                ((XuanZeViewHolder)holder).content.setBackgroundColor(Color.TRANSPARENT);
                ((XuanZeViewHolder)holder).content.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        ViewGroup parent=(ViewGroup)view.getParent();
                        Log.e("test",String.valueOf(event.getX()));
                        // ACTION_UP and ACTION_CANCEL both end a gesture; only ACTION_UP
                        // can fire the click check.
                        switch(event.getAction()){
                            case MotionEvent.ACTION_CANCEL:
                                break;
                            case MotionEvent.ACTION_UP:
                                // A tap is an up event less than 10 pixels away horizontally from
                                // the down point. Down at x=100 and up at 95 gives -5, so
                                // onItemClick fires; up at 85 gives -15, so it does not.
                                if(event.getX()-fistPoint.x<10&&event.getX()-fistPoint.x>-10){
                                    //说明是“点击”事件，处理该事件
                                    onItemClick.onItemClick(xuanZeHolder.position,ballotedQuestionBean.ballotOptions.get(xuanZeHolder.position));
                                }

                                break;
                            case MotionEvent.ACTION_DOWN:
                                point.x=event.getX();
                                fistPoint.x=event.getX();

                                break;
                            case MotionEvent.ACTION_MOVE:
                                //执行水平滚动
                                //point.x - event.getX()为当前手指与上一次位置的距离
                                xuanZeHolder.content.scrollBy((int) (point.x - event.getX()), 0);
                                point.x = event.getX();
                                break;
                        }
                        // Returning true consumes every event, so the WebView's own touch handling
                        // never runs. This listener alone decides both scrolling and taps.
                        return true;
                    }
                });
                ((XuanZeViewHolder)holder).imageview.setText((char)(65+i)+": ");
                BallotedQuestionsBean.QuestionOptionBean bean=ballotedQuestionBean.ballotOptions.get(i);
                // CSS_STYLE1 is put in front of the option HTML so that it renders with black text
                // on the transparent WebView background set above.
                loadWebView(mContext,((XuanZeViewHolder)holder).content,CSS_STYLE1+ bean.optionsContent);

                holder.bk.setBackgroundColor(mContext.getResources().getColor(R.color.baseColor));
                ((XuanZeViewHolder)holder).imageview.setTextColor(mContext.getResources().getColor(R.color.black));
            }
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
            if(!isWenDa){
                XuanZeViewHolder xuanZeHolder=(XuanZeViewHolder)holder;
                xuanZeHolder.position=i;
                xuanZeHolder.imageview.setText((char)(65+i)+": ");
                loadWebView(mContext,xuanZeHolder.content,CSS_STYLE1+ ballotedQuestionBean.ballotOptions.get(i).optionsContent);
            }
        }
        return view;
    }


    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    class ViewHolder{
        View bk;

    }
    /**
     * 选择题
     */
    class XuanZeViewHolder extends ViewHolder{
        Button imageview;
        WebView content;
        int position;

    }
    /**
     * 问答题
     */
    class WenDaViewHolder extends ViewHolder{
        TextView noAnswerInfo;
        TextView answerCount;
    }

    public interface OnItemClick{
        void onItemClick(int n, BallotedQuestionsBean.QuestionOptionBean choiceBean);
    }

    /**
     * Converts dp to pixels using the screen density, adding 0.5 before truncating so the result
     * rounds. 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which becomes 15; 10.5 dp gives 16.25,
     * which becomes 16.
     */
    public static int dp2px(Context context,float size){
        float scale=context.getResources().getDisplayMetrics().density;
        return (int)(size*scale+0.5f);
    }

    /**
     * The url parameter carries option HTML, not an address. It is passed to
     * WebBigImageUtil.initWebView with an empty fourth argument.
     */
    private  void loadWebView(Context context, WebView webView, String url){
        WebBigImageUtil.initWebView(context,webView,url,"");
    }
    /**
     * Style block put in front of option HTML so that every element renders black. CSS_STYLE below
     * does the same with white.
     */
    public final static String  CSS_STYLE1 ="<style>* {color:#000000;}</style>";
    public final static String  CSS_STYLE ="<style>* {color:#FFFFFF;}</style>";
}
