/* Stand-in for the missing framework's runtime context (CurARC): what a signed-in session carries. */
package com.velvora.awe;

import com.velvora.awe.control.model.ComponentSession;
import com.velvora.context.ASPreference;
import com.velvora.context.ASUser;

import java.util.HashMap;
import java.util.Map;

public class RuntimeContext {
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private ASUser user;
	private ASPreference pref;
	private ComponentSession compSession;

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public void setUser(ASUser user) {
		this.user = user;
	}

	public void setPref(ASPreference pref) {
		this.pref = pref;
	}

	public void setCompSession(ComponentSession compSession) {
		this.compSession = compSession;
	}
}
