/*
 * Binds forum posts from one CardListBean to list rows. Each row shows the poster's avatar, name,
 * time, excerpt, counts and an optional attachment line, and passes taps to an OnChildClick
 * listener. Rows are recycled through a ViewHolder kept as the view tag, so getView resets every
 * piece of row state it sets. Whether a row's swipe menu can open depends on the bean's board
 * lock, the post's lock and the application-wide roleGroupId. The like area's visibility depends
 * on the global userinfoid. setOnChildClick must be called before any tap, because every click
 * handler calls through that field.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.model.CardListBean;
import com.teltarel.util.ImageLoder;
import com.teltarel.widget.CircleImageView;
import com.teltarel.widget.MenuLayout;

public class CardListAdapter extends BaseAdapter {
    private Context context;
    private CardListBean cardListBean;

    public CardListAdapter(Context context, CardListBean cardListBean) {
        this.context = context;
        this.cardListBean = cardListBean;
    }

    @Override
    public int getCount() {
        // Returns 0 when the bean or its post list is null, so the adapter can exist before data
        // arrives. getView assumes a non-null list, because the list only binds positions below
        // this count.
        return cardListBean == null || cardListBean.getNewForumPostsList() == null ? 0 : cardListBean.getNewForumPostsList().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Looks up each child once per inflated row, so recycled rows skip the findViewById calls.
     */
    public static class ViewHolder{
        public View rootView;
        public CircleImageView imgHead;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvZan;
        public ImageView ivZan;
        public LinearLayout llZan;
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
            this.tvZan = (TextView) rootView.findViewById(R.id.tv_zan);
            this.ivZan = (ImageView) rootView.findViewById(R.id.iv_zan);
            this.llZan = (LinearLayout) rootView.findViewById(R.id.ll_zan);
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
    
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if(view == null){
            // Inflates with a null parent, so the inflater does not apply the item root's layout
            // params. The holder is stored as the tag so the recycled branch can fetch it.
            view = LayoutInflater.from(context).inflate(R.layout.card_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }

        final CardListBean.NewForumPostsListBean queListBean = cardListBean.getNewForumPostsList().get(position);

        ImageLoder.centerCropUrl(context, queListBean.getPersonPictureUrl(), viewHolder.imgHead);
        viewHolder.tvName.setText(queListBean.getTrueName());
        viewHolder.tvTime.setText(queListBean.getCreateTime());
        // Concatenating with an empty string turns the count into text for the TextView.
        viewHolder.tvZan.setText(queListBean.getForumPostsAppraiseCount()+"");
        viewHolder.tvContent.setText(queListBean.getPostContentLittle());
        viewHolder.tvAnswerNum.setText("回复数："+queListBean.getPostReplyNumber());
        viewHolder.tvTogetherNum.setText("点赞数："+queListBean.getForumPostsAppraiseCount());
        viewHolder.tvBrowseNum.setText("浏览数："+queListBean.getScanNumber());
        // Visibility is restored before the ownership check, because a recycled row may still be
        // GONE from a post the current user wrote.
        viewHolder.llZan.setVisibility(View.VISIBLE);
        // The icon and the count are both marked selected when the post has no appraise id (null
        // or empty), so their selectors show the same state.
        viewHolder.ivZan.setSelected(TextUtils.isEmpty(queListBean.getForumPostsAppraiseId()));
        viewHolder.tvZan.setSelected(TextUtils.isEmpty(queListBean.getForumPostsAppraiseId()));
        // Compares as strings: a creator id of 42 matches only a userinfoid of exactly "42". A
        // matching row hides the like area.
        if(AgentApplication.userinfoid.equals(String.valueOf(queListBean.getCreateUserId()))){
            viewHolder.llZan.setVisibility(View.GONE);
        }

        // Swipe is enabled only when the board and the post are both unlocked and roleGroupId is
        // exactly "3"; if any of the three fails, swipe is disabled. Both branches set the flag
        // because a recycled row keeps its last value.
        if(cardListBean.isIsBoardsLock() || queListBean.isPostLock() || !AgentApplication.roleGroupId.equals("3")){
            viewHolder.menuLayout.setSwipeEnable(false);
        }else{
            viewHolder.menuLayout.setSwipeEnable(true);
        }

        // Whether the attachment line shows depends on the URL, not the name. The else branch
        // hides it so a recycled row does not keep the previous post's attachment.
        if(!TextUtils.isEmpty(queListBean.getForumAttachmentUrl())){
            viewHolder.tvEnclosure.setVisibility(View.VISIBLE);
            viewHolder.tvEnclosure.setText("附件："+queListBean.getForumAttachmentName());
        }else{
            viewHolder.tvEnclosure.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind, so the captured position and queListBean always
        // belong to the row currently shown, even after recycling.
        viewHolder.llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildClick.onTogether(position);
            }
        });
        viewHolder.tvCloseQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this row's MenuLayout along with the position, so the handler can reach
                // the swipe menu that held the tapped item.
                onChildClick.onClose(position, viewHolder.menuLayout);
            }
        });
        viewHolder.tvDeleteQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildClick.onDelete(position, viewHolder.menuLayout);
            }
        });
        viewHolder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildClick.onItemClick(position);
            }
        });
        viewHolder.tvEnclosure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the attachment URL and name read at bind time, not the position.
                onChildClick.onDownload(queListBean.getForumAttachmentUrl(), queListBean.getForumAttachmentName());
            }
        });

        return view;
    }
    /**
     * Callbacks for the tappable parts of a row; each position indexes into the bean's post list.
     */
    public interface OnChildClick{
        public void onTogether(int position);
        public void onClose(int position, MenuLayout menuLayout);
        public void onDelete(int position, MenuLayout menuLayout);
        public void onItemClick(int position);
        public void onDownload(String ulr, String name);
    }

    private OnChildClick onChildClick;

    public void setOnChildClick(OnChildClick onChildClick){
        this.onChildClick = onChildClick;
    }
}
