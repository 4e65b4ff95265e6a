/*
 * Maps the VolumeFeedbackValue element with Simple XML; an element without a name attribute leaves
 * name null.
 */
package com.melvirex.data.panel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

/**
 * The value of a VolumeFeedbackCode.
 */
@Element(name = "VolumeFeedbackValue")
@Default(DefaultType.FIELD)
public class VolumeFeedbackValue {

	@Attribute(name = "name", required = false)
	protected String name;

}
