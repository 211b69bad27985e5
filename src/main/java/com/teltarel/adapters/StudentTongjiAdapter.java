/*
 * Shows a per-student statistics list, one row for each PersonListBean in the given list. Each row
 * shows an avatar, loaded through ImageLoder from the path that ImagerUtils.getImgPath builds.
 * Next to it are the name, the exam count, and the highest, average and lowest scores. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.StudentTongjiBean;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;
import com.teltarel.widget.CircleImageView;

import java.util.List;

public class StudentTongjiAdapter extends BaseAdapter {
    private Context mContext;
    private List<StudentTongjiBean.PersonListBean> listBeen;

    /**
     * The list is stored as passed, so changes to it later show up on the next rebind.
     */
    public StudentTongjiAdapter(List<StudentTongjiBean.PersonListBean> listBeen, Context mContext) {
        this.mContext = mContext;
        this.listBeen = listBeen;
    }

    @Override
    public int getCount() {
        // Requires a non-null list; its size is the row count.
        return listBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // There are no item objects or ids, so callers must index the list directly.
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
            view = LayoutInflater.from(mContext).inflate(R.layout.student_tongji_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        // The avatar is requested on every bind, so a recycled row is pointed at the current
        // person's image.
        ImageLoder.centerCropUrl(mContext, ImagerUtils.getImgPath(listBeen.get(position).personPictureUrl), viewHolder.imgHead);
        // The name and the three score fields are passed straight to setText, in the order
        // highest, average, lowest into txtFenshu1, txtFenshu2 and txtFenshu3.
        viewHolder.txtName.setText(listBeen.get(position).trueName);
        viewHolder.txtCishu.setText(listBeen.get(position).stuExamSize);
        viewHolder.txtFenshu1.setText(listBeen.get(position).highestScore);
        viewHolder.txtFenshu2.setText(listBeen.get(position).averageScore);
        viewHolder.txtFenshu3.setText(listBeen.get(position).lowestScore);
        return view;
    }
    public static class ViewHolder {
        public View rootView;
        public CircleImageView imgHead;
        public TextView txtName;
        public TextView txtCishu;
        public TextView txtFenshu1;
        public TextView txtFenshu2;
        public TextView txtFenshu3;
        public TextView view1;
        public TextView view2;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.imgHead = (CircleImageView) rootView.findViewById(R.id.img_head);
            this.txtName = (TextView) rootView.findViewById(R.id.txt_name);
            this.txtCishu = (TextView) rootView.findViewById(R.id.txt_cishu);
            this.txtFenshu1 = (TextView) rootView.findViewById(R.id.txt_fenshu1);
            this.txtFenshu2 = (TextView) rootView.findViewById(R.id.txt_fenshu2);
            this.txtFenshu3 = (TextView) rootView.findViewById(R.id.txt_fenshu3);
            this.view1 = (TextView) rootView.findViewById(R.id.view1);
            this.view2 = (TextView) rootView.findViewById(R.id.view2);
        }

    }
}
