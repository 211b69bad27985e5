/*
 * Lists discussion boards. Each row shows the board title, a labelled post count, and one-line
 * previews of up to three of the board's posts. Rows are recycled through a ViewHolder. The
 * preview TextViews are built in code on every bind rather than coming from the item layout.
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

import com.teltarel.R;
import com.teltarel.model.DiscussListBean;

import java.util.List;

public class DiscussListAdapter extends BaseAdapter {
    private Context context;
    private List<DiscussListBean.DiscussionBoardsListBean> list;

    public DiscussListAdapter(Context context, List<DiscussListBean.DiscussionBoardsListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before data loads.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public static class ViewHolder{
        public View rootView;
        public TextView tvName;
        public TextView tvNum;
        public LinearLayout llContent;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvNum = (TextView) rootView.findViewById(R.id.tv_num);
            this.llContent = (LinearLayout) rootView.findViewById(R.id.ll_content);
        }
    }
    
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.discuss_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        DiscussListBean.DiscussionBoardsListBean listBean = list.get(i);
        viewHolder.tvName.setText(listBean.getBoardsTitle());
        viewHolder.tvNum.setText("帖子数：" + listBean.getForumNumber());
        if(listBean.getForumPostsList() != null){
            int num = listBean.getForumPostsList().size();
            // Caps previews at three: a board with five posts shows its first three, and a board
            // with two shows both.
            if(num > 3){
                num = 3;
            }
            // Clears the old previews first, because a recycled row still holds the TextViews
            // added for another board.
            viewHolder.llContent.removeAllViews();
            for(int index=0;index<num;index++){
                TextView textView = new TextView(context);
                textView.setTextSize(13);
                textView.setTextColor(context.getResources().getColor(R.color.black_text3));
                // Each preview is held to one line and ends with an ellipsis when the excerpt is
                // longer.
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setLineSpacing(0, 8f);
                textView.setText(listBean.getForumPostsList().get(index).getPostContentLittle());
                viewHolder.llContent.addView(textView);
            }
        }


        return view;
    }
}
