/* Stand-in for the missing framework's JSON member: a value, named when it stands in an object. */
package com.velvora.are.util.json;

public class JSONElement {
	private final String name;
	private final Object value;

	private JSONElement(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public static JSONElement valueOf(Object value) {
		return new JSONElement(null, value);
	}

	public static JSONElement valueOf(String name, Object value) {
		return new JSONElement(name, value);
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public boolean isNull() {
		return value == null;
	}
}
