/*
 * Binds the votes in a TeacherVoteBean's list to teacher_vote_item rows, showing each vote's title
 * and time range and wiring actions for each row. A tap or long press on a row passes its position
 * to the OnLongItemClick given through setonLongClick, so that listener must be set before the
 * user touches a row. When isDetele is true, each row shows a check image and swiping is turned
 * off. The check image toggles the item's own isDetele flag and moves a numeric counter in the
 * passed TextView up or down by one. In the swipe menu, edit opens TeacherAddVoteActivity for a
 * result, and delete asks for confirmation, calls the delete endpoint and posts an EventBus event
 * on success.
 */
package com.teltarel.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltarel.BaseEventBean;
import com.teltarel.R;
import com.teltarel.model.TeacherVoteBean;
import com.teltarel.ui.newActivity.TeacherAddVoteActivity;
import com.teltarel.ui.newActivity.TeacherVoteActivity;
import com.teltarel.util.ClientHelper;
import com.teltarel.util.HttpHelp;
import com.teltarel.util.ICCCallback1;
import com.teltarel.widget.MenuLayout;
import com.teltarel.widget.NewWidget.ICCDialog;
import com.teltarel.widget.NewWidget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class TeacherVoteListAdapter extends BaseAdapter {
    /**
     * Selection mode. When true, row check images are shown, swiping is off and plain taps are
     * ignored. It is public so the owner can switch it and then redraw.
     */
    public boolean isDetele = false;
    private Context mContext;
    private TeacherVoteBean bean;
    private String courseInfoId;
    private OnLongItemClick longItemClick;
    /**
     * Counter whose text must be a bare integer such as "3". Each tap on a check image parses it
     * and writes back one more or one less.
     */
    private TextView textView;
    /**
     * One loading dialog, created with the adapter's context, shared by the delete requests of
     * every row.
     */
    private LoadingDialog loadingDialog;

    public TeacherVoteListAdapter(Context mContext, TeacherVoteBean mTeacherVoteBideBean,
                                  TextView detlet, boolean detlete, String courseInfoId) {
        this.mContext = mContext;
        this.bean = mTeacherVoteBideBean;
        this.textView = detlet;
        this.isDetele = detlete;
        this.courseInfoId = courseInfoId;
        loadingDialog = new LoadingDialog(mContext);
    }

    @Override
    public int getCount() {
        // The row count reads bean.list directly, so changes to that list appear after
        // notifyDataSetChanged.
        return bean.list.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed, so callers work with positions into bean.list instead.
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
        String s = bean.list.get(position).ballotTitle;
        // A null or empty title shows a fixed placeholder text instead of a blank row.
        holder.txt_title.setText(s == null || s.isEmpty() ? "无内容" : s);
        // The time is shown as begin, a tilde, then end. A missing begin or a missing end is each
        // replaced by its own placeholder, so a vote with a begin time and no end shows that begin
        // text, the tilde and the no-end placeholder.
        if (TextUtils.isEmpty(bean.list.get(position).endTime)) {
            holder.time.setText((TextUtils.isEmpty(bean.list.get(position).beginTime) ? "无开始时间" : bean.list.get(position).beginTime) + "~" + "无结束时间");
        } else {
            holder.time.setText((TextUtils.isEmpty(bean.list.get(position).beginTime) ? "无开始时间" : bean.list.get(position).beginTime) + "~" + bean.list.get(position).endTime);
        }
        // These empty listeners are replaced further down in this method, where the real edit and
        // delete handlers are set on the same views.
        holder.view_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.view_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longItemClick.onLongItemClick(position);
                // Returning true consumes the long press, so the plain click handler does not also
                // fire.
                return true;
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a plain tap does nothing, and items are selected only through
                // the check image.
                if (!isDetele) {
                    longItemClick.onItemClick(position);
                }
            }
        });
        holder.img_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling flips the item's flag, swaps the image and moves the counter by one:
                // selecting when it reads "2" writes "3". Integer.parseInt throws if the counter
                // holds anything but an integer.
                if (bean.list.get(position).isDetele) {
                    holder.img_detele.setImageResource(R.drawable.select_all_no_sign);
                    bean.list.get(position).isDetele = false;
                    textView.setText((Integer.parseInt(textView.getText().toString()) - 1) + "");
                } else {
                    holder.img_detele.setImageResource(R.drawable.select_all_vote);
                    bean.list.get(position).isDetele = true;
                    textView.setText((Integer.parseInt(textView.getText().toString()) + 1) + "");
                }
                // Redraws the list so every visible row's check image matches its item flag again.
                notifyDataSetChanged();
            }
        });
        // The image is set from the item flag on each bind because convertView may have been
        // showing another position.
        if (bean.list.get(position).isDetele) {
            holder.img_detele.setImageResource(R.drawable.select_all_vote);
        } else {
            holder.img_detele.setImageResource(R.drawable.select_all_no_sign);
        }
        if (isDetele) {
            holder.img_detele.setVisibility(View.VISIBLE);
            holder.menu_layout.setSwipeEnable(false);
        } else {
            holder.img_detele.setVisibility(View.GONE);
            holder.menu_layout.setSwipeEnable(true);
        }
        holder.view_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit passes the course id and the ballot id, as a string, to
                // TeacherAddVoteActivity. The cast requires mContext to be a TeacherVoteActivity,
                // and the result comes back under request code 10.
                Intent intent = new Intent(mContext, TeacherAddVoteActivity.class);
                intent.putExtra("courseInfoId", courseInfoId);
                intent.putExtra("ballotId", "" + bean.list.get(position).ballotId);
                ((TeacherVoteActivity) mContext).startActivityForResult(intent, 10);
            }
        });
        holder.view_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ICCDialog dialog = new ICCDialog(mContext);
                dialog.setTitle("提示");
                dialog.setMessage("确认删除此项投票？");
                dialog.setYesOnclickListener("确认", new ICCDialog.onYesOnclickListener() {

                    @Override
                    public void onYesClick() {
                        // The request runs only after the user confirms. The loading dialog stays
                        // up until one of the two callbacks dismisses it.
                        loadingDialog.setText("正在删除");
                        loadingDialog.show();
                        Map<String, String> map = new HashMap<>();
                        map.put("courseInfoId", courseInfoId);
                        // The ballotIds parameter carries only this row's id, converted to a
                        // string.
                        map.put("ballotIds", "" + bean.list.get(position).ballotId);
                        HttpHelp._get(mContext, ClientHelper.GET_TEACHER_VOTE_DETELE, map, new ICCCallback1((Activity) mContext) {
                            @Override
                            public void iccOnSuccess(String result, Call call, Response response) {
                                loadingDialog.dismiss();
                                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                // On success bean.list is not changed here. The swipe menu closes,
                                // and the only notice of the deletion is the EventBus post that
                                // follows, carrying code 15.
                                holder.menu_layout.smoothClose();
                                EventBus.getDefault().post(new BaseEventBean<>(15));
                            }

                            @Override
                            public void iccOnRrror(String err, Call call, Response response) {
                                // The base class's error handling runs first, then the loading
                                // dialog is closed.
                                super.iccOnRrror(err, call, response);
                                loadingDialog.dismiss();
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
        return convertView;
    }

    /**
     * Call this before any row is tapped, because both click paths call this listener without a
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
