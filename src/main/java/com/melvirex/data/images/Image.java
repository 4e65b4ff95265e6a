/*
 * Records one Image element with required id, name and size attributes, each stored exactly as
 * parsed. ImageLibrary holds these inline.
 */
package com.melvirex.data.images;

import java.math.BigInteger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

@Default(DefaultType.FIELD)
@Element(name="Image")
public class Image {
	@Attribute(name="id", required=true)
	protected BigInteger id;
	@Attribute(name="name", required=true)
	protected String name;
	/**
	 * BigInteger takes any whole number the size attribute holds, with no upper bound.
	 */
	@Attribute(name="size", required=true)
	protected BigInteger size;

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

	public BigInteger getSize() {
		return this.size;
	}

	public void setSize(BigInteger value) {
		this.size = value;
	}

}
