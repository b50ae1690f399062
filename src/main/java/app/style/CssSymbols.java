/*
 * Boxed Character constants that CssParser compares, using equals, against each boxed input
 * character and its lookahead. The lookahead is null at the end of the input.
 */
package app.style;

final class CssSymbols  {
	static final Character SYMBOL_ASTERISK = '*';
	static final Character SYMBOL_SLASH = '/';

	static final Character SYMBOL_COMMA = ',';
	static final Character SYMBOL_CURLY_BRACKET_OPEN = '{';
	static final Character SYMBOL_CURLY_BRACKET_CLOSE = '}';
	static final Character SYMBOL_COLON = ':';
	static final Character SYMBOL_SEMICOLON = ';';

	static final Character SYMBOL_ROUND_BRACKET_OPEN = '(';
	static final Character SYMBOL_ROUND_BRACKET_CLOSE = ')';
}
