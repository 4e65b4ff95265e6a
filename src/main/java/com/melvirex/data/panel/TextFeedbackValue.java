/*
 * Maps the TextFeedbackValue element with Simple XML; an element without a name attribute leaves
 * name null.
 */
package com.melvirex.data.panel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

/**
 * One value of a TextFeedbackCode.
 */
@Element(name = "TextFeedbackValue")
@Default(DefaultType.FIELD)
public class TextFeedbackValue {

	@Attribute(name = "name", required = false)
	protected String name;

}
