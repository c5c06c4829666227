/*
 * InitSessionFilter subclass that builds the application's RuntimeContext for the SSO account and
 * stores it in the session as CurARC, with a SessionListener stored as listener. A session counts
 * as initialised once CurARC is present. The context is therefore built once per session, and
 * again after SSOFilter replaces the session for another account. The user is loaded through the
 * DataSource init parameter; any failure is printed and rethrown as a generic exception, which the
 * base filter turns into a forward to its error page.
 */
package com.velvora.sso.impl;

import com.velvora.are.ARE;
import com.velvora.awe.Configure;
import com.velvora.awe.RuntimeContext;
import com.velvora.awe.control.SessionListener;
import com.velvora.awe.control.model.ComponentSession;
import com.velvora.awe.util.Transaction;
import com.velvora.context.ASPreference;
import com.velvora.context.ASUser;
import com.velvora.sso.InitSessionFilter;

import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class InitA3Session extends InitSessionFilter {
	
	/**
	 * From the DataSource init parameter, used only for the user lookup; null when the parameter
	 * is absent.
	 */
	protected String dataSource = null;

	public void init(FilterConfig filterConfig) throws ServletException {
		// Runs the base init first so config and bean-style properties are set.
		super.init(filterConfig);
		dataSource = filterConfig.getInitParameter("DataSource");
	}

	protected void initSession(HttpServletRequest httpreq, HttpSession session,FilterConfig config,String ssoAccount) throws Exception {
		try {
			RuntimeContext CurARC;
			ComponentSession CurCompSession;
			ASUser curUser;
			String sResourcesPath; //资源路径
			String sWebRootPath; //WEB 相对路径
									
			ARE.getLog().trace("初始化应用session");
			
			Configure CurConfig = Configure.getInstance(session.getServletContext());
			sWebRootPath = session.getServletContext().getContextPath();
			// A context path "/app" and a configured ResourcesPath "/Resources" give
			// "/app/Resources/1".
			sResourcesPath = sWebRootPath+CurConfig.getConfigure("ResourcesPath");
			sResourcesPath = sResourcesPath+"/1";
			Transaction Sqlca = new Transaction(dataSource);
			try {
				curUser = ASUser.getUser(ssoAccount,Sqlca);
			} finally {
				Sqlca.disConnect();
			}
			
			CurARC = new RuntimeContext();
		    CurARC.setAttribute("ResourcesPath", sResourcesPath);
			CurARC.setAttribute("WebRootPath", sWebRootPath);
		    CurARC.setUser(curUser);
		    CurARC.setPref(new ASPreference(ssoAccount));
		    
		    CurCompSession = new ComponentSession();
		    CurARC.setCompSession(CurCompSession);
		    ARE.getLog().trace("[InitSession UserID]" + ssoAccount);
		    session.setAttribute("CurARC",CurARC);
		    // The listener is given the DataSource from Configure, not the filter's dataSource
		    // field.
		    SessionListener sessionListener = new SessionListener(httpreq,session,curUser,CurConfig.getConfigure("DataSource"));
		    session.setAttribute("listener",sessionListener);
		    
		} catch (Exception e) {
			e.printStackTrace();
			// The cause is printed but not chained, so the error page receives only this message.
			throw new Exception("Load RuntimeContext error.");
		}
	}
	
	/**
	 * Only the presence of CurARC matters; config and the account are ignored.
	 */
	protected boolean isInited(HttpSession session,FilterConfig config,String ssoAccount){
		if(session.getAttribute("CurARC")!=null){
			return true;
		}else{
			return false;
		}
	}

}
