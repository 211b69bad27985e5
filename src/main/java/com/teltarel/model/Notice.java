/*
 * Holds one course announcement as public Serializable fields. Its ids are long, while
 * MessageModel keeps its ids as Strings, so values do not move between the two without conversion.
 */
package com.teltarel.model;

import java.io.Serializable;

public class Notice implements Serializable {
    public String announcementContent;
    public String announcementTitle;
    public long courseAnnouncementId;
    public long courseInfoId;
    public long createUserId;
    public String beginDate;
    public String endDate;
    public String attachmentUrl;
    public String courseTitle;
    public boolean setTop;
    public String createTime;
    public String announcementAttachment;
    public String announcementContentLittle;
}
