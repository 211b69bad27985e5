/*
 * Turns each ContentBean into a course row. getView reuses a recycled row's holder, or else
 * inflates item_my_course and caches its five views. It then fills the title, the labelled
 * department and principal (with 无 when empty), the roles joined by slashes, and the picture
 * through ImageLoder. The list is kept by reference, so changes show after the adapter is
 * notified.
 */
package com.teltarel.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.ContentBean;
import com.teltarel.util.ImageLoder;
import com.teltarel.util.ImagerUtils;

import java.util.ArrayList;

/**
 * Rows of "my courses": the course picture, title, department, principal and the user's roles in
 * the course. Views are cached in a ViewHolder tag.
 */
public class LazyAdapter1 extends BaseAdapter {

    private Activity activity;
    private ArrayList<ContentBean> data;

    public LazyAdapter1(Activity a, ArrayList<ContentBean> d) {
        activity = a;
        data = d;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        View view = null;
        // A new row is inflated and its views looked up once; a recycled row takes the holder from
        // its tag and is returned as is.
        if (convertView == null) {
            viewholder = new ViewHolder();
            view = activity.getLayoutInflater().inflate(R.layout.item_my_course, null);
            viewholder.image = (ImageView) view.findViewById(R.id.iv_course);
            viewholder.title = (TextView) view.findViewById(R.id.tv_course_title);
            viewholder.department = (TextView) view.findViewById(R.id.tv_department);
            viewholder.principal = (TextView) view.findViewById(R.id.tv_principal);
            viewholder.role = (TextView) view.findViewById(R.id.tv_role);
            view.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // Every field is set on each bind, so a recycled row keeps nothing from the course it
        // showed before.
        ContentBean bean = data.get(position);
        viewholder.title.setText(bean.courseTitle);
        // TextUtils.isEmpty is true for both null and "", so either case shows "开课单位：无".
        viewholder.department.setText("开课单位：" + (TextUtils.isEmpty(bean.departmentName) ? "无" : bean.departmentName));
        viewholder.principal.setText("负责人：" + (TextUtils.isEmpty(bean.coursePrincipalName) ? "无" : bean.coursePrincipalName));
        // A user can hold two roles in one course, e.g. "角色：教师/学生".
        StringBuilder roles = new StringBuilder();
        // A null role list leaves the builder empty, and the row shows just "角色：".
        if (bean.courseRoleList != null) {
            for (ContentBean.CourseRoleListBean role : bean.courseRoleList) {
                // A slash goes before every role except the first, so roles 教师 and 学生 give
                // "教师/学生".
                if (roles.length() > 0) {
                    roles.append("/");
                }
                roles.append(role.roleName);
            }
        }
        viewholder.role.setText("角色：" + roles);
        // The picture path is relative to the server's ICourseFiles folder; the small placeholder
        // stays when it fails to load.
        ImageLoder.centerCropUrlsmll(activity, ImagerUtils.getImgPath(bean.picUrl), viewholder.image);
        // view holds either the new row or convertView, whichever was bound above.
        return view;
    }

    class ViewHolder {
        ImageView image;
        TextView title, department, principal, role;
    }
}
