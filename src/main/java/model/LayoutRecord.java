package model;

/**
 * A cached server response and the request id it answers (a row of NorsaRaHelper's transactions
 * table).
 */
public interface LayoutRecord {

	/**
	 * The request id this cached response answers.
	 */
	String getId();

	void setId(String id);

	String getResponse();

	void setResponse(String response);
}
