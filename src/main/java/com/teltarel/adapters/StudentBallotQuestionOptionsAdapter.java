/*
 * Builds the list rows for one ballot question. When questionsType equals 4 it shows a single
 * free-text EditText row, and its edits are written back into the bean's answers field. Otherwise
 * it shows one row per option, with a letter label and the option's HTML in a WebView, styled by
 * that option's selected flag. The balloted flag, fixed at construction, decides whether rows
 * accept input. For option rows, touch points kept in two shared PointF fields let a horizontal
 * drag scroll the WebView, while a short release reports the row through OnItemClick, so
 * setOnItemClick must be called before rows are tapped.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.teltarel.R;
import com.teltarel.model.StudentBallotBean;
import com.teltarel.util.WebBigImageUtil;
import com.teltarel.widget.MyWebView;

/**
 * 学生投票问题选项
 */

public class StudentBallotQuestionOptionsAdapter extends BaseAdapter {
    private Context mContext;
    private StudentBallotBean.BallotQuestionBean ballotQuestionBean;
    /**
     * When true, the EditText gets no TextWatcher and is made unfocusable, and option rows get no
     * touch listener, so the question is read-only.
     */
    private boolean balloted;

    public StudentBallotQuestionOptionsAdapter(boolean balloted, Context mContext, StudentBallotBean.BallotQuestionBean ballotQuestionBean ) {
        this.ballotQuestionBean = ballotQuestionBean;
        this.mContext = mContext;
        this.balloted = balloted;
    }

