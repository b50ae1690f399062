/*
 * Stores an id and a response in two mutable fields without checks, so either is null until it is
 * set.
 */
package model;

/**
 * The plain LayoutRecord.
 */
public class LayoutRecordImpl implements LayoutRecord {

	private String id;

	private String response;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getResponse() {
		return response;
	}

	@Override
	public void setResponse(String response) {
		this.response = response;
	}
}
