/*
 * Holds course list data in which three image paths become full addresses on write: each image
 * setter prefixes ClientHelper.SERVER_HOST and "ICourseFiles", and the getters return the joined
 * string.
 */
package com.teltarel.model;

import com.teltarel.util.ClientHelper;

public class CursorModel {

    public String courseInfoId;
    public String descAttach;
    public String isEndCourseDate;
    public String applyDateTime;
    /**
     * Private, unlike the other fields, so writes go through the prefixing setters.
     */
    private String appPicUrl;
    private String picUrl;
    private String indexPicUrl;
    public String courseTitle;

    public String getAppPicUrl() {
        return appPicUrl;
    }

    // Image paths are stored as full URLs on the file server
    public void setAppPicUrl(String appPicUrl) {
        // No separator is inserted, so a path /a.png becomes SERVER_HOST + "ICourseFiles/a.png"; a
        // null path is appended as the text null, and passing a getter's result back in adds the
        // prefix twice.
        this.appPicUrl = ClientHelper.SERVER_HOST+"ICourseFiles"+appPicUrl;
    }
    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = ClientHelper.SERVER_HOST+"ICourseFiles"+picUrl;
    }
    public String getIndexPicUrl() {
        return indexPicUrl;
    }

    public void setIndexPicUrl(String indexPicUrl) {
        this.indexPicUrl = ClientHelper.SERVER_HOST+"ICourseFiles"+indexPicUrl;
    }
}
