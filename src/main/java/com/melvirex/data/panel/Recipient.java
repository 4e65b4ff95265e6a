package com.melvirex.data.panel;

import java.math.BigInteger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

/**
 * Data object to define a single recipient
 * 
 */
@Element(name = "Recipient")
@Default(DefaultType.FIELD)
public class Recipient {

	/**
	 * Both attributes are required, so reading a Recipient without id or name fails. id is an
	 * unbounded BigInteger; intValue() keeps only the low 32 bits of a larger value.
	 */
	@Attribute(name = "id", required = true)
	protected BigInteger id;

	@Attribute(name = "name", required = true)
	protected String name;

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

}
