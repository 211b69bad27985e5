/*
 * RecyclerView adapter that shows a list of strings, one label per row from
 * answering_question_search_item. The list starts null, so the count is 0 until setNewData
 * supplies one. setNewData swaps the reference and calls notifyDataSetChanged so every visible row
 * rebinds.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltarel.R;

import java.util.List;

public class AnsweringQuestSearchAdapter extends RecyclerView.Adapter<AnsweringQuestSearchAdapter.ViewHolder> {
    private Context context;
    private List<String> list;

    public AnsweringQuestSearchAdapter(Context mContext) {
        this.context = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.answering_question_search_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is always below list.size(), because getItemCount reports that size.
        holder.tvLabel.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public void setNewData(List<String> list) {
        // Keeps the caller's list reference rather than a copy, so later changes to it appear only
        // after another notify.
        this.list = list;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView tvLabel;

        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.tvLabel = (TextView) rootView.findViewById(R.id.tv_label);
        }

    }
}
