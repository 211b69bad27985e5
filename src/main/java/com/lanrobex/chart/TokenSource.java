package com.lanrobex.chart;

/** A lexer: each call returns the next token, kind 0 at end of input. */
public interface TokenSource {
	Token nextToken();
}
