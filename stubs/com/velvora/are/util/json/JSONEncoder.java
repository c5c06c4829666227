/* Stand-in for the missing framework's JSON writer; strings are quoted by org.json. */
package com.velvora.are.util.json;

public class JSONEncoder {
	public static String encode(JSONObject object) {
		StringBuilder sb = new StringBuilder();
		write(sb, object);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value instanceof JSONObject) {
			JSONObject o = (JSONObject) value;
			sb.append(o.isArray() ? '[' : '{');
			String separator = "";
			for (JSONElement e : o.elements()) {
				sb.append(separator);
				separator = ",";
				if (!o.isArray()) {
					sb.append(org.json.JSONObject.quote(e.getName())).append(':');
				}
				write(sb, e.getValue());
			}
			sb.append(o.isArray() ? ']' : '}');
		} else if (value == null) {
			sb.append("null");
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			sb.append(org.json.JSONObject.quote(value.toString()));
		}
	}
}
