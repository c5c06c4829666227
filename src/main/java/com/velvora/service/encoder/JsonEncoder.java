/*
 * Turns a ServiceMessage into JSON text: the header's three fields go into a nested Header object,
 * the body goes beside it when present, and the framework encoder writes the whole reply.
 */
package com.velvora.service.encoder;

import com.velvora.are.util.json.JSONElement;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.service.MessageHeader;
import com.velvora.service.ServiceMessage;

public class JsonEncoder {

	/**
	 * The reply as JSON text: {"Header":{"ServiceCode","ResponseCode","ResponseMessage"},"Body":...};
	 * Body is left out when the message has none.
	 */
	public String encode(ServiceMessage message) {
		MessageHeader header = message.getHeader();
		JSONObject head = JSONObject.createObject();
		head.add(JSONElement.valueOf("ServiceCode", header.getServiceCode()));
		head.add(JSONElement.valueOf("ResponseCode", header.getResponseCode()));
		head.add(JSONElement.valueOf("ResponseMessage", header.getResponseMessage()));

		JSONObject reply = JSONObject.createObject();
		reply.add(JSONElement.valueOf("Header", head));
		// A null body adds no Body key at all, rather than a JSON null, so callers can test for
		// the key's presence.
		if (message.getBody() != null) {
			reply.add(JSONElement.valueOf("Body", message.getBody()));
		}
		return JSONEncoder.encode(reply);
	}
}
