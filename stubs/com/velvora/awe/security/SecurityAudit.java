/* Stand-in for the missing framework's logon check: the user is in USER_INFO and the lower-case
 * SHA-256 hex digest of the given password equals its PASSWORD. */
package com.velvora.awe.security;

import com.velvora.awe.util.Transaction;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HexFormat;

public class SecurityAudit {
	private final LogonUser user;
	private String errorMessage;

	public SecurityAudit(LogonUser user) {
		this.user = user;
	}

	/** The client's address and session id are not recorded by this stand-in. */
	public boolean isLogonSuccessful(Transaction sqlca, String clientAddress, String sessionId) {
		try (PreparedStatement ps = sqlca.getConnection().prepareStatement("SELECT PASSWORD FROM USER_INFO WHERE USERID = ?")) {
			ps.setString(1, user.getUserId());
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					errorMessage = "No such user: " + user.getUserId();
					return false;
				}
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(user.getPassword().getBytes(StandardCharsets.UTF_8));
				if (!HexFormat.of().formatHex(digest).equals(rs.getString(1))) {
					errorMessage = "Wrong password for user: " + user.getUserId();
					return false;
				}
				return true;
			}
		} catch (Exception e) {
			errorMessage = e.toString();
			return false;
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
