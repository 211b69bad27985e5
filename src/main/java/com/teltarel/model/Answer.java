/*
 * Carries a single answer string, which is null until assigned.
 */
package com.teltarel.model;

public class Answer {
    public String stuAnswer;
}
