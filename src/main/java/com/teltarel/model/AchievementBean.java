/*
 * Plain data holder for an achievement result: user info, per-course statistic items with score
 * and weight, a rank, a score string, a result flag and a menu list, each nested kind with its own
 * holder class.
 */
package com.teltarel.model;

import java.util.List;

public class AchievementBean {

    public UserInfoBean userInfo = null;
    public List<CourseStatistiItemsListBean> courseStatistiItemsList;
    public int rank;
    public String zscore;
    public boolean result;
    public List<MenuListBean> menuList;

    public static class UserInfoBean {
        public String personPictureUrl;
        public String trueName;
        public String loginName;
    }

    public static class CourseStatistiItemsListBean {
        public String score;
        public String statisticsWeight;
        public String tilte;
    }

    public static class MenuListBean {
        public String menuScore;
        public int parentMenuId;
        public long roleMenuId;
        public String menuName;
        public String statisticsWeight;
    }
}
