/*
 * Tracks one option's id along with two flags, both of which start false.
 */
package com.teltarel.model;

import java.io.Serializable;

public class StatusBean implements Serializable {
    public String id;//选项的id
    public boolean isTrue = false;//是否选对
    public boolean isAnswer = false;//批阅题用
}
