package com.teltarel.model;

/**
 * Reply of the version check. type 1 means a newer version exists; mustUpdate makes the update
 * compulsory; url is the installer to download and content the text shown in the dialog.
 */
public class Update {

    private int type;
    private boolean mustUpdate;
    private String url;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
