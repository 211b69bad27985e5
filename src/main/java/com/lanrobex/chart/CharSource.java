package com.lanrobex.chart;

import java.io.IOException;

/**
 * Characters of a text for a lexer, with token marking and push-back. readChar and beginToken
 * signal the end of the text with an IOException. Lines and columns count from 1; "\r\n" is one
 * line break.
 */
public class CharSource {
	private final String text;
	private final int[] lines;
	private final int[] columns;
	/** Index of the last character read, -1 before the first. */
	private int pos = -1;
	private int tokenBegin;

	public CharSource(String text) {
		this.text = text;
		lines = new int[text.length()];
		columns = new int[text.length()];
		int line = 1, column = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (i > 0 && (text.charAt(i - 1) == '\n'
					|| text.charAt(i - 1) == '\r' && c != '\n')) {
				line++;
				column = 0;
			}
			lines[i] = line;
			columns[i] = ++column;
		}
	}

	public char readChar() throws IOException {
		if (pos + 1 >= text.length())
			throw new IOException("end of input");
		return text.charAt(++pos);
	}

	/** Reads the first character of a new token. */
	public char beginToken() throws IOException {
		char c = readChar();
		tokenBegin = pos;
		return c;
	}

	/** Pushes back the last n characters read. */
	public void backup(int n) {
		pos -= n;
	}

	/** The text from the token's first character to the last one read. */
	public String getImage() {
		return pos < tokenBegin ? "" : text.substring(tokenBegin, pos + 1);
	}

	public int getBeginLine() {
		return lines.length == 0 ? 1 : lines[Math.min(tokenBegin, lines.length - 1)];
	}

	public int getBeginColumn() {
		return columns.length == 0 ? 0 : columns[Math.min(tokenBegin, columns.length - 1)];
	}

	public int getEndLine() {
		return lines.length == 0 ? 1 : lines[Math.max(0, Math.min(pos, lines.length - 1))];
	}

	public int getEndColumn() {
		return columns.length == 0 ? 0 : columns[Math.max(0, Math.min(pos, columns.length - 1))];
	}
}
