package com.lanrobex.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Tokenizer over a CharSource. */
public class TokenizerTest {
	/**
	 * The loop's only exit is the kind 0 token.
	 */
	static String tokens(String text) {
		Tokenizer t = new Tokenizer(new CharSource(text));
		StringBuilder sb = new StringBuilder();
		for (Token k = t.nextToken();; k = t.nextToken()) {
			sb.append(k.kind).append(':').append(k.image).append('@').append(k.beginLine).append('.')
					.append(k.beginColumn).append(' ');
			if (k.kind == 0)
				return sb.toString().trim();
		}
	}

	@Test
	public void textSplitsIntoTokensWithPositions() {
		assertEquals("20:12@1.1 9:,@1.3 19:#1F@1.5 13:T@1.9 11:-@2.1 20:3@2.2 10:.@2.3 15:e@2.4 16:!@2.6 0:@2.6",
				tokens("12, #1F T\r\n-3.e !"));
	}

	@Test
	public void escapesAreSkippedAndBadTextThrows() {
		// #x20, #x9, #xD and #xA are consumed between tokens
		assertEquals("20:1@1.1 20:2@1.9 14:?@1.16 0:@1.16", tokens("1#x20#x92#xA#xD?"));
		// After "12", the space is skipped and "@" starts no token, so the error reports column 4.
		Tokenizer t = new Tokenizer(new CharSource("12 @ 3"));
		assertEquals("12", t.nextToken().image);
		try {
			t.nextToken();
			fail();
		} catch (TokenException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Lexical error at line 1, column 4.  Encountered: \"@\""));
		}
	}
}
