/* Stand-in for the missing framework's business object: one row of a query. */
package com.velvora.are.jbo;

import com.velvora.are.lang.DataElement;

public class BizObject {
	private final DataElement[] attributes;

	BizObject(DataElement[] attributes) {
		this.attributes = attributes;
	}

	/** The attribute of that name, whatever its case; null when the row has none. */
	public DataElement getAttribute(String name) {
		for (DataElement de : attributes) {
			if (de.getName().equalsIgnoreCase(name)) {
				return de;
			}
		}
		return null;
	}

	public DataElement[] getAttributes() {
		return attributes;
	}
}
