package model.block;

/**
 * One selector of a statement block, e.g. "Dialog". Prints as its text, which is the name a style
 * is stored under.
 */
public class Selector {
	private final String name;

	/**
	 * The name is kept exactly as given, with no trimming or case change.
	 */
	public Selector(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
