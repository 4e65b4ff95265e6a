/*
 * Maps a Channel XML element with Simple XML; its only attribute, name, may be absent and then
 * stays null.
 */
package com.melvirex.data.gateways;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

@Default(DefaultType.FIELD)
@Element(name="Channel")
public class Channel {
	@Attribute(name="name", required=false)
	protected String name;

}
