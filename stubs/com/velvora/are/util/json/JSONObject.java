/* Stand-in for the missing framework's JSON container: a JSON object or a JSON array of elements. */
package com.velvora.are.util.json;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.lang.DataElement;

import java.util.ArrayList;
import java.util.List;

public class JSONObject {
	private final boolean array;
	private final List<JSONElement> elements = new ArrayList<JSONElement>();

	private JSONObject(boolean array) {
		this.array = array;
	}

	public static JSONObject createObject() {
		return new JSONObject(false);
	}

	public static JSONObject createArray() {
		return new JSONObject(true);
	}

	/** An object of the business object's attributes by name. */
	public static JSONObject createObject(BizObject bo) {
		JSONObject o = createObject();
		for (DataElement de : bo.getAttributes()) {
			o.add(JSONElement.valueOf(de.getName(), de.getValue()));
		}
		return o;
	}

	public void add(JSONElement element) {
		elements.add(element);
	}

	public void appendElement(JSONElement element) {
		add(element);
	}

	public int size() {
		return elements.size();
	}

	public JSONElement get(String name) {
		for (JSONElement e : elements) {
			if (name.equals(e.getName())) {
				return e;
			}
		}
		return null;
	}

	public Object getValue(String name) {
		JSONElement e = get(name);
		return e == null ? null : e.getValue();
	}

	boolean isArray() {
		return array;
	}

	List<JSONElement> elements() {
		return elements;
	}
}
