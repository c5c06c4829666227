/* Stand-in for the missing framework's business object package, as jbo.properties declares it. */
package com.velvora.are.jbo;

public class BizObjectPackage {
	private final String label;

	BizObjectPackage(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
