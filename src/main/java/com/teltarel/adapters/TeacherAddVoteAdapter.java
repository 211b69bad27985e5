/*
 * Edits a caller-owned list of option strings in place, one EditText row per entry. Each row's
 * button either appends an empty option (last row) or removes that row (any other row). Every
 * inflated row view owns one MyTextWatcher and one Clik, which getView re-points at the current
 * position on each bind. Typing therefore writes into the right index and clicks act on the right
 * row. Adding or removing an option updates num, rewrites the external txtNum label and calls
 * notifyDataSetChanged so all rows are rebound.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.teltarel.R;

import java.util.List;

public class TeacherAddVoteAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> list;
    /**
     * An external label that shows num followed by 项; it is rewritten only by the click handler
     * and only when num changes.
     */
    private TextView txtNum;
    /**
     * Counts options for display; updaNum lets the caller reset it without touching the list.
     */
    public int num;

    public TeacherAddVoteAdapter(List<String> list, Context mContext, int num, TextView txtNum) {
        this.mContext = mContext;
        this.list = list;
        this.num = num;
        this.txtNum = txtNum;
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
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 判断convertView是否为空
        if (convertView == null) {
            // 为空，从自定义布局文件中获得一个View实例
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.teacher_add_vote_item, null);
            holder = new ViewHolder(convertView);
            holder.textWatcher = new MyTextWatcher();
            holder.txtContent.addTextChangedListener(holder.textWatcher);
            // The watcher and click handler are attached once per inflated view. Their position
            // has to be refreshed on every bind, or a recycled view would keep writing to, or
            // removing, the row it was first created for.
            holder.textWatcher.updatePosition(position);

            holder.clik = new Clik();
            holder.txtJiajian.setOnClickListener(holder.clik);
            holder.clik.updatePosition(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.textWatcher.updatePosition(position);
            holder.clik.updatePosition(position);
        }
        // With exactly two options, the first row's button gets a plain background color and the
        // second shows the add drawable. With any other size, only the last row shows add and the
        // rest show remove; for example, four options give remove, remove, remove, add.
        if (list.size() == 2) {
            if (position == 0) {
                holder.txtJiajian.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.txtJiajian.setBackgroundResource(R.drawable.jia);
            }

        } else {
            if (position == list.size() - 1) {
                holder.txtJiajian.setBackgroundResource(R.drawable.jia);
            } else {
                holder.txtJiajian.setBackgroundResource(R.drawable.jian);
            }
        }

        holder.txtNum.setText((position + 1) + "");
        // setText triggers afterTextChanged, which writes this same text back into list at the
        // watcher's position, so the position update above must happen first.
        holder.txtContent.setText(list.get(position));
        return convertView;
    }

    public static class ViewHolder {

        public View rootView;
        public TextView txtNum;
        public EditText txtContent;
        public TextView txtJiajian;
        public MyTextWatcher textWatcher;
        public Clik clik;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txtNum = (TextView) rootView.findViewById(R.id.txt_num);
            this.txtContent = (EditText) rootView.findViewById(R.id.txt_content);
            this.txtJiajian = (TextView) rootView.findViewById(R.id.txt_jiajian);

        }

    }

    class Clik implements View.OnClickListener {

        int position;

        @Override
        public void onClick(View v) {
            // Clicking the last row appends only while its index is below 9, so appends stop at
            // ten entries. For example, with ten options the last index is 9 and the click does
            // nothing.
            if (position == list.size() - 1) {
                if (position < 9) {
                    list.add("");
                    num++;
                    txtNum.setText(num + "项");
                    notifyDataSetChanged();
                }
            } else {
                // Any other row is removed only while more than two options remain, so this
                // handler never takes the list below two. num drops by one only if it now exceeds
                // the new size.
                if (list.size() > 2) {
                    list.remove(position);
                    if (num > list.size()) {
                        num--;
                        txtNum.setText(num + "项");
                    }
                    notifyDataSetChanged();
                }
            }
        }

        public void updatePosition(int position) {
            this.position = position;
        }
    }

    class MyTextWatcher implements TextWatcher {

        private int mPosition;

        public void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies the edited text into list at the watcher's current position, keeping list in
            // step with the fields.
            list.set(mPosition, s.toString());
        }
    }

    public void updaNum(int size) {
        num = size;
    }

}
