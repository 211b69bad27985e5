/*
 * Builds a course catalogue as an expandable list. Each group row shows a course name and a toggle
 * icon, and each group has a single child: a nested expandable list of that group's second-level
 * courses. The group's id looks up those courses in srcMap, and getChildView wraps them in a
 * ThirdClassAdapter inside a full-height CustExpListview. Taps on group icons go to an outside
 * listener that reads the group position from the icon's tag, while the nested list's icons are
 * toggled here.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.CourseBean;

import java.util.List;
import java.util.Map;

/**
 * 课程目录一级 二级将的适配器
 */
public class MyExpandableListAdapter implements ExpandableListAdapter {

    private Context mContext;
    private Map<String, List<CourseBean>> srcMap;
    private Map<String, List<CourseBean>> thirdClassMap;
    private List<CourseBean> groupList;

    public MyExpandableListAdapter(Context mContext, List<CourseBean> list, Map<String, List<CourseBean>> map, Map<String, List<CourseBean>> thirdClassMap) {
        this.mContext = mContext;
        this.groupList = list;
        this.srcMap = map;
        this.thirdClassMap = thirdClassMap;
    }

    /**
     * Attached to each group's icon when the group row is bound, so it must be set before the list
     * draws its rows.
     */
    public View.OnClickListener listener;

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Observers are not kept, so data-change notifications through this adapter do not reach the
     * list.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports exactly one child, the nested list built in getChildView, however
        // many courses srcMap holds for it.
        return 1;//之添加一个二级布局作用
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return srcMap.get(groupList.get(groupPosition).getId()).get(childPosition);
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
     * 设置一群组视图
     *
     * @param groupPosition
     * @param isExpanded
     * @param view
     * @param viewGroup
     * @return
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.chapter_list, null);
            holder = new GroupViewHolder();
            holder.textview = (TextView) view.findViewById(R.id.chapter);
            holder.imageView = (ImageView) view.findViewById(R.id.selectdid);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        // getType must be non-null here; types "4" and "5" get textBlackColor and every other type
        // gets listBlue.
        if (groupList.get(groupPosition).getType().equals("4") || groupList.get(groupPosition).getType().equals("5")) {
            holder.textview.setTextColor(mContext.getResources().getColor(R.color.textBlackColor));
        } else {
            holder.textview.setTextColor(mContext.getResources().getColor(R.color.listBlue));
        }

        holder.textview.setText(groupList.get(groupPosition).getName());
        // Expanded groups show self_botton, collapsed ones self_fight.
        if (isExpanded) {
            holder.imageView.setImageResource(R.drawable.self_botton);
        } else {
            holder.imageView.setImageResource(R.drawable.self_fight);
        }

        // The icon is hidden when srcMap has no list, or an empty list, for the group's id, so
        // only groups with children can be toggled from it.
        if (srcMap.get(groupList.get(groupPosition).getId()) == null
                || srcMap.get(groupList.get(groupPosition).getId()).isEmpty()) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);

            //为了分辨那个item得到子list的方法，为imageview的tag设置groupPosition
            holder.imageView.setTag(groupPosition);
            holder.imageView.setOnClickListener(listener);
        }

        return view;
    }

    /**
     * 得到子listview，为了实现listview嵌套
     *
     * @param groupPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        //子 CourseBean的集合
        List<CourseBean> childList = srcMap.get(groupList.get(groupPosition).getId());
        //配置嵌套listview的适配器
        final ThirdClassAdapter thirdClassAdapter = new ThirdClassAdapter(mContext, childList);


        // A fresh adapter and nested list are built on every call, so the nested list's expansion
        // state lives only in the view returned here.
        final CustExpListview SecondLevelexplv = new CustExpListview(mContext);
        SecondLevelexplv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The tapped icon's tag must hold a group index as text. An expanded group collapses and
        // shows self_botton, and a collapsed group expands with animation and shows self_fight.
        thirdClassAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//控制三级列表的显示隐藏
                ImageView iv = (ImageView) v;
                int group = Integer.parseInt(v.getTag().toString());
                boolean expanded = SecondLevelexplv.isGroupExpanded(group);
                if (expanded) {
                    SecondLevelexplv.collapseGroup(group);
                    iv.setImageResource(R.drawable.self_botton);
                } else {
                    SecondLevelexplv.expandGroup(group, true);
                    iv.setImageResource(R.drawable.self_fight);
                }
            }
        });
        SecondLevelexplv.setAdapter(thirdClassAdapter);
        //去除嵌套listview的向右箭头
        SecondLevelexplv.setGroupIndicator(null);

        return SecondLevelexplv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        // Packs both ids into one long: the top bit marks a child, the group's low 31 bits go in
        // bits 32 to 62, and the child's low 32 bits go in bits 0 to 31. Example: group 2, child 3
        // gives 0x8000000200000003.
        return 0x8000000000000000L | ((groupId & 0x7FFFFFFFL) << 32) | (childId & 0xFFFFFFFFL);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        // Group ids use the same layout with the top bit clear and the low 32 bits zero, so group
        // 2 gives 0x0000000200000000 and never equals a child id.
        return (groupId & 0x7FFFFFFFL) << 32;
    }

    /**
     * 重写一级EXPlistview
     */
    public class CustExpListview extends ExpandableListView {

        public CustExpListview(Context context) {
            super(context);
        }

        /**
         * Integer.MAX_VALUE >> 2 is the largest size that fits MeasureSpec's 30-bit size field.
         * With AT_MOST, the nested list measures every row and reports their full total height, so
         * it can sit inside the outer list.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }

    /**
     * Group row views, cached in the row's tag.
     */
    public class GroupViewHolder {
        public TextView textview;
        public ImageView imageView;
    }

    public class ChildViewHolder {
        public TextView textview;
        public ImageView imageView;
    }
}
