/*
 * Serializable record for one sign-in: timing, location with a valid distance, counts, and the
 * course roles it applies to, each role with its own selected flag.
 */
package com.teltarel.model;

import java.io.Serializable;
import java.util.List;

public class TeacherSignBean implements Serializable {


    public boolean automaticOpen;
    public boolean addressFlg;
    public long courseInfoId;
    public double latitude;
    /**
     * Java serialization matches fields by name, so renaming longtitude breaks reading copies that
     * were serialized earlier.
     */
    public double longtitude;
    public String beginTime;
    public int allCount;
    public int signsedCount;
    public int signsId;
    public int validDistance;
    public String duration;
    public String endTime;
    /**
     * Starts false, as does each role's selected flag below.
     */
    public boolean isSelect = false;

    public List<CourseRoleListBean> courseRoleList;

    public static class CourseRoleListBean implements Serializable {

        public long courseRoleId;
        public String roleName;
        public boolean selected = false;
        public int roleInfoId;
        public int roleGroupId;
        public long courseInfoId;

    }
}
