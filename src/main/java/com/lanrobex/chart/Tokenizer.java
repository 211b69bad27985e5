/*
 * Splits characters from a CharSource into Token objects, one per nextToken call, and throws
 * TokenException when nothing matches. nextToken skips whitespace and then dispatches on the first
 * character. Single characters are recorded directly, code 35 goes through the fixed-string
 * scanners, and anything else runs the table-driven automaton runNfa. Every path leaves its best
 * match in the shared kind and tokenStart fields. nextToken then backs up over extra characters
 * read, and either returns the token or, for kinds missing from TOKEN_MASKS, scans again.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.PrintStream;

public final class Tokenizer implements TokenSource {

	/** Fixed image for each token kind; null entries take the matched text. */
	public static final String[] TOKEN_NAMES = new String[] { "", null, null,
			null, null, null, null, null, null, ",", ".", "-", "+", null, null,
			null, null, null, null, null, null, };

	public static final String[] STATE_NAMES = new String[] { "DEFAULT", };

	/** Kinds that are returned as tokens; other matched kinds are skipped. */
	static final long[] TOKEN_MASKS = new long[] { 0x000000000019fe01L, };

	static final long[] ACCEPT_MASKS = new long[] { 0x00000000000001feL, };

	public PrintStream out = System.out;

	static final int[] EMPTY_INTS = new int[0];

	protected char curChar;

	/**
	 * Holds, for each state, the generation in which it was last queued, so addState queues a
	 * state at most once per input character.
	 */
	private final int[] visitGen = new int[7];

	/**
	 * Two halves of seven slots. runNfa reads the current states from one half while the next
	 * character's states are written to the other.
	 */
	private final int[] stateQueue = new int[14];

	int queueTop;

	int generation;

	int tokenStart;

	/**
	 * Holds the best match's kind, with Integer.MAX_VALUE meaning none, and indexes TOKEN_NAMES
	 * and TOKEN_MASKS.
	 */
	int kind;

	public Tokenizer(CharSource source) {
		this.source = source;
	}

	int line = 0;

	int column = 0;

	protected CharSource source;

	/**
	 * Only position 0 with a bit from 480 starts in state 5. Otherwise start state -1 matches no
	 * case, and runNfa records nothing.
	 */
	private final int startAt(int pos, long functionIndex) {
		int startState = -1;
		if (pos == 0 && (functionIndex & 480) != 0L)
			startState = 5;

		return runNfa(startState, pos + 1);
	}

	/**
	 * The match ends at pos, so returning pos + 1 makes nextToken's backup count curPos -
	 * tokenStart - 1 zero.
	 */
	private int recordMatch(int pos, int kind) {
		this.kind = kind;
		this.tokenStart = pos;
		return pos + 1;
	}

	private int scanToken(long functionIndex) {
		try {
			curChar = this.source.readChar();
		} catch (IOException e) {
			return 1;
		}
		if (curChar != 120)
			return startAt(0, 480);

		return scanSecondChar(480, 480);

	}

	private int scanSecondChar(long oldActive, long active) {
		// Each active bit is a candidate kind: 0x40 guards kind 6, 0x80 kind 7, 0x100 kind 8, and
		// bit 32 is passed on for kind 5.
		long live = oldActive & 480L;
		if (live == 0L)
			return startAt(0, oldActive);
		try {
			curChar = this.source.readChar();
		} catch (IOException e) {
			return 2;
		}
		switch (curChar) {
		case 50:
			return scanThirdChar(live, 32L);
		case 57:
			if ((live & 0x40L) != 0L)
				return recordMatch(2, 6);
			break;
		case 65:
			if ((live & 0x100L) != 0L)
				return recordMatch(2, 8);
			break;
		case 68:
			if ((live & 0x80L) != 0L)
				return recordMatch(2, 7);
			break;
		default:
			break;
		}
		return startAt(1, live);
	}

	private int scanThirdChar(long oldActive, long active) {
		long live = oldActive & 32L;
		if (live == 0L)
			return startAt(1, oldActive);
		try {
			curChar = this.source.readChar();
		} catch (IOException e) {
			return 3;
		}
		if (curChar == 48 && (live & 32L) != 0L)
			return recordMatch(3, 5);

		return startAt(2, live);
	}

	/**
	 * Runs the state automaton from the given start state and returns the
	 * position after the longest match.
	 */
	private int runNfa(int startState, int pos) {
		queueTop = 7;
		stateQueue[0] = startState;
		int startCount = 1;
		int cnt = 0;
		int nfaKind = Integer.MAX_VALUE;
		do {
			// Bumping the generation invalidates every visitGen mark without clearing the array.
			// After an overflow the counter restarts at 0x80000001 and marks are set to
			// Integer.MIN_VALUE, a value the counter never reaches, so stale marks cannot match.
			if (++generation == Integer.MAX_VALUE) {
				/**
				 * Reinitialize necessary variables each time the generation
				 * counter overflows.
				 */
				generation = 0x80000001;
				for (int i = 7; i-- > 0;)
					visitGen[i] = Integer.MIN_VALUE;
			}

			// Characters below 64 test bit curChar, characters from 64 to 127 test bit curChar &
			// 63 of other masks, and higher characters match no state. Where several states
			// accept, the smallest kind wins.
			if (curChar < 64) {
				long usableValues = 1L << curChar;
				do {
					switch (stateQueue[--startCount]) {
					case 0:
						if ((usableValues & 0x3ff000000000000L) != 0L) {
							if (nfaKind > 20)
								nfaKind = 20;
							addState(6);
						} else if ((usableValues & 0x8600000000L) != 0L) {
							if (nfaKind > 16)
								nfaKind = 16;
						} else if (curChar == 35)
							addState(5);
						else if ((usableValues & 0x8000040000000000L) != 0L) {
							if (nfaKind > 14)
								nfaKind = 14;
						}
						break;
					case 1:
						if ((usableValues & 0x8000040000000000L) != 0L)
							nfaKind = 14;
						break;
					case 3:
						if ((usableValues & 0x8600000000L) != 0L)
							nfaKind = 16;
						break;
					case 4:
						if (curChar == 35)
							addState(5);
						break;
					case 5:
						if ((usableValues & 0x3ff000000000000L) != 0L) {
							if (nfaKind > 19)
								nfaKind = 19;
							addState(5);
						}
						break;
					case 6:
						if ((usableValues & 0x3ff000000000000L) != 0L) {
							if (nfaKind > 20)
								nfaKind = 20;
							addState(6);
						}
						break;
					default:
						break;
					}
				} while (startCount != cnt);
			} else if (curChar < 128) {
				long usableValues = 1L << (curChar & 63);


				do {
					switch (stateQueue[--startCount]) {
					case 0:
						if ((usableValues & 0x2000000020L) != 0L) {
							if (nfaKind > 15)
								nfaKind = 15;
						} else if ((usableValues & 0x100040L) != 0L) {
							if (nfaKind > 13)
								nfaKind = 13;
						}
						break;
					case 2:
						if ((usableValues & 0x2000000020L) != 0L &&
								nfaKind > 15)
							nfaKind = 15;
						break;
					case 5:
						if ((usableValues & 0x7eL) != 0L) {
							if (nfaKind > 19)
								nfaKind = 19;
							{
								this.stateQueue[queueTop++] = 5;
							}
						}
						break;
					default:
						break;
					}
				} while (startCount != cnt);
			} else {
				do {
					switch (stateQueue[--startCount]) {
					default:
						break;
					}
				} while (startCount != cnt);
			}
			// A later acceptance overwrites an earlier one, so the match that ends furthest along
			// is kept.
			if (nfaKind != Integer.MAX_VALUE) {
				kind = nfaKind;
				tokenStart = pos;
				nfaKind = Integer.MAX_VALUE;
			}
			++pos;
			// Swaps the halves, and the scan ends when no state was written. Example: after the
			// first character adds one state, queueTop is 8, giving startCount 8, queueTop 0 and
			// cnt 7.
			startCount = queueTop;
			queueTop = cnt;
			cnt = 7 - cnt;
			if (startCount == cnt)
				break;
			try {
				curChar = source.readChar();
			} catch (IOException e) {
				break;
			}
		} while (true);

		return pos;
	}

	private Token makeToken() {
		String image = TOKEN_NAMES[kind];
		if (image == null)
			image = source.getImage();
		int beginLine = source.getBeginLine();
		int beginColumn = source.getBeginColumn();
		int endLine = source.getEndLine();
		int endColumn = source.getEndColumn();
		Token t = Token.newToken(kind, image);
		t.beginLine = beginLine;
		t.endLine = endLine;
		t.beginColumn = beginColumn;
		t.endColumn = endColumn;

		return t;
	}

	public final Token nextToken() {
		int curPos = 0;

		eof:
		{

			failLoop:
			do {
				try {
					curChar = source.beginToken();
				} catch (IOException e) {
					break eof;
				}
				try {
					source.backup(0);
					while (curChar <= 32 && (0x100002600L & (1L << curChar)) != 0L)
						curChar = source.beginToken();
				} catch (IOException e1) {
					continue;
				}

				// A scan that accepts nothing leaves kind at Integer.MAX_VALUE and leads to the
				// error path.
				kind = Integer.MAX_VALUE;
				tokenStart = 0;
				switch (curChar) {
				default:
					curPos = runNfa(0, 0);
					break;

				case 35:
					curPos = scanToken(480);
					break;
				case 44:
					curPos = recordMatch(0, 9);
					break;
				case 45:
					curPos = recordMatch(0, 11);
					break;
				case 46:
					curPos = recordMatch(0, 10);
					break;
				case 43:
					curPos = recordMatch(0, 12);
					break;
				}

				if (kind == Integer.MAX_VALUE)
					break failLoop;
				// Returns characters read past the match to the source. Example: runNfa returns 5
				// with its last acceptance at 2, so 2 characters are backed up.
				if (tokenStart + 1 < curPos)
					source.backup(curPos - tokenStart - 1);
				// kind >> 6 picks the word and kind & 63 picks the bit. Matched kinds without a
				// bit are discarded.
				if ((TOKEN_MASKS[kind >> 6] & (1L << (kind & 63))) != 0L) {

					{
						return makeToken();
					}
				}

			} while (true); // error
			int errorLine = source.getEndLine();
			int errorColumn = source.getEndColumn();
			String errorAfter = null;
			boolean eofSeen = false;
			// Peeks one character to tell end of input from a bad character. At end of input, the
			// reported position moves past the last character, or to the next line after a line
			// break.
			try {
				source.readChar();
				source.backup(1);
			} catch (IOException e1) {
				eofSeen = true;
				if (curPos <= 1)
					errorAfter = "";
				else
					errorAfter = source.getImage();
				if (curChar == '\n' || curChar == '\r') {
					errorLine++;
					errorColumn = 0;
				} else
					errorColumn++;
			}
			if (!eofSeen) {
				source.backup(1);
				if (curPos <= 1)
					errorAfter = "";
				else
					errorAfter = source.getImage();
			}

			throw new TokenException(eofSeen, this.line, errorLine, errorColumn,
					errorAfter, curChar, 0);
		}
		kind = 0;
		return makeToken();
	}

	private void addState(int stateId) {
		if (visitGen[stateId] != generation) {
			stateQueue[queueTop++] = stateId;
			visitGen[stateId] = generation;
		}
	}
}
