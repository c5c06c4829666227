/* Stand-in for the missing framework's table-backed business object manager. */
package com.velvora.are.jbo.impl;

import com.velvora.are.jbo.BizObjectClass;
import com.velvora.are.jbo.BizObjectManager;

public class StateBizObjectManager implements BizObjectManager {
	private final BizObjectClass bizClass;

	public StateBizObjectManager(BizObjectClass bizClass) {
		this.bizClass = bizClass;
	}

	public String getTable() {
		return bizClass.getTable();
	}
}
