/* Stand-in for the missing framework's user preference: only whose it is. */
package com.velvora.context;

public class ASPreference {
	private final String userId;

	public ASPreference(String userId) {
		this.userId = userId;
	}
}
