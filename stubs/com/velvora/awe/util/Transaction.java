/* Stand-in for the missing framework's transaction: a connection of a named data source, opened when first asked for. */
package com.velvora.awe.util;

import com.velvora.are.ARE;

import java.sql.Connection;
import java.sql.SQLException;

public class Transaction {
	private final String dataSource;
	private Connection connection;

	public Transaction(String dataSource) {
		this.dataSource = dataSource;
	}

	public Connection getConnection() throws SQLException {
		if (connection == null) {
			connection = ARE.getDBConnection(dataSource);
		}
		return connection;
	}

	public void disConnect() throws SQLException {
		if (connection != null) {
			connection.close();
			connection = null;
		}
	}
}
