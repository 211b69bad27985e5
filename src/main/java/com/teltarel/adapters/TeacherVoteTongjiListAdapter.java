/*
 * Lists the votes in a TeacherVoteBean in the same teacher_vote_item rows, showing each vote's
 * content and end time. A tap or long press passes its position to the OnLongItemClick given
 * through setonLongClick. In selection mode (isDetele), each row's check image toggles the item's
 * isDetele flag and rewrites a counter text made of a prefix, the number and a suffix. In the
 * swipe menu, edit opens TeacherAddVoteActivity with startActivity. Delete calls the delete
 * endpoint at once and, on success, removes the item from bean.list and redraws the list.
 */
package com.teltarel.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.R;
import com.teltarel.model.TeacherVoteBean;
import com.teltarel.ui.newActivity.TeacherAddVoteActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.MenuLayout;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class TeacherVoteTongjiListAdapter extends BaseAdapter {
    public boolean isDetele = false;
    private Context mContext;
    private TeacherVoteBean bean;
    private String courseInfoId;
    private OnLongItemClick longItemClick;
    /**
     * Counter view. Its text is expected to be three leading characters, then the number, then one
     * trailing character.
     */
    private TextView textView;

    public TeacherVoteTongjiListAdapter(Context mContext, TeacherVoteBean mTeacherVoteBideBean, TextView detlet, boolean detlete, String courseInfoId) {
        this.mContext = mContext;
        this.bean = mTeacherVoteBideBean;
        this.textView = detlet;
        this.isDetele = detlete;
        // No loading dialog is created, so deletes run without a progress indicator or a
        // confirmation step.
        this.courseInfoId = courseInfoId;
    }

    @Override
    public int getCount() {
        return bean.list.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions into bean.list serve as identity, so neither an item nor an id is returned.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.teacher_vote_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The content is shown as it is. A null endTime is printed as the text "null" after the
        // label.
        holder.txt_title.setText(bean.list.get(position).ballotContent);
        holder.time.setText("结束时间：" + bean.list.get(position).endTime);

        // These empty listeners are replaced later in this method by the real edit and delete
        // handlers.
        holder.view_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.view_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consumes the long press, so no click follows it.
                longItemClick.onLongItemClick(position);
                return true;
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored in selection mode, where items are selected only through the check
                // image.
                if (!isDetele) {
                    longItemClick.onItemClick(position);
                }
            }
        });
        holder.img_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the counter text has the form "选中了N项"
                if (bean.list.get(position).isDetele) {
                    holder.img_detele.setImageResource(R.drawable.select_all_no_sign);
                    bean.list.get(position).isDetele = false;
                    String countText = textView.getText().toString();
                    // substring(3, length - 1) drops the three-character prefix and the
                    // one-character suffix. For "选中了5项" it yields "5", so this line writes
                    // "选中了4项".
                    textView.setText("选中了" + (Integer.parseInt(countText.substring(3, countText.length() - 1)) - 1) + "项");
                } else {
                    holder.img_detele.setImageResource(R.drawable.select_all_vote);
                    bean.list.get(position).isDetele = true;
                    String countText = textView.getText().toString();
                    textView.setText("选中了" + (Integer.parseInt(countText.substring(3, countText.length() - 1)) + 1) + "项");
                }
                // Redraws the list so every check image matches its item flag.
                notifyDataSetChanged();
            }
        });
        // The check image follows the item flag on every bind, because rows are recycled.
        if (bean.list.get(position).isDetele) {
            holder.img_detele.setImageResource(R.drawable.select_all_vote);
        } else {
            holder.img_detele.setImageResource(R.drawable.select_all_no_sign);
        }
        if (isDetele) {
            holder.img_detele.setVisibility(View.VISIBLE);
            // menu_layout must be non-null here. Swiping is disabled while selecting so a swipe
            // does not compete with check taps.
            holder.menu_layout.setSwipeEnable(false);
        } else {
            holder.img_detele.setVisibility(View.GONE);
            holder.menu_layout.setSwipeEnable(true);
        }


        holder.view_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeacherAddVoteActivity.class);
                intent.putExtra("courseInfoId", courseInfoId);
                intent.putExtra("ballotId", bean.list.get(position).ballotId + "");
                // Starts the activity without asking for a result, so any context can launch it.
                mContext.startActivity(intent);
            }
        });
        holder.view_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("courseInfoId", courseInfoId);
                map.put("ballotIds", bean.list.get(position).ballotId + "");
                final Object deletedItem = bean.list.get(position);
                // The cast requires mContext to be an Activity. iccOnRrror is not overridden, so
                // failures get only the base class's handling and the row stays in the list.
                HttpHelp._get(mContext, ClientHelper.GET_TEACHER_VOTE_DETELE, map, new ICCCallback1((Activity) mContext) {
                    @Override
                    public void iccOnSuccess(String result, Call call, Response response) {
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        holder.menu_layout.smoothClose();
                        // The row is removed locally and the list redrawn, so no refresh event is
                        // posted. The item taken when the delete was tapped is removed by identity.
                        bean.list.remove(deletedItem);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * Call this before rows receive taps, because both click paths call the listener without a
     * null check.
     */
    public void setonLongClick(OnLongItemClick listener) {
        this.longItemClick = listener;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView txt_title;
        public ImageView img_detele;
        public TextView time;
        public LinearLayout view;
        public LinearLayout view_edit;
        public LinearLayout view_del;
        public MenuLayout menu_layout;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txt_title = rootView.findViewById(R.id.txt_title);
            this.img_detele = rootView.findViewById(R.id.img_detele);
            this.time = rootView.findViewById(R.id.time);
            this.view = rootView.findViewById(R.id.view);
            this.view_edit = rootView.findViewById(R.id.view_edit);
            this.view_del = rootView.findViewById(R.id.view_del);
            // If this lookup throws, the exception is only printed and menu_layout stays null.
            try {
                this.menu_layout = rootView.findViewById(R.id.menu_layout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives positions in bean.list: onItemClick for taps outside selection mode, and
     * onLongItemClick for every long press.
     */
    public interface OnLongItemClick {
        void onItemClick(int position);

        void onLongItemClick(int position);
    }
}
