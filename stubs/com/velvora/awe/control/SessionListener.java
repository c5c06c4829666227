/* Stand-in for the missing framework's session listener: logs sign-in and sign-out of the session's user. */
package com.velvora.awe.control;

import com.velvora.are.ARE;
import com.velvora.context.ASUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class SessionListener implements HttpSessionBindingListener {
	private final String userId;
	private final String remoteAddr;
	private final String dataSource;

	public SessionListener(HttpServletRequest request, HttpSession session, ASUser user, String dataSource) {
		this.userId = user.getUserId();
		this.remoteAddr = request.getRemoteAddr();
		this.dataSource = dataSource;
	}

	public void valueBound(HttpSessionBindingEvent event) {
		ARE.getLog().info("[sign-in] user " + userId + " from " + remoteAddr + " (" + dataSource + "), session " + event.getSession().getId());
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		ARE.getLog().info("[sign-out] user " + userId + ", session " + event.getSession().getId());
	}
}
