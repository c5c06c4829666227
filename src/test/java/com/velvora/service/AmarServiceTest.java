/*
 * Checks the /AmarService endpoint end to end. A signed-in call naming a class under
 * com.velvora.service.imp comes back with that code echoed and an OK header. Malformed messages,
 * and codes that name no service class, get an error header with a fixed message instead.
 */
package com.velvora.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velvora.WebTestSupport;

import org.json.JSONObject;
import org.junit.Test;

public class AmarServiceTest extends WebTestSupport {

	@Test
	public void dispatchesToTheNamedTradeService() throws Exception {
		// QueryBrpCount counts the error rows recorded for the named table, so a name with none
		// gives errNum 0 and still an OK reply.
		JSONObject reply = callService("QueryBrpCount", "{\"TableName\":\"NO_SUCH_TABLE\"}");
		JSONObject header = reply.getJSONObject("Header");
		assertEquals("com.velvora.service.imp.QueryBrpCount", header.getString("ServiceCode"));
		assertEquals(ServiceMessage.RESPONSE_OK, header.getInt("ResponseCode"));
		assertEquals("OK", header.getString("ResponseMessage"));
		assertEquals(0, reply.getJSONObject("Body").getLong("errNum"));
	}

	@Test
	public void badMessagesGetTheErrorReply() throws Exception {
		String cookie = signIn(USER, PASSWORD);
		// Empty text, non-JSON, a missing or null Header, and a missing Body must each get the
		// parameter-error reply with no Body.
		String[] bad = { "", "not json", "{\"Body\":{}}", "{\"Header\":null,\"Body\":{}}", "{\"Header\":{\"ServiceCode\":\"x\"}}" };
		for (String message : bad) {
			JSONObject reply = new JSONObject(send("/AmarService", "message=" + encode(message), cookie).body());
			assertEquals(message, ServiceMessage.RESPONSE_ERROR, reply.getJSONObject("Header").getInt("ResponseCode"));
			assertEquals("服务请求参数错误！", reply.getJSONObject("Header").getString("ResponseMessage"));
			assertFalse(reply.has("Body"));
		}
		// One code names no class at all, the other an existing class that is not a service; both
		// must give the same service-code error.
		for (String code : new String[] { "no.such.Service", "java.lang.String" }) {
			JSONObject header = call(cookie, code, "{}").getJSONObject("Header");
			assertEquals(ServiceMessage.RESPONSE_ERROR, header.getInt("ResponseCode"));
			assertEquals("错误的服务代码！", header.getString("ResponseMessage"));
		}
	}
}
