/*
 * An immutable pair. toString joins the parts as "property: value", so a null part prints as
 * "null".
 */
package model.block;

/**
 * One "property: value" pair of a statement block.
 */
public class Declaration {
	private final String property;
	private final String value;

	public Declaration(String property, String value) {
		this.property = property;
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return property + ": " + value;
	}
}
