/*
 * Maps a Panel element of the panels list with Simple XML, each field bound to the attribute named
 * in its annotation. id and name are required; home and hidden are optional and, being primitive
 * booleans, read as false when absent, so a panel is neither home nor hidden unless it says so.
 */
package com.melvirex.data.panels;

import java.math.BigInteger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

/**
 * One entry of the panels list: the panel's id and name and whether it is the home panel or
 * hidden. The panel's pages are read from its own file (data.panel.Panel).
 */
@Default(DefaultType.FIELD)
@Element(name="Panel")
public class Panel {
	@Attribute(name="id", required=true)
	protected BigInteger id;
	@Attribute(name="name", required=true)
	protected String name;
	@Attribute(name="home", required=false)
	protected boolean home;
	@Attribute(name="hidden", required=false)
	protected boolean hidden;

	public BigInteger getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public boolean isHome() {
		return this.home;
	}

	public boolean isHidden() {
		return this.hidden;
	}

}
