/*
 * Tree node linked by numeric ids: each node keeps its own id, its parent's id, a mutable child
 * list and a display depth set by the caller. A parent id of 0 marks a top node, and isParent
 * compares this node's id with the other node's parent id.
 */
package com.teltarel.data.dao;

import java.util.ArrayList;

public class CourseNode {

    long gID = -1;//节点的id
    long gPID = -1;//节点的父节点的id
    String gName = null;
    int level = 0;
    ArrayList<CourseNode> gChildList = null;

    public CourseNode(long id, long pid, String name) {
        this.gID = id;
        this.gPID = pid;
        this.gName = name;
        gChildList = new ArrayList<CourseNode>();
    }

    public ArrayList<CourseNode> getgChildList() {
        return gChildList;
    }

    public void setgChildList(ArrayList<CourseNode> gChildList) {
        this.gChildList = gChildList;
    }

    public void insertNode(CourseNode node) {
        gChildList.add(node);
    }

    public boolean isParent(CourseNode node) {
        return this.getID() == node.getPID();
    }

    public boolean isTop() {
        return gPID == 0;
    }


    public long getID() {
        return gID;
    }

    public long getPID() {
        return gPID;
    }

    public String getName() {
        return gName;
    }

    /**
     * Returns the same list object as getgChildList, so changes made through either accessor are
     * shared.
     */
    public ArrayList<CourseNode> getChlidList() {
        return gChildList;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }
}
