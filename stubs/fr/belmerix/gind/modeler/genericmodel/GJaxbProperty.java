/*
 * Stand-in for the host modeler platform: a named text property of a node or an edge.
 */
package fr.belmerix.gind.modeler.genericmodel;

import java.util.HashMap;
import java.util.Map;

public class GJaxbProperty {

	private String name;
	private String value;
	private Map<String, Object> userData = new HashMap<String, Object>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isSetValue() {
		return value != null;
	}

	public Object getUserData(String key) {
		return userData.get(key);
	}

	public void setUserData(String key, Object value) {
		userData.put(key, value);
	}
}
