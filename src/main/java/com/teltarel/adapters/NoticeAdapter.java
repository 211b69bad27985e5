/*
 * Binds Notice items to item_notice rows, reusing a recycled row's ViewHolder from its tag. Every
 * bind sets all four fields, so nothing from an earlier notice stays on a reused row. A null list
 * counts as empty.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.Notice;

import java.util.List;

/**
 * 通知列表（教师）: title, a top marker for pinned notices, the creation time and the plain
 * excerpt. The list is kept by reference.
 */
public class NoticeAdapter extends BaseAdapter {
    private Context mContext;
    private List<Notice> list;

    public NoticeAdapter(Context mContext, List<Notice> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // With a null list the adapter reports no rows, so getView and getItem are not called.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the list applies its own layout params to the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Notice notice = list.get(position);
        viewHolder.txtTitle.setText(notice.announcementTitle);
        // GONE takes no layout space, so an unpinned notice's row closes the gap where the marker
        // would be.
        viewHolder.txtTop.setVisibility(notice.setTop ? View.VISIBLE : View.GONE);
        // createTime is shown when present; when it is null or "", beginDate is shown in its
        // place.
        viewHolder.txtTime.setText(TextUtils.isEmpty(notice.createTime) ? notice.beginDate : notice.createTime);
        viewHolder.txtContent.setText(notice.announcementContentLittle);
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; the four text views are looked up once for
     * each inflated row.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView txtTitle;
        public TextView txtTop;
        public TextView txtTime;
        public TextView txtContent;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txtTitle = (TextView) rootView.findViewById(R.id.txt_title);
            this.txtTop = (TextView) rootView.findViewById(R.id.txt_top);
            this.txtTime = (TextView) rootView.findViewById(R.id.txt_time);
            this.txtContent = (TextView) rootView.findViewById(R.id.txt_content);
        }
    }
}
