/*
 * Parser states. INSIDE_COMMENT is left by restoring the saved state.
 */
package app.style;

enum ParseState {
	INSIDE_SELECTOR,
	INSIDE_COMMENT,
	INSIDE_PROPERTY_NAME,
	INSIDE_VALUE,
	INSIDE_VALUE_ROUND_BRACKET
}
