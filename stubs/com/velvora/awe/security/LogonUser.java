/* Stand-in for the missing framework's logon credentials. */
package com.velvora.awe.security;

public class LogonUser {
	private final String orgId;
	private final String userId;
	private final String password;

	public LogonUser(String orgId, String userId, String password) {
		this.orgId = orgId;
		this.userId = userId;
		this.password = password;
	}

	public String getUserId() {
		return userId;
	}

	String getPassword() {
		return password;
	}
}
