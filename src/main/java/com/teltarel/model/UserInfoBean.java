/*
 * Holds a result flag and one nested user record with login name, true name, emaile and picture
 * url.
 */
package com.teltarel.model;

public class UserInfoBean {


    public boolean result;
    public AppUserInfoBean appUserInfo;

    public static class AppUserInfoBean {
        public String loginName;
        public String trueName;
        public String emaile;
        public String personPictureUrl;
    }
}
