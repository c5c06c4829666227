/* Stand-in for the missing framework's JSON parser; the parsing is handed on to org.json. */
package com.velvora.are.util.json;

import org.json.JSONArray;
import org.json.JSONTokener;

public class JSONDecoder {
	public static JSONObject decode(String text) throws JSONException {
		Object value;
		try {
			value = convert(new JSONTokener(text).nextValue());
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		if (!(value instanceof JSONObject)) {
			throw new JSONException("Not a JSON object or array: " + text);
		}
		return (JSONObject) value;
	}

	private static Object convert(Object value) {
		if (value instanceof org.json.JSONObject) {
			org.json.JSONObject source = (org.json.JSONObject) value;
			JSONObject o = JSONObject.createObject();
			for (String key : source.keySet()) {
				o.add(JSONElement.valueOf(key, convert(source.get(key))));
			}
			return o;
		}
		if (value instanceof JSONArray) {
			JSONObject a = JSONObject.createArray();
			for (Object item : (JSONArray) value) {
				a.add(JSONElement.valueOf(convert(item)));
			}
			return a;
		}
		return value == org.json.JSONObject.NULL ? null : value;
	}
}
