/*
 * Maps the Code element with Simple XML; both attributes are required, so reading an element that
 * lacks name or type fails instead of leaving a null.
 */
package com.melvirex.data.panel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

/**
 * A Command's code: the name of a device code and the name of the CodesType that holds it.
 */
@Element(name = "Code")
@Default(DefaultType.FIELD)
public class Code {

	@Attribute(name = "name", required = true)
	protected String name;

	@Attribute(name = "type", required = true)
	protected String type;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

}
