/* Stand-in for the missing framework's configuration: the web application's context parameters. */
package com.velvora.awe;

import javax.servlet.ServletContext;

public class Configure {
	private final ServletContext context;

	private Configure(ServletContext context) {
		this.context = context;
	}

	public static Configure getInstance(ServletContext context) {
		return new Configure(context);
	}

	public String getConfigure(String key) {
		return context.getInitParameter(key);
	}
}
