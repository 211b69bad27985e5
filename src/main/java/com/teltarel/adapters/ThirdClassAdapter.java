/*
 * Feeds a two-level expandable list. Groups come from the list passed in, and each group's
 * children are looked up in the static map Chapter.thirdClassList by the group's id. Every group
 * id must be a key in that map, since the child count, the child views and the arrow logic read
 * the mapped list without a null check. Tapping a group row or a child row posts a
 * Chapter.OPEN_NEXT_ACTIVITY event carrying that CourseBean on EventBus. The group's arrow image
 * is shown only when the group has children, holds its group position as a tag and is wired to the
 * listener from setOnClickListener.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.BaseEventBean;
import com.teltarel.R;
import com.teltarel.model.CourseBean;
import com.teltarel.ui.Chapter;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ThirdClassAdapter extends BaseExpandableListAdapter {

    /**
     * Shared by every group's arrow image; it can tell which group was hit from the view's Integer
     * tag.
     */
    public View.OnClickListener listener;
    private Context mContext;
    private List<CourseBean> groupList;
    /**
     * Refers to the same map object that Chapter.thirdClassList held when this adapter was built.
     * Assigning a new map to that static field later is not seen here.
     */
    private Map<String, List<CourseBean>> thirdClassList;

    public ThirdClassAdapter(Context mContext,
                             List<CourseBean> mGmpGroupEntitys) {
        this.mContext = mContext;
        this.groupList = mGmpGroupEntitys;
        this.thirdClassList = Chapter.thirdClassList;
    }

    /**
     * 设置第二层点击回调方法
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Set this before the groups are drawn: group views bound earlier keep the old listener
        // until they are bound again.
        this.listener = listener;
    }

    /**
     * 需要展示的组数
     */
    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    /**
     * 某个根节点下的所属项目数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the children by group id. A missing key throws NullPointerException.
        return thirdClassList.get(groupList.get(groupPosition).getId()).size();
    }

    /**
     * 获取组对象
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    /**
     * 获取对应组下面的子对象
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return thirdClassList.get(groupList.get(groupPosition).getId()).get(
                childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 第一级显示的数据
     */
    @Override
    public View getGroupView(int groupPosition, final boolean isExpanded, View convertView,
                             final ViewGroup parent) {
        final GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.chapter_list, null);
            holder = new GroupViewHolder();
            holder.textview = (TextView) convertView.findViewById(R.id.chapter);
            holder.imageView = (ImageView) convertView.findViewById(R.id.selectdid);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        final CourseBean bean = groupList.get(groupPosition);
        // getType must be non-null. Types "4" and "5" get the black text color and all other types
        // get the list blue.
        if (bean.getType().equals("4") || bean.getType().equals("5")) {
            holder.textview.setTextColor(mContext.getResources().getColor(
                    R.color.textBlackColor));
        } else {
            holder.textview.setTextColor(mContext.getResources().getColor(
                    R.color.listBlue));
        }
        // Leading spaces indent group names. Children use a longer run of spaces so they appear
        // one level deeper.
        holder.textview.setText("      " + bean.getName());
        if (thirdClassList.get(groupList.get(groupPosition).getId()).size() == 0) {
            // INVISIBLE rather than GONE keeps the arrow's space, so names line up whether or not
            // a group has children.
            holder.imageView.setVisibility(View.INVISIBLE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            // The tag is the group position, boxed as an Integer, for the shared listener.
            holder.imageView.setTag(groupPosition);
            holder.imageView.setOnClickListener(listener);
        }
        // The arrow image is set from the expanded state on every bind, because recycled views may
        // have shown another group.
        if (isExpanded) {
            holder.imageView.setImageResource(R.drawable.self_botton);
        } else {
            holder.imageView.setImageResource(R.drawable.self_fight);
        }
        // Tapping anywhere on the group row opens the next screen with this bean; taps on the
        // arrow go only to the expand listener.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new BaseEventBean(Chapter.OPEN_NEXT_ACTIVITY, bean));
            }
        });
        return convertView;
    }

    /**
     * 第二级显示的数据
     */
    @Override
    public View getChildView(final int parentPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A new TextView is built on every call, and convertView is ignored.
        TextView tv = new TextView(mContext);
        // Converts 45 dp to pixels, truncating the result: a density of 2.0 gives 90, and 1.5
        // gives 67.
        tv.setHeight((int) (45 * mContext.getResources().getDisplayMetrics().density));
        tv.setTextSize(16f);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        if (thirdClassList.get(groupList.get(parentPosition).getId()).get(childPosition).getType().equals("4") || thirdClassList.get(groupList.get(parentPosition).getId()).get(childPosition).getType().equals("5")) {
            tv.setTextColor(mContext.getResources().getColor(R.color.textBlackColor));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.listBlue));
        }
        tv.setText("               " + thirdClassList.get(groupList.get(parentPosition).getId()).get(childPosition).getName());
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The child bean is looked up again at click time, using the captured parent and
                // child positions.
                EventBus.getDefault().post(new BaseEventBean(Chapter.OPEN_NEXT_ACTIVITY,
                        thirdClassList.get(groupList.get(parentPosition).getId()).get(childPosition)));
            }
        });

        return tv;
    }

    /**
     * 子项是否可选择,true可选择，false不可选择
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child taps are delivered.
        return true;
    }

    public class GroupViewHolder {
        public TextView textview;
        public ImageView imageView;
    }

    /**
     * Flat adapter over a CourseBean list with 40 dp rows. Only types other than "4" and "5" are
     * set to blue; the others keep the TextView's default color.
     */
    private class GridAdapter extends BaseAdapter {
        public List<CourseBean> mList;

        public GridAdapter(List<CourseBean> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            TextView tv = new TextView(mContext);
            tv.setHeight((int) (40 * mContext.getResources().getDisplayMetrics().density));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            if (!mList.get(position).getType().equals("4") && !mList.get(position).getType().equals("5")) {
                tv.setTextColor(mContext.getResources().getColor(R.color.listBlue));
            }
            tv.setText("               " + mList.get(position).getName());
            return tv;
        }
    }

}
