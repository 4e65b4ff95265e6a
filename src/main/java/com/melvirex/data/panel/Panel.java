package com.melvirex.data.panel;

import com.melvirex.datamanager.DataObjectModel;

import java.math.BigInteger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Collection of Panel CommonPage, Entrances, Gestures and Motions commands
 * 
 */
@Root(name = "Panel")
@Default(DefaultType.FIELD)
public class Panel extends DataObjectModel {

	/**
	 * Every element and attribute of a Panel is required, so reading a Panel through Simple XML
	 * fails if any one of them is missing.
	 */
	@Element(name = "PortraitPages", required = true)
	protected PortraitPages portraitPages;

	@Element(name = "LandscapePages", required = true)
	protected LandscapePages landscapePages;

	@Element(name = "Gestures", required = true)
	protected Gestures gestures;

	@Element(name = "Motions", required = true)
	protected Motions motions;

	@Element(name = "Entrances", required = true)
	protected Entrances entrances;

	/**
	 * hidden and home are primitives, so a Panel built in code rather than read holds false for
	 * both until set.
	 */
	@Attribute(name = "hidden", required = true)
	protected boolean hidden;

	@Attribute(name = "home", required = true)
	protected boolean home;

	@Attribute(name = "id", required = true)
	protected BigInteger id;

	@Attribute(name = "name", required = true)
	protected String name;

	/**
	 * Portrait Panel pages.
	 * 
	 * 
	 */
	public PortraitPages getPortraitPages() {
		return portraitPages;
	}

	/**
	 * Define the value for the portraitPages property.
	 * 
	 */

	public void setPortraitPages(PortraitPages value) {
		this.portraitPages = value;
	}

	/**
	 * Landscape Panel pages.
	 * 
	 * 
	 */
	public LandscapePages getLandscapePages() {
		return landscapePages;
	}

	/**
	 * Define the value for the landscapePages property.
	 * 
	 */

	public void setLandscapePages(LandscapePages value) {
		this.landscapePages = value;
	}

	/**
	 * Gesture common for all Panel pages.
	 * 
	 * 
	 */
	public Gestures getGestures() {
		return gestures;
	}

	/**
	 * Define the value for the gestures property.
	 * 
	 */

	public void setGestures(Gestures value) {
		this.gestures = value;
	}

	/**
	 * Motion common for all Panel pages.
	 * 
	 * 
	 */
	public Motions getMotions() {
		return motions;
	}

	/**
	 * Define the value for the motions property.
	 * 
	 */

	public void setMotions(Motions value) {
		this.motions = value;
	}

	/**
	 * Motions and gestures while entering or exiting Panel.
	 * 
	 * 
	 */
	public Entrances getEntrances() {
		return entrances;
	}

	/**
	 * Define the value for the entrances property.
	 * 
	 */

	public void setEntrances(Entrances value) {
		this.entrances = value;
	}

	/**
	 * Gets the value of the hidden property.
	 * 
	 */
	public boolean getHidden() {
		return hidden;
	}

	/**
	 * Sets the value of the hidden property.
	 * 
	 */
	public void setHidden(boolean value) {
		this.hidden = value;
	}

	/**
	 * Gets the value of the home property.
	 * 
	 */
	public boolean getHome() {
		return home;
	}

	/**
	 * Sets the value of the home property.
	 * 
	 */
	public void setHome(boolean value) {
		this.home = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link BigInteger }
	 * 
	 */
	public BigInteger getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link BigInteger }
	 * 
	 */
	public void setId(BigInteger value) {
		this.id = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	@Override
	public String getCategoryId() {
		// A null id gives the string "null", not a null reference; an id of 42 gives "42".
		return String.valueOf(getId());
	}

	@Override
	public String getCategoryName() {
		// Always null; the name attribute is not used here.
		return null;
	}

	@Override
	public boolean isHome() {
		// Always false, whatever the home attribute holds; getHome() returns the parsed value.
		return false;
	}

	@Override
	public boolean isHidden() {
		// Always false, whatever the hidden attribute holds; getHidden() returns the parsed value.
		return false;
	}

}
