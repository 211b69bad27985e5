package com.lanrobex.chart;

/** A token: its kind number, its text and where it begins and ends (lines and columns from 1). */
public class Token {
	public int kind;
	public String image;
	public int beginLine;
	public int beginColumn;
	public int endLine;
	public int endColumn;

	public static Token newToken(int kind, String image) {
		Token t = new Token();
		t.kind = kind;
		t.image = image;
		return t;
	}
}
