/*
 * Selectable name and id pair; isSelect starts false until a caller sets it.
 */
package com.teltarel.model;

public class AddSignPopBean {
    public String name;
    public String id;
    public boolean isSelect = false;
}
