/*
 * Feeds a list with one row per course statistic followed by one row per menu entry, both read
 * from a single AchievementBean. getCount and getItemViewType split the positions at
 * courseCount(): positions below it are course rows (type 0, layout achievement_item), and the
 * rest are menu rows (type 1, layout achievement_item1). getView inflates or reuses a row of the
 * matching type. It then fills a title, a progress bar set from the parsed score, a weight
 * percentage and the raw score. Course rows cycle through six drawables and colors by position,
 * while menu rows always use the fourth entry of each.
 */
package com.teltarel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltarel.R;
import com.teltarel.model.AchievementBean;

public class AchievementAdapter extends BaseAdapter {

    private AchievementBean bean;
    private Context mContext;

    public AchievementAdapter(Context context, AchievementBean bean) {
        this.bean = bean;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Course entries come first, then menu entries, and a null list counts as zero. For
        // example, 3 courses and 2 menus give 5 rows; both lists null gives an empty list.
        return (bean.courseStatistiItemsList == null ? 0 : bean.courseStatistiItemsList.size()) + (bean.menuList == null ? 0 : bean.menuList.size());
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; getView reads rows straight from the bean by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Index-aligned with drawable below, so a course row's percentage text color and bar drawable
     * come from the same slot.
     */
    private String[] colors = {"#82c0e8", "#82e8c5", "#9fe882", "#e79ca5", "#00a095", "#e44e78"};

    private int[] drawable = {
            R.drawable.vote_progress_drawble01,
            R.drawable.vote_progress_drawble02,
            R.drawable.vote_progress_drawble03,
            R.drawable.vote_progress_drawble04,
            R.drawable.vote_progress_drawble05,
            R.drawable.vote_progress_drawble06
    };

    @Override
    public int getViewTypeCount() {
        // Two row layouts, so the list keeps separate recycle pools and a course row's view is
        // never handed to a menu row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 courses, positions 0 to 2 return 0 and positions 3 and up return 1.
        if (position < courseCount()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * The boundary between the two sections, with the same null-to-zero rule as getCount.
     */
    private int courseCount() {
        return bean.courseStatistiItemsList == null ? 0 : bean.courseStatistiItemsList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only one holder is set per call: type 1 rows pair ViewHolder with achievement_item1, and
        // type 0 rows pair ViewHolder1 with achievement_item. The cast of a recycled view's tag
        // relies on the list returning views of the same type.
        ViewHolder holder = null;
        ViewHolder1 holder1 = null;
        if (convertView == null) {
            if (getItemViewType(position) != 0) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.achievement_item1, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.achievement_item, null);
                holder1 = new ViewHolder1(convertView);
                convertView.setTag(holder1);
            }
        } else {
            if (getItemViewType(position) != 0) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder1 = (ViewHolder1) convertView.getTag();
            }
        }
        if (getItemViewType(position)==0) {
            holder1.txtContent.setText(bean.courseStatistiItemsList.get(position).tilte);
            // The score string is parsed as a double and truncated, so "87.6" sets progress 87. A
            // non-numeric score throws NumberFormatException.
            holder1.progressBar.setProgress((int) Double.parseDouble(bean.courseStatistiItemsList.get(position).score));
            // Course rows pick their drawable and color by position. Positions past 5 wrap around
            // to the start of either array.
            holder1.progressBar.setProgressDrawable(mContext.getResources().getDrawable(drawable[position % drawable.length]));
            holder1.baifenbi.setText(bean.courseStatistiItemsList.get(position).statisticsWeight + "%");
            holder1.baifenbi.setTextColor(Color.parseColor(colors[position % colors.length]));
            holder1.fenshu.setText(bean.courseStatistiItemsList.get(position).score + "");
        } else {
            // A menu index is the position minus the course count; with 3 courses, position 4
            // reads menuList entry 1.
            holder.txtContent.setText(bean.menuList.get(position - courseCount()).menuName);
            holder.progressBar.setProgress((int) Double.parseDouble(bean.menuList.get(position - courseCount()).menuScore));
            // Every menu row uses drawable and color index 3, whatever its position.
            holder.progressBar.setProgressDrawable(mContext.getResources().getDrawable(drawable[3]));
            holder.baifenbi.setText(bean.menuList.get(position - courseCount()).statisticsWeight + "%");
            holder.baifenbi.setTextColor(Color.parseColor(colors[3]));
            holder.fenshu.setText(bean.menuList.get(position - courseCount()).menuScore + "");
        }
        return convertView;
    }

    /**
     * Looks up the same four ids as ViewHolder1; the two differ only in which layout and view type
     * they are paired with.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView txtContent;
        public TextView baifenbi;
        public TextView fenshu;
        public ProgressBar progressBar;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.txtContent = (TextView) rootView.findViewById(R.id.txt_content);
            this.baifenbi = (TextView) rootView.findViewById(R.id.baifenbi);
            this.fenshu = (TextView) rootView.findViewById(R.id.fenshu);
            this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        }

    }

    public static class ViewHolder1 {
        public View rootView;
        public TextView txtContent;
        public TextView baifenbi;
        public TextView fenshu;
        public ProgressBar progressBar;

        public ViewHolder1(View rootView) {
            this.rootView = rootView;
            this.txtContent = (TextView) rootView.findViewById(R.id.txt_content);
            this.baifenbi = (TextView) rootView.findViewById(R.id.baifenbi);
            this.fenshu = (TextView) rootView.findViewById(R.id.fenshu);
            this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        }

    }
}
