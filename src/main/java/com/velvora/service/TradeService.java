/*
 * Contract turning a JSON request body into a ServiceMessage reply.
 */
package com.velvora.service;

import com.velvora.are.util.json.JSONObject;

public interface TradeService {
	public ServiceMessage runService(JSONObject object);
}
