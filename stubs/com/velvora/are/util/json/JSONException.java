/* Stand-in for the missing framework's JSON error. */
package com.velvora.are.util.json;

public class JSONException extends Exception {
	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
