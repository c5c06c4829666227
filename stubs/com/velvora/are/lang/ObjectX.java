/* Stand-in for the missing framework's bean helpers. */
package com.velvora.are.lang;

import java.lang.reflect.Method;

public class ObjectX {
	/** Calls the bean setter of the property with the text value; a missing setter fails only when asked to. */
	public static void setPropertyX(Object bean, String property, String value, boolean throwOnError) {
		String setter = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
		try {
			Method m = bean.getClass().getMethod(setter, String.class);
			m.invoke(bean, value);
		} catch (Exception e) {
			if (throwOnError) {
				throw new IllegalArgumentException("Cannot set " + property, e);
			}
		}
	}
}
