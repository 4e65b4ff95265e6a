/*
 * Describes a Handset element whose five attributes are all required: a numeric id, a name, the
 * screen width and height, and a handset type string. Simple XML binds the fields directly, so
 * each getter returns exactly what was read or set.
 */
package com.melvirex.data.handsets;

import java.math.BigInteger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

@Default(DefaultType.FIELD)
@Element(name="Handset")
public class Handset {
	@Attribute(name="id", required=true)
	protected BigInteger id;
	@Attribute(name="name", required=true)
	protected String name;
	/**
	 * Width and height are BigInteger, so calling intValue on a value beyond the int range keeps
	 * only the low 32 bits.
	 */
	@Attribute(name="screenWidth", required=true)
	protected BigInteger screenWidth;
	@Attribute(name="screenHeight", required=true)
	protected BigInteger screenHeight;
	@Attribute(name="handsetType", required=true)
	protected String handsetType;

	public String getHandsetType() {
		return this.handsetType;
	}

	public void setHandsetType(String value) {
		this.handsetType = value;
	}

	public BigInteger getId() {
		return this.id;
	}

	public void setId(BigInteger value) {
		this.id = value;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public BigInteger getScreenHeight() {
		return this.screenHeight;
	}

	public void setScreenHeight(BigInteger value) {
		this.screenHeight = value;
	}

	public BigInteger getScreenWidth() {
		return this.screenWidth;
	}

	public void setScreenWidth(BigInteger value) {
		this.screenWidth = value;
	}

}
