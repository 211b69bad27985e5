/*
 * Holds the signed-in user's name, image, id and login details as public fields, with no methods.
 */
package com.teltarel.model;

public class Home {
    public String trueName;
    public String loginName;
    public String login_userImage;
    public long userInfoId;
    public String lastLoginTime;//上次登陆日期
    public boolean isExistCourse;//是否有课程
    public boolean mobileFlg;//是否是手机登陆
}
