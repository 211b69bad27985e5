/*
 * Binds a StudentVoteTongjiBean's ballotOptionsList to a list with one row per option. Each row
 * shows its 1-based index, the option text, its count with a 票 suffix, its percentage with a %
 * suffix, and a progress bar set from that percentage. Rows whose option has userChecked set get
 * one progress drawable and all others get a second drawable.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.StudentVoteTongjiBean;

public class StudentVoteTongjiAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * getCount and getView read this bean directly on every call, so ballotOptionsList must be
     * non-null whenever the list asks for rows.
     */
    private StudentVoteTongjiBean beam;

    public StudentVoteTongjiAdapter(Context mContext, StudentVoteTongjiBean beam) {
        this.mContext = mContext;
        this.beam = beam;
    }

    /**
     * getItem and getItemId carry no data; getView looks each option up by position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return beam.ballotOptionsList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and given a holder; a recycled convertView already carries
        // its holder in its tag, so each row view runs findViewById only once.
        ViewHolder holder = null;
        // 判断convertView是否为空
        if (convertView == null) {
            // 为空，从自定义布局文件中获得一个View实例
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.student_vote_tongji_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtXuhao.setText((position + 1) + "");
        holder.txtContent.setText(beam.ballotOptionsList.get(position).optionsContent);
        holder.txtPiaoshu.setText(beam.ballotOptionsList.get(position).count + "票");
        holder.txtBaifenbi.setText(beam.ballotOptionsList.get(position).percentage + "%");
        // percentage is a string parsed as a double and then cast to int, which truncates toward
        // zero, so "66.7" gives a progress of 66; a non-numeric string throws
        // NumberFormatException.
        holder.progressBar.setProgress((int) Double.parseDouble(beam.ballotOptionsList.get(position).percentage));
        // Both branches set a drawable, so a recycled row never keeps the look of the option it
        // showed before.
        if (beam.ballotOptionsList.get(position).userChecked) {
            holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.vote_progress_drawble11));
        }else {
            holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.vote_progress_drawble12));
        }

        return convertView;
    }

    /**
     * Caches the row's child views, looked up by id once in the constructor.
     */
    public static class ViewHolder {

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
}