    @Override
    public int getCount() {
        // With options present there is one row per option; otherwise one row, which is the
        // free-text row when questionsType is 4.
        if(ballotQuestionBean.options != null && ballotQuestionBean.options.size() > 0){
            return ballotQuestionBean.options.size();
        }
        return 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns null when there are no options, which matches the single free-text row from
        // getCount.
        return ballotQuestionBean.options != null && ballotQuestionBean.options.size() > 0 ? ballotQuestionBean.options.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The layout and holder type are chosen from this per-adapter value, so every recycled
        // view passed back here has the same holder type as the current row.
        boolean isWenda = ballotQuestionBean.questionsType == 4;
        ViewHolder viewHolder = null;
        if (view == null) {
            if (isWenda) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_stu_ballot_question_wenda, null);
                viewHolder = new WenDaViewHolder();
                ((WenDaViewHolder) viewHolder).bk = view.findViewById(R.id.view_bk);
                ((WenDaViewHolder) viewHolder).editText = (EditText) view.findViewById(R.id.wenda_answer);
                ((WenDaViewHolder) viewHolder).editText.setSingleLine(!ballotQuestionBean.inputType);
                // inputType false gives a single-line field capped at 50 characters; true gives a
                // multi-line field, at least 3 lines, top-aligned, capped at 500 characters.
                if (!ballotQuestionBean.inputType){
                    ((WenDaViewHolder) viewHolder).editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                } else {
                    ((WenDaViewHolder) viewHolder).editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
                    ((WenDaViewHolder) viewHolder).editText.setGravity(Gravity.TOP);
                    ((WenDaViewHolder) viewHolder).editText.setMinLines(3);
                }
                // The watcher is attached only when the view is first inflated, so a recycled
                // free-text row never stacks duplicate watchers.
                if (!balloted){
                    ((WenDaViewHolder) viewHolder).editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Every edit overwrites answers, so the bean always holds the latest
                            // text without a separate save step.
                            ballotQuestionBean.answers = editable.toString();
                        }
                    });
                    ((WenDaViewHolder) viewHolder).editText.setFocusable(true);
                    ((WenDaViewHolder) viewHolder).editText.setClickable(true);
                } else {
                    ((WenDaViewHolder) viewHolder).editText.setFocusable(false);
                    ((WenDaViewHolder) viewHolder).editText.setClickable(false);
                }
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_stu_ballot_question_xuanze, null);
                viewHolder = new XuanZeViewHolder();
                final XuanZeViewHolder xuanZeViewHolder = (XuanZeViewHolder) viewHolder;
                xuanZeViewHolder.bk = view.findViewById(R.id.view_bk);
                xuanZeViewHolder.imageview = (Button) view.findViewById(R.id.imageviewid);
                xuanZeViewHolder.content = (MyWebView) view.findViewById(R.id.questionviewid);
                xuanZeViewHolder.content.setBackgroundColor(Color.TRANSPARENT);
                // The listener is attached once per inflated view and reads the holder's position
                // field, which each bind refreshes, so a recycled row reports its current option.
                if (!balloted)
                    xuanZeViewHolder.content.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            ViewGroup pv = (ViewGroup) view.getParent();
                            Log.e("test", String.valueOf(motionEvent.getX()));
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:// 按下
                                    // point tracks the latest X for incremental scrolling, and
                                    // fistPoint keeps the press X for the tap test on release.
                                    point.x = motionEvent.getX();
                                    fistPoint.x = motionEvent.getX();
                                    break;
                                case MotionEvent.ACTION_MOVE:// 移动
                                    // Scrolls by the distance moved since the last event; for
                                    // example, moving from X 100 to X 80 calls scrollBy(20, 0).
                                    xuanZeViewHolder.content.scrollBy((int) (point.x - motionEvent.getX()), 0);
                                    point.x = motionEvent.getX();
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    break;
                                case MotionEvent.ACTION_UP:// 抬起
                                    // 横向移动不足10像素视为点击
                                    if (motionEvent.getX() - fistPoint.x < 10 && motionEvent.getX() - fistPoint.x > -10) {
                                        // A release whose X is between 9 px left and 9 px right of
                                        // the press counts as a tap and passes the option at the
                                        // holder's current position.
                                        onItemClick.onItemClick(xuanZeViewHolder.position, ballotQuestionBean.options.get(xuanZeViewHolder.position));
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Returning true claims the whole gesture, so the WebView's own touch
                            // handling does not run, and taps reach the caller only through
                            // OnItemClick.
                            return true;
                        }
                    });
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        if (isWenda) {
            // A null or empty stored answer leaves the field with its inflated content.
            if (ballotQuestionBean.answers != null && !ballotQuestionBean.answers.isEmpty()){
                ((WenDaViewHolder) viewHolder).editText.setText(ballotQuestionBean.answers);
            }
        } else {
            ((XuanZeViewHolder) viewHolder).imageview.setText((char) ('A' + position) + ": ");
            ((XuanZeViewHolder) viewHolder).position = position;
            StudentBallotBean.QuestionOptionBean bean = ballotQuestionBean.options.get(position);
            // Both branches set the text style, the background and the label color, so a recycled
            // row never keeps the previous option's highlight.
            if (bean.selected) {
                loadWebView(mContext, ((XuanZeViewHolder) viewHolder).content, CSS_STYLE + bean.optionsContent);
                viewHolder.bk.setBackgroundColor(mContext.getResources().getColor(R.color.anser));
                ((XuanZeViewHolder) viewHolder).imageview.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                loadWebView(mContext, ((XuanZeViewHolder) viewHolder).content, CSS_STYLE1 + bean.optionsContent);
                viewHolder.bk.setBackgroundColor(mContext.getResources().getColor(R.color.baseColor));
                ((XuanZeViewHolder) viewHolder).imageview.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
        return view;
    }

    /**
     * bk is the row background view, which both holder types share and which is recoloured for the
     * selection state.
     */
    class ViewHolder{
        View bk;
    }

    class XuanZeViewHolder extends ViewHolder {
        Button imageview;
        WebView content;
        /**
         * Updated on every bind so that the touch listener created at inflation knows which option
         * the row now shows.
         */
        int position;
    }

    class WenDaViewHolder extends ViewHolder {
        EditText editText;
    }

    /**
     * These points are shared by all option rows, which works because only one gesture is tracked
     * at a time.
     */
    private PointF point = new PointF();
    private PointF fistPoint = new PointF();

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.0, 10.3 dp gives
     * 21.1, which becomes 21.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Prepended to the option HTML so that every element is drawn white, which is readable on the
     * selected background.
     */
    public static final String CSS_STYLE = "<style>* {color:#FFFFFF;}</style>";
    /**
     * Prepended to the option HTML so that every element is drawn black on the unselected
     * background.
     */
    public static final String CSS_STYLE1 = "<style>* {color:#000000;}</style>";

    private OnItemClick onItemClick;

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onItemClick(int position, StudentBallotBean.QuestionOptionBean option);
    }

    private void loadWebView(Context context, WebView webView, String content) {
        WebBigImageUtil.initWebView(context, webView, content, "");
    }
}
