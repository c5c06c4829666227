/*
 * Servlet filter that lets subclasses build per-account session state once an SSO account is
 * stored in the HTTP session. Each request reads the account from the session. If isInited reports
 * the session ready, the chain runs at once; otherwise initSession runs for a non-null account. An
 * exception from initSession forwards to the error page, with the message and exception set as
 * request attributes. The base hooks do nothing and report ready, so this class alone always
 * passes requests straight through.
 */
package com.velvora.sso;

import com.velvora.are.ARE;
import com.velvora.are.lang.ObjectX;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class InitSessionFilter implements Filter {
	/**
	 * Set in init, handed to both hooks on every request, cleared in destroy.
	 */
	private FilterConfig config = null;
	/**
	 * Relative path given to getRequestDispatcher; setErrorPage lets it be replaced.
	 */
	private String errorPage = "sso/ErrorPage.jsp";

	public void destroy() {
		config = null;
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpreq = (HttpServletRequest) request;
		// Creating the session when absent means the attribute read below never runs on a null
		// session; a new session yields a null account.
		HttpSession session = httpreq.getSession(true);

		String account = (String) session.getAttribute(SSOService.SSO_ACCOUNT_SESSION_KEY);
		ARE.getLog().trace("[Session SSO_account] " + account);
		
		// Asked before the null-account test, so a subclass decides whether a session without an
		// account counts as ready.
		if(isInited(session,config,account)){
			chain.doFilter(request, response);
			return;
		}
		// With no account nothing is built and the request continues unchanged.
		if(account != null){
			try{
				ARE.getLog().trace("[do initSession!]");
				initSession(httpreq,session,config,account);
			}catch(Exception ex){
				ARE.getLog().debug("Init Session Error!",ex);
				httpreq.setAttribute("ErrorMessage", "Init Session Error!");
				httpreq.setAttribute("ErrorException", ex);
				// The forward ends the request; the chain is not called for it.
				httpreq.getRequestDispatcher(this.getErrorPage()).forward(request, response);
				return;
			}
		}
		chain.doFilter(request, response);
	}

	/**
	 * Each init parameter with a non-null value is passed to ObjectX.setPropertyX with this
	 * filter, its name and its value; config is stored first because the loop reads from it.
	 */
	public void init(FilterConfig fConfig) throws ServletException {
		config = fConfig;
		Enumeration<String> e = config.getInitParameterNames();
		while (e.hasMoreElements()) {
			String pn = e.nextElement();
			String pv = config.getInitParameter(pn);
			if (pv != null) {
				ObjectX.setPropertyX(this, pn, pv, false);
			}
		}
	}
	
	protected void initSession(HttpServletRequest httpreq,HttpSession session,FilterConfig config,String ssoAccount)throws Exception{
		
	}
	
	/**
	 * Returning true makes doFilter skip initSession.
	 */
	protected boolean isInited(HttpSession session,FilterConfig config,String ssoAccount){
		return true;
	}

	public String getErrorPage() {
		return errorPage;
	}

	public void setErrorPage(String errorPage) {
		this.errorPage = errorPage;
	}
}
