/* Stand-in for the missing framework's business object class, as jbo.properties declares it:
 * label|table|ATTRIBUTE=label,... */
package com.velvora.are.jbo;

import java.util.HashMap;
import java.util.Map;

public class BizObjectClass {
	private final String label;
	private final String table;
	private final Map<String, String> attributeLabels = new HashMap<String, String>();

	BizObjectClass(String definition) {
		String[] parts = definition.split("\\|", 3);
		label = parts[0].trim();
		table = parts[1].trim();
		if (parts.length > 2) {
			for (String attribute : parts[2].split(",")) {
				String[] pair = attribute.split("=", 2);
				attributeLabels.put(pair[0].trim().toUpperCase(), pair[1].trim());
			}
		}
	}

	public String getLabel() {
		return label;
	}

	public String getTable() {
		return table;
	}

	/** The attribute's label, found whatever the case of the name; else the name itself. */
	String getAttributeLabel(String name) {
		String attributeLabel = attributeLabels.get(name.toUpperCase());
		return attributeLabel == null ? name : attributeLabel;
	}
}
