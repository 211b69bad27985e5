/*
 * Shows one numbered row per ballot option of a StudentPutVoteBean, with the option text
 * highlighted when its isSelect flag is set. Rows are recycled through a ViewHolder kept in the
 * view tag.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.StudentPutVoteBean;

public class StudentPutVoteAdapter extends BaseAdapter {
    private Context mContext;
    private StudentPutVoteBean bean;

    public StudentPutVoteAdapter(Context mContext, StudentPutVoteBean bean) {
        this.mContext = mContext;
        this.bean = bean;
    }

    @Override
    public int getCount() {
        // Requires ballotOptionsList to be non-null; its size is the row count.
        return bean.ballotOptionsList.size();
    }

    @Override
    public Object getItem(int position) {
        // There are no item objects or ids, so callers must read options from the bean by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.student_put_vote_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The expression is evaluated left to right as (position + 1) + "", so position 0 shows
        // "1"; the string also stops setText from treating the int as a resource id.
        viewHolder.txtNum.setText(position + 1 +"");
        viewHolder.txtContent.setText(bean.ballotOptionsList.get(position).optionsContent);
        // Both branches set the background and the text color, so a recycled row does not carry
        // the previous row's selection look.
        if (bean.ballotOptionsList.get(position).isSelect){
            viewHolder.txtContent.setBackgroundResource(R.drawable.student_put_vote_bk1);
            viewHolder.txtContent.setTextColor(mContext.getResources().getColor(R.color.white));
        }else {
            viewHolder.txtContent.setBackgroundResource(R.drawable.student_put_vote_bk);
            viewHolder.txtContent.setTextColor(mContext.getResources().getColor(R.color.textBlackColor));
        }
        return view;
    }
    public static class ViewHolder {
        public View rootView;
        public TextView txtNum;
        public TextView txtContent;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txtNum = (TextView) rootView.findViewById(R.id.txt_num);
            this.txtContent = (TextView) rootView.findViewById(R.id.txt_content);
        }

    }}
