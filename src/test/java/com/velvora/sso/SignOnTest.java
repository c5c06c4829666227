/*
 * Exercises single sign-on over HTTP against the running program. Pages requested without the auth
 * cookie redirect to the login page unless they are white-listed. /sso_login sets the cookie and
 * redirects to the continue URL only when it lies on the same base, and /sso_logout expires the
 * cookie. A cookie whose account has gone from USER_INFO gives the session error page. One test
 * also compares the als session count before and after, so any connection the sign-in path leaves
 * open shows up as a failure.
 */
package com.velvora.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvora.WebTestSupport;

import java.net.http.HttpResponse;

import org.junit.Test;

public class SignOnTest extends WebTestSupport {

	@Test
	public void withoutCookieRedirectsToLoginButLetsWhiteListThrough() throws Exception {
		HttpResponse<String> r = send("/portal.jsp?a=1", null, null);
		assertEquals(302, r.statusCode());
		// The continue parameter carries the full requested URL, query string included,
		// URL-encoded.
		assertEquals(BASE + "/ssologin.jsp?continue=" + encode(BASE + "/portal.jsp?a=1"), r.headers().firstValue("Location").get());
		// The login page itself must answer directly, or reaching it would redirect again in a
		// loop.
		assertEquals(200, send("/ssologin.jsp", null, null).statusCode());
	}

	@Test
	public void signInSetsCookieRedirectsAndOpensThePortal() throws Exception {
		long sessions = openSessions("als");
		String cookie = signIn(USER, PASSWORD);
		assertNotNull(cookie);
		HttpResponse<String> r = send("/sso_login", "UserID=" + USER + "&Password=" + PASSWORD + "&continue=" + encode(BASE + "/x.jsp"), null);
		assertEquals(BASE + "/x.jsp", r.headers().firstValue("Location").get());
		r = send("/sso_login", "UserID=" + USER + "&Password=" + PASSWORD, null);
		assertEquals(BASE + "/portal.jsp", r.headers().firstValue("Location").get());
		// A continue URL on another host is ignored, and the portal is used instead.
		r = send("/sso_login", "UserID=" + USER + "&Password=" + PASSWORD + "&continue=" + encode("http://elsewhere.example/x.jsp"), null);
		assertEquals(BASE + "/portal.jsp", r.headers().firstValue("Location").get());
		r = send("/portal.jsp", null, cookie);
		assertEquals(200, r.statusCode());
		assertTrue(r.body().contains("当前用户：" + USER));
		// openSessions counts its own connection both times, so equal counts mean sign-in and the
		// portal page closed every connection they opened.
		assertEquals(sessions, openSessions("als"));
	}

	@Test
	public void signingInAsAnotherUserInTheSameBrowserSessionChangesTheAccount() throws Exception {
		HttpResponse<String> r = send("/portal.jsp", null, signIn(USER, PASSWORD));
		// The portal's reply opens the servlet session; sending that JSESSIONID with the second
		// user's cookie checks that the account follows the cookie, not the session.
		String session = r.headers().allValues("Set-Cookie").stream().filter(c -> c.startsWith("JSESSIONID=")).findFirst().get().split(";")[0];
		r = send("/portal.jsp", null, signIn("other", "pw") + "; " + session);
		assertTrue(r.body().contains("当前用户：other"));
	}

	@Test
	public void wrongPasswordOrEmptyFieldShowsTheLoginPage() throws Exception {
		// Creates the user first, so the later failure comes from the password alone.
		signIn(USER, PASSWORD);
		HttpResponse<String> r = send("/sso_login", "UserID=" + USER + "&Password=wrong", null);
		assertNull(authCookie(r));
		assertTrue(r.body().contains("帐号或密码错误!"));
		r = send("/sso_login", "UserID=" + USER + "&Password=", null);
		assertNull(authCookie(r));
		assertTrue(r.body().contains("帐号、密码和验证码不能为空!"));
		// An unknown user gets the same message as a wrong password.
		assertTrue(send("/sso_login", "UserID=nobody&Password=x", null).body().contains("帐号或密码错误!"));
	}

	@Test
	public void signOutExpiresTheCookie() throws Exception {
		HttpResponse<String> r = send("/sso_logout", null, signIn(USER, PASSWORD));
		assertEquals(302, r.statusCode());
		String expired = r.headers().allValues("Set-Cookie").stream().filter(c -> c.startsWith("AP_SSO_AUTH_TOKEN=")).findFirst().get();
		// Max-Age=0 tells the browser to drop the cookie at once.
		assertTrue(expired, expired.contains("Max-Age=0"));
	}

	@Test
	public void cookieOfAnAccountNotInUserInfoShowsTheErrorPage() throws Exception {
		String cookie = signIn("gone", "pw");
		// The cookie stays valid while its account row is removed, so only the portal's own lookup
		// of the user can fail.
		sql("als", "DELETE FROM USER_INFO WHERE USERID = ?", "gone");
		HttpResponse<String> r = send("/portal.jsp", null, cookie);
		assertTrue(r.body().contains("Init Session Error!"));
	}
}
