package com.velvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvora.are.ARE;
import com.velvora.service.ServiceMessage;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HexFormat;

import org.json.JSONObject;

/**
 * Drives the program that the build starts for the tests (jetty:start, web.xml as shipped) over HTTP,
 * and writes rows into its H2 databases.
 */
public abstract class WebTestSupport {
	protected static final String BASE = "http://localhost:" + System.getProperty("test.port", "18080");
	protected static final String USER = "tester";
	protected static final String PASSWORD = "s3cret";

	private static final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build();

	/** GET, or POST of the form when there is one; the cookie header when given. */
	protected static HttpResponse<String> send(String path, String form, String cookie) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(BASE + path));
		if (cookie != null) {
			b.header("Cookie", cookie);
		}
		if (form != null) {
			b.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
		}
		return client.send(b.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	protected static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The auth cookie that the response sets ("AP_SSO_AUTH_TOKEN=..."), or null. */
	protected static String authCookie(HttpResponse<String> response) {
		for (String c : response.headers().allValues("Set-Cookie")) {
			if (c.startsWith("AP_SSO_AUTH_TOKEN=")) {
				return c.split(";")[0];
			}
		}
		return null;
	}

	/** Adds the user with its password digest, as the README tells, and signs in. */
	protected static String signIn(String user, String password) throws Exception {
		String digest = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
		sql("als", "MERGE INTO USER_INFO KEY(USERID) VALUES(?, 'Test user', ?)", user, digest);
		return authCookie(send("/sso_login", "UserID=" + user + "&Password=" + encode(password), null));
	}

	protected static JSONObject call(String cookie, String serviceCode, String body) throws Exception {
		String message = "{\"Header\":{\"ServiceCode\":\"" + serviceCode + "\"},\"Body\":" + body + "}";
		return new JSONObject(send("/AmarService", "message=" + encode(message), cookie).body());
	}

	/** A service of com.velvora.service.imp called signed in as the test user. */
	protected static JSONObject callService(String service, String body) throws Exception {
		return call(signIn(USER, PASSWORD), "com.velvora.service.imp." + service, body);
	}

	/** The reply is an error whose message starts with the given text. */
	protected static void assertError(JSONObject reply, String message) {
		assertEquals(ServiceMessage.RESPONSE_ERROR, reply.getJSONObject("Header").getInt("ResponseCode"));
		assertTrue(reply.toString(), reply.getJSONObject("Header").getString("ResponseMessage").startsWith(message));
	}

	/** The open sessions of the data source's database, the asking one among them. */
	protected static long openSessions(String dataSource) throws Exception {
		try (Connection conn = ARE.getDBConnection(dataSource);
				ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
			rs.next();
			return rs.getLong(1);
		}
	}

	protected static void sql(String dataSource, String statement, Object... values) throws Exception {
		try (Connection conn = ARE.getDBConnection(dataSource); PreparedStatement ps = conn.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.execute();
		}
	}
}
