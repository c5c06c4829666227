/*
 * Servlet that handles SSO login and logout, chosen by servlet path /sso_login or /sso_logout; GET
 * is treated like POST. Login checks UserID and Password through auth and on success sets the
 * auth-token cookie that SSOFilter reads; logout expires that cookie. After a successful action
 * the client is redirected to the continue parameter when it is non-blank and on this server,
 * otherwise to the portal path under the context path. A failed or unknown action forwards to the
 * login page, with ErrorMessage set by login.
 */
package com.velvora.sso;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.security.DESEncrypt;
import com.velvora.awe.security.LogonUser;
import com.velvora.awe.security.SecurityAudit;
import com.velvora.awe.util.Transaction;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOService extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Cookie name read by SSOFilter.
	 */
	public static final String SSO_AUTH_TOKEN_NAME = "AP_SSO_AUTH_TOKEN";
	/**
	 * Session attribute written by SSOFilter and read by InitSessionFilter.
	 */
	public static final String SSO_ACCOUNT_SESSION_KEY = "AP_SSO_ACCOUNT_KEY";
	
	/**
	 * Appended to the context path; the ssoPortalPath init parameter replaces it.
	 */
	private String ssoPortalPath = "/portal.jsp";
	/**
	 * Relative forward target, used for failed logins and any servlet path other than the two
	 * actions.
	 */
	private String ssoLoginPage = "ssologin.jsp";

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String action = req.getServletPath();
		String url = req.getParameter("continue");
		boolean result = false;
		if (action.equals("/sso_login")) {
			result = login(req, resp);
		} else if (action.equals("/sso_logout")) {
			result = logout(req, resp);
		}
		if(result){
			// A continue value such as "/app/x.jsp" is kept, while one naming another host falls
			// back to the portal.
			if (StringX.isSpace(url) || !isLocalUrl(req, url)) {
				url = req.getContextPath() + ssoPortalPath;
			}
			resp.sendRedirect(url);
		}else{
			req.getRequestDispatcher(ssoLoginPage).forward(req,resp);
		}
	}

	private boolean login(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String account = req.getParameter("UserID");
		String password = req.getParameter("Password");
		// Both values must be non-blank before auth is consulted.
		if (!StringX.isSpace(account) && !StringX.isSpace(password)) {
			String token = auth(account,password);
			// A null token means authentication failed.
			if(token == null){
				req.setAttribute("ErrorMessage", "帐号或密码错误!");
				return false;
			}
			Cookie c = new Cookie(SSO_AUTH_TOKEN_NAME, token);
			// Path "/" sends the cookie to every path on the host; max age -1 makes it last only
			// for the browser session.
			c.setPath("/");
			c.setMaxAge(-1);
			c.setSecure(false);
			resp.addCookie(c);
			return true;
		} else {
			req.setAttribute("ErrorMessage", "帐号、密码和验证码不能为空!");
			return false;
		}
	}
	
	private boolean logout(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Logout returns true even without the cookie, so the client is still redirected.
		Cookie c = getCookie(req,SSO_AUTH_TOKEN_NAME);
		if(c!=null){
			// The request cookie carries no path, so the "/" used at login is set again; max age 0
			// tells the browser to delete it.
			c.setPath("/");
			c.setMaxAge(0);
			c.setSecure(false);
			resp.addCookie(c);
		}
		return true;
	}

	public void init() throws ServletException {
		String p = getInitParameter("ssoPortalPath");
		if (p != null) {
			ssoPortalPath = p;
		}
	}

	/**
	 * Issues "_" plus the lower-cased encrypted user id, or null on failure; SSOFilter reverses
	 * this format. Subclasses may override it.
	 */
	protected String auth(String account, String password) {
		String token = null;
		ARE.getLog().trace("针对用户名、密码进行认证！");
		Transaction Sqlca = new Transaction("als");
		LogonUser user = new LogonUser(null, account, password);
		SecurityAudit securityAudit = new SecurityAudit(user);
		if (securityAudit.isLogonSuccessful(Sqlca, null, null)) {
			String sa = DESEncrypt.encrypt(user.getUserId()).toLowerCase();
			token = "_" + sa;
			ARE.getLog().trace("[auth token] issued");
		} else {
			ARE.getLog().debug(
					"Authenticate Failed!" + securityAudit.getErrorMessage());
		}
		// The connection is closed whether the check passed or not; a failure to close is printed
		// and leaves the token unchanged.
		try {
			Sqlca.disConnect();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return token;
	}
	
	/** Whether the URL stays on this server: a relative one, or one with this request's scheme, host and port. */
	private boolean isLocalUrl(HttpServletRequest req, String url) {
		try {
			URI u = new URI(url);
			// A relative value such as "/portal.jsp" has neither scheme nor authority and counts
			// as local.
			if (u.getScheme() == null && u.getRawAuthority() == null) {
				return true;
			}
			// A missing port takes the scheme default, so an https URL without a port is compared
			// as 443 with the request's port.
			int port = u.getPort() != -1 ? u.getPort() : ("https".equalsIgnoreCase(u.getScheme()) ? 443 : 80);
			return req.getScheme().equalsIgnoreCase(u.getScheme()) && req.getServerName().equalsIgnoreCase(u.getHost())
					&& port == req.getServerPort();
		} catch (URISyntaxException e) {
			// An unparsable value counts as non-local, so doPost falls back to the portal.
			return false;
		}
	}

	/**
	 * Returns the Cookie itself so logout can resend it with a new path and age.
	 */
	private Cookie getCookie(HttpServletRequest request, String name) {
		Cookie cookie = null;
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie co : cookies) {
				if (co.getName().equals(name)) {
					cookie = co;
					break;
				}
			}
		}
		return cookie;
	}
}
