/*
 * Records one self-exam attempt, with its score as an int and its begin and end times as JsonDate
 * objects.
 */
package com.teltarel.model;

import java.io.Serializable;

public class PersonTestInfo implements Serializable {

    public String stuSelfExamInfoId;
    public String courseToUserRoleId;
    public int selfExamScore;
    public String selfExamId;
    public JsonDate selfExamBeginTime;
    public JsonDate selfExamEndTime;

}
