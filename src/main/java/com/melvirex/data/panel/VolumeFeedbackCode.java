package com.melvirex.data.panel;

import java.math.BigInteger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Default;
import org.simpleframework.xml.DefaultType;
import org.simpleframework.xml.Element;

/**
 * Volume code option
 * 
 */
@Element(name = "VolumeFeedbackCode")
@Default(DefaultType.FIELD)
public class VolumeFeedbackCode {

	/**
	 * A single optional value, not a list as in TextFeedbackCode; it stays null when the element
	 * is absent.
	 */
	@Element(name = "VolumeFeedbackValue", required = false)
	protected VolumeFeedbackValue volumeFeedbackValue;

	/**
	 * id and name are required, so reading a code without either fails.
	 */
	@Attribute(name = "id", required = true)
	protected BigInteger id;

	@Attribute(name = "name", required = true)
	protected String name;

	/**
	 * Gets the value of the volumeFeedbackValue property.
	 * 
	 * 
	 */
	public VolumeFeedbackValue getVolumeFeedbackValue() {
		// May return null; unlike the list getters elsewhere, nothing is created here.
		return volumeFeedbackValue;
	}

	/**
	 * Sets the value of the volumeFeedbackValue property.
	 * 
	 */
	public void setVolumeFeedbackValue(VolumeFeedbackValue value) {
		this.volumeFeedbackValue = value;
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

}
