package com.teltarel.data.dao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Directory {
    ArrayList<CourseNode> gAllCourse = null;
    ArrayList<CourseNode> gTopCourse = null;//顶层节点
    ArrayList<CourseNode> finallist = new ArrayList<CourseNode>();
    int times;

    /**
     * Expects a JSON array of objects, each with a numeric "id" and "pId" and a string "name". A
     * missing key throws JSONException, and a non-object element fails the cast. Nodes keep array
     * order, and no node's child list is filled here.
     */
    public Directory(String orgJson) throws JSONException {
        times = 0;
        gAllCourse = new ArrayList<CourseNode>();
        gTopCourse = new ArrayList<CourseNode>();


        JSONArray array = new JSONArray(orgJson);

        for (int i = 0; i < array.length();i++) {//获得数组元素
            JSONObject json = (JSONObject)array.get(i);

            long id = json.getLong("id");//获得JSONObject中的信息
            long pid = json.getLong("pId");
            String name = json.getString("name");

            CourseNode node = new CourseNode(id, pid, name);//构造某个具体的节点

            gAllCourse.add(node);//每个节点都加入到列表中
            // pId 0 is the only top-level marker, matching CourseNode.isTop.
            if (node.isTop()) {//这个节点是否为顶层节点
                gTopCourse.add(node);
            }
        }



    }


    public ArrayList<CourseNode> getTopCourse() {
        return gTopCourse;
    }

    /**
     * Scans every node on each call, so cost grows with the whole tree. An unknown pId gives an
     * empty list.
     */
    public ArrayList<CourseNode> getChildList(long pId){
        ArrayList<CourseNode> childList = new ArrayList<CourseNode>();
        for(int i = 0; i < gAllCourse.size(); i++){
            CourseNode courseNode = gAllCourse.get(i);
            if (courseNode.getPID() == pId){
                childList.add(courseNode);
            }
        }
        return childList;
    }

    /**
     * Appends the nodes below parentId to finallist, depth first, each with its depth as level (the
     * direct children are level 0), and returns finallist itself, so changes a caller makes to it
     * persist across calls.
     */
    public ArrayList<CourseNode> print(Directory directory, long parentId){
        if(directory != null){
            for (CourseNode node : directory.getChildList(parentId)) {
                node.setLevel(times);
                finallist.add(node);
                times++;
                print(directory, node.getID());
                times--;
            }
        }
        return finallist;

    }
}
