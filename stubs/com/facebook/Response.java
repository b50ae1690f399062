/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.Response (see SessionState for why the SDK
 * is not linked): the raw JSON text of a Graph reply.
 */
package com.facebook;

/**
 * Holds only the raw text, unlike the SDK's Response, which also carries errors.
 */
public class Response {
	private final String rawResponse;

	Response(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	public String getRawResponse() {
		return rawResponse;
	}
}
