/* Stand-in for the missing framework's runtime entry point: logging handed on to SLF4J,
 * JDBC connections from the data source settings (datasource.properties). */
package com.velvora.are;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ARE {
	private static final Logger log = LoggerFactory.getLogger(ARE.class);
	private static Properties dataSources;

	public static Logger getLog() {
		return log;
	}

	public static Connection getDBConnection(String name) throws SQLException {
		String url = getDataSources().getProperty(name);
		if (url == null) {
			throw new SQLException("Unknown data source: " + name);
		}
		return DriverManager.getConnection(url);
	}

	private static synchronized Properties getDataSources() throws SQLException {
		if (dataSources == null) {
			Properties p = new Properties();
			InputStream in = ARE.class.getResourceAsStream("/datasource.properties");
			if (in == null) {
				throw new SQLException("datasource.properties is not on the class path");
			}
			try (in) {
				p.load(in);
			} catch (IOException e) {
				throw new SQLException("Cannot read datasource.properties", e);
			}
			dataSources = p;
		}
		return dataSources;
	}
}
