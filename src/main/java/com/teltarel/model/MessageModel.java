/*
 * Holds one announcement as public fields, all Strings except the setTop flag, so its dates stay
 * as unparsed text.
 */
package com.teltarel.model;

public class MessageModel {

    public String announcementContent;
    public String endDate;
    public String createUserId;
    public boolean setTop;
    public String attachmentUrl;
    public String announcementAttachment;
    public String systemAnnouncementId;
    public String announcementTitle;
    public String beginDate;
    public String announcementDate;
}
