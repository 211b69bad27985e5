/*
 * Feeds an expandable list of vote results from a VoteStudentDetailsBean. Each group is a ballot
 * from userInfoBallotInfoList, showing its content and end time, with an arrow that reflects
 * whether it is expanded. Each child is one of that ballot's options, showing its number, text,
 * vote count and percentage, and a progress bar whose drawable marks whether the user checked it.
 * Each group and child view is inflated fresh on every call, and observer callbacks are ignored,
 * so the list receives no change notifications from this adapter.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.VoteStudentDetailsBean;

public class StudentVoteExpandbleAdapter implements ExpandableListAdapter {
    private Context mContext;
    private VoteStudentDetailsBean bean;


    public StudentVoteExpandbleAdapter(Context mContext, VoteStudentDetailsBean bean) {
        this.mContext = mContext;
        this.bean = bean;
    }

    /**
     * Observers are not stored, so this adapter can never tell the list that its data changed.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        // Requires userInfoBallotInfoList to be non-null; each entry becomes one group.
        return bean.userInfoBallotInfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child count is the size of that ballot's ballotOptions, which must be
        // non-null.
        return bean.userInfoBallotInfoList.get(groupPosition).ballotOptions.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0 and hasStableIds is false, so the list cannot use ids to keep track of
        // rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // The passed-in view is ignored and a new one is inflated on each call, so no state
        // carries over between groups.
        view = LayoutInflater.from(mContext).inflate(R.layout.statistics_votefragment1, null);
        ViewHolderGroup viewHolder = new ViewHolderGroup(view);
        // Empty or null content shows "无内容" instead.
        if (TextUtils.isEmpty(bean.userInfoBallotInfoList.get(groupPosition).ballotContent)){
            viewHolder.txtContent.setText("无内容");
        }else {
            viewHolder.txtContent.setText(bean.userInfoBallotInfoList.get(groupPosition).ballotContent);
        }
        // A missing end time shows "结束时间：无限制".
        if (TextUtils.isEmpty(bean.userInfoBallotInfoList.get(groupPosition).endTime)){
            viewHolder.txtTime.setText("结束时间：无限制");
        }else {
            viewHolder.txtTime.setText("结束时间：" + bean.userInfoBallotInfoList.get(groupPosition).endTime);
        }
        // An expanded group hides the end time and shows the down arrow; a collapsed one shows the
        // time and the right arrow.
        if (isExpanded){
            viewHolder.txtTime.setVisibility(View.GONE);
            viewHolder.imgRight.setImageResource(R.drawable.vote_xia);
        }else {
            viewHolder.txtTime.setVisibility(View.VISIBLE);
            viewHolder.imgRight.setImageResource(R.drawable.vote_right);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        view = LayoutInflater.from(mContext).inflate(R.layout.vote_result_list_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        // An option the user did not check gets vote_progress_drawble1, and a checked one gets
        // vote_progress_drawble.
        if (!bean.userInfoBallotInfoList.get(groupPosition).ballotOptions.get(childPosition).userChecked){
            viewHolder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.vote_progress_drawble1));
        }else {
            viewHolder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.vote_progress_drawble));
        }
        // The int cast drops any fraction, so a percentage of 66.7 fills the bar to 66 while the
        // label below shows "66.7%".
        viewHolder.progressBar.setProgress((int) bean.userInfoBallotInfoList.get(groupPosition).ballotOptions.get(childPosition).percentage);
        // Options are numbered from 1, so child 0 shows "1".
        viewHolder.txtXuhao.setText((childPosition + 1) +"");
        viewHolder.txtBaifenbi.setText(bean.userInfoBallotInfoList.get(groupPosition).ballotOptions.get(childPosition).percentage + "%");
        viewHolder.txtContent.setText(bean.userInfoBallotInfoList.get(groupPosition).ballotOptions.get(childPosition).optionsContent);
        viewHolder.txtPiaoshu.setText(bean.userInfoBallotInfoList.get(groupPosition).ballotOptions.get(childPosition).count +"票");
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so option rows only display results.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even when there are no ballots.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    /**
     * Both combined ids are always 0, in line with hasStableIds returning false.
     */
    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }
    public static class  ViewHolder{
        public View rootView;
        public TextView txtXuhao;
        public TextView txtContent;
        public TextView txtPiaoshu;
        public TextView txtBaifenbi;
        public ProgressBar progressBar;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txtXuhao = (TextView) rootView.findViewById(R.id.txt_xuhao);
            this.txtContent = (TextView) rootView.findViewById(R.id.txt_content);
            this.txtPiaoshu = (TextView) rootView.findViewById(R.id.txt_piaoshu);
            this.txtBaifenbi = (TextView) rootView.findViewById(R.id.txt_baifenbi);
            this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        }

    }
    public static class  ViewHolderGroup{
        public View rootView;
        public TextView txtContent;
        public TextView txtTime;
        public ImageView imgRight;

        public ViewHolderGroup(View rootView) {
            this.rootView = rootView;
            this.txtContent = (TextView) rootView.findViewById(R.id.txt_content);
            this.txtTime = (TextView) rootView.findViewById(R.id.txt_time);
            this.imgRight = (ImageView) rootView.findViewById(R.id.img_right);
        }

    }
}
