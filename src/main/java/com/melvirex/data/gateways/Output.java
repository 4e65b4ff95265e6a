/*
 * Names one Output element of a Gateway and holds its Channel children as an inline list.
 */
package com.melvirex.data.gateways;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@Default(DefaultType.FIELD)
@Element(name="Output")
public class Output {
	@Attribute(name="name", required=true)
	protected String name;
	/**
	 * Required, so reading an Output fails if no Channel entry is found.
	 */
	@ElementList(entry="Channel", inline=true, required=true)
	protected List<Channel> channel;

	/**
	 * Lazily creates the list and returns the live instance for callers to fill.
	 */
	public List<Channel> getChannel() {
		if (channel == null) {
			channel = new ArrayList<Channel>();
		}
		return this.channel;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

}
