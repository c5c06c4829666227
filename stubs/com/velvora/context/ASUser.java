/* Stand-in for the missing framework's application user: the USER_INFO row of the user. */
package com.velvora.context;

import com.velvora.awe.util.Transaction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ASUser {
	private final String userId;
	private final String userName;

	private ASUser(String userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public static ASUser getUser(String userId, Transaction sqlca) throws Exception {
		try (PreparedStatement ps = sqlca.getConnection().prepareStatement("SELECT USERID, USERNAME FROM USER_INFO WHERE USERID = ?")) {
			ps.setString(1, userId);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					throw new Exception("No such user: " + userId);
				}
				return new ASUser(rs.getString(1), rs.getString(2));
			}
		}
	}

	public String getUserId() {
		return userId;
	}
}
