package com.teltarel.model;

/**
 * One node of the course structure tree. pId "0" marks a top-level node; type says what the node
 * opens (resources, discussion, announcements, Q&A, study cards).
 */
public class CourseBean {

    private String id;
    private String pId;
    private String name;
    private String type;
    private boolean haveMenu;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isHaveMenu() {
        return haveMenu;
    }

    public void setHaveMenu(boolean haveMenu) {
        this.haveMenu = haveMenu;
    }
}
