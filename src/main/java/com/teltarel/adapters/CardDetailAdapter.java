/*
 * Renders a forum post thread. Row 0 is the main post, taken from the first entry of
 * getNewForumPostsList, and each later row i shows reply i-1 from getNewDetailPostsList. Both
 * kinds of row share one recycled layout, so each branch of getView sets the visibility of every
 * view that differs between them. Post HTML goes to a WebView through WebBigImageUtil, and the
 * lock flags plus the user id and role group from AgentApplication decide which actions appear.
 * Every click is forwarded to the OnChildClick given to setOnChildClick, which must be set before
 * any action is tapped.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltarel.AgentApplication;
import com.teltarel.R;
import com.teltarel.model.CardDetailBean;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.WebBigImageUtil;
import com.teltarel.widget.CircleImageView;
import com.teltarel.widget.MenuLayout;

public class CardDetailAdapter extends BaseAdapter {
    private CardDetailBean cardDetailBean;
    private Context context;
    /**
     * Receives every row click. The listeners call it directly, so it must be set before a row is
     * tapped.
     */
    private OnChildClick onChildClick;
    public CardDetailAdapter(Context context, CardDetailBean cardDetailBean){
        this.context=context;
        this.cardDetailBean=cardDetailBean;
    }

    @Override
    public int getCount() {
        // A null reply list counts as zero replies. The added 1 is the main-post row, so the list
        // is never empty: 3 replies give 4 rows.
        int size=cardDetailBean.getNewDetailPostsList()==null?0:cardDetailBean.getNewDetailPostsList().size();
        return size+1;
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
        // Copied into a final variable so the click listeners below report the position this row
        // was bound at. Each bind replaces those listeners, so a recycled view never reports an
        // earlier position.
        final int position=i;
        ViewHolder viewHolder;
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.card_detail_item,null);
            viewHolder=new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }
        if(i==0){
            // The main post cannot be swiped to reveal the delete action. It shows the browse
            // count instead of the reply and original buttons.
            viewHolder.menuLayout.setSwipeEnable(false);
            viewHolder.tvBrowseNum.setVisibility(View.VISIBLE);
            viewHolder.tvHuifu.setVisibility(View.GONE);
            viewHolder.tvOriginal.setVisibility(View.GONE);
            viewHolder.tvAnswerNum.setText("回复数："+((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getPostReplyNumber());
            viewHolder.tvBrowseNum.setText("浏览数："+((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getScanNumber()+"");
            viewHolder.tvTime.setText(((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getPostDate());
            viewHolder.llZan.setVisibility(View.VISIBLE);
            ImageLoder.centerCropUrl(context,((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getPersonPictureUrl(),viewHolder.imgHead);
            viewHolder.tvName.setText(((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getTrueName());
            viewHolder.tvZan.setText(((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getForumPostsAppraiseCount()+"");
            // The selected state is set when the main post's appraise id is empty. The same value
            // drives both the icon and the count text.
            boolean zaned = TextUtils.isEmpty(((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getForumPostsAppraiseId());
            viewHolder.ivZan.setSelected(zaned);
            viewHolder.tvZan.setSelected(zaned);
            // The main post is rendered with size "15" and an empty replace string. Replies use
            // "12" and their own replace user.
            loadWebView(context,viewHolder.webView,((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getPostContent(),"","15");
            if(!TextUtils.isEmpty(((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getForumAttachmentUrl())){
                viewHolder.tvEnclosure.setVisibility(View.VISIBLE);
                viewHolder.tvEnclosure.setText("附件："+((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getForumAttachmentName());
                // The listener looks up the attachment in the list at click time instead of using
                // values captured at bind time.
                viewHolder.tvEnclosure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onChildClick.onDownload(((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getForumAttachmentUrl(),((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getForumAttachmentName());
                    }
                });

            }else{
                viewHolder.tvEnclosure.setVisibility(View.GONE);
            }

            // The appraise area is hidden when the board is locked, when the main post is locked,
            // or when the user id from AgentApplication equals the post creator's id compared as a
            // string. This overrides the VISIBLE set earlier in this branch.
            if (cardDetailBean.isIsBoardsLock() || ((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).isPostLock() || AgentApplication.userinfoid.equals(String.valueOf(((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).getCreateUserId()))) {
                viewHolder.llZan.setVisibility(View.GONE);
            } else {
                viewHolder.llZan.setVisibility(View.VISIBLE);
            }

        }else{
            viewHolder.tvBrowseNum.setVisibility(View.GONE);
            viewHolder.tvHuifu.setVisibility(View.VISIBLE);
            // Reply rows are offset by one because row 0 is the main post, so position 2 shows
            // reply index 1.
            viewHolder.tvAnswerNum.setText("回复数："+cardDetailBean.getNewDetailPostsList().get(i-1).getPostReplyNumber());
            viewHolder.tvTime.setText(cardDetailBean.getNewDetailPostsList().get(i-1).getPostDate());
            // Replies never show the appraise area, so a view recycled from row 0 loses it here.
            viewHolder.llZan.setVisibility(View.GONE);
            ImageLoder.centerCropUrl(context,cardDetailBean.getNewDetailPostsList().get(i-1).getPersonPictureUrl(),viewHolder.imgHead);
            viewHolder.tvName.setText(cardDetailBean.getNewDetailPostsList().get(i-1).getTrueName());
            loadWebView(context,viewHolder.webView,cardDetailBean.getNewDetailPostsList().get(i-1).getPostContent(),cardDetailBean.getNewDetailPostsList().get(i-1).getReplaceUser(),"12");
            if(!TextUtils.isEmpty(cardDetailBean.getNewDetailPostsList().get(i-1).getForumAttachmentUrl())){
                viewHolder.tvEnclosure.setVisibility(View.VISIBLE);
                viewHolder.tvEnclosure.setText("附件："+cardDetailBean.getNewDetailPostsList().get(i-1).getForumAttachmentName());
                viewHolder.tvEnclosure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onChildClick.onDownload(cardDetailBean.getNewDetailPostsList().get(position-1).getForumAttachmentUrl(),cardDetailBean.getNewDetailPostsList().get(position-1).getForumAttachmentName());
                    }
                });

            }else{
                viewHolder.tvEnclosure.setVisibility(View.GONE);
            }

            // The original button appears only for replies that carry a replace user.
            if(TextUtils.isEmpty(cardDetailBean.getNewDetailPostsList().get(i-1).getReplaceUser())){
                viewHolder.tvOriginal.setVisibility(View.GONE);
            }else{
                viewHolder.tvOriginal.setVisibility(View.VISIBLE);
            }

            // The reply button follows the board lock and the lock of the main post (entry 0).
            if (cardDetailBean.isIsBoardsLock() || ((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).isPostLock()) {
                viewHolder.tvHuifu.setVisibility(View.GONE);
            } else {
                viewHolder.tvHuifu.setVisibility(View.VISIBLE);
            }
            // Swiping to reveal delete is allowed only when neither the board nor the main post is
            // locked and AgentApplication.roleGroupId equals "3".
            if (cardDetailBean.isIsBoardsLock() || ((CardDetailBean.NewForumPostsListBean)cardDetailBean.getNewForumPostsList().get(0)).isPostLock() || !AgentApplication.roleGroupId.equals("3")) {
                viewHolder.menuLayout.setSwipeEnable(false);
            } else {
                viewHolder.menuLayout.setSwipeEnable(true);
            }
        }
        // Set on every row, although reply rows keep llZan hidden.
        viewHolder.llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildClick.onTogether();
            }
        });

        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.tvDeleteQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the adapter position together with the row's MenuLayout. Receivers must
                // subtract 1 from the position to index the reply list.
                onChildClick.onDelete(position, finalViewHolder.menuLayout);
            }
        });

        viewHolder.tvHuifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildClick.onHuifu(position);
            }
        });

        viewHolder.tvOriginal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onChildClick.onOriginal(position);
            }
        });

        return view;
    }
    public interface OnChildClick{
        void onDelete(int position, MenuLayout menuLayout);
        void onHuifu(int position);
        void onOriginal(int position);
        void onDownload(String url,String name);
        void onTogether();
    }

    public void setOnChildClick(OnChildClick onChildClick) {
        this.onChildClick = onChildClick;
    }
    /**
     * The url parameter receives post HTML, not an address. replace and size are passed on
     * unchanged.
     */
    private void loadWebView(Context context, WebView webView, String url, String replace,String size){
        WebBigImageUtil.initWebView(context,webView,url,replace,size);
    }

    public static class ViewHolder{
        public View rootView;
        public CircleImageView imgHead;
        public TextView tvName;
        public ImageView ivZan;
        public TextView tvZan;
        public LinearLayout llZan;
        public WebView webView;
        public TextView tvEnclosure;
        public TextView tvOriginal;
        public TextView tvAnswerNum;
        public TextView tvBrowseNum;
        public TextView tvTime;
        public TextView tvHuifu;
        public LinearLayout llContent;
        public TextView tvDeleteQuestion;
        public MenuLayout menuLayout;

        /**
         * Looks up every row view once. The holder is stored as the view's tag and reused when the
         * view is recycled.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.imgHead = (CircleImageView) rootView.findViewById(R.id.img_head);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.ivZan = (ImageView) rootView.findViewById(R.id.iv_zan);
            this.tvZan = (TextView) rootView.findViewById(R.id.tv_zan);
            this.llZan = (LinearLayout) rootView.findViewById(R.id.ll_zan);
            this.webView = (WebView) rootView.findViewById(R.id.webView);
            this.tvEnclosure = (TextView) rootView.findViewById(R.id.tv_enclosure);
            this.tvOriginal = (TextView) rootView.findViewById(R.id.tv_original);
            this.tvAnswerNum = (TextView) rootView.findViewById(R.id.tv_answer_num);
            this.tvBrowseNum = (TextView) rootView.findViewById(R.id.tv_browse_num);
            this.tvTime = (TextView) rootView.findViewById(R.id.tv_time);
            this.tvHuifu = (TextView) rootView.findViewById(R.id.tv_huifu);
            this.llContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
            this.tvDeleteQuestion = (TextView) rootView.findViewById(R.id.tv_delete_question);
            this.menuLayout = (MenuLayout) rootView.findViewById(R.id.menu_layout);
        }

    }
}
