package com.lanrobex.chart;

/** Thrown by a lexer on text that starts no token. */
public class TokenException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * @param eofSeen whether the input ended at the error
	 * @param lexState the lexer state
	 * @param errorLine line of the error
	 * @param errorColumn column of the error
	 * @param errorAfter text of the token read so far
	 * @param curChar the character that matched nothing
	 * @param reason 0 for a lexical error
	 */
	public TokenException(boolean eofSeen, int lexState, int errorLine, int errorColumn,
			String errorAfter, char curChar, int reason) {
		super("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
				+ (eofSeen ? "<EOF> " : "\"" + curChar + "\" (" + (int) curChar + "), ")
				+ "after : \"" + errorAfter + "\"");
	}
}
