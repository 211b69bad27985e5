/*
 * Holds one text entry, starting as an empty string rather than null.
 */
package com.teltarel.model;

public class AddVoteBean {
    public String content = "";
}
