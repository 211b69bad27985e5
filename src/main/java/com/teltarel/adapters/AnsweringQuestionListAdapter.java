/*
 * Lists question summaries, one per QueListBean, all using answering_question_list_item. Each bind
 * fills author, time, excerpt and counts. It then uses the question state and the bean's delete
 * and close authority flags to decide whether the same-question button, the close action and the
 * delete action appear, and whether the row can swipe. Every tap target forwards to OnChildClick
 * with the row position, so setOnChildClick must be called before any row is tapped.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.model.AnsweringQuestionListBean;
import com.teltarel.util.ImageLoder;
import com.teltarel.widget.CircleImageView;
import com.teltarel.widget.MenuLayout;

import java.util.List;

public class AnsweringQuestionListAdapter extends BaseAdapter {

    private Context context;
    private List<AnsweringQuestionListBean.QueListBean> list;

    public AnsweringQuestionListAdapter(Context context, List<AnsweringQuestionListBean.QueListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        return list == null ? 0 : list.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.answering_question_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below capture this row's bean.
        final AnsweringQuestionListBean.QueListBean bean = list.get(position);
        ImageLoder.centerCropUrl(context, bean.getPersonPictureUrl(), holder.imgHead);
        holder.tvName.setText(bean.getTrueName());
        holder.tvTime.setText(bean.getCreateTime());
        holder.tvTogether.setText("同问 " + bean.getCourseQuestionSameNumber());
        holder.tvContent.setText(bean.getQuestionDescribeLittle());
        holder.tvAnswerNum.setText("回复数：" + bean.getQuestionAnswerNumber());
        holder.tvTogetherNum.setText("同问数：" + bean.getCourseQuestionSameNumber());
        holder.tvBrowseNum.setText("浏览数：" + bean.getScanNumber());

        // Reset to visible first, because a recycled row may have been hidden by a previous bind;
        // the checks below can only hide it again.
        holder.tvTogether.setVisibility(View.VISIBLE);

        // Open questions get an enabled button, selected when there is no courseQuestionSameId.
        // Closed ones get a disabled, selected, relabelled and hidden button.
        if (bean.isQuestionState()) {
            holder.tvTogether.setEnabled(true);
            holder.tvTogether.setSelected(TextUtils.isEmpty(bean.getCourseQuestionSameId()));
        } else {
            holder.tvTogether.setEnabled(false);
            holder.tvTogether.setSelected(true);
            holder.tvTogether.setText("问题已关闭");
            holder.tvTogether.setVisibility(View.GONE);
        }

        // The creator never sees the same-question button on their own question. With no else
        // branch, a closed question's button stays hidden.
        if (AgentApplication.userinfoid.equals(String.valueOf(bean.getCreateUserId()))) {
            holder.tvTogether.setVisibility(View.GONE);
        }

        // Delete shows only for an open question whose bean grants delete authority.
        if (bean.isQuestionState() && bean.isDelAuthority()) {
            holder.tvDeleteQuestion.setVisibility(View.VISIBLE);
        } else {
            holder.tvDeleteQuestion.setVisibility(View.GONE);
        }

        // Close follows the same rule with close authority.
        if (bean.isQuestionState() && bean.isCloseAuthority()) {
            holder.tvCloseQuestion.setVisibility(View.VISIBLE);
        } else {
            holder.tvCloseQuestion.setVisibility(View.GONE);
        }

        // Swipe is on only when the question is open and at least one of close or delete is
        // visible. For example, open with only delete authority gives swipe plus delete.
        if (bean.isQuestionState() && (bean.isCloseAuthority() || bean.isDelAuthority())) {
            holder.menuLayout.setSwipeEnable(true);
        } else {
            holder.menuLayout.setSwipeEnable(false);
        }

        // The label shows the attachment name. The listener below is set either way, but a GONE
        // view receives no taps.
        if (!TextUtils.isEmpty(bean.getAttachmentUrl())) {
            holder.tvEnclosure.setVisibility(View.VISIBLE);
            holder.tvEnclosure.setText("附件：" + bean.getAttachmentName());
        } else {
            holder.tvEnclosure.setVisibility(View.GONE);
        }
        // Listeners are rebuilt on every bind so they capture the current position and bean, not
        // those of a previous use of this recycled view.
        holder.tvTogether.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClick.onTogether(position);
            }
        });
        holder.tvCloseQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClick.onClose(position, holder.menuLayout);
            }
        });
        holder.tvDeleteQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClick.onDelete(position, holder.menuLayout);
            }
        });
        // Taps on the main content area open the item through onItemClick.
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClick.onItemClick(position);
            }
        });
        holder.tvEnclosure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClick.onDownload(bean.getAttachmentUrl(), bean.getAttachmentName());
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public CircleImageView imgHead;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvTogether;
        public TextView tvContent;
        public TextView tvAnswerNum;
        public TextView tvTogetherNum;
        public TextView tvBrowseNum;
        public TextView tvCloseQuestion;
        public TextView tvDeleteQuestion;
        public MenuLayout menuLayout;
        public LinearLayout llContent;
        public TextView tvEnclosure;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.imgHead = (CircleImageView) rootView.findViewById(R.id.img_head);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvTime = (TextView) rootView.findViewById(R.id.tv_time);
            this.tvTogether = (TextView) rootView.findViewById(R.id.tv_together);
            this.tvContent = (TextView) rootView.findViewById(R.id.tv_content);
            this.tvAnswerNum = (TextView) rootView.findViewById(R.id.tv_answer_num);
            this.tvTogetherNum = (TextView) rootView.findViewById(R.id.tv_together_num);
            this.tvBrowseNum = (TextView) rootView.findViewById(R.id.tv_browse_num);
            this.tvCloseQuestion = (TextView) rootView.findViewById(R.id.tv_close_question);
            this.tvDeleteQuestion = (TextView) rootView.findViewById(R.id.tv_delete_question);
            this.menuLayout = (MenuLayout) rootView.findViewById(R.id.menu_layout);
            this.llContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
            this.tvEnclosure = (TextView) rootView.findViewById(R.id.tv_enclosure);
        }

    }

    private OnChildClick onChildClick;

    /**
     * onClose and onDelete also receive the row's MenuLayout; onDownload gets the attachment URL
     * and name straight from the bean.
     */
    public interface OnChildClick {
        void onTogether(int position);

        void onClose(int position, MenuLayout ml);

        void onDelete(int position, MenuLayout ml);

        void onItemClick(int position);

        void onDownload(String fujianUrl, String name);
    }


    public void setOnChildClick(OnChildClick onChildClick) {
        this.onChildClick = onChildClick;
    }
}
