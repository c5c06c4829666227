/* Stand-in for the missing framework's named value: one attribute of a business object. */
package com.velvora.are.lang;

public class DataElement {
	private final String name;
	private final String label;
	private final Object value;

	public DataElement(String name, String label, Object value) {
		this.name = name;
		this.label = label;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public Object getValue() {
		return value;
	}

	public String getString() {
		return value == null ? null : value.toString();
	}

	public Long getLong() {
		if (value == null) {
			return null;
		}
		return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
	}
}
