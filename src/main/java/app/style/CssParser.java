/*
 * Splits stylesheet text into statement blocks with a single-pass character state machine. parse
 * feeds each character, plus one character of lookahead, to processChar. processChar routes it by
 * the current ParseState to a handler, which appends it to the selector, property name or value
 * buffer, or moves to another state. A declaration is recorded at each ';' that ends a value. A
 * block is emitted at the closing '}', with every comma-separated selector as a header. Comments
 * are skipped wherever they start, and the state before them is restored afterwards.
 */
package app.style;

import static app.style.CssSymbols.*;
import static app.style.ParseState.*;

import java.util.ArrayList;
import java.util.List;

import model.block.Declaration;
import model.block.Selector;
import model.block.StatementBlock;

public final class CssParser {

	/**
	 * Instances only come from parse, which makes a fresh one per call, so buffers and state never
	 * carry over between inputs.
	 */
	private CssParser() {};

	private String selectorText = "";
	private String propertyName = "";
	private String propertyValue = "";
	private final List<Declaration> declarations = new ArrayList<Declaration>();

	private ParseState state = INSIDE_SELECTOR;
	private Character lastChar = null;
	private ParseState stateBeforeComment = null;
	private final List<String> selectors = new ArrayList<String>();

	/**
	 * Parses a cascading stylesheet.
	 *
	 * @param cssContent
	 *            a cssContent whose style will be parsed.
	 * @return A list of parsed statement blocks.
	 */
	@SuppressWarnings("ForLoopReplaceableByForEach")
	public static List<StatementBlock> parse(final String cssContent) {
		final CssParser parser = new CssParser();
		final List<StatementBlock> result = new ArrayList<StatementBlock>();

		if (cssContent == null || cssContent.trim().length() == 0) {
			return result;
		}
		for (int i = 0; i < cssContent.length(); i++) {
			final Character currentCharacter = cssContent.charAt(i);
			Character nextCharacter = null;
			if (i < cssContent.length() - 1) {
				nextCharacter = cssContent.charAt(i + 1);
			}
			parser.processChar(result, currentCharacter, nextCharacter);
		}
		// A block still open at the end of the input is discarded, since blocks are only emitted
		// on '}'.
		return result;
	}


	private void processChar(final List<StatementBlock> result, final Character currentCharacter,
	                         final Character nextCharacter) {

		// comment start found
		if (state != INSIDE_COMMENT && SYMBOL_SLASH.equals(currentCharacter) && SYMBOL_ASTERISK.equals(nextCharacter)) {
			stateBeforeComment = state;
			state = INSIDE_COMMENT;
		}

		switch (state) {
			case INSIDE_SELECTOR:
				handleSelector(currentCharacter);
				break;
			case INSIDE_PROPERTY_NAME:
				handlePropertyName(result, currentCharacter);
				break;
			case INSIDE_VALUE:
				handleValue(currentCharacter);
				break;
			case INSIDE_VALUE_ROUND_BRACKET:
				handleValueInBrackets(currentCharacter);
				break;
			case INSIDE_COMMENT:
				handleComment(currentCharacter);
				break;
		}
		lastChar = currentCharacter;
	}

	private void handleComment(final Character currentCharacter) {
		// end of comment is reached
		if (SYMBOL_ASTERISK.equals(lastChar) && SYMBOL_SLASH.equals(currentCharacter)) {
			state = stateBeforeComment;
		}
	}

	private void handlePropertyName(final List<StatementBlock> result, final Character currentCharacter) {
		// from now on, we are reading the property values
		if (SYMBOL_COLON.equals(currentCharacter)) {
			state = INSIDE_VALUE;
			// end of block reached
		} else if (SYMBOL_CURLY_BRACKET_CLOSE.equals(currentCharacter)) {

			// Headers are each selector collected at a comma, followed by the text after the last
			// comma. A block whose statement list is empty is not added.
			final StatementBlock block = new StatementBlock();

			// Headers
			for (final String headerTerm : selectors) {
				final Selector relevantHeaderTerm = new Selector(headerTerm.trim());
				block.addHeader(relevantHeaderTerm);
			}
			selectors.clear();
			final Selector header = new Selector(selectorText.trim());
			selectorText = "";
			block.addHeader(header);

			// copy declarations to block
			for (final Declaration declaration : declarations) {
				block.addStatement(declaration);
			}
			declarations.clear();
			if (!block.getStatements().isEmpty()) {
				result.add(block);
			}

			state = INSIDE_SELECTOR;

			// end of property is reached
		} else if (SYMBOL_SEMICOLON.equals(currentCharacter)) {
			// do nothing
		} else {
			// Whitespace and newlines build up here and are trimmed when the declaration is made.
			propertyName += currentCharacter;
		}
	}

	private void handleSelector(final Character currentCharacter) {
		// start of property is reached
		if (SYMBOL_CURLY_BRACKET_OPEN.equals(currentCharacter)) {
			state = INSIDE_PROPERTY_NAME;
		} else if (SYMBOL_COMMA.equals(currentCharacter)) {
			selectors.add(selectorText.trim());
			selectorText = "";
		} else {
			selectorText += currentCharacter;
		}
	}

	/**
	 * Each declaration must end with ';'. A '}' reaching this state is dropped and the state stays
	 * INSIDE_VALUE, so the text that follows is appended to the value.
	 */
	private void handleValue(final Character currentCharacter) {
		// end of property is reached
		if (SYMBOL_SEMICOLON.equals(currentCharacter)) {
			final Declaration declaration = new Declaration(propertyName.trim(), propertyValue.trim());
			declarations.add(declaration);
			propertyName = "";
			propertyValue = "";
			state = INSIDE_PROPERTY_NAME;
			// open round bracket of value
		} else if (SYMBOL_ROUND_BRACKET_OPEN.equals(currentCharacter)) {
			propertyValue += SYMBOL_ROUND_BRACKET_OPEN;
			// Inside parentheses, ';', ':' and '}' are kept as text, so a value holding a colon in
			// brackets survives intact.
			state = INSIDE_VALUE_ROUND_BRACKET;
		} else if ((SYMBOL_COLON.equals(currentCharacter) || (SYMBOL_CURLY_BRACKET_CLOSE.equals(currentCharacter)))) {
			// do nothing
		} else {
			propertyValue += currentCharacter;
		}
	}

	private void handleValueInBrackets(final Character currentCharacter) {
		// closing bracket is reached
		if (SYMBOL_ROUND_BRACKET_CLOSE.equals(currentCharacter)) {
			propertyValue += SYMBOL_ROUND_BRACKET_CLOSE;
			state = INSIDE_VALUE;
		} else {
			propertyValue += currentCharacter;
		}
	}
}
