/*
 * Shows a question thread: position 0 is the question itself, and each later position is an answer
 * from getListAnswer() at index position - 1. All rows share one layout and ViewHolder, and
 * getView switches the time label, the same-question button, the attachment link and the swipe
 * menu per case. Question and answer HTML is rendered in a WebView through WebBigImageUtil, at
 * text size "15" for the question and "12" for answers. Taps on the same-question button, the
 * delete action and attachments go to the OnChildClick set through setOnChildClick, which must be
 * set before any of them is tapped.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.model.AnsweringQuestionDetailBean;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.WebBigImageUtil;
import com.teltarel.widget.CircleImageView;
import com.teltarel.widget.MenuLayout;

public class AnsweringQuestionDetailAdapter extends BaseAdapter {

    private Context context;
    private AnsweringQuestionDetailBean answeringQuestionDetailBean;

    public AnsweringQuestionDetailAdapter(Context context, AnsweringQuestionDetailBean answeringQuestionDetailBean) {
        this.context = context;
        this.answeringQuestionDetailBean = answeringQuestionDetailBean;
    }

    @Override
    public int getCount() {
        // The +1 is the question row, so a null answer list still yields one row.
        return (answeringQuestionDetailBean.getListAnswer() == null ? 0 : answeringQuestionDetailBean.getListAnswer().size()) + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.answering_question_detail_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows are recycled between the question and the answers, so each branch sets the
        // visibility of tvTime, tvTogether and tvEnclosure and the swipe state explicitly.
        if (position == 0) {
            holder.tvTime.setVisibility(View.GONE);
            holder.tvTogether.setVisibility(View.VISIBLE);
            ImageLoder.centerCropUrl(context, answeringQuestionDetailBean.getQuestion().getPersonPictureUrl(), holder.imgHead);
            holder.tvName.setText(answeringQuestionDetailBean.getQuestion().getTrueName());
            // Selected when the bean has no courseQuestionSameId; the label shows
            // getCourseQuestionSameNumber after a fixed prefix.
            holder.tvTogether.setSelected(TextUtils.isEmpty(answeringQuestionDetailBean.getCourseQuestionSameId()));
            holder.tvTogether.setText("同问 " + answeringQuestionDetailBean.getCourseQuestionSameNumber());
            loadWebView(context, holder.webView, answeringQuestionDetailBean.getQuestion().getQuestionDescribe(), "15");
            // The attachment link appears only when an attachment URL exists, and tapping it
            // passes that URL and the attachment name to onDownload.
            if (!TextUtils.isEmpty(answeringQuestionDetailBean.getQuestion().getAttachmentUrl())) {
                holder.tvEnclosure.setVisibility(View.VISIBLE);
                holder.tvEnclosure.setText("附件：" + answeringQuestionDetailBean.getQuestion().getAttachmentName());
                holder.tvEnclosure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onChildClick.onDownload(answeringQuestionDetailBean.getQuestion().getAttachmentUrl(), answeringQuestionDetailBean.getQuestion().getAttachmentName());
                    }
                });
            } else {
                holder.tvEnclosure.setVisibility(View.GONE);
            }
            //判断关闭
            if (answeringQuestionDetailBean.getQuestion().isQuestionState()) {
                // While the question state is true, the button is enabled and its selected state
                // is recomputed as above.
                holder.tvTogether.setEnabled(true);
                holder.tvTogether.setSelected(TextUtils.isEmpty(answeringQuestionDetailBean.getCourseQuestionSameId()));
            } else {
                // When the question state is false, the button is disabled, selected, relabelled
                // and hidden.
                holder.tvTogether.setEnabled(false);
                holder.tvTogether.setSelected(true);
                holder.tvTogether.setText("问题已关闭");
                holder.tvTogether.setVisibility(View.GONE);
            }

            // Visibility is then decided by ownership, with ids compared as strings: the button is
            // hidden for the question's creator and shown for everyone else. This else branch
            // shows it again even after the closed branch hid it.
            if (AgentApplication.userinfoid.equals(String.valueOf(answeringQuestionDetailBean.getQuestion().getCreateUserId()))) {
                holder.tvTogether.setVisibility(View.GONE);
            } else {
                holder.tvTogether.setVisibility(View.VISIBLE);
            }
            // The question row never swipes open its menu.
            holder.menuLayout.setSwipeEnable(false);

        } else {
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTogether.setVisibility(View.GONE);
            // Answers are offset by one, so position 1 reads the first answer.
            ImageLoder.centerCropUrl(context, answeringQuestionDetailBean.getListAnswer().get(position - 1).getPersonPictureUrl(), holder.imgHead);
            holder.tvName.setText(answeringQuestionDetailBean.getListAnswer().get(position - 1).getTrueName());
            holder.tvTime.setText(answeringQuestionDetailBean.getListAnswer().get(position - 1).getAnswerDate());
            loadWebView(context, holder.webView, answeringQuestionDetailBean.getListAnswer().get(position - 1).getAnswerContentAll(), "12");
            if (!TextUtils.isEmpty(answeringQuestionDetailBean.getListAnswer().get(position - 1).getAttachmentUrl())) {
                holder.tvEnclosure.setVisibility(View.VISIBLE);
                holder.tvEnclosure.setText("附件：" + answeringQuestionDetailBean.getListAnswer().get(position - 1).getAttachmentName());
                holder.tvEnclosure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onChildClick.onDownload(answeringQuestionDetailBean.getListAnswer().get(position - 1).getAttachmentUrl(), answeringQuestionDetailBean.getListAnswer().get(position - 1).getAttachmentName());
                    }
                });
            } else {
                holder.tvEnclosure.setVisibility(View.GONE);
            }

            //判断关闭
            if (answeringQuestionDetailBean.getQuestion().isQuestionState()) {
                // Swipe is allowed only while the question state is true and either the bean
                // permits deletion or this answer's author id matches the current user.
                if (answeringQuestionDetailBean.isCanDel() || (String.valueOf(answeringQuestionDetailBean.getListAnswer().get(position - 1).getAnswerUserId()).equals(AgentApplication.userinfoid))) {
                    holder.menuLayout.setSwipeEnable(true);
                } else {
                    holder.menuLayout.setSwipeEnable(false);
                }
            } else {
                holder.menuLayout.setSwipeEnable(false);
            }

        }
        // Listeners are reattached on every bind so they capture this row's position rather than
        // the one the recycled view last showed.
        holder.tvTogether.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClick.onTogether();
            }
        });
        // Passes the adapter position, so 0 means the question and answer n is at position n + 1,
        // together with the row's MenuLayout.
        holder.tvDeleteQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClick.onDelete(position, holder.menuLayout);
            }
        });
        return convertView;
    }

    /**
     * One holder type serves both the question row and the answer rows.
     */
    public static class ViewHolder {
        public View rootView;
        public CircleImageView imgHead;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvTogether;
        public WebView webView;
        public TextView tvEnclosure;
        public LinearLayout llContent;
        public TextView tvCloseQuestion;
        public TextView tvDeleteQuestion;
        public MenuLayout menuLayout;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.imgHead = (CircleImageView) rootView.findViewById(R.id.img_head);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvTime = (TextView) rootView.findViewById(R.id.tv_time);
            this.tvTogether = (TextView) rootView.findViewById(R.id.tv_together);
            this.webView = (WebView) rootView.findViewById(R.id.webView);
            this.tvEnclosure = (TextView) rootView.findViewById(R.id.tv_enclosure);
            this.llContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
            this.tvCloseQuestion = (TextView) rootView.findViewById(R.id.tv_close_question);
            this.tvDeleteQuestion = (TextView) rootView.findViewById(R.id.tv_delete_question);
            this.menuLayout = (MenuLayout) rootView.findViewById(R.id.menu_layout);
        }

    }

    /**
     * Forwards the HTML and text size to WebBigImageUtil.initWebView.
     */
    private void loadWebView(Context context, WebView w, String data, String textSize) {

        WebBigImageUtil.initWebView(context, w, data, "", textSize);
    }

    /**
     * Null until setOnChildClick is called; every click handler in getView dereferences it.
     */
    private OnChildClick onChildClick;

    /**
     * onTogether takes no position because only the question row shows that button. onDelete
     * receives the adapter position described above.
     */
    public interface OnChildClick {
        void onTogether();

        void onDelete(int position, MenuLayout menuLayout);

        void onDownload(String fujianUrl, String name);

    }

    public void setOnChildClick(OnChildClick onChildClick) {
        this.onChildClick = onChildClick;
    }
}
