/*
 * Small record of an int id, a name and a selection flag that starts false.
 */
package com.teltarel.model;

public class XingqiBean {

    public int id;
    public String name;


    public boolean isSelect = false;
}
