/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapObject, which no registry here serves.
 * It holds only what the app uses: the namespace, the method name and the properties in the
 * order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final ArrayList<String> propertyNames = new ArrayList<String>();
	private final ArrayList<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public int getPropertyCount() {
		return propertyNames.size();
	}

	public String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	public Object getProperty(int index) {
		return propertyValues.get(index);
	}
}
