/*
 * Holds a sign record's int id, its status text and an int valid distance as public fields.
 */
package com.teltarel.model;

public class SignBean {

    public int signsId;
    public String signsStatus;
    public int validDistance;
}
