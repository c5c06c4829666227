/*
 * Servlet filter that requires the SSO auth-token cookie on every request whose servlet path is
 * not whitelisted. Without the cookie the client is redirected to the login page, carrying the
 * full original URL in a continue parameter. With it, the account is decoded from the token, a
 * session held by a different account is replaced, and the account is stored under
 * SSO_ACCOUNT_SESSION_KEY, where InitSessionFilter reads it. Whitelist patterns are built lazily
 * on first use from the login path and optional exclude list, then shared by all requests.
 */
package com.velvora.sso;

import com.velvora.are.ARE;
import com.velvora.are.lang.StringX;
import com.velvora.are.security.DESEncrypt;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SSOFilter implements Filter {
	
	private FilterConfig config;
	/**
	 * From the ssoLoginPath init parameter; when null, doFilter builds an absolute URL from the
	 * request plus DEFAULT_LOGIN_PAGE, without the context path.
	 */
	private String ssoLoginPath = null;
	/**
	 * Raw text from the ssoExcludePages init parameter; StringX.parseArray splits it into regular
	 * expressions matched against the servlet path.
	 */
	private String ssoExcludePages = null;
	private static final String DEFAULT_LOGIN_PAGE = "/ssoLogon.jsp";

	public void destroy() {
		config = null;
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpreq = (HttpServletRequest) request;
		HttpServletResponse httpresp = (HttpServletResponse) response;
		String loginPath = ssoLoginPath;
		if(loginPath == null){
			String scheme = request.getScheme();
			String server = request.getServerName();
			int port = request.getServerPort();
			// The default port for the scheme is omitted: https on 443 gives no suffix, while http
			// on 8080 appends :8080.
			String serverpath = server + (
					(scheme.equals("http") && port == 80) ||
					(scheme.equals("https") && port == 443) ? 
					"" : (":" + port))
					;
			loginPath = scheme + "://" + serverpath + DEFAULT_LOGIN_PAGE;
		}
		
		// The login page's own path is whitelisted, so a request for it passes without a token.
		if(inWhiteList(httpreq.getServletPath())){
			chain.doFilter(request, response);
			return;
		}
		
		String authToken = this.getCookie(httpreq, SSOService.SSO_AUTH_TOKEN_NAME);
		ARE.getLog().trace("[authToken client]" + (authToken != null ? "present" : "null"));
		if(authToken == null){
			// getRequestURL excludes the query string, so it is appended before the whole URL is
			// encoded as the continue value.
			StringBuffer continueUrl = httpreq.getRequestURL();
			String query = httpreq.getQueryString();
			if(query!=null){
				continueUrl.append("?" + query);
			}
			String redirectUrl = loginPath + "?continue=" + URLEncoder.encode(continueUrl.toString(), "UTF-8");
			httpresp.sendRedirect(redirectUrl);
			return;
		}
		
		HttpSession session = httpreq.getSession(true);
		// The account is the text after the last underscore, upper-cased and decrypted, mirroring
		// SSOService.auth, which issues "_" plus the lower-cased encrypted user id. A value with
		// no underscore gives index -1 + 1 = 0, so the whole value is used.
		String account = DESEncrypt.decrypt(authToken.substring(authToken.lastIndexOf("_") + 1).toUpperCase());
		// A session holding another account is invalidated and a fresh one started, so the
		// previous account's attributes are not carried over.
		if(session.getAttribute(SSOService.SSO_ACCOUNT_SESSION_KEY)!=null && !account.equals(session.getAttribute(SSOService.SSO_ACCOUNT_SESSION_KEY))){
			session.invalidate();
			session = httpreq.getSession(true);
		}
		// Set only when absent, so a session already holding this account keeps its attributes,
		// including any state built by InitSessionFilter.
		if(session.getAttribute(SSOService.SSO_ACCOUNT_SESSION_KEY)==null)
			session.setAttribute(SSOService.SSO_ACCOUNT_SESSION_KEY, account);
		chain.doFilter(request, response);
	}

	public void init(FilterConfig conf) throws ServletException {
		config = conf;
		ssoLoginPath = config.getInitParameter("ssoLoginPath");
		ssoExcludePages = config.getInitParameter("ssoExcludePages");
	}
	
	/**
	 * Returns the value of the first cookie with this name, or null when none matches or the
	 * request has no cookies.
	 */
	private String getCookie(HttpServletRequest request, String name) {
		String cookie = null;
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie co : cookies) {
				if (co.getName().equals(name)) {
					cookie = co.getValue();
					break;
				}
			}
		}
		return cookie;
	}
	
	/**
	 * Null until the first request; volatile so a list published by initWhiteList is seen by other
	 * threads. Concurrent first requests may each rebuild it, but the synchronized method runs
	 * them in turn and each stores an equivalent list.
	 */
	private volatile List<Pattern> whiteListPattern = null;
	private boolean inWhiteList(String url){
		boolean in = false;
		if(whiteListPattern == null)
			initWhiteList();
		// matches() requires the whole servlet path to match a pattern.
		for(Pattern p : whiteListPattern){
			if(p.matcher(url).matches()){
				in = true;
				break;
			}
		}
		return in;
	}
	synchronized private void initWhiteList(){
		List<Pattern> patterns = new ArrayList<Pattern>();
		String loginPath = ssoLoginPath != null ? ssoLoginPath : DEFAULT_LOGIN_PAGE;
		patterns.add(Pattern.compile(".*" + loginPath.substring(loginPath.lastIndexOf("/"))));
		if(ssoExcludePages!=null){
			String[] excludePages = StringX.parseArray(ssoExcludePages);
			for(String p : excludePages){
				// Each entry is compiled as written; an invalid expression throws
				// PatternSyntaxException on the first request.
				patterns.add(Pattern.compile(p));
			}
		}
		whiteListPattern = patterns;
	}
}
